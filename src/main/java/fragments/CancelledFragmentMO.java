/*
 * Shows the user's cancelled orders as a list that is fetched from the server page by page. The
 * view tree is inflated once and kept in a field, so later onCreateView calls return the same tree
 * with its rows. Each onResume resets paging, clears the list and requests page 1, or shows a
 * blocking no-internet dialog when offline. A scroll listener asks for the next page when the
 * scroll view reaches its end, but only after the server has confirmed the previous page.
 * getCancelledList appends matching rows and updates the paging counters that gate the next scroll
 * request, while toggling the shimmer, bottom progress bar and empty-state layout.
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

public class CancelledFragmentMO extends Fragment
{
    /**
     * Root view kept across onCreateView calls, so a recreated fragment view reuses the same
     * inflated tree, adapter and list.
     */
    View view;
    RecyclerView rvCancelled;
    RelativeLayout rlMain;
    ShimmerFrameLayout shimmerFrameLayout;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    /**
     * Same instance the adapter renders, so adding here and notifying updates the rows; only
     * checkInternet clears it.
     */
    List<OrderModel> list;
    AdapterMyOrders adapterMyOrders;
    /**
     * total_pages comes from the server, currentPage is the page last requested and pageCheck is
     * the page the server last confirmed. A scroll fetch starts only while currentPage equals
     * pageCheck. For example, after page 1 arrives with total_pages 3, both are 1; a scroll sets
     * currentPage to 2 and requests it, and further scrolls do nothing until the reply sets
     * pageCheck to 2.
     */
    int total_pages = 1, currentPage = 1, pageCheck = 1;
    /**
     * The last list request. A reply to an earlier one, made before the list was reset, is dropped.
     */
    Call<JsonElement> callCancelledList;
    LinearLayout llNothing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflation and wiring run only on the first call; afterwards the kept view is returned
        // unchanged.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_cancelled_mo, null);
            rvCancelled = view.findViewById(R.id.rvCancelledMO);
            rlMain = view.findViewById(R.id.rlMainCancelledMO);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewCancelledMO);
            llNothing = view.findViewById(R.id.llNothingCancelledMO);
            nestedScrollView = view.findViewById(R.id.nsvCancelledMO);
            pbLoading = view.findViewById(R.id.pbLoadingCancelledMO);
            list = new ArrayList<>();
            adapterMyOrders = new AdapterMyOrders(getActivity(), list ,"cancelled");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCancelled.setLayoutManager(layoutManager);
            rvCancelled.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so the outer NestedScrollView does the scrolling, which is
            // why the page trigger watches the scroll view and not the RecyclerView.
            rvCancelled.setNestedScrollingEnabled(false);
            rvCancelled.setAdapter(adapterMyOrders);
            adapterMyOrders.notifyDataSetChanged();

            // Load the next page once the scroll view reaches its bottom
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
            {
                @Override
                public void onScrollChanged()
                {
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    // Distance from the last child's bottom to the visible bottom edge; zero means
                    // fully scrolled. For example, child bottom 2000, height 800 and scrollY 1200
                    // give 0.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                    if (diff == 0)
                    {
                        Log.e("SCROLLED>>>>" , "yes");
                        try
                        {
                            if (currentPage==pageCheck)
                            {
                                currentPage = currentPage + 1;
                                // Past the last page currentPage still moves ahead, e.g. to 4 with
                                // pageCheck 3, so later scrolls fail the equality check until
                                // checkInternet resets the counters.
                                if (currentPage <= total_pages)
                                {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>" , "" + currentPage);
                                    getCancelledList();
                                }
                                else
                                    pbLoading.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e){}
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every return to this screen reloads from page 1 rather than keeping the rows already
        // shown.
        checkInternet();
    }

    private void checkInternet()
    {
        if (Utils.isInternetAvailable(getActivity()))
        {
            // Counters and rows are reset before the request, so the reply for page 1 is appended
            // to an empty list.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapterMyOrders.notifyDataSetChanged();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);
            getCancelledList();
        }
        else getInternetDialog();
    }

    private void getInternetDialog()
    {
        // The dialog cannot be cancelled; tapping its layout is the only way out and reruns
        // checkInternet, which opens a new dialog if still offline.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getCancelledList()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Header value is the stored token type, a space and the stored access token; missing
        // preferences default to empty strings.
        final String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // Storing the new call here is what lets onResponse recognise replies to earlier calls.
        // The request passes the stored user id, the fixed "10", currentPage and the "cancelled"
        // status.
        callCancelledList = apiInterface.getMyOrderList(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""), "", "10", currentPage, "cancelled");
        callCancelledList.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                Log.e("CAN RES>>>>", "" + response.body());
                // Replies to a call that was replaced since, for instance by a reset in
                // checkInternet, are ignored so they cannot add rows to the new list.
                if (call != callCancelledList)
                    return;
                try
                {
                    // A null body is parsed as an empty object, whose missing status sends it to
                    // the else branch.
                    final JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1"))
                    {
                        JSONObject data = head.optJSONObject("data");
                        JSONArray order_list = data.optJSONArray("order_list");
                        for (int i = 0; i < order_list.length(); i++)
                        {
                            JSONObject order_listCount = order_list.optJSONObject(i);
                            String order_id = order_listCount.optString("order_id");
                            String invoice_amount = order_listCount.optString("invoice_amount");
                            String order_date = order_listCount.optString("order_date");
                            String statusCheck = order_listCount.optString("status");
                            String name = order_listCount.optString("name");
                            // Only rows whose own status is "cancelled" are added, so a page may
                            // add fewer rows than it returned, or none.
                            if (statusCheck.equals("cancelled"))
                            {
                                OrderModel model = new OrderModel();
                                model.setOrder_id(order_id);
                                model.setInvoice_amount(invoice_amount);
                                model.setOrder_date(order_date);
                                model.setStatusCheck(statusCheck);
                                model.setName(name);
                                list.add(model);
                                // Each row is announced at its own index, so earlier rows are not
                                // rebound.
                                adapterMyOrders.notifyItemInserted(list.size() - 1);
                            }
                        }

                        JSONObject pagination = data.optJSONObject("pagination");
                        total_pages = pagination.optInt("total_pages");
                        // Taking the confirmed page from the server reopens the scroll gate once
                        // it equals currentPage.
                        pageCheck = pagination.optInt("page");
                        // The empty state depends on rows kept so far across all pages, not on
                        // this page alone.
                        if (list.size()==0)
                            llNothing.setVisibility(View.VISIBLE);
                        else
                            llNothing.setVisibility(View.GONE);

                        // INVISIBLE keeps the bar's space at the list bottom, so the layout does
                        // not jump between pages.
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                    }
                    else
                    {
                        // Status other than "1" stops all loading indicators the same way as
                        // success.
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        // Rows of earlier pages stay, and the next scroll to the bottom asks for
                        // the failed page again.
                        currentPage = pageCheck;
                        if (list.size()==0)
                            llNothing.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON is only logged; no loading indicator is changed here.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                // Network or conversion failure reaches here; the call is not compared with
                // callCancelledList.
                Log.e("CAN RES ERR>>>>", "" + t.getMessage());
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                // The indefinite Snackbar stays until OK is tapped; OK reruns checkInternet, which
                // clears the list and restarts at page 1.
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        snackbar.dismiss();
                        checkInternet();
                    }
                });
                snackbar.show();
            }

        });
    }
}
