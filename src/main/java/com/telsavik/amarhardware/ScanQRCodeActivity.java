/*
 * Starts the zxing scanner, limited to QR codes, on first creation and whenever rlBtnScan is
 * tapped. The result comes back through onActivityResult. A decoded code passes an online check
 * and is then sent, with the stored token and user id, to the scan endpoint. A status-"1" reply
 * carries the new points total, which is written to the shared preference and shown along with the
 * points this code earned; that preference is also what tvPoints shows when the screen opens.
 * Failures end in a snackbar that stays until OK is tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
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

/**
 * Scans a product's QR code with the zxing scanner, sends the code to the backend and shows and
 * stores the reward points total that comes back. The scanner opens with the screen and again
 * from rlBtnScan.
 */
public class ScanQRCodeActivity extends AppCompatActivity {

    RelativeLayout rlMain, rlBtnScan;
    ImageView ivBack;
    TextView tvPoints, tvMessage, tvBtnScan;
    ProgressBar pbBtnScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);

        rlMain = findViewById(R.id.rlMainScanQR);
        rlBtnScan = findViewById(R.id.rlBtnScanQR);
        ivBack = findViewById(R.id.ivBackScanQR);
        tvPoints = findViewById(R.id.tvPointsScanQR);
        tvMessage = findViewById(R.id.tvMessageScanQR);
        tvBtnScan = findViewById(R.id.tvBtnScanQR);
        pbBtnScan = findViewById(R.id.pbBtnScanQR);

        // Shows the last stored total straight away, before any scan; a status-"1" reply replaces
        // both this text and the preference.
        tvPoints.setText(Pref.getStringValue(ScanQRCodeActivity.this, Config.PREF_REWARD_POINTS, "") + " Pts");

        PushDownAnim.setPushDownAnimTo(rlBtnScan).setScale(PushDownAnim.MODE_SCALE, 0.80f).setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getScanner();
                    }
                });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // savedInstanceState is non-null only when the activity is recreated, for example after
        // rotation, so the scanner opens once per visit rather than on each recreation.
        if (savedInstanceState == null) {
            getScanner();
        }
    }

    private void getScanner() {
        IntentIntegrator integrator = new IntentIntegrator(ScanQRCodeActivity.this);
        // Only QR codes are accepted. With the orientation unlocked, the scanner follows device
        // rotation.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Scan the QR code of the product");
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that IntentIntegrator did not start, and
        // those go to the superclass. A result with null contents means the scanner closed without
        // a code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(ScanQRCodeActivity.this, "Scan cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("QR CODE>>>", "" + result.getContents());
            // The decoded text is passed on as is, with no local format check.
            checkInternet(result.getContents());
        }
    }

    private void checkInternet(String code) {
        if (Utils.isInternetAvailable(this)) {
            getScanQRCode(code);
        } else {
            // Offline, the scanned code is not kept: the dialog only closes, and the user has to
            // scan again.
            getInternetDialog();
        }
    }

    private void getInternetDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);

        // Tapping the dialog body is the only way out, since back and outside taps are turned off
        // above.
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the listing screen, this tap only closes the dialog and does not retry.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getScanQRCode(String code) {
        tvBtnScan.setVisibility(View.GONE);
        pbBtnScan.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The header value is the stored token type, one space, then the stored access token.
        String authorization = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        // Sends the header, the stored user id and the scanned code, in that order.
        Call<JsonElement> callScan = apiInterface.getScanQRCode(authorization, Pref.getStringValue(this, Config.PREF_ID, ""), code);
        callScan.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("SCAN QR RES>>>", "" + response.body());
                // The button is restored before parsing, so a reply that fails to parse still ends
                // the loading state.
                tvBtnScan.setVisibility(View.VISIBLE);
                pbBtnScan.setVisibility(View.GONE);
                try {
                    // A missing body becomes the text "null", the parse throws, and only a stack
                    // trace follows, leaving points and message unchanged.
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    if (head.optString("status").equals("1")) {
                        JSONObject data = head.optJSONObject("data");
                        // reward_points is the new running total, both stored and shown, while
                        // points is what this scan added. A reply with reward_points "120" and
                        // points "10" shows "120 Pts" and "You earned 10 points".
                        Pref.setStringValue(ScanQRCodeActivity.this, Config.PREF_REWARD_POINTS, data.optString("reward_points"));
                        tvPoints.setText(data.optString("reward_points") + " Pts");
                        tvMessage.setText("You earned " + data.optString("points") + " points");
                    } else {
                        // Any status other than "1", including a missing one read as "", shows the
                        // server's message.
                        final Snackbar snackbar = Snackbar.make(rlMain, head.optString("message"), Snackbar.LENGTH_INDEFINITE);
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

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("SCAN QR RES ERR>>>", "" + t.getMessage());
                tvBtnScan.setVisibility(View.VISIBLE);
                pbBtnScan.setVisibility(View.GONE);
                // A network failure only reports the problem; the user rescans with rlBtnScan to
                // try again.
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
