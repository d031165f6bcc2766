package com.telsavik.amarhardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * One order that a dealer placed with this distributor, by the "orderId" extra, shown as
 * MyOrderBriefActivity shows an order, with a print button that opens its invoice in PrintActivity.
 */
public class ViewDealerOrderActivity extends MyOrderBriefActivity {

    Button btnPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnPrint = findViewById(R.id.btnPrintMOB);
        btnPrint.setVisibility(View.VISIBLE);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewDealerOrderActivity.this, PrintActivity.class);
                intent.putExtra("orderID", orderId);
                startActivity(intent);
            }
        });
    }
}
