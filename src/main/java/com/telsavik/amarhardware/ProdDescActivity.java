/*
 * Shows one product's details loaded from the server by id, lets the user pick a quantity and a
 * finish, and writes the result into the local cart database. onCreate binds the views, reads the
 * "prodId" extra, and applies the role-based layout through checkDetails. It then calls
 * checkInternet, which starts two asynchronous Retrofit calls. The product-detail call fills the
 * price and description fields and the views. The finish call fills the list that the finish
 * spinner's adapter shares. Tapping either add-to-cart card runs addToCart, which depends on the
 * detail response having arrived; it updates the matching cart row or inserts a new one, then
 * closes the screen.
 */
package com.telsavik.amarhardware;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.thekhaeng.pushdownanim.PushDownAnim;

import databases.DataBaseAccessCart;

import java.util.ArrayList;
import java.util.List;

import models.CartModel;
import models.FinishModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

/**
 * Implements View.OnClickListener so that both add-to-cart cards can share one onClick, which
 * tells them apart by view id.
 */
public class ProdDescActivity extends AppCompatActivity implements View.OnClickListener {


    ScrollView scrollView;
    CardView cvAddCartOne, cvAddCartTwo;
    RelativeLayout rlMain;
    ImageView ivBack, ivMain, ivPlusDesc, ivMinusDesc, ivPlusSpec, ivMinusSpec;

    TextView tvMainName, tvProdName, tvMrp, tvSellPrice, tvDesc, tvProdCode, tvHeight,
            tvWidth, tvLength, tvFinish, tvBoxWeight, tvExtraInfo, tvQty, tvFinishQty;

    LinearLayout llDesc, llSpec, llSpecAll, llProdCode, llHeight, llWidth, llLength, llFinish, llBoxWeight,
            llExtraInfo, llQty, llFinishQty, llPrice;

    FrameLayout progress;

    CardView cvPrevQty, cvNextQty, cvPrevFinQty, cvNextFinQty, cvVideo;
    /**
     * prodId comes from the launching intent. qtyFinal, finishFinal and finishIDFinal hold the
     * current spinner choices that addToCart stores. product_video is filled from the detail
     * response and passed to the video player.
     */
    String prodId = "", qtyFinal = "", finishFinal = "", finishIDFinal = "", product_video = "";

    Spinner spnFinish, spnQTY;
    List<String> listSpnQty;
    List<FinishModel> listSpnFinish;
    AdapterFinish adapterFinish;

    /**
     * Filled only by the product-detail response and read later by addToCart; until that response
     * arrives they remain empty strings, which is what the price parse guard in addToCart detects.
     */
    String pid = "", pName = "", pImage_link = "", dealer_discount = "",
            distributor_discount = "", exclusive_dealer_discount = "", finish_attribute_name = "",
            finish_attributes_id = "";
    /**
     * pTotalPrice holds the last quantity-times-price result computed in addToCart. GST comes from
     * optDouble, which yields NaN when the key is missing or not numeric.
     */
    double pTotalPrice = 0.0, GST = 0.0;

