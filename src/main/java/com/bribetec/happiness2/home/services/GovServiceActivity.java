/*
 * Shows government service orders in tabs and, when the device is online, refreshes the data that
 * other screens read from local storage. In onCreate the toolbar and pager are built first. The
 * pager gets four server-backed tabs when online, or two offline tabs otherwise. When online,
 * three requests store the GPS range in SharedPreferences and the old-person and service-item
 * lists in Hawk. Orders saved locally with status 3 are then resent, and each one the server
 * accepts is dropped from the stored list. The options menu runs a permission check that can
 * reveal a GPS item, and other items open related screens.
 */
package com.bribetec.happiness2.home.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.BedService;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.home.bed.NewBedOrderActivity;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GovServiceActivity extends AppCompatActivity {
    static final String TAG = "GovServiceActivity";
    /**
     * Reuses the pager adapter nested in QrServiceHomeActivity; setupViewPager fills it with
     * fragments and their tab titles.
     */
    QrServiceHomeActivity.MyPagerAdapter adapter;
    TabLayout tabLayout;
    /**
     * Static so that changePage can reach the pager without an instance; it always holds the pager
     * of the latest onCreate until onDestroy clears it.
     */
    private static ViewPager mViewPager;
    AppContext ac = AppContext.getInstance();
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;
    /**
     * Starts empty and is replaced by the stored list when one exists; upload callbacks remove
     * from whichever list this field refers to.
     */
    List<GovOrder.DataBean.ListBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk must be initialised before any get or put below, including those run later in
        // network callbacks.
        Hawk.init(this).build();


        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs take their titles
        // from it.
        setupViewPager((mViewPager));
        mViewPager.setCurrentItem(0);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // The editor is assigned before getGPSRange runs, because that method's callback writes
        // through mEditor.
        sp = getSharedPreferences("location", MODE_PRIVATE);
        mEditor = sp.edit();

        if (NetUtil.isNetworkConnected(this)) {
            getGPSRange();
            getOldman();
            getService();
            // On the first run an empty list is stored, so later reads of this key return a list
            // instead of null.
            if (Hawk.get("gov.my.order") == null){
                Hawk.put("gov.my.order", orderList);
            }else {
                // 检查是否还有离线保存的订单
                orderList = Hawk.get("gov.my.order");
                for (int i = 0;i<orderList.size();i++){
                    // Only orders with status 3 are resent; orders with any other status stay in
                    // the stored list untouched.
                    if (orderList.get(i).getOrder_status() == 3){
                        // 提交到服务器，成功后从本地列表中移除
                        final GovOrder.DataBean.ListBean order = orderList.get(i);
                        OkHttpUtils.post()
                                .url(HttpApi.GOV_END_OFFLINE_ORDER())
                                .params(MathUtil.getParams(
                                        "from=app",
                                        "user_id="+order.getUser_id(),
                                        "oldman_id="+order.getOldman_id(),
                                        "service_item_id="+order.getService_item_id(),
                                        "lon="+order.getLon(),
                                        "lat="+order.getLat(),
                                        "start_service_time="+order.getStart_service_time(),
                                        "end_service_time="+order.getEnd_service_time()
                                ))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: "+e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject res = new JSONObject(response);
                                            Log.d(TAG, "onResponse: "+res);
                                            // Only code 200 removes the order and rewrites the
                                            // whole remaining list; any other code shows the
                                            // server's message and keeps the order for the next
                                            // online launch.
                                            if (res.getInt("code")==200){
                                                orderList.remove(order);
                                                Hawk.put("gov.my.order",orderList);
                                            }else {
                                                AppContext.showToast(res.getString("msg"));
                                            }
                                        }catch (JSONException je){
                                            je.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
            // Shown as soon as the requests are sent, not when they complete, so it appears even
            // if every request later fails.
            AppContext.showToast("老人资料已更新");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the "gov.oldman" key each time the activity stops; the list fetched by getOldman
        // is stored under "gov.my.oldman" and is not touched here.
        Hawk.delete("gov.oldman");
    }

    @Override
    protected void onDestroy() {
        // Clears the static pager only if it is still this activity's pager, so destroying an
        // older instance cannot null out the pager of a newer one.
        if (mViewPager != null && mViewPager == findViewById(R.id.viewpager)) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    private void getService(){
        OkHttpUtils.post()
                .url(HttpApi.GOV_GET_SERVICE_ITEM())
                .params(MathUtil.getParams(
                        "from=app",
                        "user_id="+ac.getProperty("user.user_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GOV_GET_SERVICE_ITEM onError: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "GOV_GET_SERVICE_ITEM onResponse: "+res);
                            if (res.getInt("code")==200){
                                // Parsed from the response as a whole rather than from its data
                                // object, so BedService mirrors the full response including code
                                // and data.
                                BedService bedService = new Gson().fromJson(res.toString(),BedService.class);
                                // The service list is stored whenever it is non-null, even if
                                // empty, and replaces any earlier value.
                                if (bedService.getData().getList()!=null){
                                    Hawk.put("gov.my.service",bedService.getData().getList());
                                }
                            }else {
                                AppContext.showToast(res.getString("msg"));
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                });
    }

    private void getOldman(){
        OkHttpUtils.post()
                .url(HttpApi.GOV_GET_OLDMAN_LIST())
                .params(MathUtil.getParams(
                        "from=app",
                        "user_id="+ac.getProperty("user.user_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_OLDMAN_IN_BED onError: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "GET_OLDMAN_IN_BED onResponse: "+res);
                            if (res.getInt("code")==200){
                                BedOldman bedOldman = new Gson().fromJson(res.toString(),BedOldman.class);
                                // The old-person list is stored only when it has at least one
                                // entry, so an empty response leaves the previously stored list in
                                // place.
                                if (bedOldman.getData().getList().size()>0){
                                    Hawk.put("gov.my.oldman",bedOldman.getData().getList());
                                }
                            }else {
                                AppContext.showToast(res.getString("msg"));
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                });
    }

    private void getGPSRange(){
        OkHttpUtils.post()
                .url(HttpApi.GOV_GET_GPS_RANGE())
                .params(MathUtil.getParams(
                        "from=app",
                        "user_id="+ac.getProperty("user.user_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "onResponse: "+res);
                            // No response code is checked here; the value is read from data.range.
                            // If either key is missing, a JSONException is thrown and caught, and
                            // nothing is saved.
                            Long range = res.getJSONObject("data").getLong("range");
                            Log.d(TAG, "onResponse: "+range);
                            mEditor.putLong("gov_range",range);
                            // commit writes synchronously, so the range is on disk before this
                            // callback returns.
                            mEditor.commit();
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                });
    }


    private void setupViewPager(ViewPager viewPager) {
        Log.d(TAG, "setupViewPager");
        adapter = new QrServiceHomeActivity.MyPagerAdapter(getSupportFragmentManager());
        // Online tab order is status "2", "1", "3", "4"; offline shows only "2" and "3". Index 0
        // is the "服务中" tab in both modes, which is the page onCreate selects.
        if (NetUtil.isNetworkConnected(this)){
            adapter.addFragment(GovServiceFragment.orderStatus("2"),"服务中");
            adapter.addFragment(GovServiceFragment.orderStatus("1"),"后台订单");
            adapter.addFragment(GovServiceFragment.orderStatus("3"),"完成订单");
            adapter.addFragment(GovServiceFragment.orderStatus("4"),"取消订单");
        }else {
            AppContext.showToast("当前处于离线模式");
            adapter.addFragment(GovServiceFragment.offlineStatus("2"),"服务中");
            adapter.addFragment(GovServiceFragment.offlineStatus("3"),"完成订单");
        }
        // Keeps one page on each side of the current one alive, so neighbouring tabs are not
        // recreated when the user swipes to them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }

    /**
     * This uses the pager of the most recently created instance, so it only works after onCreate
     * has assigned mViewPager and until onDestroy clears it; otherwise it does nothing.
     */
    public static void changePage(int i){
        Log.d(TAG, "changePage: "+i);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gov, menu);
        // The permission check runs every time the menu is created; its result arrives after this
        // method has already returned true.
        OkHttpUtils.post()
                .url(HttpApi.CHECK_USER_POWER())
                .params(MathUtil.getParams(
                        "from=app",
                        "user_id="+ac.getProperty("user.user_id"),
                        "module_type=1",
                        "power_type=1"
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "CHECK_USER_POWER onError: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            Log.d(TAG, "CHECK_USER_POWER onResponse: "+res);
                            if (res.getInt("code")==200){
                                // The GPS item is made visible only on code 200; on any other
                                // code, an error or a parse failure, it keeps the visibility it
                                // was inflated with.
                                menu.findItem(R.id.action_get_gps).setVisible(true);
                            }
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen or goes back, then breaks out of the switch;
        // unmatched items fall straight to the super call.
        switch (item.getItemId()){
            case R.id.action_add_bed_order:
                Intent orderIntent = new Intent(this, NewGovOrderActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.action_error_order:
                Intent errorIntent = new Intent(this,ErrorOrderActivity.class);
                startActivity(errorIntent);
                break;
            case R.id.action_bed_account:
                Intent accountIntent = new Intent(this,GovAccountActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.action_get_gps:
                Intent gpsIntent = new Intent(this, NewBedOrderActivity.class);
                // Opens the bed-order screen with a "from" extra set to "gps", which that activity
                // can read from its intent.
                gpsIntent.putExtra("from","gps");
                startActivity(gpsIntent);
                break;
            case android.R.id.home://返回
                // The toolbar's up arrow, enabled in onCreate, acts like the back button.
                onBackPressed();
                break;
        }

        // The superclass result is returned for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }
}
