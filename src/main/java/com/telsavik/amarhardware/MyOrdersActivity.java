/*
 * Sets up a three-tab pager for the user's orders. AdapterTabs pairs the titles Pending,
 * Dispatched and Cancelled with one new fragment each, and the tab strip is then linked to the
 * pager; the back icon only closes the screen.
 */
package com.telsavik.amarhardware;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import adapters.AdapterTabs;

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

        // The title at index i labels the fragment at index i, so both lists must keep the same
        // order.
        viewPager.setAdapter(new AdapterTabs(getSupportFragmentManager(), new String[]{"Pending", "Dispatched", "Cancelled"},
                new PendingFragmentMO(), new DispatchedFragmentMO(), new CancelledFragmentMO()));
        // This must follow setAdapter, since the tab strip builds its tabs from the adapter's
        // pages and titles.
        tabLayout.setupWithViewPager(viewPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
