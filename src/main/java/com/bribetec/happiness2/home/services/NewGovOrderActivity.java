/*
 * Lets a worker pick an elderly person and one or more service items, then start a service order,
 * either online or, without a network, as orders stored locally. onCreate loads the service
 * catalogue from the server or the Hawk cache. It restores the last served person or opens the QR
 * scanner, and wires up the category list, item list, cart dialog and buttons. A scan arrives
 * through EventBus, is turned into an id card number and resolved to a person, and
 * setCurrentOldman fills the header. A one-shot location fix is written to the "location"
 * preferences and to AppContext static fields, which isNotInRange compares with the person's
 * coordinates before any order starts.
 */
package com.bribetec.happiness2.home.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.XXTEA;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.bed.ItemAdapter;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the host is HOST_ANQIU, tapping an item starts a one-item order at once. On other hosts,
 * tapped items collect in a cart that the start button submits together.
 */
public class NewGovOrderActivity extends AppCompatActivity {

    @BindView(R.id.bt_start_service)
    Button mBtStartService;
    @BindView(R.id.bt_service_number)
    Button mBtServiceNumber;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    static final String TAG = "NewGovOrderActivity";
    @BindView(R.id.rv_item)
    RecyclerView mRecyclerView;
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.ll_choose_oldman)
    LinearLayout mLlChooseOldman;
    @BindView(R.id.tv_title_choose_oldman)
    TextView mTvTitleChooseOldman;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;

    /**
     * Not bound from the layout. It is built in onCreate and placed inside the cart dialog as that
     * dialog's whole content.
     */
    RecyclerView mRvServiceCart;
    @BindView(R.id.ll_start_services)
    LinearLayout mLlStartServices;
    @BindView(R.id.iv_plus_one)
    ImageView mIvPlusOne;
    @BindView(R.id.tv_address)
    TextView mTvAddress;

    /**
     * Categories, each holding its own item list. It is filled from the server response or,
     * offline, from Hawk key "gov.my.service", and may stay null.
     */
    List<BedService.DataBeanX.ListBean> serviceList;
    AppContext ac = AppContext.getInstance();
    CategoryAdapter mCategoryAdapter;
    ItemAdapter mItemAdapter;
    /**
     * The builder and the dialog are made once in onCreate. showServiceCart only shows the same
     * dialog again, so mRvServiceCart is never attached to a second parent.
     */
    AlertDialog.Builder mABShowCart;
    AlertDialog alertd;

    /**
     * The device's last stored fix, read back by setCurrentAddress. These values are sent as the
     * worker's position with every online order and copied into offline orders.
     */
    String lat;
    String lon;
    /**
     * Written by setCurrentOldman whenever a person is chosen. The range checks read the
     * coordinates straight from currentbedOldman.
     */
    String oldmanLat;
    String oldmanLon;
    String address;
    /**
     * The "location" preferences file, opened in onCreate before anything reads it. isNotInRange
     * opens the same file to read "gov_range".
     */
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;

    /**
     * Null until a person is restored, picked from the list or found by a scan. Both order paths
     * refuse to go on while it is null.
     */
    BedOldman.DataBean.ListBean currentbedOldman;
    ServiceCartAdapter mServiceCartAdapter;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    @BindView(R.id.ll_choose_service)
    LinearLayout mLlChooseService;
    /**
     * Reloaded from Hawk key "isServicing" (default false) each time anqiuStartService runs, so
     * any screen that writes that key can block new orders.
     */
    boolean isServicing = false;

    /**
     * Missing keys read as empty strings. The label changes only when a stored address exists, so
     * otherwise it keeps whatever text it already shows. This runs at startup and after each
     * successful fix.
     */
    private void setCurrentAddress() {
        address = sp.getString("address", "");
        lon = sp.getString("lon", "");
        lat = sp.getString("lat", "");
        if (!TextUtils.isEmpty(address)) {
            mTvAddress.setText(address);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gov_order);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On this host items start orders directly, so the cart's start row and the "+1" badge are
        // hidden.
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            mLlStartServices.setVisibility(View.GONE);
            mIvPlusOne.setVisibility(View.GONE);
        }

        // Registered before the QR scanner can open below, so the scan result reaches
        // onMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // The preferences must be opened before setCurrentAddress, which reads them, and before
        // the location listener, which writes through mEditor.
        sp = getSharedPreferences("location", Context.MODE_PRIVATE);
        mEditor = sp.edit();
        setCurrentAddress();

        // With once-location set, each startLocation call yields a single fix for
        // mLocationListener. Location starts only from the refresh click, never by itself here.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);

        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows progress text until the listener stores a new fix and
                // setCurrentAddress overwrites it. If the fix fails, the text stays.
                mTvAddress.setText("正在获取地理位置…");
                address = "";
                mLocationClient.startLocation();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));

        mLlChooseOldman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOldman();
            }
        });

        // 获取服务项目
        if (NetUtil.isNetworkConnected(this)) {
            // Asks the server for the catalogue. On code 200 the whole response is mapped to
            // BedService and shown. Other codes toast the server message, and network errors are
            // only logged, which leaves the lists empty.
            OkHttpUtils.post()
                    .url(HttpApi.GOV_GET_SERVICE_ITEM())
                    .params(MathUtil.getParams("from=app",
                            "user_id=" + ac.getProperty("user.user_id")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GOV_GET_SERVICE_ITEM onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "GOV_GET_SERVICE_ITEM onResponse: " + jsonObject);
                                if (jsonObject.getInt("code") == 200) {
                                    BedService serviceList = new Gson().fromJson(jsonObject.toString(), BedService.class);
                                    if (serviceList.getData().getList() != null) {
                                        NewGovOrderActivity.this.serviceList = serviceList.getData().getList();
                                        initServiceList(NewGovOrderActivity.this.serviceList);
                                    }
                                } else {
                                    AppContext.showToast(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            // Offline, the catalogue, orders and people come from the Hawk cache. Any of them can
            // be null; initServiceList returns early on null.
            serviceList = Hawk.get("gov.my.service");
            orderList = Hawk.get("gov.my.order");
            oldmanList = Hawk.get("gov.my.oldman");
            Log.d(TAG, "onCreate: " + oldmanList);
            initServiceList(serviceList);
        }


        // 获取老人信息
        if (Hawk.get("gov.oldman") != null) {
            currentbedOldman = Hawk.get("gov.oldman");
            setCurrentOldman(currentbedOldman);
        } else {
            qr();
        }

        // The cart list is built in code and gets the count button. startService later reads that
        // button's text as the number of chosen items.
        mRvServiceCart = new RecyclerView(this);
        mServiceCartAdapter = new ServiceCartAdapter(mBtServiceNumber);
        mRvServiceCart.setLayoutManager(new LinearLayoutManager(this));
        mRvServiceCart.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvServiceCart.setItemAnimator(new DefaultItemAnimator());
        mRvServiceCart.setAdapter(mServiceCartAdapter);
        mBtServiceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceCart();
            }
        });

        mBtStartService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService();
            }
        });

        mABShowCart = new AlertDialog.Builder(this);
        mABShowCart.setTitle("已选项目");
        mABShowCart.setView(mRvServiceCart);
        // Clear is the cart dialog's only action. It empties the cart through the adapter and
        // closes the dialog.
        mABShowCart.setPositiveButton("清空", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mServiceCartAdapter.clean();
            }
        });
        alertd = mABShowCart.create();
    }

    /**
     * Holds people from the server's list, or offline from Hawk key "gov.my.oldman". The offline
     * scan lookup searches this list by id card.
     */
    List<BedOldman.DataBean.ListBean> oldmanList;

    private void showServiceCart() {
        alertd.show();
    }

    /**
     * A null or empty catalogue leaves both lists without adapters. Otherwise the category list
     * shows every category, and the item list starts with the first category's items.
     */
    private void initServiceList(final List<BedService.DataBeanX.ListBean> serviceList) {
        if (serviceList == null || serviceList.isEmpty()) {
            return;
        }
        mCategoryAdapter = new CategoryAdapter(serviceList, this);
        mRvCategory.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Each category tap highlights that row and replaces the item adapter with a new
                // one holding only that category's items. The item listener is therefore rebuilt
                // each time.
                mCategoryAdapter.setSelectPosition(pos);
                final List<BedService.DataBeanX.ListBean.DataBean> bedServiceItem = serviceList.get(pos).getData();
                mItemAdapter = new ItemAdapter(bedServiceItem, NewGovOrderActivity.this);
                mRecyclerView.setAdapter(mItemAdapter);
                mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        Log.d(TAG, "onItemClick: " + position);
                        // The host decides whether a tapped item starts an order at once or goes
                        // into the cart.
                        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
                            anqiuStartService(bedServiceItem.get(position));
                        } else {
                            chooseService(bedServiceItem.get(position));
                        }
                    }
                });
            }
        });

        // This listener reads serviceList.get(0) again on each click. It stays in use only until a
        // category is tapped, which installs a new adapter and listener.
        mItemAdapter = new ItemAdapter(serviceList.get(0).getData(), this);
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
                    anqiuStartService(serviceList.get(0).getData().get(position));
                } else {
                    chooseService(serviceList.get(0).getData().get(position));
                }
            }
        });
    }

    private void chooseService(BedService.DataBeanX.ListBean.DataBean bean) {
        mServiceCartAdapter.add(bean);
        showPlusOneAnimation();
    }

    /**
     * The badge fades from 0 to 1 while it rises by twice its own height over 333 ms.
     * AnimationSet(true) makes both parts share one interpolator. No fill-after is set, so the
     * badge springs back when the animation ends.
     */
    private void showPlusOneAnimation() {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -2f);
        AnimationSet as = new AnimationSet(true);
        as.setDuration(333);
        as.addAnimation(aa);
        as.addAnimation(ta);
        mIvPlusOne.startAnimation(as);
    }

    /**
     * The scan result does not come back as an activity result. It arrives as a MessageEvent
     * handled in onMainThread.
     */
    private void qr() {
        Intent intent = new Intent(this, QRActivity.class);
        startActivity(intent);
    }


    /**
     * Returns true, after a toast, when the order must be blocked. Empty person coordinates block
     * with one toast. Otherwise the straight-line distance in metres from the device fix in
     * AppContext.la/lo is compared with the long "gov_range" preference, default 500. For example,
     * 620.4 m is more than 500 and blocks, while 499.9 m passes.
     */
    public static boolean isNotInRange(Context context, String lat, String lon) {
        Log.d(TAG, "isNotInRange: " + lat);
        Log.d(TAG, "isNotInRange: " + lon);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            AppContext.showToast("老人位置不明确");
            return true;
        }
        LatLng latLon = new LatLng(Double.parseDouble(AppContext.la), Double.parseDouble(AppContext.lo));
        LatLng oldmanLatLon = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        float distance = AMapUtils.calculateLineDistance(latLon, oldmanLatLon);
        Log.d(TAG, "isNotInRange: " + distance);
        SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        Log.d(TAG, "sp: " + sp.getLong("gov_range", 500));
        if (distance > sp.getLong("gov_range", 500)) {
            AppContext.showToast("不在老人附近");
            return true;
        }
        return false;
    }

    private void anqiuStartService(final BedService.DataBeanX.ListBean.DataBean bean) {
        if (currentbedOldman == null) {
            AppContext.showToast("请先选择要服务的老人");
            return;
        }
        // Read fresh from Hawk, not from the field, so a service started or ended elsewhere is
        // seen here.
        isServicing = Hawk.get("isServicing", false);
        if (isServicing) {
            AppContext.showToast("已有正在服务中的订单");
            return;
        }
        // The distance is checked only when the person has both coordinates. A person without them
        // skips the range check entirely.
        if (!TextUtils.isEmpty(currentbedOldman.getLat()) && !TextUtils.isEmpty(currentbedOldman.getLon())) {
            if (isNotInRange(this, currentbedOldman.getLat(), currentbedOldman.getLon())) {
                return;
            }
        }
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("开始服务");
        // The confirm dialog names the single tapped item. Nothing is sent until the worker
        // presses start.
        ab.setMessage("当前选择的服务项目是 " + bean.getName() + " ，是否开始服务？");
        ab.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "URL: " + HttpApi.GOV_ADD_ORDER());
                // This path makes no network check; an offline attempt ends in onError with a
                // toast. Only the one tapped item id is posted, together with the worker id and
                // the last stored fix.
                OkHttpUtils.post()
                        .url(HttpApi.GOV_ADD_ORDER())
                        .params(MathUtil.getParams("from=app",
                                "oldman_id=" + currentbedOldman.getOldman_id(),
                                "service_item_id=" + bean.getId(),
                                "user_id=" + ac.getProperty("user.user_id"),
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
                                    // The server message is toasted for every parsed reply. Only
                                    // code 200 saves the person and closes the screen.
                                    AppContext.showToast(jsonObject.getString("msg"));
                                    if (jsonObject.getInt("code") == 200) {
                                        // Saving the person under "gov.oldman" is what lets
                                        // onCreate restore them next time instead of opening the
                                        // scanner.
                                        Hawk.put("gov.oldman", currentbedOldman);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        ab.setNegativeButton("算了", null);
        ab.show();
    }

    /**
     * Filled from Hawk in onCreate when offline, and reloaded from Hawk before an offline save.
     */
    List<GovOrder.DataBean.ListBean> orderList;

    /**
     * Checks that a person is chosen and, when the person's coordinates are known, that the device
     * is close enough. It then asks for confirmation and sends the whole cart as one order, or
     * saves it locally when offline.
     */
    private void startService() {
        if (currentbedOldman == null) {
            AppContext.showToast("请先选择要服务的老人");
            return;
        }
        if (!TextUtils.isEmpty(currentbedOldman.getLat()) && !TextUtils.isEmpty(currentbedOldman.getLon())) {
            if (isNotInRange(this, currentbedOldman.getLat(), currentbedOldman.getLon())) {
                return;
            }
        }
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("开始服务");
        // The item count in the message is simply the count button's current label.
        ab.setMessage("当前选择 " + mBtServiceNumber.getText() + " 个服务项目，是否开始服务？");
        ab.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked when the worker confirms, not when the screen opened, so
                // the online or offline choice reflects the current connection.
                if (NetUtil.isNetworkConnected(NewGovOrderActivity.this)) {
                    Log.d(TAG, "URL: " + HttpApi.GOV_ADD_ORDER());
                    OkHttpUtils.post()
                            .url(HttpApi.GOV_ADD_ORDER())
                            .params(MathUtil.getParams("from=app",
                                    "oldman_id=" + currentbedOldman.getOldman_id(),
                                    "service_item_id=" + mServiceCartAdapter.getListIds(),
                                    "user_id=" + ac.getProperty("user.user_id"),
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
                                            Hawk.put("gov.oldman", currentbedOldman);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Offline, each cart item becomes one local order with status 2. The start
                    // time is in whole seconds, so 1234567 ms becomes "1234". The address is
                    // whatever the last fix stored, which is empty while a refresh is pending.
                    // The stored list is read here, as the network may have been up at onCreate.
                    orderList = Hawk.get("gov.my.order", new ArrayList<GovOrder.DataBean.ListBean>());
                    for (int i = 0; i < mServiceCartAdapter.getList().size(); i++) {
                        GovOrder.DataBean.ListBean newbean = new GovOrder.DataBean.ListBean();
                        newbean.setOldman_id(currentbedOldman.getOldman_id());
                        newbean.setOldman_name(currentbedOldman.getOldman_name());
                        newbean.setService_item_id(mServiceCartAdapter.getList().get(i).getId());
                        newbean.setService_item_name(mServiceCartAdapter.getList().get(i).getName());
                        newbean.setUser_id(ac.getProperty("user.user_id"));
                        newbean.setLat(NewGovOrderActivity.this.lat);
                        newbean.setLon(NewGovOrderActivity.this.lon);
                        newbean.setAddress(NewGovOrderActivity.this.address);
                        newbean.setOrder_status(2);
                        newbean.setStart_service_time(new Date().getTime() / 1000+"");
                        orderList.add(newbean);
                    }
                    // The whole list, old entries plus the new ones, is written back under the
                    // same key before the screen closes.
                    Hawk.put("gov.my.order", orderList);
                    finish();
                }
            }
        });

        ab.setNegativeButton("算了", null);
        ab.show();

    }

    /**
     * Online, the server's list is fetched, its message is toasted and the picker opens. Offline,
     * the picker opens at once with the list already held or the cached one.
     */
    private void getOldman() {
        if (NetUtil.isNetworkConnected(this)) {
            OkHttpUtils.post()
                    .url(HttpApi.GOV_GET_OLDMAN_LIST())
                    .params(MathUtil.getParams("from=app",
                            "user_id=" + ac.getProperty("user.user_id")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failures are only logged, so a tap with a broken connection shows
                            // nothing.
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
                                    // An empty list from the server opens no dialog. Offline, the
                                    // list already held, or else the one cached under
                                    // "gov.my.oldman", is used instead.
                                    if (bedOldman.getData().getList().size() > 0) {
                                        oldmanList = bedOldman.getData().getList();
                                        chooseOldman(oldmanList);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // The cache is read only when no list is in memory, so a list fetched earlier in this
            // session takes priority.
            if (oldmanList == null) {
                oldmanList = Hawk.get("gov.my.oldman", new ArrayList<BedOldman.DataBean.ListBean>());
            }
            chooseOldman(oldmanList);
        }
    }

    /**
     * Each entry shows the name and the address on two lines, and the chosen index maps straight
     * into the list. Choosing only updates the header; the person is saved to Hawk after a
     * successful online order. An empty list gives a dialog with only the close button.
     */
    private void chooseOldman(final List<BedOldman.DataBean.ListBean> list) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("选择老人");
        String[] ss = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ss[i] = list.get(i).getOldman_name()
                    + "\n"
                    + list.get(i).getAddress();
        }
        ab.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentbedOldman = list.get(which);
                setCurrentOldman(currentbedOldman);
            }
        });
        ab.setNegativeButton("关闭", null);
        ab.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qr_menu, menu);
        return true;
    }

    /**
     * The QR item opens the scanner and the up arrow acts as back. Every case then still falls
     * through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_qr:
                qr();
                break;

            //返回键
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 接收到消息后处理方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent messageEvent) {
        if (!TextUtils.isEmpty(messageEvent.qrresult)) {
            try {
                // The scan text is Base64-decoded, then XXTEA-decrypted with a fixed key into a
                // JSON string. Its "id_card" value is passed to the card lookup.
                String s = XXTEA.decryptToString(Base64.decode(messageEvent.qrresult), "XXTEA_KEY_PLACEHOLDER");
                JSONObject jsonObject = new JSONObject(s);
                getOldman(jsonObject.getString("id_card"));
                AppContext.showToast("获取老人中");
            } catch (Exception e) {
                AppContext.showToast("请扫示例公司加密二维码");
            }
        }
    }

    /**
     * Unregistering stops events reaching a destroyed screen. The location client is stopped and
     * then released, since onCreate always creates it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * Online, the server is asked for the person by card number with a GET. Offline, the held or
     * cached list is searched for the first entry whose id card equals the value; with no match,
     * nothing changes and nothing is shown.
     */
    private void getOldman(String result) {
        Log.d(TAG, "onActivityResult: 456" + result);
        if (NetUtil.isNetworkConnected(this)) {
            OkHttpUtils.get()
                    .url(HttpApi.GET_OLDMAN_CARD_INFO())
                    .params(MathUtil.getParams("from=app",
                            "card=" + result,
                            "user_id=" + ac.getProperty("user.user_id")
                    ))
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
                                JSONObject json = new JSONObject(response);
                                Log.d(TAG, "返回老人信息" + json.toString());
                                if (json.getInt("code") == 200){
                                    OldmanInfoByCard oldmanInfoByCard = new Gson().fromJson(json.toString(), OldmanInfoByCard.class);
                                    // A fresh bean is built from the card reply, copying only id,
                                    // name, photo, coordinates and current address. Fields that
                                    // are not copied stay empty.
                                    currentbedOldman = new BedOldman.DataBean.ListBean();
                                    currentbedOldman.setOldman_id(oldmanInfoByCard.getData().getOldman_id());
                                    currentbedOldman.setOldman_name(oldmanInfoByCard.getData().getName());
                                    currentbedOldman.setPhoto_path(oldmanInfoByCard.getData().getPhoto_path());
                                    currentbedOldman.setLat(oldmanInfoByCard.getData().getLat());
                                    currentbedOldman.setLon(oldmanInfoByCard.getData().getLon());
                                    currentbedOldman.setAddress(oldmanInfoByCard.getData().getNow_address());
                                    setCurrentOldman(currentbedOldman);
                                }else {
                                    AppContext.showToast(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged; the current
                                // person stays as it was.
                                Log.d(TAG, "首先判断老人卡是否过期" + e);
                            }
                        }
                    });
        } else {
            if (oldmanList == null) {
                oldmanList = Hawk.get("gov.my.oldman", new ArrayList<BedOldman.DataBean.ListBean>());
            }
            for (int i = 0; i < oldmanList.size(); i++) {
                if (oldmanList.get(i).getId_card().equals(result)) {
                    // The cached entry is copied into a new bean, not used directly, so later
                    // changes to the current person do not touch the cached list.
                    currentbedOldman = new BedOldman.DataBean.ListBean();
                    currentbedOldman.setOldman_id(oldmanList.get(i).getOldman_id());
                    currentbedOldman.setOldman_name(oldmanList.get(i).getOldman_name());
                    currentbedOldman.setPhoto_path(oldmanList.get(i).getPhoto_path());
                    currentbedOldman.setLat(oldmanList.get(i).getLat());
                    currentbedOldman.setLon(oldmanList.get(i).getLon());
                    currentbedOldman.setAddress(oldmanList.get(i).getAddress());
                    setCurrentOldman(currentbedOldman);
                    return;
                }
            }
        }
    }

    /**
     * Fills the header only. Nothing is saved here, so a person chosen but never served is lost
     * when the screen closes.
     */
    private void setCurrentOldman(BedOldman.DataBean.ListBean bedOldman) {
        mTvName.setText(bedOldman.getOldman_name());
        // The photo URL is the host string followed by the stored path. A placeholder shows while
        // loading, and the image is cropped to a circle.
        Glide.with(this).load(AppContext.HOST + bedOldman.getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvAvatar);
        oldmanLat = bedOldman.getLat();
        oldmanLon = bedOldman.getLon();
        mTvOldmanAddress.setText(bedOldman.getAddress());
    }

    /**
     * Created in onCreate with the once option and the listener below, and destroyed in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;


    public AMapLocationClientOption mLocationOption = null;

    /**
     * Only fixes with error code 0 are used; failed fixes are dropped and the label keeps its
     * progress text. A good fix updates the AppContext static fields read by isNotInRange and the
     * "location" preferences.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location && location.getErrorCode() == 0) {
                Log.d(TAG, "onLocationChanged: " + location);
                AppContext.la = String.valueOf(location.getLatitude());
                AppContext.lo = String.valueOf(location.getLongitude());
                AppContext.gpsAddress = location.getAddress();
                mEditor.putString("lat", AppContext.la);
                mEditor.putString("lon", AppContext.lo);
                mEditor.putString("address", AppContext.gpsAddress);
                // commit writes the values before setCurrentAddress reads them back, so the label
                // and the fields show the new fix.
                mEditor.commit();
                setCurrentAddress();
            }
        }
    };
}
