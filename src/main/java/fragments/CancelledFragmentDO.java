/*
 * Shows the cancelled orders of the signed-in user as a list that is paged from the server, with a
 * dialog that filters by dealer name and date. onResume calls checkInternet, which resets the
 * paging counters and the list, shows the shimmer placeholder and calls getCancelledList. That
 * method's callback adds the matching rows and updates the paging state, and it may ask for the
 * next page by itself. Scrolling to the bottom asks for the next page, but only once the previous
 * page has been answered. The filter values are shared fields: the dialog writes them and the
 * callback reads them, and filtering is done on each page as it arrives.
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

public class CancelledFragmentDO extends Fragment {
    /**
     * Kept across onCreateView calls, so the widgets and listeners are set up only the first time
     * and the same view is returned afterwards.
     */
    View view;
    RecyclerView rvCancelled;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    ImageView ivFilter;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;

    /**
     * Backing list handed to the adapter. checkInternet clears it and the response callback
     * appends to it, so the adapter is notified after every change.
     */
    List<OrderModel> list;
    AdapterDealerOrders adapterDealerOrders;

    /**
     * Writes the picked date into myCalendar and then, through updateLabel, into the date field of
     * the open filter dialog.
     */
    DatePickerDialog.OnDateSetListener dateDialog;
    /**
     * Points at the date field of the filter dialog opened most recently; updateLabel writes to
     * it, so getFilterDialog must have run first.
     */
    EditText etDateDialog;

    /**
     * Holds the last picked date, and the date picker opens on it; it starts at the current time.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * The request made most recently; both callbacks compare against it so that replies to older
     * requests are dropped.
     */
    Call<JsonElement> callCancelledList;
    /**
     * currentPage is the page asked for last and pageCheck is the page the server last reported.
     * When they differ, a request is still pending. For example, after page 1 is answered both are
     * 1; a scroll to the bottom sets currentPage to 2, and further scrolls do nothing until the
     * reply sets pageCheck to 2.
     */
    int total_pages = 1;
    int currentPage = 1;
    int pageCheck = 1;

    /**
     * An empty string means no filter. filterdateDialog uses the "dd MMM yyyy" form, so it can be
     * compared with formattedVDATE.
     */
    String dealerNameDialog ="";
    String filterdateDialog = "";
    String formattedVDATE = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cancelled_do, null);

            rvCancelled = view.findViewById(R.id.rvCancelledDO);
            rlMain = view.findViewById(R.id.rlMainCancelledDO);

            shimmerFrameLayout = view.findViewById(R.id.shimmerViewCancelledDO);
            llNothing = view.findViewById(R.id.llNothingCancelledDO);
            ivFilter = view.findViewById(R.id.ivFilterCancelledDO);
            nestedScrollView = view.findViewById(R.id.nsvCancelledDO);
            pbLoading = view.findViewById(R.id.pbLoadingCancelledDO);

            list = new ArrayList<>();
            // The list is empty here and is filled later by the response callback.
            adapterDealerOrders = new AdapterDealerOrders(getActivity(), list, "cancelled");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCancelled.setLayoutManager(layoutManager);
            rvCancelled.setItemAnimator(new DefaultItemAnimator());
            // Turned off so that only nestedScrollView scrolls; the bottom detection below depends
            // on its scroll position.
            rvCancelled.setNestedScrollingEnabled(false);
            rvCancelled.setAdapter(adapterDealerOrders);
            adapterDealerOrders.notifyDataSetChanged();


            //create an OnDateSetListener

            dateDialog = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear comes zero-based from the DatePicker, which is the same form
                    // Calendar.MONTH uses.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DATE, dayOfMonth);
                    updateLabel();
                }

            };


            ivFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFilterDialog();
                }
            });

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The last child is the scrolling content; its bottom edge is compared with
                    // the visible area.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                    // Zero when the content's bottom lines up with the viewport's bottom, e.g.
                    // child bottom 2000, height 800, scrollY 1200 gives 2000 - (800 + 1200) = 0.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                            .getScrollY()));

                    if (diff == 0) {
                        // reached the bottom, load the next page
                        Log.e("SCROLLED>>>>", "yes");

                        try{
                            if (currentPage == pageCheck) {
                                // currentPage is raised even past total_pages. It then stays ahead
                                // of pageCheck, so later bottom scrolls do nothing until
                                // checkInternet resets the counters.
                                currentPage = currentPage + 1;
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getCancelledList();
                                } else {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){
                            //ignore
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
        // Every resume reloads from page 1. Any filter values already set stay in force.
        checkInternet();
    }


    private void updateLabel() {

        // Same pattern and locale as outputDate in the callback; the date filter only matches when
        // the two strings are equal.
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        etDateDialog.setText(sdf.format(myCalendar.getTime()));

        // The filter date is read back from the field, so it holds exactly the text that was
        // shown.
        filterdateDialog = etDateDialog.getText().toString();
    }

    private void getFilterDialog() {
        // A new dialog is built on every open, so the previous date is copied into the new field
        // below.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_filter_do);

        Spinner spnOrderStatus = dialog.findViewById(R.id.spnOrderStatusDOFilter);
        final Spinner spnDealerName = dialog.findViewById(R.id.spDealerNameDOFilter);
        etDateDialog = dialog.findViewById(R.id.etDateItemDOFilter);
        ImageView ivDate = dialog.findViewById(R.id.ivDateItemDOFilter);
        Button btnClear = dialog.findViewById(R.id.btnClearItemDOFilter);
        Button btnFilter = dialog.findViewById(R.id.btnFilterItemDOFilter);

        if (!filterdateDialog.equals("")) {
            etDateDialog.setText(filterdateDialog);
        }

        //order type
        String[] type = new String[]{"Cancelled"};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_filter_order, type);
        spnOrderStatus.setAdapter(adapter);
        // Only one status exists on this screen, so the spinner just shows it and cannot be
        // changed.
        spnOrderStatus.setEnabled(false);

        //dealername
        List<String> listDealerName = new ArrayList<>();
        listDealerName.clear();

        // Adds each dealer name once, in the order it first appears. Names come only from rows
        // already loaded, so dealers on pages not yet fetched are not offered.
        for (int i = 0; i < list.size(); i++) {
            if (listDealerName.size() > 0) {
                if (!listDealerName.contains(list.get(i).getName())) {
                    listDealerName.add(list.get(i).getName());
                }

            } else {
                listDealerName.add(list.get(i).getName());
            }
        }

        ArrayAdapter adapterName = new ArrayAdapter(getActivity(), R.layout.item_spinner_filter_order, listDealerName);
        // A Spinner also reports its first automatic selection, so opening the dialog with rows
        // loaded sets dealerNameDialog to the first name.
        spnDealerName.setAdapter(adapterName);


        //pick filter date
        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on the date picked last, or on today if none was picked yet.
                new DatePickerDialog(getActivity(), dateDialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        spnDealerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Called when a new item is selected
                dealerNameDialog = spnDealerName.getSelectedItem().toString();
                Log.e("DEALER NAME>>>", "" + dealerNameDialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Called when nothing is selected
            }
        });


        // Clears both filters before reloading, so checkInternet fetches the list without any
        // filter.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                filterdateDialog = "";
                dealerNameDialog = "";
                checkInternet();

            }
        });

        // The name and date were already stored by the listeners, so this only closes the dialog
        // and reloads from page 1 with them.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkInternet();
            }
        });


        dialog.show();
    }

    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            // Paging restarts at page 1, and pageCheck matches currentPage, so the scroll listener
            // works again once the first page is in.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;

            list.clear();
            adapterDealerOrders.notifyDataSetChanged();

            // The filter icon stays hidden while loading; the success branch of the callback shows
            // it again.
            ivFilter.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);

            getCancelledList();
        } else {
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        // The dialog cannot be cancelled; the only way out is tapping its layout, which checks the
        // connection again.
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
                // Runs before dismiss, so if the device is still offline a new dialog opens as
                // this one closes.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getCancelledList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The header is the token type and the access token joined by a space; a missing
        // preference adds an empty string.
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The fixed "1", "10" and "cancelled" values are sent as they are, together with the page
        // in currentPage.
        callCancelledList = apiInterface.getMyOrderList(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""),
                "1", "10", currentPage, "cancelled");

        // Asynchronous. On Android, Retrofit runs these callbacks on the main thread, so they can
        // change views directly.
        callCancelledList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A reply to a call made before the list was reset is left out.
                if (call != callCancelledList) {
                    return;
                }
                Log.e("CAN RES>>>>", "" + String.valueOf(response.body()));

                try {
                    // A null body is parsed as an empty object; its status is then empty and the
                    // failure branch shows the nothing-found view.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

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

                            // Rows are checked again on the client, so rows with any other status
                            // are skipped.
                            if (statusCheck.equals("cancelled")) {
                                OrderModel model = new OrderModel();
                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);
                                //date format
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                SimpleDateFormat outputDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                Date d = null;
                                // Reset for every row, so a failed parse leaves it empty instead
                                // of holding the previous row's date. Such a row never matches a
                                // date filter and has no order date set.
                                formattedVDATE = "";
                                try {
                                    d = sdf.parse(order_date);
                                    formattedVDATE = outputDate.format(d);
                                    model.setOrder_date(formattedVDATE);
                                } catch (java.text.ParseException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                }


                                //filter dealer N date
                                if (!dealerNameDialog.equals("") && filterdateDialog.equals("") && dealerNameDialog.equals(name)) {
                                    Log.e("FILTER>>>>", "dealerName");
                                    list.add(model);
                                    // The new row is always the last one, so only that position is
                                    // announced to the adapter.
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }
                                if (!dealerNameDialog.equals("") && !filterdateDialog.equals("") && filterdateDialog.equals(formattedVDATE) && dealerNameDialog.equals(name)) {
                                    Log.e("FILTER>>>>", "date N dealerName");
                                    list.add(model);
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }
                                if (dealerNameDialog.equals("") && filterdateDialog.equals("")) {
                                    Log.e("FILTER>>>>", "noFilter");
                                    list.add(model);
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }

                            }
                        }
                        JSONObject pagination = data.optJSONObject("pagination");

                        // Overwritten from each reply; pageCheck now equals the page just
                        // answered, which opens the scroll listener again.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");
                        // With no row shown there is nothing to scroll, so a filter that matches
                        // nothing on this page asks for the next page at once.
                        if (list.size() == 0 && currentPage < total_pages) {
                            // This repeats for each empty page until a row matches or the last
                            // page is reached. For example, with 3 pages and no match on pages 1
                            // and 2, pages 2 and 3 are fetched in turn, and page 3 falls through
                            // to show the nothing-found view.
                            currentPage++;
                            getCancelledList();
                            return;
                        }

                        // The nothing-found view is decided only on the last page; before that, it
                        // stays as checkInternet left it.
                        if (currentPage >= total_pages) {
                            //nothing to show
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

                        // The filter icon comes back only after a successful reply, so the dialog
                        // can't be opened during a load.
                        ivFilter.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);

                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                    } else {
                        // Reached when status is not "1". The loading views are hidden and the
                        // nothing-found view is shown, while the list keeps whatever it already
                        // holds.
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
                // Same check as in onResponse: a failure of a request that has been replaced is
                // ignored.
                if (call != callCancelledList) {
                    return;
                }
                Log.e("CAN RES ERR>>>>", "" + t.getMessage());
                ivFilter.setVisibility(View.GONE);
                pbLoading.setVisibility(View.INVISIBLE);

                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                // Stays on screen until OK is tapped; OK reloads from page 1 through
                // checkInternet.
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
