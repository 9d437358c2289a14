/*
 * Runs an ECG measurement screen: it connects to a heart monitor over Bluetooth, plots the
 * incoming waveform, shows the heart rate, and then either uploads the result for the elder whose
 * card was read or stores it offline. A BLE device is reached through the bound
 * BluetoothLeService, whose broadcasts go to mGattUpdateReceiver and then to the byte-by-byte
 * frame parser recbyte. A classic device goes through ECGCommunication, whose listeners post to
 * mHandler. Both paths append samples to dataList and report connection states to
 * updateConnectStatus, which sets the status text and speech and starts the next handshake step; a
 * background thread started by feedMultiple moves samples from dataList onto the chart, one point
 * every 25 ms on the UI thread. The elder's details come from an NFC tag, an EventBus event or the
 * launching intent, and the upload button runs a chain of server checks that ends in the UPLOAD
 * confirmation dialog.
 */
package com.bribetec.happiness2.home.health.ecg;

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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.BluetoothUtils;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.basic.utils.ViewUtil;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.bribetec.happiness2.home.health.bluetooth.SearchBluetoothActivity;
import com.bribetec.happiness2.home.health.bluetoothlegatt.BluetoothLeService;
import com.bribetec.happiness2.home.health.bluetoothlegatt.GattAttributes;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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
 * Fields are shared between the UI thread, the Bluetooth broadcast receiver, the LE scan callback
 * and the chart-feeding thread. The sample list dataList is locked when it is appended to, when it
 * is cleared, and when the chart runnable reads it.
 */
public class ECGActivity extends BaseActivityForHealth implements OnChartValueSelectedListener {

    /**
     * Fixed value 2. Byte 1 of every incoming frame must carry it, or recbyte drops the frame, and
     * SendBeforPacakage writes it into byte 1 of every outgoing frame.
     */
    private static final byte LQI = 2;
    private TextView tvHeartRate;
    private LineChart mChart;
    private ECGCommunication mCommnunication = null;
    private BluetoothManager mBluetoothManager;
    private TextView mDeviceStatus = null;
    private TextView mDeviceQuencity = null;
    private String mBluetoothDeviceAddress;
    private static BluetoothGatt mBluetoothGatt;
    private String TAG = "ECGActivity";
    /**
     * Set true when the user has just picked a device in SearchBluetoothActivity, or when the
     * device reports it is ready. onResume and initBluetoothConnect reset it to false and skip one
     * automatic reconnect while doing so; onResume runs right after onActivityResult, so a fresh
     * pick is not followed by a second connect.
     */
    private boolean BT_RESULT = false;
    private Button btSaveData;
    private ImageView ivCollectionMap;
    private TextView tvCollectionMap;
    /**
     * Latest heart rate in beats per minute; 0 means there is no result yet, and gotoReport treats
     * it as no report. It is set by a finished classic measurement, by byte 10 of a BLE data
     * frame, or by manual entry.
     */
    private int heart_rate;
    private BluetoothConnector mBluetoothConnector = null;

    @Override
    protected void initIntroView() {
        context = this;
    }

    @Override
    protected void initData() {
        // Without an elder id, a card id and a name there is nothing to show, so the header fields
        // stay as they were laid out.
        if (TextUtils.isEmpty(oldman_id) || TextUtils.isEmpty(card_id) || TextUtils.isEmpty(name)) {
            return;
        }
        tvName.setText(name);
        tvAge.setText(StringUtils.getText(age));
        tvSex.setText(sex);
        // An empty photo path shows a toast instead of loading an avatar; the check calls length()
        // directly, so photo_path must be non-null when this runs.
        if (photo_path.length() > 0) {
            Glide.with(this).load(photo_path).into(ivAvatar);
        } else {
            AppContext.showToast(getString(R.string.noAvatar));
        }

    }

    @Override
    protected void gotoHistoryData() {
        if (oldman_id != null && oldman_id.length() > 0) {
            Intent intent = new Intent(this, ECGHistrotyActivity.class);
            // The history screen needs an elder id; the name, age and sex are passed along so it
            // can show them as extras.
            intent.putExtra("oldman_id", oldman_id);
            intent.putExtra("name", name);
            intent.putExtra("age", age);
            intent.putExtra("sex", sex);
            startActivity(intent);
        } else {
            AppContext.showToast("请先录入老人信息");
        }
    }

