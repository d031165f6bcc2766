/*
 * Loads one order by the ID passed in the launching intent, fills an invoice layout with its
 * header, party details and product rows, and lets the user export that layout as a PDF. onCreate
 * binds the views, attaches the row adapter to listItems, wraps the DocumentView in a PdfPrinter,
 * then calls checkInternet, which either starts the request or shows a retry dialog. The Retrofit
 * callback in getVDOList is the only place that fills listItems and totalQty: it appends the rows
 * first, then sums them. The PDF button passes the DocumentView to PdfPrinter, which reports back
 * through onPrint or onPrintFailed.
 */
package com.telsavik.amarhardware;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.otaliastudios.printer.DocumentView;
import com.otaliastudios.printer.PdfPrinter;
import com.otaliastudios.printer.PrintCallback;

import java.io.File;
import java.text.ParseException;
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
import utils.EnglishNumberToWords;
import utils.Pref;
import utils.Utils;

/**
 * Serves as the PrintCallback handed to PdfPrinter, so a finished or failed export comes back to
 * onPrint or onPrintFailed on this activity.
 */
public class PrintActivity extends AppCompatActivity implements PrintCallback {

    /**
     * Holds the same list object as listItems, so rows appended in the response callback appear
     * once notifyDataSetChanged is called.
     */
    AdapterItemsPrint adapterItemsPrint;

    TextView tvInvAmount, tvOrderStatus, tvTotalQty, tvAmountWords,
            tvOrderId, tvTotalMainPrice, tvOrderDate, tvDeaName, tvDeaAddress,
            tvDeaEmail, tvDeaPhone, tvDisName, tvDisAddress, tvDisPhoneNo,
            tvDeaGSTNo, tvAmount, tvGST;
    FloatingActionButton fabPdf;
    FrameLayout frameLayout;
    RelativeLayout rlMain;
    RecyclerView rvItems;
    /**
     * Filled only by the response callback, and the adapter reads it by reference; it is never
     * cleared.
     */
    List<ModelMOB> listItems;
    /**
     * Stays empty when the intent has no extras, and is then sent to the API and shown after "#"
     * as it is.
     */
    String orderID = "";

    /**
     * Starts at zero and is only ever added to, within one activity instance; the sum is taken
     * after all product rows have been appended.
     */
    int totalQty = 0;
    /**
     * Passed to PdfPrinter and handed back in onPrint, where it becomes the type on the viewer
     * intent.
     */
    private static final String PRINT_PDF = "application/pdf";
    private PdfPrinter mPdfPrinter;
    private DocumentView mDocument;
    /**
     * Built once in onCreate from the current time in milliseconds, so every export from one
     * activity instance uses the same name.
     */
    private String mFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        tvTotalMainPrice = findViewById(R.id.tvINRPrint);
        tvOrderDate = findViewById(R.id.tvOrderDatePrint);

        tvOrderId = findViewById(R.id.tvOrderNoPrint);
        tvDeaName = findViewById(R.id.tvDeaNamePrint);
        tvDisName = findViewById(R.id.tvDisNamePrint);
        tvDeaAddress = findViewById(R.id.tvDeaAddressPrint);
        tvDisAddress = findViewById(R.id.tvDisAddressPrint);
        tvDeaEmail = findViewById(R.id.tvDeaEmailPrint);
        tvDeaPhone = findViewById(R.id.tvDeaMobNoPrint);
        tvDisPhoneNo = findViewById(R.id.tvDisPhoneNoPrint);
        tvDeaGSTNo = findViewById(R.id.tvDisGSTNoPrint);
        tvAmount = findViewById(R.id.tvTotalNetAmountPrint);
        tvGST = findViewById(R.id.tvTotalGSTPrint);
        tvInvAmount = findViewById(R.id.tvGrandTotalPrint);
        frameLayout = findViewById(R.id.progressPrint);
        rlMain = findViewById(R.id.rlMain);
        fabPdf = findViewById(R.id.fabPDFPrint);
        mDocument = findViewById(R.id.dvPrint);

        tvOrderStatus = findViewById(R.id.tvOrderStatusPrint);
        rvItems = findViewById(R.id.rvItemsPrint);
        tvTotalQty = findViewById(R.id.tvTotalQtyPrint);
        tvAmountWords = findViewById(R.id.tvAmountWordsPrint);

        if (getIntent().getExtras() != null) {
            orderID = getIntent().getStringExtra("orderID");
        }

        // The adapter starts over an empty list, so the RecyclerView shows no rows until the
        // callback appends models.
        listItems = new ArrayList<>();
        adapterItemsPrint = new AdapterItemsPrint(PrintActivity.this, listItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PrintActivity.this);
        rvItems.setLayoutManager(layoutManager);
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.setNestedScrollingEnabled(true);
        rvItems.setAdapter(adapterItemsPrint);
        adapterItemsPrint.notifyDataSetChanged();

        // PdfPrinter renders mDocument and calls back on this activity, which is why the class
        // implements PrintCallback.
        mPdfPrinter = new PdfPrinter(mDocument, this);
        mFilename = "my-invoice-" + System.currentTimeMillis();
        // Starts loading; the progress overlay is shown only on the online path.
        checkInternet();

        fabPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into a folder under the external storage root, using mFilename; the file
                // reaches onPrint when it is done.
                mPdfPrinter.print(PRINT_PDF, new File(Environment.getExternalStorageDirectory().toString() + "/KOIL/"), mFilename);
                finish();
            }
        });
    }

    /**
     * Gate for loading and also the retry entry point for the dialog and both snackbars: online,
     * it shows the overlay and sends the request; offline, it shows the blocking dialog.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(PrintActivity.this)) {
            frameLayout.setVisibility(View.VISIBLE);
            getVDOList();
        } else {
            getInternetDialog();
        }
    }

    /**
     * The dialog cannot be closed by the back key or an outside touch, so tapping the layout is
     * the only way out; that tap re-runs checkInternet before dismissing, so if the device is
     * still offline a new dialog appears.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(PrintActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of 0.8 together with FLAG_DIM_BEHIND darkens the activity behind; the
        // transparent window background lets the layout's own shape show.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);

        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the Authorization header from two stored preferences joined by one space: a token
     * type "Bearer" and a token "abc" give "Bearer abc", and if both are missing the header is a
     * single space. The call runs asynchronously, and Retrofit on Android delivers the callbacks
     * on the main thread, so the views can be touched directly.
     */
    private void getVDOList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(PrintActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(PrintActivity.this, Config.PREF_ACCESS_TOKEN, "");
        final Call<JsonElement> callMOBList = apiInterface.getMOBList(authorization, orderID);
        callMOBList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("VDO RES>>>", "" + response.body());
                try {
                    // A null body, as with a non-2xx response, is parsed as an empty object, so
                    // status becomes "" and the else branch runs.
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    String status = object.optString("status");

                    // Only the exact string "1" counts as success; optString returns "" for a
                    // missing key.
                    if (status.equals("1")) {
                        frameLayout.setVisibility(View.GONE);
                        JSONObject data = object.optJSONObject("data");
                        String invoice_amount = data.optString("invoice_amount");
                        String order_date = data.optString("order_date");
                        String statusCheck = data.optString("status");
                        String net_amount = data.optString("net_amount");
                        String gst_amount = data.optString("gst_amount");
                        String name = data.optString("name");
                        String working_address_1 = data.optString("working_address_1");
                        String email = data.optString("email");
                        String username = data.optString("username");
                        // The invoice amount appears twice: with an " INR" suffix in the header
                        // and bare in the totals block.
                        tvTotalMainPrice.setText(invoice_amount + " INR");
                        tvInvAmount.setText(invoice_amount);
                        tvAmount.setText(net_amount);
                        tvGST.setText(gst_amount);
                        tvOrderStatus.setText(statusCheck);
                        tvDeaName.setText(name);
                        tvDeaAddress.setText(working_address_1);
                        tvDeaEmail.setText("Email : " + email);
                        tvDeaPhone.setText("Mobile no : " + username);
                        tvOrderId.setText("#" + orderID);
                        // This second party block is filled from values stored in preferences, not
                        // from the response.
                        tvDisName.setText(Pref.getStringValue(PrintActivity.this, Config.PREF_NAME, ""));
                        tvDisAddress.setText(Pref.getStringValue(PrintActivity.this, Config.PREF_ADDRESS_ONE, ""));
                        tvDeaGSTNo.setText("GST no : " + Pref.getStringValue(PrintActivity.this, Config.PREF_GST, ""));
                        tvDisPhoneNo.setText("Mobile no : " + Pref.getStringValue(PrintActivity.this, Config.PREF_USERNAME, ""));

                        // Parses the server's date and time and re-renders it as day, short month
                        // name, a comma and a four-digit year.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        SimpleDateFormat outputDate = new SimpleDateFormat("dd MMM,yyyy");
                        try {
                            Date d = null;
                            // A java.text.ParseException leaves d null, and the else branch below
                            // then shows the raw string.
                            try {
                                d = sdf.parse(order_date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (d != null) {
                                String formattedVDATE = outputDate.format(d);
                                tvOrderDate.setText(formattedVDATE);
                            } else {
                                // unparseable date: show it as received
                                tvOrderDate.setText(order_date);
                            }
                        } catch (android.net.ParseException e) {
                            tvOrderDate.setText(order_date);
                        }

                        // Each of the three known status strings gets its own text color; any
                        // other value keeps the color set in the layout.
                        if (statusCheck.equals("dispatched")) {
                            tvOrderStatus.setTextColor(Color.parseColor("#FF159604"));
                        } else if (statusCheck.equals("pending")) {
                            tvOrderStatus.setTextColor(Color.parseColor("#FFE99104"));
                        } else if (statusCheck.equals("cancelled")) {
                            tvOrderStatus.setTextColor(Color.parseColor("#FFF50515"));
                        }

                        // Each array element becomes one ModelMOB appended to listItems, and the
                        // adapter is notified after every append.
                        JSONArray order_products = data.optJSONArray("order_products");
                        for (int i = 0; i < order_products.length(); i++) {
                            JSONObject order_productsCount = order_products.optJSONObject(i);
                            String product_finish_name = order_productsCount.optString("product_finish_name");
                            String rate = order_productsCount.optString("rate");
                            String product_quantity = order_productsCount.optString("product_quantity");
                            String product_name = order_productsCount.optString("product_name");
                            String extra_info = order_productsCount.optString("extra_info");
                            String image_link = order_productsCount.optString("image_link");
                            String main_price = order_productsCount.optString("main_price");

                            ModelMOB model = new ModelMOB();
                            model.setProduct_finish_name(product_finish_name);
                            model.setRate(rate);
                            model.setProduct_quantity(product_quantity);
                            model.setProduct_name(product_name);
                            model.setImage_link(image_link);
                            model.setExtra_info(extra_info);
                            model.setMain_price(main_price);
                            listItems.add(model);
                            adapterItemsPrint.notifyDataSetChanged();
                        }

                        // Sums the quantities after all rows are added: quantities "2" and "3"
                        // give 5. parseInt throws NumberFormatException for a value such as "2.5"
                        // or "", and this try only catches JSONException.
                        for (int j = 0; j < listItems.size(); j++) {
                            int qty = Integer.parseInt(listItems.get(j).getProduct_quantity());
                            totalQty = totalQty + qty;
                        }
                        Log.e("TOTAL QTY>>>>", "" + totalQty);
                        tvTotalQty.setText("" + totalQty);

                        // The cast truncates toward zero, so "1499.75" becomes 1499 and the words
                        // leave out the fractional part.
                        int finalInvAmt = (int) Double.parseDouble(invoice_amount);
                        String numbersToWords = numToWords(finalInvAmt);
                        Log.e("NUMS TO WORDS>>>>", "" + numbersToWords);
                        tvAmountWords.setText(numbersToWords);


                    } else {
                        // Any status other than "1" hides the overlay and shows an indefinite
                        // snackbar whose OK action dismisses it and retries through checkInternet.
                        frameLayout.setVisibility(View.GONE);
                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                                checkInternet();
                            }
                        });
                        snackbar.show();
                        finish();
                    }
                } catch (JSONException e) {
                    // For malformed JSON the stack trace is only printed; the overlay is hidden
                    // only inside the two branches above, so here it stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                frameLayout.setVisibility(View.GONE);
                Log.e("VDO RES ERR>>>", "" + t.getMessage());
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        checkInternet();
                    }
                });
                snackbar.show();
                finish();
            }
        });


    }

    /**
     * Delegates to a new EnglishNumberToWords instance each time; the input is the truncated
     * invoice amount.
     */
    private String numToWords(int n) {
        EnglishNumberToWords nw = new EnglishNumberToWords();
        return nw.convert(n);
    }

    /**
     * Binds the appended ModelMOB rows into items_print rows, numbering them from 1.
     */
    private class AdapterItemsPrint extends RecyclerView.Adapter<AdapterItemsPrint.MyViewHolder> {
        Context context;
        List<ModelMOB> list;

        public AdapterItemsPrint(Context contexts, List<ModelMOB> lists) {
            this.context = contexts;
            this.list = lists;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_print, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AdapterItemsPrint.MyViewHolder holder, int position) {
            // The item cell shows extra_info, not product_name, and the net amount cell shows
            // rate.
            holder.tvItem.setText(list.get(position).getExtra_info());
            holder.tvUnitPrice.setText(list.get(position).getMain_price());
            holder.tvQty.setText(list.get(position).getProduct_quantity());
            holder.tvFinish.setText(list.get(position).getProduct_finish_name());
            holder.tvNetAmount.setText(list.get(position).getRate());
            // The serial number is position plus one, so the first row reads 1.
            holder.tvSrNo.setText("" + (position + 1));

            // Even positions, that is displayed rows 1, 3 and 5, get the first background color
            // and odd positions the second, which gives alternating stripes.
            if (position % 2 == 0) {
                holder.llItemBack.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                holder.llItemBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the cell views once for each inflated row, so onBindViewHolder can set text
         * without searching the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvItem, tvUnitPrice, tvQty, tvNetAmount, tvFinish, tvSrNo;
            LinearLayout llItemBack;


            public MyViewHolder(View itemView) {
                super(itemView);
                tvSrNo = itemView.findViewById(R.id.tvSrNoItemPrint);
                tvItem = itemView.findViewById(R.id.tvItemsItemPrint);
                tvFinish = itemView.findViewById(R.id.tvFinishItemPrint);
                tvUnitPrice = itemView.findViewById(R.id.tvUnitPriceItemPrint);
                tvQty = itemView.findViewById(R.id.tvQtyItemPrint);
                tvNetAmount = itemView.findViewById(R.id.tvTotalAmountItemPrint);
                llItemBack = itemView.findViewById(R.id.llItemsBackPrint);

            }
        }
    }

    @Override
    public void onPrint(String mimeType, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, "com.telsavik.koil.provider", file);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onPrintFailed(String mimeType, Throwable error) {
        Toast.makeText(this, "Got error while printing", Toast.LENGTH_LONG).show();
    }
}
