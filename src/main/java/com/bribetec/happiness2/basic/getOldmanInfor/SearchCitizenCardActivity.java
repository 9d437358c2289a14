/*
 * Lets the user pick a Bluetooth card reader whose name contains "NJ-POS", reads a citizen card
 * through it, looks up the matching elder over HTTP, and hands the result on through an EventBus
 * event and the "ordman_info" preferences. Control moves through the QPosListener callbacks in a
 * fixed chain: a tapped device is connected, connection status 2 requests device info, device info
 * starts card detection, detection start requests card info, and card info triggers the first HTTP
 * lookup. That lookup's idCard, agedName and departmentName feed a second lookup whose reply is
 * published. Every failure path goes through getCardFail, which closes the screen. onPause drops
 * the reader connection, onRestart re-registers the listener and onDestroy releases the manager.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInforFromCitizen;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.icardpay.qpos.api.citizencard.QPosListener;
import com.icardpay.qpos.api.citizencard.QPosManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCitizenCardActivity extends AppCompatActivity {


    @BindView(R.id.iv_anim)
    ImageView mIvAnim;

    /**
     * Opened on the "ordman_info" file in onCreate; the editor writes the elder's fields after a
     * successful second lookup.
     */
    public SharedPreferences mSP;
    public SharedPreferences.Editor mSPEditor;


    AppContext ac = AppContext.getInstance();//获取应用全局配置信息
    private QPosManager mQPosManager;
    /**
     * Both start empty; termCode is set in onGetDeviceInfo and aliascardNo in onGetCardInfo, and
     * both are sent as query parameters by the first lookup.
     */
    String termCode = "", aliascardNo = "";

    public static final String TAG = "CitizenCardActivity";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_paired_device_list)
    RecyclerView mRvPairedDeviceList;
    @BindView(R.id.rv_searched_device_list)
    RecyclerView mRvSearchedDeviceList;

    BluetoothListAdapter mSearchedBluetoothAdapter;//搜索到的蓝牙设备
    /**
     * Must stay in the same order as mSearchedBluetoothAdapter, because the click listener uses
     * the adapter position to index this list; add and clear both together.
     */
    List<BluetoothDevice> mSearchedBluetoothDevices;

    BluetoothListAdapter mPariedBluetoothAdapter;//已经配对的蓝牙设备
    /**
     * Kept aligned with mPariedBluetoothAdapter for the same reason, since the paired click
     * listener indexes this list by adapter position.
     */
    List<BluetoothDevice> mPariedBluetoothDevices;


    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private BluetoothDevice mCurrentDevice;

    /**
     * Replaced each time the image resource changes, so stop is always called on the drawable
     * currently shown.
     */
    private AnimationDrawable animationDrawable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        ButterKnife.bind(this);
        //添加nabar返回键
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line before is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        initView();

        mIvAnim.setImageResource(R.drawable.anim_pos_and_phone);
        // The cast only succeeds if the resource just set is an animation drawable; getDrawable
        // returns the drawable created from that resource.
        animationDrawable = (AnimationDrawable) mIvAnim.getDrawable();
        animationDrawable.start();


        mSP = getSharedPreferences("ordman_info", MODE_PRIVATE);
        mSPEditor = mSP.edit();

        mQPosManager = QPosManager.getInstance(this);
        // The listener is set before startDiscovery so that onDeviceFound and the other callbacks
        // reach this activity from the first search.
        mQPosManager.setQPosListener(mQPosListener);
        mQPosManager.setDebug(true);

        // 第一次进来广播搜索
        mQPosManager.startDiscovery();
        // Runs after initView because addPairedDeviceView writes into the lists and adapters
        // created there.
        getBondedDevices();

    }

    private void initView() {

        mPariedBluetoothDevices = new ArrayList<>();
        mSearchedBluetoothDevices = new ArrayList<>();
        mPariedBluetoothAdapter = new BluetoothListAdapter(this);
        mSearchedBluetoothAdapter = new BluetoothListAdapter(this);
        // One decoration and one animator instance are shared by both lists.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        mRvPairedDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchedDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mRvPairedDeviceList.addItemDecoration(dividerItemDecoration);
        mRvSearchedDeviceList.addItemDecoration(dividerItemDecoration);
        mRvPairedDeviceList.setItemAnimator(defaultItemAnimator);
        mRvSearchedDeviceList.setItemAnimator(defaultItemAnimator);
        mRvPairedDeviceList.setAdapter(mPariedBluetoothAdapter);
        mRvSearchedDeviceList.setAdapter(mSearchedBluetoothAdapter);
        mPariedBluetoothAdapter.setOnItemClickLitener(new BluetoothListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries reach this list only through addPairedDeviceView, which applies the same
                // substring filter.
                if (mPariedBluetoothDevices.get(position).getName().contains("NJ-POS")) {
                    mTvTitle.setText("正在连接pos机与手机...");
                    mIvAnim.setVisibility(View.VISIBLE);
                    startDeviceView(mPariedBluetoothDevices.get(position));
                } else {
                    AppContext.showToast("请选择市民卡刷卡器");
                }
            }
        });
        mSearchedBluetoothAdapter.setOnItemClickLitener(new BluetoothListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mSearchedBluetoothDevices.get(position).getName().contains("NJ-POS")) {
                    mTvTitle.setText("正在连接pos机与手机...");
                    mIvAnim.setVisibility(View.VISIBLE);
                    // Discovery is stopped before bonding and connecting, since an ongoing
                    // Bluetooth scan slows down connections.
                    mQPosManager.cancelDiscovery();
                    // Bonding finishes later through onBondStateChanged, which then also adds the
                    // device to the paired list; the connect call goes out straight away without
                    // waiting for it.
                    mQPosManager.createBond(mSearchedBluetoothDevices.get(position));
                    startDeviceView(mSearchedBluetoothDevices.get(position));
                } else {
                    AppContext.showToast("请选择市民卡刷卡器");
                }
            }
        });
    }

    private QPosListener mQPosListener = new QPosListener() {

        @Override
        public void onEncryptData(String encryptedData) {

        }

        @Override
        public void onStateChanged(int status) {
            Log.d(TAG, "onStateChanged: " + status);
            switch (status) {
                // When Bluetooth comes on, the paired list and its adapter are both emptied before
                // being refilled, so positions stay aligned. Discovery is then started again.
                case BluetoothAdapter.STATE_ON:
                    // 蓝牙已打开
                    mPariedBluetoothDevices.clear();
                    mPariedBluetoothAdapter.removeBluetoothDevice();
                    getBondedDevices();
                    mQPosManager.startDiscovery();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSetRandom() {

        }

        @Override
        public void onUnlockCard() {

        }

        @Override
        public void onGetCardInfoLoop(String s, String s1, String s2, String s3, String s4, int i, int i1, String s5, int i2) {

        }

        @Override
        public void onDecryptData(String decryptedData) {

        }

        @Override
        public void onGetMacCBC(String s) {

        }

        @Override
        public void onLockCard() {

        }

        @Override
        public void onGetDeviceInfo(String terminalCode, String batteryPower, String app_version, String kernel_version) {
            termCode = terminalCode;
            Log.d(TAG, "onGetDeviceInfo: termCode " + termCode);
            // Card detection starts only after device info has arrived, so termCode is already set
            // when the card number is sent.
            mQPosManager.startDetectCard(255);//开始检测市民卡
        }

        @Override
        public void onGetDevicePublicKey(String s) {

        }

        @Override
        public void onGetDeviceStatus(int i) {

        }

        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice, short rssi) {
            Log.d(TAG, "onDeviceFound: " + rssi);
            // 搜索到设备并返回信号强度
            addFoundDeviceView(bluetoothDevice);
        }

        @Override
        public void onDiscoveryStarted() {
            Log.d(TAG, "onDiscoveryStarted: ");
            // 搜索设备开始
        }

        @Override
        public void onDiscoveryFinished() {
            Log.d(TAG, "onDiscoveryFinished: ");
            // 搜索设备结束
        }

        @Override
        public void onBondStateChanged(BluetoothDevice device, int status) {
            Log.d(TAG, "onBondStateChanged: " + status);
            switch (status) {
                // Only a completed bond adds the device; the other bond states are just logged.
                case BluetoothDevice.BOND_BONDED:
                    addPairedDeviceView(device);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConnectStateChanged(BluetoothDevice device, int status) {
            Log.d(TAG, "onConnectStateChanged: " + status);
            switch (status) {
                case 2:
                    // 连接成功
                    mQPosManager.getDeviceInfo();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartDetectCard(String cardType, String oepnCardSlotErrorCode, String extrainfo) {

            // The card info requested here returns through onGetCardInfo. The old animation is
            // stopped before the image changes, and the new drawable is fetched again because the
            // previous reference belongs to the old resource.
            mQPosManager.getCardInfo();
            animationDrawable.stop();
            mIvAnim.setImageResource(R.drawable.anim_pos_and_card);
            animationDrawable = (AnimationDrawable) mIvAnim.getDrawable();
            animationDrawable.start();

            mTvTitle.setText("请将市民卡紧贴pos机后方");
        }

        @Override
        public void onEndDetectCard() {
            // 结束刷卡检测
            Log.d(TAG, "onEndDetectCard: ");
        }

        @Override
        public void onGetCardInfo(String cardVersion, String cardStatus, String aliascardNo, String creditCardNo, String iccAlias, int cardCoding, int errorslotNumber, String autodeteciInfo, int error) {
            // The parameter shadows the field, so the qualified name is needed to store it; the
            // other card values are not read.
            SearchCitizenCardActivity.this.aliascardNo = aliascardNo;
            Log.d(TAG, "onGetCardInfo: aliascardNo " + SearchCitizenCardActivity.this.aliascardNo);
            // Detection is ended and the reader disconnected before the network lookup, so the
            // reader is free while the HTTP requests run.
            mQPosManager.endDetectCard();//结束刷卡检测
            mQPosManager.disconnect();
            getOldmanInfor();
        }

        @Override
        public void onError(int who) {
            Log.d(TAG, "onError: " + who);
        }
    };



    /**
     * First lookup: sends aliascardNo, termCode, the current time in milliseconds as text, and a
     * sign made by MathUtil.MD5UP over that timestamp followed by a fixed suffix. A non-empty
     * "data" value is parsed for idCard, agedName and departmentName, which go to the
     * three-argument overload. An empty "data" value, a missing key or bad JSON goes to
     * getCardFail.
     */
    private void getOldmanInfor() {
        String time_stamp = new Date().getTime() + "";
        OkHttpUtils
                .get()
                .url(HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO)
                .addParams("aliascardNo", aliascardNo)
                .addParams("termCode", termCode)
                .addParams("timestamp", time_stamp)
                .addParams("sign", MathUtil.MD5UP(time_stamp + "YOUR_SIGN_KEY"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        getCardFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                        animationDrawable.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString on an object value returns its JSON text, which is why the
                            // text is parsed again on the next line.
                            if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                                JSONObject datatJsonObject = new JSONObject(jsonObject.getString("data"));
                                getOldmanInfor(datatJsonObject.getString("idCard"), datatJsonObject.getString("agedName"), datatJsonObject.getString("departmentName"));
                            }else {
                                getCardFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getCardFail();
                        }
                    }
                });

    }

    /**
     * Second lookup: builds "key=value" strings for name, id card and the logged-in user's user_id
     * and service_id, and MathUtil.getParams turns them into the query map. orgName is final so
     * the callback can put it into the event. Code 200 publishes the elder; any other code shows
     * the server's "msg" and fails.
     */
    private void getOldmanInfor(String idCard, String name, final String orgName) {
        OkHttpUtils
                .get()
                .url(HttpApi.NEW_OLDMAN)
                .params(MathUtil.getParams(
                        "from=app",
                        "name=" + name,
                        "id_card=" + idCard,
                        "user_id=" + ac.getProperty("user.user_id"),
                        "service_id=" + ac.getProperty("user.service_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                        getCardFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "返回老人信息" + jsonObject.toString());
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                // The parsed object is written back to text so Gson can map the
                                // whole reply onto OldmanInforFromCitizen.
                                OldmanInforFromCitizen oldmanInforFromCitizen = gson.fromJson(String.valueOf(jsonObject), OldmanInforFromCitizen.class);
                                MessageEvent event = new MessageEvent();
                                event.oldmanfromCitizen = oldmanInforFromCitizen.getData().getOldmanInfo();
                                event.orgNameInCitizenCard = orgName;
                                // The event is posted before the preferences below are written and
                                // committed.
                                EventBus.getDefault().post(event);

                                mSPEditor.putString("ordman_name", oldmanInforFromCitizen.getData().getOldmanInfo().getName());
                                mSPEditor.putString("ordman_id", oldmanInforFromCitizen.getData().getOldmanInfo().getOldman_id());
                                String thumbPath = oldmanInforFromCitizen.getData().getOldmanInfo().getThumb_path();
                                // An empty or null thumbnail path is stored as "" rather than the
                                // bare host; otherwise the host is prefixed, e.g. path "a/b.jpg"
                                // becomes AppContext.HOST + "a/b.jpg".
                                mSPEditor.putString("ordman_photo_path", TextUtils.isEmpty(thumbPath) ? "" : AppContext.HOST + thumbPath);
                                mSPEditor.putString("ordman_sex", oldmanInforFromCitizen.getData().getOldmanInfo().getSex());
                                mSPEditor.putString("ordman_age",oldmanInforFromCitizen.getData().getOldmanInfo().getAge());
                                mSPEditor.putString("oldman-id-number", oldmanInforFromCitizen.getData().getOldmanInfo().getId_card());

                                // commit writes the preferences synchronously before returning.
                                mSPEditor.commit();
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                                getCardFail();
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "首先判断老人卡是否过期" + e);
                            getCardFail();
                        }
                    }
                });
        // Runs as soon as the request is queued, so the screen closes without waiting for the
        // reply; the outcome reaches other screens only through the event and the preferences.
        finish();
    }



    /**
     * Shows the failure image and title, then closes the screen straight away.
     */
    private void getCardFail() {
        animationDrawable.stop();
        mIvAnim.setImageResource(R.drawable.get_card_failure);
        mTvTitle.setText("刷卡失败");
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_bluetooth, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://返回键
                onBackPressed();
                break;
            case R.id.action_search_bluetooth:
                // Searching needs Bluetooth on. Earlier results are cleared first so a rescan does
                // not list devices twice. The progress bar stays visible until a matching device
                // is added, since the add methods hide it.
                if (mQPosManager.isEnabled()) {
                    removeAllFoundDeviceViews();
                    mQPosManager.startDiscovery();
                    mIvAnim.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTvTitle.setText("正在搜索设备");
                } else {
                    AppContext.showToast("请打开蓝牙");
                }
                break;
            default:
                break;
        }
        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * List and adapter are cleared together to keep click positions aligned.
     */
    private void removeAllFoundDeviceViews() {
        mSearchedBluetoothDevices.clear();
        mSearchedBluetoothAdapter.removeBluetoothDevice();
    }

    @Override
    protected void onRestart() {
        // Re-registers this activity's listener each time it returns from the stopped state, so
        // callbacks reach it again if the listener was replaced in between.
        mQPosManager.setQPosListener(mQPosListener);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        mQPosManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-read ends detection and drops the connection; the user must tap a
        // device again to restart the chain.
        mQPosManager.endDetectCard();
        mQPosManager.disconnect();
    }

    /**
     * 连接刷卡器
     */
    private void startDeviceView(BluetoothDevice device) {
        // The outcome arrives later through onConnectStateChanged.
        mQPosManager.connect(device);
    }


    /**
     * 搜索已配对设备
     */
    private void getBondedDevices() {
        // Each bonded device goes through the same name filter as newly found ones.
        for (BluetoothDevice device : mQPosManager.getBondedDevices()) {
            addPairedDeviceView(device);
        }

    }

    /**
     * 添加已配对设备
     */
    private void addPairedDeviceView(BluetoothDevice device) {
        // getName can return null for a device whose name is not yet known, so it is checked
        // before contains. A match also hides the progress bar and asks the user to choose.
        if (device.getName() != null && device.getName().contains("NJ-POS")) {
            mProgressBar.setVisibility(View.GONE);
            mTvTitle.setText("请选择您的设备");
            mPariedBluetoothDevices.add(device);
            mPariedBluetoothAdapter.addBluetoothDevice(device);
        }
    }

    /**
     * 添加发现新设备
     */
    private void addFoundDeviceView(BluetoothDevice device) {
        if (device.getName() != null && device.getName().contains("NJ-POS")) {
            mProgressBar.setVisibility(View.GONE);
            mTvTitle.setText("请选择您的设备");
            mSearchedBluetoothDevices.add(device);
            mSearchedBluetoothAdapter.addBluetoothDevice(device);
        }
    }


}
