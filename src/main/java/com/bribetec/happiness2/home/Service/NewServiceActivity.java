/*
 * Lets a caretaker scan an encrypted QR code for an elder, load that elder's record, and then
 * either save the caretaker's current coordinates as the elder's location or list service
 * categories. onCreate sets up a one-shot AMap location client, shows the address cached in the
 * "location" preferences, and branches on the intent extra "type": 1 shows the GPS button and
 * opens the scanner, and any other value requests service categories. The scan result arrives as a
 * MessageEvent in onMainThread, which decrypts it into ordertype and card and calls getOldman.
 * getOldman fills currentbedOldman from the Hawk cache when offline or from the server when
 * online. getGps and startService read card, ordertype, lon, lat and currentbedOldman, so a scan
 * and a location fix must come before them.
 */
package com.bribetec.happiness2.home.Service;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below are set by callbacks (EventBus, location, HTTP) and read later by dialog
 * handlers, so their values depend on which callbacks have already run.
 */
public class NewServiceActivity extends AppCompatActivity {
    static final String TAG = "NewServiceActivity";
    @BindView(R.id.qr_item)
    RecyclerView mRecyclerView;
    @BindView(R.id.rv_item)
    RecyclerView mRvCategory;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.ll_choose_oldman)
    LinearLayout mLlChooseOldman;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    @BindView(R.id.bt_get_gps)
    Button mBtGetGps;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    @BindView(R.id.ll_choose_service)
    LinearLayout mLlChooseService;


    /**
     * Supplies the stored properties "user.user_id" and "user.service_id" that are sent with each
     * request.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Opened on the "location" preferences file; the location listener writes there through
     * mEditor and setCurrentAddress reads back from it.
     */
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;
    /**
     * These hold the last cached fix as strings and are empty strings when nothing has been cached
     * yet.
     */
    String address;
    String lon;
    String lat;
    //老人卡号
    String card;
    List<BedService.DataBeanX.ListBean> services;
    //订单类型
    String ordertype;
    //接收到的老人
    BedOldman.DataBean.ListBean currentbedOldman;
    /**
     * Loaded from Hawk on the first offline lookup and reused afterwards, so later changes to the
     * Hawk entry are not seen while this activity lives.
     */
    Map<String, BedOldman.DataBean.ListBean> oldmans;
    //接收到得老人经纬度
    String oldmanLat;
    /**
     * Filled by setCurrentOldman from the elder's record.
     */
    String oldmanLon;

    /**
     * Runs on the main thread, so it can update views directly; it receives events only while the
     * activity is registered between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // Events without a QR result are ignored, which leaves the current elder unchanged.
        if (!TextUtils.isEmpty(event.qrresult)) {
            Log.d(TAG, "onMainThread: " + event.qrresult);

            try {
                // The payload is Base64 text of an XXTEA-encrypted JSON object. A bad Base64
                // string, a wrong key, invalid JSON or a missing key all end in the catch. If
                // "order_type" is read but "id_card" is missing, ordertype is already overwritten
                // while card keeps its old value.
                String orde = XXTEA.decryptToString(Base64.decode(event.qrresult), "YOUR_QR_KEY");
                JSONObject result = new JSONObject(orde);
                ordertype = result.getString("order_type");
                card = result.getString("id_card");
                Log.d(TAG, "老人账号" + card);
                // The lookup runs offline or online depending on connectivity at this moment.
                getOldman(card);

            } catch (Exception e) {
                AppContext.showToast("请扫星辰加密二维码");
            }

        }
    }

    /**
     * Unregistering stops EventBus from delivering scan results to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping and then destroying the client releases the location service this activity
        // created in onCreate.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_getservice);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk must be initialised before getOldman reads "bed.my.oldman" from it offline.
        Hawk.init(this).build();
        // Registration happens before the scanner is opened below, so the scan result event cannot
        // arrive before the activity is listening.
        EventBus.getDefault().register(this);
        // A single editor is kept and reused by the location listener for every fix.
        sp = getSharedPreferences("location", MODE_PRIVATE);
        mEditor = sp.edit();
        //初始化定位
        mLocationOption = new AMapLocationClientOption();
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // Because once-location is set, each startLocation call returns a single fix. A refresh
        // therefore has to start the client again; it does not keep tracking.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //点击重新获取位置
        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            // In this class the location client is started only from this click handler.
            @Override
            public void onClick(View view) {
                //刷新地址位置
                mTvAddress.setText("正在获取地理位置…");
                // Reapplying the option before starting again keeps the one-shot setting in force
                // for this request.
                mLocationClient.setLocationOption(mLocationOption);
                // Only address is cleared. lon and lat keep the previous fix until the listener
                // reloads all three from preferences.
                address = "";
                mLocationClient.startLocation();
            }
        });
        //获取当前地址
        setCurrentAddress();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //不同的活动形式另行处理
        int type = getIntent().getIntExtra("type", -1);
        // A missing "type" extra gives -1 and goes to the service branch, the same as any value
        // other than 1.
        if (type == 1) {
            //采集位置
            mBtGetGps.setVisibility(View.VISIBLE);
            mBtGetGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGps();
                }
            });
            // In collect mode the scanner opens at once, because no elder is selected yet.
            qr();
        } else {
            //开始服务
            mLlRefreshAddress.setVisibility(View.GONE);
            // This sets a new layout manager on mRecyclerView, replacing the one set a few lines
            // above.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            requstservice();
        }


        Log.d(TAG, "onCreate: ");
    }
    //请求服务

    private void requstservice() {
        //获取服务分类
        OkHttpUtils.post()
                .url(HttpApi.QR_GET_SERVICE())
                .params(MathUtil.getParams("from=app", "service_type=" + ordertype, "service_id=" + ac.getProperty("user.service_id")))
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged; the category list stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_BED_SERVICE onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "GET_QR_SERVICE onResponse:" + result);
                            // Any code other than 200 shows the server's "msg" text and leaves the
                            // list unchanged.
                            if (result.getInt("code") == 200) {
                                //用gson转换
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<QRService>, so Gson builds QRService objects instead of
                                // maps.
                                Type listType = new TypeToken<List<QRService>>() {
                                }.getType();
                                List<QRService> qr = gson.fromJson(result.get("data").toString(), listType);
                                List<QRService> fatherServiceList = new ArrayList<>();
                                //父亲服务项目
                                for (int i = 0; i < qr.size(); i++) {
                                    // Entries whose par_id is 0 are the top-level categories given
                                    // to the adapter, in server order.
                                    if (qr.get(i).getPar_id() == 0) {
                                        fatherServiceList.add(qr.get(i));
                                    }
                                }
                                List<QRService> childServiceList = new ArrayList<>();
                                QrFatherServieAdapter qrFatherServieAdapter = new QrFatherServieAdapter(NewServiceActivity.this, fatherServiceList);
                                mRvCategory.setAdapter(qrFatherServieAdapter);
                                // This collects the children of the first top-level entry; the
                                // isEmpty check avoids get(0) on an empty list. For example, with
                                // {id 1, par 0}, {id 2, par 1} and {id 3, par 0}, the top level is
                                // [1, 3] and the children are [2].
                                for (int j = 0; j < qr.size() && !fatherServiceList.isEmpty(); j++) {
                                    if (fatherServiceList.get(0).getId() == qr.get(j).getPar_id()) {
                                        childServiceList.add(qr.get(j));
                                    }
                                }

                            } else {
                                AppContext.showToast(result.getString("msg"));
                            }


                        } catch (JSONException e) {
                            // Invalid JSON or a missing "code", "data" or "msg" is only logged,
                            // with no message to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    //开始服务
    private void startService(final int position, final List<QRService> list) {

        // The request is sent only after the user confirms in this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("开始服务");
        builder.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 点击开始");
                Log.d(TAG, "看数据是否为空: " + card + lon + lat + list.get(position).getShort_description());
                // This uses the position-th item's short description as item_abbr, plus the cached
                // lon and lat and the scanned card and ordertype. currentbedOldman must already be
                // loaded, because its oldman_id is read here.
                OkHttpUtils.post()
                        .url(HttpApi.QR_STARTSERVICE())
                        .params(MathUtil.getParams("from=app", "item_abbr=" + list.get(position).getShort_description(), "user_id=" + ac.getProperty("user.user_id"), "lon=" + lon, "order_type=" + ordertype, "lat=" + lat, "oldman_id=" + currentbedOldman.getOldman_id(), "id_card=" + card))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                AppContext.showToast("链接网络失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {

                                    JSONObject result = new JSONObject(response);
                                    // On code 200, order tracking starts and the activity closes.
                                    // The toast on the next line is shown for both success and
                                    // failure.
                                    if (result.getInt("code") == 200) {

                                        // The new order's id is taken from data.order_id and
                                        // handed to the tracking service.
                                        String order_id = result.getJSONObject("data").getString("order_id");
                                        startGPSService(order_id);
                                        finish();
                                    }
                                    AppContext.showToast(result.getString("msg"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // Cancel only closes the dialog, because its listener is null.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Starts QRGPSService with the new order id and the action "add"; what the service does with
     * them is decided in that class.
     */
    private void startGPSService(String order_id) {
        Intent intent = new Intent(this, QRGPSService.class);
        intent.putExtra("type", "add");
        intent.putExtra("id", order_id);
        this.startService(intent);
    }

    //采集信息

    private void getGps() {
        // Collection needs a loaded elder. Without one the user is asked to choose an elder first.
        if (currentbedOldman != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("采集经纬度");
            // The dialog shows the cached address and coordinates, which are empty if no fix has
            // been stored yet or just after a refresh clears address.
            builder.setMessage("当前位置：" + address + "\n" + "当前经纬度：" + lon + " , " + lat + "\n" + "是否给" + currentbedOldman.getName() + "采集该位置？");
            builder.setPositiveButton("采集", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The elder is identified by the scanned card and given the collector's
                    // current lon and lat; the elder's own stored lat and lon are not sent.
                    OkHttpUtils.post()
                            .url(HttpApi.QR_RECORD_GPS())
                            .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "id_card=" + card, "lon=" + lon, "lat=" + lat))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "UPDATE_OLDMAN_GPS onError: " + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + result);
                                        AppContext.showToast(result.getString("msg"));
                                        // The server message is always shown, but the activity
                                        // closes only on code 200 so the user can retry on
                                        // failure.
                                        if (result.getInt("code") == 200) {
                                            finish();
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

    //设置老人信息
    private void setCurrentOldman(BedOldman.DataBean.ListBean oldman) {
        // Updates the header views and makes the given bean the current elder.
        mTvName.setText(oldman.getName());
        // The photo URL is AppContext.HOST followed by the stored path. A placeholder shows while
        // the photo loads and the image is cropped to a circle.
        Glide.with(this).load(AppContext.HOST + oldman.getPhoto_path()).placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(this)).into(mIvAvatar);
        oldmanLat = oldman.getLat();
        oldmanLon = oldman.getLon();
        mTvOldmanAddress.setText(oldman.getAddress());
        // Callers in this class pass the object they have already stored here, so this assignment
        // changes nothing for them.
        currentbedOldman=oldman;
    }

    //定位--------
    public AMapLocationClient mLocationClient = null;
    /**
     * Both are created in onCreate; onDestroy uses mLocationClient, so it is non-null only after
     * onCreate has run.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Receives each one-shot fix from the client started by the refresh click.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // A null location or a nonzero error code is dropped silently, so the text set by
                // the refresh click stays on screen.
                if (aMapLocation.getErrorCode() == 0) {
                    Log.d(TAG, "onLocationChanged: " + aMapLocation);
                    //可在其中解析amapLocation获取相应内容。
                    AppContext.la = String.valueOf(aMapLocation.getLatitude());
                    // The fix is also copied into AppContext's static fields, which other code can
                    // read.
                    AppContext.lo = String.valueOf(aMapLocation.getLongitude());
                    AppContext.gpsAddress = aMapLocation.getAddress();
                    mEditor.putString("lat", AppContext.la);
                    mEditor.putString("lon", AppContext.lo);
                    mEditor.putString("address", AppContext.gpsAddress);
                    // commit writes synchronously, so the setCurrentAddress call on the next line
                    // reads the new values back from preferences.
                    mEditor.commit();
                    setCurrentAddress();
                }
            }
        }
    };

    //获取当前位置并刷新
    private void setCurrentAddress() {
        // Reloads all three fields from preferences, with an empty string for any key that was
        // never written.
        address = sp.getString("address", "");
        lon = sp.getString("lon", "");
        lat = sp.getString("lat", "");
        // An empty cached address leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the scanner again; a new scan replaces the current elder and ordertype.
            case R.id.action_qr:
                qr();
                break;
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    private void qr() {
        // The scan result is not read from an activity result. It comes back through the EventBus
        // MessageEvent handled in onMainThread.
        Intent intentQr = new Intent(NewServiceActivity.this, QRActivity.class);
        startActivity(intentQr);

    }

    //获取老人信息，更新UI
    private void getOldman(final String card) {
        // Offline lookup uses the elders cached in Hawk under "bed.my.oldman", keyed by card. The
        // current person becomes a fresh bean holding just these six fields.
        if (!NetUtil.isNetworkConnected(NewServiceActivity.this)) {
            //---------------------------离线
            //本地查询有无老人姓名身份证等等
            if (oldmans == null) oldmans = Hawk.get("bed.my.oldman");
            // A card missing from the cache, or no cache at all, gives the "not bound" message and
            // leaves any earlier elder in place.
            if (oldmans != null && oldmans.keySet().contains(card)) {
                // Only these six fields are copied, so any other fields on the new bean keep their
                // defaults.
                currentbedOldman = new BedOldman.DataBean.ListBean();
                currentbedOldman.setOldman_id(oldmans.get(card).getOldman_id());
                currentbedOldman.setName(oldmans.get(card).getName());
                currentbedOldman.setPhoto_path(oldmans.get(card).getPhoto_path());
                currentbedOldman.setLat(oldmans.get(card).getLat());
                currentbedOldman.setLon(oldmans.get(card).getLon());
                currentbedOldman.setAddress(oldmans.get(card).getAddress());
                setCurrentOldman(currentbedOldman);
            } else {
                AppContext.showToast("未绑定该老人");
            }

        } else {
            // Online lookup is a GET keyed by card and the caretaker's user id.
            OkHttpUtils.get()
                    .url(HttpApi.GET_OLDMAN_CARD_INFO())
                    .params(MathUtil.getParams("from=app", "card=" + card, "user_id=" + ac.getProperty("user.user_id")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                            AppContext.showToast("网络错误：" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                Log.d(TAG, "返回老人信息" + result.toString());
                                // On any code other than 200 the server message is shown and the
                                // previous elder stays selected.
                                if (result.getInt("code") == 200) {
                                    //拿到老人信息
                                    OldmanInfoByCard oldmanInfoByCard = new Gson().fromJson(result.toString(), OldmanInfoByCard.class);
                                    currentbedOldman = new BedOldman.DataBean.ListBean();
                                    currentbedOldman.setOldman_id(oldmanInfoByCard.getData().getOldman_id());
                                    currentbedOldman.setName(oldmanInfoByCard.getData().getName());
                                    currentbedOldman.setPhoto_path(oldmanInfoByCard.getData().getPhoto_path());
                                    currentbedOldman.setLat(oldmanInfoByCard.getData().getLat());
                                    currentbedOldman.setLon(oldmanInfoByCard.getData().getLon());
                                    // Online, the displayed address comes from now_address;
                                    // offline, it comes from the cached record's address.
                                    currentbedOldman.setAddress(oldmanInfoByCard.getData().getNow_address());
                                    setCurrentOldman(currentbedOldman);
                                } else {
                                    AppContext.showToast(result.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // Invalid JSON or a missing key is only logged; the user gets no
                                // message.
                                Log.d(TAG, "首先判断老人卡是否过期" + e);
                            }
                        }
                    });
        }
    }
}
