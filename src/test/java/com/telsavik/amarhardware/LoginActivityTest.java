/*
 * Robolectric tests that drive the login, forgot-password/OTP, splash and registration screens
 * against a backend reset before each test. Each test checks what the user would see: stored
 * preferences, the activity started next, and field errors or snackbar messages. The login and
 * signUp helpers fill a form and click without waiting. Because server replies arrive
 * asynchronously, tests call waitFor before asserting; snackbarText and startedClass then read the
 * result. The server from setUp is kept so one test can stop it and put a failing server on the
 * same port.
 */
package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.type;
import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import utils.ApiClient;
import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The server from setUp, kept so a test can stop it and free its port for another server.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.freshServer();
    }

    /**
     * Types into both login fields through the window's decor view and clicks the button, then
     * returns at once; callers do their own waiting because the reply comes back asynchronously.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity.getWindow().getDecorView(), R.id.etPhoneLogin, phone);
        type(activity.getWindow().getDecorView(), R.id.etPasswordLogin, password);
        activity.findViewById(R.id.rlBtnLogin).performClick();
        return activity;
    }

    @Test
    public void loginStoresUserAndOpensRoleSplash() {
        // A seeded dealer account; on success the activity finishes, and the preferences hold the
        // role, name, city and linked id from the server's answer.
        LoginActivity activity = login("9000000003", "deal123");
        // Finishing signals that the response was handled, so the preference checks must come
        // after this wait.
        waitFor(() -> activity.isFinishing());

        assertEquals("3", Pref.getStringValue(activity, Config.PREF_ROLE_ID, ""));
        assertEquals("Sunil Dealer", Pref.getStringValue(activity, Config.PREF_NAME, ""));
        assertEquals("Howrah", Pref.getStringValue(activity, Config.PREF_CITY, ""));
        assertEquals("1", Pref.getStringValue(activity, Config.PREF_DEA_DIS_ID, ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashDealerDisActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // An empty password is rejected synchronously by the form check, so no wait is needed and
        // no activity is started.
        LoginActivity activity = login("9000000003", "");
        assertEquals("Invalid Entry!", ((EditText) activity.findViewById(R.id.etPasswordLogin)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerRefusal() {
        LoginActivity activity = login("9000000003", "wrong");
        // The server's refusal is shown in a snackbar, so the test waits until its text view
        // exists.
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Invalid email/password",
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The role preference stays at the empty default, showing that a refused login stores
        // nothing.
        assertEquals("", Pref.getStringValue(activity, Config.PREF_ROLE_ID, ""));
    }

    /**
     * Waits until a snackbar is present in the activity's views and returns its text.
     */
    private static String snackbarText(android.app.Activity activity) {
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashIsShownOnceThenSavedLoginOpensHome() {
        // With a contractor login saved, a newly created LoginActivity skips the form and opens
        // the contractor splash.
        TestSupport.login("9000000004", "cont123");
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(SplashContractorActivity.class.getName(), startedClass(again));

        SplashContractorActivity splash = Robolectric.setupActivity(SplashContractorActivity.class);
        // Advances the main looper by two seconds so the splash's delayed step runs; it then opens
        // home and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        // The third start goes straight to home and finishes, showing the splash appears only once
        // after a login.
        LoginActivity third = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(third.isFinishing());
        assertEquals(HomeActivity.class.getName(), startedClass(third));
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtpAndLogsIn() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot.getWindow().getDecorView(), R.id.etPhoneFP, "9000000003");
        // The backend reports the SMS on standard output, so output is captured while the request
        // is made and restored in finally, even if the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        Intent toOtp;
        try {
            forgot.findViewById(R.id.rlBtnFP).performClick();
            waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
            toOtp = shadowOf(forgot).getNextStartedActivity();
        } finally {
            System.setOut(console);
        }
        // Reads the OTP back out of the captured SMS line; group 1 holds its digits.
        Matcher otp = Pattern.compile("SMS to 9000000003: your OTP is (\\d+)").matcher(log.toString());
        assertTrue(otp.find());
        assertEquals("9000000003", toOtp.getStringExtra("number"));

        OtpActivity wrong = Robolectric.buildActivity(OtpActivity.class, toOtp).setup().get();
        // A code that surely differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(wrong.getWindow().getDecorView(), R.id.etOtpOtp, "000000".equals(otp.group(1)) ? "111111" : "000000");
        type(wrong.getWindow().getDecorView(), R.id.etPasswordOtp, "fresh123");
        wrong.findViewById(R.id.rlBtnOtp).performClick();
        assertEquals("Invalid OTP", snackbarText(wrong));

        // A second OtpActivity built from the same intent keeps the failed attempt's state out of
        // the real one.
        OtpActivity activity = Robolectric.buildActivity(OtpActivity.class, toOtp).setup().get();
        type(activity.getWindow().getDecorView(), R.id.etOtpOtp, otp.group(1));
        type(activity.getWindow().getDecorView(), R.id.etPasswordOtp, "fresh123");
        activity.findViewById(R.id.rlBtnOtp).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedClass(activity));

        // Logging in with the new password proves that the reset reached the server.
        LoginActivity login = login("9000000003", "fresh123");
        waitFor(login::isFinishing);
    }

    @Test
    public void unknownPhoneShowsTheServerMessage() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // A number that is not in the seeded data.
        type(forgot.getWindow().getDecorView(), R.id.etPhoneFP, "9999999999");
        forgot.findViewById(R.id.rlBtnFP).performClick();
        assertEquals("This mobile number is not registered with us.", snackbarText(forgot));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void otpRequestAnsweredWithAnErrorStatusShowsTheFixedMessage() throws Exception {
        // Stops the backend to free its port, then binds a loopback server on the port of
        // ApiClient.BASE_URL that answers every path with status 500 and no body (length -1).
        backend.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(ApiClient.BASE_URL).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
            type(forgot.getWindow().getDecorView(), R.id.etPhoneFP, "9000000003");
            forgot.findViewById(R.id.rlBtnFP).performClick();
            assertEquals("Something went wrong, Please try again!", snackbarText(forgot));
            // The button's progress bar is hidden again after the failure.
            assertEquals(View.GONE, forgot.findViewById(R.id.pbBtnFP).getVisibility());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    /**
     * Fills the registration form with a fixed name, email and password plus the given mobile,
     * picks role position 1, and submits without waiting.
     */
    private RegistrationActivity signUp(String mobile) {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.etNameReg, "Nila Dealer");
        type(root, R.id.etMobileReg, mobile);
        type(root, R.id.etEmailReg, "nila@example.com");
        type(root, R.id.etPasswordReg, "nila123");
        ((android.widget.Spinner) activity.findViewById(R.id.spnRoleReg)).setSelection(1);
        activity.findViewById(R.id.rlBtnReg).performClick();
        return activity;
    }

    @Test
    public void signedUpUserCanLogIn() {
        // A mobile that is not in the seeded data; success finishes registration and opens login.
        RegistrationActivity activity = signUp("9000000099");
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedClass(activity));

        LoginActivity login = login("9000000099", "nila123");
        waitFor(login::isFinishing);
        // Role position 1 chosen in signUp ends up stored as role id 3, the same role as the
        // seeded dealer account.
        assertEquals("3", Pref.getStringValue(login, Config.PREF_ROLE_ID, ""));
        assertEquals("Nila Dealer", Pref.getStringValue(login, Config.PREF_NAME, ""));
    }

    @Test
    public void signUpWithARegisteredMobileIsRefused() {
        // This mobile belongs to the seeded distributor, so the server refuses it and the message
        // appears in a snackbar.
        RegistrationActivity activity = signUp("9000000002");
        assertEquals("The mobile has already been taken.", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
