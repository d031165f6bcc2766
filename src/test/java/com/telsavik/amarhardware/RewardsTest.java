/*
 * Robolectric tests of the contractor's reward flows: listing gifts, redeeming points, refusals
 * when the server rejects the token, scanning QR codes and listing scanned codes. setUp gets a
 * server from TestSupport and logs in as the contractor, so every test acts as that user.
 * Activities that a tap would start are not launched here; started pulls the intent from the
 * starting activity's shadow queue, and the test builds the activity from it. The camera scanner
 * is replaced by returnScan, which answers the scanner request with a result intent carrying the
 * code.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.type;
import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.login("9000000004", "cont123");
    }

    @Test
    public void giftButtonListsGifts() {
        // setup() runs the home screen through create, start and resume before the gift button is
        // tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rlGiftConHome).performClick();
        // The gifts fragment and its list appear after the tap, so the wait covers both the view
        // existing and a row reading "Power Drill".
        waitFor(() -> home.findViewById(R.id.rvAvailableGiftsFrag) != null
                && hasText(home.findViewById(R.id.rvAvailableGiftsFrag), "Power Drill"));
        RecyclerView rv = home.findViewById(R.id.rvAvailableGiftsFrag);
        // Three gifts are expected, one of them labelled "800 points".
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(hasText(rv, "800 points"));
    }

    @Test
    public void redeemTakesPointsOffAndShowsInStatusList() {
        // Position 0 in the gift spinner is chosen; this gift is within the contractor's points,
        // unlike position 2 below.
        RedeemPointsActivity redeem = openRedeem(0);
        redeem.findViewById(R.id.rlBtnRedeemRedeemPoints).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The contractor's working address fills the dialog; its second line is empty.
        assertEquals("22 Park Street", ((TextView) dialog.findViewById(R.id.etDA1DialogPO)).getText().toString());
        type(dialog.getWindow().getDecorView(), R.id.etDA2DialogPO, "Near Park");
        dialog.findViewById(R.id.rlBtnConfirmPO).performClick();
        // The order dialog closes once the redemption is accepted.
        waitFor(() -> !dialog.isShowing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A new home screen reads the balance again, so "300 Pts" shows the points after the
        // redemption.
        waitFor(() -> text(home, R.id.tvRewardPointsHome).equals("300 Pts"));

        RedeemPointsActivity again = Robolectric.buildActivity(RedeemPointsActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.viewPagerRP)).setCurrentItem(1);
        RecyclerView rv = again.findViewById(R.id.rvStatusRedeemPoints);
        // Two entries are expected, one of them pending. Position 0 is checked to be the "Tool
        // Kit" redemption with status "pending".
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && hasText(rv, "pending"));
        ViewGroup first = (ViewGroup) rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Tool Kit", ((TextView) first.findViewById(R.id.tvGiftNameItemsStatusRP)).getText().toString());
        assertEquals("pending", ((TextView) first.findViewById(R.id.tvStatusItemsStatusRP)).getText().toString());
    }

    @Test
    public void giftWorthMoreThanPointsIsRefused() {
        // The gift at position 2 costs more than the contractor's points, so a snackbar appears
        // and no dialog is ever opened.
        RedeemPointsActivity redeem = openRedeem(2);
        redeem.findViewById(R.id.rlBtnRedeemRedeemPoints).performClick();
        waitFor(() -> redeem.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Sorry, Your reward points are less then required", text(redeem, android.support.design.R.id.snackbar_text));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedRewardRequestsShowTheirMessagesAndNothingCrashes() {
        RedeemPointsActivity redeem = openRedeem(0);
        // The token is replaced after the screen has loaded its gifts, so the dialog still opens
        // but the confirm request is refused.
        Pref.setStringValue(redeem, Config.PREF_ACCESS_TOKEN, "unknown-token");
        redeem.findViewById(R.id.rlBtnRedeemRedeemPoints).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etDA2DialogPO, "Near Park");
        dialog.findViewById(R.id.rlBtnConfirmPO).performClick();
        waitFor(() -> redeem.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Something went wrong, Please try again!", text(redeem, android.support.design.R.id.snackbar_text));

        RedeemPointsActivity again = Robolectric.buildActivity(RedeemPointsActivity.class).setup().get();
        // A new screen built with the unknown token cannot load gifts, so the spinner area shows
        // "Nothing Available...".
        waitFor(() -> text(again, R.id.tvSpnLoadRedeemPoints).equals("Nothing Available..."));
        again.findViewById(R.id.rlBtnRedeemRedeemPoints).performClick();
        // With no gifts, tapping redeem opens no new dialog; the latest is still the earlier order
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        ((ViewPager) again.findViewById(R.id.viewPagerRP)).setCurrentItem(1);
        waitFor(() -> again.findViewById(R.id.llNothingStatusRedeemPoints).getVisibility() == View.VISIBLE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rlGiftConHome).performClick();
        // The home gift fragment also fails to load and shows its empty layout instead of
        // crashing.
        waitFor(() -> home.findViewById(R.id.llNothingAG) != null
                && home.findViewById(R.id.llNothingAG).getVisibility() == View.VISIBLE);
    }

    @Test
    public void scanRaisesDashboardPointsAndRescanIsRefused() {
        // The controller is kept so the home screen can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ScanQRCodeActivity scan = scanFromHome(home, "AMAR-QR-1001");
        // After the scan, the new total "600" is stored in prefs as well as shown.
        assertEquals("600", Pref.getStringValue(scan, Config.PREF_REWARD_POINTS, ""));

        // Pausing and resuming makes the home screen show the stored total, which must become "600
        // Pts".
        controller.pause().resume();
        waitFor(() -> text(home, R.id.tvRewardPointsHome).equals("600 Pts"));

        // Scanning the same code again is refused with a snackbar, and the total stays at 600.
        scan.findViewById(R.id.rlBtnScanQR).performClick();
        returnScan(scan, "AMAR-QR-1001");
        waitFor(() -> scan.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("This QR code has already been used.", text(scan, android.support.design.R.id.snackbar_text));
        assertEquals("600 Pts", text(scan, R.id.tvPointsScanQR));
    }

    @Test
    public void rewardsCardListsScannedCodes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        scanFromHome(home, "AMAR-QR-1002");
        home.findViewById(R.id.cvRewardsHome).performClick();
        QRCodeListingActivity list = Robolectric.buildActivity(QRCodeListingActivity.class,
                started(home, QRCodeListingActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvQRList);
        // Two codes are expected. The row at position 0 must be laid out before it is read, and it
        // must be the new scan "AMAR-QR-1002" worth "+50 Pts".
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getLayoutManager().findViewByPosition(0) != null);
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("AMAR-QR-1002", ((TextView) first.findViewById(R.id.tvCodeItemQRList)).getText().toString());
        assertEquals("+50 Pts", ((TextView) first.findViewById(R.id.tvPointsItemQRList)).getText().toString());
        assertTrue(hasText(rv, "AMAR-QR-0901"));
    }

    /** Opens the redeem screen and picks the gift at the given position of its spinner. */
    private RedeemPointsActivity openRedeem(int position) {
        RedeemPointsActivity redeem = Robolectric.buildActivity(RedeemPointsActivity.class).setup().get();
        Spinner spinner = redeem.findViewById(R.id.spnRedeemPoints);
        // The spinner becomes visible once the gifts have loaded. After setSelection, the main
        // looper is idled so the selection callback runs before the screen is returned.
        waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return redeem;
    }

    /** Taps the scan button of the contractor bar and scans the code; waits for the new total. */
    private ScanQRCodeActivity scanFromHome(HomeActivity home, String code) {
        home.findViewById(R.id.rlScanConHome).performClick();
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                started(home, ScanQRCodeActivity.class)).setup().get();
        // The shown total is recorded before the scan, and the wait ends when it changes, meaning
        // the server's answer has been applied.
        String before = text(scan, R.id.tvPointsScanQR);
        returnScan(scan, code);
        waitFor(() -> !text(scan, R.id.tvPointsScanQR).equals(before));
        return scan;
    }

    /** The camera is a device: hands the code back to the activity as the scanner would. */
    private void returnScan(Activity scan, String code) {
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        // The scan button must request zxing's CaptureActivity; the code is returned in the
        // Intents.Scan.RESULT extra, as the scanner would send it.
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
    }

    private static Intent started(Activity from, Class<?> target) {
        Intent intent;
        // getNextStartedActivity removes each intent from the queue, so intents for other classes,
        // or with no component, are used up while searching. If none match, the test fails.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search over the view tree for a TextView whose whole text equals the given text.
     * Only attached children are visited, so RecyclerView rows that are not laid out do not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
