/*
 * Hosts two tabs in one pager. AdapterTabs pairs "Redeem Points" with a new RedeemRPFragment and
 * "Status" with a new StatusRPFragment by matching index, and the tab strip then takes its labels
 * from the adapter. The back icon only closes the screen.
 */
package com.telsavik.amarhardware;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import adapters.AdapterTabs;

import fragments.RedeemRPFragment;
import fragments.StatusRPFragment;

/**
 * Two tabs for a contractor's reward points: redeem them for a gift (RedeemRPFragment) and the
 * status of the redeem requests (StatusRPFragment).
 */
public class RedeemPointsActivity extends AppCompatActivity {

    ImageView ivBack;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_points);

        ivBack = findViewById(R.id.ivBackRP);
        tabLayout = findViewById(R.id.tabLayoutRP);
        viewPager = findViewById(R.id.viewPagerRP);

        // Titles and fragments are matched by index, so reordering one list without the other
        // mislabels the tabs.
        viewPager.setAdapter(new AdapterTabs(getSupportFragmentManager(), new String[]{"Redeem Points", "Status"},
                new RedeemRPFragment(), new StatusRPFragment()));
        // Called after setAdapter because the tabs are created here from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
