/*
 * Hosts a three-page swipe view of service orders grouped by status, with a toolbar and a floating
 * button for entering GPS records. onCreate builds the pager and then fires two independent POST
 * requests keyed by the stored user id. One lists unfinished orders (status 1) and starts
 * QRGPSService for each order id. The other asks whether the user may record GPS and shows or
 * hides the floating button by the result code. Neither request waits on the other, so their
 * responses can arrive in either order. The nested adapter keeps pre-built fragments and their
 * titles in matching lists.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.QRService;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.bribetec.happiness2.home.Service.GetOldmanActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QrServiceHomeActivity extends AppCompatActivity {

    private String TAG = QrServiceHomeActivity.class.getSimpleName();

    private ViewPager mViewPager;
    MyPagerAdapter adapter;
    TabLayout tabLayout;

    /**
     * Shared app state; its "user.user_id" property is sent with both requests below.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Shown or hidden by recordGPS once the permission check answers; until then it keeps the
     * visibility set in the layout.
     */
    @BindView(R.id.fab_record_gps)
    FloatingActionButton mFabRecordGps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Binding has to follow setContentView so that mFabRecordGps is set before the click
        // listener at the end of this method uses it.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only because the toolbar was installed on the line before, so
        // these two calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setCurrentItem and setupWithViewPager, because both
        // read the pager's pages.
        setupViewPager(mViewPager);

        mViewPager.setCurrentItem(0);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        tabLayout.addTab(tabLayout.newTab().setText("未完成"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        tabLayout.addTab(tabLayout.newTab().setText("已取消"));
        // setupWithViewPager links tab taps to page swipes and fills the tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(mViewPager);

        // Both calls return at once, and their results come back later through callbacks.
        restartGPS();
        recordGPS();
        mFabRecordGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRecordGPS();
            }
        });
    }

    private void goToRecordGPS() {
        // Opens NewQRServiceActivity with an int extra "type" of 1.
        Intent intentRecord = new Intent(QrServiceHomeActivity.this,NewQRServiceActivity.class);
        intentRecord.putExtra("type",1);
        startActivity(intentRecord);
    }

    /**
     * 查询该用户是否有录入GPS功能权限
     */
    private void recordGPS() {
        // The reply is judged only by its "code" field: 200 shows the button and any other code
        // hides it, so a reply of {"code":403} sets GONE. A network error, or a reply that is not
        // JSON with an int code, leaves the visibility as it was.
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(HttpApi.QR_CHECK_RECORD_GPS_POWER())
                .params(MathUtil.getParams("from=app","user_id="+ac.getProperty("user.user_id")));
        RequestCall call = postFormBuilder.build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        mFabRecordGps.setVisibility(View.VISIBLE);
                    }else{
                        mFabRecordGps.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重新启动正在进行的订单GPS记录
     */
    private void restartGPS() {
        // Asks for the user's orders with status=1, the same status the first tab shows, and
        // restarts tracking for each one returned.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(HttpApi.QR_GET_ORDER_LIST()).params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "status=" + 1));
        RequestCall call = postFormBuilder.build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The whole reply is parsed again with Gson into QRService. A null or
                        // empty list starts nothing, while a list of three orders sends three
                        // separate start commands.
                        QRService qrService = new Gson().fromJson(jsonObject.toString(), QRService.class);
                        if (qrService.getData().getList() != null) {
                            for (int i = 0; i < qrService.getData().getList().size(); i++) {
                                startGPSService(qrService.getData().getList().get(i).getOrder_id());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call sends a new start command to QRGPSService, with type "add" and the order id under
     * "id".
     */
    private void startGPSService(String order_id) {
        Intent gpsIntent = new Intent(QrServiceHomeActivity.this, QRGPSService.class);
        gpsIntent.putExtra("type", "add");
        gpsIntent.putExtra("id", order_id);
        startService(gpsIntent);
    }

    /**
     * Pages are added in tab order, and each fragment is made up front with its status code
     * string, such as "1" for unfinished and "2" for finished.
     */
    private void setupViewPager(ViewPager viewPager) {
        Log.d(TAG, "setupViewPager");
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(QRServiceDetailFragment.orderStatus("1"), "未完成");
        adapter.addFragment(QRServiceDetailFragment.orderStatus("2"), "已完成");
        adapter.addFragment(QRServiceDetailFragment.orderStatus("3"), "已取消");//3代表订单已取消
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bed, menu);
        return true;
    }

    /**
     * The up arrow (android.R.id.home) acts like Back, and the add-order item opens
     * GetOldmanActivity; both HOST branches open that same screen. Every item then falls through
     * to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add_bed_order:
                Log.d(TAG, "onOptionsItemSelected: ");
                if(AppContext.HOST.equals(AppContext.HOST_JINGKOU)){
                    startActivity(new Intent(QrServiceHomeActivity.this, GetOldmanActivity.class));

                }else{
                    startActivity(new Intent(QrServiceHomeActivity.this, GetOldmanActivity.class));
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void changeTo() {
    }

    /**
     * Pages are served from two parallel lists filled before the adapter is attached, so the page
     * count is simply the number of addFragment calls.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment and its title go into the two lists at the same index, so position n always
         * pairs the n-th fragment with the n-th title.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * Returns the instance added earlier rather than creating a new one; a position past the
         * added count throws IndexOutOfBoundsException.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
