/*
 * Shows subcategories as rows with a name and an image loaded by Glide. A tap that finds
 * is_exist_product equal to "1" swaps CategProdListFragment into frameHome on the back stack. When
 * the flag is "0", the tap sends "yes" to the optional onValueChangeListener instead. Unlike
 * CategListAdapter, this adapter never reads is_exist_category.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fragments.CategProdListFragment;

import java.util.List;

import models.CategListModel;

public class SubCategListAdapter extends RecyclerView.Adapter<SubCategListAdapter.MyViewHolder> {
    Context context;
    /**
     * Stays null until setOnValueChangeListener is called, and is checked before every use.
     */
    onValueChangeListener changeListener;
    List<CategListModel> list;

    public SubCategListAdapter(Context context, List<CategListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // INFLATE THE ITEMS LAYOUT HERE

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_sub_categ_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Binds from the same CategListModel fields that CategListAdapter uses.
        holder.tvMain.setText(list.get(position).getCategory_name());
        Glide.with(context).load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available)).into(holder.ivMain);

        // The position captured at bind time chooses which entry the tap reads.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values other than "1" and "0" make the tap do nothing.
                if (list.get(position).getIs_exist_product().equals("1"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("categId", list.get(position).getId());
                    bundle.putString("categImage", list.get(position).getImage_link());
                    bundle.putString("categName", list.get(position).getCategory_name());
                    // The description is passed along with id, image and name.
                    bundle.putString("categDesc", list.get(position).getDescription());

                    // Requires the adapter's context to be an AppCompatActivity.
                    AppCompatActivity activity = (AppCompatActivity) context;
                    CategProdListFragment categProdListFragment = new CategProdListFragment();
                    categProdListFragment.setArguments(bundle);
                    // Registers the fragment under the tag "Categ Prod List" and adds it to the
                    // back stack, so Back returns to this list.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, categProdListFragment, "Categ Prod List").addToBackStack(null).commit();
                }
                else if (list.get(position).getIs_exist_product().equals("0"))
                {
                    // Only the fixed message "yes" is sent, with nothing about which row was
                    // tapped.
                    if (changeListener != null){
                        changeListener.getTotal("yes");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMain;
        TextView tvMain;
        RelativeLayout rlMain;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivMain = itemView.findViewById(R.id.ivMainItemsSubCategList);
            rlMain = itemView.findViewById(R.id.rlMainItemsSubCategList);
            tvMain = itemView.findViewById(R.id.tvNameItemSubCategList);
        }
    }

    /**
     * The callback for taps that open no screen. getTotal receives the message string.
     */
    public interface onValueChangeListener {
        public void getTotal(String msg);
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setOnValueChangeListener(onValueChangeListener valueChangeListener) {
        this.changeListener = valueChangeListener;
    }
}
