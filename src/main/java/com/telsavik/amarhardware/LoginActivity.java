/*
 * Signs a user in with phone number and password, or skips the form when a role is already stored.
 * onCreate binds the views, then checkDataLogin reads the stored role id and, for "2", "3" or "4",
 * leaves at once for HomeActivity or a splash screen. Otherwise the login button runs
 * checkInternet, which checks connectivity and non-empty fields before getLogin sends the
 * credentials through Retrofit. A reply whose status is "1" has its user, token and role-specific
 * profile fields written to Pref, the login time recorded and the same role routing applied; any
 * other reply shows a Snackbar.
 */
package com.telsavik.amarhardware;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.thekhaeng.pushdownanim.PushDownAnim;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View references filled once in onCreate and shared by the click handler and the async login
     * callbacks; tvLogin and pbLogin take turns, so the button shows either its label or a
     * spinner.
     */
    RelativeLayout rlLogin, rlMain;
    TextView tvSignUp, tvForgotPass, tvLogin;
    EditText etPhone, etPass;
    ProgressBar pbLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        rlLogin = findViewById(R.id.rlBtnLogin);
        tvSignUp = findViewById(R.id.tvSignUpLogin);
        tvForgotPass = findViewById(R.id.tvForgotPassLogin);

        rlMain = findViewById(R.id.rlMainLogin);

        etPhone = findViewById(R.id.etPhoneLogin);
        etPass = findViewById(R.id.etPasswordLogin);

        tvLogin = findViewById(R.id.tvBtnLogin);

        pbLogin = findViewById(R.id.pbBtnLogin);

        // Runs before the listeners are attached, but finish() inside it only schedules the close,
        // so the rest of onCreate still runs on an activity that is about to go away.
        checkDataLogin();
        // PushDownAnim wraps the login button with a scale of 0.8f, a 50 ms push and a 125 ms
        // release, and it is the wrapper that forwards the click to onClick; rlLogin gets no
        // listener of its own.
        PushDownAnim.setPushDownAnimTo(rlLogin).setScale(0, 0.8f).setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(this);

        tvSignUp.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);
    }

    /**
     * Routes an already signed-in user straight past the form, going only by values stored in
     * Pref. The three checks are separate ifs, but the role id is one stored string, so at most
     * one can match. With no stored role the default "" matches none, and the login form stays up.
     * Trace: role "3" with splashSkip "yes" opens HomeActivity; role "3" with splashSkip missing
     * or any other value opens SplashDealerDisActivity. Roles "2" and "3" lead to the same two
     * screens, and only role "4" uses SplashContractorActivity.
     */
    private void checkDataLogin() {

             // Each branch calls finish() so that Back from the next screen does not return to the
             // login form.
             if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("4")) {
                if (Pref.getStringValue(LoginActivity.this, "splashSkip", "").equals("yes")) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intentCon = new Intent(this, SplashContractorActivity.class);
                    intentCon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentCon);
                    finish();
                }
            }
             if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("3")) {
                if (Pref.getStringValue(LoginActivity.this, "splashSkip", "").equals("yes")) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, SplashDealerDisActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
             // Same targets as the role "3" block above; only the stored role value differs.
             if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("2")) {
                if (Pref.getStringValue(LoginActivity.this, "splashSkip", "").equals("yes")) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else{
                    Intent intent = new Intent(this, SplashDealerDisActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
    }

    /**
     * One listener serves all three clickable views, told apart by view id; the login button's
     * click arrives here through PushDownAnim.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnLogin:

                // Validation and the network call both start from checkInternet, so a tap with no
                // connection never reaches getLogin.
                checkInternet();
                break;

            // Unlike the routing in checkDataLogin and getLogin, this branch and the sign-up
            // branch below do not call finish() after starting the next screen.
            case R.id.tvForgotPassLogin:
                Intent intentFP = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intentFP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentFP);
                break;

            case R.id.tvSignUpLogin:
                Intent intent = new Intent(this, RegistrationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in a fixed order: connectivity, then phone, then password, and the first failure
     * stops the rest. With both fields empty only etPhone gets the error, and etPass is flagged on
     * a later tap. The test is exact equality with "", so text made only of spaces counts as
     * filled and is sent as it is.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(this)) {
            if (etPhone.getText().toString().equals("")) {
                etPhone.setError("Invalid Entry!");
            } else if (etPass.getText().toString().equals("")) {
                etPass.setError("Invalid Entry!");
            } else{
                getLogin();
            }

        } else{
            // With no connection the fields are not checked at all; the user has to tap the login
            // button again after closing the dialog.
            getInternetDialog();
        }
    }

    /**
     * Builds a modal no-internet notice. Back and outside touches are both disabled, so the only
     * way out is tapping the rlNoInternetDialog view. The window's dim amount of 0.8f with
     * FLAG_DIM_BEHIND darkens the screen behind it, and the transparent window background lets the
     * layout's own shape show instead of the default dialog frame.
     */
    private void getInternetDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The attributes are read, changed and written back through setAttributes, because editing
        // the returned params alone is not applied to the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setContentView must come before findViewById below; the dialog has no views until its
        // layout is inflated.
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the credentials and handles the reply asynchronously. The label is hidden and the
     * spinner shown first; the success, rejected and onFailure paths each restore them before
     * showing their message or moving on. On success the stored role drives the same splash
     * routing that checkDataLogin uses on later launches.
     */
    private void getLogin() {
        tvLogin.setVisibility(View.GONE);
        pbLogin.setVisibility(View.VISIBLE);
        // A new service instance is created from ApiClient's Retrofit client on every login
        // attempt.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Phone and password are sent as typed, without trimming, followed by three fixed string
        // arguments.
        Call<JsonElement> callLogin = apiInterface.getLogin(etPhone.getText().toString(), etPass.getText().toString(), "password", "koil_hardware", "koil_hardware");
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure back on the main thread, which is why the callbacks can touch
        // views directly.
        callLogin.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The body carries access tokens, so only the status code is logged
                Log.e("LOGIN RES>>>", "" + response.code());
                try {
                    // An error response has no body; it is then handled like a rejected login
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    // optString turns a number into text, so both "status":"1" and "status":1
                    // count as success; a missing status gives "", as does the "{}" used for a
                    // missing body, and falls to the rejected branch.
                    if (head.optString("status").equals("1")) {
                        tvLogin.setVisibility(View.VISIBLE);
                        pbLogin.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                        // Top-level user fields are read with optString, so an absent key is
                        // stored as "" rather than causing a failure.
                        JSONObject data = head.optJSONObject("data");
                        String id = data.optString("id");
                        String role_id = data.optString("role_id");
                        String username = data.optString("username");
                        String name = data.optString("name");
                        String email = data.optString("email");
                        String gender = data.optString("gender");
                        String image = data.optString("image");
                        String statusCheck = data.optString("status");
                        String reward_points = data.optString("reward_points");
                        String image_link = data.optString("image_link");

                        // Token values come from a nested object inside data and are saved further
                        // down with the common fields.
                        JSONObject auth_data = data.optJSONObject("auth_data");
                        String access_token = auth_data.optString("access_token");
                        String expires_in = auth_data.optString("expires_in");
                        String token_type = auth_data.optString("token_type");
                        String refresh_token = auth_data.optString("refresh_token");

                        // Only the profile object named for the returned role is read. Role "3" is
                        // the only branch that stores distributor_id under PREF_DEA_DIS_ID; it
                        // also saves working address, working city, state and pincode, and the
                        // exclusive-dealer flag.
                        if (role_id.equals("3")) {
                            Log.e("ROLE>>>>", "dealer");
                            JSONObject dealer_profile = data.optJSONObject("dealer_profile");
                            String distributor_id = dealer_profile.optString("distributor_id");
                            String company_name = dealer_profile.optString("company_name");
                            String company_website = dealer_profile.optString("company_website");
                            String address_1 = dealer_profile.optString("address_1");
                            String address_2 = dealer_profile.optString("address_2");
                            String working_address_1 = dealer_profile.optString("working_address_1");
                            String working_address_2 = dealer_profile.optString("working_address_2");
                            String working_pincode = dealer_profile.optString("working_pincode");
                            String city_id = dealer_profile.optString("city_id");
                            String state_id = dealer_profile.optString("state_id");
                            String working_state_id = dealer_profile.optString("working_state_id");
                            String working_city_id = dealer_profile.optString("working_city_id");
                            String working_state_name = dealer_profile.optString("working_state_name");
                            String working_city_name = dealer_profile.optString("working_city_name");
                            String city_name = dealer_profile.optString("city_name");
                            String state_name = dealer_profile.optString("state_name");
                            String pincode = dealer_profile.optString("pincode");
                            String gst_number = dealer_profile.optString("gst_number");
                            String aadhar_card_copy = dealer_profile.optString("aadhar_card_copy");
                            String certificate_copy = dealer_profile.optString("certificate_copy");
                            String is_exclusive_dealer = dealer_profile.optString("is_exclusive_dealer");
                            String aadhar_card_link = dealer_profile.optString("aadhar_card_link");
                            String certificate_file_link = dealer_profile.optString("certificate_file_link");

                            Pref.setStringValue(LoginActivity.this, Config.PREF_DEA_DIS_ID, distributor_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_COMPANY_NAME, company_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_COMPANY_WEBSITE, company_website);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_ONE, address_1);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_TWO, address_2);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_ADDRESS_ONE, working_address_1);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_ADDRESS_TWO, working_address_2);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY, city_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY_ID, city_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_CITY, working_city_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_CITY_ID, working_city_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE, state_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE_ID, state_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_STATE, working_state_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_STATE_ID, working_state_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_PINCODE , pincode);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_PINCODE, working_pincode);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_GST, gst_number);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR, aadhar_card_copy);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CERTIFICATE, certificate_copy);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_IS_EXCLUSIVE_DEALER, is_exclusive_dealer);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR_LINK, aadhar_card_link);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CERTIFICATE_LINK, certificate_file_link);

                        }
                        // Role "2" reads distributor_profile. Compared with role "3" it has no
                        // working address or distributor id, and it adds role_type under
                        // PREF_ROLE_TYPE.
                        if (role_id.equals("2")){
                            Log.e("ROLE>>>>", "distributor");
                            JSONObject distributor_profile = data.optJSONObject("distributor_profile");
                            String company_name = distributor_profile.optString("company_name");
                            String company_website = distributor_profile.optString("company_website");
                            String address_1 = distributor_profile.optString("address_1");
                            String address_2 = distributor_profile.optString("address_2");
                            String city_id = distributor_profile.optString("city_id");
                            String state_id = distributor_profile.optString("state_id");
                            String city_name = distributor_profile.optString("city_name");
                            String state_name = distributor_profile.optString("state_name");
                            String pincode = distributor_profile.optString("pincode");
                            String gst_number = distributor_profile.optString("gst_number");
                            String aadhar_card_copy = distributor_profile.optString("aadhar_card_copy");
                            String certificate_copy = distributor_profile.optString("certificate_copy");
                            String role_type = distributor_profile.optString("role_type");
                            String aadhar_card_link = distributor_profile.optString("aadhar_card_link");
                            String certificate_file_link = distributor_profile.optString("certificate_file_link");

                            Pref.setStringValue(LoginActivity.this, Config.PREF_COMPANY_NAME, company_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_COMPANY_WEBSITE, company_website);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_ONE, address_1);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_TWO, address_2);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY, city_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY_ID, city_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE, state_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE_ID, state_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_PINCODE , pincode);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_GST, gst_number);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR, aadhar_card_copy);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CERTIFICATE, certificate_copy);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ROLE_TYPE, role_type);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR_LINK, aadhar_card_link);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CERTIFICATE_LINK, certificate_file_link);

                        }
                        // Role "4" reads contractor_profile. It keeps the working address fields
                        // but writes no website, certificate or exclusive-dealer values.
                        if (role_id.equals("4")){
                            Log.e("ROLE>>>>", "contractor");
                            JSONObject contractor_profile = data.optJSONObject("contractor_profile");
                            String company_name = contractor_profile.optString("company_name");
                            String address_1 = contractor_profile.optString("address_1");
                            String address_2 = contractor_profile.optString("address_2");
                            String working_address_1 = contractor_profile.optString("working_address_1");
                            String working_address_2 = contractor_profile.optString("working_address_2");
                            String city_id = contractor_profile.optString("city_id");
                            String state_id = contractor_profile.optString("state_id");
                            String working_state_id = contractor_profile.optString("working_state_id");
                            String working_city_id = contractor_profile.optString("working_city_id");
                            String working_state_name = contractor_profile.optString("working_state_name");
                            String working_city_name = contractor_profile.optString("working_city_name");
                            String city_name = contractor_profile.optString("city_name");
                            String state_name = contractor_profile.optString("state_name");
                            String pincode = contractor_profile.optString("pincode");
                            String working_pincode = contractor_profile.optString("working_pincode");
                            String gst_number = contractor_profile.optString("gst_number");
                            String aadhar_card_copy = contractor_profile.optString("aadhar_card_copy");
                            String aadhar_card_link = contractor_profile.optString("aadhar_card_link");

                            Pref.setStringValue(LoginActivity.this, Config.PREF_COMPANY_NAME, company_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_ONE, address_1);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_ADDRESS_TWO, address_2);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_ADDRESS_ONE, working_address_1);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_ADDRESS_TWO, working_address_2);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY, city_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_CITY_ID, city_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_CITY, working_city_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_CITY_ID, working_city_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE, state_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_STATE_ID, state_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_STATE, working_state_name);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_STATE_ID, working_state_id);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_PINCODE , pincode);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_W_PINCODE, working_pincode);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_GST, gst_number);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR, aadhar_card_copy);
                            Pref.setStringValue(LoginActivity.this, Config.PREF_AADHAAR_LINK, aadhar_card_link);
                        }

                        // Common fields are written after the role-specific ones. PREF_ROLE_ID
                        // saved here is the value checkDataLogin reads on the next launch to skip
                        // this screen.
                        Pref.setStringValue(LoginActivity.this, Config.PREF_ID, id);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_ROLE_ID, role_id);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_USERNAME, username);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_NAME, name);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_EMAIL, email);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_GENDER, gender);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_IMAGE, image);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_STATUS, statusCheck);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_REWARD_POINTS, reward_points);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_IMAGE_LINK, image_link);
                        // Token type, access and refresh tokens and expiry are kept exactly as
                        // strings from auth_data; expires_in is not converted to a number here.
                        Pref.setStringValue(LoginActivity.this, Config.PREF_ACCESS_TOKEN, access_token);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_EXPIRES_IN, expires_in);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_TOKEN_TYPE, token_type);
                        Pref.setStringValue(LoginActivity.this, Config.PREF_REFRESH_TOKEN, refresh_token);
                        // The login moment is stored as a decimal string of milliseconds since the
                        // epoch, to be compared with expires_in elsewhere.
                        Long curretTime = System.currentTimeMillis();
                        Pref.setStringValue(LoginActivity.this, Config.PREF_LOGINTIME, String.valueOf(curretTime));
                        // After a fresh login the user is always sent to a splash screen;
                        // splashSkip is not read on this path. A role other than "2", "3" or "4"
                        // matches none of these checks: the data is still saved and the toast
                        // shown, but the user stays on the login screen.
                        if (role_id.equals("4")){
                            Intent intentCon = new Intent(LoginActivity.this, SplashContractorActivity.class);
                            intentCon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentCon);
                            finish();
                        }
                        // Roles "3" and "2" share SplashDealerDisActivity, as in checkDataLogin.
                        if (role_id.equals("3")){
                            Intent intentCon = new Intent(LoginActivity.this, SplashDealerDisActivity.class);
                            intentCon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentCon);
                            finish();
                        }
                        if (role_id.equals("2")){
                            Intent intentCon = new Intent(LoginActivity.this, SplashDealerDisActivity.class);
                            intentCon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentCon);
                            finish();
                        }

                    } else {
                        // A reply that is not status "1", including an error response with no
                        // body, ends here. The form stays filled so the user can correct it and
                        // tap again.
                        tvLogin.setVisibility(View.VISIBLE);
                        pbLogin.setVisibility(View.GONE);
                        // LENGTH_INDEFINITE keeps the message visible until the OK action
                        // dismisses it. The snackbar is declared final so the click listener can
                        // refer to it.
                        final Snackbar snackbar = Snackbar.make(rlMain, "Invalid email/password", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Called when no HTTP response was obtained, for example a dropped connection or
            // timeout. Only the error message is logged, then the button is restored and a generic
            // retry message is shown with an OK action to dismiss it.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("LOGIN RES ERR>>>", "" + t.getMessage());
                tvLogin.setVisibility(View.VISIBLE);
                pbLogin.setVisibility(View.GONE);
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });

    }
}
