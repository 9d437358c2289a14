package com.bribetec.happiness2.home.health.bloodsugar;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.utils.BluetoothUtils;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetoothlegatt.GattAttributes;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖测量 with the FinlTop BLE meter (峰托蓝牙血糖仪4代). The meter's name is "finltop"; its frames
 * are those of BloodsugarCommnunication, carried on the first characteristic of
 * GattAttributes.BLOOD_SUGAR_SERVICE: the phone writes SearchDevice, the meter's first frame gives
 * its addresses and the phone answers PhoneRecvOK; "获取血糖数据" sends GetLatsetData and the cmd 0x06
 * answer holds the reading in tenths of mmol/L at [9] [10]. The reading, with 餐前/餐后, is uploaded
 * to UPLOAD_BLOODSUGER, or kept offline when there is no network. BloodsugarForLowApiActivity is the
 * same screen on the classic meter.
 */
public class BloodsugarActivity extends BaseActivityForHealth {
    private static final String TAG = "BloodsugarActivity";
    private static final byte LQI = 0x06;

    RadioButton mRbBeforeMeal;
    RadioButton mRbAfterMeal;
    protected TextView mDeviceStatus;
    private TextView mTvBloodsugar;
    private Button mBeginMeasure;
    /** The last reading in mmol/L, 0 before one. */
    protected float mBloodsugar = 0;
    protected boolean mPrepared = false;
    private SharedPreferences sp;
    private BleDevice mDevice;
    private String mService, mChara;
    /** Target and attach address of the meter, from its first frame; null before. */
    private byte[] mAddress;

