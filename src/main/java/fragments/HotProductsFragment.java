/*
 * Shows a two-column grid of products fetched a page at a time, loading the next page when the
 * user scrolls to the bottom. The first fetch runs once, when the view is first built, through
 * checkInternet. That method resets paging and the list, or, when offline, shows a blocking dialog
 * whose tap retries. getHPList requests currentPage, appends every product returned and records
 * the server's total_pages and page. The scroll listener compares these before asking for more. A
 * back button pops the fragment back stack.
 */
package fragments;

import adapters.AdapterHotProducts;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telsavik.amarhardware.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.HotNewModel;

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

public class HotProductsFragment extends Fragment {

    View view;
    ImageView ivBack;
    RecyclerView rvHP;
    RelativeLayout rlMain;
    AdapterHotProducts adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;

    /**
     * Shared with the adapter and only ever changed in place, so clearing or appending here is
     * what the grid shows after a notify.
     */
    List<HotNewModel> list;

    /**
     * currentPage is the page last requested and pageCheck is the page the server last answered
     * with. The scroll listener fetches only when they are equal, which means nothing is pending.
     */
    int total_pages = 1;
    int currentPage = 1;
    int pageCheck = 1;

    public HotProductsFragment() {
        //Empty Constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Widgets, adapter and listeners are set up only on the first inflate. Because
        // checkInternet is called inside this block, the products load once per fragment instance
        // and not each time the view is shown again.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_hot_products, null);

            rvHP = view.findViewById(R.id.rvHotProdFrag);
            rlMain = view.findViewById(R.id.rlMainHotProdFrag);
            ivBack = view.findViewById(R.id.ivBackHPFrag);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewHotProdFrag);
            llNothing = view.findViewById(R.id.llNothingHP);
            nestedScrollView = view.findViewById(R.id.nsvHotProdFrag);
            pbLoading = view.findViewById(R.id.pbLoadingHotProdFrag);

            list = new ArrayList<>();
            adapter = new AdapterHotProducts(getActivity(), list);
            // Two items per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvHP.setLayoutManager(layoutManager);
            rvHP.setItemAnimator(new DefaultItemAnimator());
            rvHP.setNestedScrollingEnabled(false);
            rvHP.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Starts the first load. The request is asynchronous, so the listeners below are
            // attached before any reply arrives.
            checkInternet();

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Returns to whatever screen was on the fragment back stack before this one.
                    getFragmentManager().popBackStack();
                }
            });

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The distance from the visible bottom edge to the end of the content. For
                    // example, bottom 3000 minus (height 1000 + scrollY 2000) is 0, so the list
                    // end is in view and the next page may be fetched.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");
                        try {
                            // With total_pages 2 and both counters at 2, a bottom scroll moves
                            // currentPage to 3 and only hides the spinner. After that, 3 != 2
                            // blocks further requests until checkInternet resets the counters.
                            if (currentPage == pageCheck) {
                                currentPage = currentPage + 1;
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getHPList();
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

    /**
     * Resets paging and the list to page 1 before fetching, so this serves as both the first load
     * and the retry.
     */
    private void checkInternet() {

        // Paging and the list are reset only when a connection is found. Offline, the current rows
        // and counters stay untouched behind the dialog.
        if (Utils.isInternetAvailable(getActivity())) {

            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapter.notifyDataSetChanged();

            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);

            getHPList();

        } else {

            getInternetDialog();
        }

    }

    private void getInternetDialog() {

        // The dialog cannot be closed by back or an outside tap, only by tapping its layout, which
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

                // Retries before dismissing. If still offline, a fresh dialog appears and then
                // this one is closed.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getHPList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The token type and access token are joined by a space. A missing preference contributes
        // an empty string.
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        // currentPage is read when the call is built, so the page asked for is the one the scroll
        // listener or checkInternet has just set.
        Call<JsonElement> callHNList = apiInterface.getHNList(token, "1", "0", "10", currentPage);
        callHNList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("HP RES>>>", "" + String.valueOf(response.body()));

                try {
                    // A null body is treated as "{}". Its status is "", so the failure branch
                    // below handles it.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1")) {
                        // The shimmer is hidden as soon as a successful status is seen, before the
                        // rows are parsed.
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        JSONObject data = head.optJSONObject("data");
                        JSONArray product_list = data.optJSONArray("product_list");
                        // Every product in the page is appended without filtering. Missing fields
                        // come back from optString as empty strings.
                        for (int i = 0; i < product_list.length(); i++) {
                            JSONObject product_listCount = product_list.optJSONObject(i);
                            String id = product_listCount.optString("id");
                            String name = product_listCount.optString("name");
                            String image = product_listCount.optString("image");
                            String is_exist_product = product_listCount.optString("is_exist_product");
                            String image_link = product_listCount.optString("image_link");
                            String description = product_listCount.optString("description");
                            String parent_product_id = product_listCount.optString("parent_product_id");
                            String main_price = product_listCount.optString("main_price");
                            String dealer_discount = product_listCount.optString("dealer_discount");
                            String distributor_discount = product_listCount.optString("distributor_discount");
                            String exclusive_dealer_discount = product_listCount.optString("exclusive_dealer_discount");

                            HotNewModel model = new HotNewModel();
                            model.setId(id);
                            model.setName(name);
                            model.setImage(image);
                            model.setIs_exist_product(is_exist_product);
                            model.setImage_link(image_link);
                            model.setDescription(description);
                            model.setParent_product_id(parent_product_id);
                            model.setMain_price(main_price);
                            model.setDealer_discount(dealer_discount);
                            model.setDistributor_discount(distributor_discount);
                            model.setExclusive_dealer_discount(exclusive_dealer_discount);
                            list.add(model);
                            // Notifies the whole data set after each row, so a page of 10 rebinds
                            // the grid 10 times.
                            adapter.notifyDataSetChanged();
                        }

                        JSONObject pagination = data.optJSONObject("pagination");
                        // Recording the server's page makes pageCheck equal currentPage again,
                        // which re-arms the scroll listener.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");

                        // The empty view depends on the whole list, so a later empty page still
                        // hides it while earlier rows exist.
                        if (list.size() == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                        } else {
                            llNothing.setVisibility(View.GONE);
                        }

                        pbLoading.setVisibility(View.INVISIBLE);

                    } else {

                        // The failed page can be asked for again by the next scroll to the bottom,
                        // and rows already loaded stay in view.
                        currentPage = pageCheck;
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        llNothing.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Logs any other exception, for example the NullPointerException thrown when
                    // data, product_list or pagination is absent, since optJSONObject and
                    // optJSONArray return null for a missing key.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();

                Log.e("HP RES ERR>>>", "" + t.getMessage());

                // The snackbar stays until tapped. OK calls checkInternet, which clears the grid
                // and reloads from page 1, not just the page that failed.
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
