/*
 * Activity where a worker scans an encrypted QR code to identify an elderly person, shows that
 * person's details, and then either records the device's position for them or loads service
 * categories from the server. A scan arrives as an EventBus event: onMainThread decrypts it into
 * an order type and ID card, and getOldman resolves the card into currentbedOldman, online or from
 * the oldmans map. Location comes from a one-shot AMap client whose callback saves latitude,
 * longitude and address into the "location" SharedPreferences. setCurrentAddress reads them back
 * into the lat, lon and address fields that the requests send. The intent extra "type" picks the
 * mode: 1 shows the GPS button and opens the scanner at once.
 */
package com.bribetec.happiness2.home.QRService;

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
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.bribetec.happiness2.home.Service.QRService;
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

public class NewQRServiceActivity extends AppCompatActivity {
    /**
     * Editor for sp; the location callback writes through it and commits synchronously, so
     * setCurrentAddress, called right after, reads the new values.
     */
    SharedPreferences.Editor mEditor;
    SharedPreferences sp;
    /**
     * Both lists get a vertical layout with dividers in onCreate, but only mRvCategory is given an
     * adapter here.
     */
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


    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    @BindView(R.id.ll_choose_service)
    LinearLayout mLlChooseService;
    /**
     * Person that the next GPS capture or service start applies to; it is null until a scan
     * resolves, and getGps refuses to continue while it is null.
     */
    BedOldman.DataBean.ListBean currentbedOldman;

    /**
     * Device coordinates as strings, refreshed from SharedPreferences by setCurrentAddress; they
     * are empty strings when nothing has been saved yet and are sent as they are in request
     * parameters.
     */
    String lat;
    String lon;
    /**
     * The scanned person's stored coordinates, copied in setCurrentOldman.
     */
    String oldmanLat;
    String oldmanLon;

    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    @BindView(R.id.bt_get_gps)
    Button mBtGetGps;
    /**
     * ID card number decrypted from the last QR code; it is sent as id_card in the GPS and service
     * requests.
     */
    String card;
    AppContext ac = AppContext.getInstance();
    List<BedService.DataBeanX.ListBean> services;
    /**
     * One-shot location client created in onCreate; onDestroy stops and destroys it.
     */
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    static final String TAG = "NewQRServiceActivity";
    /**
     * Receives scan results posted on the EventBus, delivered on the UI thread because the lookup
     * it triggers updates views; events with an empty qrresult are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMainThread(MessageEvent event){
        if (!TextUtils.isEmpty(event.qrresult)){
            Log.d(TAG, "onMainThread: " + event.qrresult);
            try {
                // The payload is Base64-decoded, XXTEA-decrypted with a fixed key and parsed as
                // JSON; any failure lands in the catch and shows a toast asking for an encrypted
                // code. If only id_card is missing, ordertype has already been overwritten and
                // card keeps its old value.
                JSONObject object = new JSONObject(XXTEA.decryptToString(Base64.decode(event.qrresult), "QR_DECRYPT_KEY_PLACEHOLDER"));
                ordertype = object.getString("order_type");
                card = object.getString("id_card");
                Log.d(TAG, "老人账号" + card);
                // The lookup runs only after both fields parse, so a partly valid payload never
                // sends a request.
                getOldman(card);
            } catch (Exception e) {
                AppContext.showToast("请扫云泰加密二维码");
            }
        }
    }

    /**
     * Copies the last saved location from the "location" preferences into address, lon and lat,
     * each defaulting to an empty string, and shows the address.
     */
    private void setCurrentAddress() {
        address = sp.getString("address", "");
        lon = sp.getString("lon", "");
        lat = sp.getString("lat", "");
        // The text is set unconditionally, so an empty saved address blanks the view.
        mTvAddress.setText(address);
        Log.d(TAG, "address: "+address );
        if (!TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
            Log.d(TAG, "address: "+address );
        }

    }

