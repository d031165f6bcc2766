/*
 * Shows one product's header and a two-column grid of its sub-products, paged as the user scrolls.
 * The product id, name, image and description arrive as fragment arguments. The product id is sent
 * with every page request. The first build of the view loads page one. Reaching the bottom of the
 * scroll view asks for the next page while the pagination counters allow it, and each reply
 * appends ProdListModel rows to the list shared with the adapter. Any failed or non-success reply
 * offers a retry that clears the grid and starts again from page one.
 */
package fragments;

import adapters.ProdListAdapter;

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

import models.ProdListModel;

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

public class ProdListFragment extends Fragment {

    View view;
    RecyclerView rvProdList;
    RelativeLayout rlMain;
    ImageView ivMain, ivBack;
    TextView tvName, tvDesc;
    ShimmerFrameLayout shimmerFrameLayout;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;

    List<ProdListModel> list;
    ProdListAdapter adapter;

    String prodId = "", prodName = "", prodImage = "", prodDesc = "";
    /**
     * pageCheck and total_pages are the page number and page count from the last successful reply,
     * and currentPage is the page being requested. Scrolling requests a page only when currentPage
     * equals pageCheck, which keeps a second request from starting while one is in flight.
     */
    int total_pages = 1, currentPage = 1, pageCheck = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built once and reused, so the header, list and scroll listener survive the
        // fragment being shown again from the back stack.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_prod_list, null);

            rvProdList = view.findViewById(R.id.rvProdList);

            rlMain = view.findViewById(R.id.rlMainProdList);

            ivMain = view.findViewById(R.id.ivMainProdList);

            ivBack = view.findViewById(R.id.ivBackProdList);

            tvName = view.findViewById(R.id.tvNameProdList);

            tvDesc = view.findViewById(R.id.tvDescProdList);

            shimmerFrameLayout = view.findViewById(R.id.shimmerViewProdList);

            nestedScrollView = view.findViewById(R.id.nsvProdList);

            pbLoading = view.findViewById(R.id.pbLoadingProdList);

            list = new ArrayList<>();

            // Without arguments the four fields keep their empty defaults, so prodId is sent as an
            // empty string.
            if (getArguments() != null) {

                prodId = getArguments().getString("prodId");
                prodImage = getArguments().getString("prodImage");
                prodName = getArguments().getString("prodName");
                prodDesc = getArguments().getString("prodDesc");
            }

            tvName.setText(prodName);

            // An empty description hides its TextView entirely instead of leaving a blank line.
            if (!prodDesc.equals("")) {

                tvDesc.setText(prodDesc);
            } else {

                tvDesc.setVisibility(View.GONE);
            }

            // The placeholder shows while the image loads.
            Glide.with(getActivity()).load(prodImage).apply(new RequestOptions().placeholder(R.mipmap.no_image_available)).into(ivMain);

            adapter = new ProdListAdapter(getActivity(), list);

            // The grid has two items per row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

            rvProdList.setLayoutManager(layoutManager);
            rvProdList.setItemAnimator(new DefaultItemAnimator());
            rvProdList.setNestedScrollingEnabled(false);

            rvProdList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Loading starts here rather than in onResume, so returning to a reused view keeps the
            // rows already fetched.
            checkInternet();

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Back pops the fragment manager's back stack rather than finishing the
                    // activity.
                    getFragmentManager().popBackStack();
                }
            });

            // Load the next page once the scroll view reaches its bottom
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                    // Zero only when the last child's bottom equals the scroll view's height plus
                    // its scroll offset, for example 1800 equal to 600 plus 1200.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                    if (diff == 0) {
                        Log.e("SCROLLED>>>>", "yes");

                        try {

                            // While a request is in flight currentPage is one ahead of pageCheck,
                            // so repeated bottom scroll events are ignored.
                            if (currentPage == pageCheck) {

                                currentPage = (currentPage + 1);

                                // When the counter passes total_pages, for example 4 with 3 pages,
                                // it stays unequal to pageCheck, so the gate stays shut until
                                // checkInternet resets it.
                                if (currentPage <= total_pages) {

                                    pbLoading.setVisibility(View.VISIBLE);

                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);

                                    getProdList();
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

    private void checkInternet() {
        if (Utils.isInternetAvailable(getActivity())) {

            // Counters and rows are reset together so that page one's reply starts an empty grid.
            total_pages = 1;
            currentPage = 1;
            pageCheck = 1;

            list.clear();
            adapter.notifyDataSetChanged();

            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();

            getProdList();

        } else {

            getInternetDialog();
        }
    }

    private void getInternetDialog() {

        // The dialog can't be cancelled and dims what is behind it, so the user has to tap the
        // retry area to continue.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);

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

                // The connectivity check runs again before dismiss, so if the device is still
                // offline another dialog appears.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getProdList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The header is the stored token type and access token joined by a space, with empty
        // defaults.
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The string "10" and the current page are passed along with prodId.
        Call<JsonElement> callProdList = apiInterface.getSubProdList(authorization, prodId, "10", currentPage);
        callProdList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("PROD LIST RES>>>", "" + response.body());
                try {
                    // A null body becomes an empty object, whose missing status sends the reply to
                    // the retry snackbar.
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    String status = object.optString("status");

                    if (status.equals("1")) {

                        // The shimmer is hidden before parsing, so the grid shows as soon as rows
                        // are added.
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        JSONObject jObject = object.optJSONObject("data");

                        JSONArray array = jObject.optJSONArray("product_list");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jObject2 = array.optJSONObject(i);

                            String id = jObject2.optString("id");

                            String name = jObject2.optString("name");

                            String product_video = jObject2.optString("product_video");

                            String description = jObject2.optString("description");

                            String is_exist_product = jObject2.optString("is_exist_product");

                            String image_link = jObject2.optString("image_link");

                            String main_price = jObject2.optString("main_price");

                            String dealer_discount = jObject2.optString("dealer_discount");

                            String distributor_discount = jObject2.optString("distributor_discount");

                            String exclusive_dealer_discount = jObject2.optString("exclusive_dealer_discount");

                            ProdListModel model = new ProdListModel();

                            model.setId(id);
                            model.setName(name);
                            model.setProduct_video(product_video);
                            model.setDescription(description);
                            model.setIs_exist_product(is_exist_product);
                            model.setImage_link(image_link);
                            model.setMain_price(main_price);
                            model.setDealer_discount(dealer_discount);
                            model.setDistributor_discount(distributor_discount);
                            model.setExclusive_dealer_discount(exclusive_dealer_discount);

                            list.add(model);

                            // The whole adapter is refreshed after each appended row.
                            adapter.notifyDataSetChanged();
                        }

                        JSONObject jObjectPostPrev = jObject.optJSONObject("pagination");

                        // optInt returns 0 for missing keys, so a reply without pagination numbers
                        // blocks further page loads.
                        total_pages = jObjectPostPrev.optInt("total_pages");
                        pageCheck = jObjectPostPrev.optInt("page");

                        pbLoading.setVisibility(View.INVISIBLE);

                    } else {

                        // A non-success status shows the retry snackbar. OK calls checkInternet,
                        // which clears all rows and asks for page one again.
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

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("PROD LIST RES ERR>>>", "" + t.getMessage());

                // A network failure is handled like a non-success status: both loaders are cleared
                // and the retry snackbar restarts from page one.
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
