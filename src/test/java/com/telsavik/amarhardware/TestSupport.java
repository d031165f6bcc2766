package com.telsavik.amarhardware;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import utils.ApiClient;
import utils.Config;
import utils.Pref;

/** Starts a fresh backend stand-in for each test and waits for the app's HTTP callbacks. */
public class TestSupport {

    private static final String KEY = "amarhardware.test.server";

    /** Stops the server of the last test, if any, and starts one with the seed data. */
    public static BackendServer freshServer() throws Exception {
        Object old = System.getProperties().get(KEY);
        if (old != null) {
            old.getClass().getMethod("stop").invoke(old);
        }
        BackendServer server = new BackendServer();
        server.start(URI.create(ApiClient.BASE_URL).getPort());
        System.getProperties().put(KEY, server);
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for the app");
    }

    /** Logs in through the real login screen and waits until the user is stored. */
    public static void login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity.getWindow().getDecorView(), R.id.etPhoneLogin, phone);
        type(activity.getWindow().getDecorView(), R.id.etPasswordLogin, password);
        activity.findViewById(R.id.rlBtnLogin).performClick();
        waitFor(() -> !Pref.getStringValue(activity, Config.PREF_ACCESS_TOKEN, "").isEmpty());
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
