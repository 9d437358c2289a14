/*
 * Measures weight and body fat with a BLE scale and uploads them for the selected elder, with that
 * elder's history listed on the same screen. onResume points BluetoothLeService at the phone's
 * adapter, registers for its broadcasts and scans for devices advertising the Body Composition
 * service. The first hit stops the scan and either binds the service, whose connection then
 * connects, or connects through the already bound one. Discovered services turn on measurement
 * notifications, and each notified value is parsed by handleData into mWeight and mFat. A
 * disconnect starts the scan again, and onPause undoes the scan, the receiver and the binding.
 */
package com.bribetec.happiness2.home.health.bodyfat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.health.bluetoothlegatt.BluetoothLeService;
import com.bribetec.happiness2.home.health.bluetoothlegatt.GattAttributes;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂测量：连接蓝牙体脂秤（Body Composition 服务），读取体重和体脂率，上传并显示历史记录
 */
public class BodyFatActivity extends BaseActivityForHealth {
    private static final String TAG = "BodyFatActivity";

    private TextView mDeviceStatus;
    private TextView tvWeight;
    private TextView tvFat;
    private ListView lvHistory;
    private BluetoothLeService mBluetoothLeService;
    private String mDeviceAddress;
    /**
     * Whether bindService succeeded, which decides whether onPause must unbind.
     */
    private boolean isBLEService = false;
    /**
     * Last parsed measurement; zero weight means there is nothing to upload, and a successful
     * upload sets both back to zero.
     */
    private float mWeight = 0, mFat = 0;

