/*
 * Lists the user's orders as RecyclerView rows showing a reformatted date and time, order id,
 * invoice amount and a status label, and opens a brief order screen when a row is tapped. The
 * status colour is picked from the constructor's from value, while the status text comes from each
 * order's own statusCheck; both are compared against "dispatched", "pending" and "cancelled". The
 * caller's list is read by position on each bind.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavik.amarhardware.MyOrderBriefActivity;
import com.telsavik.amarhardware.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.OrderModel;

public class AdapterMyOrders extends RecyclerView.Adapter<AdapterMyOrders.MyViewHolder> {

    Context context;
    List<OrderModel> list;
    String from;

    public AdapterMyOrders(Context context, List<OrderModel> list,String from) {
        this.context = context;
        this.list = list;
        this.from = from;
    }

    @NonNull
    @Override
    public AdapterMyOrders.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_my_orders, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterMyOrders.MyViewHolder holder, final int position) {

        // The input pattern expects the stored value as year-month-day followed by a time, with hh
        // as the 12-hour field; the output splits it into a short month-name date and a separate
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputDate=new SimpleDateFormat("MMM dd,yyyy");
        SimpleDateFormat outputTime=new SimpleDateFormat("hh:mm:ss");
        try {
            Date d=null;
            Date d2=null;
            try {
                d = sdf.parse(list.get(position).getOrder_date());
                d2=sdf.parse(list.get(position).getOrder_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d != null && d2 != null) {
                String formattedVDATE = outputDate.format(d);
                holder.tvDate.setText(formattedVDATE);
                String formattedVTIME = outputTime.format(d2);
                holder.tvTime.setText(formattedVTIME);
            } else {
                // Unparseable date: show the raw value
                holder.tvDate.setText(list.get(position).getOrder_date());
                holder.tvTime.setText("Not Available");
            }
        }
        catch (android.net.ParseException e) {
            holder.tvDate.setText(list.get(position).getOrder_date());
            holder.tvTime.setText("Not Available");
        }

        // Id and amount get "#" and "Rs. " prefixes, so an amount of 850 shows as "Rs. 850".
        holder.tvOrderId.setText("#"+list.get(position).getOrder_id());
        holder.tvAmount.setText("Rs. "+list.get(position).getInvoice_amount());

        // Comparisons use from.equals, so from must not be null; a from value outside the three
        // words leaves the text colour unchanged.
        if (from.equals("dispatched")) {
            holder.tvStatus.setTextColor(Color.parseColor("#FF159604"));
        }
        else if (from.equals("pending")) {
            holder.tvStatus.setTextColor(Color.parseColor("#FFE99104"));
        }
        else if (from.equals("cancelled")) {
            holder.tvStatus.setTextColor(Color.parseColor("#FFF50515"));
        }

        // Status values other than the three lowercase words leave the label's text as it was.
        if(list.get(position).getStatusCheck().equals("dispatched"))
        {
            holder.tvStatus.setText("Dispatched");
        }
        else if(list.get(position).getStatusCheck().equals("pending"))
        {
            holder.tvStatus.setText("Pending");
        }
        else if(list.get(position).getStatusCheck().equals("cancelled"))
        {
            holder.tvStatus.setText("Cancelled");
        }

        holder.rlViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NEW_TASK allows launching from a context that is not an Activity; only the order
                // id is passed on, under the "orderId" key.
                Intent intent=new Intent(context,MyOrderBriefActivity.class);
                intent.putExtra("orderId",list.get(position).getOrder_id());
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

        RelativeLayout rlViewOrder;
        TextView tvDate;
        TextView tvTime;
        TextView tvOrderId;
        TextView tvAmount;
        TextView tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            rlViewOrder=itemView.findViewById(R.id.rlViewOrderItemsMyOrder);
            tvDate=itemView.findViewById(R.id.tvDateItemsMyOrder);
            tvTime=itemView.findViewById(R.id.tvTimeItemsMyOrder);
            tvOrderId=itemView.findViewById(R.id.tvOrderIdItemsMyOrder);
            tvAmount=itemView.findViewById(R.id.tvOrderAmtItemsMyOrder);
            tvStatus=itemView.findViewById(R.id.tvStatusItemsMyOrder);
        }
    }
}
