/*
 * Drives a BLE oximeter reading from scan to upload. onResume starts the FinltopBleLink scan and
 * onPause stops it; the link calls back onLinkConnected, onPrepared and onLinkData, and each
 * accepted data frame overwrites mSpo2 and mPulseRate and relabels the button. Pressing the button
 * once there is a reading opens saveDataDialog, which after a range check goes online through
 * checkCityPlat, saves an OfflineHealthData record when Card_id is set, or asks for a card. The
 * elder fields used here (oldman_id, name, Card_id, card_id, ID_CARD_NUMBER) belong to the base
 * activity; this class hands new intents to readElderCard and bus events to onElderEvent.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetoothlegatt.FinltopBleLink;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 永康蓝牙血氧仪 (BLE). The oximeter advertises a name with "yongkang" and carries the frames of
 * BloodOxygenCommunication on the first characteristic of the serial service
 * GattAttributes.BLOOD_SUGAR_SERVICE: the phone writes SearchDevice, the device's first frame gives
 * its addresses and the phone answers PhoneRecvOK, then each cmd 0x01 frame holds SpO2 at [9] and
 * the pulse at [10]. The reading is uploaded (first to the city platform for an elder of 60 or
 * over when GOV_CHECK_UPLOAD says so), or kept offline when there is no network.
 */
public class BloodOxygenBleActivity extends BaseActivityForHealth implements FinltopBleLink.Listener {
    /**
     * Handed to FinltopBleLink as the name of the device to look for.
     */
    static final String DEVICE_NAME = "yongkang";
    /**
     * Same value as the command byte that onLinkData accepts at f[7]; it is passed to
     * FinltopBleLink together with 0x5F.
     */
    private static final byte LQI = 0x01;

    TextView mTvSpo2;
    TextView mTvPulseRate;
    private TextView mDeviceStatus, tvDeviceAddress;
    private Button mBeginMeasure;
    /**
     * Last SpO2 and pulse from the device, both 0 until a cmd 0x01 frame arrives; mSpo2 > 0 is
     * what lets the button open the upload dialog.
     */
    private int mSpo2 = 0, mPulseRate = 0;
    private SharedPreferences sp;
    private FinltopBleLink mLink;
    /**
     * Sent as is_city_plat by upload; it stays empty unless a MessageEvent carrying isCityPlat
     * arrives, and that event also starts an upload.
     */
    String isCityPlat = "";

