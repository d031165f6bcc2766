/*
 * Shows the user's redeemed-point requests as a list loaded from the API ten rows per page, and
 * loads more pages as the user scrolls down. onCreateView builds the screen once and calls
 * checkInternet. When online, checkInternet resets paging and the list and then calls
 * getStatusList; when offline it opens a retry dialog. A scroll listener asks getStatusList for
 * the next page when the bottom is reached. currentPage, pageCheck and total_pages are shared
 * between that listener and the response handler. Each response adds rows to listStatus, which the
 * inner adapter reads directly, and switches between the shimmer, list and empty views.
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
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.StatusRPModel;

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

public class StatusRPFragment extends Fragment {
    View view;
    AdapterStatus adapterStatus;
    RecyclerView rvStatus;
    List<StatusRPModel> listStatus;
    LinearLayout llMainTop,llNothing;
    RelativeLayout rlMain;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    /**
     * Last page number reported by the server; it starts at 1, so the first page is the only one
     * allowed until a response arrives.
     */
    int total_pages = 1;
    /**
     * Page number being requested, or the next one to request. The scroll listener advances it and
     * checkInternet resets it.
     */
    int currentPage = 1;
    /**
     * Page number the server last confirmed. The scroll listener requests a new page only while
     * this equals currentPage, so a second request can't start before the first one is answered.
     */
    int pageCheck = 1;
    ShimmerFrameLayout shimmerFrameLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later onCreateView calls on the same fragment
        // instance return the same view with its loaded rows, and no setup or loading is repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_status_rp, null);
            rvStatus = view.findViewById(R.id.rvStatusRedeemPoints);
            rlMain = view.findViewById(R.id.rlMainStatusRedeemPoints);
            llMainTop = view.findViewById(R.id.llMainTopStatusRedeemPoints);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewStatusRedeemPoints);
            llNothing = view.findViewById(R.id.llNothingStatusRedeemPoints);
            nestedScrollView = view.findViewById(R.id.nsvStatusRedeemPoints);
            pbLoading = view.findViewById(R.id.pbLoadingStatusRedeemPoints);
            listStatus = new ArrayList<>();
            adapterStatus = new AdapterStatus(getActivity(), listStatus);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvStatus.setLayoutManager(layoutManager);
            rvStatus.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the NestedScrollView does all the scrolling, and the
            // listener below watches its scroll position to decide when to load the next page.
            rvStatus.setNestedScrollingEnabled(false);
            rvStatus.setAdapter(adapterStatus);
            adapterStatus.notifyDataSetChanged();
            // This must come after the adapter is attached, because checkInternet clears
            // listStatus and notifies adapterStatus.
            checkInternet();

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // diff is the bottom of the scroll view's last child minus the bottom of the
                    // visible area. For example, a child bottom of 2400, a height of 1600 and
                    // scrollY of 800 give 0.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                            .getScrollY()));
                    // if diff is zero, then the bottom has been reached
                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");
                        try {
                            // For example, after page 1 has loaded, both values are 1, so reaching
                            // the bottom moves currentPage to 2. Scroll events that follow see 2
                            // against 1 and do nothing until the response sets pageCheck to 2.
                            if (currentPage == pageCheck) {
                                // The increment happens before the range check. With total_pages 3
                                // and currentPage 3, it becomes 4, so no request is made.
                                // currentPage stays 4 and no longer equals pageCheck, so later
                                // bottom hits do nothing until checkInternet resets it.
                                currentPage = currentPage + 1;
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getStatusList();
                                } else {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {

                        }

                    }
                }
            });
        }
        return view;
    }

    /**
     * Used at start, from the no-internet dialog and from the failure snackbar. Every call that
     * finds a connection starts over from page 1 with an empty list and the shimmer placeholder
     * showing.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            listStatus.clear();
            adapterStatus.notifyDataSetChanged();
            nestedScrollView.setVisibility(View.GONE);
            llMainTop.setVisibility(View.GONE);
            shimmerFrameLayout.startShimmerAnimation();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            llNothing.setVisibility(View.GONE);
            getStatusList();
        } else {
            getInternetDialog();
        }
    }

    /**
     * The dialog can't be cancelled by a touch outside or by back. The only way out is tapping its
     * layout, which reruns checkInternet.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of 0.8 works with FLAG_DIM_BEHIND to darken the screen behind the dialog.
        // The transparent window background lets the layout's own shape show.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkInternet runs before dismiss. If the device is still offline, a new dialog
                // is shown and then this one is closed.
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the Authorization value as the stored token type and access token joined by a space.
     * It then requests page currentPage, ten rows, for the stored user id. Retrofit on Android
     * runs these callbacks on the main thread, which is why they can touch views directly.
     */
    private void getStatusList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callStatusList = apiInterface.getStatusRPList(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""),
                "10", currentPage);
        callStatusList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("STATUS RP RES>>>>", "" + response.body());
                try {
                    // An error response has no body; it takes the empty-state branch
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1")) {
                        JSONObject data = head.optJSONObject("data");
                        JSONArray reedeem_list = data.optJSONArray("reedeem_list");
                        // Each entry becomes one StatusRPModel appended after earlier pages' rows.
                        // Fields are read with optString, so a missing key does not throw.
                        for (int i = 0; i < reedeem_list.length(); i++) {
                            JSONObject reedeem_listCount = reedeem_list.optJSONObject(i);
                            String reedeem_points = reedeem_listCount.optString("reedeem_points");
                            String statusCheck = reedeem_listCount.optString("status");
                            String updated_date = reedeem_listCount.optString("updated_date");
                            String name = reedeem_listCount.optString("name");
                            StatusRPModel model = new StatusRPModel();
                            model.setReedeem_points(reedeem_points);
                            model.setStatusCheck(statusCheck);
                            model.setUpdated_date(updated_date);
                            model.setName(name);
                            listStatus.add(model);
                            adapterStatus.notifyDataSetChanged();
                        }
                        JSONObject pagination = data.optJSONObject("pagination");
                        // The server's pagination block sets the page limit used by the scroll
                        // listener. Setting pageCheck to the page the server returned reopens the
                        // gate once it matches currentPage.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");
                        // listStatus holds every page loaded so far, so the empty view appears
                        // only when no page has produced a row.
                        if (listStatus.size() == 0) {
                            llMainTop.setVisibility(View.GONE);
                            shimmerFrameLayout.stopShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            llNothing.setVisibility(View.VISIBLE);
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            llMainTop.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.stopShimmerAnimation();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            llNothing.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }
                        // INVISIBLE hides the progress bar but keeps its layout space.
                        pbLoading.setVisibility(View.INVISIBLE);
                    } else {
                        pbLoading.setVisibility(View.INVISIBLE);
                        llMainTop.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        llNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called when the request itself fails. The top section stays visible and the
            // indefinite snackbar waits for OK, which reloads everything from page 1 through
            // checkInternet.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                pbLoading.setVisibility(View.INVISIBLE);
                llMainTop.setVisibility(View.VISIBLE);
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
                llNothing.setVisibility(View.GONE);
                Log.e("STATUS RP RES ERR>>>>", "" + t.getMessage());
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

    /**
     * Holds the same list object as listStatus, so rows the fragment adds show up after each
     * notifyDataSetChanged without being handed over.
     */
    private class AdapterStatus extends RecyclerView.Adapter<AdapterStatus.MyViewHolder> {
        Context context;
        List<StatusRPModel> list;

        public AdapterStatus(Context context, List<StatusRPModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_status_rp, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.tvPoints.setText(list.get(position).getReedeem_points());
            holder.tvGiftName.setText(list.get(position).getName());
            holder.tvDate.setText(list.get(position).getUpdated_date());
            holder.tvStatus.setText(list.get(position).getStatusCheck());
            // Only these three exact, case-sensitive status strings get a text color; any other
            // takes the layout's.
            if (list.get(position).getStatusCheck().equals("pending")){
                holder.tvStatus.setTextColor(Color.parseColor("#F2CB3F"));
            }else if (list.get(position).getStatusCheck().equals("approved")){
                holder.tvStatus.setTextColor(Color.parseColor("#FF2C8907"));
            }else if (list.get(position).getStatusCheck().equals("dispatched")){
                holder.tvStatus.setTextColor(Color.parseColor("#FFE1730D"));
            }else {
                holder.tvStatus.setTextColor(Color.parseColor("#212121"));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Finds the four text views once per holder, so binding a row needs no view lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvPoints, tvGiftName, tvDate, tvStatus;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvPoints = itemView.findViewById(R.id.tvPointsItemsStatusRP);
                tvGiftName = itemView.findViewById(R.id.tvGiftNameItemsStatusRP);
                tvDate = itemView.findViewById(R.id.tvDateItemsStatusRP);
                tvStatus = itemView.findViewById(R.id.tvStatusItemsStatusRP);
            }
        }

    }

}
