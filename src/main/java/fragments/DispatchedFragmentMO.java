/*
 * Shows the orders for the id stored in preferences whose status is dispatched, as a list that
 * grows a page at a time when the user scrolls to the bottom. Each resume goes through
 * checkInternet, which either resets paging and the list and fetches page 1, or shows a blocking
 * no-internet dialog whose tap retries. getDispatchedList sends one request for currentPage. Its
 * reply appends the matching rows and stores the server's total_pages and page, which the scroll
 * listener compares before asking for the next page. The view, list and adapter are built once and
 * reused, so the listener, the callbacks and every reload share the same counters and list.
 */
package fragments;

import adapters.AdapterMyOrders;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telsavik.amarhardware.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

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

public class DispatchedFragmentMO extends Fragment {

    View view;
    RecyclerView rvDispatched;
    AdapterMyOrders adapterMyOrders;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;

    /**
     * Owned by the adapter as well: it is cleared and filled in place and never replaced, so the
     * adapter always sees the current rows.
     */
    List<OrderModel> list;

    /**
     * total_pages comes from the server, currentPage is the page last asked for, and pageCheck is
     * the page the server last answered with. currentPage == pageCheck means no request is
     * pending. For example, currentPage 2 and pageCheck 1 means page 2 is still loading.
     */
    int total_pages = 1;
    int currentPage = 1;
    int pageCheck = 1;

    /**
     * The last list request. A reply to an earlier one, made before the list was reset, is dropped.
     */
    Call<JsonElement> callDispatchedList;

    public DispatchedFragmentMO() {
        //Empty Constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated only once, so when the fragment's view is recreated the same
        // widgets, list and single scroll listener are reused rather than duplicated.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_dispatched_mo, null);

            rvDispatched = view.findViewById(R.id.rvDispatchedMO);
            rlMain = view.findViewById(R.id.rlMainDispatchedMO);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewDispatchedMO);
            llNothing = view.findViewById(R.id.llNothingDispatchedMO);
            nestedScrollView = view.findViewById(R.id.nsvDispatchedMO);
            pbLoading = view.findViewById(R.id.pbLoadingDispatchedMO);

            list = new ArrayList<>();
            adapterMyOrders = new AdapterMyOrders(getActivity(), list, "dispatched");
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvDispatched.setLayoutManager(layoutManager);
            rvDispatched.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the outer NestedScrollView scrolls everything. Paging
            // therefore watches that view's position, not the RecyclerView's.
            rvDispatched.setNestedScrollingEnabled(false);
            rvDispatched.setAdapter(adapterMyOrders);
            adapterMyOrders.notifyDataSetChanged();

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The last child's bottom minus the visible bottom edge. For example, bottom
                    // 2400, height 800 and scrollY 1600 give diff 0, so the end has been reached,
                    // and any other scroll position gives a nonzero diff.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");
                        try {
                            // Skips the scroll while a page is still pending, so repeated bottom
                            // events fire one request. Past the end, with total_pages 3 and both
                            // counters at 3, currentPage becomes 4 and no request is made. From
                            // then on 4 != 3 keeps the listener idle until checkInternet resets
                            // the counters.
                            if (currentPage == pageCheck) {
                                currentPage = currentPage + 1;
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getDispatchedList();
                                } else {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ignored) {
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

        // Runs on every resume, so coming back to this screen reloads from page 1 and drops the
        // rows loaded before.
        checkInternet();
    }

    private void checkInternet() {

        if (Utils.isInternetAvailable(getActivity())) {

            // Counters go back to 1 together so the scroll guard matches again once page 1
            // arrives.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;

            list.clear();
            adapterMyOrders.notifyDataSetChanged();

            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);

            getDispatchedList();

        } else {

            getInternetDialog();
        }

    }

    private void getInternetDialog() {

        // Back and outside taps are disabled, so the only way out is tapping the layout, which
        // retries.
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
            public void onClick(View view) {

                // The check runs before the dismiss. If the device is still offline, a new dialog
                // is shown first, and then this one closes.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getDispatchedList() {

        // The header value is the token type, a space, then the access token. A missing preference
        // adds an empty string, so with neither stored the value is a single space.
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The call is kept in the field before enqueueing so that onResponse can tell whether it
        // is still the latest request.
        callDispatchedList = apiInterface.getMyOrderList(
                token, Pref.getStringValue(getActivity(), Config.PREF_ID, ""), "", "10", currentPage, "dispatched"
        );
        callDispatchedList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("DIS RES>>>>", "" + String.valueOf(response.body()));
                // A reply to a call replaced by a later reload is logged above but ignored here,
                // so it cannot append old rows to the fresh list or overwrite the counters.
                if (call != callDispatchedList) {
                    return;
                }

                try {
                    // A null body is parsed as "{}". Its status is then "", which takes the else
                    // branch.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1")) {
                        JSONObject data = head.optJSONObject("data");
                        JSONArray order_list = data.optJSONArray("order_list");
                        for (int i = 0; i < order_list.length(); i++) {
                            JSONObject order_listCount = order_list.optJSONObject(i);
                            String order_id = order_listCount.optString("order_id");
                            String invoice_amount = order_listCount.optString("invoice_amount");
                            String order_date = order_listCount.optString("order_date");
                            String statusCheck = order_listCount.optString("status");
                            String name = order_listCount.optString("name");

                            // Only rows whose own status is dispatched are kept, so a page the
                            // server fills with other statuses adds nothing and can leave the
                            // empty view showing.
                            if (statusCheck.equals("dispatched")) {
                                OrderModel model = new OrderModel();
                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setOrder_date(order_date);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);
                                list.add(model);
                                // Right after add, list.size() - 1 is the new row's index, so only
                                // that row is inserted and animated.
                                adapterMyOrders.notifyItemInserted(list.size() - 1);
                            }
                        }
                        JSONObject pagination = data.optJSONObject("pagination");
                        // Stored after the rows are added. pageCheck catching up with currentPage
                        // is what lets the next bottom scroll request another page.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");

                        if (list.size() == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                        } else {
                            llNothing.setVisibility(View.GONE);
                        }

                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                    } else {

                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        // Rows of earlier pages stay, and the next scroll to the bottom asks for
                        // the failed page again.
                        currentPage = pageCheck;
                        if (list.size() == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("DIS RES ERR>>>>", "" + t.getMessage());
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();

                // The snackbar stays until tapped. OK goes through checkInternet, which clears
                // every loaded row and starts over from page 1.
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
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
}
