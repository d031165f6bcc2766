/*
 * Drives the catalogue flows under Robolectric against a local backend that each test gets fresh:
 * dashboard to categories, sub-categories and product lists to the product page, paging of the hot
 * and new lists, adding to the cart, and opening a product video. Each test logs in through
 * TestSupport.login, builds HomeActivity or ProdDescActivity, and polls with waitFor on views that
 * fill in once the network replies. A refusal is made by putting a wrong access token into Pref
 * just before a screen loads and restoring the real one afterwards. A failing second page is made
 * by stopping the server and starting it again on the port of ApiClient.BASE_URL.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import databases.DataBaseAccessCart;
import models.CartModel;
import utils.ApiClient;
import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Stopped and started again in the paging retry test, so that a single page request fails.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same backend data, so counts such as two categories and three
        // sub-categories hold in each.
        server = TestSupport.freshServer();
    }

    private static HomeActivity home() {
        // setup takes the activity through create, start and resume, so the dashboard fragment is
        // being added before a test looks for it.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The view of the fragment shown under the tag, once it is there. */
    private static View fragment(HomeActivity home, String tag) {
        // The fragment and its view appear only after the click's transaction runs, so this polls
        // for both; the fragment can be found before its view exists.
        waitFor(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits for the list to hold count items and gives the item view at position. */
    private static View item(View root, int listId, int count, int position) {
        RecyclerView rv = root.findViewById(listId);
        // The count alone is not enough: the adapter can report it before layout has made a holder
        // for the position.
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started(HomeActivity home, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts in order.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void dashboardOpensCategoriesSubCategoryProductsAndOneProduct() {
        TestSupport.login("9000000003", "deal123");
        HomeActivity home = home();
        // The categories tile opens the list fragment tagged "Categ List".
        fragment(home, "Dashboard").findViewById(R.id.rlCategHome).performClick();

        View categories = fragment(home, "Categ List");
        View door = item(categories, R.id.rvCategList, 2, 0);
        assertEquals("Door Hardware", text(door, R.id.tvNameItemsCategList));
        door.performClick();

        View subCategories = fragment(home, "Sub Categ List");
        assertEquals("Door Hardware", text(subCategories, R.id.tvMainTitleSubCategList));
        View handles = item(subCategories, R.id.rvSubCategList, 3, 0);
        assertEquals("Handles and Hinges", text(handles, R.id.tvNameItemSubCategList));
        handles.performClick();

        View products = fragment(home, "Categ Prod List");
        assertEquals("Handles and Hinges", text(products, R.id.tvNameCategProdList));
        // Position 2 is a plain product, which opens the product page with its id as the "prodId"
        // extra.
        View knob = item(products, R.id.rvCategProdList, 4, 2);
        assertEquals("Cabinet Knob", text(knob, R.id.tvProdNameCategProdList));
        // This list prints the price with two decimals, while the list under a parent product
        // prints "Rs. 490" without them; both are asserted as each screen shows them.
        assertEquals("Rs. 81.00", text(knob, R.id.tvSellPriceCategProdList));
        knob.performClick();
        assertEquals("5", started(home, ProdDescActivity.class).getStringExtra("prodId"));

        // A parent product opens its own products, and one of them opens the product page.
        item(products, R.id.rvCategProdList, 4, 3).performClick();
        View children = fragment(home, "Prod List");
        assertEquals("Shower Glass Fitting Set", text(children, R.id.tvNameProdList));
        View connector = item(children, R.id.rvProdList, 2, 1);
        assertEquals("Rs. 490", text(connector, R.id.tvSellPriceCategProdList));
        connector.performClick();
        Intent product = started(home, ProdDescActivity.class);
        assertEquals("9", product.getStringExtra("prodId"));

        // Robolectric starts no activity on its own, so the captured intent is used to build the
        // product page.
        ProdDescActivity desc = Robolectric.buildActivity(ProdDescActivity.class, product).setup().get();
        // The page fills in after its request returns, so the name is polled before the other
        // fields are read.
        waitFor(() -> text(desc.getWindow().getDecorView(), R.id.tvProdNameProdDesc).equals("Shower Glass Connector"));
        View page = desc.getWindow().getDecorView();
        assertEquals("Rs. 490", text(page, R.id.tvSellPriceProdDesc));
        // The MRP carries two decimals while the selling price above does not.
        assertEquals("Rs. 560.00", text(page, R.id.tvMRPProdDesc));
        assertEquals("Chrome", text(page, R.id.tvFinishProdDesc));
        assertEquals("AH-302", text(page, R.id.tvProdCodeProdDesc));
    }

    /** Taps the link with a wrong stored token and waits for the screen that it opens to stop loading. */
    private static View refused(HomeActivity home, View link, String tag, int shimmerId) {
        // The real token is saved so it can be put back once the screen has given up, leaving the
        // later steps of the test signed in.
        Context app = RuntimeEnvironment.getApplication();
        String token = Pref.getStringValue(app, Config.PREF_ACCESS_TOKEN, "");
        // Set before the click, so the request sent as the screen opens carries the wrong token.
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "wrong-token");
        link.performClick();
        View screen = fragment(home, tag);
        // The shimmer going to GONE marks the end of the refused load; only then is the real token
        // put back.
        waitFor(() -> screen.findViewById(shimmerId).getVisibility() == View.GONE);
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, token);
        return screen;
    }

    @Test
    public void aRefusedTokenEndsEachCatalogueListInItsEmptyOrRetryState() {
        TestSupport.login("9000000003", "deal123");
        HomeActivity home = home();
        FragmentManager fm = home.getSupportFragmentManager();
        // Each dashboard list is refused in turn, and the back stack is popped between them to
        // return to the dashboard.
        View categories = refused(home, fragment(home, "Dashboard").findViewById(R.id.rlCategHome), "Categ List", R.id.shimmerViewCategList);
        // A refused list ends on its empty layout.
        assertEquals(View.VISIBLE, categories.findViewById(R.id.llNothingCategList).getVisibility());
        fm.popBackStackImmediate();
        View hot = refused(home, fragment(home, "Dashboard").findViewById(R.id.rlViewAllHotDash), "Hot Products", R.id.shimmerViewHotProdFrag);
        assertEquals(View.VISIBLE, hot.findViewById(R.id.llNothingHP).getVisibility());
        fm.popBackStackImmediate();
        View arrivals = refused(home, fragment(home, "Dashboard").findViewById(R.id.rlViewAllNewDash), "New Arrival", R.id.shimmerViewNAFrag);
        assertEquals(View.VISIBLE, arrivals.findViewById(R.id.llNothingNA).getVisibility());
        fm.popBackStackImmediate();

        // Each next list opens from a list that loaded, with the wrong token, and offers a retry.
        fragment(home, "Dashboard").findViewById(R.id.rlCategHome).performClick();
        refused(home, item(fragment(home, "Categ List"), R.id.rvCategList, 2, 0), "Sub Categ List", R.id.shimmerViewSubCategList);
        // The sub-category list answers a refusal with this snackbar message.
        assertEquals("Something went wrong, Please try again!", text(home.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        fm.popBackStackImmediate();
        // After the pop, the sub-categories are opened with the restored token so their three rows
        // load, and the first then opens the refused product list.
        item(fragment(home, "Categ List"), R.id.rvCategList, 2, 0).performClick();
        refused(home, item(fragment(home, "Sub Categ List"), R.id.rvSubCategList, 3, 0), "Categ Prod List", R.id.shimmerViewCategProdList);
        fm.popBackStackImmediate();
        item(fragment(home, "Sub Categ List"), R.id.rvSubCategList, 3, 0).performClick();
        // Position 3 is the parent product, whose child list is the last one refused.
        refused(home, item(fragment(home, "Categ Prod List"), R.id.rvCategProdList, 4, 3), "Prod List", R.id.shimmerViewProdList);
    }

    /** Opens the list from its dashboard link, scrolls to the bottom and waits for page two. */
    private static void pagesOn(HomeActivity home, int linkId, String tag, int listId, int scrollId) {
        // Returns to the dashboard; the dashboard itself is not on the back stack, so on the first
        // call the pop finds nothing and changes nothing.
        home.getSupportFragmentManager().popBackStackImmediate();
        fragment(home, "Dashboard").findViewById(linkId).performClick();
        View list = fragment(home, tag);
        // The first page holds ten items.
        item(list, listId, 10, 0);
        RecyclerView rv = list.findViewById(listId);
        // Reaching the bottom loads page two, which here adds one item for eleven in all.
        scrollUntil(list, scrollId, () -> rv.getAdapter().getItemCount() == 11);
    }

    /** Scrolls the list's scroll view to its bottom until the condition holds. */
    private static void scrollUntil(View list, int scrollId, BooleanSupplier condition) {
        NestedScrollView scroll = list.findViewById(scrollId);
        // The scroll and the dispatch sit inside the poll, so the listeners are told again on
        // every round until the condition holds.
        waitFor(() -> {
            // Puts the child's bottom at the view's bottom: a child bottom of 2000 and a height of
            // 800 give scrollY 1200.
            scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
            // A drawn frame tells the scroll listeners; Robolectric draws no frames, so tell them here.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            return condition.getAsBoolean();
        });
    }

    @Test
    public void hotProductsAndNewArrivalsPageOn() {
        TestSupport.login("9000000002", "dist123");
        HomeActivity home = home();
        pagesOn(home, R.id.rlViewAllHotDash, "Hot Products", R.id.rvHotProdFrag, R.id.nsvHotProdFrag);
        pagesOn(home, R.id.rlViewAllNewDash, "New Arrival", R.id.rvNewArrivalFrag, R.id.nsvNewArrivalFrag);
        // The eleventh item, at position 10, came with page two.
        View last = item(fragment(home, "New Arrival"), R.id.rvNewArrivalFrag, 11, 10);
        assertEquals("Furniture Castor Wheel", text(last, R.id.tvNameItemHNDash));
        assertEquals("Rs. 140", text(last, R.id.tvSellPriceItemsHN));
    }

    @Test
    public void aSecondPageThatFailsIsRetriedFromTheFirstAndPagesOnAgain() throws Exception {
        TestSupport.login("9000000002", "dist123");
        String[] tags = {"Hot Products", "New Arrival"};
        // Per list: dashboard link, list, scroll view and the bottom loading indicator.
        int[][] ids = {{R.id.rlViewAllHotDash, R.id.rvHotProdFrag, R.id.nsvHotProdFrag, R.id.pbLoadingHotProdFrag},
                {R.id.rlViewAllNewDash, R.id.rvNewArrivalFrag, R.id.nsvNewArrivalFrag, R.id.pbLoadingNewArrivalFrag}};
        for (int i = 0; i < tags.length; i++) {
            // A home screen each, so that the retry bar found is this list's.
            HomeActivity home = home();
            fragment(home, "Dashboard").findViewById(ids[i][0]).performClick();
            View list = fragment(home, tags[i]);
            RecyclerView rv = list.findViewById(ids[i][1]);
            item(list, ids[i][1], 10, 0);

            // With the server stopped, the page-two request fails and the screen offers a retry
            // snackbar.
            server.stop();
            scrollUntil(list, ids[i][2], () -> home.findViewById(android.support.design.R.id.snackbar_action) != null);
            // A failed page must not leave the bottom loading indicator showing.
            assertNotEquals(View.VISIBLE, list.findViewById(ids[i][3]).getVisibility());
            // Started again on the port the client was built for, so the retry reaches it.
            server.start(URI.create(ApiClient.BASE_URL).getPort());

            home.findViewById(android.support.design.R.id.snackbar_action).performClick();
            // The retry reloads from the first page: ten items again before scrolling brings page
            // two.
            item(list, ids[i][1], 10, 0);
            scrollUntil(list, ids[i][2], () -> rv.getAdapter().getItemCount() == 11);
        }
    }

    /** The product page as the lists open it, with the product's id. */
    private static ProdDescActivity product(String prodId) {
        // The same extra the lists put in the intent, so the page loads as if opened from a list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProdDescActivity.class).putExtra("prodId", prodId);
        return Robolectric.buildActivity(ProdDescActivity.class, intent).setup().get();
    }

    /** Opens the product page, picks the finish and quantity by position and adds to the cart. */
    private static void addToCart(String prodId, int finish, int qty) {
        ProdDescActivity desc = product(prodId);
        Spinner finishes = desc.findViewById(R.id.spnFinishProdDesc);
        // Waits for all four finishes to load and the progress to go away; choosing earlier would
        // select from an empty spinner.
        waitFor(() -> finishes.getCount() == 4 && desc.findViewById(R.id.progressProdDesc).getVisibility() == View.GONE);
        // Positions count from zero: quantity position 2 stores quantity "3", and finish position
        // 2 is "Matt Black".
        finishes.setSelection(finish);
        ((Spinner) desc.findViewById(R.id.spnQtyProdDesc)).setSelection(qty);
        // Runs posted work so the spinners' selection listeners fire before the add is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        desc.findViewById(R.id.cvAddCartProdDesc).performClick();
        // A successful add closes the product page.
        assertTrue(desc.isFinishing());
    }

    @Test
    public void addToCartAtThePriceOfTheRoleAndTheBadgeFollows() {
        // Per row: login, then the piece price that role pays for product 8.
        String[][] roles = {{"9000000002", "dist123", "380"}, {"9000000003", "deal123", "420"}, {"9000000033", "excl123", "400"}};
        for (String[] role : roles) {
            TestSupport.login(role[0], role[1]);
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity home = controller.get();
            assertEquals(View.GONE, home.findViewById(R.id.rlBadgeCartHome).getVisibility());
            // Home is paused while the product page is in front and resumed after, and the badge
            // is read only after the resume.
            controller.pause();

            addToCart("8", 2, 2);
            controller.resume();

            List<CartModel> cart = new DataBaseAccessCart(home).getCartData();
            assertEquals(1, cart.size());
            assertEquals("8", cart.get(0).getpId());
            assertEquals(role[2], cart.get(0).getpPrice());
            // Total is quantity times the role price: 3 × 380 = 1140 for the first role.
            assertEquals(3 * Double.parseDouble(role[2]), cart.get(0).getpTotalPrice(), 0.001);
            assertEquals("3", cart.get(0).getpQty());
            assertEquals("Matt Black", cart.get(0).getpFinish());
            assertEquals("3", cart.get(0).getpFinishID());
            assertEquals(18.0, cart.get(0).getGst(), 0.001);
            assertEquals(View.VISIBLE, home.findViewById(R.id.rlBadgeCartHome).getVisibility());
            assertEquals("1", text(home.getWindow().getDecorView(), R.id.tvBadgeCartHome));

            new DataBaseAccessCart(home).deleteAllCart();
            // Cart and stored values are cleared so the next role starts with an empty cart and
            // its own login.
            Pref.clearPref(home);
        }
    }

    @Test
    public void addingTheSameProductAgainUpdatesItsRow() {
        TestSupport.login("9000000003", "deal123");
        addToCart("1", 0, 1);
        addToCart("2", 1, 0);
        // Product 1 again, with finish position 3 and quantity position 4, that is quantity 5.
        addToCart("1", 3, 4);

        List<CartModel> cart = new DataBaseAccessCart(RuntimeEnvironment.getApplication()).getCartData();
        assertEquals(2, cart.size());
        assertEquals("1", cart.get(0).getpId());
        // The second add replaced the quantity with 5 instead of adding it to the earlier 2.
        assertEquals("5", cart.get(0).getpQty());
        assertEquals("Chrome", cart.get(0).getpFinish());
        // 5 × 1080 = 5400, so the dealer's piece price for product 1 is 1080.
        assertEquals(5400.0, cart.get(0).getpTotalPrice(), 0.001);
        // Two distinct products, so the stored cart size is 2.
        assertEquals("2", Pref.getStringValue(RuntimeEnvironment.getApplication(), Config.PREF_CART_SIZE, ""));
    }

    @Test
    public void productWithVideoOpensThePlayer() {
        TestSupport.login("9000000002", "dist123");
        ProdDescActivity desc = product("8");
        View video = desc.findViewById(R.id.cvVideoProdDesc);
        // The video card shows only once the product's data has arrived.
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        video.performClick();

        Intent play = shadowOf(desc).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        VideoView videoView = player.findViewById(R.id.vvVideoPlayer);
        ShadowVideoView shadow = Shadow.extract(videoView);
        assertEquals("https://videos.example.com/shower-glass-clamp.mp4", shadow.getVideoURIString());
        // Robolectric prepares no media, so the prepared callback is called by hand.
        shadow.getOnPreparedListener().onPrepared(null);
        // START shows that the player started playback once prepared.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void aRefusedTokenOnTheProductPageOffersARetryAndAddsNothing() {
        TestSupport.login("9000000002", "dist123");
        Context app = RuntimeEnvironment.getApplication();
        String token = Pref.getStringValue(app, Config.PREF_ACCESS_TOKEN, "");
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "wrong-token");
        ProdDescActivity desc = product("8");
        // The refused product request ends in a retry snackbar.
        waitFor(() -> desc.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals(View.GONE, desc.findViewById(R.id.progressProdDesc).getVisibility());

        // With no product loaded the add does nothing: the page stays open and the cart stays
        // empty.
        desc.findViewById(R.id.cvAddCartProdDesc).performClick();
        assertFalse(desc.isFinishing());
        assertEquals(0, new DataBaseAccessCart(desc).getCartData().size());

        // The real token goes back before the retry, so the second request loads the product and
        // its four finishes.
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, token);
        desc.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> text(desc.getWindow().getDecorView(), R.id.tvProdNameProdDesc).equals("Shower Glass Clamp"));
        assertEquals(4, ((Spinner) desc.findViewById(R.id.spnFinishProdDesc)).getCount());
    }
}
