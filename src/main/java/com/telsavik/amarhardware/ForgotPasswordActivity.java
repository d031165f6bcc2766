/*
 * Collects a phone number, validates it, and asks the server through ApiInterface.getFP to send an
 * OTP for it, but only when Utils reports connectivity; otherwise a blocking no-internet dialog is
 * shown. While the request runs, the button label tvFP is hidden and the spinner pbFP shown, and
 * every callback outcome swaps them back. A status of "1" opens OtpActivity with the number, and
 * any other reply or failure shows a snackbar on rlMain.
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
import utils.Utils;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * rlMain is the snackbar anchor, while tvFP and pbFP are toggled as a pair so only one is
     * visible at a time.
     */
    RelativeLayout rlFP, rlMain;
    LinearLayout llBack;
    EditText etPhone;
    TextView tvFP;
    ProgressBar pbFP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        rlFP = findViewById(R.id.rlBtnFP);
        llBack = findViewById(R.id.llBackFP);
        rlMain = findViewById(R.id.rlMainFP);
        etPhone = findViewById(R.id.etPhoneFP);
        tvFP = findViewById(R.id.tvBtnFP);
        pbFP = findViewById(R.id.pbBtnFP);

        // The library handles the press feedback, scaling rlFP to 80% over 50 ms and restoring it
        // over 125 ms, and forwards the click to onClick here, so rlFP needs no separate
        // setOnClickListener.
        PushDownAnim.setPushDownAnimTo(rlFP).setScale(PushDownAnim.MODE_SCALE, 0.80f).setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(this);

        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only rlFP and llBack are registered with this listener, so any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.rlBtnFP:
                checkInternet();
                break;
            case R.id.llBackFP:
                onBackPressed();
                break;
        }
    }

    /**
     * Connectivity is checked before the input, so an offline device never sees field errors. An
     * empty field and one under 10 characters get different errors, e.g. "98765" gets the length
     * error, and only 10 or more characters reach getFP.
     */
    private void checkInternet() {
        if (Utils.isInternetAvailable(this)) {
            if (etPhone.getText().toString().equals("")) {
                etPhone.setError("Invalid Entry!");
            } else if (etPhone.getText().toString().length() < 10) {
                etPhone.setError("Must be 10 characters!");
            } else {
                getFP();
            }
        } else {
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        // The dialog cannot be closed with Back or an outside touch, so the tap handler below is
        // its only way out.
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.8 with FLAG_DIM_BEHIND darkens the screen behind it, and the transparent
        // background lets the layout draw its own shape.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);

        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The label and spinner swap happens before the request is sent, and all three exits of the
     * callback (success, error reply, failure) restore them.
     */
    private void getFP() {
        tvFP.setVisibility(View.GONE);
        pbFP.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The number is read from etPhone when the call is built and read again on success for the
        // extra, so both use the field's text at those moments.
        Call<JsonElement> callReg = apiInterface.getFP(etPhone.getText().toString());
        // enqueue returns at once and the result arrives later in one of the two callbacks.
        callReg.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("FP RES>>>>", "" + response.body());
                try {
                    /* Parsing JSON */
                    // An error response has no body; it then takes the message branch
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());

                    // optString yields "" for a missing key, so a reply without "status" takes the
                    // error branch.
                    if (head.optString("status").equals("1")) {
                        tvFP.setVisibility(View.VISIBLE);
                        pbFP.setVisibility(View.GONE);
                        Toast.makeText(ForgotPasswordActivity.this, "Otp Sent successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ForgotPasswordActivity.this, OtpActivity.class);
                        // OtpActivity receives the entered number under the extra key "number".
                        intent.putExtra("number", etPhone.getText().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        tvFP.setVisibility(View.VISIBLE);
                        pbFP.setVisibility(View.GONE);
                        String message = head.optString("message", "Something went wrong, Please try again!");
                        // An indefinite snackbar stays until OK is tapped. Its text is the
                        // server's "message", or the fixed message when the key is missing.
                        final Snackbar snackbar = Snackbar.make(rlMain, message, Snackbar.LENGTH_INDEFINITE);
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
                    tvFP.setVisibility(View.VISIBLE);
                    pbFP.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("FP RES ERR>>>>", "" + t.getMessage());
                tvFP.setVisibility(View.VISIBLE);
                pbFP.setVisibility(View.GONE);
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
