/*
 * Runs a manual blood-pressure measurement screen: a person is identified by QR result, ID card or
 * NFC card, their record is fetched from the server, then a BLE blood-pressure meter is scanned
 * for, connected and driven, and the reading can be uploaded. Identity arrives through
 * onMainThread (EventBus) or onNewIntent (NFC), and both feed getOldman, whose success calls
 * initBle. From there the scan callback connects, the GATT callback subscribes via notifyDevice,
 * the start button calls writeDevice, and onCharacteristicChanged fills max, min and hr. upload
 * sends those three values with oldman_id, and cleanData resets them, so 0 in any of them means no
 * reading.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.api.NFCApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 血压手动测量
 */

public class BPHand extends AppCompatActivity {
    static final String TAG = "BPHand";
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_gaoya)
    TextView mTvGaoya;
    @BindView(R.id.tv_diya)
    TextView mTvDiya;
    @BindView(R.id.tv_heartRate)
    TextView mTvHeartRate;
    @BindView(R.id.tv_oldman)
    TextView mTvOldman;
    @BindView(R.id.bt_qr)
    Button mBtQr;
    @BindView(R.id.bt_upload)
    Button mBtUpload;
    @BindView(R.id.bt_start_measure)
    Button mBtStartMeasure;

    /**
     * Device picked by the scan callback and reused by every connect, write and notify call; it
     * stays null until a scan reports a match.
     */
    BleDevice finalDevice;

    NFCApi mNFCApi = null;
    AppContext ac = AppContext.getInstance();

    /**
     * Last card number taken from a QR result, ID card or NFC tag; onMainThread looks it up again
     * when an event carries neither value.
     */
    String oldmanCardNum = "";
    /**
     * Server id of the current person, set only after a successful lookup; getOldman compares
     * against it to decide whether the shown readings belong to someone else.
     */
    String oldman_id;

    /**
     * Acts on the first device the scan reports, so with several matching meters only the one seen
     * first gets connected.
     */
    BleScanCallback mBleScanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            Log.d(TAG, "onScanStarted: ");
            mTvStatus.setText("请打开血压计！扫描设备中！");
        }

        @Override
        public void onScanning(BleDevice result) {
            //扫到了！
            Log.d(TAG, "onScanning getName: " + result.getName());
            // The scan is cancelled before connecting so later results cannot start extra
            // connections to other devices.
            BleManager.getInstance().cancelScan();
            mTvStatus.setText("找到设备了！设备连接中…");
            //找到设备后，连接
            finalDevice = result;

            BleManager.getInstance().connect(finalDevice, mBleGattCallback);

        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {

        }
    };
    BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            Log.d(TAG, "onStartConnect: ");
            mTvStatus.setText("连接中！耐心等待！");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            //连接失败了… 重连
            Log.d(TAG, "onConnectFail: " + bleDevice.getName());
            Log.d(TAG, "onConnectFail: " + exception.toString());
            mTvStatus.setText("连接失败！重新连接…");
            // Reconnects with the same callback, so each failure triggers another attempt and this
            // method sets no limit on how many.
            BleManager.getInstance().connect(finalDevice, mBleGattCallback);
        }

        // Notification is enabled right after connecting so the result the meter sends after a
        // measurement reaches the callback in notifyDevice.
        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            //连接成功了！
            Log.d(TAG, "onConnectSuccess: " + bleDevice.getName());
            //先notify 接收消息
            notifyDevice();
            mTvStatus.setText("连接成功！手动点击设备开始测量！");
        }

        // Only updates the status; tapping the status view, wired in onCreate, starts a new scan
        // with the rule set in initBle.
        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            //关机了
            mTvStatus.setText("关机了！(打开设备后，点我重新扫描设备)");
        }
    };

    /**
     * Systolic, diastolic and heart rate from the last parsed notification; 0 means nothing
     * measured, which upload checks and cleanData restores.
     */
    int max=0;
    int min=0;
    int hr=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_hand);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mBtQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qr();
            }
        });
        mBtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // Rescans without calling initBle, so it relies on BleManager having been initialised and
        // given a scan rule by an earlier successful lookup.
        mTvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleManager.getInstance().scan(mBleScanCallback);
            }
        });
        mBtStartMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                writeDevice();

            }
        });
        // Also registers this activity on EventBus, which onDestroy undoes.
        initNFC();
    }

    private void upload() {
        //这时 max min heartRate 应该已经有值了
        if(max==0||min==0||hr==0){
            // Any zero blocks the upload; for example max 120, min 80, hr 0 stops here and no
            // request is sent.
            AppContext.showToast("尚未测量！");
            return;
        }

        // Sends the three values as form fields together with location, the logged-in user id and
        // oldman_id, each written as a key=value string for MathUtil.getParams.
        PostFormBuilder build = OkHttpUtils.post()//
                .url(HttpApi.UPLOAD_BLOODPRESSURE());
        build.params(MathUtil.getParams(
                "from=app",
                "lon=" + AppContext.getLo(),
                "lat=" + AppContext.getLa(),
                "user_id=" + ac.getProperty("user.user_id"),
                "oldman_id=" + oldman_id,
                "systolic_pressure=" + max,
                "diastolic_pressure=" + min,
                "heart_rate=" + hr
        ))//
                .build()//
                                     .execute(new StringCallback() {
                                         @Override
                                         public void onError(Call call, Exception e, int id) {
                                             Log.d(TAG, "UPLOAD_BLOODPRESSURE onError: " + e);
                                             AppContext.showToast("数据保存失败，请重新上传");
                                         }

                                         @Override
                                         public void onResponse(String response, int id) {
                                             //返回JSON jo

                                             try {
                                                 JSONObject jo = new JSONObject(response);
                                                 Log.d(TAG, "UPLOAD_BLOODPRESSURE:" + jo.toString());
                                                 // Only code 200 clears the readings; any other code
                                                 // keeps them so the user can press upload again,
                                                 // while the server's msg is shown either way.
                                                 if(jo.getInt("code")==200){
                                                     //上传成功，清空之前的数据
                                                     cleanData();
                                                 }
                                                 AppContext.showToast(jo.getString("msg"));
                                             } catch (JSONException e) {
                                                 // An unparseable response is only logged, with no
                                                 // toast to the user.
                                                 e.printStackTrace();
                                             }
                                         }
                                     });
    }

    /**
     * 上传成功或换了老人后，清空测量的数据
     */
    private void cleanData() {
        max=0;
        min=0;
        hr=0;
        mTvGaoya.setText("-");
        mTvDiya.setText("-");
        mTvHeartRate.setText("-");
    }

    private void qr() {
        // No result is read back from this start; a scanned card number reaches this screen only
        // through onMainThread.
        startActivity(new Intent(this, QRActivity.class));
    }

    /**
     * - String qrresult;
     * - String idCard;
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // idCard is checked second, so when both fields are set the ID card wins; when both are
        // empty the previous card number, initially empty, is looked up again.
        Log.d(TAG, "onMainThread: " + event.qrresult);
        if (!TextUtils.isEmpty(event.qrresult)) {
            oldmanCardNum = event.qrresult;
        }
        if (!TextUtils.isEmpty(event.idCard)) {
            Log.d(TAG, "onMainThread: ");
            oldmanCardNum = event.idCard;
        }
        getOldman(oldmanCardNum);
    }

    private void getOldman(String cardNum) {
        // 通过老人卡号获取老人信息
        GetBuilder build = OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO());
        // The lookup result drives everything later: only a code 200 reply sets oldman_id and
        // starts BLE scanning.
        build.params(MathUtil.getParams(
                "from=app",
                "card=" + cardNum,
                "user_id=" + ac.getProperty("user.user_id")
        )).build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 //先判断老人卡是否过期
                                 try {
                                     JSONObject jo = new JSONObject(response);
                                     Log.d(TAG, "返回老人信息" + jo.toString());
                                     // Each successful lookup, even for the same person, ends in
                                     // initBle, which re-initialises BleManager and starts a fresh
                                     // scan.
                                     if (jo.getInt("code") == 200) {
                                         // The JSONObject is turned back into a string so Gson can
                                         // map the whole response onto OldmanInfoByCard.
                                         OldmanInfoByCard oldman = new Gson().fromJson(String.valueOf(jo), OldmanInfoByCard.class);
                                         mTvOldman.setText(oldman.getData().getName());
                                         // Readings are cleared when the person changes; on the
                                         // first lookup oldman_id is still null, so they are
                                         // cleared unless the returned id is also null.
                                         if (!TextUtils.equals(oldman_id, oldman.getData().getOldman_id())) {
                                             cleanData();
                                         }
                                         oldman_id = oldman.getData().getOldman_id();
                                         //扫描成功以后，立刻扫描绑定好的血压计。
                                         initBle();
                                     } else {
                                         AppContext.showToast(jo.getString("msg"));
                                     }

                                 } catch (JSONException e) {
                                     // Parse failures are only logged; the shown name and
                                     // oldman_id keep their previous values.
                                     Log.d(TAG, "首先判断老人卡是否过期" + e);
                                 }
                             }
                         }
                );
    }

    private void initNFC() {
        //NFC
        mNFCApi = new NFCApi(this, this);
        // The NFC path through onNewIntent and the EventBus path through onMainThread both end in
        // getOldman.
        mNFCApi.InitNfc();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that NFCCheckTagApi accepts trigger a lookup; the tag id is converted by
        // MathUtil.get10CardNumber before use, and other intents are ignored.
        if (mNFCApi != null && mNFCApi.NFCCheckTagApi(intent)) {
            oldmanCardNum = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            getOldman(oldmanCardNum);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC listening is tied to the foreground: started here and stopped in onPause.
        if (mNFCApi != null) {
            //开始监听NFC卡片
            mNFCApi.startNFC_Listener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNFCApi != null) {
            //停止监听NFC卡片
            mNFCApi.stopNFC_Listener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initNFC.
        EventBus.getDefault().unregister(this);
        // cancelScan and destroy are skipped when BleManager reports no Bluetooth adapter.
        if (BleManager.getInstance().getBluetoothAdapter() != null) {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().destroy();
        }
    }

    private void initBle() {
        mTvStatus.setText("请打开血压计！开始扫描了！");
        // init runs again on each successful lookup. The settings below apply to later connects
        // and writes: up to 10 reconnect attempts 2000 ms apart, writes split into 20-byte chunks,
        // a 10000 ms connect timeout and a 5000 ms operation timeout.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(10, 2000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);

        // Only devices matching the name RBP are reported, and a scan gives up after 10000 ms;
        // with no match, onScanning never runs and nothing connects.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "RBP")
                .setAutoConnect(true)
                .setScanTimeOut(10000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        //开始扫描
        BleManager.getInstance().scan(mBleScanCallback);//只能扫描出一个设备，如果都要扫出来需要用另一种方法
    }

    private void writeDevice() {
        // Two commands go to characteristic fff2 of service fff0 in order:
        // ConnectProtocol.ConnectMsg first, then StartMeasMsg only from the first write's success
        // callback, so a failed first write means no measurement starts.
        BleManager.getInstance().write(
                finalDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff2-0000-1000-8000-00805f9b34fb",
                ConnectProtocol.ConnectMsg(),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: " + HexUtil.formatHexString(justWrite));
                        BleManager.getInstance().write(
                                finalDevice,
                                "0000fff0-0000-1000-8000-00805f9b34fb",
                                "0000fff2-0000-1000-8000-00805f9b34fb",
                                ConnectProtocol.StartMeasMsg(),
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.d(TAG, "onWriteSuccess: " + HexUtil.formatHexString(justWrite));
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.d(TAG, "onWriteFailure: " + exception.toString());
                                    }
                                });
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // Write failures are only logged and the status text is left as it was;
                        // the user must press the start button again.
                        Log.d(TAG, "onWriteFailure: " + exception.toString());
                    }
                });
    }

    private void notifyDevice() {
        // Subscribes to characteristic fff1 of the same service that writeDevice writes to; the
        // meter's replies come back through onCharacteristicChanged.
        BleManager.getInstance().notify(
                finalDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d(TAG, "onNotifySuccess: ");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d(TAG, "onNotifyFailure: " + exception.toString());
                        // A failure to enable notification is handled like a failed connection:
                        // reconnecting, whose success calls notifyDevice again.
                        mTvStatus.setText("连接失败！重新连接…");
                        BleManager.getInstance().connect(finalDevice, mBleGattCallback);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //显示数据
                        Log.d(TAG, "onCharacteristicChanged: " + HexUtil.formatHexString(data));
                        // The hex string must be at least 38 characters so that substring(36, 38)
                        // is in range; a 37-character string takes the error branch. Each value is
                        // two hex characters read in base 16, so "78" gives 120.
                        if (HexUtil.formatHexString(data).length()>37) {
                            //获得高，低，心率值
                            max = Integer.parseInt(HexUtil.formatHexString(data).substring(28, 30), 16);
                            min = Integer.parseInt(HexUtil.formatHexString(data).substring(32, 34), 16);
                            hr = Integer.parseInt(HexUtil.formatHexString(data).substring(36, 38), 16);
                            mTvGaoya.setText(max+"");
                            mTvDiya.setText(min+"");
                            mTvHeartRate.setText(hr+"");
                            mTvStatus.setText("测量完成！");
                        }else {
                            mTvStatus.setText("测量发生错误！请重新开始测量！");
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
