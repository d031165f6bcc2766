package com.telsavik.amarhardware;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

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

        viewPager.setAdapter(new AdapterPager(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class AdapterPager extends FragmentPagerAdapter {

        AdapterPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new RedeemRPFragment();
            }
            return new StatusRPFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Redeem Points" : "Status";
        }
    }
}
