/*
 * Every call looks up the same private preferences file from the given Context, so any Context of
 * the app sees the same values. Writes use apply, so later reads in the process see them at once
 * while the file is saved in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences: every stored value is a string under a key of Config.
 */
public class Pref {

    private static final String PREF_FILE = "amar_hardware_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static void clearPref(Context context) {
        getPref(context).edit().clear().apply();
    }
}
