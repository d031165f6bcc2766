/*
 * Lists products in rows built from items_categ_prod_list. Each row shows an image, a name, a
 * struck-through main price and a sell price chosen from the role id and exclusive-dealer flag
 * stored in Pref. Those values are read again on every bind. A tap uses the item's
 * is_exist_product flag: "1" swaps a ProdListFragment into frameHome on the back stack, and "0"
 * starts ProdDescActivity with the product id. ProdListAdapter uses the same layout and pricing
 * rules but routes taps differently.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import com.telsavik.amarhardware.ProdDescActivity;
import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fragments.ProdListFragment;

import java.util.List;

import models.ProdListModel;

import utils.Config;
import utils.Pref;

public class CategProdListAdapter extends RecyclerView.Adapter<CategProdListAdapter.MyViewHolder> {
    /**
     * Also cast to AppCompatActivity on the fragment tap path, so it must be one.
     */
    Context context;
    List<ProdListModel> list;

    public CategProdListAdapter(Context context, List<ProdListModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // INFLATE THE ITEMS LAYOUT HERE

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_categ_prod_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Adds the strike-through bit without clearing other paint flags. Setting it again on a
        // recycled row changes nothing.
        holder.tvMrpPrice.setPaintFlags(holder.tvMrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2)).into(holder.ivMain);
        holder.tvName.setText(list.get(position).getName());
        // The main price is set on every bind. Only role "4" hides it below.
        holder.tvMrpPrice.setText("Rs. "+list.get(position).getMain_price());

        // The role checks are independent ifs, each reading Pref again. A stored role can equal
        // only one of "4", "3" and "2", so at most one block takes effect.
        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("4"))
        {
            // Role "4" hides both price views. No branch in this adapter sets them visible again.
            holder.tvMrpPrice.setVisibility(View.GONE);
            holder.tvSellPrice.setVisibility(View.GONE);
        }

        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("3"))
        {
            // Under role "3", an exclusive-dealer flag of "1" picks the exclusive dealer discount
            // and "0" picks the dealer discount. Any other value, including the "" default, sets
            // no sell price text here.
            if(Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER,"").equals("1"))
            {
                holder.tvSellPrice.setText("Rs. "+list.get(position).getExclusive_dealer_discount());
            }
            if(Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER,"").equals("0"))
            {
                holder.tvSellPrice.setText("Rs. "+list.get(position).getDealer_discount());
            }
        }

        // Role "2" shows the distributor discount. Other roles, including "" when nothing is
        // stored, set no sell price text.
        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("2"))
        {
            holder.tvSellPrice.setText("Rs. "+list.get(position).getDistributor_discount());
        }

        // Uses the position captured at bind time to choose the tapped item.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" opens a nested product list, passing id, image, name and description as
                // fragment arguments.
                if (list.get(position).getIs_exist_product().equals("1"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("prodId", list.get(position).getId());
                    bundle.putString("prodImage", list.get(position).getImage_link());
                    bundle.putString("prodName", list.get(position).getName());
                    bundle.putString("prodDesc", list.get(position).getDescription());
                    AppCompatActivity activity = (AppCompatActivity) context;
                    ProdListFragment prodListFragment = new ProdListFragment();
                    prodListFragment.setArguments(bundle);
                    // Replaces the content of frameHome and adds the change to the back stack, so
                    // Back returns to this list.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, prodListFragment, "Prod List").addToBackStack(null).commit();
                }
                // A separate if. The two values exclude each other, so at most one path runs, and
                // other values make the tap do nothing.
                if (list.get(position).getIs_exist_product().equals("0"))
                {
                    Intent i = new Intent(context, ProdDescActivity.class);
                    i.putExtra("prodId",list.get(position).getId());
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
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
        TextView tvName, tvSellPrice, tvMrpPrice;
        RelativeLayout rlMain;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The view ids match items_categ_prod_list, the layout inflated above.
            rlMain = itemView.findViewById(R.id.rlMainItemsCategProdList);
            ivMain = itemView.findViewById(R.id.ivMainItemsCategProdList);
            tvName = itemView.findViewById(R.id.tvProdNameCategProdList);
            tvSellPrice = itemView.findViewById(R.id.tvSellPriceCategProdList);
            tvMrpPrice = itemView.findViewById(R.id.tvMrpPriceCategProdList);
        }
    }
}
