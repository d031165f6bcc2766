/*
 * Feeds a RecyclerView from a list of NotifModel: onCreateViewHolder inflates items_notif for each
 * new row, and onBindViewHolder copies the title and description of the item at that position into
 * the row's two text views.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavik.amarhardware.R;

import java.util.List;

import models.NotifModel;

/**
 * Binds each stored notification to one row showing its title and text.
 */
public class AdapterNotif extends RecyclerView.Adapter<AdapterNotif.MyViewHolder> {

    Context context;
    /**
     * The list is held by reference, not copied, so the row count follows later changes to it; the
     * owner has to call a notify method after changing it.
     */
    List<NotifModel> list;

    public AdapterNotif(Context context, List<NotifModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterNotif.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_notif, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNotif.MyViewHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvDesc.setText(list.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;

        /**
         * Looks up the two text views once per inflated row, so binding a recycled row needs no
         * further lookups.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitleItemNotif);
            tvDesc = itemView.findViewById(R.id.tvDescItemNotif);
        }
    }
}
