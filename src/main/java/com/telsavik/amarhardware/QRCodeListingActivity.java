/*
 * Loads the logged-in user's scanned QR codes from the backend into listQR, which the inner
 * AdapterQRList reads directly for its rows. checkInternet is the single entry point for every
 * load and retry: online, it empties the list, shows the progress bar and calls getQRCodeList;
 * offline, it opens a modal no-internet dialog whose tap runs checkInternet again. The response
 * callback appends the rows when the status is "1", then shows llNothing if the list is still
 * empty. A network failure offers a snackbar whose OK also goes back through checkInternet.
 */
package com.telsavik.amarhardware;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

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
 * Lists the QR codes the logged-in contractor has scanned, with their points and scan dates.
 * llNothing shows when there are none.
 */
public class QRCodeListingActivity extends AppCompatActivity {

    RelativeLayout rlMain;
    RecyclerView rvQRList;
    ImageView ivBack;
    ProgressBar pbLoading;
    LinearLayout llNothing;
    /**
     * Filled by the response callback and read by position by AdapterQRList. Retrofit on Android
     * delivers enqueue callbacks on the main thread, so the list is only touched there.
     */
    List<JSONObject> listQR;
    AdapterQRList adapterQRList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_listing);

        rlMain = findViewById(R.id.rlMainQRList);
        rvQRList = findViewById(R.id.rvQRList);
        ivBack = findViewById(R.id.ivBackQRList);
        pbLoading = findViewById(R.id.pbLoadingQRList);
        llNothing = findViewById(R.id.llNothingQRList);

        listQR = new ArrayList<>();
        adapterQRList = new AdapterQRList();
        rvQRList.setLayoutManager(new LinearLayoutManager(QRCodeListingActivity.this));
        rvQRList.setItemAnimator(new DefaultItemAnimator());
        rvQRList.setAdapter(adapterQRList);

        checkInternet();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void checkInternet() {
        if (Utils.isInternetAvailable(this)) {
            // Clearing before each load keeps a retry from appending a second copy of the rows;
            // the adapter is told at once, so it stops showing the removed items.
            listQR.clear();
            adapterQRList.notifyDataSetChanged();
            pbLoading.setVisibility(View.VISIBLE);
            // Hidden again here so that an earlier empty result does not stay on screen while
            // reloading.
            llNothing.setVisibility(View.GONE);
            getQRCodeList();
        } else {
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor back close the dialog, so the only way out is the tap that
        // retries.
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
            public void onClick(View view) {
                // This runs before dismiss. If the device is still offline, a new dialog opens and
                // then this one closes, so the user stays in the same loop until a connection is
                // back.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getQRCodeList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The header value is the stored token type, one space, then the stored access token.
        String authorization = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callQRList = apiInterface.getQRCodeList(authorization, Pref.getStringValue(this, Config.PREF_ID, ""));
        callQRList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("QR LIST RES>>>", "" + response.body());
                // Hidden on every response, before parsing, so a reply that fails to parse still
                // ends the loading state.
                pbLoading.setVisibility(View.GONE);
                try {
                    // A missing body turns into the text "null" and the parse throws. On that path
                    // the emptiness check below is skipped too, so neither rows nor llNothing
                    // appear.
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    if (head.optString("status").equals("1")) {
                        JSONArray data = head.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            listQR.add(data.optJSONObject(i));
                        }
                        // One notify covers the whole appended batch.
                        adapterQRList.notifyDataSetChanged();
                    }
                    // This is also reached when the status is not "1", so any reply without rows
                    // shows the empty view; for example, status "0" leaves the list empty and
                    // makes llNothing visible.
                    if (listQR.size() == 0) {
                        llNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("QR LIST RES ERR>>>", "" + t.getMessage());
                pbLoading.setVisibility(View.GONE);
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        // OK dismisses the snackbar and then runs the full load again through
                        // checkInternet, which clears the list and shows the progress bar first.
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * A non-static inner class, so it reads listQR of the enclosing activity and keeps no list of
     * its own.
     */
    private class AdapterQRList extends RecyclerView.Adapter<AdapterQRList.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_qr_code_listing, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.tvCode.setText(listQR.get(position).optString("code"));
            // With points "25" the row reads "+25 Pts"; a missing key gives "+ Pts", since
            // optString returns "".
            holder.tvPoints.setText("+" + listQR.get(position).optString("points") + " Pts");
            // The scanned_date text is shown as returned, with no date formatting.
            holder.tvDate.setText(listQR.get(position).optString("scanned_date"));
        }

        @Override
        public int getItemCount() {
            return listQR.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvCode, tvPoints, tvDate;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvCode = itemView.findViewById(R.id.tvCodeItemQRList);
                tvPoints = itemView.findViewById(R.id.tvPointsItemQRList);
                tvDate = itemView.findViewById(R.id.tvDateItemQRList);
            }
        }
    }
}
