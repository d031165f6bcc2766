/*
 * Fills items_categ_prod_list rows from ProdListModel entries. Each row shows an image with a
 * placeholder, a name, a struck-through main price, and a sell price picked from the role id and
 * exclusive-dealer flag that Pref holds at bind time. Every tap starts ProdDescActivity with the
 * item's product id, without checking any flag on the item.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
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

import java.util.List;

import models.ProdListModel;

import utils.Config;
import utils.Pref;

public class ProdListAdapter extends RecyclerView.Adapter<ProdListAdapter.MyViewHolder> {
    Context context;
    /**
     * Held by reference. Changes made to it elsewhere show only after the adapter is notified.
     */
    List<ProdListModel> list;

    public ProdListAdapter(Context context, List<ProdListModel> list)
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

        // ORs the strike-through bit into the existing flags, so the main price appears crossed
        // out. Repeating it on a recycled row has no further effect.
        holder.tvMrpPrice.setPaintFlags(holder.tvMrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2)).into(holder.ivMain);
        holder.tvName.setText(list.get(position).getName());
        holder.tvMrpPrice.setText("Rs. "+list.get(position).getMain_price());

        // Role "4" hides both price views, and nothing in this adapter shows them again.
        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("4"))
        {
            holder.tvMrpPrice.setVisibility(View.GONE);
            holder.tvSellPrice.setVisibility(View.GONE);
        }

        // Role "3" chooses between the exclusive dealer discount (flag "1") and the dealer
        // discount (flag "0"). For example, flag "0" with a dealer_discount of "120" shows "Rs.
        // 120".
        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("3"))
        {
            if(Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER,"").equals("1"))
            {
                holder.tvSellPrice.setText("Rs. "+list.get(position).getExclusive_dealer_discount());
            }
            // A flag other than "1" or "0", such as the "" default, leaves the sell price text
            // unset here.
            if(Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER,"").equals("0"))
            {
                holder.tvSellPrice.setText("Rs. "+list.get(position).getDealer_discount());
            }
        }

        // Role "2" shows the distributor discount. Any other role sets no sell price text.
        if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("2"))
        {
            holder.tvSellPrice.setText("Rs. "+list.get(position).getDistributor_discount());
        }

        // Every row opens the product detail screen. Unlike CategProdListAdapter, there is no flag
        // check and no fragment path.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProdDescActivity.class);
                // The product id, under the key prodId, is the only extra sent.
                i.putExtra("prodId", list.get(position).getId());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Uses the same view ids as the holder in CategProdListAdapter, since both inflate
     * items_categ_prod_list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMain;
        TextView tvName, tvSellPrice, tvMrpPrice;
        RelativeLayout rlMain;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlMain = itemView.findViewById(R.id.rlMainItemsCategProdList);
            ivMain = itemView.findViewById(R.id.ivMainItemsCategProdList);
            tvName = itemView.findViewById(R.id.tvProdNameCategProdList);
            tvSellPrice = itemView.findViewById(R.id.tvSellPriceCategProdList);
            tvMrpPrice = itemView.findViewById(R.id.tvMrpPriceCategProdList);
        }
    }
}
