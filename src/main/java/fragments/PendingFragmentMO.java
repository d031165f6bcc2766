/*
 * Shows the signed-in user's pending orders as a paged list that grows as the user scrolls. Each
 * resume checks connectivity, resets the paging counters and the list, then fetches page one.
 * Reaching the bottom of the scroll view fetches the next page. Replies are parsed into OrderModel
 * rows that are appended to the list shared with the adapter. The three paging counters, the list
 * and the field holding the last request are shared between the scroll listener, the reset path
 * and the reply callback, all on the main thread.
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

public class PendingFragmentMO extends Fragment {

    View view;
    RecyclerView rvPending;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;

    List<OrderModel> list;
    AdapterMyOrders adapterMyOrders;

    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;

    /**
     * total_pages and pageCheck come from the last successful reply's pagination block, and
     * currentPage is the page being asked for. A new page is requested only while currentPage
     * equals pageCheck. For example, once page 1 has loaded both are 1, a scroll makes currentPage
     * 2, and further scrolls do nothing until the reply sets pageCheck to 2.
     */
    int total_pages = 1,currentPage = 1,pageCheck = 1;

    /**
     * The last list request. A reply to an earlier one, made before the list was reset, is dropped.
     */
    Call<JsonElement> callPendingList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, so the list, adapter and scroll
        // listener are built only once per fragment instance.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_pending_mo, null);

            rvPending = view.findViewById(R.id.rvPendingMO);

            rlMain = view.findViewById(R.id.rlMainPendingMO);

            shimmerFrameLayout = view.findViewById(R.id.shimmerViewPendingMO);

            llNothing = view.findViewById(R.id.llNothingPendingMO);

            nestedScrollView = view.findViewById(R.id.nsvPendingMO);

            pbLoading = view.findViewById(R.id.pbLoadingPendingMO);

            list = new ArrayList<>();

            // The adapter holds the same list object, so rows added later appear only through the
            // notify calls made after each add.
            adapterMyOrders = new AdapterMyOrders(getActivity(), list, "pending");

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

            rvPending.setLayoutManager(layoutManager);
            rvPending.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the RecyclerView moves as part of the NestedScrollView,
            // which is why paging is driven by the scroll view's position.
            rvPending.setNestedScrollingEnabled(false);

            rvPending.setAdapter(adapterMyOrders);
            adapterMyOrders.notifyDataSetChanged();

            // Load the next page once the scroll view reaches its bottom
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                    // Zero only when the last child's bottom meets the visible bottom edge, for
                    // example a bottom of 2000 with height 800 and scrollY 1200.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");

                        try {

                            if (currentPage == pageCheck) {

                                currentPage = (currentPage + 1);

                                // Past the last page the counter is still advanced. With
                                // total_pages 2 and pageCheck 2, currentPage becomes 3 and stays
                                // unequal to pageCheck, so no more requests are made until
                                // checkInternet resets the counters.
                                if (currentPage <= total_pages) {

                                    pbLoading.setVisibility(View.VISIBLE);

                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);

                                    getPendingList();
                                } else {

                                    pbLoading.setVisibility(View.GONE);

                                }
                            }

                        } catch (Exception io) {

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

        // Running on every resume reloads the list from page one each time the fragment comes back
        // into view.
        checkInternet();
    }

    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {

            // Paging and rows are reset before asking for page one, so rows from an earlier load
            // are not kept and the scroll gate starts open again.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;

            list.clear();
            adapterMyOrders.notifyDataSetChanged();

            // The shimmer covers the first page's load and is hidden again by either callback.
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();

            llNothing.setVisibility(View.GONE);

            getPendingList();
        } else {

            // Offline, nothing is fetched and the list keeps whatever it held.
            getInternetDialog();
        }
    }

    private void getInternetDialog() {

        // The dialog can't be dismissed by back or by touching outside, so the only way out is its
        // retry area.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The transparent window background lets the dialog layout's own background show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkInternet runs before dismiss, so if the device is still offline a fresh
                // dialog appears before this one goes away.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getPendingList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The header is the stored token type, then a space, then the stored access token, with
        // each one empty if it was never stored.
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The request is stored in callPendingList before it is enqueued, so a reply can be
        // matched against the latest request.
        callPendingList = apiInterface.getMyOrderList(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""), "", "10", currentPage, "pending");
        callPendingList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("PEN RES>>>>", "" + response.body());
                if (call != callPendingList) {
                    return;
                }
                try {
                    // A null body is parsed as an empty object, so status reads as "" and the
                    // reply takes the non-success branch.
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    String status = object.optString("status");

                    // Any status other than "1" hides the loaders and, when no rows were loaded,
                    // shows the empty view instead of an error. The failed page is asked for again
                    // on the next scroll to the bottom.
                    if (status.equals("1")) {

                        JSONObject jObject = object.optJSONObject("data");

                        JSONArray array = jObject.optJSONArray("order_list");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jObject2 = array.optJSONObject(i);

                            String order_id = jObject2.optString("order_id");

                            String invoice_amount = jObject2.optString("invoice_amount");

                            String order_date = jObject2.optString("order_date");

                            String statusCheck = jObject2.optString("status");

                            String name = jObject2.optString("name");

                            // Rows are kept only when their own status is "pending", so a page can
                            // add fewer rows than it returned.
                            if (statusCheck.equals("pending")) {

                                OrderModel model = new OrderModel();

                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setOrder_date(order_date);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);

                                list.add(model);

                                // Each kept row is announced at its index as it is appended.
                                adapterMyOrders.notifyItemInserted(list.size() - 1);
                            }
                        }

                        JSONObject jObjectPostPrev = jObject.optJSONObject("pagination");

                        // optInt gives 0 for a missing key, and a total of 0 stops any further
                        // page from being requested.
                        total_pages = jObjectPostPrev.optInt("total_pages");
                        pageCheck = jObjectPostPrev.optInt("page");

                        // The empty view depends on the whole list rather than on this page, so an
                        // empty later page does not show it.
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

                        // The counter is rewound to the last confirmed page. For example, if page
                        // 3 fails with pageCheck 2, currentPage goes back to 2, and the next
                        // bottom scroll asks for page 3 again.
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
                Log.e("PEN RES ERR>>>>", "" + t.getMessage());

                // A network failure clears both loaders. The snackbar stays until OK is pressed,
                // and OK restarts from page one through checkInternet, which also clears the rows
                // already loaded.
                pbLoading.setVisibility(View.INVISIBLE);

                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();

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
