/*
 * Shows the signed-in user's pending orders in a paged list fetched from the server, with a dialog
 * to filter the rows by dealer name and date. checkInternet resets the paging counters and the
 * list, shows the shimmer placeholder and asks for page 1. getPendingList enqueues a request for
 * currentPage, and its callback appends the matching rows, records the server's paging numbers and
 * switches between shimmer, empty view and list. Scrolling the NestedScrollView to its bottom asks
 * for the next page. The filter values live in fields that the dialog writes and the response
 * handler reads, and both dialog buttons restart loading from page 1.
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

public class PendingFragmentDO extends Fragment {
    RecyclerView rvPending;
    View view;
    /**
     * Same instance handed to the adapter, so every change here must be followed by a notify call
     * on adapterDealerOrders.
     */
    List<OrderModel> list;
    AdapterDealerOrders adapterDealerOrders;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    ImageView ivFilter;
    /**
     * Keeps the last date picked in the filter dialog (today at first), so the picker reopens on
     * the previous choice.
     */
    final Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateDialog;
    /**
     * Reassigned each time the filter dialog is built, so updateLabel always writes into the
     * dialog that is open now.
     */
    EditText etDateDialog;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    /**
     * Holds the most recent request; both callbacks compare their call against it and drop replies
     * from any older request.
     */
    Call<JsonElement> callPendingList;
    /**
     * currentPage is the page asked for last, pageCheck the page number the server last reported,
     * total_pages the server's page count; the scroll listener loads more only while currentPage
     * equals pageCheck, so currentPage 2 with pageCheck 1 means page 2 is still loading.
     */
    int total_pages = 1, currentPage = 1, pageCheck = 1;
    /**
     * An empty string means that filter is off; formattedVDATE holds the display date of the row
     * being parsed.
     */
    String dealerNameDialog = "", filterdateDialog = "", formattedVDATE = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so a later onCreateView returns the same view and skips this setup,
        // and listeners are never added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_pending_do, null);
            rvPending = view.findViewById(R.id.rvPendingDO);
            rlMain = view.findViewById(R.id.rlMainPendingDO);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewPendingDO);
            llNothing = view.findViewById(R.id.llNothingPendingDO);
            ivFilter = view.findViewById(R.id.ivFilterPendingDO);
            nestedScrollView = view.findViewById(R.id.nsvPendingDO);
            pbLoading = view.findViewById(R.id.pbLoadingPendingDO);
            list = new ArrayList<>();
            adapterDealerOrders = new AdapterDealerOrders(getActivity(), list, "pending");
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvPending.setLayoutManager(layoutManager);
            rvPending.setItemAnimator(new DefaultItemAnimator());
            // The outer NestedScrollView does the scrolling, which is why paging watches that view
            // and not the RecyclerView.
            rvPending.setNestedScrollingEnabled(false);
            rvPending.setAdapter(adapterDealerOrders);
            adapterDealerOrders.notifyDataSetChanged();

            // A picked date is stored in myCalendar, then updateLabel copies it into the dialog
            // field and into filterdateDialog.
            dateDialog = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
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

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    // Distance between the bottom of the scroll content and the bottom of the
                    // visible area; content bottom 2400, height 1600 and scrollY 800 give 0.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                    if (diff == 0) {
                        // Reached the bottom: load the next page if one is left
                        Log.e("SCROLLED PEN>>>>", "yes");
                        try {
                            if (currentPage == pageCheck) {
                                currentPage++;
                                // Once currentPage passes total_pages it stays above pageCheck, so
                                // later bottom hits load nothing until checkInternet resets the
                                // counters; with 3 pages, currentPage goes from 3 to 4 and only
                                // the progress bar is hidden.
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                     Log.e("CURRENT PAGE>>>>", currentPage + "");
                                    getPendingList();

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

    /**
     * Uses the same day, short month, year pattern in US English as the order dates built in
     * getPendingList, so the filter can match a row by plain string equality.
     */
    private void updateLabel() {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDateDialog.setText(sdf.format(myCalendar.getTime()));
        filterdateDialog = etDateDialog.getText().toString();
    }

    /**
     * Builds a new dialog on every tap and puts any previously chosen date back into its field;
     * the status spinner holds a single fixed entry and is disabled.
     */
    private void getFilterDialog() {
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

        String type[] = {"Pending"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_filter_order, type);
        spnOrderStatus.setAdapter(adapter);
        spnOrderStatus.setEnabled(false);

        // Dealer names come only from rows already in the list, so after a dealer filter has run
        // the spinner offers just the names that matched.
        List<String> listDealerName = new ArrayList<>();
        listDealerName.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each dealer name appears only once in the spinner
            if (!listDealerName.contains(list.get(i).getName())) {
                listDealerName.add(list.get(i).getName());
            }
        }
        ArrayAdapter<String> adapterName = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_filter_order, listDealerName);
        spnDealerName.setAdapter(adapterName);

        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateDialog, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // A Spinner reports its initial selection once laid out, so opening the dialog with any
        // rows sets dealerNameDialog to the first name even if the user never touches the spinner.
        spnDealerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                dealerNameDialog = spnDealerName.getSelectedItem().toString();
                Log.e("DEALER NAME>>>", dealerNameDialog + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Turns both filters off and reloads the unfiltered list from page 1; myCalendar keeps its
        // date, so the picker still opens on it.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                filterdateDialog = "";
                dealerNameDialog = "";
                checkInternet();
            }
        });

        // The filter values were already stored by the spinner and date listeners; this only
        // reloads from page 1 so they apply to every page.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkInternet();
            }
        });

        dialog.show();

    }

    /**
     * Runs each time the fragment resumes, throwing away loaded pages and starting again at page 1
     * with the current filter.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkInternet();
    }

    /**
     * The counters are reset before getPendingList so it asks for page 1, and the list is cleared
     * and the adapter notified before new rows are inserted; the filter icon stays hidden until a
     * reply arrives.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapterDealerOrders.notifyDataSetChanged();
            ivFilter.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            getPendingList();
        } else {
            getInternetDialog();
        }

    }

    /**
     * Back and outside taps cannot close this dialog; only a tap on its content retries, which
     * runs checkInternet before dismissing, so if still offline a new dialog opens.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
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
     * The authorization header is the stored token type, a space, then the stored access token;
     * the request also carries the stored id, currentPage and the literal "pending".
     */
    private void getPendingList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        callPendingList = apiInterface.getMyOrderList(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""), "1", "10", currentPage, "pending");
        callPendingList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A reply to a call made before the list was reset is left out.
                if (call != callPendingList) {
                    return;
                }
                Log.e("PEN RES>>>>", String.valueOf(response.body()));
                JSONObject head = null;
                try {
                    // A null body is parsed as an empty object, whose status is "" and so falls to
                    // the else branch that shows the empty view.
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
                            // Only rows whose own status is "pending" become list items.
                            if (statusCheck.equals("pending")) {

                                OrderModel model = new OrderModel();
                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);

                                // The output pattern matches updateLabel's, so filterdateDialog
                                // and formattedVDATE compare as strings.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                SimpleDateFormat outputDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                Date d = null;
                                // Reset per row so a row whose date fails to parse keeps neither
                                // the previous row's date nor a match on the date filter; such a
                                // row also gets no order date set.
                                formattedVDATE = "";
                                try {
                                    try {
                                        d = sdf.parse(order_date);
                                    } catch (java.text.ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (d != null) {
                                        formattedVDATE = outputDate.format(d);
                                        model.setOrder_date(formattedVDATE);
                                    }
                                } catch (ParseException e) {
                                }
                                // Three exclusive cases add a row: dealer filter only, dealer plus
                                // date, or no filter; with dealer "X" and a date set, an X row
                                // from that date passes only the second check.
                                if (!dealerNameDialog.equals("") && filterdateDialog.equals("")
                                        && dealerNameDialog.equals(name)) {
                                    Log.e("FILTER>>>>", "dealerName");
                                    list.add(model);
                                    adapterDealerOrders.notifyItemInserted(list.size() - 1);
                                }

                                if (!dealerNameDialog.equals("") && !filterdateDialog.equals("")
                                        && filterdateDialog.equals(formattedVDATE)
                                        && dealerNameDialog.equals(name)) {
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

                        // pageCheck takes the server's page number, which reopens the scroll gate
                        // when it equals currentPage.
                        JSONObject pagination = data.optJSONObject("pagination");
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");
                        // With no row shown there is nothing to scroll, so a filter that matches
                        // nothing on this page asks for the next page at once.
                        if (list.size() == 0 && currentPage < total_pages) {
                            currentPage++;
                            getPendingList();
                            return;
                        }
                        // The empty view is decided only after the last page; on earlier pages its
                        // visibility is left as it was.
                        if (currentPage >= total_pages) {
                            if (list.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                            } else {
                                llNothing.setVisibility(View.GONE);
                            }

                        }

                        // The list area is hidden while no row matches, leaving the empty view or
                        // shimmer state in view.
                        if (list.size() == 0) {
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }
                        // Loading finished: the filter icon returns and both loading indicators
                        // are removed.
                        ivFilter.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                    } else {
                        // Any status other than "1" shows the empty view and leaves rows already
                        // loaded in the list.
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
                // A failure from an older request is ignored, just like an old success.
                if (call != callPendingList) {
                    return;
                }
                Log.e("PEN RES ERR>>>>", t.getMessage() + "");
                ivFilter.setVisibility(View.GONE);
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                // The message stays until OK is pressed, and OK reloads from page 1 through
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
