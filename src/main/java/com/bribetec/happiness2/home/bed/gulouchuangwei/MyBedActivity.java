/*
 * Sets up the toolbar with an up arrow and the bed service title, fills a ViewPager with two
 * fragments whose tabs are linked through TabLayout, and answers two menu items: add opens
 * MyBedOrderActivity, home goes back.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;

/**
 * The bed services of the Gulou hosts: the local services in progress and the completed orders,
 * and a new local service from the menu.
 */
public class MyBedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bed_my_service);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager adapter is the static one nested in QrServiceHomeActivity, used here with this
        // screen's fragment manager.
        QrServiceHomeActivity.MyPagerAdapter adapter = new QrServiceHomeActivity.MyPagerAdapter(getSupportFragmentManager());
        // Pages appear in the order added: in progress first, completed second.
        adapter.addFragment(new ServicingFragment(), getString(R.string.bed_tab_servicing));
        adapter.addFragment(new CompleteOrderFragment(), getString(R.string.bed_tab_complete));
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Links the tabs to the pager so tapping a tab and swiping stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Returning true shows the inflated add menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(this, MyBedOrderActivity.class));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Both handled items still pass on to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
