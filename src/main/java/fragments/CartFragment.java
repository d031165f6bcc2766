/*
 * Shows the cart rows kept in a local database, their totals and an order button, and sends the
 * whole cart to the server as one order. onCreateView builds the list and registers a change
 * listener on the adapter; each change stores the row count, tells the host activity, and either
 * zeroes the totals and disables the button or recomputes the totals from the database. Placing an
 * order goes through a confirmation dialog to makePlaceOrderAPI, which builds a JSON body from
 * preferences, the total fields and fresh database rows, and then to getPlaceOrderAPI, which posts
 * it. A successful answer empties the database and the screen and opens the order-placed screen.
 * The host activity must implement onCartEventListener; it is set in onAttach and cleared in
 * onDetach.
 */
package fragments;

import adapters.AdapterCart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavik.amarhardware.OrderPlacedActivity;
import com.telsavik.amarhardware.R;
import com.google.gson.JsonElement;
import com.thekhaeng.pushdownanim.PushDownAnim;

import databases.DataBaseAccessCart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.CartModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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
import utils.onCartEventListener;

public class CartFragment extends Fragment {
    View view;
    RecyclerView rvCart;
    DataBaseAccessCart dbCart;
    List<CartModel> listCart;
    Button btnPlaceOrder;
    AdapterCart adapterCart;
    /**
     * Host activity, set in onAttach and null after onDetach, which is why the change listener
     * checks it before calling.
     */
    onCartEventListener onCartEventListener;
    TextView tvAmount, tvGST, tvInvAmount, tvTotalItems;
    /**
     * Net amount, GST and invoice totals, either as last computed by setAmounts or reset to zero.
     * makePlaceOrderAPI sends these fields as they stand and does not recompute them.
     */
    double amount = 0, gst = 0, invAmount = 0;
    Dialog dialog;
    EditText etDA1Dialog, etDA2Dialog, etCityDialog, etStateDialog, etPincodeDialog;
    TextView tvPlaceOrderDialog;
    ProgressBar pbPlaceOrderDialog;
    RelativeLayout rlPlaceOrderDialog;
    /**
     * Overlay made visible while an order request is running and hidden again by the response and
     * failure handlers.
     */
    FrameLayout frameLayout;
    /**
     * Name and mobile read from a successful order answer and passed to the order-placed screen as
     * disName and disNumber. optString yields an empty string for a missing key, so they never
     * become null.
     */
    String nameDis = "", mobileDis = "";
    /**
     * Kept in a field so that a later onCreateView, which reuses the cached view, can register the
     * same listener again and call it directly.
     */
    AdapterCart.onValueChangeListener valueChangeListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached, so later calls return the same hierarchy. A later call
        // reloads the cart from the database and hands the adapter this fragment's listener again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cart, null);
            rvCart = view.findViewById(R.id.rvCart);
            btnPlaceOrder = view.findViewById(R.id.btnPlaceOrderCart);
            tvAmount = view.findViewById(R.id.tvAmountCart);
            tvGST = view.findViewById(R.id.tvGSTCart);
            tvInvAmount = view.findViewById(R.id.tvInvAmountCart);
            tvTotalItems = view.findViewById(R.id.tvTotalItemsCart);
            frameLayout = view.findViewById(R.id.frameCart);

            listCart = new ArrayList<>();
            dbCart = new DataBaseAccessCart(getActivity());
            // This list object is the one handed to the adapter below, so later refreshes clear
            // and refill it in place rather than replacing it.
            listCart = dbCart.getCartData();

            adapterCart = new AdapterCart(getActivity(), listCart);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCart.setLayoutManager(layoutManager);
            rvCart.setItemAnimator(new DefaultItemAnimator());
            rvCart.setNestedScrollingEnabled(false);
            rvCart.setAdapter(adapterCart);
            adapterCart.notifyDataSetChanged();

            getTotalItemsCount(listCart);
            frameLayout.setVisibility(View.GONE);