    @Override
    protected void gotoSearchBluetooth() {
        Intent intentBT = new Intent(this, SearchBluetoothActivity.class);
        // The search screen is told which device name to look for; the device the user picks comes
        // back in onActivityResult under request code BT_REQUEST.
        intentBT.putExtra("device_name", "finltop");
        startActivityForResult(intentBT, BT_REQUEST);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ecg);
        // The location preferences supply the lat, lon and address strings that are later attached
        // to uploads and offline records.
        sp = getSharedPreferences("location", Context.MODE_PRIVATE);
        InitController();
        // When the screen is opened from the bed screen, the elder's details are fetched at once,
        // using the passed id as the card number.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("bed")) {
            getOldmanInfor(getIntent().getStringExtra("id"));
        }
    }

    @Override
    protected void gotoEnterData() {
        // Manual entry is allowed only when the app points at the HOST_JINGZHOU server. The typed
        // value replaces both the shown text and heart_rate, so it is the value a later report or
        // upload uses.
        if (AppContext.HOST.equals(AppContext.HOST_JINGZHOU)) {
            LinearLayout mLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.input_data, null);
            final EditText etData = mLinearLayout.findViewById(R.id.et_data);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("手动输入数据");
            dialog.setView(mLinearLayout);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 点确定按钮后显示信息
                    String data = etData.getText().toString();
                    if (!TextUtils.isEmpty(data)) {
                        tvHeartRate.setText(data);
                        heart_rate = Integer.parseInt(data);
                    } else {
                        AppContext.showToast("输入值为空，请重新输入");
                    }
                }
            });
            dialog.show();
        } else {
            AppContext.showToast("不可以手动输入测量值");
        }
    }

    /**
     * Maps each connection state to status text, speech and flag changes, and for STATUS_CONNECTED
     * starts the device handshake. It touches views, so callers on other threads reach it through
     * runOnUiThread or mHandler.
     */
    private void updateConnectStatus(ConnectStatus state) {
        switch (state) {
            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描设备，请稍候");
                // Scanning voids any earlier readiness: BT_RESULT is cleared, and the shown device
                // address is hidden until onMainThread reports a new one.
                BT_RESULT = false;
                Log.d(TAG, "正在扫描设备，请稍候");
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = null;
                break;
            case STATUS_CONNECT_FAILED:
                mDeviceStatus.setText("连接失败，重新建立连接");
                Log.d(TAG, " 连接失败，正在重新建立连接");
                break;
            case STATUS_CONNECT_ERROR:
                mDeviceStatus.setText("连接错误，重新建立连接");
                ttsSpeak("连接的不是心电设备，重新连接中");
                AppContext.showToast("连接的不是心电设备，请确保心电设备已打开，您也可以选择主动切换设备");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, "ttsSpeak 正在连接设备，请稍候" + " 正在配对 STATUS_PAIRING");
                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("心电设备已准备好，正在测量");
                ttsSpeak("设备已准备好，正在测量");
                // The ready state reopens sample collection (startFlag), which UPLOAD closes after
                // a successful upload. It also sets BT_RESULT so that the next onResume does not
                // start another connect.
                startFlag = true;
                BT_RESULT = true;
                Log.d(TAG, "设备已准备好，可以开始测量");
                break;
            case STATUS_CONNECTED:
                // A connected link triggers the protocol handshake. On BLE, startDeviceConnect
                // sends the search-device command; on a classic link, ECGCommunication is asked to
                // do the same.
                if (isBLEDevice) {
                    startDeviceConnect();
                } else {
                    mCommnunication.StartDeviceConnnect();
                }
                Log.d(TAG, " 蓝牙已连接，startDeviceConnect");
                break;
            case STATUS_PAIRED:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, " 配对成功 STATUS_PAIRED");
                break;
            case STATUS_DEVICE_OFF:
                mDeviceStatus.setText("设备已关机");
                ttsSpeak("设备已关机，您可以打开设备重新进行测量");
                break;
            default:
                break;
        }
    }

    public void UpdateDeviceStatus(String data) {
        Integer.parseInt(data);
    }

    @Override
    protected void gotoReport() {
        // A report needs a heart rate above zero; the value is passed to ECGReportActivity as the
        // heartRate extra.
        if (heart_rate > 0) {
            Intent intent = new Intent(this, ECGReportActivity.class);
            intent.putExtra("heartRate", heart_rate);
            startActivity(intent);
        } else {
            AppContext.showToast("当前尚未有报告生成");
        }
    }

    private BluetoothLeService mBluetoothLeService;
    private boolean mScanning;
    /**
     * Message codes read by mHandler's switch. The classic listeners, the BLE frame parser and
     * onNewIntent use them as msg.what.
     */
    public static final int CONNECT_STATUS_MESSAGE = -1;
    public static final int MEASUREING_MESSAGE = -2;
    public static final int MEASURE_FINISH_MESSAGE = -3;
    public static final int NFC_ACK_MESSAGE = -4;
    private static final int ERROR = 5;
    public static final int GET_LIST_RESULT = -5;
    private int BLUETOOTH_CHECK_CODE = 1;
    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there.
     * Background callbacks from ECGCommunication and the BLE parser send messages here instead of
     * touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_STATUS_MESSAGE:
                    ConnectStatus status = (ConnectStatus) msg.obj;
                    updateConnectStatus(status);
                    break;
                case MEASUREING_MESSAGE:
                    UpdateDeviceStatus(String.valueOf(msg.obj));
                    Log.d(TAG, msg.obj + "");
                    Log.d(TAG, msg.toString() + "");
                    break;
                case MEASURE_FINISH_MESSAGE:
                    // The result arrives boxed as an Integer in msg.obj and is unboxed into
                    // heart_rate, which reports and uploads read.
                    heart_rate = (int) msg.obj;
                    tvHeartRate.setText("心率：" + heart_rate);
                    break;
                case GET_OLDMAN_INFOR:
                    // A card number read from NFC or from a QR event is looked up on the server
                    // when the device is online; offline, the raw card number is shown in place of
                    // a name.
                    if (NetUtil.isNetworkConnected(context)) {
                        getOldmanInfor(Card_id);
                    } else {
                        tvName.setText(Card_id);

                    }
                    break;
                case UI_UPDATE:
                    tvName.setText(name);
                    try {
                        tvAge.setText(StringUtils.getText(age));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvSex.setText(sex);
                    ttsSpeak("用户姓名：" + name);
                    break;
                case ERROR:
                    ttsSpeak(msg.getData().getString("error"));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Framing state for recbyte. The two addresses start as FF FF (see InitDeviceAddress) and are
     * latched from the first valid frame; recBuff holds the frame being assembled, recIndex the
     * next write slot, and data_len the length byte of the current frame.
     */
    private byte[] Aimaddress;// 目标地址
    private byte[] Attachaddress;// 本虚拟设备地址 默认为FF FF
    private byte[] recBuff;// 接收缓冲区
    private int recIndex = 0;// 接收数据索引
    private int data_len;

    SharedPreferences sp;
    /**
     * True until the first batch of samples arrives. That batch starts the chart-feeding thread;
     * the reset button sets the flag back, so the next measurement starts a new thread.
     */
    boolean first = true;
    /**
     * Index in dataList of the next sample to draw. While the activity is stopped it is -1, which
     * makes queued draw runnables do nothing; onResume restores it from the chart's entry count.
     */
    private int entryNumber = 0;
    /**
     * Sent as is_city_plat with every upload. It is empty by default and becomes "1" once the city
     * platform insert succeeds or replies with non-JSON; an EventBus event can also set it.
     */
    String isCityPlat = "";

    /**
     * Characteristic that outgoing BLE commands are written to. connectTargetGatt sets it to the
     * same notifying characteristic that delivers incoming frames.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    private boolean mConnected = false;
    private ExpandableListView mGattServicesList;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private boolean isBLEDevice = false;
    /**
     * These flags record what has been set up, so exitMeasure unregisters the receiver and unbinds
     * the service only when they were registered or bound. Unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean isClassicReceiver = false;
    private boolean isBLEReceiver = false;
    private boolean isBLEService = false;
    /**
     * Binding completes asynchronously, so onServiceConnected runs after connectBLEGatt has
     * returned, and by then mDeviceAddress must hold the device to connect to. A failed initialize
     * is only logged, and the connect call still follows.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
            Log.d(TAG, " Automatically connects to the device upon successful start-up initialization.\n device address: " + mDeviceAddress);
            // Automatically connects to the device upon successful start-up initialization.
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the resume path and the timer path skip their direct
            // connect calls until the service is bound again.
            mBluetoothLeService = null;
        }
    };

    /**
     * Scan callback for the BLE path. It ignores devices with no name and accepts an advertised
     * device whose name passes BluetoothUtils.isOK against the same name filter the search screen
     * uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            if (device.getName() != null) {
                if (device.getName().length() > 0 && BluetoothUtils.isOK(BluetoothUtils.exChange(device.getName()), "finltop")) {
                    Log.d(TAG, "pairedDevice() " + device.getName());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Scanning stops as soon as a match is found, so later advertisements do
                        // not start a second connection; scanLeDevice(false) below stops it again.
                        BluetoothLeService.mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                    mDeviceName = device.getName();
                    mDeviceAddress = device.getAddress();
                    // The address is also posted on EventBus, and onMainThread uses it to show the
                    // connected address.
                    MessageEvent myEvent = new MessageEvent();
                    myEvent.bluetoothAddress = device.getAddress();
                    EventBus.getDefault().post(myEvent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectStatus(ConnectStatus.STATUS_PAIRED);
                        }
                    });
                    // Binding the LE service here leads, in order, to the GATT connect in
                    // onServiceConnected, to service discovery, and then to connectTargetGatt.
                    connectBLEGatt();
                    scanLeDevice(false);
                }
            }

        }
    };
    private String mDeviceName;
    private String mDeviceAddress;
    private TextView tvDeviceAddress;
    private String mConnectedAddress = null;
    private String ecgString = "";

    /**
     * Starts or stops the LE scan on the adapter held in BluetoothLeService.mBluetoothAdapter,
     * which isBleConnect must have set first. Below API 18 both branches do nothing.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter.startLeScan(mLeScanCallback);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device. This can be a
    // result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_CONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_DISCONNECTED");
                // A dropped GATT link is treated as a failed connection: everything is torn down
                // and scanning restarts.
                connectionFailed();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                Log.d(TAG, "mGattUpdateReceiver ACTION_GATT_SERVICES_DISCOVERED");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Service discovery finishing is the point at which the notify/write
                    // characteristic can be picked.
                    displayGattServices(mBluetoothLeService
                            .getSupportedGattServices());
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data;
                data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE  byte[] data \n" + MathUtil.byteArrayToHexStr(data));
                // Each non-empty notification is fed byte by byte into the frame parser. A frame
                // may span several notifications, because recbyte keeps its position in recIndex
                // between calls.
                if (data != null && data.length > 0) {
                    int len = data.length;
                    msgReceiver(data, len);
                } else {
                    Log.d(TAG, "mGattUpdateReceiver ACTION_DATA_AVAILABLE  byte[] data == null");
                }
            }
        }
    };
    private int getresulttime = 0;
    /**
     * Four-second delay that starts after the device says it is switching off or reports an error;
     * the ticks are ignored. When the delay ends, the connection is torn down and rebuilt from the
     * stored BLE/classic setting, so the screen goes back to scanning on its own.
     */
    private CountDownTimer downTimer = new CountDownTimer(4000, 10) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.d(TAG, "downTimer onFinish ");
            // exitMeasure clears isBLEDevice, so isBleConnect is called afterwards to read the
            // setting again and, when BLE is chosen, to restart the LE scan.
            exitMeasure();
            updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            isBleConnect();
            if (isBLEDevice) {
                registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
                Log.d(TAG, "已经关机 初始化继续搜索  registerReceiver mGattUpdateReceiver ");
                isBLEReceiver = true;
                if (mBluetoothLeService != null) {
                    final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                    Log.d(TAG, "onResume()  mBluetoothLeService.connect result= " + result);
                }
            } else {
                initBluetoothConnect();
            }
        }
    };
    /**
     * Received samples, appended by both transports and drained onto the chart by feedMultiple.
     * They are also hex-encoded for uploads and offline records, and only the reset button empties
     * the list.
     */
    ArrayList<Integer> dataList = new ArrayList<>();
    /**
     * While this is false, new samples are dropped. A successful upload sets it false so the saved
     * waveform stops changing; the ready state and the reset button set it true.
     */
    boolean startFlag = true;

    /**
     * Writes the given command bytes to the chosen write characteristic. The initial search
     * command is written as it is, while the PhoneRecvOK reply is first wrapped by
     * SendBeforPacakage.
     */
    public void writeOption(byte[] buffer) {
        byte bf[] = hexStringToByteArray("4fffffff02ffffb2");
        writeCharacteristic(mWriteCharacteristic, buffer);
        Log.d(TAG, "write  Options  writeCharacteristic");
    }

    /**
     * Converts a hex string to bytes, two digits per byte. An odd-length string gets a 0 inserted
     * before its last digit, so "abc" becomes "ab0c" and then the bytes 0xab and 0x0c.
     */
    private static byte[] hexStringToByteArray(String s) {
        if (s.length() % 2 != 0) {
            StringBuilder sb = new StringBuilder(s);
            sb.insert(s.length() - 1, "0");
            s = sb.toString();
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * A NullPointerException thrown while writing is printed and swallowed, so the caller carries
     * on.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic gattCharacteristic, byte[] data) {
        try {
            BluetoothLeService
                    .writeCharacteristicGattDb(gattCharacteristic, data);
        } catch (NullPointerException ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Shows the failure, tears down the current connection, starts again, and then shows scanning.
     * The BLE flag is saved first because exitMeasure resets isBLEDevice to false; without
     * restoring it, the retry would fall back to the classic path.
     */
    private void connectionFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectStatus(ConnectStatus.STATUS_CONNECT_FAILED);
            }
        });
        Log.d(TAG, "getSocketToConnect 异常 重新beginConnect();");
        boolean wasBLEDevice = isBLEDevice;
        exitMeasure();
        if (wasBLEDevice) {
            isBLEDevice = true;
            scanLeDevice(true);
        } else {
            initBluetoothConnect();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            }
        });


    }

    /**
     * Registers the same four action strings that mGattUpdateReceiver compares against.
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void displayGattServices(List<BluetoothGattService> gattServices) {

        if (gattServices == null)
            return;

        String uuid = null;

        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<>();
        mGattCharacteristics = new ArrayList<>();

        Log.d(TAG, "Loops through available GATT Services.");
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            Log.d(TAG, "uuid equal " + uuid.equals(GattAttributes.BLOOD_SUGAR_SERVICE));
            if (uuid.equals(GattAttributes.BLOOD_SUGAR_SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                // Only the first characteristic of the service is used.
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.d(TAG, "gattCharacteristic equals " + gattCharacteristic.getUuid());
                    connectTargetGatt(gattCharacteristic);
                    return;
                }
            }
        }

    }

    /**
     * Enables notifications on the characteristic when it can notify and also uses it for writing,
     * reads it when it is readable, and then reports STATUS_CONNECTED, which sends the
     * search-device command. Below API 18 the properties are taken as 0, so neither step runs, but
     * STATUS_CONNECTED is still reported.
     */
    private void connectTargetGatt(BluetoothGattCharacteristic gattCharacteristic) {
        int charaProp = 0;
        Log.d(TAG, "connectTargetGatt ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            charaProp = gattCharacteristic.getProperties();
        } else {
            charaProp = 0;
        }
        if (((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
            mNotifyCharacteristic = gattCharacteristic;
            mWriteCharacteristic = gattCharacteristic;
            BluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
            Log.d(TAG, " mBluetoothLeService.setCharacteristicNotification ");
        }

        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            Log.d(TAG, "mBluetoothLeService.readCharacteristic");
            mBluetoothLeService.readCharacteristic(gattCharacteristic);
        }
        Log.d(TAG, "connectTargetGatt updateConnectStatus(ConnectStatus.STATUS_CONNECTED) ");
        updateConnectStatus(ConnectStatus.STATUS_CONNECTED);

    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Handles the device picked in SearchBluetoothActivity. A BLE device goes through the bound LE
     * service, and a classic one through the ECGCommunication singleton. BT_RESULT is set so that
     * the onResume that follows skips its own reconnect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BT_REQUEST && resultCode == SearchBluetoothActivity.SEARCH_BT_RESULT) {
            BluetoothDevice device = data
                    .getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
            Log.d(TAG, "onActivity Result ,get Bluetooth Device : " + device.getAddress());
            mDeviceStatus.setText("蓝牙已连接");
            if (BluetoothUtils.isBLEDevice(device)) {
                startBluetoothConnect(device);
            } else {
                // The singleton is fetched and its listeners attached on first use only; later
                // picks reuse it.
                if (mCommnunication == null) {
                    mCommnunication = ECGCommunication.getInstance(this);
                    MeasureInit();
                }
                mCommnunication.StartBluetoothConnect(device);
            }
            BT_RESULT = true;
        }
    }

    /**
     * Resets the frame parser so the new device's addresses are latched afresh, then records the
     * address and the transport flags. For BLE, connectBLEGatt binds the LE service, whose
     * onServiceConnected connects to mDeviceAddress, which is why the address is assigned before
     * binding.
     */
    private void startBluetoothConnect(BluetoothDevice device) {
        InitDeviceAddress();
        Log.d(TAG, "切换蓝牙后选择设备 :" + device.getName() + " beginConnect");
        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
        mDeviceAddress = device.getAddress();
        if (BluetoothUtils.isBLEDevice(device)) {
            isBLEDevice = true;
            connectBLEGatt();
        } else {
            isBLEDevice = false;
            isBLEReceiver = false;
            isBLEService = false;
        }
    }


    /**
     * Connects ECGCommunication's callbacks to this screen. Status changes and progress or final
     * values are sent through mHandler to reach the main thread, exceptions are only logged, and
     * sample lists go straight into dataList under its lock.
     */
    private void MeasureInit() {
        Log.d(TAG, "MeasureInit");
        if (mCommnunication == null) {
            return;
        }
        mCommnunication.setDeviceStatusListener(new ECGCommunication.DeviceStatusListener() {

            @Override
            public void OnDeviceStatusChanged(ConnectStatus s) {
                Log.d(TAG, "向主线程发送更新状态的消息 -1" + "status " + s);
                Message m = mHandler.obtainMessage(CONNECT_STATUS_MESSAGE, s);
                mHandler.sendMessage(m);
            }

            @Override
            public void OnDeviceStatusChanged(BluetoothException e) {
                Log.d(TAG, "OnDeviceStatusChanged " + e);
            }
        });

        mCommnunication.setMeasureDataListener(new ECGCommunication.MeasureDataListener() {
            @Override
            public void onProcessDataChanged(int data) {
                Log.d(TAG, "onProcessDataChanged " + data);
                Message m = mHandler.obtainMessage(MEASUREING_MESSAGE, data);
                mHandler.sendMessage(m);
            }

            @Override
            public void onResultDataChanged(int data) {
                Log.d(TAG, "onProcessDataChanged " + data);
                Message m = mHandler.obtainMessage(MEASURE_FINISH_MESSAGE, data);
                mHandler.sendMessage(m);

            }

            @Override
            public void onListResultDataChanged(ArrayList<Integer> p) {
                // Same handling as a BLE data frame: samples are kept only while startFlag is set,
                // and the first batch starts the chart feed.
                if (startFlag) {
                    synchronized (dataList) {
                        dataList.addAll(p);
                    }
                    if (first) {
                        feedMultiple();
                        first = false;
                    }
                    Log.d(TAG, "datalist size " + p);
                }
            }
        });
    }

    /**
     * On every return to the foreground, the chart feed resumes if it was stopped and the BLE
     * setting is read again. A connection is then restarted unless the user has just chosen a
     * device.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // entryNumber is -1 only after onStop, so this resumes drawing from the number of points
        // already on the chart.
        if (thread != null && entryNumber == -1) {
            entryNumber = mChart.getData().getEntryCount();
            feedMultiple();
        }
        isBleConnect();
        if (isBLEDevice) {
            if (BT_RESULT) {
                Log.d(TAG, "onResume() 蓝牙返回后  StartBluetoothConnect()");
                BT_RESULT = false;
            } else {
                // Without a fresh pick, the GATT receiver is registered, and if the LE service is
                // still bound the last known address is reconnected directly.
                registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
                Log.d(TAG, "onResume()  registerReceiver mGattUpdateReceiver ");
                isBLEReceiver = true;
                if (mBluetoothLeService != null) {
                    final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                    Log.d(TAG, "onResume()  mBluetoothLeService.connect result= " + result);
                }
            }
        } else {
            initBluetoothConnect();
        }
    }

    /**
     * Reads the saved transport choice from the setting_sp preference fengtuoxindian4, where false
     * means classic. For BLE it stores the system adapter in BluetoothLeService.mBluetoothAdapter,
     * finishes the screen when there is no adapter, starts scanning, and asks the user to turn
     * Bluetooth on when it is off.
     */
    private void isBleConnect() {
        mSPIsBle = getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
        isBLEDevice = mSPIsBle.getBoolean("fengtuoxindian4", false);
        Log.d(TAG, "Setting is Ble device : " + isBLEDevice);
        if (isBLEDevice) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothLeService.mBluetoothAdapter = bluetoothManager.getAdapter();
            }

            // Checks if Bluetooth is supported on the device.
            if (BluetoothLeService.mBluetoothAdapter == null) {
                Toast.makeText(this, "error_bluetooth_not_supported", Toast.LENGTH_SHORT)
                        .show();
                finish();
                return;
            } else {
                scanLeDevice(true);
                if (!BluetoothLeService.mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        } else {
            isBLEDevice = false;
        }
    }

    /**
     * Gets the ECGCommunication singleton and its listeners on first use, then starts a classic
     * connection unless one of two one-shot flags says to skip it. BT_RESULT skips after a device
     * was just picked, and IS_NFC_FLAG after a card was just read, since onNewIntent runs before
     * the onResume that calls this. Each flag is cleared when it is used.
     */
    private void initBluetoothConnect() {
        if (mCommnunication == null) {
            mCommnunication = ECGCommunication.getInstance(this);
            MeasureInit();
        }

        Log.d(TAG, "onResume()" + " BT_RESULT " + BT_RESULT);
        if (BT_RESULT) {
            Log.d(TAG, "onResume() 蓝牙返回后  StartBluetoothConnect()");
            BT_RESULT = false;
        } else {
            if (IS_NFC_FLAG) {
                Log.d(TAG, "onResume() IS_NFC_FLAG");
                IS_NFC_FLAG = false;
            } else {
                mCommnunication.StartBluetoothConnect();
                Log.d(TAG, "onResume() mCommnunication.StartBluetoothConnect()");
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() ");
    }

    /**
     * Pauses drawing by setting entryNumber to -1 and interrupting the feed thread, then ends the
     * measurement on both transports. For BLE the scan is stopped, and the receiver and the
     * service are released through exitMeasure.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() ");
        if (thread != null) {
            entryNumber = -1;
            thread.interrupt();
        }
        if (mCommnunication != null) {
            mCommnunication.ExitMeasure();
        }
        if (isBLEDevice) {
            scanLeDevice(false);
            exitMeasure();
        }

    }

    /**
     * Set by onNewIntent so that the next classic reconnect in initBluetoothConnect is skipped
     * once.
     */
    private boolean IS_NFC_FLAG = false;

    /**
     * A new intent is treated as an NFC card read: the tag id is turned into a 10-digit card
     * number and looked up through mHandler. IS_NFC_FLAG is set even when the tag check fails or
     * there is no NFC helper.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IS_NFC_FLAG = true;
        Log.d(TAG, "onNewIntent() ");
        if (mNFCApi != null) {
            if (mNFCApi.NFCCheckTagApi(intent)) {
                Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
                Log.d("abc", Card_id);
                Message m = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Binds the views and wires up the upload button, the chart, and the picker for reference
     * charts.
     */
    private void InitController() {
        tvDeviceAddress = (TextView) findViewById(R.id.tv_device_address);
        btSaveData = findViewById(R.id.bt_saveData);
        btSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as its state: the upload label runs the upload chain,
                // and the uploaded label resets the screen for a new measurement.
                switch (btSaveData.getText().toString()) {
                    case "上传测量结果":
                        // Only heart rates from 51 to 119 are uploaded or saved; anything else,
                        // including 0 when nothing was measured, shows a warning dialog instead.
                        if (heart_rate > 50 && heart_rate < 120) {
                            if (NetUtil.isNetworkConnected(context)) {
                                // 先判断老人卡是否过期
                                PostFormBuilder params = OkHttpUtils.post().url(HttpApi.GOV_CHECK_UPLOAD());
                                // Online, the upload goes through up to three requests. Errors,
                                // non-200 replies and unparsable replies at each step still
                                // continue to UPLOAD(); the steps only decide whether isCityPlat
                                // gets set before it runs.
                                params.params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: " + e);
                                        AppContext.showToast(e + "");
                                        UPLOAD();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.getInt("code")==200) {
                                                // 判断通过，上传数据至居民健康卡平台
                                                OkHttpUtils.post().url(HttpApi.GET_TOKEN)
                                                        .addParams("account", "YOUR_API_ACCOUNT")
                                                        .addParams("password", MathUtil.MD5("YOUR_API_PASSWORD"))
                                                        .build().execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        Log.d(TAG, e.toString());
                                                        UPLOAD();
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            // The token and user id are kept in static HttpApi
                                                            // fields and are sent as headers with the city
                                                            // platform insert.
                                                            HttpApi.userToken = jsonObject.getJSONObject("data").getString("token");
                                                            HttpApi.userID = jsonObject.getJSONObject("data").getInt("userId");

                                                            Calendar calendar = Calendar.getInstance();
                                                            int year_now = calendar.get(Calendar.YEAR);

                                                            // The city platform is used only when the
                                                            // is_citizen_card setting is on and the elder is at
                                                            // least 60. The age is the current year minus the
                                                            // four digits at index 6 to 9 of the ID card number,
                                                            // so a difference of 59 is refused with a toast and
                                                            // 60 is sent.
                                                            if (sp_setting.getBoolean("is_citizen_card", false)) {
                                                                if (ID_CARD_NUMBER.length() >= 10 && (year_now - Integer.parseInt(ID_CARD_NUMBER.substring(6, 10)) >= 60)) {
                                                                    Map<String, String> data = new HashMap<>();
                                                                    data.put("idcardno", ID_CARD_NUMBER);
                                                                    data.put("elderName", name);
                                                                    data.put("serviceType", "7");
                                                                    data.put("result", heart_rate + "次/分");
                                                                    data.put("deviceName", "心电");
                                                                    data.put("userId", HttpApi.userID + "");
                                                                    data.put("token", HttpApi.userToken);
                                                                    data.put("serviceTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                                                    data.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));
                                                                    data.put("deviceOrgName", "示例设备公司");
                                                                    Log.d(TAG, "uploadHealthDataToNjGOV: " + data);
                                                                    // 添加上传记录
                                                                    OkHttpUtils.post().url(HttpApi.INSERT_DATA)
                                                                            .addHeader("userId", data.get("userId"))
                                                                            .addHeader("token", data.get("token"))
                                                                            .addParams("idcardno", data.get("idcardno"))
                                                                            .addParams("elderName", data.get("elderName"))
                                                                            .addParams("serviceType", data.get("serviceType"))
                                                                            .addParams("result", data.get("result"))
                                                                            .addParams("serviceTimeStr", data.get("serviceTimeStr"))
                                                                            .addParams("serviceOrgName", data.get("serviceOrgName"))
                                                                            .addParams("deviceName", data.get("deviceName"))
                                                                            .addParams("deviceOrgName", data.get("deviceOrgName"))
                                                                            .build().execute(new StringCallback() {
                                                                        @Override
                                                                        public void onError(Call call, Exception e, int id) {
                                                                            Log.d(TAG, "onError: " + e.toString());
                                                                            AppContext.showToast(e.toString());
                                                                            UPLOAD();
                                                                        }

                                                                        @Override
                                                                        public void onResponse(String response, int id) {
                                                                            Log.d(TAG, "onResponse: " + response);
                                                                            AppContext.showToast(response);
                                                                            try {
                                                                                JSONObject jsonObject1 = new JSONObject(response);
                                                                                // isCityPlat becomes "1" when the insert reply's
                                                                                // success is true or when the reply is not JSON; a
                                                                                // false success leaves it unchanged.
                                                                                if (jsonObject1.getBoolean("success")) {
                                                                                    isCityPlat = "1";
                                                                                }

                                                                                UPLOAD();

                                                                            } catch (JSONException e) {
                                                                                isCityPlat = "1";
                                                                                UPLOAD();
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    Log.d(TAG, "onResponse: 年龄不正确");
                                                                    AppContext.showToast("年龄不正确，不予上传市民卡平台");
                                                                    UPLOAD();
                                                                }
                                                            } else {
                                                                UPLOAD();
                                                            }


                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            UPLOAD();
                                                        }
                                                    }
                                                });
                                            } else {
                                                UPLOAD();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            UPLOAD();
                                        }
                                    }
                                });

                            } else {
                                // Offline, a card must have been read. The samples and heart rate
                                // are saved locally with the stored location and the 10-digit form
                                // of the card number, and the button switches to its uploaded
                                // state.
                                if (!TextUtils.isEmpty(BaseActivityForHealth.Card_id)) {
                                    ecgString = "";
                                    for (int i = 0; i < dataList.size(); i++) {
                                        // Each sample is appended as unpadded hex, so the samples
                                        // 5 and 200 give "5c8".
                                        ecgString += Integer.toHexString(dataList.get(i));
                                    }
                                    AppContext.showToast("当前无网络，将保存离线数据");
                                    Log.d("abc", "当前无网络，将保存离线数据 " + ecgString);
                                    Log.d("abc", "当前无网络，将保存离线数据 " + MathUtil.cardid10(Card_id));
                                    Log.d("abc", "当前无网络，将保存离线数据 " + Card_id);

                                    OfflineHealthDataLab lab = OfflineHealthDataLab.get(BaseActivityForHealth.context);
                                    OfflineHealthData data = new OfflineHealthData();
                                    data.setTime(new Date());
                                    data.setLa(sp.getString("lat", ""));
                                    data.setLo(sp.getString("lon", ""));
                                    data.setAddress(sp.getString("address", ""));
                                    data.setHealthItem("心电数据");
                                    data.setXinlv(String.valueOf(heart_rate));
                                    data.setXindiantu(ecgString);
                                    data.setCardNumber(MathUtil.cardid10(Card_id));
                                    lab.addOfflineHealthData(data);
                                    btSaveData.setText("上传成功，重新测量");
                                    AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                    ttsSpeak("数据保存成功，您还可以查看健康报告");
                                } else {
                                    AppContext.showToast("请先刷卡");
                                    ttsSpeak("请先刷卡");
                                }
                            }
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivityForHealth.context);
                            dialog.setMessage("本次心率值不正常，不建议上传");
                            dialog.setNegativeButton("知道了", null);
                            dialog.show();
                        }
                        break;
                    // Resetting clears the samples, restarts drawing from index 0 on an empty
                    // chart, and lets the next first batch start a new feed thread.
                    case "上传成功，重新测量":
                        btSaveData.setText("上传测量结果");
                        synchronized (dataList) {
                            dataList.clear();
                        }
                        entryNumber = 0;
                        first = true;
                        mChart.setData(new LineData());
                        startFlag = true;
                        break;
                    default:
                        break;
                }
            }
        });
        tvHeartRate = (TextView) findViewById(R.id.tv_heartRate);
        mChart = (LineChart) findViewById(R.id.lc_ecg);
        mChart.setOnChartValueSelectedListener(this);
        mChart.getDescription().setText("心电波形");
        // enable scaling and dragging
        mChart.setPinchZoom(true);
        mChart.setScaleEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setTouchEnabled(true);
        // set an alternative background
        mChart.setBackgroundDrawable(new BitmapDrawable(
                ViewUtil.convertViewToBitmap(new ViewUtil.DrawView(this), 735, 735)));
        mChart.setData(new LineData());

        ivCollectionMap = findViewById(R.id.iv_collectionMap);

        // A one-element array so the dialog's click listeners can update the selected index; it
        // starts at 0, matching the preselected first item.
        final int[] collectionMapPos = new int[1];
        tvCollectionMap = findViewById(R.id.tv_collectionMap);
        // The order must match R.array.collection_map, because the same index picks both the image
        // and its label.
        final int[] collectionMaps = {R.drawable.normal_ecg, // 正常心电图
                R.drawable.typical_myocardial_ischemia, // 中度心肌缺血典型
                R.drawable.sinus_bradycardia, // 窦性心动过缓
                R.drawable.nodal_tachycardia, // 交界区性心动过速
                R.drawable.paroxysmal_supraventricular_tachycardia, // 阵发性室上性心动过速
                R.drawable.paroxysmal_ventricular_tachycardia, // 阵发性室性心动过速
                R.drawable.left_and_right_ventricular_hypertrophy, // 左右心室肥厚
                R.drawable.atrial_fibrillation, // 心房纤颤
                R.drawable.flutter, // 心房扑动
                R.drawable.premature_atrial_contraction, // 早搏
                R.drawable.two_degree1atrioventricular_block, // 二度Ⅰ型房室传导阻滞
                R.drawable.two_degree2atrioventricular_block, // 二度Ⅱ型房室传导阻滞
                R.drawable.three_degree_atrioventricular_block, // 三度房室传导阻滞
                R.drawable.acute_myocardial_infarction, // 急性心肌梗死
        };
        tvCollectionMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建AlertDialog对象
                AlertDialog.Builder bulider = new AlertDialog.Builder(ECGActivity.this);
                //将字符串数组加入单选按钮列表，0为默认选中项的索引
                bulider.setSingleChoiceItems(R.array.collection_map, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Log.d(TAG, "setsingle " + which);
                        collectionMapPos[0] = which;
                    }
                });
                bulider.setNegativeButton("CANCEL",null);
                bulider.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Log.d(TAG, "setPositiveButton " + which);
                        ivCollectionMap.setVisibility(View.VISIBLE);
                        ivCollectionMap.setImageResource(collectionMaps[collectionMapPos[0]]);
                        tvCollectionMap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        tvCollectionMap.getPaint().setAntiAlias(true);//抗锯齿
                        tvCollectionMap.setText(getResources().getStringArray(R.array.collection_map)[collectionMapPos[0]]);
                    }
                });
                //显示单选按钮对话框
                bulider.show();
            }
        });
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        // The Y range of 0 to 256 matches samples stored by recbyte as 256 minus the device byte.
        // The labels are blanked and the X axis is hidden, so only the trace shows.
        yAxis.setAxisMaximum(256f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisLineColor(Color.parseColor("#00000000"));
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        mChart.getAxisRight().setEnabled(false);
        mDeviceStatus = (TextView) findViewById(R.id.device_status);
    }

    /**
     * Final step of every online upload. It needs an elder id, asks for confirmation by dialog and
     * speech, then posts the hex samples, the heart rate, the location, isCityPlat and, when
     * known, card_id to UPLOAD_ECG. A 200 reply switches the button to its uploaded state, saves
     * the chart image to the gallery at quality 100, and sets startFlag false so no more samples
     * are kept.
     */
    private void UPLOAD() {
        if (!TextUtils.isEmpty(oldman_id)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("保存结果");
            dialog.setMessage("本次测量结果：心率 " + heart_rate + ",是否保存数据？");
            ttsSpeak("本次测量结果：心率 " + heart_rate + ",是否保存数据？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick: datalist " + dataList);
                    ecgString = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        ecgString += Integer.toHexString(dataList.get(i));
                    }
                    Map<String, String> map;
                        // card_id is added only when it is present; otherwise the parameters are
                        // the same.
                        if (!TextUtils.isEmpty(card_id)) {
                            map = MathUtil.getParams(
                                    "from=app",
                                    "is_city_plat=" + isCityPlat,
                                    "lon=" + sp.getString("lon", ""),
                                    "lat=" + sp.getString("lat", ""),
                                    "user_id=" + ac.getProperty("user.user_id"),
                                    "oldman_id=" + oldman_id,
                                    "ecg=" + ecgString,
                                    "heart_rate=" + heart_rate,
                                    "card_id=" + card_id);
                        } else {
                            map = MathUtil.getParams("from=app",
                                    "is_city_plat=" + isCityPlat,
                                    "lon=" + sp.getString("lon", ""),
                                    "lat=" + sp.getString("lat", ""),
                                    "user_id=" + ac.getProperty("user.user_id"),
                                    "oldman_id=" + oldman_id,
                                    "ecg=" + ecgString,
                                    "heart_rate=" + heart_rate);
                        }

                    PostFormBuilder params = OkHttpUtils.post().url(HttpApi.UPLOAD_ECG());
                    params.params(map).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast("上传失败，请重试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, jsonObject.toString());
                                if (jsonObject.getInt("code") == 200) {
                                    btSaveData.setText("上传成功，重新测量");
                                    AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                    ttsSpeak("数据保存成功，您还可以查看健康报告");
                                    mChart.saveToGallery("ECG" + System.currentTimeMillis(), 100);
                                    startFlag = false;
                                } else {
                                    AppContext.showToast(jsonObject.getString("msg"));
                                    ttsSpeak(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            dialog.show();
        } else {
            AppContext.showToast("请先录入老人信息");
            ttsSpeak("请先录入老人信息");
        }
    }

    /**
     * Style for the single waveform data set: small dark circles, line width 1.5, value text size
     * 0, and plotting against the left axis.
     */
    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "心电波形");
        set.setCircleRadius(1f);
        set.setCircleColor(Color.parseColor("#1a1a1a"));
        set.setCircleColorHole(Color.parseColor("#1a1a1a"));
        set.setCircleHoleRadius(0.5f);
        set.setLineWidth(1.5f);
        set.setValueTextSize(0f);
        set.setColor(Color.parseColor("#1a1a1a"));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Appends one sample at the next X position of data set 0, creating the set on first use, then
     * keeps the view 240 points wide and scrolled to the newest point. With 300 entries, for
     * example, the view starts at X 59 and shows up to X 299.
     */
    private void initChartData(int data) {
        LineData lineData = mChart.getData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                lineData.addDataSet(set);
            }
            lineData.addEntry(new Entry(set.getEntryCount(), data), 0);
            lineData.notifyDataChanged();

            mChart.notifyDataSetChanged();
            // 限制可见范围为240个点
            mChart.setVisibleXRange(240, 240);
            // 滚动到最后的位置
            mChart.moveViewToX(lineData.getEntryCount() - 241);
        }

    }

    private Thread thread;

    /**
     * Starts or restarts the thread that moves samples from dataList onto the chart. The thread
     * posts the drawing runnable to the UI thread and then sleeps 25 ms, giving about 40 points
     * per second. Its loop reads dataList.size() again on each pass, so it keeps going while new
     * samples arrive and ends once its count catches up.
     */
    private void feedMultiple() {
        // Only one feed thread should be posting at a time, so the previous one is interrupted
        // before a new one starts.
        if (thread != null)
            thread.interrupt();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (dataList) {
                        // Drawing is skipped when stopped (-1) or when every sample has been
                        // drawn. Exceptions from drawing are swallowed, so one bad point does not
                        // stop the feed.
                        if (entryNumber != -1 && entryNumber < dataList.size()) {
                            initChartData(dataList.get(entryNumber));
                            entryNumber++;
                        }
                    }

                } catch (Exception e) {

                }
            }
        };

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dataList.size(); i++) {
                    runOnUiThread(runnable);
                    try {
                        // The sleep sets the drawing pace. An interrupt during it ends the thread,
                        // and an interrupt that arrives between sleeps makes the next sleep throw
                        // at once.
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Looks up the elder for a card number; the token is the MD5 of the query string plus
     * HttpApi.MD5KEY. On a 200 reply the elder's details are stored in fields and in preferences,
     * the avatar is loaded, and UI_UPDATE refreshes the name, age and sex and speaks the name.
     * Other codes show and speak the server's message.
     */
    public void getOldmanInfor(String cardId) {
        String token = MathUtil.MD5("card=" + cardId + "&from=app&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .addParams("card", cardId)
                .addParams("from", "app")
                .addParams("user_id", ac.getProperty("user.user_id"))
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "返回老人信息" + jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        oldmanInfoByCard = new Gson().fromJson(String.valueOf(jsonObject), OldmanInfoByCard.class);
                        name = oldmanInfoByCard.getData().getName();
                        age = oldmanInfoByCard.getData().getAge();
                        sex = oldmanInfoByCard.getData().getSex();
                        oldman_id = oldmanInfoByCard.getData().getOldman_id();
                        card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                        ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                        // The thumb path from the reply is prefixed with AppContext.HOST before it
                        // is loaded and stored.
                        photoPath = AppContext.HOST + oldmanInfoByCard.getData().getThumb_path();
                        // The same details are persisted under the ordman_* and oldman-id-number
                        // keys and written with commit, which writes synchronously.
                        mSPEditor.putString("ordman_name", name);
                        mSPEditor.putString("ordman_sex", sex);
                        mSPEditor.putString("ordman_age", age);
                        mSPEditor.putString("oldman-id-number", ID_CARD_NUMBER);
                        mSPEditor.putString("ordman_id", oldman_id);
                        mSPEditor.putString("ordman_card_id", card_id);
                        mSPEditor.putString("ordman_photo_path", photoPath);
                        mSPEditor.commit();

                        if (!TextUtils.isEmpty(oldmanInfoByCard.getData().getThumb_path())) {
                            Glide.with(getBaseContext()).load(photoPath).into(ivAvatar);
                        } else {
                            AppContext.showToast(getString(R.string.noAvatar));
                            ivAvatar.setImageResource(R.drawable.umeng_socialize_default_avatar);
                        }

                        Message msg = new Message();
                        msg.what = UI_UPDATE;
                        mHandler.sendMessage(msg);
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                        ttsSpeak(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "首先判断老人卡是否过期" + e);
                }
            }
        });
    }

    /**
     * EventBus handler that runs on the main thread. One event can carry several independent
     * pieces, and each is applied when present: a QR card number to look up, a connected device
     * address to show, a BLE flag that starts a GATT connection, an elder from the citizen card
     * platform, and a city platform flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {

        Log.d(TAG, "on MessageEvent get ConnectedAddress" + event.bluetoothAddress);
        if (!TextUtils.isEmpty(event.qrresult)) {
            Card_id = event.qrresult;
            Message m = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(m);
        }
        if (!TextUtils.isEmpty(event.bluetoothAddress)) {
            tvDeviceAddress.setVisibility(View.VISIBLE);
            mConnectedAddress = event.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address, event.bluetoothAddress));
        }
        // connectBLEGatt only binds the service. The address assigned right after it is what
        // onServiceConnected connects to, since that callback runs later on this same thread.
        if (event.isBleDevice) {
            isBLEDevice = true;
            connectBLEGatt();
            mDeviceAddress = event.bluetoothAddress;
        }
        // An elder from the citizen platform replaces the shown details and the ids used for
        // upload; card_id is left as it was.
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

        if (event.isCityPlat!=null) {
            isCityPlat = event.isCityPlat;
        }
    }

    /**
     * Resets the frame parser, binds BluetoothLeService (creating it if needed), and registers the
     * GATT receiver once. If the service is already bound, it connects to mDeviceAddress directly;
     * otherwise onServiceConnected does so.
     */
    private void connectBLEGatt() {
        InitDeviceAddress();
        Log.d(TAG, "connectBLEGatt ");
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        isBLEService = true;
        if (!isBLEReceiver) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            isBLEReceiver = true;
            Log.d(TAG, "onResume()  registerReceiver mGattUpdateReceiver ");
            if (mBluetoothLeService != null) {
                final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                Log.d(TAG, "onResume()  mBluetoothLeService.connect result= " + result);
            }
        }
    }


    /**
     * Prepares a fresh 512-byte receive buffer and sets both addresses to FF FF, the unassigned
     * marker that lets recbyte latch the addresses from the device's first valid frame.
     */
    public void InitDeviceAddress() {
        recBuff = new byte[512];
        recIndex = 0;
        Aimaddress = new byte[2];// 目标地址
        Attachaddress = new byte[2];// 本虚拟设备地址 默认为FF FF
        data_len = 0;
        Aimaddress[0] = (byte) 0XFF;
        Aimaddress[1] = (byte) 0XFF;
        Attachaddress[0] = (byte) 0XFF;
        Attachaddress[1] = (byte) 0XFF;
    }

    /**
     * Clears every transport flag without releasing anything, resets the parser, and shows
     * scanning.
     */
    private void startConnect() {
        isBLEDevice = false;
        isClassicReceiver = false;
        isBLEReceiver = false;
        isBLEService = false;
        InitDeviceAddress();
        initState();
    }

    private void initState() {
        Log.d(TAG, "initState");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            }
        });

    }


    /**
     * Resets the parser position and sends the search-device command, the first step of the
     * handshake; recbyte handles the device's replies.
     */
    private void startDeviceConnect() {
        if (isBLEDevice) {
            recIndex = 0;
            Log.d(TAG, "StartBleDeviceConnect sendCommand SearchDevice");
            writeOption(ECGConnectProtocol.SearchDevice());
        } else {
            recIndex = 0;
            Log.d(TAG, "mBluetoothConnector.sendCommand SearchDevice");
            sendCommand(ECGConnectProtocol.SearchDevice());
        }
    }

    /**
     * Logs every received byte, then feeds the first listeningDataLen bytes to recbyte.
     */
    private void msgReceiver(byte[] dataInput, int listeningDataLen) {
        Log.d(TAG, "msgReceiver ,接收到蓝牙数据 ");
        for (int i = 0; i < dataInput.length; i++) {
            Log.d(TAG, "msgReceiver: " + dataInput[i]);
        }
        for (int i = 0; i < listeningDataLen; i++) {
            recbyte(dataInput[i]);
        }
    }

    /**
     * Assembles frames one byte at a time in recBuff. Byte 0 must have a high nibble of 4 or 5 and
     * byte 1 must equal LQI, or the parser restarts; bytes 2-3 and 5-6 are addresses, byte 4 is
     * the length and byte 7 is the command. A frame is complete once recIndex exceeds data_len +
     * 4, so it holds data_len + 6 bytes with the XOR checksum last; for example, a length of 3
     * completes at index 8, making 9 bytes. The return value is 0 in every case.
     */
    private int recbyte(byte b) {
        recBuff[recIndex] = b;
        switch (recIndex) {
            case 0:
                Log.d(TAG, "header " + recBuff[0]);
                // A wrong header byte resets the parser without advancing, so the next byte is
                // tried as a header.
                if (((recBuff[0] & 0xf0) != (byte) 0x50)
                        && ((recBuff[0] & 0xf0) != (byte) 0x40)) {
                    recIndex = 0;
                    return 0;
                }
                break;
            case 1:
                // 目标地址低字节固定为0x02 手机为原地址
                if (recBuff[1] != LQI) {
                    recIndex = 0;
                    Log.d(TAG, "recBuff[1] != (byte) LQI 不是目标蓝牙设备目标地址 重新连接");
                    return 0;
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                Log.d(TAG, "数据长度 " + MathUtil.charTo10(recBuff[4]));
                data_len = MathUtil.charTo10(recBuff[4]);
                break;
            default:
                if (recIndex > data_len + 4) {
                    // The checksum covers the recIndex + 1 bytes received so far; a mismatch
                    // discards the whole frame.
                    if (!CheckRecvCS(recBuff, recIndex + 1)) {
                        recIndex = 0;
                        return 0;
                    }
                    // Frames from the latched device are dispatched on byte 7. While the addresses
                    // are latched, a frame from any other address is ignored.
                    if (Aimaddress[0] == recBuff[2]
                            && Aimaddress[1] == recBuff[3]
                            && Attachaddress[0] == recBuff[5]
                            && Attachaddress[1] == recBuff[6]) {
                        switch (recBuff[7]) {
                            case (byte) 0x00:
                                Log.d(TAG, "0x00");
                                switch (recBuff[8]) {
                                    case (byte) 0x00:
                                        break;
                                    case (byte) 0x05:
                                        Log.d(TAG, "0x05");
                                        break;
                                }
                                Log.d(TAG, "蓝牙接收字节的处理 recBuff[7] (byte)0x00: updateConnectStatus MEASURE_PREPARED");
                                break;
                            case (byte) 0x0b:
                                Log.d(TAG, "0x0b");
                                break;
                            case (byte) 0xfb:
                                Log.d(TAG, "0xfb");

                                break;
                            case (byte) 0x02:
                                List<Integer> list = new ArrayList<>();
                                Log.d(TAG, "0x02 "+MathUtil.bytesToHexString(recBuff));
                                // Data frame: byte 10 is the heart rate, and bytes 11 up to
                                // data_len - 2 are samples, each stored as 256 minus its value so
                                // the wave is flipped against the chart's 0 to 256 axis. With
                                // data_len 20, this takes 8 samples, from index 11 to 18.
                                for (int i = 11; i < data_len - 1; i++) {
                                    Log.d(TAG, "recbyte: 256256256256256256256256256256");
                                    list.add(256 - MathUtil.charTo10(recBuff[i]));
                                }
                                Log.d(TAG, MathUtil.bytesToHexString(recBuff));
                                // Samples are kept only while startFlag is set, but the heart rate
                                // below is reported either way.
                                if (startFlag) {
                                    synchronized (dataList) {
                                        dataList.addAll(list);
                                    }
                                    if (first) {
                                        feedMultiple();
                                        first = false;
                                    }
                                    Log.d(TAG, "datalist size " + list);
                                }
                                Message m = mHandler.obtainMessage(MEASURE_FINISH_MESSAGE, MathUtil.charTo10(recBuff[10]));
                                mHandler.sendMessage(m);
                                Log.d(TAG, "onProcessDataChanged " + MathUtil.charTo10(recBuff[10]));
                                break;
                            case (byte) 0xfe:
                                Log.d(TAG, "关机指令，退出测量 状态重新变成正在扫描，重新开始蓝牙连接  ");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                    }
                                });
                                // Device switching off. Cancelling first means repeated frames
                                // restart the four-second wait rather than adding a second one.
                                downTimer.cancel();
                                downTimer.start();

                                break;
                            case (byte) 0xff:
                                Log.d(TAG, "0xff");
                                // Byte 8 of a response frame is its error flag; a non-zero value
                                // is handled like the device switching off.
                                if (recBuff[8] == (byte) 0x00) {
                                    Log.d(TAG, "设备响应 无错误 recBuff[8] == (byte)0x00");
                                } else {
                                    Log.d(TAG, "设备响应 有错误 recBuff[8] == (byte)0x01");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                        }
                                    });
                                    downTimer.cancel();
                                    downTimer.start();
                                }

                                break;
                            case (byte) 0xfc:
                                Log.d(TAG, "0xfc sendCommand PhoneRecvOK "
                                        + recBuff[8]);

                                // The device announcing itself is answered with PhoneRecvOK, which
                                // is sent only on BLE, and the measurement is marked ready.
                                if (isBLEDevice) {
                                    writeOption(SendBeforPacakage(ECGConnectProtocol.PhoneRecvOK()));
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                                    }
                                });

                                break;
                            default:
                                break;
                        }
                    } else if (Aimaddress[0] == (byte) 0XFF
                            && Aimaddress[1] == (byte) 0XFF
                            && Attachaddress[0] == (byte) 0XFF
                            && Attachaddress[1] == (byte) 0XFF) {
                        // First valid frame after a reset: its addresses are adopted, so later
                        // frames must carry the same bytes 2, 3, 5 and 6 to be dispatched.
                        Aimaddress[0] = recBuff[2];
                        Aimaddress[1] = recBuff[3];
                        Attachaddress[0] = recBuff[5];
                        Attachaddress[1] = recBuff[6];
                        Log.d(TAG, "mBluetoothConnector.sendCommand PhoneRecvOK");
                        if (isBLEDevice) {
                            writeOption(SendBeforPacakage(ECGConnectProtocol.PhoneRecvOK()));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                            }
                        });
                    }

                    // Every complete frame, whether handled or ignored, returns the parser to
                    // index 0 for the next header.
                    recIndex = 0;
                    return 0;
                }

                break;
        }

        recIndex++;
        // Wrapping at 512 keeps recIndex inside recBuff.
        if (recIndex >= 512) {
            recIndex = 0;
        }

        return 0;
    }

    /**
     * XORs the first size - 1 bytes and compares the result with the byte at size - 1. The bytes
     * are sign-extended to int, but the XOR of sign-extended bytes is the sign extension of their
     * byte XOR, so the comparison matches exactly when the low 8 bits agree.
     */
    private boolean CheckRecvCS(byte[] recBuff, int size) {
        boolean result = false;

        int cs_get = 0;
        int mid = 0;
        for (int i = 0; i < size - 1; i++)
            cs_get = cs_get ^ recBuff[i];
        mid = size - 1;
        if (cs_get == recBuff[mid])
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * Wraps a payload in an outgoing frame: 0x4f, LQI, the two latched target address bytes, the
     * length, the two attach address bytes, the payload, and an XOR checksum. The length byte is
     * the payload length + 2 and the frame is payload + 8 bytes long, the same data_len + 6 layout
     * recbyte expects; a 2-byte payload gives a length of 4 and a 10-byte frame.
     */
    public byte[] SendBeforPacakage(byte[] buf) {
        byte[] sendBuff = new byte[buf.length + 7 + 1];
        sendBuff[0] = (byte) 0x4f;
        sendBuff[1] = LQI;
        sendBuff[2] = Aimaddress[0];
        sendBuff[3] = Aimaddress[1];
        sendBuff[4] = (byte) (2 + buf.length);
        sendBuff[5] = Attachaddress[0];
        sendBuff[6] = Attachaddress[1];
        for (int i = 0; i < buf.length; i++) {
            sendBuff[7 + i] = buf[i];
        }

        // The checksum is the XOR of every byte before it, matching what CheckRecvCS verifies on
        // receipt.
        byte checksum = 0x00;
        for (int i = 0; i < sendBuff.length - 1; i++) {
            checksum = (byte) (checksum ^ sendBuff[i]);
        }
        sendBuff[sendBuff.length - 1] = checksum;
        Log.d(TAG, "SendBeforPacakage: " + MathUtil.byteToString(checksum));
        Log.d(TAG, "SendBeforPacakage: " + MathUtil.bytesToHexString(sendBuff));
        return sendBuff;
    }

    public void sendCommand(byte[] buffer) {

    }

    /**
     * Stops the timeout timer. On BLE it unregisters the GATT receiver and unbinds the LE service
     * only if they are registered or bound, then clears isBLEDevice; callers that must keep the
     * BLE choice save it first, as connectionFailed does.
     */
    private void exitMeasure() {
        if (downTimer != null) {
            downTimer.cancel();
        }
        stopScan();
        if (isBLEDevice) {
            Log.d(TAG, "isBLEDevice destroy mGattUpdateReceiver  unbindService ");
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
            isBLEDevice = false;
        } else {
            if (isClassicReceiver) {

            }

        }
    }

    public void stopScan() {

    }

}
