/*
 * Shows a two-column grid of products that a remote API returns page by page, with a shimmer
 * placeholder during the first load and a spinner for later pages. onCreateView builds the views
 * once and keeps them in the view field, then checkInternet either resets the paging state and
 * asks for page 1 or opens a blocking no-internet dialog whose tap retries. getHPList sends an
 * asynchronous request for currentPage, and its callback appends rows to the list the adapter
 * shares and records total_pages and the server's page number in pageCheck. The scroll listener
 * asks for a new page only when currentPage equals pageCheck, which holds after a response has
 * come back.
 */
package fragments;

import adapters.AdapterNewArrivals;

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

public class NewArrivalFragment extends Fragment
{
    /**
     * Kept across calls to onCreateView, so coming back to this fragment reuses the same views and
     * rows instead of loading again.
     */
    View view;
    RecyclerView rvNA;
    RelativeLayout rlMain;
    ImageView ivBack;
    /**
     * The same list object the adapter shows, so adding to it and calling notifyDataSetChanged
     * updates the grid.
     */
    List<HotNewModel> list;
    AdapterNewArrivals adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    /**
     * currentPage is the page requested or about to be requested, pageCheck is the page number the
     * last successful response reported, and total_pages comes from that same response;
     * currentPage and pageCheck are equal when no scroll-triggered load is waiting.
     */
    int total_pages = 1,currentPage = 1,pageCheck=1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (view == null)
        {
            // Inflated without a parent, so the layout parameters of the root element are not
            // resolved against the container here.
            view = inflater.inflate(R.layout.fragment_new_arrival, null);
            rvNA = view.findViewById(R.id.rvNewArrivalFrag);
            rlMain = view.findViewById(R.id.rlMainNewArrivalFrag);
            ivBack = view.findViewById(R.id.ivBackNAFrag);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewNAFrag);
            llNothing = view.findViewById(R.id.llNothingNA);
            nestedScrollView = view.findViewById(R.id.nsvNewArrivalFrag);
            pbLoading = view.findViewById(R.id.pbLoadingNewArrivalFrag);
            list = new ArrayList<>();
            adapter = new AdapterNewArrivals(getActivity(), list);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvNA.setLayoutManager(layoutManager);
            rvNA.setItemAnimator(new DefaultItemAnimator());
            // The outer NestedScrollView does the scrolling, which is why reaching the end is
            // detected on the scroll view rather than on the RecyclerView.
            rvNA.setNestedScrollingEnabled(false);
            rvNA.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The first load starts as soon as the views are built.
            checkInternet();
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });

            // Load the next page once the scroll view reaches its bottom
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
            {
                @Override
                public void onScrollChanged()
                {
                    // diff is the distance from the bottom of the scroll view's last child to the
                    // bottom of the visible area; with a child bottom of 2400, a height of 1800
                    // and scrollY of 600 it is 0.
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                            .getScrollY()));
                    // Only an exact match counts as the end; any positive distance means there is
                    // still content below.
                    if (diff == 0)
                    {
                        Log.e("SCROLLED>>>>", "yes");
                        try
                        {
                            // While a request is in flight currentPage is one ahead of pageCheck,
                            // so repeated scroll events at the bottom do not send duplicate
                            // requests.
                            if(currentPage==pageCheck)
                            {
                                // The page is advanced before the bound check; with total_pages 3
                                // and page 3 loaded, currentPage becomes 4 and never equals
                                // pageCheck again, so loading stops until checkInternet resets it.
                                currentPage++;
                                if(currentPage<=total_pages)
                                {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>",""+currentPage);
                                    getHPList();
                                }
                                else {
                                    // Past the last page nothing is requested and the spinner is
                                    // hidden.
                                    pbLoading.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            return view;
        }
        return view;
    }

    private void checkInternet()
    {
        if (Utils.isInternetAvailable(getActivity())) {
            // Starts from page 1 and an empty list with the shimmer placeholder showing until the
            // first response arrives.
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
            // With no connection nothing is cleared or requested, and the dialog offers the retry.
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor the back key close the dialog, so tapping the panel and
        // retrying is the only way out.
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

                // The check runs before this dialog is dismissed, so if there is still no
                // connection a new dialog opens on top and then this one closes.
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getHPList() {
        // A new service is created from the shared client on every page request.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The header value is the stored token type and access token joined by a single space.
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // Only the page number changes between calls; the other three arguments are the same for
        // every page.
        Call<JsonElement> callHNList = apiInterface.getHNList(authorization, "0", "1", "10", currentPage);
        // Retrofit runs the call in the background and delivers onResponse and onFailure on the
        // main thread, so they can touch the views directly.
        callHNList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("NA RES>>>", "" + response.body());
                try {
                    // A null body, as on an HTTP error status, reads as "{}" and takes the
                    // not-"1" branch below.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    String status = head.optString("status");
                    // Anything other than the status string "1" is treated as a failed page.
                    if (status.equals("1"))
                    {
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        JSONObject data = head.optJSONObject("data");
                        // If data or product_list is missing, the resulting NullPointerException
                        // is caught by the generic catch below, and the shimmer and spinner stay
                        // as they were.
                        JSONArray product_list = data.optJSONArray("product_list");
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
                            // Rows are appended to the end, so earlier pages stay above the new
                            // ones.
                            adapter.notifyDataSetChanged();
                        }
                        JSONObject pagination=data.optJSONObject("pagination");
                        // optInt gives 0 for a missing field, and a total of 0 stops later paging
                        // because currentPage 2 is already greater than it.
                        total_pages=pagination.optInt("total_pages");
                        // Copying the server's page lets scrolling continue: if page 2 was
                        // requested and the response reports page 2, the next scroll to the bottom
                        // asks for page 3.
                        pageCheck=pagination.optInt("page");
                        // The empty message depends on all rows loaded so far, so an empty later
                        // page does not hide rows already shown.
                        if(list.size()==0) {
                            llNothing.setVisibility(View.VISIBLE);
                        }
                        else{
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
                    // A parse error is only logged, and the loaders and paging state are left as
                    // they are.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // currentPage is not reset here and stays one ahead of pageCheck, so scrolling
                // cannot load more until OK is pressed.
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                Log.e("NA RES ERR>>>", "" + t.getMessage());
                // The message stays until OK is tapped, and OK reloads from page 1 with the list
                // cleared through checkInternet.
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
