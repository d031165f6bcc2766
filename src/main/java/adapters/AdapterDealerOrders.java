/*
 * Lists dealer orders as RecyclerView rows with date, order id, invoice amount and name, and opens
 * the order detail screen when a row's card is tapped. The caller's list is read by position on
 * each bind, and the tapped row's order id is the only data handed to the next screen.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.telsavik.amarhardware.ViewDealerOrderActivity;

import java.util.List;

import models.OrderModel;

public class AdapterDealerOrders extends RecyclerView.Adapter<AdapterDealerOrders.MyViewHolder> {

    Context context;
    List<OrderModel> list;
    String from;

    public AdapterDealerOrders(Context context, List<OrderModel> list,String from) {
        this.context = context;
        this.list = list;
        this.from = from;
    }

    @NonNull
    @Override
    public AdapterDealerOrders.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_dealer_orders, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDealerOrders.MyViewHolder holder, final int position) {

        holder.tvDate.setText(list.get(position).getOrder_date());
        // Order ids get a "#" prefix and amounts a "Rs. " prefix, so id 1045 shows as "#1045";
        // dates are shown exactly as stored, without reformatting.
        holder.tvOrderId.setText("#"+list.get(position).getOrder_id());
        holder.tvAmount.setText("Rs. "+list.get(position).getInvoice_amount());
        holder.tvName.setText(list.get(position).getName());

        holder.cvViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order id travels under the "orderId" key, which the receiving screen has to
                // read with that same key.
                Intent intent=new Intent(context,ViewDealerOrderActivity.class);
                intent.putExtra("orderId",list.get(position).getOrder_id());
                // NEW_TASK lets startActivity work even when the stored context is not an
                // Activity, and CLEAR_TOP finishes any screens stacked above an existing instance
                // of the detail screen in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cvViewOrder;
        TextView tvDate;
        TextView tvOrderId;
        TextView tvAmount;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);

            cvViewOrder=itemView.findViewById(R.id.cvMainItemDealerOrders);
            tvDate=itemView.findViewById(R.id.tvDateItemsDO);
            tvOrderId=itemView.findViewById(R.id.tvOrderIdItemsDO);
            tvAmount=itemView.findViewById(R.id.tvAmountItemsDO);
            tvName=itemView.findViewById(R.id.tvNameItemsDO);
        }
    }
}
