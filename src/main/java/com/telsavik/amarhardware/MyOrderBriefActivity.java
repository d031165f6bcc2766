/*
 * Shows the details of one order, identified by the "orderId" intent extra. onCreate binds the
 * views and attaches AdapterProducts to listMOB, which starts empty. It then calls checkInternet.
 * When a connection is available, getMOBList fetches the order asynchronously and fills the header
 * fields. For each product it appends a ModelMOB to that same list and notifies the adapter, which
 * renders one row per product. A status other than "1", or a network failure, shows a toast and
 * closes the screen; with no connection a blocking dialog asks the user to tap and retry.
 */
package com.telsavik.amarhardware;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.ModelMOB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

public class MyOrderBriefActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout frameLayout;
    TextView tvOrderNo;
    ImageView ivBack;
    RelativeLayout rlMain;
    RecyclerView rvMOB;
    TextView tvDate, tvTime, tvName, tvStatus, tvTotalPrice, tvGstPrice, tvInvPrice;
    /**
     * Starts as "" and is replaced by the "orderId" extra when extras exist. It is sent to the API
     * and also shown as "#" plus the id in the title.
     */
    String orderId = "";
    CardView cvCancelled, cvDispatch;

    /**
     * The adapter is constructed with this exact list instance, so the rows appended in onResponse
     * become visible after notifyDataSetChanged without handing the adapter a new list.
     */
    List<ModelMOB> listMOB;
    AdapterProducts adapterProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_brief);

        frameLayout = findViewById(R.id.progressMyOrderBrief);
        tvOrderNo = findViewById(R.id.tvOrderNoMainMOB);
        ivBack = findViewById(R.id.ivBackMyOrderBrief);
        rlMain = findViewById(R.id.rlMainMOB);
        rvMOB = findViewById(R.id.rvMOB);
        tvDate = findViewById(R.id.tvDateMOB);
        tvTime = findViewById(R.id.tvTimeMOB);
        tvName = findViewById(R.id.tvNameMOB);
        tvStatus = findViewById(R.id.tvOrderStatusMOB);
        tvTotalPrice = findViewById(R.id.tvTotalAmountMOB);
        tvGstPrice = findViewById(R.id.tvGSTMOB);
        tvInvPrice = findViewById(R.id.tvInvoiceAmountMOB);
        cvCancelled = findViewById(R.id.cvCancelledMOB);
        cvDispatch = findViewById(R.id.cvDispatchMOB);

        listMOB = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
            Log.e("ORDER ID>>>", "" + orderId);
        }

        adapterProducts = new AdapterProducts(MyOrderBriefActivity.this, listMOB);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMOB.setLayoutManager(layoutManager);
        rvMOB.setItemAnimator(new DefaultItemAnimator());
        rvMOB.setNestedScrollingEnabled(false);
        rvMOB.setAdapter(adapterProducts);
        // The list is still empty here; rows only appear once the asynchronous request in
        // getMOBList adds them.
        adapterProducts.notifyDataSetChanged();

        checkInternet();

        // Setting the title after checkInternet is harmless, because getMOBList only enqueues the
        // request and returns before any response arrives.
        tvOrderNo.setText("#" + orderId);
        ivBack.setOnClickListener(this);

    }

    /**
     * Called from onCreate and again from the retry dialog. The progress overlay is shown only on
     * the online path, and the success, error and failure branches of the callback hide it again.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(this)) {
            frameLayout.setVisibility(View.VISIBLE);
            getMOBList();
        } else {
            getInternetDialog();
        }
    }

    /**
     * Builds a full-window, dimmed, transparent-background dialog that cannot be dismissed by back
     * or by an outside touch. Tapping its root layout is the only way out.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_no_internet);

        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInternet runs before dismiss. If the device is still offline, a fresh
                // dialog is shown before this one closes, so the user keeps seeing a retry prompt.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts the order id with an Authorization header and parses the JSON body by hand with
     * org.json instead of a typed model.
     */
    private void getMOBList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The header is the stored token type and access token joined by one space; for example,
        // "Bearer" and "abc" give "Bearer abc". A missing preference contributes an empty string
        // to that side.
        String authorization = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callMOBList = apiInterface.getMOBList(authorization, orderId);
        callMOBList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("MOB RES>>>", "" + response.body());
                try {
                    // A null body, such as on an error HTTP status, is treated as "{}". Its status
                    // is then "", which sends control to the else branch below.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    // Only the exact string "1" counts as success. optString returns "" for a
                    // missing key, so an absent status also fails.
                    if (head.optString("status").equals("1")) {
                        frameLayout.setVisibility(View.GONE);
                        JSONObject data = head.optJSONObject("data");
                        String invoice_amount = data.optString("invoice_amount");
                        String order_date = data.optString("order_date");
                        String statusCheck = data.optString("status");
                        String net_amount = data.optString("net_amount");
                        String gst_amount = data.optString("gst_amount");
                        String name = data.optString("name");

                        // The amounts are shown as received from the server, each prefixed with
                        // "Rs. ", with no numeric formatting.
                        tvInvPrice.setText("Rs. " + invoice_amount);
                        tvGstPrice.setText("Rs. " + gst_amount);
                        tvTotalPrice.setText("Rs. " + net_amount);
                        tvStatus.setText(statusCheck);
                        tvName.setText(name);

                        // The date and the time are both taken from the same order_date string in
                        // "yyyy-MM-dd HH:mm:ss" (24-hour). The date is shown as "MMM dd,yyyy" and
                        // the time as "hh:mm:ss aa", e.g. "03:30:00 PM".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat outputDate = new SimpleDateFormat("MMM dd,yyyy");
                        SimpleDateFormat outputTime = new SimpleDateFormat("hh:mm:ss aa");
                        Date orderDate = null;
                        Date orderTime = null;
                        try {
                            orderDate = sdf.parse(order_date);
                            orderTime = sdf.parse(order_date);
                            try {
                                String formattedVDATE = outputDate.format(orderDate);
                                tvDate.setText(formattedVDATE);

                                String formattedVTIME = outputTime.format(orderTime);
                                tvTime.setText(formattedVTIME);

                            } catch (ParseException e) {
                                tvDate.setText(order_date);
                                tvTime.setText("Not Available");
                            }
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                            // unparsable date: show the raw value instead
                            tvDate.setText(order_date);
                            tvTime.setText("Not Available");
                        }

                        // Comparisons are exact and case-sensitive. Any status other than these
                        // three keeps the text color defined in the layout.
                        if (statusCheck.equals("dispatched")) {
                            tvStatus.setTextColor(Color.parseColor("#FF159604"));
                        } else if (statusCheck.equals("pending")) {
                            tvStatus.setTextColor(Color.parseColor("#FFE99104"));
                        } else if (statusCheck.equals("cancelled")) {
                            tvStatus.setTextColor(Color.parseColor("#FFF50515"));
                        }

                        // Each element of order_products becomes one ModelMOB. Missing fields
                        // become "" through optString, so a row shows empty text rather than
                        // failing.
                        JSONArray order_products = data.optJSONArray("order_products");
                        for (int i = 0; i < order_products.length(); i++) {
                            JSONObject order_productsCount = order_products.optJSONObject(i);
                            String product_finish_name = order_productsCount.optString("product_finish_name");
                            String rate = order_productsCount.optString("rate");
                            String product_quantity = order_productsCount.optString("product_quantity");
                            String product_name = order_productsCount.optString("product_name");
                            String extra_info = order_productsCount.optString("extra_info");
                            String image_link = order_productsCount.optString("image_link");

                            ModelMOB model = new ModelMOB();
                            model.setProduct_finish_name(product_finish_name);
                            model.setRate(rate);
                            model.setProduct_quantity(product_quantity);
                            model.setProduct_name(product_name);
                            model.setImage_link(image_link);
                            model.setExtra_info(extra_info);

                            listMOB.add(model);
                            // The adapter is notified after every single add, so it redraws the
                            // whole list once per product instead of once after the loop.
                            adapterProducts.notifyDataSetChanged();
                        }
                    } else {
                        // The server answered but did not report success. The overlay is hidden, a
                        // toast is shown and the activity closes, so the user never sees an empty
                        // detail screen.
                        frameLayout.setVisibility(View.GONE);
                        Toast.makeText(MyOrderBriefActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failure: same outcome as an unsuccessful status — overlay
                // hidden, toast, activity closed.
                frameLayout.setVisibility(View.GONE);
                Log.e("MOB RES ERR>>>", "" + t.getMessage());
                Toast.makeText(MyOrderBriefActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener, so only its id is
        // handled.
        switch (v.getId()) {
            case R.id.ivBackMyOrderBrief:
                finish();
                break;
        }
    }

    /**
     * Inner class so that onBindViewHolder can hand MyOrderBriefActivity.this to Glide. It reads
     * from the list reference it was given and holds no copy of its own.
     */
    private class AdapterProducts extends RecyclerView.Adapter<AdapterProducts.MyViewHolder> {
        Context context;
        List<ModelMOB> list;

        public AdapterProducts(Context context, List<ModelMOB> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_my_order_brief, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The placeholder image is shown while the remote image loads, and also when
            // image_link is "".
            Glide.with(MyOrderBriefActivity.this).load(list.get(position).getImage_link()).apply(new RequestOptions().placeholder(R.mipmap.no_image_available2)).into(holder.ivMainItem);
            holder.tvNameItem.setText(list.get(position).getProduct_name());
            holder.tvExtraNameItem.setText(list.get(position).getExtra_info());
            // Each row adds fixed labels before the raw values, for example "Qty : 2" and "AMOUNT
            // : Rs. " followed by the rate string.
            holder.tvQtyItem.setText("Qty : " + list.get(position).getProduct_quantity());
            holder.tvFinishItem.setText("Finish : " + list.get(position).getProduct_finish_name());
            holder.tvAmountItem.setText("AMOUNT : Rs. " + list.get(position).getRate());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the six row views once per inflated row, so binding only sets their content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivMainItem;
            TextView tvNameItem, tvExtraNameItem, tvQtyItem, tvFinishItem, tvAmountItem;

            public MyViewHolder(View itemView) {
                super(itemView);
                ivMainItem = itemView.findViewById(R.id.ivItemsMOB);
                tvNameItem = itemView.findViewById(R.id.tvMainNameItemMOB);
                tvExtraNameItem = itemView.findViewById(R.id.tvNameItemMOB);
                tvQtyItem = itemView.findViewById(R.id.tvQTYItemMOB);
                tvFinishItem = itemView.findViewById(R.id.tvFinishItemMOB);
                tvAmountItem = itemView.findViewById(R.id.tvTotalAmountItemMOB);
            }
        }
    }
}
