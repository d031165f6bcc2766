/*
 * Renders hot products as RecyclerView rows and decides, per item, whether a tap opens a product
 * list or a single product page. The is_exist_product flag drives both the click and the price
 * display: "1" marks an entry that leads to a list fragment with no prices shown, "0" a single
 * product whose prices depend on the role id stored in preferences. The struck-through MRP text is
 * set on every row regardless of the flag.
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

public class AdapterHotProducts extends RecyclerView.Adapter<AdapterHotProducts.MyViewHolder> {

    Context context;
    List<HotNewModel> list;

    public AdapterHotProducts(Context context, List<HotNewModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterHotProducts.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_hot_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHotProducts.MyViewHolder holder, final int position) {

        // OR-ing the strike-through flag onto the existing paint flags keeps any other flags and
        // changes nothing when a recycled row already has it.
        holder.tvMrp.setPaintFlags(holder.tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvName.setText(list.get(position).getName());

        Glide.with(context)
                .load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                .into(holder.ivMain);

        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For "1", the stored context must be an AppCompatActivity, since it is cast to
                // one to swap a ProdListFragment into frameHome; the transaction goes on the back
                // stack so Back returns to this list.
                if(list.get(position).getIs_exist_product().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("prodId", list.get(position).getId());
                    bundle.putString("prodImage", list.get(position).getImage_link());
                    bundle.putString("prodName", list.get(position).getName());
                    bundle.putString("prodDesc", list.get(position).getDescription());

                    AppCompatActivity activity=(AppCompatActivity) context;
                    ProdListFragment fragment=new ProdListFragment();
                    fragment.setArguments(bundle);

                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frameHome,fragment,"Prod List")
                            .addToBackStack(null)
                            .commit();
                }

                // For "0", only the product id is passed on; the two checks are separate ifs, so
                // any other flag value makes the tap do nothing.
                if(list.get(position).getIs_exist_product().equals("0")) {

                    Intent intent=new Intent(context,ProdDescActivity.class);
                    intent.putExtra("prodId",list.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // Price rules: "1" hides the price row; for "0", role "3" shows the exclusive dealer price
        // when the exclusive flag is "1" and the dealer price otherwise, role "2" shows the
        // distributor price, and role "4" hides the row though its sell text is still filled.
        if(list.get(position).getIs_exist_product().equals("1")) {

            holder.llPrices.setVisibility(View.GONE);
        }

        else if(list.get(position).getIs_exist_product().equals("0")) {
            // The role is read from preferences on each check with an empty default, so with no
            // stored role none of the branches below match.
            if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("3")) {
                holder.llPrices.setVisibility(View.VISIBLE);
                if (Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getExclusive_dealer_discount());
                } else {
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDealer_discount());
                }
            } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("2")) {
                holder.llPrices.setVisibility(View.VISIBLE);
                holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
            } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("4")) {
                holder.llPrices.setVisibility(View.GONE);
                holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
            }
        }

        // For example a main price of 499 shows as "Rs. 499", drawn struck through by the flag set
        // above.
        holder.tvMrp.setText("Rs. " + list.get(position).getMain_price());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cvMain;
        ImageView ivMain;
        TextView tvName;
        TextView tvSellPrice;
        TextView tvMrp;
        LinearLayout llPrices;

        public MyViewHolder(View itemView) {
            super(itemView);

            cvMain=itemView.findViewById(R.id.cvMainItemHNDash);
            ivMain=itemView.findViewById(R.id.ivMainItemHNDash);
            tvName=itemView.findViewById(R.id.tvNameItemHNDash);

            tvSellPrice=itemView.findViewById(R.id.tvSellPriceItemsHN);
            tvMrp=itemView.findViewById(R.id.tvMRPItemsHN);
            llPrices=itemView.findViewById(R.id.llPricesShowItemsHNDash);
        }
    }
}
