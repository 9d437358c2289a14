/*
 * Runs a BLE blood-sugar reading in two button presses. connectDevice, called from onResume or the
 * search action, scans through FinltopBleLink and onPrepared sets mPrepared; a press then sends
 * the request frame through beginMeasure, and onLinkData turns the answer into mBloodsugar via
 * onResult. The button's own text holds the state: once it reads 上传测量结果 the next press opens
 * saveDataDialog, and a successful upload or offline save sets it back to the get-data label.
 * onLinkOff and each connectDevice clear mPrepared, and the meal choice travels with the reading
 * to the upload, the offline record and the report.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetoothlegatt.FinltopBleLink;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;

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
public class BloodsugarActivity extends BaseActivityForHealth implements FinltopBleLink.Listener {
    /**
     * Same value as the command byte of the reading frame accepted at f[7]; it is passed to
     * FinltopBleLink together with 0x4F, which beginMeasure also uses when sending.
     */
    private static final byte LQI = 0x06;

    RadioButton mRbBeforeMeal;
    RadioButton mRbAfterMeal;
    protected TextView mDeviceStatus;
    private TextView mTvBloodsugar;
    private Button mBeginMeasure;
    /** The last reading in mmol/L, 0 before one. */
    protected float mBloodsugar = 0;
    /**
     * True only between onPrepared and the next onLinkOff or connectDevice; it gates the measure
     * press.
     */
    protected boolean mPrepared = false;
    private SharedPreferences sp;
    private FinltopBleLink mLink;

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
        // Unlike the oximeter, which passes true, this link gets false; it looks for "finltop",
        // and its handshake frames come from BloodsugarConnectProtocol.
        mLink = new FinltopBleLink(this, mDeviceStatus, "血糖", "finltop", false, LQI, (byte) 0x4F,
                BloodsugarConnectProtocol.SearchDevice(), BloodsugarConnectProtocol.PhoneRecvOK());
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text check comes first, so a shown reading is offered for upload even if the
                // link has since dropped; only otherwise does mPrepared decide between measuring
                // and a wait message.
                if (TextUtils.equals(mBeginMeasure.getText(), "上传测量结果")) {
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
        // Every resume clears mPrepared and rescans, so a press before onPrepared cannot send.
        connectDevice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The oximeter stops its link in onPause, but this screen stops it in onStop, so the link
        // is stopped only once the screen is fully hidden.
        exitDevice();
    }

    /** The meter is ready: "获取血糖数据" may be pressed. */
    @Override
    public void onPrepared() {
        mPrepared = true;
        mDeviceStatus.setText("设备已就绪，请点击获取血糖数据");
        ttsSpeak("设备已就绪");
    }

    /** A reading from the meter, in tenths of mmol/L. */
    protected void onResult(int tenths) {
        // Dividing by 10f keeps the decimal: 65 gives 6.5 and 260 gives 26.0.
        mBloodsugar = tenths / 10f;
        mTvBloodsugar.setText(String.valueOf(mBloodsugar));
        mBeginMeasure.setText("上传测量结果");
    }

    @Override
    public void onLinkData(byte[] f) {
        // The reading is a big-endian 16-bit value: [9]=0x01 and [10]=0x04 give 256 + 4 = 260,
        // that is 26.0 mmol/L. Masking with 0xFF keeps bytes above 0x7F positive.
        if (f[7] == 0x06 && f.length > 11) onResult(((f[9] & 0xFF) << 8) + (f[10] & 0xFF));
    }

    @Override
    public void onLinkOff() {
        mPrepared = false;
    }

    protected void connectDevice() {
        mPrepared = false;
        mLink.scan();
    }

    protected void exitDevice() {
        mLink.stop();
    }

    protected void beginMeasure() {
        // The reply to this frame comes back later through onLinkData, not from this call.
        mLink.send((byte) 0x4F, BloodsugarConnectProtocol.GetLatsetData());
    }

    /** "1" before a meal, "2" after. */
    private int measureType() {
        // Before meal is the default: unless the after-meal button is checked, including when
        // neither button is, the type is 1.
        return mRbAfterMeal.isChecked() ? 2 : 1;
    }

    private void saveDataDialog() {
        // Unlike the oximeter there is no range check; the dialog only confirms the value and the
        // meal type.
        String result = "本次测量结果：" + (measureType() == 1 ? "餐前" : "餐后") + "血糖 " + mBloodsugar + "mmol/L,是否上传数据?";
        ttsSpeak(result);
        new AlertDialog.Builder(context).setTitle("测量结果").setMessage(result).setNegativeButton("不上传", null)
                .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Online goes straight to upload(). Offline needs Card_id and saves the
                        // value with its meal type, then resets the button so the next press
                        // measures again.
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
                            mBeginMeasure.setText(R.string.sugar_get_data);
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
        // A null card_id becomes an empty string so the form never sends "null"; measurement_value
        // is the float's text, for example 6.5.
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
                    // Only code 200 sets the button back to the get-data label; on failure it
                    // keeps 上传测量结果, so the same reading can be sent again.
                    if (jsonObject.getInt("code") == 200) mBeginMeasure.setText(R.string.sugar_get_data);
                    AppContext.showToast(msg);
                    ttsSpeak(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is reported to the user as a failed save.
                    AppContext.showToast("数据保存失败");
                    ttsSpeak("数据保存失败");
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
        // A report needs a reading, and mBloodsugar stays 0 until onResult runs.
        if (mBloodsugar <= 0) {
            AppContext.showToast("当前没有健康报告生成");
            return;
        }
        Intent intent = new Intent(this, BSReportActivity.class);
        // The report receives the meal type as an int extra and the value as a float extra.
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
        // A manual search repeats connectDevice, so it also clears mPrepared.
        connectDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readElderCard(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // Only the shared elder handling runs here; this screen has no city-platform step.
        onElderEvent(event);
    }
}
