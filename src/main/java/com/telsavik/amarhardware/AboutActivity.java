package com.telsavik.amarhardware;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A plain screen about the app, opened by the info button of both bottom bars. It shows what the
 * app is for and the installed version; back closes it.
 */
public class AboutActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ivBack = findViewById(R.id.ivBackAbout);
        tvVersion = findViewById(R.id.tvVersionAbout);

        try {
            tvVersion.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ABOUT VERSION ERR>>>", "" + e.getMessage());
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
