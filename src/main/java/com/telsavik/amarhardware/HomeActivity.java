/*
 * Hosts the frameHome fragment container and two bottom navigation bars, of which checkBottomNav
 * shows one according to the role id stored in Pref. On creation it subscribes to an FCM topic,
 * saves an FCM token if none is stored, requests camera and storage permissions on API 23 and up,
 * calls Utils.refreshMethod when Utils.checkToken allows it, and loads DashboardFragment.
 * Navigation clicks either replace the fragment in frameHome or start another activity. The cart
 * badge reflects the cart size string saved in Pref, and it is updated in onResume and whenever
 * cartchangeEvent fires through onCartEventListener.
 */
package com.telsavik.amarhardware;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import fragments.AvailableGiftsFragment;
import fragments.CartFragment;
import fragments.DashboardFragment;

import utils.Config;
import utils.Pref;
import utils.Utils;
import utils.onCartEventListener;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, onCartEventListener {

    CardView cvDisDeaNav, cvConNav;
    RelativeLayout rlHomeCon, rlInfoCon, rlScanCon, rlGiftCon, rlHomeDisDea, rlInfoDisDea,rlBadgeCart;
    FloatingActionButton fabCartNav;
    TextView tvBadgeCart;

    /**
     * Request code sent with the permission request; no result handler in this class reads it.
     */
    int PERMISSION_ALL = 1;
    /**
     * Both permissions are requested together, and hasPermissions reports false if either is
     * missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        cvDisDeaNav = findViewById(R.id.cvDisDeaNavHome);
        cvConNav = findViewById(R.id.cvBottomNavConHome);

        fabCartNav = findViewById(R.id.fabCartNavDisDeaHome);

        rlHomeCon = findViewById(R.id.rlHomeConHome);
        rlInfoCon = findViewById(R.id.rlInfoConHome);
        rlScanCon = findViewById(R.id.rlScanConHome);
        rlGiftCon = findViewById(R.id.rlGiftConHome);

        rlHomeDisDea = findViewById(R.id.rlHomeDisDeaHome);
        rlInfoDisDea = findViewById(R.id.rlInfoDisDeaHome);
        rlBadgeCart = findViewById(R.id.rlBadgeCartHome);
        tvBadgeCart = findViewById(R.id.tvBadgeCartHome);

        Log.e("CART SIZE>>>",Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, ""));
        // The badge starts hidden, and onResume, which runs after onCreate, sets its real state.
        rlBadgeCart.setVisibility(View.GONE);

        // The subscription is repeated on every creation of this activity.
        FirebaseMessaging.getInstance().subscribeToTopic("koil");
        getFCMToken();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        if (Utils.checkToken(this)) {
            Utils.refreshMethod(this);
        }

        // No back-stack entry is added for the initial dashboard, so Back does not pop it back to
        // an empty container.
        getFragment(new DashboardFragment(), "Dashboard", false);

        Log.e("USER ID>>>>", "" + Pref.getStringValue(HomeActivity.this, Config.PREF_ID, ""));
        checkBottomNav();

        rlHomeCon.setOnClickListener(this);
        rlInfoCon.setOnClickListener(this);
        rlScanCon.setOnClickListener(this);
        rlGiftCon.setOnClickListener(this);

        rlHomeDisDea.setOnClickListener(this);
        rlInfoDisDea.setOnClickListener(this);
        fabCartNav.setOnClickListener(this);
    }

    /**
     * A token is fetched only while none is stored under "fcmToken". A failed fetch just logs and
     * stores nothing, so the next onCreate tries again; a success stores the token asynchronously.
     */
    private void getFCMToken() {
        if (Pref.getStringValue(this, "fcmToken", "").equals("")) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.e("FMC FAILED>>>>", "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            Log.e("FCM TOKEN>>>>", token);
                            Pref.setStringValue(HomeActivity.this, "fcmToken", token);
                        }
                    });
        }
    }

    /**
     * Returns true when context or permissions is null or the array is empty, and stops at the
     * first permission not granted. For example, CAMERA granted but WRITE_EXTERNAL_STORAGE denied
     * gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * replace removes whatever fragment frameHome holds. With isNeedBack true the transaction is
     * recorded, so Back restores the previous fragment; the tag frag names the new fragment in the
     * manager.
     */
    private void getFragment(Fragment fragment, String frag, boolean isNeedBack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameHome, fragment, frag);
        if (isNeedBack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Three independent checks, where "2" and "3" give the same layout. Any other value, including
     * "" when no role is stored, leaves both bars as the layout defines them.
     */
    private void checkBottomNav() {
        if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("4")) {
            cvConNav.setVisibility(View.VISIBLE);
            cvDisDeaNav.setVisibility(View.GONE);
            fabCartNav.setVisibility(View.GONE);
        }
        if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("3")) {
            cvConNav.setVisibility(View.GONE);
            cvDisDeaNav.setVisibility(View.VISIBLE);
            fabCartNav.setVisibility(View.VISIBLE);
        }
        if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("2")) {
            cvConNav.setVisibility(View.GONE);
            cvDisDeaNav.setVisibility(View.VISIBLE);
            fabCartNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The home buttons of both bars share one case and replace without a back entry, while the
        // cart and gifts screens are pushed so Back returns to the previous fragment.
        switch (view.getId()) {
            case R.id.rlHomeConHome:
            case R.id.rlHomeDisDeaHome:
                getFragment(new DashboardFragment(), "Dashboard", false);
                break;
            case R.id.rlInfoConHome:
            case R.id.rlInfoDisDeaHome:
                Intent intentAbout = new Intent(HomeActivity.this, AboutActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if AboutActivity is already in the task, the
                // activities above it are finished instead of a second copy being stacked.
                intentAbout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentAbout);
                break;
            case R.id.rlScanConHome:
                Intent intentScan = new Intent(HomeActivity.this, ScanQRCodeActivity.class);
                intentScan.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentScan);
                break;
            case R.id.fabCartNavDisDeaHome:
                getFragment(new CartFragment(), "Cart", true);
                break;
            case R.id.rlGiftConHome:
                getFragment(new AvailableGiftsFragment(), "Available Gifts", true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows only when the stored size is neither "0" nor "". The text is shown as
        // stored and not parsed, so "3" displays "3".
        if (!Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, "").equals("0")
                && !Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, "").equals("")) {
            rlBadgeCart.setVisibility(View.VISIBLE);
            tvBadgeCart.setText(Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, ""));
        } else {
            rlBadgeCart.setVisibility(View.GONE);
        }
    }

    @Override
    public void cartchangeEvent() {
        Log.e("CART SIZE>>>>",""+Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, ""));
        if (!Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, "").equals("0")
                && !Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, "").equals("")) {
            rlBadgeCart.setVisibility(View.VISIBLE);
            tvBadgeCart.setText(Pref.getStringValue(HomeActivity.this, Config.PREF_CART_SIZE, ""));
        } else {
            rlBadgeCart.setVisibility(View.GONE);
        }
    }
}
