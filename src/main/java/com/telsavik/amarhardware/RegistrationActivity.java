/*
 * Validates the four text fields in order and stops at the first empty one, then posts them, with
 * the role id chosen through the spinner, to the registration endpoint. The button text hides
 * behind a progress bar until either callback restores it. Status "1" in the JSON reply shows a
 * toast, returns to LoginActivity and closes this screen. Otherwise the server's message, or a
 * generic text on network failure, stays in a snackbar until OK is tapped.
 */
package com.telsavik.amarhardware;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
 * Sign-up with what a login needs: name, mobile, email, password and the role. On success the
 * user goes back to the login screen.
 */
public class RegistrationActivity extends AppCompatActivity {

    // The roles in the spinner's order and the role id that each one sends
    private static final String[] ROLES = {"Contractor", "Dealer", "Distributor"};
    /**
     * Must stay index-aligned with ROLES, because the spinner position picks the id: choosing
     * "Dealer" at position 1 sends "3". A new role has to go into both arrays at the same index.
     */
    private static final String[] ROLE_IDS = {"4", "3", "2"};

    RelativeLayout rlReg, rlMain;
    EditText etName, etMobile, etEmail, etPass;
    Spinner spnRole;
    TextView tvReg;
    ProgressBar pbReg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        rlReg = findViewById(R.id.rlBtnReg);
        rlMain = findViewById(R.id.rlMainReg);
        etName = findViewById(R.id.etNameReg);
        etMobile = findViewById(R.id.etMobileReg);
        etEmail = findViewById(R.id.etEmailReg);
        etPass = findViewById(R.id.etPasswordReg);
        spnRole = findViewById(R.id.spnRoleReg);
        tvReg = findViewById(R.id.tvBtnReg);
        pbReg = findViewById(R.id.pbBtnReg);

        // The spinner shows ROLES directly, which keeps its positions equal to the indexes of
        // ROLE_IDS.
        spnRole.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ROLES));

        PushDownAnim.setPushDownAnimTo(rlReg).setScale(PushDownAnim.MODE_SCALE, 0.80f).setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks name, mobile, email and then password. The early return flags
                        // only the first empty field and skips the request; only emptiness is
                        // tested, not format.
                        for (EditText editText : new EditText[]{etName, etMobile, etEmail, etPass}) {
                            if (editText.getText().toString().equals("")) {
                                editText.setError("Invalid Entry!");
                                return;
                            }
                        }
                        getRegistration();
                    }
                });
    }

    private void getRegistration() {
        tvReg.setVisibility(View.GONE);
        pbReg.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Argument order is name, mobile, email, password, then the role id looked up from the
        // current spinner position.
        Call<JsonElement> callReg = apiInterface.getRegistration(etName.getText().toString(), etMobile.getText().toString(),
                etEmail.getText().toString(), etPass.getText().toString(), ROLE_IDS[spnRole.getSelectedItemPosition()]);
        callReg.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("REG RES>>>>", "" + response.body());
                tvReg.setVisibility(View.VISIBLE);
                pbReg.setVisibility(View.GONE);
                try {
                    // The body is reparsed from its text form. A missing body gives "null", the
                    // parse throws, and only a stack trace follows, with the button already
                    // restored.
                    JSONObject head = new JSONObject(String.valueOf(response.body()));
                    // A missing status reads as "" through optString and goes to the else branch.
                    if (head.optString("status").equals("1")) {
                        Toast.makeText(RegistrationActivity.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                        // CLEAR_TOP drops any screens above an existing LoginActivity, and
                        // finish() closes this screen either way.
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
                Log.e("REG RES ERR>>>>", "" + t.getMessage());
                tvReg.setVisibility(View.VISIBLE);
                pbReg.setVisibility(View.GONE);
                showSnackbar("Something went wrong, Please try again!");
            }
        });
    }

    private void showSnackbar(String message) {
        // Shared by both callbacks. LENGTH_INDEFINITE keeps the text up until OK is tapped.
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