    /**
     * Releases the location client and the EventBus registration made in onCreate; without
     * unregistering, the bus would keep a reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only error code 0 counts as a fix; other results are dropped silently, so the
            // address view keeps the progress text that the refresh button set.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    Log.d(TAG, "onLocationChanged: " + amapLocation);
                    // The fix is published in AppContext statics and persisted, so
                    // setCurrentAddress and later sessions can read it.
                    AppContext.la = String.valueOf(amapLocation.getLatitude());
                    AppContext.lo = String.valueOf(amapLocation.getLongitude());
                    AppContext.gpsAddress = amapLocation.getAddress();
                    mEditor.putString("lat", AppContext.la);
                    mEditor.putString("lon", AppContext.lo);
                    mEditor.putString("address", AppContext.gpsAddress);
                    // commit writes synchronously, so the read in setCurrentAddress on the next
                    // line sees these values.
                    mEditor.commit();
                    setCurrentAddress();
                }
            }
        }
    };


    /**
     * Binds views, sets up the location client and both lists, then branches on the type extra.
     * Order matters: ButterKnife.bind must run before any bound field is touched, and sp must be
     * assigned before setCurrentAddress reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_getservice);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Hawk.init(this).build();
        // Registration comes before the scanner can be opened, so no scan result event is posted
        // while the activity is unregistered.
        EventBus.getDefault().register(this);
        // A private preferences file holds lat, lon and address between sessions.
        sp = getSharedPreferences("location", MODE_PRIVATE);
        mEditor = sp.edit();
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//获取一次定位结果：
        mLocationOption.setOnceLocation(true);

//初始化AMapLocationClient并设置相关参数
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//给定位客户端对象设置定位参数
        mLocationClient
                .setLocationOption(mLocationOption);

        // Refresh clears address and asks for a new fix, shown through mLocationListener when it
        // arrives.
        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAddress.setText("正在获取地理位置…");
                // The option is applied again before each start; because onceLocation is set, each
                // start yields a single fix.
                mLocationClient.setLocationOption(mLocationOption);
                address = "";
                mLocationClient.startLocation();
            }
        });
        // Shows the previously saved location at once, before any new fix arrives.
        setCurrentAddress();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,   DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A missing extra yields -1, which takes the else branch like any value other than 1.
        int type = getIntent().getIntExtra("type", -1);
        // Mode 1 is GPS capture: the capture button becomes visible and the scanner opens straight
        // away.
        if (type == 1) {
            mBtGetGps.setVisibility(View.VISIBLE);
            mBtGetGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                getGps();
                }
            });
            qr();
        } else {
            // Every other mode hides the location refresh row and asks the server for service
            // categories for the user's service_id.
            mLlRefreshAddress.setVisibility(View.GONE);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            OkHttpUtils.post()
                    .url(HttpApi.QR_GET_SERVICE())
                    .params(MathUtil.getParams("from=app", "service_type=" + ordertype, "service_id=" + ac.getProperty("user.service_id")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GET_BED_SERVICE onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            try {
                                JSONObject object = new JSONObject(response);
                                Log.d(TAG, "GET_QR_SERVICE onResponse:" + object);
                                // Only code 200 is parsed; otherwise the server's msg is shown,
                                // and a malformed body is only printed.
                                if (object.getInt("code") == 200) {

                                    //获取二维码返回的订单分类数据
                                    Gson gson = new Gson();

                                    Type listType = new TypeToken<List<QRService>>() {
                                    }.getType();

                                    // The data array is mapped to QRService items by Gson through
                                    // a TypeToken, because the generic list type is erased at run
                                    // time.
                                    List<QRService> qrServices = gson.fromJson(object.get("data").toString(), listType);

                                    // Top-level categories are those with par_id 0, and only they
                                    // feed the category adapter; for example items {id 3, par_id
                                    // 0}, {id 7, par_id 3} and {id 8, par_id 5} give one top-level
                                    // entry, id 3.
                                    List<QRService> fatherServiceList = new ArrayList<>();
                                    for (int i = 0; i < qrServices.size(); i++) {
                                        if (qrServices.get(i).getPar_id() == 0) {

                                            fatherServiceList.add(qrServices.get(i));
                                        }
                                    }

                                    List<QRService> list = new ArrayList<QRService>();


                                    final QrFatherServieAdapter qrFatherServieAdapter = new QrFatherServieAdapter(NewQRServiceActivity.this, fatherServiceList);

                                    mRvCategory.setAdapter(qrFatherServieAdapter);

                                    // Collects the children of the first top-level category, so
                                    // with the example above list receives only id 7; the isEmpty
                                    // check ends the loop at once when no top-level item exists,
                                    // so get(0) is never called on an empty list.
                                    for (int i = 0; i < qrServices.size() && !fatherServiceList.isEmpty(); i++) {
                                        if (fatherServiceList.get(0).getId() == qrServices.get(i).getPar_id()) {
                                            list.add(qrServices.get(i));
                                        }
                                    }

                                } else {
                                    AppContext.showToast(object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        Log.d(TAG, "onCreate: ");
    }

String ordertype;

String address;

    /**
     * Confirms with a dialog, then posts a start-service request for the chosen item, sending its
     * short_description as item_abbr together with the user id, device coordinates, order type,
     * person id and card. currentbedOldman must be set, because its id is read when the button is
     * pressed.
     */
    private void startService(final int position, final List<QRService> qrServices) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("开始服务");
        alertDialog.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d(TAG, "onClick: 点击开始");
                Log.d(TAG, "看数据是否为空: " + card + lon + lat + qrServices.get(position).getShort_description());
                OkHttpUtils.post()
                        .url(HttpApi.QR_STARTSERVICE())
                        .params(MathUtil.getParams("from=app", "item_abbr=" + qrServices.get(position).getShort_description(), "user_id=" + ac.getProperty("user.user_id"), "lon=" + lon, "order_type=" + ordertype, "lat=" + lat, "oldman_id=" + currentbedOldman.getOldman_id(), "id_card=" + card))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                AppContext.showToast("链接网络失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // On code 200 the returned order_id starts location tracking
                                    // and the screen closes; the server message is shown in either
                                    // case.
                                    if (json.getInt("code") == 200) {
                                        startGPSService(json.getJSONObject("data").getString("order_id"));
                                        finish();
                                    }
                                    AppContext.showToast(json.getString("msg"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        alertDialog.setNegativeButton("取消", null);
        alertDialog.show();
    }

    /**
     * Starts QRGPSService with an explicit intent whose extras are type "add" and the new order
     * id.
     */
    private void startGPSService(String order_id) {
        Intent intent = new Intent(this, QRGPSService.class);
        intent.putExtra("type", "add");
        intent.putExtra("id", order_id);
        startService(intent);
    }

    /**
     * Asks for confirmation, showing the address and coordinates currently held in the fields,
     * then posts them against the scanned card; with no resolved person it only shows a toast.
     */
    private void getGps() {
        if (currentbedOldman != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("采集经纬度");
            alertDialog.setMessage("当前位置：" + address + "\n当前经纬度：" + lon + " , " + lat + "\n是否给" + currentbedOldman.getName() + "采集该位置？");
            alertDialog.setPositiveButton("采集", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the host is HOST_LIUHE the request also carries the address text, and
                    // any other host gets coordinates only; both variants show the server message
                    // and close the screen on code 200.
                    if (AppContext.HOST.equals(AppContext.HOST_LIUHE)) {
                        OkHttpUtils.post()
                                .url(HttpApi.QR_RECORD_GPS())
                                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "id_card=" + card, "lon=" + lon, "lat=" + lat, "address=" + address))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "UPDATE_OLDMAN_GPS onError: " + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            Log.d(TAG, "onResponse: " + object);
                                            AppContext.showToast(object.getString("msg"));
                                            if (object.getInt("code") == 200) {
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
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
                                            JSONObject object = new JSONObject(response);
                                            Log.d(TAG, "onResponse: " + object);
                                            AppContext.showToast(object.getString("msg"));
                                            if (object.getInt("code") == 200) {
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
            alertDialog.setNegativeButton("取消", null);
            alertDialog.show();
        } else {
            AppContext.showToast("请先选择老人");
        }
    }

    /**
     * Shows the person's name, a circular-cropped photo loaded from HOST plus the photo path, and
     * the address, then makes the person the current one.
     */
    private void setCurrentOldman(BedOldman.DataBean.ListBean oldman) {
        mTvName.setText(oldman.getName());
        Glide.with(this).load(AppContext.HOST + oldman.getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvAvatar);
        oldmanLat = oldman.getLat();
        oldmanLon = oldman.getLon();
        mTvOldmanAddress.setText(oldman.getAddress());
        String newAddress = oldman.getAddress();
        Log.d(TAG, "newAddress: "+newAddress );
        currentbedOldman = oldman;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return true;
    }

    /**
     * home goes back, and action_qr opens the scanner again so another person can be scanned; both
     * still return the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_qr:
                qr();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens QRActivity; the scan results it yields reach this screen as MessageEvent, handled in
     * onMainThread.
     */
    private void qr() {
        Intent intent = new Intent(this, QRActivity.class);
        startActivity(intent);
    }

    /**
     * Resolves a card number into currentbedOldman, through the card-info endpoint when online or
     * from the oldmans map keyed by card number when offline. Both paths copy the same six fields
     * into a new ListBean and show it through setCurrentOldman.
     */
    private void getOldman(final String cardNumber) {
        if (NetUtil.isNetworkConnected(this)) {
            Log.d(TAG, "GET_OLDMAN_CARD_INFO(): " + HttpApi.GET_OLDMAN_CARD_INFO());
            OkHttpUtils.get()
                    .url(HttpApi.GET_OLDMAN_CARD_INFO())
                    .params(MathUtil.getParams("from=app", "card=" + cardNumber, "user_id=" + ac.getProperty("user.user_id")))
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
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "返回老人信息" + jsonObject.toString());
                                if (jsonObject.getInt("code") == 200) {
                                    // The whole response, not just data, is mapped into
                                    // OldmanInfoByCard, and its now_address becomes the person's
                                    // address.
                                    OldmanInfoByCard oldmanInfoByCard = new Gson().fromJson(jsonObject.toString(), OldmanInfoByCard.class);
                                    currentbedOldman = new BedOldman.DataBean.ListBean();
                                    currentbedOldman.setOldman_id(oldmanInfoByCard.getData().getOldman_id());
                                    currentbedOldman.setName(oldmanInfoByCard.getData().getName());
                                    currentbedOldman.setPhoto_path(oldmanInfoByCard.getData().getPhoto_path());
                                    currentbedOldman.setLat(oldmanInfoByCard.getData().getLat());
                                    currentbedOldman.setLon(oldmanInfoByCard.getData().getLon());
                                    currentbedOldman.setAddress(oldmanInfoByCard.getData().getNow_address());
                                    setCurrentOldman(currentbedOldman);
                                } else {
                                    AppContext.showToast(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A JSON error is raised before currentbedOldman is replaced and
                                // is only logged, so the previous person stays selected.
                                Log.d(TAG, "首先判断老人卡是否过期" + e);
                            }
                        }
                    });
        } else {
            // The offline lookup succeeds only when the map exists and holds this exact card
            // string; otherwise a not-bound toast is shown.
            if (oldmans != null && oldmans.keySet().contains(cardNumber)) {
                currentbedOldman = new BedOldman.DataBean.ListBean();
                currentbedOldman.setOldman_id(oldmans.get(cardNumber).getOldman_id());
                currentbedOldman.setName(oldmans.get(cardNumber).getName());
                currentbedOldman.setPhoto_path(oldmans.get(cardNumber).getPhoto_path());
                currentbedOldman.setLat(oldmans.get(cardNumber).getLat());
                currentbedOldman.setLon(oldmans.get(cardNumber).getLon());
                currentbedOldman.setAddress(oldmans.get(cardNumber).getAddress());
                setCurrentOldman(currentbedOldman);
            } else {
                AppContext.showToast("未绑定该老人");
            }
        }
    }

    //本地存储老人信息
    Map<String, BedOldman.DataBean.ListBean> oldmans;
}
