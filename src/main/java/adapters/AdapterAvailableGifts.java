/*
 * Turns a list of gift models into RecyclerView rows, each showing the gift's name, its points and
 * an image fetched by Glide. The adapter stores the caller's list reference rather than a copy,
 * reads it by position on every bind and reports its size as the row count, so changes the caller
 * makes appear once the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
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

import java.util.List;

import models.AvailableGiftModel;

public class AdapterAvailableGifts  extends RecyclerView.Adapter<AdapterAvailableGifts.MyViewHolder> {

    Context context;
    List<AvailableGiftModel> list;

    public AdapterAvailableGifts(Context context, List<AvailableGiftModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterAvailableGifts.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_available_gifts, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAvailableGifts.MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // Points are joined to a fixed suffix, so a value of 250 shows as "250 points".
        holder.tvPoints.setText(list.get(position).getPoints()+" points");

        // The placeholder image shows until Glide finishes loading the link into the row's image
        // view.
        Glide.with(context)
                .load(list.get(position).getImage_link())
                .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                .into(holder.ivMain);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cvMain;
        ImageView ivMain;
        TextView tvName;
        TextView tvPoints;

        /**
         * Looks up the row's views once when the row is inflated, so each later bind only sets
         * their contents.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            cvMain=itemView.findViewById(R.id.cvMainItemAG);
            ivMain=itemView.findViewById(R.id.ivMainItemAG);
            tvName=itemView.findViewById(R.id.tvNameItemAG);
            tvPoints=itemView.findViewById(R.id.tvPointsItemAG);

        }
    }
}
