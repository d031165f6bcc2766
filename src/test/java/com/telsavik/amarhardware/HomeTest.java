/*
 * Exercises HomeActivity and the screens it opens, under Robolectric against a fresh local backend
 * per test: the bottom bar of each role, token refresh at start, the dashboard, search, the option
 * menu, logout, stored push notifications and the about screen. Most tests log in through
 * TestSupport.login, build the activity, and poll with waitFor until network replies have filled
 * the views. settle then runs the main looper for layout and fragment work still pending. Menus
 * and dialogs are reached through Robolectric's shadows, and pushes are delivered by calling the
 * messaging service directly.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.login;
import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonNull;
import databases.DataBaseAccessNotif;
import fragments.AvailableGiftsFragment;
import fragments.CartFragment;
import fragments.DashboardFragment;
import fragments.HotProductsFragment;
import fragments.NewArrivalFragment;
import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so tests can change backend records, such as a user's reward points or a product's hot
     * flag, before or during a run.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshServer();
    }

    private static HomeActivity home(String phone, String password) {
        login(phone, password);
        // Logging in before the build means HomeActivity starts with the stored role and token.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Runs the main looper a little so that posted layouts and transactions are done. */
    private static void settle() {
        // 100 ms of looper time runs the layout passes and fragment transactions that a click only
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; each call also consumes the intent it returns.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Object inFrame(HomeActivity home) {
        // Settles first, because a fragment placed in frameHome is there only after its
        // transaction has run.
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameHome);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static PopupMenu popup(Activity activity, int anchorId) {
        activity.findViewById(anchorId).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int itemId) {
        // Calls the popup's item listener directly, since the shadow offers no real menu to tap.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void homeShowsTheBarOfEachRole() {
        // A contractor login shows only the contractor's bottom bar, without the cart button.
        HomeActivity home = home("9000000004", "cont123");
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvBottomNavConHome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cvDisDeaNavHome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fabCartNavDisDeaHome).getVisibility());
        // Home stores a messaging token under the plain key "fcmToken", not one of Config's keys;
        // the test waits for it.
        waitFor(() -> !Pref.getStringValue(RuntimeEnvironment.getApplication(), "fcmToken", "").isEmpty());
        home.findViewById(R.id.rlScanConHome).performClick();
        assertEquals(ScanQRCodeActivity.class.getName(), started(home));
        home.findViewById(R.id.rlGiftConHome).performClick();
        assertTrue(inFrame(home) instanceof AvailableGiftsFragment);

        // The contractor's values are cleared, then a distributor logs in with a stored cart size
        // of 3 for the badge.
        Pref.clearPref(home);
        login("9000000002", "dist123");
        Pref.setStringValue(home, Config.PREF_CART_SIZE, "3");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.cvBottomNavConHome).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvDisDeaNavHome).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fabCartNavDisDeaHome).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlBadgeCartHome).getVisibility());
        assertEquals("3", text(home, R.id.tvBadgeCartHome));
        Pref.setStringValue(home, Config.PREF_CART_SIZE, "0");
        // cartchangeEvent reads the cart size again; at "0" the badge hides.
        home.cartchangeEvent();
        assertEquals(View.GONE, home.findViewById(R.id.rlBadgeCartHome).getVisibility());
        home.findViewById(R.id.fabCartNavDisDeaHome).performClick();
        assertTrue(inFrame(home) instanceof CartFragment);
        // The cart is the first back stack entry, so the dashboard is not on the stack and back
        // returns to it.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryAt(0).getId());
        home.onBackPressed();
        assertTrue(inFrame(home) instanceof DashboardFragment);
    }

    @Test
    public void expiredTokenIsRefreshedWhenHomeOpensAndTheDashboardLoadsWithTheNewOne() {
        login("9000000004", "cont123");
        // Points set on the backend user are what the dashboard must show after the refresh.
        server.findById("users", "4").addProperty("reward_points", "650");
        Context any = RuntimeEnvironment.getApplication();
        Pref.setStringValue(any, Config.PREF_ACCESS_TOKEN, "expired-token");
        // 3601 seconds ago: with an expires_in of 3600 seconds the token lapsed one second ago, so
        // checkToken reports expiry.
        Pref.setStringValue(any, Config.PREF_LOGINTIME, String.valueOf(System.currentTimeMillis() - 3601 * 1000L));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Views are looked up on each poll and checked for null, so the condition holds only once
        // the dashboard has filled them after the refresh.
        waitFor(() -> {
            RecyclerView rvHot = controller.get().findViewById(R.id.rvHotDash);
            RecyclerView rvNew = controller.get().findViewById(R.id.rvNewDash);
            ViewPager pager = controller.get().findViewById(R.id.vpBannerHome);
            return rvHot != null && rvHot.getAdapter() != null && rvHot.getAdapter().getItemCount() == 2
                    && rvNew.getAdapter() != null && rvNew.getAdapter().getItemCount() == 2
                    && pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                    && text(controller.get(), R.id.tvRewardPointsHome).equals("650 Pts");
        });
        assertFalse(Pref.getStringValue(any, Config.PREF_ACCESS_TOKEN, "").equals("expired-token"));
        long loginTime = Long.parseLong(Pref.getStringValue(any, Config.PREF_LOGINTIME, ""));
        // The login time is from the last minute, so the refresh rewrote it in place of the stale
        // value set above.
        assertTrue(System.currentTimeMillis() - loginTime < 60000);
        assertEquals("3600", Pref.getStringValue(any, Config.PREF_EXPIRES_IN, ""));
    }

    @Test
    public void dashboardShowsBannersHotNewAndPoints() {
        // Points set on the backend user before login appear as "650 Pts".
        server.findById("users", "4").addProperty("reward_points", "650");
        HomeActivity home = home("9000000004", "cont123");
        RecyclerView rvHot = home.findViewById(R.id.rvHotDash);
        RecyclerView rvNew = home.findViewById(R.id.rvNewDash);
        ViewPager pager = home.findViewById(R.id.vpBannerHome);
        waitFor(() -> rvHot.getAdapter().getItemCount() == 2 && rvNew.getAdapter().getItemCount() == 2
                && pager.getAdapter().getCount() == 3 && text(home, R.id.tvRewardPointsHome).equals("650 Pts"));
        settle();
        assertEquals("Hi, Karim Contractor", text(home, R.id.tvMainNameHome));
        // One dot per banner page.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.layoutDotsBannerHome)).getChildCount());
        assertEquals("Brass Door Handle", text(rvHot.getChildAt(0), R.id.tvNameItemHNDash));
        assertEquals("Steel Butt Hinge", text(rvHot.getChildAt(1), R.id.tvNameItemHNDash));
        assertEquals("Steel Butt Hinge", text(rvNew.getChildAt(0), R.id.tvNameItemHNDash));
        assertEquals("Mortise Lock", text(rvNew.getChildAt(1), R.id.tvNameItemHNDash));
        home.findViewById(R.id.ivNextBannerHome).performClick();
        // The next arrow moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());

        home.findViewById(R.id.cvRewardsHome).performClick();
        assertEquals(QRCodeListingActivity.class.getName(), started(home));
        home.findViewById(R.id.rlViewAllHotDash).performClick();
        assertTrue(inFrame(home) instanceof HotProductsFragment);
        // Back and settle bring the dashboard back so its new-arrivals link can be tapped.
        home.onBackPressed();
        settle();
        home.findViewById(R.id.rlViewAllNewDash).performClick();
        assertTrue(inFrame(home) instanceof NewArrivalFragment);
    }

    @Test
    public void searchFindsProductsByNameAndShowsEmptyResult() {
        HomeActivity home = home("9000000003", "deal123");
        home.findViewById(R.id.rlSearchProductHome).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rvDialogSearchProducts);
        View nothing = dialog.findViewById(R.id.llNothingDialogSearchProducts);
        View results = dialog.findViewById(R.id.nsvSearchProducts);
        // The empty query that the dialog opens with lists the first page of all products
        waitFor(() -> results.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 10);

        ((EditText) dialog.findViewById(R.id.etSearchDialogSearchProducts)).setText("hinge");
        // Typing runs a new search; "hinge" matches one product by name.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Steel Butt Hinge", text(rv.getChildAt(0), R.id.tvNameItemHNDash));
        assertEquals(View.GONE, nothing.getVisibility());

        ((EditText) dialog.findViewById(R.id.etSearchDialogSearchProducts)).setText("sofa");
        // A query with no match hides the results and shows the empty layout.
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void refusedSearchStopsTheSpinnerAndShowsTheEmptyState() {
        HomeActivity home = home("9000000003", "deal123");
        // Set after home has loaded, so only the search request carries the unknown token.
        Pref.setStringValue(home, Config.PREF_ACCESS_TOKEN, "unknown-token");
        home.findViewById(R.id.rlSearchProductHome).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View nothing = dialog.findViewById(R.id.llNothingDialogSearchProducts);
        waitFor(() -> nothing.getVisibility() == View.VISIBLE);
        // The refused search also hides the progress bar.
        assertEquals(View.GONE, dialog.findViewById(R.id.pbDialogSearchProducts).getVisibility());
    }

    @Test
    public void failedHotListRetriedWithOkShowsEachDashboardListOnce() throws Exception {
        // With is_hot null on product 1 the hot list fails and a retry is offered, while the new
        // list and banners still load.
        server.findById("products", "1").add("is_hot", JsonNull.INSTANCE);
        HomeActivity home = home("9000000003", "deal123");
        RecyclerView rvHot = home.findViewById(R.id.rvHotDash);
        RecyclerView rvNew = home.findViewById(R.id.rvNewDash);
        ViewPager pager = home.findViewById(R.id.vpBannerHome);
        waitFor(() -> home.findViewById(android.support.design.R.id.snackbar_action) != null
                && rvNew.getAdapter().getItemCount() == 2 && pager.getAdapter().getCount() == 3);
        // The flag is set again before the retry so the second attempt succeeds.
        server.findById("products", "1").addProperty("is_hot", "1");
        home.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> rvHot.getAdapter().getItemCount() == 2);
        // The pause gives any extra replies from the retry time to land; if the retry also
        // appended the new list or banners, the counts would exceed 2 and 3.
        Thread.sleep(500);
        settle();
        assertEquals(2, rvNew.getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void menuShowsTheRoleEntriesAndOpensEachScreen() {
        String[][] logins = {{"9000000004", "cont123"}, {"9000000003", "deal123"}, {"9000000002", "dist123"}};
        // Per role: visibility of myOrderDash, redeemPointsDash, dealerOrderDash.
        boolean[][] shown = {{false, true, false}, {true, false, false}, {true, false, true}};
        int[] entries = {R.id.myOrderDash, R.id.redeemPointsDash, R.id.dealerOrderDash};
        Class<?>[] screens = {MyOrdersActivity.class, RedeemPointsActivity.class, DealerOrdersActivity.class};
        for (int role = 0; role < logins.length; role++) {
            HomeActivity home = home(logins[role][0], logins[role][1]);
            // Each role opens its own popup; items are then chosen through the latest popup menu.
            Menu menu = popup(home, R.id.ivOptionMenuHome).getMenu();
            assertTrue(menu.findItem(R.id.myAccDash).isVisible());
            assertTrue(menu.findItem(R.id.logoutDash).isVisible());
            // My account opens the profile for every role.
            choose(ShadowPopupMenu.getLatestPopupMenu(), R.id.myAccDash);
            assertEquals(MyProfileActivity.class.getName(), started(home));
            for (int i = 0; i < entries.length; i++) {
                assertEquals(shown[role][i], menu.findItem(entries[i]).isVisible());
                if (shown[role][i]) {
                    choose(ShadowPopupMenu.getLatestPopupMenu(), entries[i]);
                    // Each visible entry opens its own screen; hidden entries are not chosen.
                    assertEquals(screens[i].getName(), started(home));
                }
            }
            // Cleared so the next role's login starts fresh.
            Pref.clearPref(home);
        }
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() {
        HomeActivity home = home("9000000003", "deal123");
        choose(popup(home, R.id.ivOptionMenuHome), R.id.logoutDash);
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        // Logout empties the stored role and token.
        assertEquals("", Pref.getStringValue(home, Config.PREF_ROLE_ID, ""));
        assertEquals("", Pref.getStringValue(home, Config.PREF_ACCESS_TOKEN, ""));
        LoginActivity loginScreen = Robolectric.setupActivity(LoginActivity.class);
        // With nothing stored, the login screen stays open.
        assertFalse(loginScreen.isFinishing());
    }

    private static void push(String title, String description) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("description", description);
        // Builds a data-only message with title and description and hands it to the service as a
        // delivery would.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void receivedPushShowsInBadgeAndListAndCanBeDeleted() throws Exception {
        login("9000000003", "deal123");
        push("Diwali offer", "10% off on all locks");
        push("New hinges", "Steel butt hinges are in stock");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Both pushes count on the badge.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlNotifBadgeDash).getVisibility());
        assertEquals("2", text(home, R.id.tvNotifBadgeDash));
        home.findViewById(R.id.ivNotifHome).performClick();
        assertEquals(NotificationActivity.class.getName(), started(home));
        // After the notification list has been opened, a pause and resume hides the badge.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.rlNotifBadgeDash).getVisibility());

        NotificationActivity notif = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        settle();
        RecyclerView rv = notif.findViewById(R.id.rvNotif);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Diwali offer", text(rv.getChildAt(0), R.id.tvTitleItemNotif));
        assertEquals("10% off on all locks", text(rv.getChildAt(0), R.id.tvDescItemNotif));
        assertEquals(View.GONE, notif.findViewById(R.id.llNothingNotif).getVisibility());

        // Swipe the first row left through the touch helper attached to the list.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Attaching the helper to the list adds it as the list's first item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The swipe removed the first row from the stored notifications too, leaving the second.
        assertEquals("New hinges", new DataBaseAccessNotif(notif).getData().get(0).getTitle());

        // Delete in the popup removes every remaining notification, and the empty layout shows.
        choose(popup(notif, R.id.ivPopUpNotif), R.id.deleteNotif);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, new DataBaseAccessNotif(notif).getData().size());
        assertEquals(View.VISIBLE, notif.findViewById(R.id.llNothingNotif).getVisibility());
    }

    @Test
    public void infoButtonOpensAbout() {
        HomeActivity home = home("9000000004", "cont123");
        home.findViewById(R.id.rlInfoConHome).performClick();
        assertEquals(AboutActivity.class.getName(), started(home));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.tvVersionAbout));
        about.findViewById(R.id.ivBackAbout).performClick();
        // The back arrow finishes the about screen.
        assertTrue(about.isFinishing());
    }
}