            // The button shrinks to 0.8 of its size over 50 ms when pressed and returns over 125
            // ms; a click only opens the confirmation dialog and sends nothing yet.
            PushDownAnim.setPushDownAnimTo(btnPlaceOrder)
                    .setScale(PushDownAnim.MODE_SCALE, 0.8f)
                    .setDurationPush(50).setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDialogConfirmOrder();
                        }
                    });

            // An empty cart at first load shows zero totals and a greyed, disabled order button,
            // the same state the listener sets when the cart becomes empty.
            if (listCart.size() == 0) {
                tvAmount.setText("Rs 0.0");
                tvGST.setText("Rs 0.0");
                tvInvAmount.setText("Rs 0.0");
                amount = 0;
                gst = 0;
                invAmount = 0;
                btnPlaceOrder.setBackgroundColor(Color.parseColor("#EEEEEE"));
                btnPlaceOrder.setEnabled(false);
            }

            // Runs on every cart change the adapter reports. The list it receives decides the
            // button state and the item label, but setAmounts reads the rows from the database.
            adapterCart.setOnValueChangeListener(valueChangeListener = new AdapterCart.onValueChangeListener() {
                @Override
                public void onValueChange(String changed, List<CartModel> listCartSize) {
                    // The row count is stored as text, so a cart of three rows stores "3", before
                    // the host activity is told through cartchangeEvent.
                    Pref.setStringValue(getActivity(), Config.PREF_CART_SIZE, listCartSize.size() + "");
                    if (onCartEventListener != null) {
                        onCartEventListener.cartchangeEvent();
                    }
                    if (listCartSize.size() == 0) {
                        tvAmount.setText("Rs 0.0");
                        tvGST.setText("Rs 0.0");
                        tvInvAmount.setText("Rs 0.0");
                        amount = 0;
                        gst = 0;
                        invAmount = 0;
                        btnPlaceOrder.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        btnPlaceOrder.setEnabled(false);
                    }
                    // A non-empty cart gets the dark button colour and re-enables it, then
                    // setAmounts recomputes all three totals from the database rows.
                    if (listCartSize.size() > 0) {
                        btnPlaceOrder.setBackgroundColor(Color.parseColor("#373435"));
                        btnPlaceOrder.setEnabled(true);
                        setAmounts();
                    }
                    getTotalItemsCount(listCartSize);
                }
            });

        } else {
            // Back from the back stack: the cart may have changed meanwhile, so its rows are read
            // again and reported like any other change, which refreshes the totals.
            listCart.clear();
            listCart.addAll(dbCart.getCartData());
            adapterCart.notifyDataSetChanged();
            adapterCart.setOnValueChangeListener(valueChangeListener);
            valueChangeListener.onValueChange("yes", listCart);
        }
        return view;
    }

    /**
     * NO only closes the dialog; YES closes it and calls makePlaceOrderAPI directly, so the order
     * is sent with the stored address preferences.
     */
    private void getDialogConfirmOrder() {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("Confirm Order");
        ad.setMessage("Are you sure?");
        ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                makePlaceOrderAPI();
            }
        });
        ad.create();
        ad.show();
    }

    /**
     * Counts rows, not quantities: 0 rows gives "0 ITEMS", 1 gives "1 ITEM", and 4 gives "4
     * ITEMS". The three checks cannot overlap, so exactly one label is set.
     */
    private void getTotalItemsCount(List<CartModel> listCartCount) {
        if (listCartCount.size() == 0) {
            tvTotalItems.setText("0 ITEMS");
        }
        if (listCartCount.size() == 1) {
            tvTotalItems.setText("1 ITEM");
        }
        if (listCartCount.size() > 1) {
            tvTotalItems.setText(listCartCount.size() + " ITEMS");
        }
    }

    private void getDialogPlaceOrder() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_place_order);

        etDA1Dialog = dialog.findViewById(R.id.etDA1DialogPO);
        etDA2Dialog = dialog.findViewById(R.id.etDA2DialogPO);
        etCityDialog = dialog.findViewById(R.id.etDCDialogPO);
        etStateDialog = dialog.findViewById(R.id.etDSDialogPO);
        etPincodeDialog = dialog.findViewById(R.id.etDPDialogPO);
        tvPlaceOrderDialog = dialog.findViewById(R.id.tvBtnConfirmPO);
        pbPlaceOrderDialog = dialog.findViewById(R.id.pbBtnConfirmPO);
        rlPlaceOrderDialog = dialog.findViewById(R.id.rlBtnConfirmPO);

        if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("3")) {
            if (!Pref.getStringValue(getActivity(), Config.PREF_W_ADDRESS_ONE, "").equals("")) {
                etDA1Dialog.setText(Pref.getStringValue(getActivity(), Config.PREF_W_ADDRESS_ONE, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_W_ADDRESS_TWO, "").equals("")) {
                etDA2Dialog.setText(Pref.getStringValue(getActivity(), Config.PREF_W_ADDRESS_TWO, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_W_CITY, "").equals("")) {
                etCityDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_W_CITY, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_W_STATE, "").equals("")) {
                etStateDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_W_STATE, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_W_PINCODE, "").equals("")) {
                etPincodeDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_W_PINCODE, ""));
            }
        }
        if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("2")) {
            if (!Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_ONE, "").equals("")) {
                etDA1Dialog.setText(Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_ONE, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_TWO, "").equals("")) {
                etDA2Dialog.setText(Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_TWO, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_CITY, "").equals("")) {
                etCityDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_CITY, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_STATE, "").equals("")) {
                etStateDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_STATE, ""));
            }
            if (!Pref.getStringValue(getActivity(), Config.PREF_PINCODE, "").equals("")) {
                etPincodeDialog.setText(Pref.getStringValue(getActivity(), Config.PREF_PINCODE, ""));
            }
        }

        PushDownAnim.setPushDownAnimTo(rlPlaceOrderDialog)
                .setScale(PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetAvailable(getActivity())) {
                            if (etDA1Dialog.getText().toString().equals("")) {
                                etDA1Dialog.setError("Invalid Entry!");
                            } else if (etDA2Dialog.getText().toString().equals("")) {
                                etDA2Dialog.setError("Invalid Entry!");
                            } else if (etCityDialog.getText().toString().equals("")) {
                                etCityDialog.setError("Invalid Entry!");
                            } else if (etStateDialog.getText().toString().equals("")) {
                                etStateDialog.setError("Invalid Entry!");
                            } else if (etPincodeDialog.getText().toString().equals("")) {
                                etPincodeDialog.setError("Invalid Entry!");
                            } else {
                                tvPlaceOrderDialog.setVisibility(View.GONE);
                                pbPlaceOrderDialog.setVisibility(View.VISIBLE);
                                makePlaceOrderAPI();
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        dialog.show();
    }

    /**
     * Reads the cart again from the database, so the products sent match the stored rows even if
     * the on-screen list differs. It builds the order JSON and hands it to getPlaceOrderAPI.
     */
    private void makePlaceOrderAPI() {
        frameLayout.setVisibility(View.VISIBLE);
        List<CartModel> listCartCheck = new ArrayList<>();
        listCartCheck = dbCart.getCartData();

        try {
            JSONObject head = new JSONObject();
            head.put("order_from_user_id", Pref.getStringValue(getActivity(), Config.PREF_ID, ""));

            // Role "3" sends to user "0" when the exclusive-dealer flag is "1" and otherwise to
            // the stored PREF_DEA_DIS_ID; role "2" always sends to "0". Any other role sends no
            // order_to_user_id at all.
            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("3")) {
                if (Pref.getStringValue(getActivity(), Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                    head.put("order_to_user_id", "0");
                } else {
                    head.put("order_to_user_id", Pref.getStringValue(getActivity(), Config.PREF_DEA_DIS_ID, ""));
                }
            }

            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("2")) {
                head.put("order_to_user_id", "0");
            }

            // Role "3" is labelled dealer and role "2" distributor; other roles leave user_type
            // out of the body.
            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("3")) {
                head.put("user_type", "dealer");
            } else if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("2")) {
                head.put("user_type", "distributor");
            }

            // The address fields always come from the PREF_ADDRESS_ONE to PREF_PINCODE keys
            // whatever the role, and the mobile number comes from the stored username.
            head.put("working_address_1", Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_ONE, ""));
            head.put("working_address_2", Pref.getStringValue(getActivity(), Config.PREF_ADDRESS_TWO, ""));
            head.put("working_city", Pref.getStringValue(getActivity(), Config.PREF_CITY, ""));
            head.put("working_state", Pref.getStringValue(getActivity(), Config.PREF_STATE, ""));
            head.put("working_pincode", Pref.getStringValue(getActivity(), Config.PREF_PINCODE, ""));
            head.put("mobile_number", Pref.getStringValue(getActivity(), Config.PREF_USERNAME, ""));
            // These are the field values from the last setAmounts run or reset; for example, after
            // one row priced 200 at 18 percent GST they are 200, 36 and 236.
            head.put("net_amount", amount);
            head.put("gst_amount", gst);
            head.put("invoice_amount", invAmount);
            // hh with aa gives a 12-hour clock with an AM/PM marker, formatted in the device's
            // default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
            String orderDateSend = simpleDateFormat.format(new Date());
            head.put("order_date", orderDateSend);

            // Each cart row becomes one product entry; rate carries the row's total price, not a
            // unit price.
            JSONArray order_product = new JSONArray();
            for (int i = 0; i < listCartCheck.size(); i++) {
                JSONObject order_productCount = new JSONObject();
                order_productCount.put("product_id", listCartCheck.get(i).getpId());
                order_productCount.put("product_quantity", listCartCheck.get(i).getpQty());
                order_productCount.put("product_finish_name", listCartCheck.get(i).getpFinish());
                order_productCount.put("gst", listCartCheck.get(i).getGst());
                order_productCount.put("rate", listCartCheck.get(i).getpTotalPrice());
                order_product.put(order_productCount);
            }
            head.put("order_product", order_product);
            Log.e("JSON PLACE>>>>", head.toString());
            getPlaceOrderAPI(head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order JSON with a header built from the stored token type and access token, joined
     * by one space, and handles the answer asynchronously.
     */
    private void getPlaceOrderAPI(JSONObject head) {
        RequestBody orderAddBody = RequestBody.create(MediaType.parse("application/json"), head.toString());
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callAddOrder = apiInterface.getAddOrder(authorization, orderAddBody);
        // The user may have left the cart when the answer comes, so toasts, the confirmation
        // screen and the stored size use the application's context, not the fragment's activity.
        final Context context = getActivity().getApplicationContext();
        callAddOrder.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("AO RES>>>", "" + String.valueOf(response.body()));
                // HTTP error responses carry no body
                if (response.body() == null) {
                    frameLayout.setVisibility(View.GONE);
                    Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject head = new JSONObject(response.body().toString());
                    // Only a status of "1" counts as success; any other value, or a missing
                    // status, which optString turns into an empty string, takes the error branch.
                    if (head.optString("status").equals("1")) {
                        JSONObject order_details = head.optJSONObject("data").optJSONObject("order_details");
                        String order_id = order_details.optString("order_id");
                        String invoice_amount = order_details.optString("invoice_amount");

                        try {
                            nameDis = order_details.optString("name");
                            mobileDis = order_details.optString("mobile");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        frameLayout.setVisibility(View.GONE);
                        // On success the database rows, the shared list, the totals and the item
                        // label are all cleared, and the button is disabled, so the screen matches
                        // an empty cart.
                        dbCart.deleteAllCart();
                        // Cleared in place because this object was handed to AdapterCart;
                        // notifyDataSetChanged then redraws the now empty list.
                        listCart.clear();
                        adapterCart.notifyDataSetChanged();
                        tvAmount.setText("Rs 0.0");
                        tvGST.setText("Rs 0.0");
                        tvInvAmount.setText("Rs 0.0");
                        amount = 0;
                        gst = 0;
                        invAmount = 0;
                        getTotalItemsCount(listCart);
                        btnPlaceOrder.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        btnPlaceOrder.setEnabled(false);

                        Intent intent = new Intent(context, OrderPlacedActivity.class);
                        intent.putExtra("orderId", order_id);
                        intent.putExtra("totalAmount", invoice_amount);
                        intent.putExtra("disName", nameDis);
                        intent.putExtra("disNumber", mobileDis);
                        // NEW_TASK is set because the activity is started from the application
                        // context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        dbCart.deleteAllCart();
                        // Resets the same stored cart size that the change listener writes, so it
                        // reads "0" to match the emptied database.
                        Pref.setStringValue(context, Config.PREF_CART_SIZE, "0");
                    } else {
                        // A well-formed answer with a non-success status hides the overlay and
                        // shows a retry message; the cart is left intact, so the order can be sent
                        // again.
                        frameLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called when no HTTP answer was received; the overlay is hidden and the cart and
            // totals stay as they were.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("AO RES ERR>>>", "" + t.getMessage());
                frameLayout.setVisibility(View.GONE);
                Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the totals from the database: each row adds its total price to amount and price
     * times gst divided by 100.0 to gst. For rows of 200 at 18 and 100 at 5, amount is 300, gst is
     * 36 plus 5, that is 41, and the invoice amount is 341.
     */
    private void setAmounts() {
        List<CartModel> listCheck = new ArrayList<>();
        listCheck = dbCart.getCartData();
        amount = 0;
        invAmount = 0;
        gst = 0;
        for (int i = 0; i < listCheck.size(); i++) {
            amount += listCheck.get(i).getpTotalPrice();
            Log.e("GST1111>>>", "" + listCheck.get(i).getGst());
            // Dividing by 100.0 keeps the fraction, so a rate of 18 gives 0.18 rather than the 0
            // that whole-number division would give.
            double gstDivide = (listCheck.get(i).getGst()) / 100.0;
            Log.e("DIV>>>", "" + gstDivide);
            double gstMul = listCheck.get(i).getpTotalPrice() * gstDivide;
            Log.e("MUL>>>", "" + gstMul);
            gst += gstMul;
            Log.e("GST>>>", "" + gst);
        }

        tvAmount.setText("Rs " + Utils.decimalFormater(amount));
        tvGST.setText("Rs " + Utils.decimalFormater(gst));
        // The invoice total is derived only after the loop, from the summed net and GST values,
        // and then shown with the same formatter.
        invAmount = amount + gst;
        tvInvAmount.setText("Rs " + Utils.decimalFormater(invAmount));
    }

    /**
     * Fails with a ClassCastException when the host does not implement onCartEventListener, so the
     * fragment cannot be attached to another activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onCartEventListener = (utils.onCartEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement onSomeEventListener");
        }
    }

    /**
     * Dropping the reference stops cart changes from reaching an activity the fragment has left.
     */
    @Override
    public void onDetach() {
        onCartEventListener = null;
        super.onDetach();
    }
}
