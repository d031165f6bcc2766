/*
 * Builds the home dashboard: a banner pager with wrap-around arrows and dots, two-column grids of
 * hot and new products, a reward-points card, a notification badge, a role-filtered options menu
 * and a full-screen product search dialog. onCreateView inflates the layout once, wires every
 * click handler and calls checkInternet. That fires the banner, hot and new Retrofit requests,
 * whose callbacks parse the replies into the shared lists and notify the matching adapters. The
 * search dialog keeps its own list, a debounced text watcher and a bottom-of-scroll listener that
 * drive paged requests through getSearcgList, tracked by total_pages, currentPagePag, pageCheck
 * and callSearch. The three RecyclerView adapters bind one item layout and pick a price and a
 * navigation target from the stored role id and each product's is_exist_product value.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavik.amarhardware.DealerOrdersActivity;
import com.telsavik.amarhardware.LoginActivity;
import com.telsavik.amarhardware.MyOrdersActivity;
import com.telsavik.amarhardware.MyProfileActivity;
import com.telsavik.amarhardware.NotificationActivity;
import com.telsavik.amarhardware.ProdDescActivity;
import com.telsavik.amarhardware.QRCodeListingActivity;
import com.telsavik.amarhardware.R;
import com.telsavik.amarhardware.RedeemPointsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import databases.DataBaseAccessCart;
import databases.DataBaseAccessNotif;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.BannerModel;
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

/**
 * Holds all dashboard state as plain fields shared by lifecycle callbacks, click listeners,
 * Retrofit callbacks and the inner adapters. The inner classes are non-static, so they read
 * listBanner, dialogSearch and getActivity() of this fragment directly rather than through
 * arguments.
 */
public class DashboardFragment extends Fragment {

