/*
 * Lets the user exchange stored reward points for a gift chosen from a server-supplied list, then
 * collect a delivery address and submit the redemption. On first view creation the gift list is
 * fetched, or a blocking no-internet dialog offers a retry. The spinner shares one list with its
 * adapter, and its selection listener copies the chosen gift's points and id into two string
 * fields. The redeem button compares those points with the stored balance before opening the
 * address dialog. The dialog's confirm button checks the fields and sends the request, which reads
 * both the fields and the dialog's views.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavik.amarhardware.R;
import com.google.gson.JsonElement;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.List;

import models.AvailableGiftModel;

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
 * Everything runs on the main thread; Retrofit's enqueue callbacks on Android also arrive there,
 * so the shared fields are read and written without locking.
 */
public class RedeemRPFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout, listeners and loaded list are built only once
     * per fragment instance.
     */
    View view;
    Spinner spnRP;
    RelativeLayout rlBtnRedeem, rlPlaceOrderDialog, rlMain;
    TextView tvBtnRedeem, tvPlaceOrderDialog, tvSpnLoad;
    EditText etStateDialog, etCityDialog, etDA1Dialog, etDA2Dialog, etPincodeDialog;
    ProgressBar pbBtnRedeem, pbPlaceOrderDialog;
    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the spinner shows once notifyDataSetChanged is called.
     */
    List<AvailableGiftModel> listGifts;
    AdapterSpinner adapterSpinner;
    /**
     * Holds only the latest place-order dialog, which the redeem response dismisses on success;
     * the no-internet dialog is a separate local variable.
     */
    Dialog dialog;

    /**
     * Both stay empty until the spinner reports a selection; an empty redeemPoints makes the
     * redeem button do nothing because parsing it fails.
     */
    String redeemPoints = "";
    String giftId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls skip this block and return the cached view, so the gift request is not
        // repeated each time the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_redeem_rp, null);
            rlBtnRedeem = view.findViewById(R.id.rlBtnRedeemRedeemPoints);
            tvBtnRedeem = view.findViewById(R.id.tvBtnRedeemRedeemPoints);
            pbBtnRedeem = view.findViewById(R.id.pbBtnRedeemRedeemPoints);
            spnRP = view.findViewById(R.id.spnRedeemPoints);
            rlMain = view.findViewById(R.id.rlMainRedeemPoints);
            tvSpnLoad = view.findViewById(R.id.tvSpnLoadRedeemPoints);

            listGifts = new ArrayList<>();
            // The layout id argument is not read by the adapter; each row is inflated inside
            // getView.
            adapterSpinner = new AdapterSpinner(getActivity(), R.layout.spinner_redeem_points, listGifts);
            spnRP.setAdapter(adapterSpinner);

            // Runs after the adapter is attached, because it clears the list and notifies the
            // adapter before loading.
            checkInternet();

            // Scales the button down while pressed (50 ms in, 125 ms out); the click listener runs
            // through the animation helper.
            PushDownAnim.setPushDownAnimTo(rlBtnRedeem).setScale(0, 0.8f)
                    .setDurationPush(50L).setDurationRelease(125L)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Connectivity is checked again here because the view may outlive the
                            // state it had when the list was loaded.
                            if (Utils.isInternetAvailable(getActivity())) {
                                // The stored reward points and the gift's points are both strings
                                // parsed as ints. Only a strictly larger gift cost is refused:
                                // with 500 stored, a 500-point gift opens the dialog and a
                                // 600-point gift shows the snackbar. With no gift loaded, or no
                                // readable points, there is nothing to redeem.
                                int totalPoints;
                                int totalRedeemPoints;
                                try {
                                    totalPoints = Integer.parseInt(Pref.getStringValue(getActivity(), Config.PREF_REWARD_POINTS, ""));
                                    totalRedeemPoints = Integer.parseInt(redeemPoints);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                if (totalRedeemPoints > totalPoints) {
                                    final Snackbar snackbar = Snackbar.make(rlMain, "Sorry, Your reward points are less then required", Snackbar.LENGTH_LONG);
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                        }
                                    });
                                    snackbar.show();
                                } else {
                                    // A new dialog is built on every accepted tap and replaces the
                                    // dialog field and the address field references.
                                    getDialogPlaceOrder();
                                }
                            } else {
                                // rlMain anchors every snackbar in this fragment, so messages
                                // appear over the main layout rather than over an open dialog.
                                final Snackbar snackbar = Snackbar.make(rlMain, R.string.internet_not_available, Snackbar.LENGTH_LONG);
                                snackbar.setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    });

            // A selection event copies the two values out of the list. Position indexes listGifts
            // directly, which is valid because the adapter counts exactly that list.
            spnRP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    redeemPoints = listGifts.get(position).getPoints();
                    giftId = listGifts.get(position).getId();
                    Log.e("POINTS>>>", "" + redeemPoints);
                    Log.e("GIFT ID>>>", "" + giftId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return view;
    }

    /**
     * Used for the first load and for each retry from the no-internet dialog. Clearing before the
     * fetch stops a retry from appending a second copy of the gifts.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            listGifts.clear();
            adapterSpinner.notifyDataSetChanged();
            getAllGifts();
        } else {
            // Nothing is loaded on this path; the spinner stays in its initial state until the
            // user retries successfully.
            getInternetDialog();
        }
    }

    /**
     * Builds the delivery-address form. Its EditTexts are stored in fields because
     * redeemPointsSend reads them after the confirm tap.
     */
    private void getDialogPlaceOrder() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside or pressing back closes the form without sending anything.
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

        // Role "4" has a stored address that pre-fills the delivery fields
        if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("4")) {

            // Each stored value is written only when it is non-empty, so fields without a saved
            // value keep whatever the layout gives them.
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

        // Uses the same press animation as the redeem button.
        PushDownAnim.setPushDownAnimTo(rlPlaceOrderDialog).setScale(0, 0.8f)
                .setDurationPush(50L).setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isInternetAvailable(getActivity())) {
                            // Fields are checked in form order and only the first empty one is
                            // flagged per tap. The test is exact equality with "", so a field
                            // holding only spaces passes.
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
                                // Reached only when online and all five fields are non-empty.
                                redeemPointsSend();
                            }
                        } else {
                            // The dialog stays open with its input, so the user can tap again once
                            // connected.
                            Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        dialog.show();
    }

    /**
     * Shows a full-screen prompt that can't be cancelled by back or an outside touch, so tapping
     * its layout is the only way out.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dims the screen behind to 80% and makes the window background transparent so only the
        // layout's own shape is visible.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);

        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs before this dialog is dismissed; if still offline, checkInternet
                // opens a fresh dialog first, so a prompt stays on screen.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Spinner adapter over the shared gift list; each row shows the gift's points followed by its
     * name in parentheses.
     */
    private class AdapterSpinner extends BaseAdapter {

        Context context;
        List<AvailableGiftModel> list;

        public AdapterSpinner(Context context, int activity, List<AvailableGiftModel> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reads the live list, so the count follows clears and additions as soon as the
            // adapter is notified.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so id and position in the selection callback are the
            // same number.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for every call and convertView is not reused. The same view
            // serves both the closed spinner and its drop-down list.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.spinner_redeem_points, null);
            TextView tvPoints = view.findViewById(R.id.tvPointsRedeemPointsSpinner);
            TextView tvNames = view.findViewById(R.id.tvNamesRedeemPointsSpinner);
            tvPoints.setText(list.get(position).getPoints());
            // For a gift with points "500" and name "Drill" the row reads "500" and "(Drill)".
            tvNames.setText("("+list.get(position).getName()+")");
            return view;
        }
    }

    /**
     * Sends the redemption for the selected gift with the address typed in the dialog. The button
     * label is swapped for a progress bar until a reply arrives.
     */
    private void redeemPointsSend(){
        tvPlaceOrderDialog.setVisibility(View.GONE);
        pbPlaceOrderDialog.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The auth header is the token type and access token joined by one space; with "Bearer"
        // and "abc" it is "Bearer abc".
        String authToken = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "")+" "+ Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // Arguments are user id, stored total points, gift points, gift id, then address lines one
        // and two, state, city and pincode; state comes before city here, unlike the form order.
        Call<JsonElement> callRPSend = apiInterface.getRedeemPoints(authToken, Pref.getStringValue(getActivity(), Config.PREF_ID, ""),
                Pref.getStringValue(getActivity(), Config.PREF_REWARD_POINTS, ""), redeemPoints, giftId, etDA1Dialog.getText().toString(),
                etDA2Dialog.getText().toString(), etStateDialog.getText().toString(), etCityDialog.getText().toString(),
                etPincodeDialog.getText().toString());
        callRPSend.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("RP RES>>>>", ""+response.body());
                try {
                    // An error response has no body; it takes the error branch
                    JSONObject jsonObject = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    // Only a status of exactly "1" counts as success; optString returns "" for a
                    // missing key, which falls to the error branch.
                    if (jsonObject.optString("status").equals("1")) {

                        tvPlaceOrderDialog.setVisibility(View.VISIBLE);
                        pbPlaceOrderDialog.setVisibility(View.GONE);
                        // The dialog closes only on success; on error it stays open with its input
                        // so the user can resend.
                        dialog.dismiss();

                        Toast.makeText(getActivity(), "Redeemed Points Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        tvPlaceOrderDialog.setVisibility(View.VISIBLE);
                        pbPlaceOrderDialog.setVisibility(View.GONE);
                        // An indefinite snackbar stays until its OK action is tapped.
                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network or conversion failures restore the button so the dialog can be used again.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                tvPlaceOrderDialog.setVisibility(View.VISIBLE);
                pbPlaceOrderDialog.setVisibility(View.GONE);

                Log.e("RP RES ERR>>>>", ""+t.getMessage());
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Loads the gift list into the spinner, showing a text label in its place while loading and
     * when nothing can be shown.
     */
    private void getAllGifts(){
        spnRP.setVisibility(View.GONE);
        tvSpnLoad.setVisibility(View.VISIBLE);
        tvSpnLoad.setText("Loading...");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Builds the same auth header as the redeem request.
        String authToken = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "")+" "+ Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callAGList = apiInterface.getAGList(authToken);
        callAGList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("AG RES>>>", ""+response.body());
                try {
                    // An error response has no body; it takes the non-"1" branch
                    JSONObject jsonObject = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (jsonObject.optString("status").equals("1")) {
                        // Each entry is read with opt getters, so a missing id, name, points or
                        // image link becomes an empty string rather than an error.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            String id = object.optString("id");
                            String name = object.optString("name");
                            String points = object.optString("points");
                            String image_link = object.optString("image_link");

                            AvailableGiftModel model = new AvailableGiftModel();
                            model.setId(id);
                            model.setName(name);
                            model.setPoints(points);
                            model.setImage_link(image_link);
                            listGifts.add(model);
                            // Notifying inside the loop refreshes the spinner once per gift; the
                            // result is the same as notifying once after the loop.
                            adapterSpinner.notifyDataSetChanged();
                        }

                        // A successful reply with an empty data array shows "Nothing Available..."
                        // and no snackbar.
                        if (listGifts.size() == 0) {
                            spnRP.setVisibility(View.GONE);
                            tvSpnLoad.setVisibility(View.VISIBLE);
                            tvSpnLoad.setText("Nothing Available...");
                        } else {
                            spnRP.setVisibility(View.VISIBLE);
                            tvSpnLoad.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-"1" status shows the same label as an empty list, plus a snackbar
                        // that waits for OK.
                        spnRP.setVisibility(View.GONE);
                        tvSpnLoad.setVisibility(View.VISIBLE);
                        tvSpnLoad.setText("Nothing Available...");
                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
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
                // A failed request leaves the list as checkInternet cleared it, so the spinner
                // stays hidden behind the label.
                spnRP.setVisibility(View.GONE);
                tvSpnLoad.setVisibility(View.VISIBLE);
                tvSpnLoad.setText("Nothing Available...");
                Log.e("AG RES ERR>>>", ""+t.getMessage());
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }
}
