/*
 * Shows a paged list of the signed-in user's dispatched orders, with an optional dealer-name and
 * date filter. Each resume, each filter choice and each retry goes through checkInternet, which
 * resets the paging state and the list and then calls getDispatchedList. That request's reply
 * appends matching rows and records the server's page numbers. The scroll listener uses those
 * numbers to ask for the next page once the user reaches the bottom. The filter dialog and the
 * reply handler share dealerNameDialog and filterdateDialog, and both compare dates as "dd MMM
 * yyyy" text.
 */
package fragments;

import adapters.AdapterDealerOrders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.telsavik.amarhardware.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import models.OrderModel;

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

public class DispatchedFragmentDO extends Fragment {

    View view;
    RecyclerView rvDispatched;
    List<OrderModel> list;
    AdapterDealerOrders adapterDealerOrders;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    ImageView ivFilter;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    EditText etDateDialog;
    /**
     * Holds the date last picked in the filter dialog and also seeds the picker, so it reopens on
     * that date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * The most recent request; each call to getDispatchedList replaces it, which lets the
     * callbacks tell a current reply from a stale one.
     */
    Call<JsonElement> callDispatchedList;
    /**
     * total_pages and pageCheck come from the last reply's pagination, and currentPage is the page
     * last requested; the scroll listener only asks for more while currentPage equals pageCheck,
     * meaning the previous request has been answered.
     */
    int total_pages = 1, currentPage = 1, pageCheck = 1;
    /**
     * An empty string means that filter is off; formattedVDATE holds the reformatted date of the
     * row being parsed.
     */
    String dealerNameDialog = "", filterdateDialog = "", formattedVDATE = "";
    DatePickerDialog.OnDateSetListener dateDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept, so a later onCreateView returns the same view with
        // its list, adapter and listeners intact instead of rebuilding them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dispatched_do, null);
            rvDispatched = view.findViewById(R.id.rvDispatchedDO);
            rlMain = view.findViewById(R.id.rlMainDispatchedDO);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewDispatchedDO);
            llNothing = view.findViewById(R.id.llNothingDispatchedDO);
            ivFilter = view.findViewById(R.id.ivFilterDispatchedDO);
            nestedScrollView = view.findViewById(R.id.nsvDispatchedDO);
            pbLoading = view.findViewById(R.id.pbLoadingDispatchedDO);

            list = new ArrayList<>();
            adapterDealerOrders = new AdapterDealerOrders(getActivity(), list, "dispatched");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvDispatched.setLayoutManager(layoutManager);
            rvDispatched.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off because the outer NestedScrollView does the scrolling, and
            // its bottom is what triggers paging.
            rvDispatched.setNestedScrollingEnabled(false);
            rvDispatched.setAdapter(adapterDealerOrders);
            adapterDealerOrders.notifyDataSetChanged();

            // The picked date is written into myCalendar and then into the dialog's date field
            // through updateLabel.
            dateDialog = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };

            ivFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFilterDialog();
                }
            });

            // Load the next page once the scroll view reaches its bottom
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    // diff is zero when the last child's bottom meets the visible bottom, for
                    // example a 2000 px child, an 800 px view and scrollY 1200 give 2000 - (800 +
                    // 1200) = 0.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");

                        try {
                            Log.e("CURRENT PAGE 111>>>>", "" + currentPage);
                            Log.e("PAGE CHECK 111>>>>", "" + pageCheck);
                            // Guards against repeated requests: after page 1 loads, pageCheck is
                            // 1, so the first bottom hit moves currentPage to 2; further scroll
                            // events see 2 != 1 and do nothing until the reply sets pageCheck to
                            // 2.
                            if (currentPage == pageCheck) {
                                currentPage = currentPage + 1;
                                // With total_pages 3, currentPage 4 skips the request and hides
                                // the spinner; currentPage stays one past the end, so later
                                // scrolls also do nothing.
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getDispatchedList();
                                } else {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from page 1 every time the fragment resumes, keeping whatever
        // filter is still set.
        checkInternet();
    }

    private void updateLabel() {

        // This is the same pattern and locale used for order dates in the reply, so
        // filterdateDialog can be matched against formattedVDATE by plain string equality.
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDateDialog.setText(sdf.format(myCalendar.getTime()));
        // The filter value is read back from the field, so it holds exactly the text shown to the
        // user.
        filterdateDialog = etDateDialog.getText().toString();
    }

    private void getFilterDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_filter_do);
        final Spinner spnOrderStatus = dialog.findViewById(R.id.spnOrderStatusDOFilter);
        final Spinner spnDealerName = dialog.findViewById(R.id.spDealerNameDOFilter);
        // etDateDialog is a field because updateLabel, called from the date listener, writes into
        // whichever dialog is currently open.
        etDateDialog = dialog.findViewById(R.id.etDateItemDOFilter);
        ImageView ivDate = dialog.findViewById(R.id.ivDateItemDOFilter);
        Button btnClear = dialog.findViewById(R.id.btnClearItemDOFilter);
        Button btnFilter = dialog.findViewById(R.id.btnFilterItemDOFilter);

        // Reopening the dialog shows the date filter still in effect.
        if(!filterdateDialog.equals("")) {
            etDateDialog.setText(filterdateDialog);
        }
        // Only one status is offered and the spinner is disabled, so it just displays which list
        // this is.
        String[] type = {"Dispatched"};
        final ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_filter_order, type);
        spnOrderStatus.setAdapter(adapter);
        spnOrderStatus.setEnabled(false);

        // Distinct dealer names of the loaded orders
        List<String> listDealerName = new ArrayList<>();
        listDealerName.clear();
        // Dealer names come only from orders already loaded, so a dealer whose orders sit on pages
        // not yet fetched is not offered. The names are kept in first-seen order without
        // duplicates.
        for (int i = 0; i < list.size(); i++) {
            if (!listDealerName.contains(list.get(i).getName())) {
                listDealerName.add(list.get(i).getName());
            }
        }
        ArrayAdapter adapterName = new ArrayAdapter(getActivity(), R.layout.item_spinner_filter_order, listDealerName);
        spnDealerName.setAdapter(adapterName);

        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateDialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spnDealerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Whatever the spinner reports as selected becomes the dealer filter, which is
                // used only when the Filter button reloads the list.
                dealerNameDialog = spnDealerName.getSelectedItem().toString();
                Log.e("DEALER NAME>>>", "" + dealerNameDialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both filters are emptied before the reload, so the reply handler takes its
                // no-filter branch and keeps every dispatched row.
                filterdateDialog = "";
                dealerNameDialog = "";
                checkInternet();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The filter values were already stored by the spinner and date listeners; this
                // only triggers a fresh load from page 1.
                checkInternet();
            }
        });

        dialog.show();
    }

    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            // Resetting all three counters to 1 puts the scroll guard back in its starting state,
            // where currentPage equals pageCheck.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapterDealerOrders.notifyDataSetChanged();
            // The filter icon and the list are hidden and the shimmer shown until the reply
            // arrives, so the user cannot open the filter mid-load.
            ivFilter.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            getDispatchedList();
        } else {
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        // The dialog cannot be cancelled or closed by touching outside it, so tapping its layout
        // is the only way out. That tap runs checkInternet again, which opens a new dialog if the
        // device is still offline.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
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

    private void getDispatchedList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The header value is the stored token type, a space, then the stored access token.
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // currentPage is sent with each request, so the paging counters decide which page the
        // server returns.
        callDispatchedList = apiInterface.getMyOrderList(authorization, Pref.getStringValue(getActivity(),
                Config.PREF_ID, ""), "1", "10", currentPage, "dispatched");
        callDispatchedList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A reply to a call made before the list was reset is left out.
                if (call != callDispatchedList) {
                    return;
                }
                Log.e("DIS RES>>>>", "" + response.body() + "");

                JSONObject head;
                try {
                    // A null body is parsed as an empty object, so status is "" and the else
                    // branch shows the empty view.
                    head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    String status = head.optString("status");

                    if (status.equals("1")) {

                        JSONObject data = head.optJSONObject("data");
                        JSONArray order_list = data.optJSONArray("order_list");
                        for (int i = 0; i < order_list.length(); i++) {

                            JSONObject order_listCount = order_list.optJSONObject(i);
                            String order_id = order_listCount.optString("order_id");
                            String invoice_amount = order_listCount.optString("invoice_amount");
                            String order_date = order_listCount.optString("order_date");
                            String statusCheck = order_listCount.optString("status");
                            String name = order_listCount.optString("name");

                            // Rows whose status is not exactly "dispatched" are skipped, even
                            // though the request already names that status.
                            if (statusCheck.equals("dispatched")) {
                                OrderModel model = new OrderModel();
                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);

                                //DATE FORMAT
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                SimpleDateFormat outputDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                Date d = null;
                                // formattedVDATE is cleared for every row, so when a date fails to
                                // parse, the previous row's date is not compared against the date
                                // filter.
                                formattedVDATE = "";
                                try {
                                    d = sdf.parse(order_date);
                                } catch (java.text.ParseException e) {
                                    e.printStackTrace();
                                }
                                if (d != null) {
                                    try {
                                        formattedVDATE = outputDate.format(d);
                                        model.setOrder_date(formattedVDATE);
                                    } catch (ParseException e) {
                                        // the order date stays unset
                                    }
                                }

                                // A row is added in exactly three cases: only a dealer filter is
                                // set and the name matches; both filters are set and both the date
                                // and the name match; or neither filter is set. Each case adds at
                                // most once per row, because the three conditions cannot hold
                                // together.
                                if(!dealerNameDialog.equals("") && filterdateDialog.equals("") && dealerNameDialog.equals(name)) {
                                    Log.e("FILTER>>>>", "dealerName");
                                    list.add(model);
                                    // Each row is announced as a single insertion at the end of
                                    // the list, so rows from earlier pages stay in place.
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }

                                if(!dealerNameDialog.equals("") && !filterdateDialog.equals("") && filterdateDialog.equals(formattedVDATE) && dealerNameDialog.equals(name)) {
                                    Log.e("FILTER>>>>", "date N dealerName");
                                    list.add(model);
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }

                                if(dealerNameDialog.equals("") && filterdateDialog.equals("")) {
                                    Log.e("FILTER>>>>", "noFilter");
                                    list.add(model);
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }

                            }
                        }

                        JSONObject pagination = data.optJSONObject("pagination");
                        // These values feed the scroll guard. Setting pageCheck to the server's
                        // page is what lets the next scroll to the bottom request another page.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");
                        // With no row shown there is nothing to scroll, so a filter that matches
                        // nothing on this page asks for the next page at once.
                        if (list.size() == 0 && currentPage < total_pages) {
                            currentPage++;
                            getDispatchedList();
                            return;
                        }

                        // The empty view is decided only once the last page is in. Before that, an
                        // empty list has already moved on to the next page above.
                        if(currentPage >= total_pages) {
                            if (list.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                            } else {
                                llNothing.setVisibility(View.GONE);
                            }
                        }

                        if (list.size() == 0) {
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }

                        // The load is finished, so the filter icon returns and both loading
                        // indicators are cleared.
                        ivFilter.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                    } else {
                        // A status other than "1" is treated as no data: the filter icon stays
                        // hidden and the empty view shows.
                        ivFilter.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        llNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures of superseded calls are ignored for the same reason as stale replies.
                if (call != callDispatchedList) {
                    return;
                }
                Log.e("DIS RES ERR>>>>", "" + t.getMessage());
                ivFilter.setVisibility(View.GONE);
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                // The message stays until dismissed, and its OK action reloads from page 1 through
                // checkInternet rather than retrying only the failed page.
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }
}
