/*
 * Reads the extra once in onCreate and writes three of its fields into text views; nothing is
 * fetched or changed on this screen.
 */
package com.bribetec.happiness2.home.bed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.BedOrder;

/**
 * Shows the bed order in service given in the extra "order": the elder, the service item and the
 * order number.
 */
public class BedServicingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_servicing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The next lines dereference order without a null check, so the "order" extra must be
        // present.
        BedOrder.DataBean.ListBean order = (BedOrder.DataBean.ListBean) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.tv_name)).setText(order.getOldman_name());
        ((TextView) findViewById(R.id.tv_item_name)).setText(order.getService_item_name());
        ((TextView) findViewById(R.id.tv_order_number)).setText(order.getOrder_card());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back; super is still called with the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
