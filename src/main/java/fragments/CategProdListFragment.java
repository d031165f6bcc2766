/*
 * Shows one category's header (name, description and image from the fragment arguments) above a
 * two-column, paged grid of its products. onCreateView builds the view once, fills the header and
 * calls checkInternet. When online, checkInternet resets paging and requests the first page via
 * getCategProdList; when offline, it opens a blocking retry dialog. Each successful response
 * appends products to the shared list and stores total_pages and the server's page number. A
 * scroll listener on the outer NestedScrollView requests the next page at the bottom, with
 * currentPage and pageCheck allowing one request at a time, and failures offer a retry that starts
 * again from page 1.
 */
package fragments;

import adapters.CategProdListAdapter;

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

public class CategProdListFragment extends Fragment {

    RecyclerView rvCategProdList;
    CategProdListAdapter adapter;
    List<ProdListModel> list;
    RelativeLayout rlMain;
    View view;
    ImageView ivMain, ivBack;
    TextView tvName, tvDesc;
    /**
     * The category fields start as empty strings and keep them when no arguments are supplied;
     * categId is sent as the category in each product request.
     */
    String categId = "";
    String categName = "";
    String categDesc = "";
    String categImage = "";
    /**
     * total_pages and pageCheck come from the last successful response, and currentPage is the
     * page last requested; checkInternet puts all three back to 1.
     */
    int total_pages = 1;
    int currentPage = 1;
    int pageCheck = 1;
    NestedScrollView nestedScrollView;
    ProgressBar pbLoading;
    ShimmerFrameLayout shimmerFrameLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the same view, product list and paging state when the
        // fragment's view is recreated, such as on return from the back stack, so no reload
        // happens then.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_categ_prod_list, null);

