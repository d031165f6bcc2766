/*
 * Shows the subcategories of one category in a two-column grid, loaded from the API ten at a time,
 * with the category's name and image as the header. The category id, name and image come from the
 * fragment arguments, and the id selects what getSubCategList requests. The flow matches the
 * redeem status screen: checkInternet resets paging and loads page 1, and a scroll listener asks
 * for the next page when the bottom is reached. Each response appends to list, which
 * SubCategListAdapter displays. The adapter reports back through a listener, and a "yes" from it
 * produces a "no products" snackbar.
 */
package fragments;

import adapters.SubCategListAdapter;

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
import android.widget.TextView;

import com.telsavik.amarhardware.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class SubCategListFragment extends Fragment {
    View view;
    SubCategListAdapter adapter;
    RecyclerView rvSubCategList;
    ImageView ivBack, ivMain;
    TextView tvMain;
    List<CategListModel> list;
    RelativeLayout rlMain;
    /**
     * Bundle.getString returns null for a missing key, so these defaults hold only when the
     * fragment has no arguments at all.
     */
    String categId = "";
    String categName = "";
    String categImage = "";
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    /**
     * Same paging gate as the redeem status screen. total_pages and pageCheck come from each
     * response, and currentPage is advanced by the scroll listener.
     */
    int total_pages = 1;
    int currentPage = 1;
    int pageCheck = 1;
    ShimmerFrameLayout shimmerFrameLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The view is built and loaded only once per fragment instance. After returning from the
        // back stack, the same grid and loaded items are reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sub_categ_list, null);
            rlMain = view.findViewById(R.id.rlMainSubCategList);
            rvSubCategList = view.findViewById(R.id.rvSubCategList);
            tvMain = view.findViewById(R.id.tvMainTitleSubCategList);
            ivBack = view.findViewById(R.id.ivBackSubCategList);
            ivMain = view.findViewById(R.id.ivMainSubCategList);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewSubCategList);
            nestedScrollView = view.findViewById(R.id.nsvSubCategList);
            pbLoading = view.findViewById(R.id.pbLoadingSubCategList);
            if (getArguments() != null) {
                categId = getArguments().getString("categId");
                categImage = getArguments().getString("categImage");
                categName = getArguments().getString("categName");
            }
            tvMain.setText(categName);
            // The placeholder image stays in the header until Glide has loaded categImage.
            Glide.with(getActivity())
                    .load(categImage)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.no_image_available))
                    .into(ivMain);
            list = new ArrayList<>();
            adapter = new SubCategListAdapter(getActivity(), list);
            // 2 is the column count, so items fill rows left to right, two per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvSubCategList.setLayoutManager(layoutManager);
            rvSubCategList.setItemAnimator(new DefaultItemAnimator());
            rvSubCategList.setNestedScrollingEnabled(false);
            rvSubCategList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // This runs after the adapter is attached, because checkInternet clears list and
            // notifies adapter.
            checkInternet();

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the previous fragment on the back stack.
                    getFragmentManager().popBackStack();
                }
            });

            adapter.setOnValueChangeListener(new SubCategListAdapter.onValueChangeListener() {
                @Override
                public void getTotal(String records) {
                    // Only the exact string "yes" shows the snackbar. This one closes by itself
                    // after LENGTH_LONG, unlike the indefinite retry snackbars.
                    if (records.equals("yes")) {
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

            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                    // For example, a content bottom of 3000, a visible height of 1800 and scrollY
                    // of 1200 give 0, which counts as reaching the bottom.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                            .getScrollY()));
                    // if diff is zero, then the bottom has been reached
                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");
                        try {
                            // A request starts only after the previous page's response has set
                            // pageCheck equal to currentPage. Bottom hits while a request is
                            // pending do nothing.
                            if (currentPage == pageCheck) {
                                currentPage = currentPage + 1;
                                // For example, with total_pages 2, the third bottom hit after page
                                // 2 moves currentPage to 3. Nothing is requested, and the gate
                                // stays shut until checkInternet resets it.
                                if (currentPage <= total_pages) {
                                    pbLoading.setVisibility(View.VISIBLE);
                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);
                                    getSubCategList();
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
     * Unlike the redeem status screen, there is no empty view here. Only the shimmer and the
     * scroll view are switched while page 1 loads.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            nestedScrollView.setVisibility(View.GONE);
            getSubCategList();
        } else {
            getInternetDialog();
        }
    }

    /**
     * The dialog can't be cancelled by back or an outside touch. Tapping its layout reruns
     * checkInternet before dismissing, so a device that is still offline gets a fresh dialog.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.8 is the dim amount applied behind the dialog through FLAG_DIM_BEHIND.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests page currentPage of the children of categId, ten per page. The Authorization value
     * is the stored token type and access token joined by a space.
     */
    private void getSubCategList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callCategList = apiInterface.getCategList(authorization, categId, "10", currentPage);
        callCategList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("SUB CATEG RES>>>>", "" + response.body());
                try {
                    // A response without a body is parsed as "{}". It has no status "1", so it
                    // reaches the retry snackbar below and not an empty view.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1")) {
                        // The shimmer is cleared as soon as a successful status arrives, before
                        // the items are parsed.
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        JSONObject data = head.optJSONObject("data");
                        JSONArray category_list = data.optJSONArray("category_list");
                        // Each entry becomes one CategListModel appended after earlier pages'
                        // items, with all seven fields kept as strings read by optString.
                        for (int i = 0; i < category_list.length(); i++) {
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
                            list.add(model);
                            adapter.notifyDataSetChanged();
                        }
                        JSONObject pagination = data.optJSONObject("pagination");
                        // These pagination values set the upper page limit and reopen the scroll
                        // gate when page equals currentPage.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");
                        // list holds all pages loaded so far. When it is empty, the scroll view is
                        // hidden and nothing else is shown in its place.
                        if (list.size() == 0) {
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }
                        pbLoading.setVisibility(View.INVISIBLE);
                        Log.e("LIST SIZE>>>", "" + list.size());
                    } else {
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called when the request fails outright, for example on a network error. It hides the
            // loading indicators and offers the same full reload as a non-"1" status.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                Log.e("SUB CATEG RES ERR>>>>", "" + t.getMessage());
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