    DataBaseAccessCart dbCart;
    List<CartModel> listCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_desc);

        scrollView = findViewById(R.id.svProdDesc);
        cvAddCartOne = findViewById(R.id.cvAddCartProdDesc);
        cvAddCartTwo = findViewById(R.id.cvAddCartProdDesc2);
        rlMain = findViewById(R.id.rlMainProdDesc);
        ivBack = findViewById(R.id.ivBackProdDesc);
        ivMain = findViewById(R.id.ivMainProdDesc);
        tvMainName = findViewById(R.id.tvMainNameProdDesc);
        tvProdName = findViewById(R.id.tvProdNameProdDesc);
        tvMrp = findViewById(R.id.tvMRPProdDesc);
        tvSellPrice = findViewById(R.id.tvSellPriceProdDesc);
        tvDesc = findViewById(R.id.tvDescProdDesc);
        cvVideo = findViewById(R.id.cvVideoProdDesc);
        llDesc = findViewById(R.id.llMainDescProdDesc);
        llSpec = findViewById(R.id.llMainSpecProdDesc);
        llSpecAll = findViewById(R.id.llAllSpecProdDesc);
        ivPlusDesc = findViewById(R.id.ivPlusDescProdDesc);
        ivMinusDesc = findViewById(R.id.ivMinusDescProdDesc);
        ivPlusSpec = findViewById(R.id.ivPlusSpecProdDesc);
        ivMinusSpec = findViewById(R.id.ivMinusSpecProdDesc);
        llProdCode = findViewById(R.id.llProdCodeProdDesc);
        llHeight = findViewById(R.id.llHeightProdDesc);
        llWidth = findViewById(R.id.llWidthProdDesc);
        llLength = findViewById(R.id.llLengthProdDesc);
        llFinish = findViewById(R.id.llFinishProdDesc);
        llBoxWeight = findViewById(R.id.llBoxWeightProdDesc);
        llExtraInfo = findViewById(R.id.llExtraInfoProdDesc);
        llQty = findViewById(R.id.llQtyProdDesc);
        llFinishQty = findViewById(R.id.llFinishQtyProdDesc);
        tvProdCode = findViewById(R.id.tvProdCodeProdDesc);
        tvHeight = findViewById(R.id.tvHeightProdDesc);
        tvWidth = findViewById(R.id.tvWidthProdDesc);
        tvLength = findViewById(R.id.tvLengthProdDesc);
        tvFinish = findViewById(R.id.tvFinishProdDesc);
        tvBoxWeight = findViewById(R.id.tvBoxWeightProdDesc);
        tvExtraInfo = findViewById(R.id.tvExtraInfoProdDesc);
        tvQty = findViewById(R.id.tvQtyNoProdDesc);
        tvFinishQty = findViewById(R.id.tvFinishQtyProdDesc);
        cvPrevQty = findViewById(R.id.cvPrevQtyProdDesc);
        cvNextQty = findViewById(R.id.cvNextQtyProdDesc);
        cvPrevFinQty = findViewById(R.id.cvPrevFinishProdDesc);
        cvNextFinQty = findViewById(R.id.cvNextFinishProdDesc);
        llPrice = findViewById(R.id.llPriceProdDesc);
        progress = findViewById(R.id.progressProdDesc);
        spnFinish = findViewById(R.id.spnFinishProdDesc);
        spnQTY = findViewById(R.id.spnQtyProdDesc);

        // When the intent carries no extras, prodId stays "" and the detail request is sent with
        // an empty id.
        if (getIntent().getExtras() != null) {
            prodId = getIntent().getStringExtra("prodId");
            Log.e("PROD ID>>>>", "" + prodId);
        }

        listSpnQty = new ArrayList<>();
        listSpnFinish = new ArrayList<>();
        listCart = new ArrayList<>();
        dbCart = new DataBaseAccessCart(this);


        // Starting state: the description is collapsed (plus icon shown) and the specification is
        // expanded (minus icon shown). Each click handler below swaps its plus/minus pair, so
        // exactly one icon of each pair stays visible.
        ivPlusDesc.setVisibility(View.VISIBLE);
        ivMinusDesc.setVisibility(View.GONE);
        tvDesc.setVisibility(View.GONE);

        ivPlusSpec.setVisibility(View.GONE);
        ivMinusSpec.setVisibility(View.VISIBLE);

        // checkDetails runs before any network work, so the role-based visibility is already in
        // place while data loads; checkInternet then shows the progress overlay and starts both
        // requests.
        checkDetails();
        checkInternet();

        // OR-ing in the strike-through flag keeps the view's existing paint flags and only adds
        // the line through the MRP text.
        tvMrp.setPaintFlags(tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Swaps the two add-to-cart cards as the user scrolls. The view is at the bottom when the
        // content's bottom edge is at or above the viewport height plus the scroll offset; for
        // example, a bottom of 2000 with height 1200 and scrollY 800 gives 2000 <= 2000, so the
        // lower card shows. Role "4" is skipped so its cards stay hidden as checkDetails left
        // them.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollView.getChildAt(0).getBottom()
                        <= (scrollView.getHeight() + scrollView.getScrollY())) {
                    //scroll view is at bottom

                    if (!Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("4")) {
                        cvAddCartTwo.setVisibility(View.VISIBLE);
                        cvAddCartOne.setVisibility(View.GONE);
                    }

                } else {
                    //scroll view is not at bottom

                    if (!Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("4")) {
                        // INVISIBLE, unlike GONE, keeps the lower card's space in the layout.
                        cvAddCartTwo.setVisibility(View.INVISIBLE);
                        cvAddCartOne.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Expands the description text and swaps to the minus icon.
        ivPlusDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivPlusDesc.setVisibility(View.GONE);
                ivMinusDesc.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
            }
        });

        // Collapses the description text and swaps back to the plus icon.
        ivMinusDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivMinusDesc.setVisibility(View.GONE);
                ivPlusDesc.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
            }
        });

        // Expands the specification block.
        ivPlusSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivPlusSpec.setVisibility(View.GONE);
                ivMinusSpec.setVisibility(View.VISIBLE);
                llSpecAll.setVisibility(View.VISIBLE);
            }
        });

        // Collapses the specification block.
        ivMinusSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ivMinusSpec.setVisibility(View.GONE);
                ivPlusSpec.setVisibility(View.VISIBLE);
                llSpecAll.setVisibility(View.GONE);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Quantities 1 to 100 as strings; addToCart parses the chosen entry with
        // Double.parseDouble, so every entry must stay numeric.
        for (int i = 1; i <= 100; i++) {

            listSpnQty.add(String.valueOf(i));
        }

        // Anonymous ArrayAdapter over listSpnQty. The closed spinner uses the default ArrayAdapter
        // view built from item_spinner, while drop-down rows are built by the override below.
        ArrayAdapter adapterQTY = new ArrayAdapter(ProdDescActivity.this, R.layout.item_spinner, listSpnQty) {

            //here we set our custom view in this function
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The recycled convertView is ignored, so each drop-down row is inflated anew and
                // its text centred.
                @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.item_spinner, null);
                TextView tvSpinner = view.findViewById(R.id.tvSpinnerAll);
                tvSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
                tvSpinner.setText(listSpnQty.get(position));
                return view;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };

        spnQTY.setAdapter(adapterQTY);

        // Stores the chosen quantity text; addToCart multiplies it by the role's price.
        spnQTY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                qtyFinal = spnQTY.getSelectedItem().toString();
                Log.e("QTY>>>>", "" + qtyFinal);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter keeps a reference to listSpnFinish itself, which is why getFinishAttributes
        // can fill that list and then only needs to notify the adapter.
        adapterFinish = new AdapterFinish(this, R.layout.item_spinner_two, listSpnFinish);
        spnFinish.setAdapter(adapterFinish);

        // Reads the name and id by position from listSpnFinish, because AdapterFinish.getItem
        // returns null. Before any finishes load, nothing is selected and both values remain "".
        spnFinish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                finishFinal = listSpnFinish.get(position).getName();
                finishIDFinal = listSpnFinish.get(position).getId();

                Log.e("FINISH ID>>>>", "" + finishIDFinal);
                Log.e("FINISH NAME>>>>", "" + finishFinal);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both cards shrink to 0.8 scale over 50 ms when pressed and spring back over 125 ms;
        // their clicks go to this activity's onClick.
        PushDownAnim.setPushDownAnimTo(cvAddCartOne)
                .setScale(PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(this);

        PushDownAnim.setPushDownAnimTo(cvAddCartTwo)
                .setScale(PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(this);

        // Opens the player with the URL from the detail response; the card is shown only when that
        // URL is non-empty.
        cvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProdDescActivity.this, VideoPlayerActivity.class);
                intent.putExtra("url", product_video);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts both requests together, but only the detail response or its failure hides the
     * progress overlay. When offline, it shows the blocking dialog instead; the dialog and the
     * error Snackbars both call back into this method, so a retry always re-requests both the
     * detail and the finishes.
     */
    private void checkInternet() {

        if (Utils.isInternetAvailable(this)) {

            progress.setVisibility(View.VISIBLE);

            getProdDetail();
            getFinishAttributes();
        } else {
            getInternetDialog();
        }
    }

    private void getInternetDialog() {

        // The dialog cannot be cancelled by the back key or by a touch outside it, so tapping its
        // layout is the only way out. That tap re-runs checkInternet before dismissing, so if the
        // device is still offline a fresh dialog replaces this one.
        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the activity behind by 0.8 and makes the window background transparent, so only the
        // inflated layout's own shape is drawn.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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

    /**
     * Fetches the finish options for the finish spinner. The auth header is the stored token type,
     * a space, then the access token; for example, type "T" and token "x" give "T x", and with
     * nothing stored it is a single space.
     */
    private void getFinishAttributes() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        String token = Pref.getStringValue(ProdDescActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(ProdDescActivity.this, Config.PREF_ACCESS_TOKEN, "");

        Call<JsonElement> callFinishAttr = apiInterface.getFinishAttrList(token);
        callFinishAttr.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("FINISH RES>>>", "" + response.body());

                try {

                    // Retrofit leaves body() null for unsuccessful responses; parsing "{}" in that
                    // case yields an empty status, so the spinner is left as it was.
                    JSONObject objFinishAttr = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    String status = objFinishAttr.optString("status");

                    // Only status "1" is treated as success; any other value leaves the list
                    // untouched.
                    if (status.equals("1")) {

                        JSONObject objData = objFinishAttr.optJSONObject("data");

                        JSONArray array_finish_detail = objData.optJSONArray("finish_detail");

                        listSpnFinish.clear();

                        for (int a = 0; a < array_finish_detail.length(); a++) {

                            JSONObject obj_finish_detail = array_finish_detail.optJSONObject(a);

                            String id = obj_finish_detail.optString("id");
                            String name = obj_finish_detail.optString("name");

                            FinishModel finishModel = new FinishModel();
                            finishModel.setId(id);
                            finishModel.setName(name);

                            // listSpnFinish is the same list the adapter holds, so adding here and
                            // notifying refreshes the spinner. The list is cleared first, so a
                            // retry shows each finish once.
                            listSpnFinish.add(finishModel);
                            adapterFinish.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failure is only logged; the finish spinner keeps whatever it already held, and no
            // retry prompt is shown for this call on its own.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("FINISH RES ERR>>>", "" + t.getMessage());
            }
        });
    }

    /**
     * Requests the product by prodId with the same auth header. Status "1" fills the fields and
     * views; any other status, or a transport failure, hides the progress overlay and shows an
     * indefinite Snackbar whose OK re-runs checkInternet.
     */
    private void getProdDetail() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        String token = Pref.getStringValue(ProdDescActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(ProdDescActivity.this, Config.PREF_ACCESS_TOKEN, "");

        Call<JsonElement> callProdDesc = apiInterface.getProdDetail(token, prodId);
        callProdDesc.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("PROD DES RES>>>", "" + response.body());

                JSONObject objProdDesc = null;
                try {
                    // A null body is handled as in the finish request, so it falls to the error
                    // Snackbar branch.
                    objProdDesc = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    String status = objProdDesc.optString("status");

                    if (status.equals("1")) {

                        progress.setVisibility(View.GONE);

                        // optString returns "" for missing keys, and the display code below hides
                        // each row whose value is "".
                        JSONObject objData = objProdDesc.optJSONObject("data");

                        pid = objData.optString("id");
                        pName = objData.optString("name");
                        product_video = objData.optString("product_video");
                        String code = objData.optString("code");
                        String description = objData.optString("description");
                        objData.optString("is_exist_product");
                        pImage_link = objData.optString("image_link");
                        String main_price = objData.optString("main_price");
                        dealer_discount = objData.optString("dealer_discount");
                        distributor_discount = objData.optString("distributor_discount");
                        exclusive_dealer_discount = objData.optString("exclusive_dealer_discount");
                        String extra_info = objData.optString("extra_info");
                        String height = objData.optString("height");
                        String width = objData.optString("width");
                        String length = objData.optString("length");
                        String box_weight = objData.optString("box_weight");
                        finish_attribute_name = objData.optString("finish_attribute_name");
                        finish_attributes_id = objData.optString("finish_attributes_id");
                        // Missing or non-numeric GST becomes NaN here and is stored with the cart
                        // row as is.
                        GST = objData.optDouble("GST");

                        Log.e("GST>>>>", "" + GST);

                        // extra_info fills both the header title and the extra-info row further
                        // down.
                        tvMainName.setText(extra_info);
                        Glide.with(ProdDescActivity.this).load(pImage_link).apply(new RequestOptions().placeholder(R.mipmap.no_image_available)).
                                into(ivMain);

                        tvProdName.setText(pName);
                        // The MRP always shows main_price and is struck through by the paint flag
                        // set in onCreate.
                        tvMrp.setText("Rs. " + main_price);

                        // Picks the sell price by role. Role "3" with the exclusive flag "1" uses
                        // exclusive_dealer_discount, and with flag "0" uses dealer_discount; role
                        // "2" uses distributor_discount. For example, role "3", flag "0" and
                        // dealer_discount "450" show "Rs. 450". Any other role or flag value
                        // leaves tvSellPrice as it was.
                        if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("3")) {

                            if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {

                                tvSellPrice.setText("Rs. " + exclusive_dealer_discount);
                            } else if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("0")) {

                                tvSellPrice.setText("Rs. " + dealer_discount);
                            }
                        }

                        if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("2")) {

                            tvSellPrice.setText("Rs. " + distributor_discount);
                        }

                        if (!product_video.equals("")) {
                            cvVideo.setVisibility(View.VISIBLE);
                        } else {
                            cvVideo.setVisibility(View.GONE);
                        }

                        // A non-empty description only sets the text, so it stays collapsed until
                        // the plus icon is tapped.
                        if (!description.equals("")) {
                            tvDesc.setText(description);
                        } else {
                            tvDesc.setVisibility(View.GONE);
                        }

                        // Each specification row is shown with its value when non-empty and
                        // removed with GONE otherwise. Dimensions get an "MM" suffix, so height
                        // "120" shows as "120MM"; box weight, extra info, code and finish are
                        // shown as received.
                        if (!height.equals("")) {
                            llHeight.setVisibility(View.VISIBLE);
                            tvHeight.setText(height + "MM");
                        } else {
                            llHeight.setVisibility(View.GONE);
                        }

                        if (!width.equals("")) {
                            llWidth.setVisibility(View.VISIBLE);
                            tvWidth.setText(width + "MM");
                        } else {
                            llWidth.setVisibility(View.GONE);
                        }

                        if (!length.equals("")) {
                            llLength.setVisibility(View.VISIBLE);
                            tvLength.setText(length + "MM");
                        } else {
                            llLength.setVisibility(View.GONE);
                        }

                        if (!box_weight.equals("")) {
                            llBoxWeight.setVisibility(View.VISIBLE);
                            tvBoxWeight.setText(box_weight);
                        } else {
                            llBoxWeight.setVisibility(View.GONE);
                        }

                        if (!extra_info.equals("")) {
                            llExtraInfo.setVisibility(View.VISIBLE);
                            tvExtraInfo.setText(extra_info);
                        } else {
                            llExtraInfo.setVisibility(View.GONE);
                        }

                        if (!code.equals("")) {
                            llProdCode.setVisibility(View.VISIBLE);
                            tvProdCode.setText(code);
                        } else {
                            llProdCode.setVisibility(View.GONE);
                        }

                        if (!finish_attribute_name.equals("")) {
                            llFinish.setVisibility(View.VISIBLE);
                            tvFinish.setText(finish_attribute_name);
                        } else {
                            llFinish.setVisibility(View.GONE);
                        }

                    } else {

                        // A non-"1" status gives the same retry prompt as a transport failure; OK
                        // dismisses it and restarts both requests.
                        progress.setVisibility(View.GONE);

                        Snackbar snackbar = Snackbar
                                .make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                checkInternet();
                            }
                        });
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("PROD DES RES ERR>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);

                // LENGTH_INDEFINITE keeps the prompt on screen until OK is tapped.
                Snackbar snackbar = Snackbar
                        .make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Applies the role-based layout. Role "4" hides the quantity, finish and price rows and both
     * cards. Roles "3" and "2" show them, with the floating card visible and the lower card
     * invisible until the scroll listener swaps them. Any other role keeps the layout's defaults.
     */
    private void checkDetails() {

        if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("4")) {

            llQty.setVisibility(View.GONE);
            llFinishQty.setVisibility(View.GONE);
            cvAddCartOne.setVisibility(View.GONE);
            cvAddCartTwo.setVisibility(View.INVISIBLE);
            llPrice.setVisibility(View.GONE);
        }

        if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("3")) {

            llQty.setVisibility(View.VISIBLE);
            llFinishQty.setVisibility(View.VISIBLE);
            cvAddCartOne.setVisibility(View.VISIBLE);
            cvAddCartTwo.setVisibility(View.INVISIBLE);
            llPrice.setVisibility(View.VISIBLE);
        }

        if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("2")) {

            llQty.setVisibility(View.VISIBLE);
            llFinishQty.setVisibility(View.VISIBLE);
            cvAddCartOne.setVisibility(View.VISIBLE);
            cvAddCartTwo.setVisibility(View.INVISIBLE);
            llPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both add-to-cart cards route to the same addToCart; clicks on other ids are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cvAddCartProdDesc:

               addToCart();

                break;

            case R.id.cvAddCartProdDesc2:

                addToCart();

                break;
        }
    }

    private void addToCart() {

        // Before the product detail has loaded, or when it lacks this role's price, there is no
        // price to parse, so the tap adds nothing and the screen stays open.
        try {
            // Picks the same price string that the branches below will use: role "2" takes
            // distributor_discount, otherwise the exclusive flag "1" takes
            // exclusive_dealer_discount, and anything else takes dealer_discount. The parsed value
            // is discarded; only whether the parse throws matters. For example, an empty
            // dealer_discount throws and returns early.
            Double.parseDouble(Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("2") ? distributor_discount
                    : Pref.getStringValue(ProdDescActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1") ? exclusive_dealer_discount : dealer_discount);
        } catch (NumberFormatException e) {
            return;
        }

        // Counts the cart rows whose product id equals pid. Any match triggers an update, and zero
        // matches trigger an insert; if several rows match, each one triggers an update with the
        // same data.
        int count = 0;

        List<CartModel> listCartCheck = new ArrayList<>();
        listCartCheck = dbCart.getCartData();

        for (int a = 0; a < listCartCheck.size(); a++) {

            if (pid.equals(listCartCheck.get(a).getpId())) {

                count = count + 1;

                Log.e("DATA>>>", "update");

                // The update model is rebuilt entirely from the current selections, so the stored
                // quantity is replaced rather than added to.
                CartModel cartModel = new CartModel();
                cartModel.setpId(pid);
                cartModel.setpName(pName);
                cartModel.setpImage(pImage_link);

                // Role "3" takes exclusive_dealer_discount when the exclusive flag is "1"; unlike
                // the display code, every other flag value falls to dealer_discount. The line
                // total is quantity times price; for example, qtyFinal "3" and price "250.5" give
                // 751.5.
                if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("3")) {

                    if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {

                        cartModel.setpPrice(exclusive_dealer_discount);

                        double qty = Double.parseDouble(qtyFinal);
                        double price = Double.parseDouble(exclusive_dealer_discount);

                        pTotalPrice = qty * price;

                        cartModel.setpTotalPrice(pTotalPrice);

                    } else {

                        cartModel.setpPrice(dealer_discount);

                        double qty = Double.parseDouble(qtyFinal);
                        double price = Double.parseDouble(dealer_discount);

                        pTotalPrice = qty * price;

                        cartModel.setpTotalPrice(pTotalPrice);
                    }
                }

                // Role "2" is priced with distributor_discount; any role other than "2" or "3"
                // leaves both price and total unset on the model.
                if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("2")) {

                    cartModel.setpPrice(distributor_discount);
                    double qty = Double.parseDouble(qtyFinal);
                    double price = Double.parseDouble(distributor_discount);

                    pTotalPrice = qty * price;

                    cartModel.setpTotalPrice(pTotalPrice);
                }

                cartModel.setpQty(qtyFinal);
                cartModel.setpFinish(finishFinal);
                cartModel.setpFinishID(finishIDFinal);
                // The finish name and id come from the spinner selection, or remain "" if no
                // finish was chosen; GST may be NaN.
                cartModel.setGst(GST);

                dbCart.updateProdCartData(cartModel);
            }
        }

        // The insert path applies the same pricing rules as the update path above.
        if (count == 0) {

            Log.e("DATA>>>", "insert");

            CartModel cartModel = new CartModel();
            cartModel.setpId(pid);
            cartModel.setpName(pName);
            cartModel.setpImage(pImage_link);

            if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("3")) {

                if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {

                    cartModel.setpPrice(exclusive_dealer_discount);

                    double qty = Double.parseDouble(qtyFinal);
                    double price = Double.parseDouble(exclusive_dealer_discount);

                    pTotalPrice = qty * price;

                    cartModel.setpTotalPrice(pTotalPrice);

                } else {

                    cartModel.setpPrice(dealer_discount);

                    double qty = Double.parseDouble(qtyFinal);
                    double price = Double.parseDouble(dealer_discount);

                    pTotalPrice = qty * price;

                    cartModel.setpTotalPrice(pTotalPrice);
                }
            }

            if (Pref.getStringValue(ProdDescActivity.this, Config.PREF_ROLE_ID, "").equals("2")) {

                cartModel.setpPrice(distributor_discount);

                double qty = Double.parseDouble(qtyFinal);
                double price = Double.parseDouble(distributor_discount);

                pTotalPrice = qty * price;

                cartModel.setpTotalPrice(pTotalPrice);
            }

            cartModel.setpQty(qtyFinal);
            cartModel.setpFinish(finishFinal);
            cartModel.setpFinishID(finishIDFinal);
            cartModel.setGst(GST);

            dbCart.insertCartData(cartModel);

            // After an insert, the cart is re-read and its row count stored as a string in
            // PREF_CART_SIZE; for example, four rows store "4". An update leaves the row count
            // unchanged, so that path does not touch the preference.
            List<CartModel> listCartAfter = new ArrayList<>();
            listCartAfter = dbCart.getCartData();

            Pref.setStringValue(ProdDescActivity.this, Config.PREF_CART_SIZE, String.valueOf(listCartAfter.size()));
        }
        // Both the update and the insert path close the screen afterwards.
        finish();
    }

    /**
     * Spinner adapter over the activity's shared finish list. getItem returns null, so the
     * selection listener reads each entry from listSpnFinish by position instead.
     */
    private class AdapterFinish extends BaseAdapter {

        Context context;
        List<FinishModel> list;

        /**
         * The layout-id parameter is not kept; getView always inflates item_spinner_two.
         */
        public AdapterFinish(Context context, int item_spinner_two, List<FinishModel> listSpnFinish) {

            this.context = context;
            this.list = listSpnFinish;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // An item's id is simply its position.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Inflates a new row on every call, ignoring the recycled view, and uses the enclosing
            // activity's getSystemService because this is an inner class.
            view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_spinner_two, null);
            TextView tvSpinner = view.findViewById(R.id.tvSpinnerAllTwo);
            tvSpinner.setText(list.get(position).getName());

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Builds each drop-down row the same way, but centres the finish name.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_spinner_two, null);
            TextView tvSpinner = view.findViewById(R.id.tvSpinnerAllTwo);
            tvSpinner.setText(list.get(position).getName());
            tvSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

            return view;
        }
    }

}
