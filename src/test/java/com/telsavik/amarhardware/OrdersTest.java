/*
 * Robolectric tests on a 360x780dp screen covering the cart, placing orders, the dealer's order
 * history, the distributor's filtered order lists and invoice printing, each against a server
 * reset in setUp. addToCart writes rows straight into the local cart database and updates the
 * cart-size preference. dealerCart logs in and opens the cart, and placeOrder confirms the order
 * dialog. text and rows read what views display; started drains the application's started intents
 * until one is accepted. Tests that need other seed data call TestSupport.freshServer again and
 * edit its tables before logging in. Asynchronous results are awaited with waitFor before any
 * assertion.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import backend.BackendServer;
import databases.DataBaseAccessCart;
import models.CartModel;
import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
public class OrdersTest {

    /**
     * The application whose shadow records every started activity and whose context backs the cart
     * database and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /** Puts a row in the cart as the product page does: insert, then the stored cart size. */
    private void addToCart(String id, String name, String price, String qty, double gst) {
        CartModel model = new CartModel();
        model.setpId(id);
        model.setpName(name);
        model.setpImage("");
        model.setpPrice(price);
        // Total price is quantity times unit price, for example quantity 2 at 225.00 gives 450.0.
        model.setpTotalPrice(Double.parseDouble(qty) * Double.parseDouble(price));
        model.setpQty(qty);
        model.setpFinish("Antique Brass");
        model.setpFinishID("1");
        model.setGst(gst);
        DataBaseAccessCart dbCart = new DataBaseAccessCart(app);
        dbCart.insertCartData(model);
        // The badge count is read from this preference, so it is rewritten with the database's row
        // count after each insert.
        Pref.setStringValue(app, Config.PREF_CART_SIZE, String.valueOf(dbCart.getCartData().size()));
    }

    /** The dealer, two products of 18% and 12% GST in the cart, and the cart opened from home. */
    private HomeActivity dealerCart() {
        TestSupport.login("9000000003", "deal123");
        addToCart("1", "Brass Door Handle", "1080.00", "1", 18);
        addToCart("2", "Steel Butt Hinge", "225.00", "2", 12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fabCartNavDisDeaHome).performClick();
        // Expected totals: 1080.00 at 18% adds 194.40 GST, and 2 × 225.00 = 450.00 at 12% adds
        // 54.00. That gives amount 1530.00, GST 248.40 and invoice 1778.40; seeing that invoice
        // figure means the cart has loaded.
        waitFor(() -> home.findViewById(R.id.rvCart) != null && text(home, R.id.tvInvAmountCart).equals("Rs 1778.40"));
        return home;
    }

    private HomeActivity placeOrder() {
        HomeActivity home = dealerCart();
        home.findViewById(R.id.btnPlaceOrderCart).performClick();
        // Placing an order asks for confirmation; clicking the latest alert dialog's positive
        // button sends the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of one view in each shown row of a list. */
    private static List<String> rows(android.app.Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Returns an empty list while the list is not inflated yet; only attached child rows are
        // read, so the screen size set on the class affects what is counted.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    /** Waits for the app to start an activity that the test accepts, skipping earlier ones. */
    private Intent started(Predicate<Intent> wanted) {
        // A one-element array because the lambda cannot assign a local. Intents that are not
        // accepted are consumed and dropped, so earlier starts never hide the wanted one.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private Intent started(Class<?> screen) {
        // Intents without a component, such as implicit ones, never match.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    @Test
    public void cartTotalsTwoProductsOfDifferentGst() {
        HomeActivity home = dealerCart();
        assertEquals("Rs 1530.00", text(home, R.id.tvAmountCart));
        assertEquals("Rs 248.40", text(home, R.id.tvGSTCart));
        assertEquals("2 ITEMS", text(home, R.id.tvTotalItemsCart));
        assertEquals(Arrays.asList("Brass Door Handle", "Steel Butt Hinge"), rows(home, R.id.rvCart, R.id.tvMainNameItemsCart));
        // Each summary value's view must be at least as wide as its text measured with its own
        // paint, so the figures are not clipped at this screen width.
        for (int id : new int[]{R.id.tvTotalItemsCart, R.id.tvAmountCart, R.id.tvGSTCart, R.id.tvInvAmountCart}) {
            TextView value = home.findViewById(id);
            assertTrue(value.getWidth() >= value.getPaint().measureText(value.getText().toString()));
        }
    }

    @Test
    public void quantityChangeAndRemovalUpdateTotalsAndBadge() {
        HomeActivity home = dealerCart();
        assertEquals("2", text(home, R.id.tvBadgeCartHome));
        RecyclerView rvCart = home.findViewById(R.id.rvCart);

        ((Spinner) rvCart.getChildAt(1).findViewById(R.id.spnQtyItemsCart)).setSelection(4);
        // Spinner position 4 sets the hinge's quantity to 5: 5 × 225 = 1125.00 plus 12% GST of
        // 135.00. Adding the handle's 1080.00 + 194.40 gives amount 2205.00 and invoice 2534.40.
        waitFor(() -> text(home, R.id.tvInvAmountCart).equals("Rs 2534.40"));
        assertEquals("Rs 2205.00", text(home, R.id.tvAmountCart));
        assertEquals("Rs. 1125.0", text(rvCart.getChildAt(1), R.id.tvAmountItemsCart));

        // Removing the handle row leaves 1125.00 + 135.00 = 1260.00, a badge of 1 and a single
        // database row.
        rvCart.getChildAt(0).findViewById(R.id.ivRemoveItemsCart).performClick();
        waitFor(() -> text(home, R.id.tvInvAmountCart).equals("Rs 1260.00"));
        assertEquals("Rs 135.00", text(home, R.id.tvGSTCart));
        assertEquals("1 ITEM", text(home, R.id.tvTotalItemsCart));
        assertEquals("1", text(home, R.id.tvBadgeCartHome));
        assertEquals(1, new DataBaseAccessCart(app).getCartData().size());
    }

    @Test
    public void placingOrderEmptiesCartAndShowsOrderPlacedWhoseDetailsOpen() {
        HomeActivity home = placeOrder();
        Intent placed = started(OrderPlacedActivity.class);
        // The new order's id from the fresh server and the invoice total are passed as string
        // extras.
        assertEquals("8", placed.getStringExtra("orderId"));
        assertEquals("1778.40", placed.getStringExtra("totalAmount"));
        // After placing, the cart database is empty, the size preference is "0" and the cart on
        // screen is refreshed.
        assertEquals(0, new DataBaseAccessCart(app).getCartData().size());
        assertEquals("0", Pref.getStringValue(app, Config.PREF_CART_SIZE, ""));
        assertEquals("0 ITEMS", text(home, R.id.tvTotalItemsCart));

        OrderPlacedActivity done = Robolectric.buildActivity(OrderPlacedActivity.class, placed).setup().get();
        assertEquals("#8", text(done, R.id.tvOrderIdOP));
        assertEquals("Ravi Distributors", text(done, R.id.tvDCN2OP));
        assertEquals("9000000002", text(done, R.id.tvDCNum2OP));
        done.findViewById(R.id.btnViewOrderHisOP).performClick();

        // The history button starts the order summary, which loads the same order with its GST and
        // both quantities.
        MyOrderBriefActivity brief = Robolectric.buildActivity(MyOrderBriefActivity.class, started(MyOrderBriefActivity.class)).setup().get();
        waitFor(() -> text(brief, R.id.tvInvoiceAmountMOB).equals("Rs. 1778.40"));
        assertEquals("pending", text(brief, R.id.tvOrderStatusMOB));
        assertEquals("Rs. 248.40", text(brief, R.id.tvGSTMOB));
        assertEquals(Arrays.asList("Qty : 1", "Qty : 2"), rows(brief, R.id.rvMOB, R.id.tvQTYItemMOB));
    }

    @Test
    public void myOrdersListNewOrderUnderPendingAndSeededOnesUnderTheirStatus() {
        placeOrder();
        started(OrderPlacedActivity.class);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // Waits for both lists together, since each list's load finishes on its own.
        waitFor(() -> rows(orders, R.id.rvPendingMO, R.id.tvOrderIdItemsMyOrder).size() == 2
                && rows(orders, R.id.rvDispatchedMO, R.id.tvOrderIdItemsMyOrder).size() == 1);
        // The new order is listed ahead of the seeded pending one.
        assertEquals(Arrays.asList("#8", "#1"), rows(orders, R.id.rvPendingMO, R.id.tvOrderIdItemsMyOrder));
        assertEquals(Arrays.asList("Pending", "Pending"), rows(orders, R.id.rvPendingMO, R.id.tvStatusItemsMyOrder));
        assertEquals(Arrays.asList("#2"), rows(orders, R.id.rvDispatchedMO, R.id.tvOrderIdItemsMyOrder));

        ((TabLayout) orders.findViewById(R.id.tabMyOrders)).getTabAt(2).select();
        // The cancelled list is checked only after its tab is selected.
        waitFor(() -> rows(orders, R.id.rvCancelledMO, R.id.tvOrderIdItemsMyOrder).size() == 1);
        assertEquals(Arrays.asList("#3"), rows(orders, R.id.rvCancelledMO, R.id.tvOrderIdItemsMyOrder));
        assertEquals(Arrays.asList("Rs. 907.20"), rows(orders, R.id.rvCancelledMO, R.id.tvOrderAmtItemsMyOrder));
    }

    @Test
    public void wrongTokenEndsMyOrdersLoadingAndClosesOrderDetails() {
        TestSupport.login("9000000003", "deal123");
        // A token the server rejects; each load must still end, showing the empty views rather
        // than a loading state.
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "wrong-token");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        waitFor(() -> orders.findViewById(R.id.llNothingPendingMO).getVisibility() == View.VISIBLE
                && orders.findViewById(R.id.llNothingDispatchedMO).getVisibility() == View.VISIBLE);
        // The shimmer placeholder is hidden once the failed load ends.
        assertEquals(View.GONE, orders.findViewById(R.id.shimmerViewPendingMO).getVisibility());
        ((TabLayout) orders.findViewById(R.id.tabMyOrders)).getTabAt(2).select();
        waitFor(() -> orders.findViewById(R.id.llNothingCancelledMO) != null
                && orders.findViewById(R.id.llNothingCancelledMO).getVisibility() == View.VISIBLE);

        Intent intent = new Intent(app, MyOrderBriefActivity.class).putExtra("orderId", "1");
        MyOrderBriefActivity brief = Robolectric.buildActivity(MyOrderBriefActivity.class, intent).setup().get();
        // The order details screen closes itself on the failure and reports it with a toast.
        waitFor(brief::isFinishing);
        assertEquals("Something went wrong, Please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailsShowAnAfternoonTimeWithItsMarker() throws Exception {
        // A fresh server replaces the one from setUp, and the seeded order's date is edited before
        // login so the screen reads the changed row.
        TestSupport.freshServer().findById("orders", "1").addProperty("order_date", "2024-03-05 15:30:00");
        TestSupport.login("9000000003", "deal123");
        Intent intent = new Intent(app, MyOrderBriefActivity.class).putExtra("orderId", "1");
        MyOrderBriefActivity brief = Robolectric.buildActivity(MyOrderBriefActivity.class, intent).setup().get();
        waitFor(() -> text(brief, R.id.tvInvoiceAmountMOB).equals("Rs. 1778.40"));
        assertEquals("Mar 05,2024", text(brief, R.id.tvDateMOB));
        // 15:30 on a 12-hour clock is 03:30 with the PM marker.
        assertEquals("03:30:00 PM", text(brief, R.id.tvTimeMOB));
    }

    @Test
    public void myOrdersResumedWhileLoadingListEachPendingOrderOnce() throws Exception {
        BackendServer server = TestSupport.freshServer();
        TestSupport.login("9000000003", "deal123");
        ActivityController<MyOrdersActivity> controller;
        // The server answers nothing while the test holds it, so the first load is still on its
        // way when the screen resumes and loads again.
        synchronized (server) {
            controller = Robolectric.buildActivity(MyOrdersActivity.class).setup();
            controller.pause().resume();
        }
        MyOrdersActivity orders = controller.get();
        waitFor(() -> !rows(orders, R.id.rvPendingMO, R.id.tvOrderIdItemsMyOrder).isEmpty());
        // After the first rows appear, sleeping and then idling the main looper lets any answer to
        // the second load arrive and be drawn, so a duplicated row would show up in the assertion.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("#1"), rows(orders, R.id.rvPendingMO, R.id.tvOrderIdItemsMyOrder));
    }

    @Test
    public void cartShownAgainFromTheBackStackShowsTheCurrentCart() {
        HomeActivity home = dealerCart();
        // Opening the cart again pushes a second back-stack entry.
        home.findViewById(R.id.fabCartNavDisDeaHome).performClick();
        waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 2 && rows(home, R.id.rvCart, R.id.tvMainNameItemsCart).size() == 2);
        ((RecyclerView) home.findViewById(R.id.rvCart)).getChildAt(0).findViewById(R.id.ivRemoveItemsCart).performClick();
        // With the handle removed, the hinge alone totals 450.00 + 54.00 = 504.00.
        waitFor(() -> text(home, R.id.tvInvAmountCart).equals("Rs 504.00"));
        // Going back shows the first cart entry, which must list the current cart rather than the
        // rows it had when it was pushed.
        home.onBackPressed();
        waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertEquals(Arrays.asList("Steel Butt Hinge"), rows(home, R.id.rvCart, R.id.tvMainNameItemsCart));
        assertEquals("Rs 504.00", text(home, R.id.tvInvAmountCart));
        assertEquals("1 ITEM", text(home, R.id.tvTotalItemsCart));
    }

    @Test
    public void orderPlacedAfterLeavingTheCartStillOpensOrderPlaced() {
        HomeActivity home = placeOrder();
        // The user goes back as soon as the order is sent, before its answer comes.
        new Handler(Looper.getMainLooper()).post(home::onBackPressed);
        // Even with the cart popped off the back stack, the answer still opens the order-placed
        // screen and clears the cart.
        Intent placed = started(OrderPlacedActivity.class);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("8", placed.getStringExtra("orderId"));
        assertEquals(0, new DataBaseAccessCart(app).getCartData().size());
        assertEquals("0", Pref.getStringValue(app, Config.PREF_CART_SIZE, ""));
    }

    @Test
    public void distributorFiltersDealerOrderOpensItAndPrintsItsInvoice() throws Exception {
        TestSupport.login("9000000002", "dist123");
        DealerOrdersActivity orders = Robolectric.buildActivity(DealerOrdersActivity.class).setup().get();
        // The pending orders that both seeded dealers sent to this distributor.
        waitFor(() -> rows(orders, R.id.rvPendingDO, R.id.tvNameItemsDO).size() == 2);
        assertEquals(Arrays.asList("Amit Exclusive", "Sunil Dealer"), rows(orders, R.id.rvPendingDO, R.id.tvNameItemsDO));

        orders.findViewById(R.id.ivFilterPendingDO).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spDealerNameDOFilter)).setSelection(1);
        // Idling runs the spinner's selection callback before the filter button reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btnFilterItemDOFilter).performClick();
        waitFor(() -> rows(orders, R.id.rvPendingDO, R.id.tvNameItemsDO).equals(Arrays.asList("Sunil Dealer")));
        assertEquals(Arrays.asList("#1"), rows(orders, R.id.rvPendingDO, R.id.tvOrderIdItemsDO));
        assertEquals(Arrays.asList("05 Mar 2024"), rows(orders, R.id.rvPendingDO, R.id.tvDateItemsDO));

        ((RecyclerView) orders.findViewById(R.id.rvPendingDO)).getChildAt(0).performClick();
        // Clicking the row opens the dealer order view for that order.
        ViewDealerOrderActivity view = Robolectric.buildActivity(ViewDealerOrderActivity.class, started(ViewDealerOrderActivity.class)).setup().get();
        waitFor(() -> text(view, R.id.tvInvoiceAmountMOB).equals("Rs. 1778.40"));
        assertEquals("Sunil Dealer", text(view, R.id.tvNameMOB));
        assertEquals(Arrays.asList("Brass Door Handle", "Steel Butt Hinge"), rows(view, R.id.rvMOB, R.id.tvMainNameItemMOB));
        view.findViewById(R.id.btnPrintMOB).performClick();

        Intent print = started(PrintActivity.class);
        assertEquals("1", print.getStringExtra("orderID"));
        PrintActivity invoice = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        // The invoice writes the total's whole rupees in words; the total quantity of 3 is 1 + 2.
        waitFor(() -> text(invoice, R.id.tvAmountWordsPrint).equals("one thousand seven hundred seventy eight"));
        assertEquals("3", text(invoice, R.id.tvTotalQtyPrint));
        invoice.findViewById(R.id.fabPDFPrint).performClick();

        // Saving the PDF sends an ACTION_VIEW intent of type application/pdf whose URI uses a
        // content provider authority.
        Intent open = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/pdf", open.getType());
        assertEquals("com.telsavik.koil.provider", open.getData().getAuthority());
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "KOIL").listFiles();
        // Exactly one file is expected in that folder on external storage.
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one char, so the binary file can be searched as text; PDF
        // literal strings appear in parentheses.
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("(one thousand seven hundred seventy eight)"));
        assertTrue(pdf.contains("(Sunil Dealer)"));
        // The shared URI's path ends with the name of the written file.
        assertTrue(pdfs[0].getName().endsWith(".pdf") && open.getData().getPath().endsWith(pdfs[0].getName()));
    }

    @Test
    public void invoiceOfAnUnknownOrderShowsErrorSnackbar() {
        TestSupport.login("9000000002", "dist123");
        // An order id that the server has no record of.
        Intent intent = new Intent(app, PrintActivity.class).putExtra("orderID", "99");
        PrintActivity invoice = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        waitFor(() -> invoice.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Something went wrong, Please try again!", text(invoice, android.support.design.R.id.snackbar_text));
        // The invoice screen finishes after showing the error.
        assertTrue(invoice.isFinishing());
    }

    private static boolean shown(android.app.Activity activity, int id) {
        // False when the view is not inflated yet, as in a tab that has not been opened.
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Opens a dealer orders tab's filter, picks the dealer at a position and a date, and filters. */
    private static void filter(DealerOrdersActivity orders, int filterId, int dealer, int year, int month, int day) {
        orders.findViewById(filterId).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spDealerNameDOFilter)).setSelection(dealer);
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.ivDateItemDOFilter).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        filter.findViewById(R.id.btnFilterItemDOFilter).performClick();
    }

    /** A copy of Amit Exclusive's order to the distributor, with another status and date. */
    private static void addDealerOrder(BackendServer server, String status, String date) {
        // Copies rather than adding the stored object, so the seeded order stays unchanged.
        JsonObject order = BackendServer.copy(server.findById("orders", "4"));
        // Takes the table's next id so the copy never collides with an existing order.
        order.addProperty("id", server.nextId("orders"));
        order.addProperty("status", status);
        order.addProperty("order_date", date);
        server.table("orders").add(order);
    }

    @Test
    public void dealerOrdersAndInvoiceOfAWrongTokenShowNothingOrAnError() {
        TestSupport.login("9000000002", "dist123");
        Pref.setStringValue(app, Config.PREF_ACCESS_TOKEN, "wrong-token");
        DealerOrdersActivity orders = Robolectric.buildActivity(DealerOrdersActivity.class).setup().get();
        // With the rejected token, the pending and dispatched tabs show their empty views.
        waitFor(() -> shown(orders, R.id.llNothingPendingDO) && shown(orders, R.id.llNothingDispatchedDO));
        ((TabLayout) orders.findViewById(R.id.tabDealerOrders)).getTabAt(2).select();
        waitFor(() -> shown(orders, R.id.llNothingCancelledDO));

        // The invoice screen also reports the rejected token and finishes.
        Intent intent = new Intent(app, PrintActivity.class).putExtra("orderID", "1");
        PrintActivity invoice = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        waitFor(() -> invoice.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Something went wrong, Please try again!", text(invoice, android.support.design.R.id.snackbar_text));
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void dealerAndDateFilterFindsOrdersOnADeviceInFrench() {
        Locale locale = Locale.getDefault();
        // A French default locale changes month names and number formats; the filter must still
        // match dates. The old default is restored in finally so other tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            TestSupport.login("9000000002", "dist123");
            DealerOrdersActivity orders = Robolectric.buildActivity(DealerOrdersActivity.class).setup().get();
            waitFor(() -> shown(orders, R.id.ivFilterPendingDO) && shown(orders, R.id.ivFilterDispatchedDO));
            // Dealer position 1 and 5 March 2024 (month index 2).
            filter(orders, R.id.ivFilterPendingDO, 1, 2024, 2, 5);
            waitFor(() -> shown(orders, R.id.ivFilterPendingDO) && !shown(orders, R.id.llNothingPendingDO)
                    && rows(orders, R.id.rvPendingDO, R.id.tvOrderIdItemsDO).equals(Arrays.asList("#1")));
            assertEquals(Arrays.asList("05 Mar 2024"), rows(orders, R.id.rvPendingDO, R.id.tvDateItemsDO));

            // Dealer position 0 and 20 February (month index 1) find dispatched order #2.
            filter(orders, R.id.ivFilterDispatchedDO, 0, 2024, 1, 20);
            waitFor(() -> shown(orders, R.id.ivFilterDispatchedDO) && !shown(orders, R.id.llNothingDispatchedDO)
                    && rows(orders, R.id.rvDispatchedDO, R.id.tvOrderIdItemsDO).equals(Arrays.asList("#2")));

            ((TabLayout) orders.findViewById(R.id.tabDealerOrders)).getTabAt(2).select();
            waitFor(() -> shown(orders, R.id.ivFilterCancelledDO));
            // 12 January (month index 0) finds cancelled order #3.
            filter(orders, R.id.ivFilterCancelledDO, 0, 2024, 0, 12);
            waitFor(() -> shown(orders, R.id.ivFilterCancelledDO) && !shown(orders, R.id.llNothingCancelledDO)
                    && rows(orders, R.id.rvCancelledDO, R.id.tvOrderIdItemsDO).equals(Arrays.asList("#3")));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dealerAndDateFilterFindsAnOrderOnTheSecondPage() throws Exception {
        BackendServer server = TestSupport.freshServer();
        // Each status gets one copy dated 25 February, followed by ten dated 9 March. The February
        // order is therefore outnumbered by newer ones that the filter must search past.
        for (String status : new String[]{"pending", "dispatched", "cancelled"}) {
            addDealerOrder(server, status, "2024-02-25 10:00:00");
            for (int i = 0; i < 10; i++) {
                addDealerOrder(server, status, "2024-03-09 10:00:00");
            }
        }
        TestSupport.login("9000000002", "dist123");
        DealerOrdersActivity orders = Robolectric.buildActivity(DealerOrdersActivity.class).setup().get();
        waitFor(() -> shown(orders, R.id.ivFilterPendingDO) && shown(orders, R.id.ivFilterDispatchedDO));
        // Dealer position 0 and 25 February (month index 1).
        filter(orders, R.id.ivFilterPendingDO, 0, 2024, 1, 25);
        waitFor(() -> rows(orders, R.id.rvPendingDO, R.id.tvDateItemsDO).equals(Arrays.asList("25 Feb 2024")));
        assertEquals(Arrays.asList("Amit Exclusive"), rows(orders, R.id.rvPendingDO, R.id.tvNameItemsDO));

        filter(orders, R.id.ivFilterDispatchedDO, 0, 2024, 1, 25);
        waitFor(() -> rows(orders, R.id.rvDispatchedDO, R.id.tvDateItemsDO).equals(Arrays.asList("25 Feb 2024")));

        ((TabLayout) orders.findViewById(R.id.tabDealerOrders)).getTabAt(2).select();
        waitFor(() -> shown(orders, R.id.ivFilterCancelledDO));
        filter(orders, R.id.ivFilterCancelledDO, 0, 2024, 1, 25);
        waitFor(() -> rows(orders, R.id.rvCancelledDO, R.id.tvDateItemsDO).equals(Arrays.asList("25 Feb 2024")));
    }

    @Test
    public void dealerOrdersTabWithNoOrdersSaysSo() throws Exception {
        BackendServer server = TestSupport.freshServer();
        // Removing seeded order 3, the only cancelled one shown earlier, leaves that tab empty.
        server.table("orders").remove(server.findById("orders", "3"));
        TestSupport.login("9000000002", "dist123");
        DealerOrdersActivity orders = Robolectric.buildActivity(DealerOrdersActivity.class).setup().get();
        ((TabLayout) orders.findViewById(R.id.tabDealerOrders)).getTabAt(2).select();
        waitFor(() -> shown(orders, R.id.ivFilterCancelledDO));
        // Once the filter icon shows, loading has ended, and the empty view must be visible.
        assertTrue(shown(orders, R.id.llNothingCancelledDO));
    }
}
