package com.telsavik.amarhardware;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

import java.util.ArrayList;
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

/**
 * One order that a dealer placed with this distributor, by the "orderId" extra: the dealer, date,
 * status, amounts and product rows, and a print button that opens its invoice in PrintActivity.
 */
public class ViewDealerOrderActivity extends AppCompatActivity {

    FrameLayout frameLayout;
    ImageView ivBack;
    RecyclerView rvVDO;
    TextView tvOrderNo, tvDate, tvName, tvStatus, tvTotalPrice, tvGstPrice, tvInvPrice;
    Button btnPrint;
    String orderId = "";
    List<ModelMOB> listVDO;
    AdapterProductsVDO adapterProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dealer_order);

        frameLayout = findViewById(R.id.progressVDO);
        ivBack = findViewById(R.id.ivBackVDO);
        rvVDO = findViewById(R.id.rvVDO);
        tvOrderNo = findViewById(R.id.tvOrderNoVDO);
        tvDate = findViewById(R.id.tvDateVDO);
        tvName = findViewById(R.id.tvNameVDO);
        tvStatus = findViewById(R.id.tvOrderStatusVDO);
        tvTotalPrice = findViewById(R.id.tvTotalAmountVDO);
        tvGstPrice = findViewById(R.id.tvGSTVDO);
        tvInvPrice = findViewById(R.id.tvInvoiceAmountVDO);
        btnPrint = findViewById(R.id.btnPrintVDO);

        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
        }
        tvOrderNo.setText("#" + orderId);

        listVDO = new ArrayList<>();
        adapterProducts = new AdapterProductsVDO(ViewDealerOrderActivity.this, listVDO);
        rvVDO.setLayoutManager(new LinearLayoutManager(this));
        rvVDO.setItemAnimator(new DefaultItemAnimator());
        rvVDO.setNestedScrollingEnabled(false);
        rvVDO.setAdapter(adapterProducts);

        checkInternet();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewDealerOrderActivity.this, PrintActivity.class);
                intent.putExtra("orderID", orderId);
                startActivity(intent);
            }
        });
    }

    private void checkInternet() {
        if (Utils.isInternetAvailable(this)) {
            frameLayout.setVisibility(View.VISIBLE);
            getVDOList();
        } else {
            getInternetDialog();
        }
    }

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
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getVDOList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callVDO = apiInterface.getMOBList(authorization, orderId);
        callVDO.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("VDO RES>>>", "" + response.body());
                frameLayout.setVisibility(View.GONE);
                try {
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    if (head.optString("status").equals("1")) {
                        JSONObject data = head.optJSONObject("data");
                        tvName.setText(data.optString("name"));
                        tvDate.setText(data.optString("order_date"));
                        tvStatus.setText(data.optString("status"));
                        tvTotalPrice.setText("Rs. " + data.optString("net_amount"));
                        tvGstPrice.setText("Rs. " + data.optString("gst_amount"));
                        tvInvPrice.setText("Rs. " + data.optString("invoice_amount"));

                        JSONArray order_products = data.optJSONArray("order_products");
                        for (int i = 0; i < order_products.length(); i++) {
                            JSONObject order_productsCount = order_products.optJSONObject(i);
                            ModelMOB model = new ModelMOB();
                            model.setProduct_finish_name(order_productsCount.optString("product_finish_name"));
                            model.setRate(order_productsCount.optString("rate"));
                            model.setProduct_quantity(order_productsCount.optString("product_quantity"));
                            model.setProduct_name(order_productsCount.optString("product_name"));
                            model.setExtra_info(order_productsCount.optString("extra_info"));
                            model.setImage_link(order_productsCount.optString("image_link"));
                            listVDO.add(model);
                        }
                        adapterProducts.notifyDataSetChanged();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ViewDealerOrderActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("VDO RES ERR>>>", "" + t.getMessage());
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(ViewDealerOrderActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private class AdapterProductsVDO extends RecyclerView.Adapter<AdapterProductsVDO.MyViewHolder> {
        Context context;
        List<ModelMOB> list;

        AdapterProductsVDO(Context context, List<ModelMOB> list) {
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
            Glide.with(context).load(list.get(position).getImage_link()).apply(new RequestOptions().placeholder(R.mipmap.no_image_available2)).into(holder.ivMainItem);
            holder.tvNameItem.setText(list.get(position).getProduct_name());
            holder.tvExtraNameItem.setText(list.get(position).getExtra_info());
            holder.tvQtyItem.setText("Qty : " + list.get(position).getProduct_quantity());
            holder.tvFinishItem.setText("Finish : " + list.get(position).getProduct_finish_name());
            holder.tvAmountItem.setText("AMOUNT : Rs. " + list.get(position).getRate());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivMainItem;
            TextView tvNameItem, tvExtraNameItem, tvQtyItem, tvFinishItem, tvAmountItem;

            MyViewHolder(View itemView) {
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
