package com.telsavik.amarhardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import utils.Pref;

/**
 * The dealer and distributor splash screen shown after a login, then HomeActivity. It marks the splash as seen
 * ("splashSkip"), so LoginActivity goes straight to HomeActivity on later starts.
 */
public class SplashDealerDisActivity extends AppCompatActivity {

    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_dealer_dis);

        Pref.setStringValue(this, "splashSkip", "yes");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashDealerDisActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, SPLASH_TIME);
    }
}