    /**
     * Inflated root, cached across onCreateView calls. Returning from the back stack therefore
     * reuses the same widgets, listeners and already loaded lists instead of building them and
     * requesting data again.
     */
    View view;
    ViewPager viewPager;
    ImageView ivNextBanner, ivBackBanner;
    LinearLayout dotsLayout;
    /**
     * Index of the banner page last reported by onPageSelected. The arrow handlers step from this
     * value, and it changes only through that listener.
     */
    int currentPage = 0;
    /**
     * One bullet TextView per banner, rebuilt by addBottomDots on every page change and every time
     * a banner is appended.
     */
    TextView[] dots;
    List<BannerModel> listBanner;
    List<HotNewModel> listHot;
    List<HotNewModel> listNew;
    /**
     * Backing list of the search dialog. A new list is created each time the dialog opens, and it
     * is then filled page by page, so results accumulate until a new query clears it.
     */
    List<HotNewModel> listSearchProd;
    MyViewPagerAdapter myViewPagerAdapter;
    AdapterHot adapterHot;
    AdapterNew adapterNew;
    RecyclerView rvHot, rvNew;
    CardView cvRewards;
    RelativeLayout rlCategList, rlHotView, rlNewView;
    RelativeLayout rlMain, rlSearchProd, rlSearchProd2;
    TextView tvRewards, tvProfileName;
    ShimmerFrameLayout shimmerFrameLayoutHot, shimmerFrameLayoutNew;
    ImageView ivOptionMenu, ivNotif;
    DataBaseAccessCart dbCart;
    DataBaseAccessNotif dbNotif;
    RelativeLayout rlBadgeCount;
    TextView tvBadgeCount;
    /**
     * The search dialog last built by getSearchDialog; AdapterSearch dismisses it before opening a
     * product list.
     */
    Dialog dialogSearch;
    EditText etSearch;
    RecyclerView rvSearch;
    ProgressBar pbSearch;
    AdapterSearch adapterSearch;
    LinearLayout llNothingSearch;
    /**
     * Small load-more spinner under the search results, separate from pbSearch, which covers the
     * area while the first page loads.
     */
    ProgressBar pbPagDialog;
    /**
     * Page count taken from the latest search reply's pagination block; set back to 1 before each
     * new query.
     */
    int total_pages = 1;
    /**
     * Next search page to request. The scroll handler advances it, and getSearcgList sends
     * whatever value it holds.
     */
    int currentPagePag = 1;
    /**
     * Page number echoed by the last successful search reply. The scroll handler asks for more
     * only while currentPagePag equals it, so a second bottom-scroll before the pending reply
     * arrives sends nothing.
     */
    int pageCheck = 1;
    NestedScrollView nsvSearchProducts;
    /** The latest search request; a reply to an earlier one is dropped. */
    Call<JsonElement> callSearch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the UI. Later calls, such as after a fragment that replaced
        // this one is popped, return the cached view with its state untouched.
        if (view == null) {
            // Inflated with a null root, so the layout's own layout_ attributes are not turned
            // into params here; the fragment manager attaches the returned view itself.
            view = inflater.inflate(R.layout.fragment_dashboard, null);

            viewPager = view.findViewById(R.id.vpBannerHome);
            dotsLayout = view.findViewById(R.id.layoutDotsBannerHome);
            ivNextBanner = view.findViewById(R.id.ivNextBannerHome);
            ivBackBanner = view.findViewById(R.id.ivBackBannerHome);
            rlCategList = view.findViewById(R.id.rlCategHome);
            cvRewards = view.findViewById(R.id.cvRewardsHome);
            ivNotif = view.findViewById(R.id.ivNotifHome);
            ivOptionMenu = view.findViewById(R.id.ivOptionMenuHome);
            rvHot = view.findViewById(R.id.rvHotDash);
            rvNew = view.findViewById(R.id.rvNewDash);
            rlHotView = view.findViewById(R.id.rlViewAllHotDash);
            rlNewView = view.findViewById(R.id.rlViewAllNewDash);
            rlMain = view.findViewById(R.id.rlMainDash);
            tvRewards = view.findViewById(R.id.tvRewardPointsHome);
            shimmerFrameLayoutHot = view.findViewById(R.id.shimmerViewHotDash);
            shimmerFrameLayoutNew = view.findViewById(R.id.shimmerViewNewDash);
            tvProfileName = view.findViewById(R.id.tvMainNameHome);
            rlSearchProd = view.findViewById(R.id.rlSearchProductHome);
            rlSearchProd2 = view.findViewById(R.id.rlSearchProductHome2);
            rlBadgeCount = view.findViewById(R.id.rlNotifBadgeDash);
            tvBadgeCount = view.findViewById(R.id.tvNotifBadgeDash);

            // The lists are created before the adapters below so that each adapter holds the very
            // list object that the request callbacks later fill.
            listBanner = new ArrayList<>();
            listHot = new ArrayList<>();
            listNew = new ArrayList<>();

            // Local cart and notification stores; here they are used for the logout wipe and the
            // notification badge.
            dbCart = new DataBaseAccessCart(getActivity());
            dbNotif = new DataBaseAccessNotif(getActivity());

            // The pager starts empty. getCount reads listBanner, so pages appear as getBannerList
            // appends banners and notifies the adapter.
            myViewPagerAdapter = new MyViewPagerAdapter();
            viewPager.setAdapter(myViewPagerAdapter);
            // The listener is a field initialised together with the fragment, so it already exists
            // when it is registered here.
            viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

            adapterHot = new AdapterHot(getActivity(), listHot);
            // Two-column grid with nested scrolling turned off, so the grid does not run its own
            // nested scroll inside the page.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvHot.setLayoutManager(layoutManager);
            rvHot.setItemAnimator(new DefaultItemAnimator());
            rvHot.setNestedScrollingEnabled(false);
            rvHot.setAdapter(adapterHot);
            // Nothing to show yet; listHot stays empty until getHotList replies.
            adapterHot.notifyDataSetChanged();

            adapterNew = new AdapterNew(getActivity(), listNew);
            RecyclerView.LayoutManager layoutManagerNew = new GridLayoutManager(getActivity(), 2);
            rvNew.setLayoutManager(layoutManagerNew);
            rvNew.setItemAnimator(new DefaultItemAnimator());
            rvNew.setNestedScrollingEnabled(false);
            rvNew.setAdapter(adapterNew);
            adapterNew.notifyDataSetChanged();

            tvProfileName.setText("Hi, " + Pref.getStringValue(getActivity(), Config.PREF_NAME, ""));

            // The rewards card is shown only for role id "4", with the cached point total. Roles
            // "3" and "2" hide it, and any other role keeps the layout's own visibility. onResume
            // refreshes the total for the same role.
            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("4")) {
                cvRewards.setVisibility(View.VISIBLE);
                tvRewards.setText(Pref.getStringValue(getActivity(), Config.PREF_REWARD_POINTS, "") + " Pts");
            }

            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("3")) {
                cvRewards.setVisibility(View.GONE);
            }

            if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("2")) {
                cvRewards.setVisibility(View.GONE);
            }

            // The back arrow wraps around: on the first page it jumps to the last one, otherwise
            // it steps back one page. With 3 banners, currentPage 0 goes to 2 and currentPage 2
            // goes to 1.
            ivBackBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPage == 0) {
                        viewPager.setCurrentItem(listBanner.size() - 1);
                    } else {
                        viewPager.setCurrentItem(currentPage - 1);
                    }
                }
            });

            ivNextBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holds the last index, not the count. With 3 banners it is 2, so the next
                    // arrow on page 2 wraps to 0, and on page 1 it moves to 2.
                    int NUM_PAGES = listBanner.size() - 1;
                    if (currentPage == NUM_PAGES) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(currentPage + 1);
                    }
                }
            });

            // The category list and the two "view all" rows replace the content of frameHome and
            // are added to the back stack, so Back returns here and reuses the cached view.
            rlCategList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategListFragment fragment = new CategListFragment();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frameHome, fragment, "Categ List")
                            .addToBackStack(null)
                            .commit();
                }
            });

            // The first load starts only after every widget and adapter exists, because its
            // callbacks touch all of them.
            checkInternet();

            ivOptionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is rebuilt on every tap, so items are filtered by the role
                    // currently stored in preferences.
                    PopupMenu menu = new PopupMenu(getActivity(), ivOptionMenu);
                    menu.getMenuInflater().inflate(R.menu.dashboard_menu, menu.getMenu());

                    // Role "4" hides my orders and dealer orders, "3" hides redeem points and
                    // dealer orders, and "2" hides redeem points only. Any other role sees every
                    // item.
                    if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("4")) {
                        menu.getMenu().findItem(R.id.myOrderDash).setVisible(false);
                        menu.getMenu().findItem(R.id.dealerOrderDash).setVisible(false);
                    }

                    if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("3")) {
                        menu.getMenu().findItem(R.id.redeemPointsDash).setVisible(false);
                        menu.getMenu().findItem(R.id.dealerOrderDash).setVisible(false);
                    }

                    if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("2")) {
                        menu.getMenu().findItem(R.id.redeemPointsDash).setVisible(false);
                    }

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.myAccDash) {
                                // Profile, orders, redeem points and dealer orders are each
                                // started with CLEAR_TOP and CLEAR_TASK set together.
                                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (item.getItemId() == R.id.myOrderDash) {
                                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (item.getItemId() == R.id.logoutDash) {
                                // Logout order: stored preferences are cleared first, then the
                                // local cart and notification tables, then the login screen
                                // starts. finishAffinity closes this activity together with those
                                // below it in the same task.
                                Pref.clearPref(getActivity());
                                dbCart.deleteAllCart();
                                dbNotif.deleteAllNotif();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finishAffinity();
                            } else if (item.getItemId() == R.id.redeemPointsDash) {
                                Intent intent = new Intent(getActivity(), RedeemPointsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (item.getItemId() == R.id.dealerOrderDash) {
                                Intent intent = new Intent(getActivity(), DealerOrdersActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            return false;
                        }
                    });
                    menu.show();
                }
            });

            rlNewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewArrivalFragment fragment = new NewArrivalFragment();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frameHome, fragment, "New Arrival")
                            .addToBackStack(null)
                            .commit();
                }
            });

            rlHotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotProductsFragment fragment = new HotProductsFragment();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frameHome, fragment, "Hot Products")
                            .addToBackStack(null)
                            .commit();
                }
            });

            // Both search bars open the same dialog. Each tap builds a fresh dialog, list and
            // adapter.
            rlSearchProd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSearchDialog();
                }
            });

            rlSearchProd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSearchDialog();
                }
            });

            ivNotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the records that onResume counts for the badge before the
                    // notification screen opens, so the badge is recomputed when this fragment
                    // resumes.
                    dbNotif.deleteAllNotifCheck();
                    Intent intent = new Intent(getActivity(), NotificationActivity.class);
                    // Unlike the menu targets, this intent uses NEW_TASK together with CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // The rewards card, visible only for role "4", leads to the QR code listing.
            cvRewards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), QRCodeListingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Builds the search dialog from scratch and binds its widgets to the shared fields, so the
     * search callbacks and AdapterSearch always work on the most recently opened dialog. Before
     * showing it, the method runs an immediate search for the current field text, adds the
     * bottom-of-list pager and adds the debounced text watcher.
     */
    private void getSearchDialog() {
        dialogSearch = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialogSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can be cancelled by Back or an outside tap, unlike the no-internet dialog,
        // which blocks both.
        dialogSearch.setCanceledOnTouchOutside(true);
        dialogSearch.setCancelable(true);
        dialogSearch.setContentView(R.layout.dialog_search_products);
        etSearch = dialogSearch.findViewById(R.id.etSearchDialogSearchProducts);
        ImageView ivClose = dialogSearch.findViewById(R.id.ivCloseDialogSearchProducts);
        rvSearch = dialogSearch.findViewById(R.id.rvDialogSearchProducts);
        llNothingSearch = dialogSearch.findViewById(R.id.llNothingDialogSearchProducts);
        pbSearch = dialogSearch.findViewById(R.id.pbDialogSearchProducts);
        pbPagDialog = dialogSearch.findViewById(R.id.pbLoadMoreDialogSearchProducts);
        nsvSearchProducts = dialogSearch.findViewById(R.id.nsvSearchProducts);

        // A new list object each time, shared by the adapter below and by later replies. The clear
        // that follows has nothing to remove.
        listSearchProd = new ArrayList<>();
        listSearchProd.clear();

        adapterSearch = new AdapterSearch(getActivity(), listSearchProd);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.setItemAnimator(new DefaultItemAnimator());
        rvSearch.setNestedScrollingEnabled(false);
        rvSearch.setAdapter(adapterSearch);
        adapterSearch.notifyDataSetChanged();

        // Sends the first page at once, before anything is typed, while the field is still empty.
        checkInternetForSearch();

        // loads the next page once the list is scrolled to its bottom
        nsvSearchProducts.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the scroll view is the scrolled content. diff is that child's
                // bottom minus the visible bottom edge, so 0 means the end is exactly reached.
                // Example: a content bottom of 2400, a height of 800 and scrollY 1600 give 0.
                View view = nsvSearchProducts.getChildAt(nsvSearchProducts.getChildCount() - 1);
                int diff = (view.getBottom() - (nsvSearchProducts.getHeight() + nsvSearchProducts.getScrollY()));
                if (diff == 0) {
                    Log.e("SCROLLED>>>>", "yes");
                    try {
                        Log.e("CURRENT PAGE>>>>", "" + currentPagePag);
                        Log.e("PAGE CHECK>>>>", "" + pageCheck);
                        // Example with total_pages 3: after page 1 arrives, pageCheck is 1, so a
                        // bottom scroll moves currentPagePag to 2 and requests page 2. Scroll
                        // events while waiting compare 2 against 1 and do nothing. After page 3
                        // arrives, another scroll moves currentPagePag to 4, past total_pages, so
                        // only the spinner is hidden. Later scrolls no longer match pageCheck
                        // until a new query resets both values.
                        if (currentPagePag == pageCheck) {
                            currentPagePag = currentPagePag + 1;
                            if (currentPagePag <= total_pages) {
                                pbPagDialog.setVisibility(View.VISIBLE);
                                Log.e("CURRENT PAGE>>>>", "" + currentPagePag);
                                getSearcgList();
                            } else {
                                pbPagDialog.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon first clears any text, which fires the watcher and a fresh
                // search. Only a tap while the field is already empty closes the dialog.
                if (!etSearch.getText().toString().equals("")) {
                    etSearch.setText("");
                } else {
                    dialogSearch.dismiss();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            // A single Timer per watcher, replaced on every edit.
            private Timer timer = new Timer();
            private final long DELAY = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cancelling the previous Timer drops its pending task. Typing three letters
                // quickly schedules three tasks, but only the one from the last letter runs, 500
                // ms after that key.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // A TimerTask runs on the Timer's own thread, so the work is
                                // posted to the UI thread, where views and the adapter may be
                                // changed.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Whether or not the field is empty, the list is cleared
                                        // and a first-page search starts for the current text.
                                        if (etSearch.getText().toString().length() > 0) {
                                            listSearchProd.clear();
                                            adapterSearch.notifyDataSetChanged();
                                            checkInternetForSearch();
                                        } else {
                                            listSearchProd.clear();
                                            adapterSearch.notifyDataSetChanged();
                                            checkInternetForSearch();
                                        }
                                    }
                                });
                            }
                        },
                        DELAY
                );
            }
        });

        dialogSearch.show();
    }

    /**
     * Resets paging to page 1, empties the results, shows the main spinner and hides both the
     * results and the empty-state view before the first request. When offline, only a toast
     * appears, and the previous results and paging values stay as they were.
     */
    private void checkInternetForSearch() {
        if (Utils.isInternetAvailable(getActivity())) {
            total_pages = 1;
            currentPagePag = 1;
            pageCheck = 1;

            listSearchProd.clear();
            adapterSearch.notifyDataSetChanged();
            pbSearch.setVisibility(View.VISIBLE);
            llNothingSearch.setVisibility(View.GONE);
            nsvSearchProducts.setVisibility(View.GONE);
            getSearcgList();
        } else {
            Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one page request for the current field text, with a fixed "10" argument and
     * currentPagePag, and records it as callSearch. A status "1" reply appends its products to
     * listSearchProd, so later pages extend the same grid. The Authorization value is the stored
     * token type and access token joined by a single space.
     */
    private void getSearcgList() {
        // A fresh ApiInterface is created from ApiClient's client for each request.
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        // The query is read from the field when the request is sent, so a later page uses whatever
        // text the field holds at that moment.
        Call<JsonElement> callBannerList = apiInterface.getSearchProdList(authorization, etSearch.getText().toString(), "10", currentPagePag);
        callSearch = callBannerList;
        callBannerList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("SEARCH RES>>>>", "" + response.body());
                // Identity check against the newest call: a reply to a query that has since been
                // replaced ends here without touching the list or spinners.
                if (call != callSearch) {
                    return;
                }
                try {
                    // Retrofit gives a null body for unsuccessful HTTP replies; it takes the
                    // non-"1" branch, which hides the spinners and shows the empty state.
                    final JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    // Only status "1" counts as success. Anything else hides both spinners and
                    // shows the empty-state view, leaving any items already listed in place.
                    if (head.optString("status").equals("1")) {
                        pbSearch.setVisibility(View.GONE);
                        final JSONObject data = head.optJSONObject("data");
                        JSONArray product_list = data.optJSONArray("product_list");

                        // optString returns an empty string for a missing key, so an item with
                        // absent fields still becomes a model with empty values.
                        for (int i = 0; i < product_list.length(); i++) {
                            JSONObject productItem = product_list.optJSONObject(i);
                            String id = productItem.optString("id");
                            String name = productItem.optString("name");
                            String image = productItem.optString("image");
                            String is_exist_product = productItem.optString("is_exist_product");
                            String image_link = productItem.optString("image_link");
                            String description = productItem.optString("description");
                            String parent_product_id = productItem.optString("parent_product_id");
                            String main_price = productItem.optString("main_price");
                            String dealer_discount = productItem.optString("dealer_discount");
                            String distributor_discount = productItem.optString("distributor_discount");
                            String exclusive_dealer_discount = productItem.optString("exclusive_dealer_discount");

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

                            listSearchProd.add(model);

                            // The adapter and grid layout are rebuilt over the same listSearchProd
                            // after each append, so the new adapter shows every accumulated item,
                            // including earlier pages.
                            adapterSearch = new AdapterSearch(getActivity(), listSearchProd);
                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                            rvSearch.setLayoutManager(layoutManager);
                            rvSearch.setItemAnimator(new DefaultItemAnimator());
                            rvSearch.setNestedScrollingEnabled(false);
                            rvSearch.setAdapter(adapterSearch);
                            adapterSearch.notifyDataSetChanged();
                        }

                        // total_pages and pageCheck come from the reply, and pageCheck matching
                        // currentPagePag is what lets the scroll handler request the next page.
                        // optInt gives 0 for a missing key.
                        JSONObject pagination = data.optJSONObject("pagination");
                        total_pages = pagination.optInt("total_pages");
                        pageCheck = pagination.optInt("page");

                        // Checked after appending, so a later page with no items still shows the
                        // items from earlier pages.
                        if (listSearchProd.size() == 0) {
                            llNothingSearch.setVisibility(View.VISIBLE);
                            nsvSearchProducts.setVisibility(View.GONE);
                        } else {
                            llNothingSearch.setVisibility(View.GONE);
                            nsvSearchProducts.setVisibility(View.VISIBLE);
                        }

                        // INVISIBLE keeps the load-more spinner's space in the layout, whereas the
                        // scroll handler uses GONE once the last page has been passed.
                        pbPagDialog.setVisibility(View.INVISIBLE);
                    } else {
                        pbPagDialog.setVisibility(View.INVISIBLE);
                        llNothingSearch.setVisibility(View.VISIBLE);
                        pbSearch.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("SEARCH RES ERR>>>>", "" + t.getMessage());
                // Failures of a replaced request are ignored too, so no toast appears for them.
                if (call != callSearch) {
                    return;
                }
                pbPagDialog.setVisibility(View.INVISIBLE);
                pbSearch.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the shimmer placeholders and fires the hot, new and banner requests together; their
     * replies can arrive in any order. Offline, a blocking dialog offers a retry instead. The
     * snackbar OK actions call this again, emptying the three lists and re-sending all three
     * requests.
     */
    private void checkInternet() {
        // The lists are cleared and the adapters notified before any request goes out, so replies
        // append onto empty lists and the grids and pager drop old items right away.
        if (Utils.isInternetAvailable(getActivity())) {
            listHot.clear();
            listNew.clear();
            listBanner.clear();
            adapterHot.notifyDataSetChanged();
            adapterNew.notifyDataSetChanged();
            myViewPagerAdapter.notifyDataSetChanged();
            shimmerFrameLayoutHot.setVisibility(View.VISIBLE);
            shimmerFrameLayoutNew.setVisibility(View.VISIBLE);
            // The placeholders keep running until each list's own reply or failure hides them.
            // Banner replies do not touch them.
            shimmerFrameLayoutHot.startShimmerAnimation();
            shimmerFrameLayoutNew.startShimmerAnimation();
            getHotList();
            getNewList();
            getBannerList();
        } else {
            getInternetDialog();
        }
    }

    /**
     * Shows a dimmed dialog over a transparent window background that Back and outside taps cannot
     * close. The only way out is tapping its root layout, which retries the load.
     */
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dim strength on the 0 to 1 scale; FLAG_DIM_BEHIND, added below, makes the dim take
        // effect.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInternet runs before dismiss. If the device is still offline, it opens a
                // new dialog first and then this one closes, so exactly one stays on screen.
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on every return to the fragment, including after the activities started from here, to
     * refresh the reward points for role "4" and the notification badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Pref.getStringValue(getActivity(), Config.PREF_ROLE_ID, "").equals("4")) {
            // Shows the cached total at once; getAllPoints replaces it when the server replies.
            tvRewards.setText(Pref.getStringValue(getActivity(), Config.PREF_REWARD_POINTS, "") + " Pts");
            getAllPoints();
        }

        List<String> listNotifCheck = new ArrayList<>();
        // The badge shows how many records getDataCheck returns: 3 records show "3", and none
        // hides the badge.
        listNotifCheck = dbNotif.getDataCheck();
        if (listNotifCheck.size() == 0) {
            rlBadgeCount.setVisibility(View.GONE);
        } else {
            rlBadgeCount.setVisibility(View.VISIBLE);
            tvBadgeCount.setText("" + listNotifCheck.size());
        }
    }

    /**
     * Fetches the reward total for the stored user id, saves it to preferences as
     * PREF_REWARD_POINTS and redraws the card text from that saved value. A failure is only
     * logged, and the cached total stays.
     */
    private void getAllPoints() {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callAllPoints = apiInterface.getAllPoints(authorization, Pref.getStringValue(getActivity(), Config.PREF_ID, ""));
        callAllPoints.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("ALL POINTS RES>>>", "" + response.body());
                try {
                    // String.valueOf turns a null body into the text "null", which JSONObject
                    // rejects with a JSONException that is caught below.
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    if (head.optString("status").equals("1")) {
                        JSONObject data = head.optJSONObject("data");
                        String rewards = data.optString("rewards");
                        Pref.setStringValue(getActivity(), Config.PREF_REWARD_POINTS, rewards);
                        tvRewards.setText(Pref.getStringValue(getActivity(), Config.PREF_REWARD_POINTS, "") + " Pts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("ALL POINTS RES ERR>>>", "" + t.getMessage());
            }
        });
    }

    /**
     * Appends one BannerModel per entry in the data array and refreshes the pager and dots after
     * each one, ending with one dot per banner and the first dot marked. A non-"1" status or a
     * failure leaves the pager as it is, with no snackbar.
     */
    private void getBannerList() {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callBannerList = apiInterface.getBannerList(authorization);
        callBannerList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("BANNER RES>>>", "" + response.body());
                try {
                    JSONObject head = new JSONObject(String.valueOf(response.body()));

                    if (head.optString("status").equals("1")) {
                        JSONArray data = head.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            String image_link = object.optString("image_link");

                            BannerModel model = new BannerModel();
                            model.setImage_link(image_link);
                            listBanner.add(model);

                            // getCount reads the list, so the pager learns of each new banner
                            // here. addBottomDots(0) marks the first dot but does not change
                            // currentPage.
                            myViewPagerAdapter.notifyDataSetChanged();
                            addBottomDots(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("BANNER RES ERR>>>", "" + t.getMessage());
            }
        });
    }

    /**
     * Requests the hot products and appends each parsed item to listHot. Its getHNList arguments
     * match getNewList except that the second and third are swapped: "1","0" here and "0","1"
     * there. Status "1" stops the shimmer and fills the grid. Any other status, a null body or a
     * network failure stops the shimmer and shows a snackbar instead.
     */
    private void getHotList() {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callHNList = apiInterface.getHNList(authorization,"1","0","2",1);
        callHNList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("HOT RES>>>", "" + response.body());
                try {
                    // A null body becomes an empty object, which has no status and so falls to the
                    // snackbar branch.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    if (head.optString("status").equals("1")) {
                        shimmerFrameLayoutHot.setVisibility(View.GONE);
                        shimmerFrameLayoutHot.stopShimmerAnimation();
                        JSONObject data = head.optJSONObject("data");
                        JSONArray product_list = data.optJSONArray("product_list");

                        // Each item is read field by field with optString, so missing keys become
                        // empty strings rather than errors.
                        for (int i = 0; i < product_list.length(); i++) {
                            JSONObject productItem = product_list.optJSONObject(i);
                            String id = productItem.optString("id");
                            String name = productItem.optString("name");
                            String image = productItem.optString("image");
                            String is_exist_product = productItem.optString("is_exist_product");
                            String image_link = productItem.optString("image_link");
                            String description = productItem.optString("description");
                            String parent_product_id = productItem.optString("parent_product_id");
                            String main_price = productItem.optString("main_price");
                            String dealer_discount = productItem.optString("dealer_discount");
                            String distributor_discount = productItem.optString("distributor_discount");
                            String exclusive_dealer_discount = productItem.optString("exclusive_dealer_discount");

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

                            listHot.add(model);

                            // Notified after each append, so the grid draws every item added so
                            // far.
                            adapterHot.notifyDataSetChanged();
                        }
                    } else {
                        shimmerFrameLayoutHot.setVisibility(View.GONE);
                        shimmerFrameLayoutHot.stopShimmerAnimation();
                        // LENGTH_INDEFINITE keeps the message on screen until OK is tapped.
                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                                // OK reloads all three sections, not just the hot list, because
                                // checkInternet clears and requests them together.
                                checkInternet();
                            }
                        });
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                shimmerFrameLayoutHot.setVisibility(View.GONE);
                shimmerFrameLayoutHot.stopShimmerAnimation();
                Log.e("HOT RES ERR>>>", "" + t.getMessage());
                // Same retry snackbar as the status branch, shown when the request itself fails.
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

    /**
     * Same as getHotList but for listNew, adapterNew and the new-arrivals shimmer, with the
     * swapped flag arguments. Its snackbar OK also reloads all three sections.
     */
    private void getNewList() {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callHNList = apiInterface.getHNList(authorization,"0","1","2",1);
        callHNList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("NEW RES>>>", "" + response.body());
                try {
                    // A null body becomes an empty object and falls to the snackbar branch.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    if (head.optString("status").equals("1")) {
                        shimmerFrameLayoutNew.setVisibility(View.GONE);
                        shimmerFrameLayoutNew.stopShimmerAnimation();
                        JSONObject data = head.optJSONObject("data");
                        JSONArray product_list = data.optJSONArray("product_list");

                        for (int i = 0; i < product_list.length(); i++) {
                            JSONObject productItem = product_list.optJSONObject(i);
                            String id = productItem.optString("id");
                            String name = productItem.optString("name");
                            String image = productItem.optString("image");
                            String is_exist_product = productItem.optString("is_exist_product");
                            String image_link = productItem.optString("image_link");
                            String description = productItem.optString("description");
                            String parent_product_id = productItem.optString("parent_product_id");
                            String main_price = productItem.optString("main_price");
                            String dealer_discount = productItem.optString("dealer_discount");
                            String distributor_discount = productItem.optString("distributor_discount");
                            String exclusive_dealer_discount = productItem.optString("exclusive_dealer_discount");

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

                            listNew.add(model);

                            // Notified after each append, so the new-arrivals grid grows item by
                            // item.
                            adapterNew.notifyDataSetChanged();
                        }
                    } else {
                        shimmerFrameLayoutNew.setVisibility(View.GONE);
                        shimmerFrameLayoutNew.stopShimmerAnimation();
                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                                // Reloads banners, hot and new together.
                                checkInternet();
                            }
                        });
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                shimmerFrameLayoutNew.setVisibility(View.GONE);
                shimmerFrameLayoutNew.stopShimmerAnimation();
                Log.e("NEW RES ERR>>>", "" + t.getMessage());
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

    /**
     * Pager adapter over listBanner whose page keys are the inflated views themselves.
     * getItemPosition is not overridden, so after notifyDataSetChanged the pages already created
     * keep their views and only the count grows.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates with no parent, then adds the page to the container itself, as
            // instantiateItem must.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.view_pager_banner_layout, null);
            container.addView(view);
            ImageView imageView = view.findViewById(R.id.ivViewPagerBanner);
            // Glide shows the placeholder image until the banner loads.
            Glide.with(getActivity())
                    .load(listBanner.get(position).getImage_link())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                    .into(imageView);
            return view;
        }

        @Override
        public int getCount() {
            return listBanner.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added when the pager drops that page.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Rebuilds the dot row from scratch: one bullet per banner, all in the first colour, then the
     * dot at currentPage recoloured. With 3 banners and currentPage 1, it draws three dots with
     * the middle one marked. The parameter hides the field of the same name.
     */
    private void addBottomDots(int currentPage) {
        try {
            dots = new TextView[listBanner.size()];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(getActivity());
                dots[i].setText(Html.fromHtml("&#8226;"));
                // The one-argument setTextSize takes scaled pixels (sp).
                dots[i].setTextSize(35);
                dots[i].setTextColor(Color.parseColor("#757575"));
                dotsLayout.addView(dots[i]);
            }
            // Guards an empty banner list, where there is no dot to mark.
            if (dots.length > 0) {
                dots[currentPage].setTextColor(Color.parseColor("#d6750f"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A field initialiser, so the listener exists before onCreateView registers it.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The dots are redrawn before currentPage is updated, and the arrow handlers take
            // their next step from the updated value.
            addBottomDots(position);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Binds listHot into the shared item layout. It holds the same list that the hot request
     * appends to, so a notify is all it needs to show new items.
     */
    private class AdapterHot extends RecyclerView.Adapter<AdapterHot.MyViewHolder> {
        Context context;
        List<HotNewModel> list;

        public AdapterHot(Context context, List<HotNewModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hot_new, parent, false);
            return new AdapterHot.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Strike-through is OR-ed into the existing paint flags, so a recycled holder keeps it
            // without any side effect.
            holder.tvMrp.setPaintFlags(holder.tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvName.setText(list.get(position).getName());
            Glide.with(context)
                    .load(list.get(position).getImage_link())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                    .into(holder.ivMainItem);

            // The click handler captures the position at bind time. is_exist_product "1" opens
            // ProdListFragment in frameHome with id, image, name and description, "0" starts
            // ProdDescActivity with the id only, and any other value does nothing.
            holder.cvMainItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getIs_exist_product().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("prodId", list.get(position).getId());
                        bundle.putString("prodImage", list.get(position).getImage());
                        bundle.putString("prodName", list.get(position).getName());
                        bundle.putString("prodDesc", list.get(position).getDescription());
                        // This cast requires the context passed to the adapter to be an
                        // AppCompatActivity.
                        AppCompatActivity activity = (AppCompatActivity) context;
                        ProdListFragment fragment = new ProdListFragment();
                        fragment.setArguments(bundle);
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameHome, fragment, "Prod List")
                                .addToBackStack(null)
                                .commit();
                    }

                    if (list.get(position).getIs_exist_product().equals("0")) {
                        Intent intent = new Intent(context, ProdDescActivity.class);
                        intent.putExtra("prodId", list.get(position).getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
            });

            // Price row: hidden for "1". For "0", role "3" sees the exclusive dealer price when
            // PREF_IS_EXCLUSIVE_DEALER is "1" and the dealer price otherwise, role "2" sees the
            // distributor price, and role "4" gets the row hidden although its text is still set.
            // Other roles get no visibility change here.
            if (list.get(position).getIs_exist_product().equals("1")) {
                holder.llPrices.setVisibility(View.GONE);
            } else if (list.get(position).getIs_exist_product().equals("0")) {
                if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("3")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    if (Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getExclusive_dealer_discount());
                    } else {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getDealer_discount());
                    }
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("2")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("4")) {
                    holder.llPrices.setVisibility(View.GONE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                }
            }

            // The MRP text is set for every item, whatever the role or flag.
            holder.tvMrp.setText("Rs. " + list.get(position).getMain_price());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the item views once per inflated row, so binding does no lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            ImageView ivMainItem;
            CardView cvMainItems;
            TextView tvSellPrice, tvMrp;
            LinearLayout llPrices;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvNameItemHNDash);
                ivMainItem = itemView.findViewById(R.id.ivMainItemHNDash);
                cvMainItems = itemView.findViewById(R.id.cvMainItemHNDash);
                tvSellPrice = itemView.findViewById(R.id.tvSellPriceItemsHN);
                tvMrp = itemView.findViewById(R.id.tvMRPItemsHN);
                llPrices = itemView.findViewById(R.id.llPricesShowItemsHNDash);
            }
        }
    }

    /**
     * Same binding, price rules and navigation as AdapterHot, over listNew.
     */
    private class AdapterNew extends RecyclerView.Adapter<AdapterNew.MyViewHolder> {
        Context context;
        List<HotNewModel> list;

        public AdapterNew(Context context, List<HotNewModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hot_new, parent, false);
            return new AdapterNew.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Same strike-through MRP as the hot grid.
            holder.tvMrp.setPaintFlags(holder.tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvName.setText(list.get(position).getName());
            Glide.with(context)
                    .load(list.get(position).getImage_link())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                    .into(holder.ivMainItem);

            // Navigates as in the hot grid: "1" opens the product list fragment and "0" opens the
            // description activity.
            holder.cvMainItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getIs_exist_product().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("prodId", list.get(position).getId());
                        bundle.putString("prodImage", list.get(position).getImage());
                        bundle.putString("prodName", list.get(position).getName());
                        bundle.putString("prodDesc", list.get(position).getDescription());
                        AppCompatActivity activity = (AppCompatActivity) context;
                        ProdListFragment fragment = new ProdListFragment();
                        fragment.setArguments(bundle);
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameHome, fragment, "Prod List")
                                .addToBackStack(null)
                                .commit();
                    }

                    if (list.get(position).getIs_exist_product().equals("0")) {
                        Intent intent = new Intent(context, ProdDescActivity.class);
                        intent.putExtra("prodId", list.get(position).getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
            });

            // Same role and exclusive-dealer price rules as the hot grid.
            if (list.get(position).getIs_exist_product().equals("1")) {
                holder.llPrices.setVisibility(View.GONE);
            } else if (list.get(position).getIs_exist_product().equals("0")) {
                if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("3")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    if (Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getExclusive_dealer_discount());
                    } else {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getDealer_discount());
                    }
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("2")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("4")) {
                    holder.llPrices.setVisibility(View.GONE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                }
            }

            holder.tvMrp.setText("Rs. " + list.get(position).getMain_price());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the same ids as the hot holder, since both inflate items_hot_new.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            ImageView ivMainItem;
            CardView cvMainItems;
            TextView tvSellPrice, tvMrp;
            LinearLayout llPrices;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvNameItemHNDash);
                ivMainItem = itemView.findViewById(R.id.ivMainItemHNDash);
                cvMainItems = itemView.findViewById(R.id.cvMainItemHNDash);
                tvSellPrice = itemView.findViewById(R.id.tvSellPriceItemsHN);
                tvMrp = itemView.findViewById(R.id.tvMRPItemsHN);
                llPrices = itemView.findViewById(R.id.llPricesShowItemsHNDash);
            }
        }
    }

    /**
     * Binds the dialog's listSearchProd with the same item layout and role-based price rules as
     * the dashboard grids. It differs in two ways: the "1" branch first dismisses the search
     * dialog, and it passes image_link rather than image as prodImage.
     */
    private class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.MyViewHolder> {
        Context context;
        List<HotNewModel> list;

        public AdapterSearch(Context context, List<HotNewModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hot_new, parent, false);
            return new AdapterSearch.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.tvMrp.setPaintFlags(holder.tvMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvName.setText(list.get(position).getName());
            Glide.with(context)
                    .load(list.get(position).getImage_link())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image_available2))
                    .into(holder.ivMain);

            // The click handler captures the bind-time position within the accumulated search
            // list.
            holder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getIs_exist_product().equals("1")) {
                        // The dialog is dismissed before the fragment replace, so the new product
                        // list is not left behind it.
                        dialogSearch.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("prodId", list.get(position).getId());
                        bundle.putString("prodImage", list.get(position).getImage_link());
                        bundle.putString("prodName", list.get(position).getName());
                        bundle.putString("prodDesc", list.get(position).getDescription());
                        AppCompatActivity activity = (AppCompatActivity) context;
                        ProdListFragment fragment = new ProdListFragment();
                        fragment.setArguments(bundle);
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameHome, fragment, "Prod List")
                                .addToBackStack(null)
                                .commit();
                    }

                    // The "0" branch leaves the dialog open while the description activity starts.
                    if (list.get(position).getIs_exist_product().equals("0")) {
                        Intent intent = new Intent(context, ProdDescActivity.class);
                        intent.putExtra("prodId", list.get(position).getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
            });

            // Same price rules as the dashboard grids.
            if (list.get(position).getIs_exist_product().equals("1")) {
                holder.llPrices.setVisibility(View.GONE);
            } else if (list.get(position).getIs_exist_product().equals("0")) {
                if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("3")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    if (Pref.getStringValue(context, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getExclusive_dealer_discount());
                    } else {
                        holder.tvSellPrice.setText("Rs. " + list.get(position).getDealer_discount());
                    }
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("2")) {
                    holder.llPrices.setVisibility(View.VISIBLE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                } else if (Pref.getStringValue(context, Config.PREF_ROLE_ID, "").equals("4")) {
                    holder.llPrices.setVisibility(View.GONE);
                    holder.tvSellPrice.setText("Rs. " + list.get(position).getDistributor_discount());
                }
            }

            // The MRP is always shown, struck through.
            holder.tvMrp.setText("Rs. " + list.get(position).getMain_price());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView cvMain;
            ImageView ivMain;
            TextView tvName;
            TextView tvSellPrice, tvMrp;
            LinearLayout llPrices;

            /**
             * Uses the same view ids as the other holders, since all three adapters inflate
             * items_hot_new.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                cvMain = itemView.findViewById(R.id.cvMainItemHNDash);
                ivMain = itemView.findViewById(R.id.ivMainItemHNDash);
                tvName = itemView.findViewById(R.id.tvNameItemHNDash);
                tvSellPrice = itemView.findViewById(R.id.tvSellPriceItemsHN);
                tvMrp = itemView.findViewById(R.id.tvMRPItemsHN);
                llPrices = itemView.findViewById(R.id.llPricesShowItemsHNDash);
            }
        }
    }
}
