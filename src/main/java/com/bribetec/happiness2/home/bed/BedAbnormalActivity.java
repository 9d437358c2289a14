/*
 * Puts four AbnormalFragment pages in a ViewPager through QrServiceHomeActivity.MyPagerAdapter,
 * and the TabLayout shows one tab per page. Each page is built with a status string from "1" to
 * "4". changePage switches the page, then calls onResume on the fragments that are currently
 * resumed.
 */
package com.bribetec.happiness2.home.bed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;

/**
 * The abnormal events of the staff member's elders in four tabs, one per status: new, handled,
 * closed and cancelled.
 */
public class BedAbnormalActivity extends AppCompatActivity {
    /**
     * Kept as a field so changePage can switch pages.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bed_abnormal_order);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        QrServiceHomeActivity.MyPagerAdapter adapter = new QrServiceHomeActivity.MyPagerAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the positions: position 0 holds status "1", so position =
        // status − 1. For example, changePage(1) shows the "2" tab.
        adapter.addFragment(AbnormalFragment.orderStatus("1"), getString(R.string.bed_abnormal_new));
        adapter.addFragment(AbnormalFragment.orderStatus("2"), getString(R.string.bed_abnormal_handled));
        adapter.addFragment(AbnormalFragment.orderStatus("3"), getString(R.string.bed_abnormal_closed));
        adapter.addFragment(AbnormalFragment.orderStatus("4"), getString(R.string.bed_abnormal_cancelled));
        mViewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tabs take their titles from the strings given to addFragment.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /** Shows the tab at position; the tabs on screen load their events again, as an event has moved. */
    public void changePage(int position) {
        mViewPager.setCurrentItem(position);
        // Only fragments already resumed are given onResume here; the others are left to the
        // normal lifecycle.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) f.onResume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
