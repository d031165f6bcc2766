package com.telsavik.amarhardware;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import adapters.AdapterTabs;

import fragments.CancelledFragmentDO;
import fragments.DispatchedFragmentDO;
import fragments.PendingFragmentDO;

/**
 * The orders that dealers placed with this distributor, opened from the dashboard menu: one tab
 * each for pending, dispatched and cancelled orders, each with its filter by dealer and date.
 */
public class DealerOrdersActivity extends AppCompatActivity {

    ImageView ivBack;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_orders);

        ivBack = findViewById(R.id.ivBackDealerOrders);
        tabLayout = findViewById(R.id.tabDealerOrders);
        viewPager = findViewById(R.id.vpDealerOrders);

        viewPager.setAdapter(new AdapterTabs(getSupportFragmentManager(), new String[]{"Pending", "Dispatched", "Cancelled"},
                new PendingFragmentDO(), new DispatchedFragmentDO(), new CancelledFragmentDO()));
        tabLayout.setupWithViewPager(viewPager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
