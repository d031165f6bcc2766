/*
 * Shows categories as cards with an image and a name, and routes a tap using two string flags on
 * each CategListModel. When is_exist_category is "1", SubCategListFragment opens. Otherwise, when
 * is_exist_product is "1", CategProdListFragment opens. Both replace the content of frameHome and
 * go on the back stack. When both flags are "0", no screen opens. Instead, the optional
 * onValueChangeListener set through setOnValueChangeListener receives "yes", and the host decides
 * how to react.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fragments.CategProdListFragment;
import fragments.SubCategListFragment;

import java.util.List;

import models.CategListModel;

public class CategListAdapter extends RecyclerView.Adapter<CategListAdapter.MyViewHolder> {
    Context context;
    /**
     * Stays null until setOnValueChangeListener is called. The tap handler checks for null before
     * using it.
     */
    onValueChangeListener changeListener;
    List<CategListModel> list;

    public CategListAdapter(Context context, List<CategListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // INFLATE THE ITEMS LAYOUT HERE

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_categ_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.tvName.setText(list.get(position).getCategory_name());

        // The no_image_available placeholder shows while the category image loads.
        Glide.with(context).load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available)).into(holder.ivMain);

        // Both flags are read at tap time from the entry at the position captured when the row was
        // bound.
        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_exist_category is checked first, so "1" there opens subcategories whatever
                // is_exist_product holds.
                if (list.get(position).getIs_exist_category().equals("1"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("categId", list.get(position).getId());
                    bundle.putString("categImage", list.get(position).getImage_link());
                    // Only id, image and name are passed here. The product-list path below also
                    // passes the description.
                    bundle.putString("categName", list.get(position).getCategory_name());

                    // This cast needs the adapter to be built with an AppCompatActivity.
                    AppCompatActivity activity = (AppCompatActivity) context;
                    SubCategListFragment subCategListFragment = new SubCategListFragment();
                    subCategListFragment.setArguments(bundle);
                    // Registers the fragment with the manager under the tag "Sub Categ List".
                    // addToBackStack makes Back return here.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, subCategListFragment, "Sub Categ List").addToBackStack(null).commit();
                }
                else if (list.get(position).getIs_exist_category().equals("0"))
                {
                    // Reached only when is_exist_category is "0". A value other than "1" or "0" in
                    // either flag makes the tap do nothing.
                    if (list.get(position).getIs_exist_product().equals("1"))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("categId", list.get(position).getId());
                        bundle.putString("categImage", list.get(position).getImage_link());
                        bundle.putString("categName", list.get(position).getCategory_name());
                        bundle.putString("categDesc", list.get(position).getDescription());

                        AppCompatActivity activity = (AppCompatActivity) context;
                        CategProdListFragment categProdListFragment = new CategProdListFragment();
                        categProdListFragment.setArguments(bundle);
                        // Same container and back-stack handling as the subcategory path, with the
                        // tag "Categ Prod List".
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, categProdListFragment, "Categ Prod List").addToBackStack(null).commit();
                    }
                    else if (list.get(position).getIs_exist_product().equals("0"))
                    {
                        // The fixed message "yes" is the only value ever sent. The listener learns
                        // only that an item with both flags "0" was tapped, not which item it was.
                        if (changeListener != null){
                            changeListener.getTotal("yes");
                        }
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
        CardView cvMain;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The ids belong to items_categ_list, the layout inflated in onCreateViewHolder.
            ivMain = itemView.findViewById(R.id.ivItemsMainCategList);
            cvMain = itemView.findViewById(R.id.cvMainItemsCategList);
            tvName = itemView.findViewById(R.id.tvNameItemsCategList);
        }
    }

    /**
     * The callback that receives the message string when a tapped category opens no screen.
     */
    public interface onValueChangeListener {
        public void getTotal(String msg);
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off again.
     */
    public void setOnValueChangeListener(onValueChangeListener valueChangeListener) {
        this.changeListener = valueChangeListener;
    }
}