    @Override
    protected void initIntroView() {
        context = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_body_fat);
        mDeviceStatus = (TextView) findViewById(R.id.device_status);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        ((Button) findViewById(R.id.bt_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
    }

    @Override
    protected void initData() {
        // Without a selected elder there is no header or history to show yet.
        if (!TextUtils.isEmpty(oldman_id)) {
            showElder();
        }
    }

    /** The header, and the elder's history below it. */
    @Override
    protected void showElder() {
        super.showElder();
        // History is reloaded every time the elder is shown, so switching elders refreshes the
        // list.
        getHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service's static adapter is set here because the scan below runs before the service
        // is ever bound; initialize later finds it already set.
        BluetoothLeService.mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in front.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        mDeviceStatus.setText(R.string.fat_scanning);
        // The UUID filter lets only devices advertising the Body Composition service reach
        // mLeScanCallback.
        BluetoothLeService.mBluetoothAdapter.startLeScan(new UUID[]{UUID.fromString(GattAttributes.BODY_COMPOSITION_SERVICE)}, mLeScanCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothLeService.mBluetoothAdapter.stopLeScan(mLeScanCallback);
        unregisterReceiver(mGattUpdateReceiver);
        // Unbinding lets the service's onUnbind close the GATT once no client is bound; the flag
        // and reference are reset so the next scan hit binds again.
        if (isBLEService) {
            unbindService(mServiceConnection);
            isBLEService = false;
            mBluetoothLeService = null;
        }
    }

    /** 扫描到提供 Body Composition 服务的体脂秤后连接，蓝牙服务未绑定时先绑定 */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan stops on the first hit, so only that scale is connected.
            BluetoothLeService.mBluetoothAdapter.stopLeScan(this);
            // Kept in a field because onServiceConnected connects to it after binding completes.
            mDeviceAddress = device.getAddress();
            // The status text and the binding are handled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceStatus.setText(R.string.fat_connecting);
                    // After the first bind, later hits, such as the rescan after a disconnect,
                    // connect through the bound service directly.
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.connect(mDeviceAddress);
                    } else {
                        isBLEService = bindService(new Intent(BodyFatActivity.this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
                    }
                }
            });
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // onResume has already set the adapter, so initialize only confirms it; its result is
            // not checked before connecting.
            mBluetoothLeService.initialize();
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_GATT_CONNECTED is not listened for; readiness is signalled by services discovered
        // instead.
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action) && mBluetoothLeService != null) {
                // Every discovered service is checked, and notifications are turned on for each
                // one holding the measurement characteristic; the status and spoken prompt follow
                // each such hit.
                for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices()) {
                    BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(GattAttributes.BODY_COMPOSITION_MEASUREMENT));
                    if (c != null) {
                        BluetoothLeService.setCharacteristicNotification(c, true);
                        mDeviceStatus.setText(R.string.fat_ready);
                        ttsSpeak(getString(R.string.fat_ready));
                    }
                }
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Any read or notified value is handed to handleData, which drops frames it cannot
                // parse.
                handleData(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                mDeviceStatus.setText(R.string.fat_scanning);
                // Scanning again reconnects the next time the scale advertises; the service stays
                // bound, so mLeScanCallback connects through it.
                BluetoothLeService.mBluetoothAdapter.startLeScan(new UUID[]{UUID.fromString(GattAttributes.BODY_COMPOSITION_SERVICE)}, mLeScanCallback);
            }
        }
    };

    /**
     * Body Composition Measurement：flags(2) 体脂率(2, 0.1%) 之后是 flags 标明的可选字段，
     * 依次为时间(7) 用户(1) 基础代谢、肌肉率、肌肉量、去脂体重、软瘦体重、水分、阻抗(各2)，体重(2, 0.005kg，
     * flags 第 0 位为 1 时为 0.01lb)
     */
    private void handleData(byte[] v) {
        // Flags and fat take the first four bytes; anything shorter is dropped.
        if (v == null || v.length < 4) {
            return;
        }
        // Flags are little-endian: bit 0 is the unit, bits 1 to 9 announce optional fields, and
        // bit 10 announces the weight.
        int flags = (v[0] & 0xff) | (v[1] & 0xff) << 8;
        // Offset of the next field, past the flags and the fat.
        int index = 4;
        // Sizes for flag bits 1 to 9 in order; bit b adds sizes[b - 1].
        int[] sizes = {7, 1, 2, 2, 2, 2, 2, 2, 2};
        // For flags 0x0402 only bit 1 is set among bits 1 to 9, so index becomes 4 + 7 = 11 and
        // the weight sits at bytes 11 and 12, needing a length of at least 13.
        for (int bit = 1; bit <= 9; bit++) {
            if ((flags & (1 << bit)) != 0) {
                index += sizes[bit - 1];
            }
        }
        // A frame without a weight, or too short to hold it, leaves mWeight, mFat and the shown
        // values unchanged.
        if ((flags & (1 << 10)) == 0 || v.length < index + 2) {
            return;
        }
        // Fat is in tenths of a percent: bytes F4 01 give 500, shown as 50.0.
        mFat = ((v[2] & 0xff) | (v[3] & 0xff) << 8) / 10f;
        int rawWeight = (v[index] & 0xff) | (v[index + 1] & 0xff) << 8;
        if ((flags & 1) != 0) {
            // Pound readings are in 0.01 lb; multiplying by 0.45359237 gives hundredths of a
            // kilogram, so 15432 becomes round(6999.8) = 7000, which is 70.0 kg.
            mWeight = Math.round(rawWeight * 0.45359237f) / 100f;
        } else {
            // Kilogram readings are in 0.005 kg; raw * 5 / 10 gives hundredths of a kilogram, so
            // 14000 becomes 7000, which is 70.0 kg.
            mWeight = Math.round(rawWeight * 5 / 10f) / 100f;
        }
        tvWeight.setText(mWeight + "kg");
        tvFat.setText(mFat + "%");
        ttsSpeak("体重" + mWeight + "公斤，体脂率百分之" + mFat);
    }

    private void uploadData() {
        if (TextUtils.isEmpty(oldman_id)) {
            AppContext.showToast("请先录入老人信息");
            return;
        }
        // Zero weight means no measurement since the screen opened or since the last successful
        // upload.
        if (mWeight <= 0) {
            AppContext.showToast("请先在体脂秤上测量");
            return;
        }
        // Posts the last weight and fat with the user and elder ids; the reply's msg is shown
        // whatever its code.
        OkHttpUtils.post().url(HttpApi.UPLOAD_FATSCALE())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"),
                        "oldman_id=" + oldman_id, "weight=" + mWeight, "body_fat=" + mFat))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppContext.showToast(jsonObject.getString("msg"));
                            // Only code 200 clears the measurement, so the same reading cannot be
                            // uploaded twice, and reloads the history to include it.
                            if (jsonObject.getInt("code") == 200) {
                                mWeight = 0;
                                mFat = 0;
                                getHistory();
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 老人的体脂历史记录 */
    private void getHistory() {
        OkHttpUtils.get().url(HttpApi.GET_FATSCALELIST())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "oldman_id=" + oldman_id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The rows sit under data.list in the reply.
                            JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                            List<Map<String, String>> data = new ArrayList<>();
                            // The list is walked from its last entry to its first, so rows appear
                            // in the reverse of the server's order.
                            for (int i = list.length() - 1; i >= 0; i--) {
                                JSONObject item = list.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("time", MathUtil.TimeStamp2Date(item.getString("add_time"), "yyyy-MM-dd HH:mm"));
                                map.put("value", item.getString("weight") + "kg  " + item.getString("body_fat") + "%");
                                data.add(map);
                            }
                            // A new adapter replaces the previous one on every load, reusing the
                            // temperature screen's row layout.
                            lvHistory.setAdapter(new SimpleAdapter(BodyFatActivity.this, data, R.layout.item_body_temp_history,
                                    new String[]{"time", "value"}, new int[]{R.id.tv_time, R.id.tv_value}));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readElderCard(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        onElderEvent(event);
    }

    /** 历史记录就在本页面下方 */
    @Override
    protected void gotoHistoryData() {
        // This only reloads the list, and only when an elder is selected.
        if (!TextUtils.isEmpty(oldman_id)) {
            getHistory();
        }
    }

    @Override
    protected void gotoEnterData() {
        // Values come only from the scale, so manual entry just shows a toast.
        AppContext.showToast("不可以手动输入测量值");
    }

    @Override
    protected void gotoReport() {
    }

    /**
     * Left empty because scanning starts by itself in onResume and after each disconnect.
     */
    @Override
    protected void gotoSearchBluetooth() {
    }
}
