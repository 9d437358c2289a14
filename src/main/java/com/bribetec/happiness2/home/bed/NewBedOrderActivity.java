/*
 * Screen for starting an in-home care order: the user picks an elder, picks a service item from a
 * category list, and the code submits an order; the same screen can also record the elder's GPS
 * position and top up two accounts. onCreate loads the service categories from the server, or from
 * the Hawk cache when offline, then restores the last served elder from Hawk or opens the QR
 * scanner. A scan result arrives through EventBus in onMainThread and is decrypted to an id card
 * number, which getOldman(String) turns into currentbedOldman and shows through setCurrentOldman.
 * The one-shot AMap location listener writes the device position to AppContext statics and the
 * "location" preferences, and setCurrentAddress copies it into address/lon/lat for orders and GPS
 * uploads. recharge, getGps and startService all require currentbedOldman to be set first.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bribetec.happiness2.home.services.CategoryAdapter;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * 新的床上服务,有类别
 */
public class NewBedOrderActivity extends AppCompatActivity {
    /**
     * Log tag, also used by the static isNotInRange.
     */
    static final String TAG = "NewBedOrderActivity";
    /**
     * Used to read the "user.user_id" property that almost every request sends.
     */
    AppContext ac = AppContext.getInstance();

    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.rv_item)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    @BindView(R.id.tv_title_choose_oldman)
    TextView mTvTitleChooseOldman;
    @BindView(R.id.ll_choose_oldman)
    LinearLayout mLlChooseOldman;

    @BindView(R.id.bt_get_gps)
    Button mBtGetGps;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;

    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;

    /**
     * The elder every action works on; null until set by chooseOldman, getOldman(String),
     * setCurrentOldman or the restore in onCreate, and checked by recharge, getGps and
     * startService before they proceed.
     */
    BedOldman.DataBean.ListBean currentbedOldman;

    /**
     * Device position copied from the "location" preferences by setCurrentAddress; empty strings
     * when nothing has been stored yet, and sent as-is with orders and GPS uploads.
     */
    String address;
    String lon;
    String lat;

    /**
     * The selected elder's own stored coordinates, kept apart from the device position above;
     * filled in setCurrentOldman.
     */
    String oldmanLat;
    String oldmanLon;

    @BindView(R.id.ll_choose_service)
    LinearLayout mLlChooseService;

    //存放床上服务信息：
    List<BedService.DataBeanX.ListBean> services;
    /**
     * Both adapters are replaced with new instances whenever a category is clicked, so these
     * fields always point at the lists currently shown.
     */
    CategoryAdapter mCategoryAdapter;
    ItemAdapter mItemAdapter;
    //存放床上老人信息:
    Map<String, BedOldman.DataBean.ListBean> oldmans;

    @BindView(R.id.tv_oldman_account_balance)
    TextView tvOldmanAccountBalance;

    @BindView(R.id.tv_service_account_balance)
    TextView tvServiceAccountBalance;

    @BindView(R.id.bt_oldman_account_recharge)
    Button btOldmanAccountRecharge;

    @BindView(R.id.bt_service_account_recharge)
    Button btServiceAccountRecharge;

    /**
     * Mirrors onCreate: the EventBus registration is removed and the location client is stopped
     * and released so it no longer calls back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //显示Toolbar的返回键并添加点击事件
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk must be initialised before the Hawk.get calls further down (offline caches and the
        // saved elder).
        Hawk.init(this).build();
        // Registration lets the QR scan result posted on EventBus reach onMainThread.
        EventBus.getDefault().register(this);

        mTvTitleChooseOldman.setVisibility(View.GONE);

        //高德定位
        sp = NewBedOrderActivity.this.getSharedPreferences("location", MODE_PRIVATE);
        // sp and mEditor have to exist before setCurrentAddress runs below and before the location
        // listener fires, because both use them.
        mEditor = sp.edit();
        //初始化定位
        mLocationOption = new AMapLocationClientOption();

        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // The recharge panel is shown only for these two hosts; getOldman(String) fills the
        // balances under the same host check.
        if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)) {
            llRecharge.setVisibility(View.VISIBLE);
        }

        btOldmanAccountRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge(1);
            }
        });
        btServiceAccountRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge(2);
            }
        });

        // Tapping refresh blanks the address, shows a progress text and asks for one fix
        // (once-location is set above); the listener then stores the fix and calls
        // setCurrentAddress to update the label.
        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAddress.setText("正在获取地理位置…");
                address="";
                mLocationClient.startLocation();
            }
        });
        // Shows the last stored address straight away; no new location request is made until the
        // refresh row is tapped.
        setCurrentAddress();

        mBtGetGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGps();
            }
        });


        Log.d(TAG, "onCreate: " + getIntent().getStringExtra("from"));
        // With the extra "from" equal to "gps" only the title changes and neither list is set up,
        // so the screen serves just for capturing the elder's position.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("gps")) {
            //从gps菜单过来的,只能采集GPS功能
            getSupportActionBar().setTitle("采集老人经纬度");
        } else {
            //从服务菜单过来的
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mRvCategory.setLayoutManager(new LinearLayoutManager(this));

            if (NetUtil.isNetworkConnected(this)) {
                // Online path: on code 200 with a non-empty category list, the category adapter is
                // built and the first category's items are shown as the default selection.
                OkHttpUtils.post().url(HttpApi.GET_BED_SERVICE())
                        .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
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
                                BedService b = new Gson().fromJson(jo.toString(), BedService.class);
                                // A null or empty list leaves both RecyclerViews without an
                                // adapter.
                                if (b.getData().getList() != null && !b.getData().getList().isEmpty()) {
                                    final List<BedService.DataBeanX.ListBean> bedServiceCategory = b.getData().getList();
                                    mCategoryAdapter = new CategoryAdapter(bedServiceCategory, NewBedOrderActivity.this);
                                    mRvCategory.setAdapter(mCategoryAdapter);
                                    mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Highlights the clicked category and swaps in its
                                            // items; the inner listener captures that item list,
                                            // so an item position maps into the category that was
                                            // clicked.
                                            mCategoryAdapter.setSelectPosition(position);
                                            final List<BedService.DataBeanX.ListBean.DataBean> bedServiceItem = bedServiceCategory.get(position).getData();
                                            mItemAdapter = new ItemAdapter(bedServiceItem, NewBedOrderActivity.this);
                                            mRecyclerView.setAdapter(mItemAdapter);
                                            mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    Log.d(TAG, "onItemClick: " + position);
                                                    //直接利用service那个类来存放提交了啊
                                                    startService(bedServiceItem.get(position));
                                                }
                                            });
                                        }
                                    });


                                    // Default view before any category click: items of category 0,
                                    // with positions mapped into that same list.
                                    mItemAdapter = new ItemAdapter(bedServiceCategory.get(0).getData(), NewBedOrderActivity.this);
                                    mRecyclerView.setAdapter(mItemAdapter);
                                    mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Log.d(TAG, "onItemClick: " + position);
                                            startService(bedServiceCategory.get(0).getData().get(position));
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Offline path: the elder map and service list are read from Hawk under
                // "bed.my.oldman" and "bed.my.service"; the list UI is then built the same way as
                // online, and nothing is shown if the cached list is null or empty.
                AppContext.showToast("没有网络，处于离线模式");
                oldmans  = Hawk.get("bed.my.oldman");
                services = Hawk.get("bed.my.service");
                if (services != null && !services.isEmpty()) {
                mCategoryAdapter = new CategoryAdapter(services, NewBedOrderActivity.this);
                mRvCategory.setAdapter(mCategoryAdapter);
                mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mCategoryAdapter.setSelectPosition(position);
                        final List<BedService.DataBeanX.ListBean.DataBean> bedServiceItem = services.get(position).getData();
                        mItemAdapter = new ItemAdapter(bedServiceItem, NewBedOrderActivity.this);
                        mRecyclerView.setAdapter(mItemAdapter);
                        mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.d(TAG, "onItemClick: " + position);
                                //直接利用service那个类来存放提交了啊
                                startService(bedServiceItem.get(position));
                            }
                        });
                    }
                });

                mItemAdapter = new ItemAdapter(services.get(0).getData(), NewBedOrderActivity.this);
                mRecyclerView.setAdapter(mItemAdapter);
                mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.d(TAG, "onItemClick: " + position);
                        startService(services.get(0).getData().get(position));
                    }
                });
                }
            }
        }

        // A saved "bed.oldman" (written by startService after a successful order) is shown again;
        // for the two recharge hosts the elder is also fetched again by the stored "id_card" so
        // the balances are current. Without a saved elder the QR scanner opens at once.
        if (Hawk.get("bed.oldman") != null) {
            setCurrentOldman((BedOldman.DataBean.ListBean) Hawk.get("bed.oldman"));

            if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)) {
                Log.d(TAG, "idcard: " + Hawk.get("id_card"));
                getOldman(Hawk.get("id_card").toString());
            }
        } else {
            qr();
        }
    }

    /**
     * type 1 tops up the elder's account and type 2 the organisation account; both show the same
     * input dialog and hand the typed text, unchecked, to rechargeForSure for a second
     * confirmation.
     */
    private void recharge(final int type) {
        if (currentbedOldman == null) {
            AppContext.showToast("尚未选择老人");
        }else {
           final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_builder_recharge, null);
            final EditText editText = mView.findViewById(R.id.et_recharge);
           final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
           mBuilder.setView(mView);
            switch (type){
                case 1:
                    mBuilder.setTitle("老人账户充值");
                    mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String money = editText.getText().toString();
                            rechargeForSure(money,type);
                        }
                    });
                    mBuilder.setNegativeButton("关闭", null);
                    mBuilder.show();
                    break;
                case 2:
                    mBuilder.setTitle("组织账户充值");
                    mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String money = editText.getText().toString();
                            rechargeForSure(money,type);
                        }
                    });
                    mBuilder.setNegativeButton("关闭", null);
                    mBuilder.show();
                    break;
            }
        }
    }

    /**
     * Second confirmation that shows the amount, then posts to RECHARGE_ACCOUNT with the amount in
     * one field and 0 in the other. For example, entering 50 with type 2 sends service_money=50
     * and oldman_money=0.
     */
    private void rechargeForSure(final String money, int type) {
        Log.d(TAG, "MONEY: " + money);
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle("确认充值");
        mAlertDialog.setMessage("是否确定充值" + money + "元？");
        switch (type){
            case 1:
                mAlertDialog.setPositiveButton("确定充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkHttpUtils.post().url(HttpApi.RECHARGE_ACCOUNT())
                                .params(MathUtil.getParams("from=app",
                                        "user_id=" + ac.getProperty("user.user_id"),
                                        "oldman_id=" + currentbedOldman.getOldman_id(),
                                        "oldman_money=" + money,
                                        "service_money=0"))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "GET_OLDMAN_ACCOUNT onError: " + e);
                                        AppContext.showToast("网络错误：" + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.d(TAG, "GET_OLDMAN_ACCOUNT onResponse: " + jsonObject);
                                            AppContext.showToast(jsonObject.getString("msg"));
                                            // The elder is fetched again, refreshing the balance
                                            // labels, only when the message text equals the
                                            // success text.
                                            if (jsonObject.getString("msg").equals("成功")){
                                                getOldman(Hawk.get("id_card").toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                break;
            case 2:
                mAlertDialog.setPositiveButton("确定充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkHttpUtils.post().url(HttpApi.RECHARGE_ACCOUNT())
                                .params(MathUtil.getParams("from=app",
                                        "user_id=" + ac.getProperty("user.user_id"),
                                        "oldman_id=" + currentbedOldman.getOldman_id(),
                                        "service_money=" + money,
                                        "oldman_money=0"))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "GET_SERVICE_ACCOUNT onError: " + e);
                                        AppContext.showToast("网络错误：" + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.d(TAG, "GET_SERVECE_ACCOUNT onResponse: " + jsonObject);
                                            AppContext.showToast(jsonObject.getString("msg"));
                                            // Here the elder is fetched again after any response
                                            // that parses as JSON, whatever its code or message.
                                            getOldman(Hawk.get("id_card").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                break;
        }
        mAlertDialog.setNegativeButton("取消充值", null);
        mAlertDialog.show();
    }

    /**
     * Preferences file "location", also read by isNotInRange for the "range" key.
     */
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;
    /**
     * Asks for confirmation and shows the device's current address and coordinates, then posts
     * them as the selected elder's new position. Without a selected elder it only shows a toast.
     */
    private void getGps() {
        if (currentbedOldman != null) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("采集经纬度");
            mAlertDialog.setMessage("当前位置："+address+"\n当前经纬度："+lon + " , " + lat + "\n是否给" + currentbedOldman.getName() + "采集该位置？");
            mAlertDialog.setPositiveButton("采集", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OkHttpUtils.post().url(HttpApi.UPDATE_OLDMAN_GPS())
                            .params(MathUtil.getParams("from=app",
                                    "oldman_id=" + currentbedOldman.getOldman_id(),
                                    "lon=" + lon,
                                    "lat=" + lat,
                                    "address=" + address))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "UPDATE_OLDMAN_GPS onError: " + e);
                                    AppContext.showToast("网络错误：" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jo);
                                        AppContext.showToast(jo.getString("msg"));
                                        // The local copy takes the device position only when the
                                        // response carries the success code.
                                        if (jo.getInt("code") == 200) {
                                            mTvOldmanAddress.setText(address);
                                            currentbedOldman.setAddress(address);
                                            currentbedOldman.setLon(lon);
                                            currentbedOldman.setLat(lat);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            mAlertDialog.setNegativeButton("取消", null);
            mAlertDialog.show();
        } else {
            AppContext.showToast("请先选择老人");
        }
    }

    /**
     * Created in onCreate with once-location enabled, so each startLocation call yields a single
     * callback.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * An error code of 0 marks a successful fix. The coordinates go into AppContext.la/lo, which
     * isNotInRange uses as the device position, and into the preferences that setCurrentAddress
     * reads.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    Log.d(TAG, "onLocationChanged: " + amapLocation);
                    AppContext.la = String.valueOf(amapLocation.getLatitude()); //纬度
                    AppContext.lo = String.valueOf(amapLocation.getLongitude()); //经度
                    AppContext.gpsAddress = amapLocation.getAddress();
                    //存储
                    mEditor.putString("lat", AppContext.la);
                    mEditor.putString("lon", AppContext.lo);
                    mEditor.putString("address", AppContext.gpsAddress);
                    // commit writes synchronously, so setCurrentAddress on the next line reads the
                    // new values rather than the old ones.
                    mEditor.commit();
                    setCurrentAddress();
                }
            }
        }
    };

    /**
     * Values default to empty strings. The label changes only for a non-empty address, so after a
     * failed refresh it keeps the progress text.
     */
    private void setCurrentAddress() {
        address = sp.getString("address", "");
        lon = sp.getString("lon", "");
        lat = sp.getString("lat", "");
        if (!TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
        }
    }

    /**
     * An empty qrresult is ignored. Otherwise the text is Base64-decoded and XXTEA-decrypted into
     * JSON whose "id_card" is looked up through getOldman(String); any failure in decoding,
     * decrypting or parsing ends in the same toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        if (!TextUtils.isEmpty(event.qrresult)) {
            try {
                //先解密：
                String sourceCertificateId = XXTEA.decryptToString(Base64.decode(event.qrresult),
                        "YOUR_QR_KEY");
                JSONObject jo = new JSONObject(sourceCertificateId);
                String idcard = jo.getString("id_card");
                getOldman(idcard);

                AppContext.showToast("获取老人中");
            } catch (Exception e) {
                AppContext.showToast("请扫示例科技加密二维码");
            }
        }
    }

    /**
     * Posts the id card number to the account-list endpoint, shows the returned message and, on
     * code 200, parses the response into OldmanAccount.
     */
    private void getRecharge(String oldmanNumber) {
        OkHttpUtils.post().url(HttpApi.GET_OLDMAN_ACCOUNT_LIST())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "id_card=" + oldmanNumber))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_ACCOUNT_LIST onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_ACCOUNT_LIST onResponse: " + jsonObject);
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                OldmanAccount oa = new Gson().fromJson(jsonObject.toString(), OldmanAccount.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fetches the elders linked to the user and, on code 200 with a non-empty list, opens
     * chooseOldman with them.
     */
    private void getOldman() {
        OkHttpUtils.post().url(HttpApi.GET_OLDMAN_IN_BED())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_OLDMAN_IN_BED onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_OLDMAN_IN_BED onResponse: " + jsonObject);
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                BedOldman bedOldman = new Gson().fromJson(jsonObject.toString(), BedOldman.class);
                                if (bedOldman.getData().getList().size() > 0) {
                                    //弹出床上老人列表，供选择要操作的老人
                                    chooseOldman(bedOldman.getData().getList());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //选择需要操作的老人
    private void chooseOldman(final List<BedOldman.DataBean.ListBean> list) {
        // Each entry shows the name and address on two lines. A tap sets currentbedOldman from the
        // same index and shows that elder.
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle("选择老人");
        String[] oldmanArray = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            oldmanArray[i] = list.get(i).getName() + "\n" + list.get(i).getAddress();
        }
        mAlertDialog.setItems(oldmanArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentbedOldman = list.get(which);
                setCurrentOldman(currentbedOldman);
            }
        });
        mAlertDialog.setNegativeButton("关闭", null);
        mAlertDialog.show();
    }

    //设置老人信息
    private void setCurrentOldman(BedOldman.DataBean.ListBean data) {
        Log.d(TAG, "DATA: " + data.toString());
        mTvName.setText(data.getName());
        Glide.with(getApplicationContext()).load(AppContext.HOST + data.getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvAvatar);
        //老人的经纬度单独存放，不覆盖网络定位的经纬度
        this.oldmanLat = data.getLat();
        this.oldmanLon = data.getLon();
        mTvOldmanAddress.setText(data.getAddress());

        if (NetUtil.isNetworkConnected(this)) {
            OkHttpUtils.post().url(HttpApi.CHECK_USER_POWER())
                    .params(MathUtil.getParams("from=app",
                            "user_id=" + ac.getProperty("user.user_id"), "module_type=1",
                            "power_type=1"))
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
                            //可以采集GPS
                            mBtGetGps.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Assigned after the UI is filled; the power check above completes asynchronously and does
        // not read this field.
        this.currentbedOldman = data;
    }

    /**
     * Needs a selected elder within range of the device. After confirmation it posts the order
     * with the device address and coordinates. On code 200 the elder is saved as "bed.oldman", so
     * onCreate restores it next time, and the screen closes.
     */
    private void startService(final BedService.DataBeanX.ListBean.DataBean data) {
        if (currentbedOldman != null) {
            //如果当前有老人，就可以开始服务，没有就提示先选择老人
            if (isNotInRange(this, currentbedOldman.getLat(), currentbedOldman.getLon())) {
                return;
            }
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("开始服务");
            mAlertDialog.setMessage("当前选择的服务项目是：" + data.getName() + "\n服务对象是：" + currentbedOldman.getName() + "\n是否开始服务？");
            mAlertDialog.setPositiveButton("开始", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OkHttpUtils.post().url(HttpApi.ADD_NEW_ORDER())
                            .params(MathUtil.getParams("from=app",
                                    "oldman_id=" + currentbedOldman.getOldman_id(),
                                    "service_item_id=" + data.getId(),
                                    "user_id=" + ac.getProperty("user.user_id"),
                                    "address=" + address,
                                    "lon=" + lon,
                                    "lat=" + lat))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "ADD_NEW_ORDER onError: " + e);
                                    AppContext.showToast("网络错误：" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "ADD_NEW_ORDER onResponse: " + jsonObject);
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        if (jsonObject.getInt("code") == 200) {
                                            //把老人信息存到hawk中，然后关闭页面
                                            Hawk.put("bed.oldman", currentbedOldman);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            mAlertDialog.setNegativeButton("取消", null);
            mAlertDialog.show();
        } else {
            AppContext.showToast("请先选择要服务的老人");
        }
    }

    //判断是否在老人的指定范围内
    public static boolean isNotInRange(Context context, String lat, String lon) {
        Log.d(TAG, "isNotInRange: " + lat);
        Log.d(TAG, "isNotInRange: " + lon);

        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            AppContext.showToast("老人位置不明确");
            return true;
        } else {
            float ralatDistance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(AppContext.la),
                    Double.parseDouble(AppContext.lo)), new LatLng(Double.parseDouble(lat),
                    Double.parseDouble(lon)));

            Log.d(TAG, "isNotInRange: " + ralatDistance);
            SharedPreferences sp = context.getSharedPreferences("location", MODE_PRIVATE);
            Log.d(TAG, "sp: " + sp.getLong("range", 500));
            if (ralatDistance > sp.getLong("range", 500)) {
                AppContext.showToast("不在老人附近");
                return true;
            } else {
                return false;
            }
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The home arrow acts as back, and the QR action opens the scanner again to change elders.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_qr:
                qr();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The scan result comes back through EventBus to onMainThread, not as an activity result.
     */
    private void qr() {
        Intent intent = new Intent(this, QRActivity.class);
        startActivity(intent);
    }

    //根据老人卡号来获取单个老人，而不是老人列表
    private void getOldman(final String oldmanNumber) {
        Log.d(TAG, "oldmanNumber: " + oldmanNumber);
        if (NetUtil.isNetworkConnected(this))
            OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                    .params(MathUtil.getParams("from=app",
                            "card=" + oldmanNumber,
                            "user_id=" + ac.getProperty("user.user_id")))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                    AppContext.showToast("网络错误：" + e);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        Log.d(TAG, "返回老人信息" + jo.toString());
                        if (jo.getInt("code") == 200) {
                            OldmanInfoByCard oic = new Gson().fromJson(jo.toString(), OldmanInfoByCard.class);
                            currentbedOldman = new BedOldman.DataBean.ListBean();
                            currentbedOldman.setOldman_id(oic.getData().getOldman_id());
                            currentbedOldman.setName(oic.getData().getName());
                            currentbedOldman.setPhoto_path(oic.getData().getPhoto_path());
                            currentbedOldman.setLat(oic.getData().getLat());
                            currentbedOldman.setLon(oic.getData().getLon());
                            currentbedOldman.setAddress(oic.getData().getNow_address());
                            setCurrentOldman(currentbedOldman);
                            Hawk.put("id_card", oldmanNumber);
                            if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)) {
                                //账户余额
                                tvOldmanAccountBalance.setText((oic.getData().getFamily_account_info().getOldman_balance()) + "元");
                                tvServiceAccountBalance.setText((oic.getData().getFamily_account_info().getService_balance()) + "元");
                            }
                        } else {
                            //老人卡号对应的老人不在系统内
                            AppContext.showToast(jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A response that does not parse as JSON is only logged; the screen stays
                        // unchanged.
                        Log.d(TAG, "首先判断老人卡是否过期" + e);
                    }
                }
            });
        else {
            //离线模式：从本地存储的老人中查找该老人
            if (oldmans == null) {
                // The cache is loaded lazily because this path can run without the offline branch
                // of onCreate having filled the map.
                oldmans = Hawk.get("bed.my.oldman");
            }
            if (oldmans != null && oldmans.keySet().contains(oldmanNumber)) {
                currentbedOldman= new BedOldman.DataBean.ListBean();
                currentbedOldman.setOldman_id(oldmans.get(oldmanNumber).getOldman_id());
                currentbedOldman.setName(oldmans.get(oldmanNumber).getName());
                currentbedOldman.setPhoto_path(oldmans.get(oldmanNumber).getPhoto_path());
                currentbedOldman.setLat(oldmans.get(oldmanNumber).getLat());
                currentbedOldman.setLon(oldmans.get(oldmanNumber).getLon());
                currentbedOldman.setAddress(oldmans.get(oldmanNumber).getAddress());
                setCurrentOldman(currentbedOldman);
                Hawk.put("id_card", oldmanNumber);

            } else {
                AppContext.showToast("未绑定该老人");
            }
        }


    }

}
