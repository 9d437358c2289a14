/*
 * Activity that shows order lists in four swipeable tabs, each page a DetailFragment created with
 * a different service status string. onCreate sets up the toolbar, fills the pager through
 * setupViewPager, and then links the tab strip to the pager.
 */
package com.bribetec.happiness2.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;

public class TaskFragment extends AppCompatActivity {
    private String TAG = TaskFragment.class.getSimpleName();

    private ViewPager mViewPager;

    TabLayout tabLayout;

    QrServiceHomeActivity.MyPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // setupWithViewPager removes the tabs added here and rebuilds them from the pager adapter.
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("服务中"));
        tabLayout.addTab(tabLayout.newTab().setText("未服务"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        tabLayout.addTab(tabLayout.newTab().setText("取消退回"));
        tabLayout.setupWithViewPager(mViewPager);

    }

    private void setupViewPager(ViewPager viewPager) {
        Log.d(TAG, "setupViewPager");
        adapter = new QrServiceHomeActivity.MyPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the page positions, so the page with status "2"
        // opens first, at position 0.
        adapter.addFragment(DetailFragment.orderStatus("2"), "服务中");
        adapter.addFragment(DetailFragment.orderStatus("1"), "未服务");
        adapter.addFragment(DetailFragment.orderStatus("3"), "已完成");
        adapter.addFragment(DetailFragment.orderStatus("4,5,6,7,8,9"), "取消退回");
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
