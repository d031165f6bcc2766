/*
 * Checks that an OTP and a new password were typed, then sends both with the phone number from the
 * previous screen to the reset-password endpoint. While the request runs, the button text is
 * swapped for a progress bar, and both callbacks swap it back first. A status of "1" in the JSON
 * reply opens LoginActivity and closes this screen. Any other status, or a network failure, shows
 * the reply's message or a generic one in a snackbar that stays until OK is tapped.
 */
package com.telsavik.amarhardware;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * Second step of a forgotten password: the OTP sent to the number from ForgotPasswordActivity
 * (extra "number") and a new password. On success the user logs in again with it.
 */
public class OtpActivity extends AppCompatActivity {

    RelativeLayout rlOtp, rlMain;
    EditText etOtp, etPass;
    TextView tvOtp;
    ProgressBar pbOtp;
    /**
     * Replaced in onCreate by the "number" extra and sent unchanged with the reset request.
     */
    String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        rlOtp = findViewById(R.id.rlBtnOtp);
        rlMain = findViewById(R.id.rlMainOtp);
        etOtp = findViewById(R.id.etOtpOtp);
        etPass = findViewById(R.id.etPasswordOtp);
        tvOtp = findViewById(R.id.tvBtnOtp);
        pbOtp = findViewById(R.id.pbBtnOtp);

        number = getIntent().getStringExtra("number");

        PushDownAnim.setPushDownAnimTo(rlOtp).setScale(PushDownAnim.MODE_SCALE, 0.80f).setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness is checked. Just the first empty field gets the error, so
                        // a second empty field is flagged on the next tap.
                        if (etOtp.getText().toString().equals("")) {
                            etOtp.setError("Invalid Entry!");
                        } else if (etPass.getText().toString().equals("")) {
                            etPass.setError("Invalid Entry!");
                        } else {
                            getResetPassword();
                        }
                    }
                });
    }

    private void getResetPassword() {
        tvOtp.setVisibility(View.GONE);
        pbOtp.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Arguments go in the order number, OTP, new password.
        Call<JsonElement> callReset = apiInterface.getResetPassword(number, etOtp.getText().toString(), etPass.getText().toString());
        callReset.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("OTP RES>>>>", "" + response.code());
                tvOtp.setVisibility(View.VISIBLE);
                pbOtp.setVisibility(View.GONE);
                try {
                    // The JsonElement body is turned back into text and reparsed as a JSONObject.
                    // A missing body becomes the text "null", the parse throws, and only a stack
                    // trace results, with the button already restored.
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    // optString gives "" for a missing key, so a reply without a status is handled
                    // like a failure and shows its message.
                    if (head.optString("status").equals("1")) {
                        Toast.makeText(OtpActivity.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OtpActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes any screens above an existing LoginActivity; finish()
                        // then closes this one as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showSnackbar(head.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("OTP RES ERR>>>>", "" + t.getMessage());
                tvOtp.setVisibility(View.VISIBLE);
                pbOtp.setVisibility(View.GONE);
                showSnackbar("Something went wrong, Please try again!");
            }
        });
    }

    private void showSnackbar(String message) {
        // LENGTH_INDEFINITE keeps the message up until the OK action dismisses it.
        final Snackbar snackbar = Snackbar.make(rlMain, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
