/*
 * Shows the shopping cart as RecyclerView rows and keeps a local cart database in step with what
 * the user changes. Each bind fills a row with image, name and total, gives it a quantity spinner
 * holding "1" to "100", and wires a remove button and a selection handler. Removing deletes the
 * database row and the list entry, and picking a quantity recomputes the total and writes a
 * rebuilt model to both. After each of these, and on every bind, the registered listener receives
 * the whole current list so a caller can refresh its totals.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import databases.DataBaseAccessCart;

import java.util.ArrayList;
import java.util.List;

import models.CartModel;

public class AdapterCart extends RecyclerView.Adapter<AdapterCart.MyViewHolder> {

    Context context;
    List<CartModel> list;
    /**
     * Static, so one listener is shared by every AdapterCart instance and the most recent
     * setOnValueChangeListener call replaces it for all of them.
     */
    private static onValueChangeListener changeListener;
    /**
     * Shared by every row's spinner adapter; it is cleared and refilled with the same 100 entries
     * on each bind, so adapters built earlier still see identical contents.
     */
    List<String> listSpnQty=new ArrayList<>();

    public AdapterCart(Context context, List<CartModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterCart.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_cart, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterCart.MyViewHolder holder, final int position) {

        Glide.with(context)
                .load(list.get(position).getpImage())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available))
                .into(holder.ivMainCart);

        holder.tvNameCart.setText(list.get(position).getpName());
        holder.tvAmountCart.setText("Rs. "+list.get(position).getpTotalPrice());

        // Clearing first keeps the list at exactly 100 entries rather than growing by 100 on every
        // bind.
        listSpnQty.clear();
        for(int i=1;i<=100;i++)
        {
            listSpnQty.add(String.valueOf(i));
        }
        ArrayAdapter adapterQTY = new ArrayAdapter(context,R.layout.item_spinner_cart,listSpnQty)
        {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LayoutInflater layoutInflater = (LayoutInflater)getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = layoutInflater.inflate(R.layout.item_spinner_cart,null);
                TextView text = view.findViewById(R.id.tvSpinnerCartAll);
                text.setTextSize(20);
                text.setText(listSpnQty.get(position));
                return view;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                LayoutInflater layoutInflater =  (LayoutInflater) getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View  view = layoutInflater.inflate(R.layout.item_spinner_cart,null);
                TextView text = view.findViewById(R.id.tvSpinnerCartAll);
                text.setText(listSpnQty.get(position));
                return view;
            }
        };

        holder.spnQTYCart.setAdapter(adapterQTY);
        // The stored quantity string is matched against the entries, so "3" selects index 2
        // because the entries start at "1"; a value not among them makes getPosition return -1.
        holder.spnQTYCart.setSelection(((ArrayAdapter)holder.spnQTYCart.getAdapter()).getPosition(list.get(position).getpQty()));

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is removed by the cart id first, then the list entry at the
                // captured position, and notifyDataSetChanged rebinds every visible row so the
                // remaining items shift up.
                DataBaseAccessCart dbCart=new DataBaseAccessCart(context);
                dbCart.deleteSingleCart(list.get(position).getId());
                list.remove(position);
                notifyDataSetChanged();
                if(changeListener!=null)
                {
                    changeListener.onValueChange("yes",list);
                }
            }
        });

        // Fires on every bind, not only on changes, so the listener may hear about the same
        // unchanged list many times while scrolling.
        if(changeListener!=null)
        {
            changeListener.onValueChange("yes",list);
        }

        holder.spnQTYCart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                Log.e("QTY>>>",""+holder.spnQTYCart.getSelectedItem().toString());

                // A fresh model is built from the row's fields, with only the quantity and total
                // changed; it replaces the database row (matched by product id) and the list entry,
                // so a later rebind keeps the new quantity.
                DataBaseAccessCart dbCart=new DataBaseAccessCart(context);
                CartModel model=new CartModel();
                model.setId(list.get(position).getId());
                model.setpId(list.get(position).getpId());
                model.setpName(list.get(position).getpName());
                model.setpImage(list.get(position).getpImage());
                model.setpPrice(list.get(position).getpPrice());

                // Both strings must parse as numbers or Double.parseDouble throws; for example
                // quantity "3" and price "120" give 360.0, shown as "Rs. 360.0".
                double qtyCheck=Double.parseDouble(holder.spnQTYCart.getSelectedItem().toString());
                double priceCheck=Double.parseDouble(list.get(position).getpPrice());
                double pTotalPrice=qtyCheck*priceCheck;

                model.setpTotalPrice(pTotalPrice);
                model.setpQty(holder.spnQTYCart.getSelectedItem().toString());
                model.setpFinish(list.get(position).getpFinish());
                model.setpFinishID(list.get(position).getpFinishID());
                model.setGst(list.get(position).getGst());

                dbCart.updateCartData(model);
                list.set(position, model);
                holder.tvAmountCart.setText("Rs. "+pTotalPrice);

                if(changeListener!=null)
                {
                    changeListener.onValueChange("yes",list);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callback for cart changes; every call in this adapter passes the status "yes" together with
     * the live list itself, not a copy.
     */
    public interface onValueChangeListener {
        void onValueChange(String status,List<CartModel> list);
    }

    public void setOnValueChangeListener(onValueChangeListener changeListner) {
        this.changeListener = changeListner;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivRemove;
        ImageView ivMainCart;
        TextView tvNameCart;
        TextView tvAmountCart;
        Spinner spnQTYCart;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivRemove=itemView.findViewById(R.id.ivRemoveItemsCart);
            ivMainCart=itemView.findViewById(R.id.ivMainItemCart);
            tvNameCart=itemView.findViewById(R.id.tvMainNameItemsCart);
            tvAmountCart=itemView.findViewById(R.id.tvAmountItemsCart);
            spnQTYCart=itemView.findViewById(R.id.spnQtyItemsCart);
        }
    }
}
