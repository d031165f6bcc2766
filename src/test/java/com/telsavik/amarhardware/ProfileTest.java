/*
 * Robolectric tests that drive MyProfileActivity against a server from TestSupport.freshServer.
 * Each test logs in as one of three seeded users (contractor, dealer or distributor, chosen by
 * phone and password) and reads, edits and saves the profile. State and city come from a
 * searchable dialog, and images come through GalleryProvider, which stands in for the gallery
 * under the "media" authority. GalleryProvider.folder is static state that setUp points at the
 * test's temporary folder: attach writes image files there and query resolves uris against it.
 * Results are checked on screen, in the server's records, or by calling open again, which logs in
 * afresh and rebuilds the activity.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The gallery's side of MediaStore: an image's row names its file in the "_data" column. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Robolectric builds the provider from its class, so the file folder reaches it only
         * through this static field, which setUp sets before any query.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // An image that is not on the device, such as one kept online, has no file
            File file = new File(folder, uri.getLastPathSegment());
            // A missing file gives a null "_data" value rather than an empty cursor, so the app
            // still gets a row.
            cursor.addRow(new Object[]{file.exists() ? file.getPath() : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image, including one whose file is missing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tests only read from the gallery, so writes do nothing: insert returns no uri,
            // and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so tests can look up stored records after a save with findBy and findById.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read seeded values at their start. For example, one test expects the contractor's
        // working city to be Kolkata while another saves Durgapur for it, so a server is obtained
        // before every test.
        server = TestSupport.freshServer();
        GalleryProvider.folder = temp.getRoot();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // Granted to the application before every test, so a storage permission check made by the
        // app passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Prefs are cleared first so the previous user's stored login does not carry into the next one
     * when a test opens a second user or reopens the same one. setup() runs the activity through
     * create, start and resume.
     */
    private MyProfileActivity open(String phone, String password) {
        Pref.clearPref(RuntimeEnvironment.getApplication());
        TestSupport.login(phone, password);
        return Robolectric.buildActivity(MyProfileActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE, which the tests compare against.
     */
    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens a state or city picker, searches it and taps the only match. */
    private static void pick(Activity activity, int icon, String search, String name) {
        activity.findViewById(icon).performClick();
        // The tapped icon must have opened a dialog, and the newest one is taken as the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvDialogSC);
        // The list fills asynchronously. Waiting for more than one item makes sure the search
        // below filters a loaded list and not an empty one.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        ((EditText) dialog.findViewById(R.id.etSearchDialogSC)).setText(search);
        // Both counts must be 1: the adapter is filtered and the single row has been laid out, so
        // getChildAt(0) exists. For example, "odi" leaves only "Odisha".
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tvStateCityItemsDialog)).getText().toString());
        list.getChildAt(0).performClick();
    }

    /** Taps a picker button and hands back a small image file as the gallery would. */
    private void attach(Activity activity, int button, String fileName) throws Exception {
        // An 8x8 RGB PNG is written under fileName in the temporary folder, so GalleryProvider's
        // query finds the file and returns its path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", temp.newFile(fileName));
        activity.findViewById(button).performClick();
        // The button must have started an ACTION_PICK activity for a result. It is taken from the
        // shadow queue and answered by hand, because no gallery app runs here.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The result uri ends in fileName, so GalleryProvider maps it back to the file just
        // written.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + fileName)));
    }

    private static void edit(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void save(Activity activity) {
        activity.findViewById(R.id.rlBtnSubmitProfile).performClick();
        // Saving is taken as finished once the update button is visible again, which marks the
        // return to view mode.
        waitFor(() -> activity.findViewById(R.id.rlBtnUpdateProfileProfile).getVisibility() == View.VISIBLE);
    }

    /**
     * Checks fields and section visibility per role. The contractor has the Aadhaar row but no
     * certificate or website rows, and etNameProfile is GONE, so the screen opens in view mode.
     * The dealer has no working city or Aadhaar rows. The distributor shows the certificate row
     * but not the working pin code.
     */
    @Test
    public void eachRoleSeesItsOwnStoredProfile() {
        MyProfileActivity contractor = open("9000000004", "cont123");
        assertEquals("Karim Contractor", text(contractor, R.id.tvNameProfile));
        assertEquals("Kolkata", text(contractor, R.id.tvWorkingCityProfile));
        assertEquals("Not Available", text(contractor, R.id.tvAadhaarProfile));
        assertEquals(View.VISIBLE, shown(contractor, R.id.rlAadhaarProfile));
        assertEquals(View.GONE, shown(contractor, R.id.rlCCProfile));
        assertEquals(View.GONE, shown(contractor, R.id.llComWebsiteProfile));
        assertEquals(View.GONE, shown(contractor, R.id.etNameProfile));

        MyProfileActivity dealer = open("9000000003", "deal123");
        assertEquals("Sunil Hardware", text(dealer, R.id.tvComNameProfile));
        assertEquals("Howrah", text(dealer, R.id.tvCityProfile));
        assertEquals("Not Available", text(dealer, R.id.tvComWebsiteProfile));
        assertEquals(View.GONE, shown(dealer, R.id.llWorkingCityProfile));
        assertEquals(View.GONE, shown(dealer, R.id.rlAadhaarProfile));

        MyProfileActivity distributor = open("9000000002", "dist123");
        assertEquals("www.ravitraders.example", text(distributor, R.id.tvComWebsiteProfile));
        assertEquals("19ABCDE1234F1Z5", text(distributor, R.id.tvGSTProfile));
        assertEquals(View.VISIBLE, shown(distributor, R.id.rlCCProfile));
        assertEquals(View.GONE, shown(distributor, R.id.llWPinCodeProfile));
    }

    @Test
    public void contractorPicksStateCityAndAadhaarAndSaves() throws Exception {
        MyProfileActivity activity = open("9000000004", "cont123");
        // Entering edit mode fills the edit fields from the stored profile, for example the
        // company "Karim Works".
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        assertEquals("Karim Works", ((EditText) activity.findViewById(R.id.etComNameProfile)).getText().toString());
        edit(activity, R.id.etAddress2Profile, "Block B");
        edit(activity, R.id.etWAddress2Profile, "Gate 2");
        pick(activity, R.id.ivStateClickProfile, "odi", "Odisha");
        pick(activity, R.id.ivCityClickProfile, "cut", "Cuttack");
        pick(activity, R.id.ivWStateClickProfile, "ben", "West Bengal");
        pick(activity, R.id.ivWCityClickProfile, "dur", "Durgapur");
        attach(activity, R.id.btnUploadAadhaarProfile, "aadhaar.png");
        // After a pick, the Aadhaar row shows the picked file's name.
        assertEquals("aadhaar.png", text(activity, R.id.tvAadhaarProfile));
        save(activity);

        assertEquals("Cuttack", text(activity, R.id.tvCityProfile));
        assertEquals("Block B", text(activity, R.id.tvAddress2Profile));
        // The saved Aadhaar image must be on the server as an upload named "aadhaar.png".
        assertNotNull(server.findBy("uploads", "name", "aadhaar.png"));

        // Reopening logs in again and reloads, so each value below must have been stored, not just
        // kept on screen.
        MyProfileActivity again = open("9000000004", "cont123");
        assertEquals("Odisha", text(again, R.id.tvStateProfile));
        assertEquals("Cuttack", text(again, R.id.tvCityProfile));
        assertEquals("West Bengal", text(again, R.id.tvWorkingStateProfile));
        assertEquals("Durgapur", text(again, R.id.tvWorkingCityProfile));
        assertEquals("Gate 2", text(again, R.id.tvWAddress2Profile));
        assertEquals("aadhaar.png", text(again, R.id.tvAadhaarProfile));

        // The reloaded Aadhaar data in encodedImgAadhaar fills in asynchronously, so the second
        // edit and save start only after the field is non-empty.
        waitFor(() -> !again.encodedImgAadhaar.isEmpty());
        again.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        edit(again, R.id.etAddress2Profile, "Block C");
        save(again);
        // The contractor is user "4"; the new second address line must be stored under its
        // profile's "address_2".
        assertEquals("Block C", server.findById("users", "4").getAsJsonObject("profile").get("address_2").getAsString());
    }

    @Test
    public void dealerChangesFieldsCityAndCertificateAndSaves() throws Exception {
        MyProfileActivity activity = open("9000000003", "deal123");
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        edit(activity, R.id.etNameProfile, "Sunil Kumar");
        edit(activity, R.id.etComWebsiteProfile, "www.sunil.example");
        edit(activity, R.id.etAddress2Profile, "Shop 3");
        pick(activity, R.id.ivCityClickProfile, "dur", "Durgapur");
        attach(activity, R.id.btnUploadCCProfile, "certificate.png");
        // The profile picture view opens the same picker, and the result becomes the user's image.
        attach(activity, R.id.civProfile, "me.png");
        save(activity);

        assertEquals("Sunil Kumar", text(activity, R.id.tvNameProfile));
        assertEquals("Durgapur", text(activity, R.id.tvCityProfile));
        assertEquals("certificate.png", text(activity, R.id.tvCCProfile));
        // The dealer's record is user "2", and its "image" field holds the picked file's name.
        assertEquals("me.png", server.findById("users", "2").get("image").getAsString());

        MyProfileActivity again = open("9000000003", "deal123");
        assertEquals("Sunil Kumar", text(again, R.id.tvNameProfile));
        assertEquals("www.sunil.example", text(again, R.id.tvComWebsiteProfile));
        assertEquals("Durgapur", text(again, R.id.tvCityProfile));
        assertEquals("certificate.png", text(again, R.id.tvCCProfile));
    }

    /**
     * No file named "online.png" is written, so GalleryProvider answers with a null path, as for
     * an image kept online. The save must still go through.
     */
    @Test
    public void pickOfAnImageWithNoFileStillSaves() {
        MyProfileActivity activity = open("9000000002", "dist123");
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        activity.findViewById(R.id.btnUploadCCProfile).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/online.png")));
        edit(activity, R.id.etAddress2Profile, "Lane 4");
        save(activity);
        assertEquals("Lane 4", text(activity, R.id.tvAddress2Profile));
    }

    @Test
    public void refusedCityListAndSaveShowTheirMessages() {
        MyProfileActivity activity = open("9000000002", "dist123");
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        // Setting a token the server does not know after edit mode opens means the city list
        // request and the save are both refused.
        Pref.setStringValue(activity, Config.PREF_ACCESS_TOKEN, "unknown-token");
        activity.findViewById(R.id.ivCityClickProfile).performClick();
        waitFor(() -> "Something went wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The city dialog stays open after the refusal and is closed by hand before submitting.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.rlBtnSubmitProfile).performClick();
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Something went wrong, Please try again!", text(activity, android.support.design.R.id.snackbar_text));
        // After a refused save, the submit button is visible again.
        assertEquals(View.VISIBLE, shown(activity, R.id.rlBtnSubmitProfile));
    }

    /**
     * Only the company and pin code change; the reopened profile keeps the city Kolkata unchanged.
     */
    @Test
    public void distributorChangesCompanyAndSaves() {
        MyProfileActivity activity = open("9000000002", "dist123");
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        edit(activity, R.id.etComNameProfile, "Ravi Hardware House");
        edit(activity, R.id.etPinCodeProfile, "700012");
        save(activity);
        assertEquals("Ravi Hardware House", text(activity, R.id.tvComNameProfile));

        MyProfileActivity again = open("9000000002", "dist123");
        assertEquals("Ravi Hardware House", text(again, R.id.tvComNameProfile));
        assertEquals("700012", text(again, R.id.tvPinCodeProfile));
        assertEquals("Kolkata", text(again, R.id.tvCityProfile));
    }

    /**
     * The distributor's email is emptied. Submitting shows a toast and nothing is sent: the
     * progress bar stays hidden, the submit button stays visible, and user "1" still has the
     * stored email.
     */
    @Test
    public void emptyRequiredFieldIsRefusedAndNothingSent() {
        MyProfileActivity activity = open("9000000002", "dist123");
        activity.findViewById(R.id.rlBtnUpdateProfileProfile).performClick();
        edit(activity, R.id.etEmailProfile, "");
        activity.findViewById(R.id.rlBtnSubmitProfile).performClick();

        assertEquals("Email should not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(activity, R.id.pbBtnSubmitProfile));
        assertEquals(View.VISIBLE, shown(activity, R.id.rlBtnSubmitProfile));
        assertEquals("ravi@example.com", server.findById("users", "1").get("email").getAsString());
    }
}
