/*
 * Shows a paged vertical list of categories fetched from the server. onCreateView builds the view
 * once, then calls checkInternet. When online, checkInternet resets paging and requests the first
 * page through getCategList; when offline, it opens a blocking retry dialog. Each response appends
 * rows to the shared list, takes total_pages and pageCheck from the server's pagination block, and
 * switches between the shimmer placeholder, the empty view and the scroll view. A scroll listener
 * requests the next page when the bottom is reached, and currentPage and pageCheck keep only one
 * page request outstanding at a time.
 */
package fragments;

import adapters.CategListAdapter;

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

import models.CategListModel;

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

public class CategListFragment extends Fragment {

    RecyclerView rvCategList;
    CategListAdapter adapter;
    List<CategListModel> list;
    RelativeLayout rlMain;
    LinearLayout llNothing;
    View view;
    /**
     * Paging counters: total_pages and pageCheck come from the last successful response, and
     * currentPage is the page last requested. checkInternet puts all three back to 1.
     */
    int total_pages = 1;
    int currentPage = 1;
    /**
     * pageCheck holds the page number the server last confirmed, so it lags behind currentPage
     * while a request is in flight.
     */
    int pageCheck = 1;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    ShimmerFrameLayout shimmerFrameLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is created again (for
        // example on return from the back stack) the same view, list and paging state come back
        // without a new request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_categ_list, null);

            rvCategList = view.findViewById(R.id.rvCategList);
            rlMain = view.findViewById(R.id.rlMainCategList);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewCategList);
            llNothing = view.findViewById(R.id.llNothingCategList);
            nestedScrollView = view.findViewById(R.id.nsvCategList);
            pbLoading = view.findViewById(R.id.pbLoadingCategList);

            list = new ArrayList<>();
            adapter = new CategListAdapter(getActivity(), list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCategList.setLayoutManager(layoutManager);
            rvCategList.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off so the NestedScrollView, not the RecyclerView, does
            // the scrolling; the pagination listener below watches that outer view.
            rvCategList.setNestedScrollingEnabled(false);
            rvCategList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The first load starts only after the adapter is attached, because checkInternet
            // clears the list and notifies the adapter.
            checkInternet();

            adapter.setOnValueChangeListener(new CategListAdapter.onValueChangeListener() {
                @Override
                public void getTotal(String records) {
                    // The adapter reports through this callback; only the value "yes" shows the
                    // message, and any other value is ignored.
                    if (records.equals("yes")){
                        final Snackbar snackbar = Snackbar.make(rlMain, "Sorry, there are no products in this! Try other.", Snackbar.LENGTH_LONG);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }
                }
            });

            // The listener fires on every scroll change of the outer view, so the guards below
            // decide whether a page request is actually made.
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                    // diff is zero only when the last child's bottom edge equals the visible
                    // bottom: for example child bottom 2400, height 1800, scrollY 600 gives 2400 -
                    // (1800 + 600) = 0.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                    if (diff == 0) {

                        Log.e("SCROLLED>>>>", "yes");

                        try{
                            // Equal counters mean the previous page has arrived. Trace: page 1 is
                            // loaded (currentPage 1, pageCheck 1). Reaching the bottom sets
                            // currentPage to 2 and requests it. Further bottom events see 2 != 1
                            // and do nothing until the response sets pageCheck to 2.
                            if (currentPage == pageCheck) {

                                currentPage++;

                                // With total_pages 2, reaching the bottom after page 2 moves
                                // currentPage to 3, which fails this test, so the spinner is
                                // hidden. Since pageCheck stays at 2, later scrolls send nothing
                                // until checkInternet resets the counters.
                                if (currentPage <= total_pages) {

                                    pbLoading.setVisibility(View.VISIBLE);

                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);

                                    getCategList();
                                } else {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Resets paging to page 1 and empties the list before loading, so it serves both the first
     * load and every retry path (the dialog tap and the failure snackbar). Without connectivity it
     * only shows the dialog.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())){
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapter.notifyDataSetChanged();

            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();

            llNothing.setVisibility(View.GONE);
            // The scroll view stays hidden behind the shimmer until a successful response chooses
            // between it and the empty view.
            nestedScrollView.setVisibility(View.GONE);

            getCategList();
        }else {
            getInternetDialog();
        }
    }

    /**
     * Builds a dialog that back and outside touches cannot dismiss, so tapping its layout is the
     * only way out.
     */
    private void getInternetDialog(){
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
                // checkInternet runs before dismiss, so if the device is still offline a fresh
                // dialog opens and the user keeps seeing one.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests the page held in currentPage and appends its rows. The callbacks arrive
     * asynchronously, so UI state is updated inside them rather than here.
     */
    private void getCategList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The header value is the stored token type and access token joined by a space; each
        // defaults to an empty string when not stored.
        String authorization =  Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The "0" and "10" arguments are the same for every page; only currentPage changes between
        // requests.
        Call<JsonElement> callCategList = apiInterface.getCategList(authorization, "0", "10", currentPage);
        callCategList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("CATEG RES>>>>", "" + String.valueOf(response.body()));

                try{
                    // A null body is parsed as an empty object, which has no status and so falls
                    // through to the else branch.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    // Only status "1" counts as success; any other value, including a missing one,
                    // shows the empty view.
                    if (head.optString("status").equals("1")){
                        
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        JSONObject data = head.optJSONObject("data");
                        JSONArray category_list = data.optJSONArray("category_list");

                        for (int i = 0; i < category_list.length(); i++){
                            JSONObject category_listCount = category_list.optJSONObject(i);

                            String id = category_listCount.optString("id");
                            String category_name = category_listCount.optString("category_name");
                            String parent_category_id = category_listCount.optString("parent_category_id");
                            String description = category_listCount.optString("description");
                            String image_link = category_listCount.optString("image_link");
                            String is_exist_product = category_listCount.optString("is_exist_product");
                            String is_exist_category = category_listCount.optString("is_exist_category");

                            CategListModel model = new CategListModel();
                            model.setId(id);
                            model.setCategory_name(category_name);
                            model.setParent_category_id(parent_category_id);
                            model.setDescription(description);
                            model.setImage_link(image_link);
                            model.setIs_exist_product(is_exist_product);
                            model.setIs_exist_category(is_exist_category);

                            // Rows are appended, not replaced, so each page adds to those already
                            // shown; only checkInternet clears the list.
                            list.add(model);
                            adapter.notifyDataSetChanged();
                        }

                        JSONObject pagination = data.optJSONObject("pagination");
                        // optInt returns 0 when a key is missing from the pagination object, which
                        // would leave total_pages at 0 and refuse further scroll loads.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");

                        // The choice depends on the whole accumulated list, so a later page with
                        // no rows still leaves earlier rows visible.
                        if (list.size() == 0){
                            llNothing.setVisibility(View.VISIBLE);
                            nestedScrollView.setVisibility(View.GONE);
                        }else{
                            llNothing.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }

                        pbLoading.setVisibility(View.INVISIBLE);
                    }else{
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        // On a non-success status the empty view is shown, but the scroll view's
                        // visibility is left as it was.
                        llNothing.setVisibility(View.VISIBLE);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                // A failed call clears both loading indicators before offering a retry.
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();

                Log.e("CATEG RES ERR>>>>", "" + t.getMessage());

                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        // Retrying goes through checkInternet, which restarts from page 1 with an
                        // empty list rather than re-requesting the failed page.
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }
}