            rvCategProdList = view.findViewById(R.id.rvCategProdList);
            rlMain = view.findViewById(R.id.rlMainCategProdList);
            ivMain = view.findViewById(R.id.ivMainCategProdList);
            ivBack = view.findViewById(R.id.ivBackCategProdList);
            tvName = view.findViewById(R.id.tvNameCategProdList);
            tvDesc = view.findViewById(R.id.tvDescCategProdList);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewCategProdList);
            nestedScrollView = view.findViewById(R.id.nsvCategProdList);
            pbLoading = view.findViewById(R.id.pbLoadingCategProdList);

            list = new ArrayList<>();

            // Arguments are read before the header views are filled and before the first request,
            // since getCategProdList sends categId.
            if (getArguments() != null) {
                categId = getArguments().getString("categId");
                categImage = getArguments().getString("categImage");
                categName = getArguments().getString("categName");
                categDesc = getArguments().getString("categDesc");
                Log.e("ID>>>", "" + categId);
            }

            tvName.setText(categName);
            tvDesc.setText(categDesc);

            // Glide shows the placeholder image while the category image loads.
            Glide.with(getActivity()).load(categImage).apply(new RequestOptions().placeholder(R.mipmap.no_image_available)).into(ivMain);

            adapter = new CategProdListAdapter(getActivity(), list);
            // Products are laid out two per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvCategProdList.setLayoutManager(layoutManager);
            rvCategProdList.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so the outer NestedScrollView scrolls the header and grid
            // together; that is the view the pagination listener watches.
            rvCategProdList.setNestedScrollingEnabled(false);
            rvCategProdList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Called only after the adapter is attached, because checkInternet clears the list and
            // notifies the adapter.
            checkInternet();

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back pops the top entry of the fragment manager's back stack.
                    getFragmentManager().popBackStack();
                }
            });

            // Runs on every scroll change; a request is made only at an exact bottom position that
            // also passes the page guards below.
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                    // Zero means the last child's bottom equals the visible bottom: child bottom
                    // 3000, height 2000, scrollY 1000 gives 3000 - 3000 = 0, and being a few
                    // pixels short gives a positive value.
                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                    if (diff == 0) {

                        Log.e("SCROLLED>>>>", "yes");

                        try{
                            // Equal counters mean the server has confirmed the last requested
                            // page. Example: after page 1, a bottom event makes currentPage 2 and
                            // requests it. More bottom events see 2 != 1 and are skipped until the
                            // response sets pageCheck to 2.
                            if (currentPage == pageCheck) {

                                currentPage++;

                                // Once currentPage passes total_pages (for example 3 with
                                // total_pages 2), the spinner is hidden. Because pageCheck stays
                                // behind currentPage, later scrolls send nothing until
                                // checkInternet resets the counters.
                                if (currentPage <= total_pages) {

                                    pbLoading.setVisibility(View.VISIBLE);

                                    Log.e("CURRENT PAGE>>>>", "" + currentPage);

                                    getCategProdList();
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
     * Entry point for the first load and for every retry. It starts over at page 1 with an empty
     * list, or shows the offline dialog without touching the current content.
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

            getCategProdList();
        }else {
            getInternetDialog();
        }
    }

    /**
     * The dialog ignores back and outside taps and dims the screen behind it by 0.8, so tapping
     * its layout is the only way out.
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
                // checkInternet runs first, so if the device is still offline a new dialog opens
                // before this one closes.
                checkInternet();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests the page in currentPage for categId and appends the products in its callbacks,
     * which Retrofit's enqueue delivers later rather than during this call.
     */
    private void getCategProdList() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The header value joins the stored token type and access token with a space; each falls
        // back to an empty string.
        String authorization =  Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The "10" argument is the same for every page; only currentPage varies between calls.
        Call<JsonElement> callCategProdList = apiInterface.getCategProdList(authorization, categId, "10", currentPage);
        callCategProdList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("CATEG PROD RES>>>", "" + String.valueOf(response.body()));

                try{
                    // A null body is parsed as an empty object, so it has no status and takes the
                    // error branch.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    if (head.optString("status").equals("1")){

                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        JSONObject data = head.optJSONObject("data");
                        // Here the products and the pagination sit one level deeper than the
                        // category list's, under products_list inside data.
                        JSONObject products_list = data.optJSONObject("products_list");
                        JSONArray product_response = products_list.optJSONArray("product_response");

                        for (int i = 0; i < product_response.length(); i++){
                            JSONObject product_responseCount = product_response.optJSONObject(i);

                            String id = product_responseCount.optString("id");
                            String name = product_responseCount.optString("name");
                            String product_video = product_responseCount.optString("product_video");
                            String description = product_responseCount.optString("description");
                            String is_exist_product = product_responseCount.optString("is_exist_product");
                            String image_link = product_responseCount.optString("image_link");
                            String main_price = product_responseCount.optString("main_price");
                            String dealer_discount = product_responseCount.optString("dealer_discount");
                            String distributor_discount = product_responseCount.optString("distributor_discount");
                            String exclusive_dealer_discount = product_responseCount.optString("exclusive_dealer_discount");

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

                            // Each page's products are appended to those already shown; only
                            // checkInternet clears the list.
                            list.add(model);
                            adapter.notifyDataSetChanged();

                        }

                        JSONObject pagination = products_list.optJSONObject("pagination");
                        // optInt gives 0 when a key is missing from the pagination object, which
                        // would leave total_pages at 0 and stop further page loads.
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");

                        // Only the spinner is reset here. This screen sets no empty-state view, so
                        // a category with no products shows just the header.
                        pbLoading.setVisibility(View.INVISIBLE);
                    }else{
                        pbLoading.setVisibility(View.INVISIBLE);
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();

                        // Any status other than "1" is treated as an error and shown with an
                        // indefinite snackbar whose OK restarts loading from page 1.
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

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                // Both loading indicators are cleared before the retry prompt, so the screen does
                // not stay in a loading state.
                pbLoading.setVisibility(View.INVISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();

                Log.e("CATEG PROD RES ERR>>>", "" + t.getMessage());

                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        // Retrying goes through checkInternet, which discards the loaded products
                        // and restarts at page 1 instead of re-requesting the failed page.
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }
}
