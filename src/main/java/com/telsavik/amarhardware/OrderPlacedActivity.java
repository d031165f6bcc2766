/*
 * Confirmation screen shown after an order is placed. It displays the order id and total from the
 * intent extras. It also shows a contact block whose labels and values depend on the stored role
 * and exclusive-dealer preferences. The "view order" button opens MyOrderBriefActivity for the
 * same order id and closes this screen.
 */
package com.telsavik.amarhardware;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import utils.Config;
import utils.Pref;

public class OrderPlacedActivity extends AppCompatActivity {

    TextView tvOrderId, tvOrderAmount, tvDCName, tvDCNumber, tvDCNameTitle, tvDCNumberTitle;
    Button btnViewOrder;
    /**
     * Each field defaults to "" and is overwritten from the extras when any extras are present. An
     * extra that is absent yields null, which then appears as "null" in the concatenated text.
     */
    String orderId = "", orderAmount = "", disName = "", disNumber = "";
    LinearLayout llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);

        tvOrderId = findViewById(R.id.tvOrderIdOP);
        tvOrderAmount = findViewById(R.id.tvOrderAmountOP);
        tvDCName = findViewById(R.id.tvDCN2OP);
        tvDCNumber = findViewById(R.id.tvDCNum2OP);
        btnViewOrder = findViewById(R.id.btnViewOrderHisOP);
        llMain = findViewById(R.id.llMainOP);
        tvDCNameTitle = findViewById(R.id.tvDCNOP);
        tvDCNumberTitle = findViewById(R.id.tvDCNumOP);

        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
            orderAmount = getIntent().getStringExtra("totalAmount");
            disName = getIntent().getStringExtra("disName");
            disNumber = getIntent().getStringExtra("disNumber");
        }

        tvOrderId.setText("#" + orderId);
        tvOrderAmount.setText("Rs. " + orderAmount);

        // Role "3" has two cases. If the exclusive-dealer flag is "1", the company labels are
        // shown with a fixed name and an empty number. Otherwise the distributor name and number
        // come from the extras.
        if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("3")) {
            if (Pref.getStringValue(this, Config.PREF_IS_EXCLUSIVE_DEALER, "").equals("1")) {
                tvDCNameTitle.setText("Company Name:-");
                tvDCNumberTitle.setText("Company Number:-");
                tvDCName.setText("Sample Traders");
                tvDCNumber.setText("");
            } else {
                tvDCNameTitle.setText("Distributor Name:-");
                tvDCNumberTitle.setText("Distributor Number:-");
                tvDCName.setText(disName);
                tvDCNumber.setText(disNumber);
            }
        }
        // Role "2" always shows the company contact. For any role other than "2" or "3", the
        // contact views keep the text from the layout.
        if (Pref.getStringValue(this, Config.PREF_ROLE_ID, "").equals("2")) {
            tvDCNameTitle.setText("Company Name:-");
            tvDCNumberTitle.setText("Company Number:-");
            tvDCName.setText("Sample Traders");
            tvDCNumber.setText("");
        }

        // The button shrinks to 0.8 scale, taking 50 ms when pressed and 125 ms when released, and
        // the click listener is attached through PushDownAnim.
        PushDownAnim.setPushDownAnimTo(btnViewOrder)
                .setScale(PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderPlacedActivity.this, MyOrderBriefActivity.class);
                        intent.putExtra("orderId", orderId);
                        // With CLEAR_TOP, if MyOrderBriefActivity is already in the task, the
                        // activities above it are removed. finish() then takes this confirmation
                        // screen off the back stack, so back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
