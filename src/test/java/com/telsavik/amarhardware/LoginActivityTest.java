package com.telsavik.amarhardware;

import static com.telsavik.amarhardware.TestSupport.type;
import static com.telsavik.amarhardware.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.Config;
import utils.Pref;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity.getWindow().getDecorView(), R.id.etPhoneLogin, phone);
        type(activity.getWindow().getDecorView(), R.id.etPasswordLogin, password);
        activity.findViewById(R.id.rlBtnLogin).performClick();
        return activity;
    }

    @Test
    public void loginStoresUserAndOpensRoleSplash() {
        LoginActivity activity = login("9000000003", "deal123");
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
        LoginActivity activity = login("9000000003", "");
        assertEquals("Invalid Entry!", ((EditText) activity.findViewById(R.id.etPasswordLogin)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerRefusal() {
        LoginActivity activity = login("9000000003", "wrong");
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Invalid email/password",
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("", Pref.getStringValue(activity, Config.PREF_ROLE_ID, ""));
    }
}