    @Override
    protected void initIntroView() {
        context = BloodOxygenBleActivity.this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blood_oxygen);
        // Location store read for lat, lon and address when uploading or saving offline; a missing
        // key gives an empty string.
        sp = getSharedPreferences("location", MODE_PRIVATE);
        ButterKnife.bind(this);
        mDeviceStatus = findViewById(R.id.device_status);
        tvDeviceAddress = findViewById(R.id.tv_device_address);
        mBeginMeasure = findViewById(R.id.begin_measure);
        // One link per activity, reused by every scan() from onResume and gotoSearchBluetooth;
        // this activity is its Listener and mDeviceStatus is handed to it.
        mLink = new FinltopBleLink(this, mDeviceStatus, "血氧", DEVICE_NAME, true, LQI, (byte) 0x5F,
                BloodOxygenConnectProtocol.SearchDevice(), BloodOxygenConnectProtocol.PhoneRecvOK());
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive mSpo2 means at least one reading frame arrived; before that a press
                // only shows a wait message.
                if (mSpo2 > 0) {
                    saveDataDialog();
                } else {
                    AppContext.showToast("正在连接设备，请稍候");
                }
            }
        });
        // When started from a bed, the "id" extra goes to fetchElderByCard instead of waiting for
        // a card read.
        if ("bed".equals(getIntent().getStringExtra("from"))) {
            fetchElderByCard(getIntent().getStringExtra("id"));
        }
    }

    @Override
    protected void initData() {
        // The elder is shown only when both oldman_id and name are already set.
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(name)) {
            showElder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with mLink.stop() in onPause, so scanning restarts on every resume.
        mLink.scan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLink.stop();
    }

    @Override
    public void onLinkConnected(String mac) {
        tvDeviceAddress.setVisibility(View.VISIBLE);
        tvDeviceAddress.setText(getString(R.string.connected_device_address, mac));
    }

    @Override
    public void onPrepared() {
        mDeviceStatus.setText("设备连接成功，正在测量");
        ttsSpeak("设备连接成功，正在测量");
    }

    @Override
    public void onLinkData(byte[] f) {
        // Only frames with command byte 0x01 and more than 11 bytes are read. Masking with 0xFF
        // makes a byte such as 0xC8 read as 200 rather than -56, and each such frame replaces the
        // previous reading.
        if (f[7] == 0x01 && f.length > 11) {
            mSpo2 = f[9] & 0xFF;
            mPulseRate = f[10] & 0xFF;
            mTvSpo2.setText(mSpo2 + "%  ±1");
            mTvPulseRate.setText(mPulseRate + "/Min");
            mBeginMeasure.setText("上传测量结果");
        }
    }

    private void saveDataDialog() {
        // Accepts 90 to 100 inclusive: 97 passes, while 89 or 101 is rejected and is neither shown
        // in a dialog nor uploaded.
        if (mSpo2 > 100 || mSpo2 < 90) {
            ttsSpeak("血氧异常，请重新测量");
            AppContext.showToast("血氧异常，请重新测量");
            return;
        }
        String result = "本次测量结果：" + " 血氧浓度 " + mSpo2 + "%, 脉率 " + mPulseRate + "/Min,是否上传数据?";
        ttsSpeak(result);
        new AlertDialog.Builder(context).setTitle("测量结果").setMessage(result).setNegativeButton("不上传", null)
                .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Three outcomes: online goes through checkCityPlat, offline with Card_id
                        // saves a record for later, and offline without a card only prompts for
                        // one. The offline record carries SpO2 but not the pulse.
                        if (NetUtil.isNetworkConnected(context)) {
                            checkCityPlat();
                        } else if (!TextUtils.isEmpty(Card_id)) {
                            AppContext.showToast("当前无网络，将保存离线数据");
                            OfflineHealthData data = new OfflineHealthData();
                            data.setTime(new Date());
                            data.setLa(sp.getString("lat", ""));
                            data.setLo(sp.getString("lon", ""));
                            data.setAddress(sp.getString("address", ""));
                            data.setHealthItem("血氧数据");
                            data.setXueyang(String.valueOf(mSpo2));
                            // The record is keyed by the card number as reformatted by
                            // MathUtil.cardid10.
                            data.setCardNumber(MathUtil.cardid10(Card_id));
                            OfflineHealthDataLab.get(context).addOfflineHealthData(data);
                        } else {
                            AppContext.showToast("请先刷卡");
                            ttsSpeak("请先刷卡");
                        }
                    }
                }).show();
    }

    /** Sends the reading to the city platform first when the service syncs and the elder is 60 or over. */
    private void checkCityPlat() {
        // A request error or an unparsable reply falls back to the normal upload().
        OkHttpUtils.post().url(HttpApi.GOV_CHECK_UPLOAD())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                upload();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The age test reads characters 6 to 9 of ID_CARD_NUMBER as the birth year, as
                    // in a resident ID number. The city branch runs only if the check returned
                    // code 200 and the current year minus that year is 60 or more. The length test
                    // guards the substring, so a shorter number goes to upload().
                    if (new JSONObject(response).getInt("code") == 200 && ID_CARD_NUMBER.length() >= 10
                            && Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(ID_CARD_NUMBER.substring(6, 10)) >= 60) {
                        Map<String, String> map = new HashMap<>();
                        map.put("idcardno", ID_CARD_NUMBER);
                        map.put("elderName", name);
                        map.put("serviceType", "2");
                        map.put("result", mSpo2 + "%");
                        map.put("deviceName", "血氧");
                        // This branch does not call upload() itself; upload() is reached from
                        // onMainThread when a MessageEvent with isCityPlat arrives.
                        HttpApi.uploadHealthDataToNjGOV(map);
                    } else {
                        upload();
                    }
                } catch (JSONException e) {
                    upload();
                }
            }
        });
    }

    private void upload() {
        // Without oldman_id there is no elder to attach the reading to, so nothing is sent.
        if (TextUtils.isEmpty(oldman_id)) {
            AppContext.showToast("请先录入老人信息");
            ttsSpeak("请先录入老人信息");
            return;
        }
        // A null card_id becomes an empty string, because concatenation would otherwise send the
        // text "null".
        Map<String, String> map = MathUtil.getParams("user_id=" + ac.getProperty("user.user_id"), "oldman_id=" + oldman_id,
                "from=app", "is_city_plat=" + isCityPlat, "lat=" + sp.getString("lat", ""), "lon=" + sp.getString("lon", ""),
                "blood_oxygen=" + mSpo2, "card_id=" + (card_id == null ? "" : card_id));
        OkHttpUtils.post().url(HttpApi.UPLOAD_BLOODOXYGEN()).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppContext.showToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 200 shows a fixed success text and any other code shows the server's
                    // msg; a reply without code or msg only prints the stack trace.
                    String msg = jsonObject.getInt("code") == 200 ? "数据保存成功" : jsonObject.getString("msg");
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
        // Readings come from the device only.
        AppContext.showToast("不可以手动输入测量值");
    }

    @Override
    protected void gotoHistoryData() {
        // History is per elder, so it needs oldman_id; age goes through StringUtils.getText before
        // it is passed on.
        if (TextUtils.isEmpty(oldman_id)) {
            AppContext.showToast("请先录入老人信息");
            return;
        }
        Intent intent = new Intent(this, BloodOxyHistoryActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("age", StringUtils.getText(age));
        intent.putExtra("sex", sex);
        intent.putExtra("oldman_id", oldman_id);
        startActivity(intent);
    }

    @Override
    protected void gotoReport() {
        AppContext.showToast("当前没有健康报告生成");
    }

    @Override
    protected void gotoSearchBluetooth() {
        // A manual rescan uses the same mLink as onResume.
        mLink.scan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that reach the already running activity go to readElderCard.
        readElderCard(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        onElderEvent(event);
        // Besides the elder handling shared with the sugar screen, an event with isCityPlat set
        // stores that flag and sends the reading to UPLOAD_BLOODOXYGEN with it.
        if (event.isCityPlat != null) {
            isCityPlat = event.isCityPlat;
            upload();
        }
    }
}
