/*
 * A pager with four tabs of BedServiceFragment, one per order status code, plus startup loads that
 * later screens read. onCreate fetches the service organisation's GPS range into the "location"
 * preferences, the user's old people as a map keyed by id card into Hawk, and the user's service
 * list into Hawk. It also takes one location fix into static AppContext fields. These run
 * independently with no order between them. The options menu opens the order, account and sign
 * screens, and a permission check can reveal a GPS order item. The static pager lets changePage
 * switch tabs from outside.
 */
package com.bribetec.happiness2.home.bed;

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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.BedService;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BedActivity extends AppCompatActivity {

    static final String TAG = "BedActivity";

    /**
     * Opened in onCreate on the "location" preferences; getGpsRange writes the range through
     * mEditor.
     */
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;

    /**
     * Static so that changePage can switch tabs without an instance. It holds the pager of the
     * most recently created BedActivity and is cleared when that activity is destroyed; calling
     * changePage while no pager is held does nothing.
     */
    private static ViewPager mViewPager;
    AppContext ac = AppContext.getInstance();
    /**
     * Kept so onDestroy can stop and release the client.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk is initialised before the requests below, whose responses write into it.
        Hawk.init(BedActivity.this).build();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(mViewPager);

        // Opens on the first tab, which shows status "2".
        mViewPager.setCurrentItem(0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);

        sp = getSharedPreferences("location", MODE_PRIVATE);
        // The editor is created before getGpsRange is called, because its response writes through
        // mEditor.
        mEditor = sp.edit();
        getGpsRange();
        getMyOldman();
        getMyService();
        getLocation();
    }

    /** One fix of the phone, kept in AppContext, where the range checks of the order rows read it. */
    private void getLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a single fix rather than continuous updates.
        option.setOnceLocation(true);
        AMapLocationClient client = new AMapLocationClient(getApplicationContext());
        mLocationClient = client;
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only an error code of 0 updates AppContext; a failed fix leaves any earlier
                // latitude, longitude and address in place.
                if (location != null && location.getErrorCode() == 0) {
                    AppContext.la = String.valueOf(location.getLatitude());
                    AppContext.lo = String.valueOf(location.getLongitude());
                    AppContext.gpsAddress = location.getAddress();
                }
            }
        });
        client.startLocation();
    }


    private void getMyService() {
        OkHttpUtils.post().url(HttpApi.GET_BED_SERVICE())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_BED_SERVICE onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GET_BED_SERVICE onResponse: " + jo);
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        BedService bedService = gson.fromJson(jo.toString(), BedService.class);
                        // A null list leaves whatever Hawk already holds under bed.my.service.
                        if (bedService.getData().getList() != null) {
                            Hawk.put("bed.my.service", bedService.getData().getList());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getMyOldman() {
        OkHttpUtils.post().url(HttpApi.BED_GET_MY_OLDMAN())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "BED_GET_MY_OLDMAN onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "BED_GET_MY_OLDMAN onResponse: " + jo);
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        BedOldman oldman = gson.fromJson(jo.toString(), BedOldman.class);
                        // An empty list leaves any earlier map in Hawk. If two entries share an id
                        // card, the later one replaces the earlier one in the map.
                        if (oldman.getData().getList().size() > 0) {
                            Map<String, Object> map = new HashMap<>();
                            for (int i = 0; i < oldman.getData().getList().size(); i++) {
                                map.put(oldman.getData().getList().get(i).getId_card(), oldman.getData().getList().get(i));
                            }
                            Hawk.put("bed.my.oldman", map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getGpsRange() {
        OkHttpUtils.post().url(HttpApi.GET_SERVICE_ORG_GPS_RANGE())//
                .params(MathUtil.getParams("from=app", "service_id=" + ac.getProperty("user.service_id")))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_SERVICE_ORG_GPS_RANGE onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GET_SERVICE_ORG_GPS_RANGE onResponse: " + jo);
                    // No code check here: if data or range is missing or not a number,
                    // JSONException is caught and nothing is saved.
                    Long range = jo.getJSONObject("data").getLong("range");
                    Log.d(TAG, "onResponse: " + range);
                    mEditor.putLong("range", range);
                    // commit writes synchronously, so the range is on disk when this callback
                    // returns.
                    mEditor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        QrServiceHomeActivity.MyPagerAdapter adapter = new QrServiceHomeActivity.MyPagerAdapter(getSupportFragmentManager());
        // The tab order fixes the positions used by changePage: 0 is status "2", 1 is "1", 2 is
        // "3" and 3 is "4".
        adapter.addFragment(BedServiceFragment.orderStatus("2"), "服务中");
        adapter.addFragment(BedServiceFragment.orderStatus("1"), "后台订单");
        adapter.addFragment(BedServiceFragment.orderStatus("3"), "完成订单");
        adapter.addFragment(BedServiceFragment.orderStatus("4"), "取消订单");
        // With four pages, a limit of 3 keeps every fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    public static void changePage(int position) {
        Log.d(TAG, "changePage: " + position);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // The static pager is cleared only if it still belongs to this instance, so destroying an
        // older BedActivity doesn't drop a newer one's pager.
        if (mViewPager == findViewById(R.id.viewpager)) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bed, menu);

        // Runs each time the menu is created. Only a 200 answer changes the menu, by showing the
        // GPS item; on any other code or on error the item keeps the visibility it has in the menu
        // resource.
        OkHttpUtils.post().url(HttpApi.CHECK_USER_POWER())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "module_type=1", "power_type=1"))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "CHECK_USER_POWER onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "CHECK_USER_POWER onResponse: " + jo);
                    if (jo.getInt("code") == 200) {
                        menu.findItem(R.id.action_get_gps).setVisible(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int choose_id = item.getItemId();
        switch (choose_id) {
            case R.id.action_add_bed_order:
                startActivity(new Intent(BedActivity.this, NewBedOrderActivity.class));
                break;
            case R.id.action_bed_account:
                startActivity(new Intent(BedActivity.this, BedAccountActivity.class));
                break;
            case R.id.action_sign:
                startActivity(new Intent(BedActivity.this, BedSignActivity.class));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_get_gps:
                // Only this entry adds from=gps; the add-order and start-service items open
                // NewBedOrderActivity without extras.
                Intent intent1 = new Intent(BedActivity.this, NewBedOrderActivity.class);
                intent1.putExtra("from", "gps");
                startActivity(intent1);
                break;
            case R.id.action_start_service:
                Intent intent = new Intent(BedActivity.this, NewBedOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