    @Override
    protected void initIntroView() {
        context = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bloodsugar);
        sp = getSharedPreferences("location", MODE_PRIVATE);
        ButterKnife.bind(this);
        mDeviceStatus = findViewById(R.id.device_status);
        mTvBloodsugar = findViewById(R.id.tv_bloodsugar);
        mBeginMeasure = findViewById(R.id.begin_measure);
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBloodsugar > 0) {
                    saveDataDialog();
                } else if (mPrepared) {
                    beginMeasure();
                } else {
                    AppContext.showToast("正在连接设备，请稍候");
                }
            }
        });
        if ("bed".equals(getIntent().getStringExtra("from"))) {
            fetchElderByCard(getIntent().getStringExtra("id"));
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(name)) {
            showElder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectDevice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exitDevice();
    }

    /** The meter is ready: "获取血糖数据" may be pressed. */
    protected void onPrepared() {
        mPrepared = true;
        mDeviceStatus.setText("设备已就绪，请点击获取血糖数据");
        ttsSpeak("设备已就绪");
    }

    /** A reading from the meter, in tenths of mmol/L. */
    protected void onResult(int tenths) {
        mBloodsugar = tenths / 10f;
        mTvBloodsugar.setText(String.valueOf(mBloodsugar));
        mBeginMeasure.setText("上传测量结果");
    }

    protected void connectDevice() {
        mDevice = null;
        mPrepared = false;
        mDeviceStatus.setText(R.string.device_searching);
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(10000).build());
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) mDeviceStatus.setText(R.string.open_bluetooth);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (mDevice != null || !BluetoothUtils.isOK(BluetoothUtils.exChange(bleDevice.getName()), "finltop")) return;
                mDevice = bleDevice;
                BleManager.getInstance().cancelScan();
                connect(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (mDevice == null) mDeviceStatus.setText("未找到血糖仪，请打开设备后点击搜索蓝牙");
            }
        });
    }

    protected void exitDevice() {
        BleManager.getInstance().cancelScan();
    }

    protected void beginMeasure() {
        byte[] f = new byte[12];
        f[0] = 0x4F;
        f[1] = LQI;
        f[2] = mAddress[0];
        f[3] = mAddress[1];
        f[4] = 6;
        f[5] = mAddress[2];
        f[6] = mAddress[3];
        System.arraycopy(BloodsugarConnectProtocol.GetLatsetData(), 0, f, 7, 4);
        for (int i = 0; i < 11; i++) f[11] ^= f[i];
        write(f);
    }

    private void connect(BleDevice device) {
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                mDeviceStatus.setText("正在连接设备，请稍候");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                mDeviceStatus.setText("连接失败，请点击搜索蓝牙重新连接");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                BluetoothGattService service = gatt.getService(UUID.fromString(GattAttributes.BLOOD_SUGAR_SERVICE));
                if (service == null) {
                    mDeviceStatus.setText("连接的不是血糖设备");
                    return;
                }
                mService = service.getUuid().toString();
                mChara = service.getCharacteristics().get(0).getUuid().toString();
                BleManager.getInstance().notify(bleDevice, mService, mChara, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        mAddress = null;
                        write(BloodsugarConnectProtocol.SearchDevice());
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        mDeviceStatus.setText("连接错误，请点击搜索蓝牙重新连接");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        onFrame(data);
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                mPrepared = false;
                mDeviceStatus.setText("设备已关机");
            }
        });
    }

    private void write(byte[] data) {
        BleManager.getInstance().write(mDevice, mService, mChara, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.d(TAG, "write: " + exception);
            }
        });
    }

    /** One notified frame: header 0x4_ or 0x5_, LQI, addresses, length L (L+6 bytes), cmd, data, XOR. */
    private void onFrame(byte[] f) {
        if (f.length < 9 || ((f[0] & 0xF0) != 0x40 && (f[0] & 0xF0) != 0x50) || f[1] != LQI || f.length != f[4] + 6) return;
        byte cs = 0;
        for (int i = 0; i < f.length - 1; i++) cs ^= f[i];
        if (cs != f[f.length - 1]) return;
        if (mAddress == null) {
            mAddress = new byte[]{f[2], f[3], f[5], f[6]};
            byte[] ok = {0x4F, LQI, f[2], f[3], 0x03, f[5], f[6], BloodsugarConnectProtocol.PhoneRecvOK()[0], 0};
            for (int i = 0; i < 8; i++) ok[8] ^= ok[i];
            write(ok);
            onPrepared();
            return;
        }
        if (f[2] != mAddress[0] || f[3] != mAddress[1] || f[5] != mAddress[2] || f[6] != mAddress[3]) return;
        if (f[7] == 0x06 && f.length > 11) {
            onResult(((f[9] & 0xFF) << 8) + (f[10] & 0xFF));
        } else if (f[7] == (byte) 0xFE || (f[7] == (byte) 0xFF && f[8] != 0)) {
            mPrepared = false;
            mDeviceStatus.setText("设备已关机");
        }
    }

    /** "1" before a meal, "2" after. */
    private int measureType() {
        return mRbAfterMeal.isChecked() ? 2 : 1;
    }

    private void saveDataDialog() {
        String result = "本次测量结果：" + (measureType() == 1 ? "餐前" : "餐后") + "血糖 " + mBloodsugar + "mmol/L,是否上传数据?";
        ttsSpeak(result);
        new AlertDialog.Builder(context).setTitle("测量结果").setMessage(result).setNegativeButton("不上传", null)
                .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetUtil.isNetworkConnected(context)) {
                            upload();
                        } else if (!TextUtils.isEmpty(Card_id)) {
                            AppContext.showToast("当前无网络，将保存离线数据");
                            OfflineHealthData data = new OfflineHealthData();
                            data.setTime(new Date());
                            data.setLa(sp.getString("lat", ""));
                            data.setLo(sp.getString("lon", ""));
                            data.setAddress(sp.getString("address", ""));
                            data.setHealthItem("血糖数据");
                            data.setXuetang(String.valueOf(mBloodsugar));
                            data.setXuetangshijian(String.valueOf(measureType()));
                            data.setCardNumber(MathUtil.cardid10(Card_id));
                            OfflineHealthDataLab.get(context).addOfflineHealthData(data);
                        } else {
                            AppContext.showToast("请先刷卡");
                            ttsSpeak("请先刷卡");
                        }
                    }
                }).show();
    }

    private void upload() {
        if (TextUtils.isEmpty(oldman_id)) {
            AppContext.showToast("请先录入老人信息");
            ttsSpeak("请先录入老人信息");
            return;
        }
        OkHttpUtils.post().url(HttpApi.UPLOAD_BLOODSUGER())
                .params(MathUtil.getParams("user_id=" + ac.getProperty("user.user_id"), "oldman_id=" + oldman_id,
                        "card_id=" + (card_id == null ? "" : card_id), "from=app", "lat=" + sp.getString("lat", ""),
                        "lon=" + sp.getString("lon", ""), "measurement_value=" + mBloodsugar, "measurement_type=" + measureType()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppContext.showToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getInt("code") == 200 ? "数据保存成功，您还可以查看健康报告" : jsonObject.getString("msg");
                    AppContext.showToast(msg);
                    ttsSpeak(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void gotoEnterData() {
        AppContext.showToast("不可以手动输入测量值");
    }

    @Override
    protected void gotoHistoryData() {
        if (TextUtils.isEmpty(oldman_id)) {
            AppContext.showToast("请先录入老人信息");
            return;
        }
        Intent intent = new Intent(this, BloodsugarHistoryDataActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("age", StringUtils.getText(age));
        intent.putExtra("sex", sex);
        intent.putExtra("oldman_id", oldman_id);
        startActivity(intent);
    }

    @Override
    protected void gotoReport() {
        if (mBloodsugar <= 0) {
            AppContext.showToast("当前没有健康报告生成");
            return;
        }
        Intent intent = new Intent(this, BSReportActivity.class);
        intent.putExtra("type", measureType());
        intent.putExtra("bloodsugar", mBloodsugar);
        intent.putExtra("name", name);
        intent.putExtra("age", StringUtils.getText(age));
        intent.putExtra("sex", sex);
        intent.putExtra("oldman_id", oldman_id);
        startActivity(intent);
    }

    @Override
    protected void gotoSearchBluetooth() {
        connectDevice();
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
}
