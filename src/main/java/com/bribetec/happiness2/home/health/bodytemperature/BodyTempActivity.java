/*
 * Drives a Bluetooth LE body thermometer from scan to upload and shows whose reading it is.
 * onResume starts a scan; when a device with the matching name is found, the activity binds
 * BluetoothLeService, connects, and on the services-discovered broadcast enables notifications on
 * one characteristic. Each notified frame is parsed by handleData into mTemperature and mStatus.
 * The measure button's saveData then speaks the result and, after confirmation, uploads it,
 * possibly first to a city platform whose outcome is passed on through isCityPlat. Elder details
 * come from NFC cards, QR or bed extras, and EventBus events, and are resolved through
 * getOldmanInfor.
 */
package com.bribetec.happiness2.home.health.bodytemperature;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.BluetoothUtils;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.bribetec.happiness2.home.health.bluetoothlegatt.BluetoothLeService;
import com.bribetec.happiness2.home.health.bluetoothlegatt.GattAttributes;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one elder's temperature check. The BLE link is rebuilt on every onResume and torn
 * down in onPause, so a reading only arrives while the screen is in the foreground.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BodyTempActivity extends BaseActivityForHealth {

    private final static String TAG = "BodyTempActivity";
    private static BluetoothGatt mBluetoothGatt;
    /** 体温设备状态栏显示 */
    private TextView mDeviceStatus = null;
    /** 测量按钮 */
    private Button mBeginMeasure = null;
    /** 测量结果显示 */
    private TextView mMeasrueParameters;

    /**
     * What-codes for mHandler. Of these four, only CONNECT_STATUS_MESSAGE has a case in
     * handleMessage, and there msg.obj must be a ConnectStatus.
     */
    public static final int CONNECT_STATUS_MESSAGE = -1;  // 连接状态
    public static final int MEASUREING_MESSAGE = -2;      // 测量中
    public static final int MEASURE_FINISH_MESSAGE = -3;  // 测量完成
    public static final int NFC_ACK_MESSAGE = -4;         // NFC 数据返回


    /** 蓝牙管理器 */
    private BluetoothManager mBluetoothManager;
    /** 蓝牙设备地址 */
    private String mDeviceAddress;
    /** 蓝牙服务 */
    private BluetoothLeService mBluetoothLeService;
    /** 特征列表 */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    /** 特征 写入 */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /** 特征 通知 */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /** ExpandableListView是 Android中 常用的展开组件 */
    private ExpandableListView mGattServicesList;
    /** 连接状态 */
    private boolean mConnected = false;
    /** 配对的蓝牙设备Mac地址 */
    private TextView tvDeviceAddress;
    /**
     * Set to true right after registerReceiver and bindService, and checked in exitMeasure.
     * Unregistering or unbinding only happens after a matching register or bind, because Android
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private boolean isBLEReceiver = false;
    private boolean isBLEService = false;
    /** 配对的设备名 */
    private String mDeviceName;
    /**
     * Address shown under the device status. It is filled from MessageEvent.bluetoothAddress in
     * onMainThread and cleared again when the status goes back to scanning.
     */
    private String mConnectedAddress = "";
    private TextView tvName;
    private TextView tvAge;
    private TextView tvSex;

    /**
     * Latest reading in °C, set by handleData or by manual entry. A value of 0 means no reading
     * yet, and it is reset to 0 after a successful upload.
     */
    private float mTemperature = 0.0f;
    private TextView tvToast;
    private TextView tvHint;
    private Context mContext;

    private SharedPreferences spLocation;
    private TextView bt_historyData;
    private int MY_DATA_CHECK_CODE = 0;
    /**
     * Verdict text that saveData appends to the spoken result. Only handleData sets it, so a
     * manually entered value is spoken with the verdict of the last device reading.
     */
    private String mStatus = "";


    /**
     * Puts the adapter into the static BluetoothLeService.mBluetoothAdapter, so this activity and
     * the service share one adapter. It then starts scanning, and only afterwards asks the user to
     * switch Bluetooth on if it is disabled. The enable request goes out through
     * startActivityForResult with REQUEST_ENABLE_BT.
     */
    private void initBle() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //先使用得到蓝牙管理器
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            //获取蓝牙适配器
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (BluetoothLeService.mBluetoothAdapter == null) {
                // 判断手机是否支持蓝牙功能,若不支持则显示一个toast
                Toast.makeText(BodyTempActivity.this, "error_bluetooth_not_supported",
                        Toast.LENGTH_SHORT).show();
                // Without an adapter the screen closes. The return keeps scanLeDevice from
                // dereferencing the null adapter.
                finish();
                return;
            }
            // Scanning stops on its own inside mLeScanCallback once the thermometer is found;
            // otherwise it stops in onPause.
            scanLeDevice(true);
            if (!BluetoothLeService.mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                //如果手机蓝牙不可用，则请求打开蓝牙
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * 扫描蓝牙设备
     *
     * @param enable true,开始扫描; false, 停止扫描
     */
    private void scanLeDevice(final boolean enable) {
        // The same mLeScanCallback instance is passed to start and to stop, because stopLeScan
        // only cancels the scan that was registered with that exact callback object.
        if (enable) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Binds BluetoothLeService with BIND_AUTO_CREATE, which creates the service if it is not
     * running, and registers the GATT broadcast receiver. If the binding already exists, the
     * device is connected straight away. Otherwise the connect happens later in
     * onServiceConnected, which uses mDeviceAddress. It is called from the scan callback and from
     * onMainThread when an event reports a BLE device.
     */
    private void connectBLEGatt() {
        Log.d(TAG, "connectBLEGatt ");

        Intent gattServiceIntent = new Intent(BodyTempActivity.this,
                BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection,
                BIND_AUTO_CREATE);
        isBLEService = true;
        registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());
        isBLEReceiver = true;
        Log.d(TAG, "connectBLEGatt registerReceiver mGattUpdateReceiver ");
        Log.d(TAG, "connectBLEGatt registerReceiver mGattUpdateReceiver 1234");
        // Right after a fresh bindService the binder has not yet arrived, so this is null and the
        // connect is left to mServiceConnection.
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "onResume()  mBluetoothLeService.connect result= " + result);
        }
    }

    /**
     * Parses one notification, given as a hex string compared case-sensitively against uppercase
     * literals. A frame must be at least 14 hex characters and start with the 10-character prefix.
     * The next two bytes form a big-endian value in tenths of a degree. For example,
     * "0220DD08FF016E" gives "01" + "6E" = 0x016E = 366, so 36.6°C. Shorter frames and frames with
     * another prefix change nothing.
     */
    private void handleData(String str) {

        if (str.length() >= 14 && str.substring(0, 10).equals("0220DD08FF")) {

            String temp1 = str.substring(10, 12);
            String temp2 = str.substring(12, 14);

            // A frame whose high byte is "EE" leaves the reading, the display and mStatus exactly
            // as they were.
            if (!temp1.equals("EE")) {
                int tempint = Integer.parseInt(temp1 + temp2, 16);
                mTemperature = (float) (tempint * 0.1);
                Log.d(TAG, "handleData:" + mTemperature);
                mMeasrueParameters.setText(mTemperature + "°C");
                mStatus = "结果正常";
                // Verdict bands: below 37 is normal, from 37 up to but not including 38 is a low
                // fever, and 38 or more is a high fever. For example, 36.9 gives normal, 37.4
                // gives low fever and 38.0 gives high fever.
                if (mTemperature >= 37 && mTemperature < 38.0) {
                    mStatus = "有点低烧，请稍加注意";
                } else if (mTemperature >= 38.0) {
                    mStatus = "可能高烧，请及时吃药并选择就医";
                }
            }
        }
    }

    /**
     * Handles each advertisement seen during scanning and acts only on a device whose name passes
     * BluetoothUtils.isOK for the thermometer model. On a match it records the device, tells
     * onMainThread the address over EventBus, shows the paired status, and starts binding and
     * connecting.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Nameless devices are skipped before the name check, so isOK is never handed
                    // a null or empty name.
                    if (device == null || device.getName() == null || device.getName().length() <= 0) {
                        return;
                    }

                    Log.d(TAG, "mLeScanCallback " + device.getAddress());
                    if (BluetoothUtils.isOK(device.getName(), "FSRKB-EWQ01")) {
                        Log.d(TAG, "pairedDevice() " + device.getName());
                        // The scan is stopped first so later advertisements from the same device
                        // cannot trigger a second bind and connect.
                        scanLeDevice(false);
                        mDeviceName = device.getName();
                        mDeviceAddress = device.getAddress();

                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.bluetoothAddress = device.getAddress();
                        Log.d(TAG, "onLeScan() getmDeviceName:" + mDeviceName + ",mDeviceAddress:" + mDeviceAddress);
                        // The event carries the address set here; onMainThread uses it to show the
                        // connected-device address.
                        EventBus.getDefault().post(messageEvent);
                        Log.d(TAG, "onLeScan() EventBus.getDefault().post");

                        // runOnUiThread keeps the TextView change on the main thread, whatever
                        // thread delivers the scan result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateConnectStatus(ConnectStatus.STATUS_PAIRED);
                            }
                        });

                        Log.d(TAG, "onLeScan() updateConnectStatus");
                        // The bind starts here; the actual GATT connect follows in
                        // onServiceConnected once the binder arrives.
                        connectBLEGatt();
                        Log.d(TAG, "onLeScan() connectBLEGatt");

                        Log.d(TAG, "onLeScan() scanLeDevice");
                    }
                }
            };

    /** 配置服务连接属性 */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Runs once bindService completes. The cast to LocalBinder requires the service to run in
        // this process. The connect is attempted even when initialize reports failure, since the
        // failure is only logged.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }// Automatically connects to the device upon successful start-up
            // initialization.
            Log.d(TAG, " Automatically connects to the device upon successful start-up initialization.\n device address: " + mDeviceAddress);
            // 连接蓝牙设备
            mBluetoothLeService.connect(mDeviceAddress);
        }

        // Android calls this only when the service connection is lost unexpectedly. Clearing the
        // field makes connectBLEGatt and initBleConnect skip their direct connect until a new
        // binding delivers a service.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * 接收数据
     *
     * @param value 接收到的数据
     * @param len   数据长度
     */
    private void msgReceiver(byte[] value, int len) {
        // 接收到数据,
        Log.d(TAG, "msgReceiver ,接收到蓝牙数据 ");

        // Logs the first len bytes one by one, so len must not exceed value.length.
        for (int i = 0; i < len; i++) {
            Log.d(TAG, "setRecvfuncListerner " + value[i]);
        }
    }

    /** 断开连接后重新扫描并连接设备 */
    private void connectAgain() {
        // Full restart of the link: exitMeasure drops the receiver and binding, the status shows
        // scanning, and initBleConnect rescans. It runs on GATT disconnect, on an empty data
        // broadcast, and after a successful upload so the next elder can be measured.
        Log.d(TAG, "connectAgain");
        // Running exitMeasure first means the registerReceiver in initBleConnect never adds a
        // second registration on top of the old one.
        exitMeasure();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            }
        });
        initBleConnect();
    }

    /**
     * The receiver only fires for broadcasts whose action is exactly one of these four strings.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Registered dynamically without a handler, so onReceive runs on the main thread and may touch
     * views and call updateConnectStatus directly.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        //当接收到消息后
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connection alone changes no UI; the ready status waits for service discovery.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_CONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_DISCONNECTED");
                // Any GATT disconnect, including the device switching off, sends the activity back
                // to scanning.
                connectAgain();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(
                    action)) {
                // Show all the supported services and characteristics on the
                // user interface.
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_SERVICES_DISCOVERED");
                // If exitMeasure has already cleared mBluetoothLeService, the NullPointerException
                // is caught and that discovery is ignored.
                try {
                    displayGattServices(mBluetoothLeService.getSupportedGattServices());
                } catch (NullPointerException e) {
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The payload is converted to a hex string and passed to handleData.
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE  byte[] data :" + data + "\n" + MathUtil.byteArrayToHexStr(data));
                // A missing or zero-length payload is treated like a lost link and triggers a
                // reconnect.
                if (data != null && data.length > 0) {
                    handleData(MathUtil.byteArrayToHexStr(data));
                } else {
                    Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE  byte[] data == null");
                    connectAgain();
                }
            }

        }
    };

    /**
     * Set by onNewIntent. Android pauses the activity before onNewIntent and resumes it
     * afterwards, so the next onResume sees the flag, skips the BLE restart once, and clears it.
     */
    boolean IS_NFC_FLAG = false;

    /**
     * Created on the main thread with the no-argument constructor, so every case runs on the main
     * looper and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by getOldmanInfor after a successful lookup, to show the fields it has just
                // stored.
                case UI_UPDATE:
                    //更新老人信息
                    tvName.setText(name);
                    // Any exception from StringUtils.getText only leaves the age field unchanged;
                    // name and sex are still shown.
                    try {
                        tvAge.setText(StringUtils.getText(age));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvSex.setText(sex);
                    break;
                case CONNECT_STATUS_MESSAGE:
                    updateConnectStatus((ConnectStatus) msg.obj);
                    break;
                // Shows the last connected device address.
                case 3:
                    tvDeviceAddress.setText(mConnectedAddress);
                    break;
                // msg.obj carries the card number, but this case reads the Card_id field. Without
                // a network the raw card number is shown in the name field instead of a lookup.
                case GET_OLDMAN_INFOR:
                    if (NetUtil.isNetworkConnected(context)) {
                        getOldmanInfor(Card_id);
                    } else {
                        tvName.setText(Card_id);
                    }

                    break;
                // The message needs a Bundle with an "error" string, which is logged, shown in
                // tvToast and spoken.
                case ERROR:
                    Log.d(TAG, msg.getData().getString("error"));
                    tvToast.setText(msg.getData().getString("error"));
                    ttsSpeak(msg.getData().getString("error"));
                    break;
            }
        }
    };
    /**
     * Continues the negative numbering after NFC_ACK_MESSAGE.
     */
    private static final int ERROR = -5;
    /**
     * Sent as is_city_plat in uploadData. It is reset to "" when an upload is confirmed, set to
     * "1" after a successful or unparseable platform response, and may be overwritten by a
     * MessageEvent.
     */
    String isCityPlat = "";

    /**
     * Maps a connection state to the status text, speech and log. It touches views, so callers off
     * the main thread wrap it in runOnUiThread. STATUS_SCANNING also hides and clears the shown
     * address, and STATUS_CONNECTED only logs.
     */
    private void updateConnectStatus(final ConnectStatus status) {
        switch (status) {
            case STATUS_SCANNING:
                Log.d(TAG, "STATUS_SCANNING");
                mDeviceStatus.setText("正在扫描设备，请稍候");
                Log.d(TAG, "正在扫描设备，请稍候");
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = "";
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("正在连接设备，请稍候 ");
                Log.d(TAG, "ttsSpeak 正在连接设备，请稍候 正在配对 STATUS_PAIRING");
                isFindDevice = true;
                break;
            case STATUS_PAIRED:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, " 配对成功 STATUS_PAIRED");
                break;
            case STATUS_CONNECTED:
                Log.d(TAG, " 蓝牙已连接，startDeviceConnect");
                break;
            case STATUS_DEVICE_OFF:
                mDeviceStatus.setText("设备已关机");
                // The device-off state is both shown and spoken.
                ttsSpeak("设备已关机");
                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("设备连接成功，可以开始测量");
                ttsSpeak("可以开始测量");
                Log.d(TAG, "设备已准备好，可以开始测量");
                break;
            case STATUS_CONNECT_ERROR:
                mDeviceStatus.setText("连接错误，重新建立连接");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;
            case STATUS_CONNECT_FAILED:
                mDeviceStatus.setText("连接失败，重新建立连接");
                Log.d(TAG, " 连接失败，正在重新建立连接");
                break;
            default:
                Log.d(TAG, " default " + status);
                break;
        }
    }

    /**
     * Rebuilds mGattCharacteristics and looks for the service with EAR_SERVICE_UUID, then inside
     * it the characteristic with EAR_CHARACTERISTIC_UUID. The first match gets notifications
     * enabled, the status moves to ready, and the method returns. If nothing matches, the status
     * stays where it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        String uuid;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String,
                String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new
                ArrayList<ArrayList<HashMap<String, String>>>();
        mGattCharacteristics =
                new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.
        Log.d(TAG, "Loops through available GATT Services.");
        for (BluetoothGattService gattService : gattServices) {
            // UUID.toString yields lowercase hex, so the GattAttributes constants only match if
            // they are written in lowercase.
            uuid = gattService.getUuid().toString();
            Log.d(TAG, "uuid equal " + uuid.equals(GattAttributes.EAR_SERVICE_UUID));
            if (uuid.equals(GattAttributes.EAR_SERVICE_UUID)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();

                // Loops through available Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(GattAttributes.EAR_CHARACTERISTIC_UUID)) {
                        // Called from the receiver on the main thread. runOnUiThread then runs at
                        // once, so STATUS_CONNECTED from connectTargetGatt is followed directly by
                        // STATUS_MEASURE_PREPARED.
                        connectTargetGatt(gattCharacteristic);
                        Log.d(TAG, "gattCharacteristic equals " + gattCharacteristic.getUuid());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                            }
                        });
                        // Stops at the first match; later services and characteristics are not
                        // examined.
                        return;
                    } else {
                        Log.d(TAG, "gattCharacteristic  " + gattCharacteristic.getUuid() + ",not notifi 特征UUID：0x0000FFF2 ");
                    }


                }
            }
        }
    }

    /**
     * 连接目标 gatt 特征，开启通知并读取特征值
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void connectTargetGatt(BluetoothGattCharacteristic gattCharacteristic) {

        // Each property bit is tested separately, so a characteristic with both NOTIFY and READ
        // gets its notifications enabled and also a read. With the notify bit, the same
        // characteristic is stored as both the notify and the write characteristic.
        Log.d(TAG, "connectTargetGatt ");
        final int charaProp = gattCharacteristic.getProperties();
        // A bitmask test against getProperties(). For example, properties 0x12 (NOTIFY 0x10 plus
        // READ 0x02) pass both this test and the READ test below.
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            mNotifyCharacteristic = gattCharacteristic;

            mWriteCharacteristic = gattCharacteristic;
            BluetoothLeService.setCharacteristicNotification(
                    gattCharacteristic, true);
            Log.d(TAG, " mBluetoothLeService.setCharacteristicNotification ");
        }
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            Log.d(TAG, "mBluetoothLeService.readCharacteristic");
            mBluetoothLeService
                    .readCharacteristic(gattCharacteristic);
        }
        Log.d(TAG, "connectTargetGatt updateConnectStatus(ConnectStatus.STATUS_CONNECTED) ");
        // STATUS_CONNECTED is set even when neither property bit is present.
        updateConnectStatus(ConnectStatus.STATUS_CONNECTED);

    }

    /**
     * Each return to the foreground rebuilds the BLE link, except the single resume that follows
     * an NFC intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, " onResume() ");

        if (!IS_NFC_FLAG) {
            initBleConnect();
        } else {
            IS_NFC_FLAG = false;
        }
    }

    /**
     * Shared by onResume and connectAgain. initBle starts the scan or closes the screen, the
     * receiver is registered, and if a binding still exists the last address is reconnected.
     */
    private void initBleConnect() {
        initBle();
        registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());
        isBLEReceiver = true;
        Log.d(TAG, "onResume()  registerReceiver mGattUpdateReceiver ");
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "onResume()  mBluetoothLeService.connect result= " + result);
        }
    }

    /**
     * Stops scanning and releases the receiver and binding, so no BLE work continues in the
     * background. onResume builds everything again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, " onPause() ");
        scanLeDevice(false);
        exitMeasure();

    }

    /**
     * Each flag guard makes the call safe to repeat: connectAgain and onPause may both run it
     * without a double unregister or unbind. Clearing mBluetoothLeService makes the connect paths
     * wait for a new binding.
     */
    private void exitMeasure() {
        if (isBLEReceiver) {
            unregisterReceiver(mGattUpdateReceiver);
            isBLEReceiver = false;
            Log.d(TAG, "Destroy : unregisterReceiver(mGattUpdateReceiver) ");
        }
        if (isBLEService) {
            Log.d(TAG, "Destroy : unbindService(mServiceConnection) ");
            unbindService(mServiceConnection);
            mBluetoothLeService = null;
            isBLEService = false;
        }
    }

    /**
     * Shows the elder only when oldman_id, card_id and name are all non-empty. The avatar is
     * loaded only for a non-empty photo_path, which must not be null here.
     */
    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(card_id) && !TextUtils.isEmpty(name)) {
            tvName.setText(name);
            tvAge.setText(StringUtils.getText(age));
            tvSex.setText(sex);
            if (photo_path.length() > 0) {
                Glide.with(this).load(photo_path).into(ivAvatar);
            }
        }

        // spLocation supplies lon and lat to uploadData, so initData has to run before any upload.
        spLocation = BodyTempActivity.this.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    /**
     * An NFC tag arrives here. The tag id is converted with get10CardNumber and the lookup is
     * posted to mHandler. IS_NFC_FLAG is set even when the tag check fails, so the following
     * onResume still skips the BLE restart.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IS_NFC_FLAG = true;
        Log.d(TAG, "onNewIntent() ");
        if (mNFCApi != null && mNFCApi.NFCCheckTagApi(intent)) {
            Log.d(TAG, "mNFCApi.NFCCheckTagApi ");
            Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
            mHandler.sendMessage(msg);
            //线程会调用handleMessage方法，对所有消息进行轮询
        }
    }

    /**
     * Looks up an elder by card number. The token is the MD5 of "card=<n>&from=app&user_id=<id>"
     * followed by HttpApi.MD5KEY, and the same card, from and user_id values are sent as
     * parameters. A failed request is only logged.
     */
    public void getOldmanInfor(String cardNumber) {
        // md5
        String md5 = MathUtil.MD5("card=" + cardNumber + "&from=app&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
        OkHttpUtils.get()
                .url(HttpApi.GET_OLDMAN_CARD_INFO())
                .addParams("card", cardNumber)
                .addParams("from", "app")
                .addParams("user_id", ac.getProperty("user.user_id"))
                .addParams("token", md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "返回老人信息" + jsonObject.toString());
                            // On code 200 the whole object is mapped with Gson into
                            // OldmanInfoByCard and its data fills the shared elder fields. Any
                            // other code has its msg spoken.
                            if (jsonObject.getInt("code") == 200) {
                                // 更新老人个人信息
                                oldmanInfoByCard = new Gson().fromJson(String.valueOf(jsonObject), OldmanInfoByCard.class);
                                name = oldmanInfoByCard.getData().getName();
                                age = oldmanInfoByCard.getData().getAge();
                                sex = oldmanInfoByCard.getData().getSex();
                                oldman_id = oldmanInfoByCard.getData().getOldman_id();
                                card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                                Log.d(TAG, "card_id:" + card_id);
                                ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                                // The photo URL is AppContext.HOST plus the relative thumbnail
                                // path. An empty path falls back to the default avatar below.
                                photoPath = AppContext.HOST + oldmanInfoByCard.getData().getThumb_path();
                                mSPEditor.putString("ordman_name", name);
                                mSPEditor.putString("ordman_sex", sex);
                                mSPEditor.putString("ordman_age", age);

                                mSPEditor.putString("ordman_id", oldman_id);
                                mSPEditor.putString("ordman_card_id", card_id);
                                mSPEditor.putString("ordman_photo_path", photoPath);
                                mSPEditor.putString("oldman-id-number", ID_CARD_NUMBER);
                                // commit writes the elder details to preferences synchronously
                                // before the UI update is posted.
                                mSPEditor.commit();
                                if (!TextUtils.isEmpty(oldmanInfoByCard.getData().getThumb_path())) {
                                    Glide.with(getBaseContext()).load(photoPath).into(ivAvatar);
                                } else {
                                    ivAvatar.setImageResource(R.drawable.umeng_socialize_default_avatar);
                                }
                                // The text fields are filled in mHandler's UI_UPDATE case, not
                                // here.
                                Message msg = new Message();
                                msg.what = UI_UPDATE;
                                mHandler.sendMessage(msg);
                            } else {
                                ttsSpeak(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "首先判断老人卡是否过期" + e);
                        }
                    }
                });
    }

    /**
     * Opens the history screen only when an elder id is known. If StringUtils.getText throws, the
     * age extra is simply left out.
     */
    @Override
    protected void gotoHistoryData() {
        if (oldman_id != null && oldman_id.length() > 0) {
            Log.d(TAG, oldman_id);
            Intent intentToHistory = new Intent(this, BodyTempHistoryActivity.class);
            intentToHistory.putExtra("name", name);
            try {
                intentToHistory.putExtra("age", StringUtils.getText(age));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intentToHistory.putExtra("sex", sex);
            intentToHistory.putExtra("oldman_id", oldman_id);
            startActivity(intentToHistory);
        }
    }

    /**
     * Manual entry is allowed only when AppContext.HOST equals HOST_JINGZHOU. The value is
     * displayed with a °C suffix before it is parsed into mTemperature, and an empty input only
     * shows a toast.
     */
    @Override
    protected void gotoEnterData() {
        if (AppContext.HOST.equals(AppContext.HOST_JINGZHOU)) {//是否是荆州版本
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout ll2 = (LinearLayout) inflater.inflate(R.layout.input_data, null);
            final EditText et_data = (EditText) ll2.findViewById(R.id.et_data);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("手动输入数据");
            builder.setView(ll2);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String data = et_data.getText().toString();
                    if (!TextUtils.isEmpty(data)) {
                        mMeasrueParameters.setText(data + "°C");
                        mTemperature = Float.parseFloat(data);
                    } else {
                        AppContext.showToast("输入值为空，请重新输入");
                    }
                }
            });
            builder.show();
        } else {
            AppContext.showToast("不可以手动输入测量值");
        }
    }

    /**
     * The measure button does not start a measurement; it hands the current mTemperature to
     * saveData. When launched with from=bed, the elder is looked up by the "id" extra.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_body_temperature);
        mContext = this;

        tvToast = (TextView) findViewById(R.id.tv_toast);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        mDeviceStatus = (TextView) findViewById(R.id.device_status);
        tvDeviceAddress = (TextView) findViewById(R.id.tv_device_address);
        mBeginMeasure = (Button) findViewById(R.id.begin_measure);
        mMeasrueParameters = (TextView) findViewById(R.id.measrue_parameters);

        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();

            }
        });

        //从床头来的老人身份证ID信息
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("bed")) {
            getOldmanInfor(getIntent().getStringExtra("id"));
        }

    }

    /**
     * Checks, speaks and optionally uploads the current reading. Unless the host is HOST_LAIYANG,
     * readings outside 36 to 39.5 are rejected: 0.0 (no reading yet) and 39.6 fail, while 36.0 and
     * 39.5 pass. A network and an elder id are required next. After the user confirms, every
     * callback branch below ends in exactly one uploadData call.
     */
    private void saveData() {
        //体温异常值提醒
        if (!AppContext.HOST.equals(AppContext.HOST_LAIYANG)) {
            if (mTemperature > 39.5 || mTemperature < 36) {
                ttsSpeak("体温异常，请重新测量");
                AppContext.showToast("体温异常，请重新测量");
                return;
            }
        }

        if (NetUtil.isNetworkConnected(mContext)) {
            if (!TextUtils.isEmpty(oldman_id)) {
                ttsSpeak("您的体温是 " + String.valueOf(mTemperature) + "摄氏度" + mStatus);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("测量结果");
                builder.setMessage("本次测量结果： 体温 " + mTemperature + "°C" + ",是否上传数据?");
                builder.setNegativeButton("不上传", null);
                builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cleared so a value left from an earlier upload is not sent again unless
                        // this run sets it.
                        isCityPlat = "";
                        //检查是否需要上传市民卡平台
                        OkHttpUtils
                                .post()//
                                .url(HttpApi.GOV_CHECK_UPLOAD())//
                                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: " + e);
                                        AppContext.showToast(e + "");
                                        //上传健康数据
                                        uploadData();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                            if (jsonObject.getInt("code") == 200) {
                                                //判断是否是60岁以上老人
                                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                                //没有身份证号时无法判断年龄，直接上传健康数据
                                                if (ID_CARD_NUMBER == null || ID_CARD_NUMBER.length() < 10) {
                                                    uploadData();
                                                    return;
                                                }
                                                // 老人出生年份
                                                int borrnYear = Integer.parseInt(ID_CARD_NUMBER.substring(6, 10));
                                                //计算年龄
                                                if ((currentYear - borrnYear) < 60) {
                                                    AppContext.showToast("上传市民卡平台失败，原因：年龄未达60岁");
                                                    uploadData();
                                                    return;
                                                }
                                                OkHttpUtils
                                                        .post()
                                                        .url(HttpApi.GET_TOKEN)
                                                        .addParams("account", "YOUR_ACCOUNT")
                                                        .addParams("password", MathUtil.MD5("YOUR_PASSWORD"))
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                Log.d(TAG, e.toString());
                                                                AppContext.showToast("上传市民卡平台失败，原因：" + e);
                                                                uploadData();
                                                            }


                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(response);
                                                                    //获取成功返回的Token
                                                                    HttpApi.userToken = jsonObject.getJSONObject("data").getString("token");
                                                                    HttpApi.userID = jsonObject.getJSONObject("data").getInt("userId");
                                                                    Map<String, String> map = new HashMap<>();
                                                                    map.put("idcardno", ID_CARD_NUMBER);
                                                                    map.put("elderName", name);    //老人姓名
                                                                    map.put("serviceType", "6");
                                                                    map.put("result", mTemperature + "℃");     //检测结果
                                                                    map.put("deviceName", "体温");    //测量仪器名称
                                                                    map.put("userId", HttpApi.userID + "");
                                                                    map.put("token", HttpApi.userToken);     //通信token
                                                                    // The service time is the local time of the upload,
                                                                    // formatted as year-month-day hours:minutes:seconds.
                                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                    String time = format.format(new Date());
                                                                    map.put("serviceTimeStr", "" + time);
                                                                    map.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));
                                                                    map.put("deviceOrgName", "示例科技");

                                                                    // A copy without the token is logged, so the token
                                                                    // stays out of the log.
                                                                    Map<String, String> logMap = new HashMap<>(map);
                                                                    logMap.remove("token");
                                                                    Log.d(TAG, "uploadHealthDataToNjGOV: " + logMap);
                                                                    OkHttpUtils.post()
                                                                            .url(HttpApi.INSERT_DATA)
                                                                            .addHeader("userId", map.get("userId"))
                                                                            .addHeader("token", map.get("token"))
                                                                            .addParams("idcardno", map.get("idcardno"))
                                                                            .addParams("elderName", map.get("elderName"))
                                                                            .addParams("serviceType", map.get("serviceType"))
                                                                            .addParams("result", map.get("result"))
                                                                            .addParams("serviceTimeStr", map.get("serviceTimeStr"))
                                                                            .addParams("serviceOrgName", map.get("serviceOrgName"))
                                                                            .addParams("deviceName", map.get("deviceName"))
                                                                            .addParams("deviceOrgName", map.get("deviceOrgName"))
                                                                            .build()
                                                                            .execute(new StringCallback() {
                                                                                @Override
                                                                                public void onError(Call call, Exception e, int id) {
                                                                                    Log.d(TAG, "onError: " + e.toString());
                                                                                    AppContext.showToast("上传市民卡平台失败，原因：" + e.toString());
                                                                                    uploadData();
                                                                                }

                                                                                @Override
                                                                                public void onResponse(String response, int id) {
                                                                                    Log.d(TAG, "onResponse: " + response);
                                                                                    try {
                                                                                        if (new JSONObject(response).getBoolean("success")) {
                                                                                            AppContext.showToast("上传市民卡平台成功！");
                                                                                            // A successful platform insert marks the local
                                                                                            // upload with is_city_plat "1"; a response with
                                                                                            // success false leaves it empty.
                                                                                            isCityPlat = "1";
                                                                                        } else {
                                                                                            AppContext.showToast(response);
                                                                                        }
                                                                                        uploadData();
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                        AppContext.showToast("网络错误，原因：" + e.toString());
                                                                                        // An unparseable insert response is also sent as
                                                                                        // "1".
                                                                                        isCityPlat = "1";
                                                                                        uploadData();
                                                                                    }
                                                                                }
                                                                            });

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    uploadData();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                uploadData();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            uploadData();
                                        }

                                    }
                                });


                    }
                });
                builder.show();

            } else {
                AppContext.showToast("请先录入老人信息");
                ttsSpeak("请先录入老人信息");
            }
        } else {
            AppContext.showToast("暂无网络，无法上传");
            ttsSpeak("暂无网络，无法上传");
        }
    }


    /**
     * 上传健康数据
     */
    private void uploadData() {

        // Builds the upload parameters. card_id is added only when it is non-empty. lon and lat
        // fall back to "" when the "location" preferences lack them.
        final Map<String, String> params;
        if (!TextUtils.isEmpty(card_id)) {
            params = MathUtil.getParams("from=app",
                    "is_city_plat=" + isCityPlat,
                    "lon=" + spLocation.getString("lon", ""),
                    "lat=" + spLocation.getString("lat", ""),
                    "user_id=" + ac.getProperty("user.user_id"),
                    "oldman_id=" + oldman_id,
                    "temperature=" + mTemperature,
                    "card_id=" + card_id);

        } else {
            params = MathUtil.getParams("from=app",
                    "is_city_plat=" + isCityPlat,
                    "lon=" + spLocation.getString("lon", ""),
                    "lat=" + spLocation.getString("lat", ""),
                    "user_id=" + ac.getProperty("user.user_id"),
                    "oldman_id=" + oldman_id,
                    "temperature=" + mTemperature);
        }
        OkHttpUtils
                .post().url(HttpApi.UPLOAD_TEMPERATURE())//
                .params(params)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            AppContext.showToast(jsonObject.getString("msg"));
                            // After a successful save the reading is zeroed, so the same value
                            // cannot be uploaded twice without a new measurement. connectAgain
                            // then rescans for the next measurement.
                            if (jsonObject.getInt("code") == 200) {
                                mTemperature = 0;
                                mMeasrueParameters.setText("0.0°C");
                                connectAgain();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * EventBus delivers this on the main thread. Each event field is handled on its own: a QR card
     * number starts a lookup, an address is shown, a BLE flag triggers a connect, citizen data
     * fills the elder, and isCityPlat is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        Log.d(TAG, "on MessageEvent get ConnectedAddress" + event.bluetoothAddress + "\nisBleDevice: " + event.isBleDevice);
        if (!TextUtils.isEmpty(event.qrresult)) {
            Card_id = event.qrresult;
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(msg);
        }
        if (!TextUtils.isEmpty(event.bluetoothAddress)) {
            tvDeviceAddress.setVisibility(View.VISIBLE);
            mConnectedAddress = event.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address, event.bluetoothAddress));
            Log.d(TAG, "onMainThread  mConnectedAddress = event.bluetoothAddress;" +
                    "tvDeviceAddress.setText");
        }
        // connectBLEGatt binds and registers again; the connect itself uses mDeviceAddress, either
        // at once if already bound or in onServiceConnected.
        if (event.isBleDevice) {
            connectBLEGatt();
            mDeviceAddress = event.bluetoothAddress;
        }

        // Citizen-card data fills the same elder fields that saveData and uploadData read, and the
        // avatar shows a placeholder while it loads.
        if (event.oldmanfromCitizen != null) {
            tvName.setText(event.oldmanfromCitizen.getName());
            tvAge.setText(event.oldmanfromCitizen.getAge());
            tvSex.setText(event.oldmanfromCitizen.getSex());
            oldman_id = event.oldmanfromCitizen.getOldman_id();
            ID_CARD_NUMBER = event.oldmanfromCitizen.getId_card();
            name = event.oldmanfromCitizen.getName();
            photo_path = event.oldmanfromCitizen.getThumb_path();
            Glide.with(this).load(photo_path).placeholder(R.drawable.ic_account_circle_24dp).into(ivAvatar);
        }
        //传递的是否上传相关参数
        if (event.isCityPlat != null) {
            // A non-null value from the event replaces isCityPlat, and uploadData then sends it as
            // is_city_plat.
            isCityPlat = event.isCityPlat;
        }
    }

    /**
     * Sets the context used for dialogs and the network check in the handler and saveData.
     */
    @Override
    protected void initIntroView() {
        context = this;
    }

    /**
     * Empty override, so this call does nothing on this screen.
     */
    @Override
    protected void gotoSearchBluetooth() {

    }

    /**
     * Empty override; no report action on this screen.
     */
    @Override
    protected void gotoReport() {

    }
}
