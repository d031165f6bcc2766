/*
 * Turns a list of HotNewModel items into cards showing an image, a name, a struck-through main
 * price and, for some roles, a sell price. onCreateViewHolder inflates items_hot_new, and
 * MyViewHolder caches its child views. onBindViewHolder then fills those views for each position
 * and attaches the tap handler. Which price is shown depends on the role id and exclusive-dealer
 * flag read from Pref on every bind. A tap either swaps a ProdListFragment into the frameHome
 * container of the host activity or starts ProdDescActivity, depending on the item's
 * is_exist_product flag.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavik.amarhardware.ProdDescActivity;
import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fragments.ProdListFragment;

import java.util.List;

import models.HotNewModel;

import utils.Config;
import utils.Pref;

public class AdapterNewArrivals extends RecyclerView.Adapter<AdapterNewArrivals.MyViewHolder> {
    /**
     * Used for Glide, for Pref lookups and for starting navigation. The fragment path casts it to
     * AppCompatActivity, so the adapter must be built with such an activity for that tap to work.
     */
    Context context;
    /**
     * Kept by reference, and every bind indexes into it directly. If the caller changes the list,
     * it must also call one of the adapter's notify methods for the change to show.
     */
    List<HotNewModel> list;

    /**
     * Stores both arguments exactly as given, with no copy of the list.
     */
    public AdapterNewArrivals(Context context, List<HotNewModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // INFLATE THE ITEMS LAYOUT HERE

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hot_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags and crosses out the
        // main price. Doing it again on a recycled holder changes nothing, because the bit is
        // already set.
        holder.tvMrp.setPaintFlags(holder.tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvName.setText(list.get(position).getName());
        // The no_image_available2 placeholder shows until the image from image_link has loaded.
        Glide.with(context).load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2)).into(holder.ivMain);

        // position is captured as final when the row is bound, so the tap acts on the item bound
        // at that moment.
        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_exist_product value of "1" opens a product list fragment. That fragment
                // receives the item's id, image, name and description as arguments under the
                // "prod" keys.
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
                    // Replaces whatever frameHome holds and records the change on the back stack,
                    // so Back returns to this screen.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameHome, prodListFragment, "Prod List").addToBackStack(null).commit();
                }
                // This is a separate if, not an else. Since a string cannot equal both "1" and
                // "0", at most one branch runs, and any other value makes the tap do nothing.
                if (list.get(position).getIs_exist_product().equals("0"))
                {
                    // Only the product id is passed, under the key prodId.
                    Intent i = new Intent(context, ProdDescActivity.class);
                    i.putExtra("prodId",list.get(position).getId());
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            }
        });

        // Price visibility follows the same flag as the tap. "1" hides the whole price block. "0"
        // lets the stored role decide. Roles read with the "" default match none of the checks and
        // leave llPrices untouched.
        if (list.get(position).getIs_exist_product().equals("1"))
        {
            holder.llPrices.setVisibility(View.GONE);
        }
        else if (list.get(position).getIs_exist_product().equals("0"))
        {
            // Role "3" shows the exclusive dealer discount when the exclusive-dealer flag is "1".
            // Any other flag value, including the "" default, shows the dealer discount.
            if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("3"))
            {
                holder.llPrices.setVisibility(View.VISIBLE);
                if(Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER,"").equals("1"))
                {
                    // For example, an exclusive_dealer_discount of "450" is shown as "Rs. 450".
                    holder.tvSellPrice.setText("Rs. "+list.get(position).getExclusive_dealer_discount());
                }
                else
                {
                    holder.tvSellPrice.setText("Rs. "+list.get(position).getDealer_discount());
                }
            }
            else if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("2"))
            {
                holder.llPrices.setVisibility(View.VISIBLE);
                holder.tvSellPrice.setText("Rs. "+list.get(position).getDistributor_discount());
            }
            else if(Pref.getStringValue(context, Config.PREF_ROLE_ID,"").equals("4"))
            {
                // Role "4" hides the price block. The sell price text is still filled in but stays
                // out of view.
                holder.llPrices.setVisibility(View.GONE);
                holder.tvSellPrice.setText("Rs. "+list.get(position).getDistributor_discount());
            }
        }

        // Set on every bind, whatever the flag or role.
        holder.tvMrp.setText("Rs. "+list.get(position).getMain_price());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated card, so binds don't need to search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMain;
        TextView tvName, tvSellPrice, tvMrp;
        CardView cvMain;
        LinearLayout llPrices;

        public MyViewHolder(View itemView) {
            super(itemView);
            cvMain = itemView.findViewById(R.id.cvMainItemHNDash);
            ivMain = itemView.findViewById(R.id.ivMainItemHNDash);
            tvName = itemView.findViewById(R.id.tvNameItemHNDash);
            tvSellPrice = itemView.findViewById(R.id.tvSellPriceItemsHN);
            tvMrp = itemView.findViewById(R.id.tvMRPItemsHN);
            llPrices= itemView.findViewById(R.id.llPricesShowItemsHNDash);
        }
    }
}
