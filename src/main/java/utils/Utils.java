/*
 * checkToken and refreshMethod work as a pair over values kept in Pref. checkToken decides from
 * the stored login time and expires_in whether the access token has lapsed. refreshMethod trades
 * the stored refresh token for new tokens through the Retrofit client and stores them with a new
 * login time, after which checkToken reports the token as valid again. The other helpers stand
 * alone and keep no state.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: connectivity, money format, the storage permission and the
 * access token's expiry and refresh.
 */
public class Utils {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String decimalFormater(double value) {
        // Always prints two decimals, so 81 becomes "81.00" and 490.456 becomes "490.46".
        return new DecimalFormat("0.00").format(value);
    }

    public static boolean CheckStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the access token has expired: the login time (epoch ms) plus expires_in (seconds)
     * lies in the past.
     */
    public static boolean checkToken(Context context) {
        try {
            // A missing value reads as "0", so with nothing stored the sum is 0 and the token
            // counts as expired.
            long loginTime = Long.parseLong(Pref.getStringValue(context, Config.PREF_LOGINTIME, "0"));
            long expiresIn = Long.parseLong(Pref.getStringValue(context, Config.PREF_EXPIRES_IN, "0"));
            // Example: a login at 1,000,000 ms with expires_in 3600 gives 1,000,000 + 3,600,000 =
            // 4,600,000, and any current time past that returns true.
            return loginTime + expiresIn * 1000 < System.currentTimeMillis();
        } catch (NumberFormatException e) {
            // Stored text that is not a whole number also counts as expired.
            return true;
        }
    }

    /**
     * Asks for new tokens with the stored refresh token and stores them with a new login time. A
     * calling activity is then created again, so that its requests carry the new token.
     */
    public static void refreshMethod(final Context context) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callRefresh = apiInterface.getRefreshToken(Pref.getStringValue(context, Config.PREF_REFRESH_TOKEN, ""),
                "refresh_token", "koil_hardware", "koil_hardware");
        callRefresh.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("REFRESH RES>>>", "" + response.code());
                try {
                    // A missing body is parsed as an empty object, whose status is not "1", so
                    // nothing is stored.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if (head.optString("status").equals("1")) {
                        JSONObject auth_data = head.optJSONObject("data").optJSONObject("auth_data");
                        Pref.setStringValue(context, Config.PREF_ACCESS_TOKEN, auth_data.optString("access_token"));
                        Pref.setStringValue(context, Config.PREF_EXPIRES_IN, auth_data.optString("expires_in"));
                        Pref.setStringValue(context, Config.PREF_TOKEN_TYPE, auth_data.optString("token_type"));
                        Pref.setStringValue(context, Config.PREF_REFRESH_TOKEN, auth_data.optString("refresh_token"));
                        // The new login time restarts the span that checkToken measures against
                        // the new expires_in.
                        Pref.setStringValue(context, Config.PREF_LOGINTIME, String.valueOf(System.currentTimeMillis()));
                        // Only an Activity can be recreated; for any other Context the new tokens
                        // are only stored and are used by later requests.
                        if (context instanceof Activity) {
                            ((Activity) context).recreate();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call leaves every stored token as it was.
                Log.e("REFRESH RES ERR>>>", "" + t.getMessage());
            }
        });
    }
}
