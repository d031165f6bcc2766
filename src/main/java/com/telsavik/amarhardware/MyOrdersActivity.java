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

import fragments.CancelledFragmentMO;
import fragments.DispatchedFragmentMO;
import fragments.PendingFragmentMO;

/**
 * The user's own orders, opened from the dashboard menu: one tab each for pending, dispatched and
 * cancelled orders. Each tab's fragment loads its own list.
 */
public class MyOrdersActivity extends AppCompatActivity {

    ImageView ivBack;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        ivBack = findViewById(R.id.ivBackMyOrders);
        tabLayout = findViewById(R.id.tabMyOrders);
        viewPager = findViewById(R.id.vpMyOrders);

        viewPager.setAdapter(new PagerAdapterMO(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class PagerAdapterMO extends FragmentPagerAdapter {
        String[] titles = {"Pending", "Dispatched", "Cancelled"};

        PagerAdapterMO(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return new DispatchedFragmentMO();
            } else if (position == 2) {
                return new CancelledFragmentMO();
            }
            return new PendingFragmentMO();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
