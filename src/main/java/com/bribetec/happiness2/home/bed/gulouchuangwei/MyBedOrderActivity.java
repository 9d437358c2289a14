/*
 * Lets the user pick an oldman by scanning an encrypted QR code, shows that oldman's photo,
 * address and two balances, and records a local service order once the device is close enough to
 * the oldman's stored position. A scan result arrives through EventBus and is decrypted; its card
 * number goes to getOldman, which fills currentbedOldman through setCurrentOldman and then fetches
 * balances. A single-fix location client writes the device's latitude, longitude and address to
 * AppContext and to the "location" preferences, and setCurrentAddress reads them back into the
 * lon, lat and address fields. Starting a service checks range and duplicates, appends an
 * OrderBean to the Hawk list "bed.order.list" and closes the screen.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.BedService;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.XXTEA;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBedOrderActivity extends AppCompatActivity {
    private static final String TAG = "MyBedOrderActivity->";
    @BindView(R.id.tv_oldman_account_balance)
    TextView tvOldmanAccountBalance;
    private List<BedService.DataBeanX.ListBean> services;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    /**
     * Preferences file "location", opened in init; the location listener writes lat, lon and
     * address to it, and setCurrentAddress reads them back.
     */
    private SharedPreferences sp;
    /**
     * Device position as strings, loaded by setCurrentAddress and empty until a fix has been
     * stored; getGps sends these values and startService copies lon and lat into the order.
     */
    private String address;
    private String lon;
    private String lat;
    @BindView(R.id.bt_get_gps)
    Button mBtGetGps;
    private ProgressDialog dialog;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    private String oldmanLat;
    private String oldmanLon;
    private AppContext ac = AppContext.getInstance();
    /**
     * Card number to oldman record, read only by the offline branch of getOldman; while it is
     * null, that branch shows the not-bound toast.
     */
    private Map<String, BedOldman.DataBean.ListBean> oldmans;
    private SharedPreferences.Editor mEditor;
    @BindView(R.id.tv_title_choose_oldman)
    TextView mTvTitleChooseOldman;
    //老人信息
    private BedOldman.DataBean.ListBean currentbedOldman;
    @BindView(R.id.my_time_tv)
    TextView timeTv;
    @BindView(R.id.my_btn_start_service)
    Button myBtnStartService;
    @BindView(R.id.commit_tv_over)
    TextView commitTvOver;
    @BindView(R.id.commit_tv_over2)
    TextView commitTvOver2;

    /**
     * Order matters: ButterKnife must bind the views before init touches them, and Hawk must be
     * initialised before init reads "bed.oldman". EventBus registration comes before init may open
     * the scanner, so a MessageEvent posted afterwards can reach onMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bed_order);
        ButterKnife.bind(this);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Hawk.init(this).build();
        EventBus.getDefault().register(this);
        init();
        Log.e(TAG, "initData: " + "*****" +HttpApi.GET_BED_SERVICE()+ "*****" + ac.getProperty("user.user_id") );
    }

    /**
     * Ignores an empty scan result. Otherwise the text is Base64-decoded, XXTEA-decrypted and
     * parsed as JSON, and its "id_card" goes to getOldman. Any failure in decoding, decryption or
     * parsing, including a missing id_card, ends in the same toast asking for an encrypted code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        if (TextUtils.isEmpty(event.qrresult)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(XXTEA.decryptToString(Base64.decode(event.qrresult), "YOUR_XXTEA_KEY"));
            String oldman_card = object.getString("id_card");
            getOldman(oldman_card);
            AppContext.showToast("获取老人中");
        } catch (Exception e) {
            AppContext.showToast("请扫示例科技加密二维码");
        }
    }

    /**
     * The current time is shown once and never refreshed. The stored position is shown before any
     * new fix arrives. The location client is set for a single fix, so each tap on the refresh row
     * asks for one new location.
     */
    private void init() {
        mTvTitleChooseOldman.setVisibility(View.GONE);
        timeTv.setText("当前时间："+ TimeUtil.getCurrentTime());
        sp = getSharedPreferences("location", MODE_PRIVATE);
        mEditor = sp.edit();
        setCurrentAddress();
        //高德定位
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);

        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);

        mLocationClient.setLocationOption(mLocationOption);

        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAddress.setText("正在获取地理位置…");
                // Clearing address means that getGps shows an empty place if it is pressed before
                // the new fix arrives; the listener refills the field through setCurrentAddress.
                address = "";
                mLocationClient.startLocation();
            }
        });

        mBtGetGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGps();
            }
        });

        // An oldman saved earlier under "bed.oldman" is restored and that oldman's balances are
        // fetched; without one, the scanner opens straight away.
        if (Hawk.get("bed.oldman") != null) {
            setCurrentOldman((BedOldman.DataBean.ListBean) Hawk.get("bed.oldman"));
            getOldManAccount(((BedOldman.DataBean.ListBean) Hawk.get("bed.oldman")).getOldman_id());
        }else {
            qr();
        }

        myBtnStartService.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startService();
                    }
                }
        );

    }

    private void qr() {
        startActivity(new Intent(MyBedOrderActivity.this, QRActivity.class));
    }


    /**
     * Resolves a card number to an oldman. Online, the card-info reply's data is copied field by
     * field into a fresh record, with now_address becoming address. The record is shown through
     * setCurrentOldman, the card number is saved to Hawk as "id_card" and balances are fetched; a
     * non-200 code shows the server msg. Offline, the same copy comes from the oldmans map and no
     * balance request is sent.
     */
    private void getOldman(final String oldman_number) {
        Log.d(TAG, "oldmanNumber: " +oldman_number);
        if (NetUtil.isNetworkConnected(MyBedOrderActivity.this)) {
            OkHttpUtils.get()
                    .url(HttpApi.GET_OLDMAN_CARD_INFO())
                    .params(MathUtil.getParams("from=app", "card=" + oldman_number,"user_id=" + ac.getProperty("user.user_id")))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.d(TAG, "通过老人卡号获取老人信息失败：" +e);
                    AppContext.showToast("网络错误：" + e);
                }

                @Override
                public void onResponse(String response, int i) {
                    JSONObject json ;
                    try {
                        json = new JSONObject(response);
                        Log.d(TAG, "返回老人信息" +json.toString());
                        if (json.getInt("code") == 200) {
                            OldmanInfoByCard data = new Gson().fromJson(json.toString(), OldmanInfoByCard.class);
                            currentbedOldman = new BedOldman.DataBean.ListBean();
                            currentbedOldman.setOldman_id(data.getData().getOldman_id());
                            currentbedOldman.setName(data.getData().getName());
                            currentbedOldman.setPhoto_path(data.getData().getPhoto_path());
                            currentbedOldman.setLat(data.getData().getLat());
                            currentbedOldman.setLon(data.getData().getLon());
                            currentbedOldman.setAddress(data.getData().getNow_address());
                            setCurrentOldman(currentbedOldman);
                            Hawk.put("id_card", oldman_number);
                            getOldManAccount(data.getData().getOldman_id());
                        } else {
                            AppContext.showToast(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "首先判断老人卡是否过期" + e);
                        return;
                    }
                }
            });
        } else {
            if (oldmans != null && oldmans.keySet().contains(oldman_number)) {
                currentbedOldman = new BedOldman.DataBean.ListBean();
                currentbedOldman.setOldman_id( oldmans.get(oldman_number).getOldman_id());
                currentbedOldman.setName(oldmans.get(oldman_number).getName());
                currentbedOldman.setPhoto_path(oldmans.get(oldman_number).getPhoto_path());
                currentbedOldman.setLat(oldmans.get(oldman_number).getLat());
                currentbedOldman.setLon(oldmans.get(oldman_number).getLon());
                currentbedOldman.setAddress(oldmans.get(oldman_number).getAddress());
                setCurrentOldman(currentbedOldman);
                Hawk.put("id_card", oldman_number);
            } else {
                AppContext.showToast("未绑定该老人");
            }
        }
    }


  //获取钱包账户余额
    private void getOldManAccount(String oldmanId) {
        // Posts the oldman id and user id. It writes data.oldman_balance into commitTvOver and
        // data.service_balance into commitTvOver2; tvOldmanAccountBalance is not touched. Network
        // errors and malformed JSON are only logged, so both views keep their previous text.
        OkHttpUtils.post()
                .url(HttpApi.GET_FAMILYOLDMAN_ACCOUNT())
                .params(MathUtil.getParams("from=app" ,  "oldman_id=" + oldmanId , "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError: " +e.toString() );
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d(TAG, "onResponse: " +response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            obj = obj.getJSONObject("data");
                            String oldmanBalance = obj.getString("oldman_balance");
                            String serviceBalance = obj.getString("service_balance");
                            commitTvOver.setText(oldmanBalance);
                            commitTvOver2.setText(serviceBalance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Shows a toast and returns true when the oldman has no position, or when the straight-line
     * distance from the device exceeds the "range" preference in metres, which defaults to 500.
     * Example: with no stored range, 620 m is refused (620 > 500) while 480 m passes. A distance
     * equal to the range passes, because the test is strictly greater.
     */
    public static boolean isNotInRange(Context context , String lat, String lon) {
        Log.d(TAG, "isNotInRange: " + lat);
        Log.d(TAG, "isNotInRange: " + lon);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            AppContext.showToast("老人位置不明确");
            return true;
        }
        // This point is the device's last fix from AppContext.la and
        // AppContext.lo. Both must already hold numbers, or parseDouble throws.
        LatLng myLatLng = new LatLng(Double.parseDouble(AppContext.la), Double.parseDouble(AppContext.lo));
        LatLng oldmanLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        float distance = AMapUtils.calculateLineDistance(myLatLng, oldmanLatLng);
        Log.d(TAG, "isNotInRange: " + distance);
        SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        Log.d(TAG, "sp: " + sp.getLong("range" , 500));
        if (distance > sp.getLong("range" , 500)) {
            AppContext.showToast("不在老人附近");
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation before overwriting the current oldman's stored position with the
     * device's last fix. The message reads lon, lat and address when the dialog is built, but the
     * request reads them again on confirm, so a fix arriving in between is what gets sent.
     */
    private void getGps() {
        if (currentbedOldman != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyBedOrderActivity.this);
            builder.setTitle("采集经纬度");
            builder.setMessage("当前位置：" + address + "\n当前经纬度：" + lon + " , " + lat + "\n是否给" + currentbedOldman.getName() + "采集该位置？");
            builder.setPositiveButton("采集", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OkHttpUtils.post().url(HttpApi.UPDATE_OLDMAN_GPS())
                            .params(MathUtil.getParams("from=app", "oldman_id=" + currentbedOldman.getOldman_id()
                                    , "lon=" + lon, "lat=" + lat, "address=" + address))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.d(TAG, "UPDATE_OLDMAN_GPS onError: " + e);
                            AppContext.showToast("网络错误：" + e);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.d(TAG, "onResponse: " +object);
                                AppContext.showToast(object.getString("msg"));
                                // The local copy takes the new position only when the server
                                // stored it, so later range checks agree with the server.
                                if (object.getInt("code") == 200) {
                                    mTvOldmanAddress.setText(address);
                                    currentbedOldman.setAddress( address);
                                    currentbedOldman.setLon( lon);
                                    currentbedOldman.setLat(lat);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            AppContext.showToast("请先选择老人");
        }
    }

    //定位相关===================================================================================================================================
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Log.d(TAG, "onLocationChanged: " + amapLocation);
                    AppContext.la = String.valueOf(amapLocation.getLatitude());
                    AppContext.lo = String.valueOf(amapLocation.getLongitude());
                    AppContext.gpsAddress = amapLocation.getAddress();
                    mEditor.putString("lat", AppContext.la);
                    mEditor.putString("lon", AppContext.lo);
                    mEditor.putString("address", AppContext.gpsAddress);
                    mEditor.commit();
                    setCurrentAddress();
                }
            }
        }
    };

    /**
     * Unregistering stops further scan results from reaching a finished activity, and the location
     * client is released with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销注册
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return true;
    }

    /**
     * The scan item reopens the scanner to switch to another oldman, and the home arrow acts as
     * back; in every case the superclass result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_qr:
                qr();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the record's name, its circular photo loaded from AppContext.HOST plus photo_path, and
     * its address. When the network is up, it asks whether the user holds power_type 1 in
     * module_type 1; only a 200 reply reveals mBtGetGps, and nothing here hides it again. The
     * record becomes currentbedOldman only at the end.
     */
    private void setCurrentOldman(BedOldman.DataBean.ListBean data) {
        Log.d(TAG, "DATA: " + data.toString());
        mTvName.setText(data.getName());
        Glide.with(getApplicationContext()).load(AppContext.HOST + data.getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvAvatar);
        oldmanLat = data.getLat();
        oldmanLon = data.getLon();
        mTvOldmanAddress.setText(data.getAddress());
        //检查管理员权限
        if (NetUtil.isNetworkConnected(this)) {
            OkHttpUtils.post().url(HttpApi.CHECK_USER_POWER())
                    .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "module_type=1", "power_type=1"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.d(TAG, "CHECK_USER_POWER onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.d(TAG, "CHECK_USER_POWER onResponse: " +object);
                                if (object.getInt("code") == 200) {
                                    mBtGetGps.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        currentbedOldman = data;
    }

    /**
     * Refuses to start in three cases: no oldman is chosen, isNotInRange reports the device too
     * far or the position unknown, or the Hawk list already holds an order for the same user id
     * and oldman id. Otherwise it appends a new order and saves the whole list back under
     * "bed.order.list". The order carries a random UUID, the current time and the device's lon and
     * lat. Then the activity finishes.
     */
    private void startService() {
        if (currentbedOldman == null) {
            AppContext.showToast("请先选择要服务的老人");
            return;
        }
        if (isNotInRange(this ,currentbedOldman.getLat(), currentbedOldman.getLon())) {
            return;
        }
        List<OrderBean> orders = null;
        if (Hawk.get("bed.order.list") == null) {
            orders = new ArrayList<>();
        } else {
            orders = Hawk.get("bed.order.list");
        }
        boolean order = true;
        // Every matching order shows the toast, and any match blocks the new order.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getUserName().equals(ac.getProperty("user.user_id")) &&orders.get(i).getOldManID().equals(currentbedOldman.getOldman_id())) {
                AppContext.showToast("当前老人已开始服务了，不能重复添加");
                order = false;
            }
        }
        if (!order) {
            return;
        }
        OrderBean orderBean = new OrderBean();
        orderBean.setOrderUUID(UUID.randomUUID().toString());
        orderBean.setStartTime(TimeUtil.getCurrentTime());
        orderBean.setUserName(ac.getProperty("user.user_id"));
        orderBean.setLon( lon);
        orderBean.setLat( lat);
        // Requires an "id_card" value in Hawk, which only a scan that finds an oldman stores; if
        // it is missing, toString() throws.
        orderBean.setOldManCardID(Hawk.get("id_card").toString());
        Log.d(TAG, "startService: " +Hawk.get("id_card").toString());
        // The name comes from the displayed text, which setCurrentOldman filled from the same
        // record.
        orderBean.setOldManName( mTvName.getText().toString());
        orderBean.setOldManID( currentbedOldman.getOldman_id());
        orders.add(orderBean);
        Hawk.put("bed.order.list", orders);
        finish();
    }

    private void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在创建订单，请稍后...");
        dialog.show();
    }

    /**
     * Reloads address, lon and lat from the preferences, each defaulting to empty. When no address
     * is stored, the label keeps its previous text, so the loading message from the refresh row
     * stays if a fix carries no address.
     */
    private void setCurrentAddress() {
        address = sp.getString("address", "");
        lon = sp.getString("lon", "");
        lat = sp.getString("lat", "");
        if (! TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
        }
    }
}
