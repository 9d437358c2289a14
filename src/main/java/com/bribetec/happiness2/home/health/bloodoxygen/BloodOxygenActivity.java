/*
 * Drives a blood-oxygen measurement screen: it connects to a Bluetooth oximeter through
 * BloodOxygenCommunication, shows the finished SpO2 and pulse reading, and uploads it for the
 * elder currently identified by card, QR code or citizen lookup. Device callbacks become Handler
 * messages, so all view updates run on the main thread, and the same Handler also drives the elder
 * lookup and the header refresh. onResume creates the communication singleton, registers its
 * listeners and starts a connection unless the activity is returning from the device picker or an
 * NFC intent, whose one-shot flags it consumes; onStop ends the measurement. The main button
 * changes meaning with its label. An accepted reading goes through an optional city-platform chain
 * before UPLOAD posts it to the main server, or it is stored offline when there is no network.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.bribetec.happiness2.home.health.bluetooth.SearchBluetoothActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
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
 * 血氧测量
 */
public class BloodOxygenActivity extends BaseActivityForHealth {

    /**
     * Status line that shows the result heading after a measurement, or the text carried by an
     * ERROR message.
     */
    private TextView tvToast;

    public static final String TAG = "BloodOxygenActivity";

    /**
     * Message codes for mHandler. They share one switch with GET_OLDMAN_INFOR and UI_UPDATE, so
     * every value there must be distinct or the switch will not compile.
     */
    public static final int CONNECT_STATUS_MESSAGE = -1;
    public static final int MEASUREING_MESSAGE = -2;
    public static final int MEASURE_FINISH_MESSAGE = -3;
    public static final int NFC_ACK_MESSAGE = -4;
    private static final int ERROR = -5;

    /**
     * Last accepted reading. Zero means no result yet, which gotoReport and the check at the end
     * of initView rely on. It is set by a finished measurement or by manual entry and read by
     * every upload path.
     */
    private int mSpot2 = 0;
    private int mPulseRate = 0;
    /**
     * Opened in initView on the "location" preferences. Its lat, lon and address entries go into
     * uploads and offline records, and are empty strings when absent.
     */
    SharedPreferences sp;

    @BindView(R.id.tv_spo2)
    TextView mTvSpo2;
    @BindView(R.id.tv_pulseRate)
    TextView mTvPulseRate;

    private TextView mMeasureParameters;
    private TextView mDeviceStatus = null;
    private Button mBeginMeasure = null;
    /**
     * Obtained once in onResume through getInstance and kept for the activity's life. It is null
     * until the first onResume, which is why the click handler and onStop check it.
     */
    private BloodOxygenCommunication mCommunication = null;
    private BluetoothConnector mBluetoothConnector = null;
    /**
     * True after a device was picked or became ready. The next onResume clears it instead of
     * starting another connection, so the picked device is not replaced by a fresh search.
     */
    private boolean BT_RESULT = false;
    /**
     * Set by onNewIntent so that the onResume following a card tap skips the automatic reconnect
     * once.
     */
    private boolean IS_NFC_FLAG = false;

    private TextView tvDeviceAddress;
    /**
     * Address taken from the latest EventBus event; it is cleared again when scanning restarts.
     */
    private String mConnectedAddress = null;

    @Override
    protected void initIntroView() {
        // context is the field that the dialogs and network checks below use, so it must point at
        // this activity before any of them run.
        context = BloodOxygenActivity.this;
    }

    @Override
    protected void initData() {
        // The header is filled only when the elder id, card id and name held by the base class are
        // all present; otherwise it stays blank until a lookup fills it.
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(card_id) && !TextUtils.isEmpty(name)) {
            tvName.setText(name);
            tvAge.setText(StringUtils.getText(age));
            tvSex.setText(sex);
            // An empty photo path shows a no-avatar toast instead of starting a Glide load.
            if (photo_path.length() > 0) {
                Glide.with(this).load(photo_path).into(ivAvatar);
            } else {
                AppContext.showToast(getString(R.string.noAvatar));
            }
        }

    }

    @Override
    protected void gotoHistoryData() {
        // History is keyed by the elder id; without one the user is asked to enter elder
        // information first and no screen opens.
        if (oldman_id != null && oldman_id.length() > 0) {
            Log.d(TAG, "" + oldman_id);
            Intent intent = new Intent(this, BloodOxyHistoryActivity.class);

            intent.putExtra("name", name);
            // age goes through StringUtils.getText inside a try, so a failure only drops the age
            // extra and the history screen still opens.
            try {
                intent.putExtra("age", StringUtils.getText(age));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("sex", sex);

            intent.putExtra("oldman_id", oldman_id);
            startActivity(intent);
        } else {
            AppContext.showToast("请先录入老人信息");
        }

    }

    @Override
    protected void gotoSearchBluetooth() {
        Intent intent = new Intent(BloodOxygenActivity.this, SearchBluetoothActivity.class);
        // The picker gets a device-name filter and answers with SEARCH_BT_RESULT, which
        // onActivityResult handles under the same BT_REQUEST code.
        intent.putExtra("device_name", "finltop");
        startActivityForResult(intent, BT_REQUEST);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_blood_oxygen);// 血氧仪

        sp = getSharedPreferences("location", MODE_PRIVATE);

        // Binding must follow setContentView, because it looks up mTvSpo2 and mTvPulseRate in the
        // inflated layout.
        ButterKnife.bind(this);
        tvToast = findViewById(R.id.tv_toast);

        mDeviceStatus = findViewById(R.id.device_status);
        tvDeviceAddress = findViewById(R.id.tv_device_address);//显示蓝牙连接地址

        mBeginMeasure = findViewById(R.id.begin_measure);

        // The button's label is its state. The connecting label only shows a wait notice, the
        // upload label (set after a result or manual entry) opens the upload dialog, and any other
        // label stops the current measurement. Clicks do nothing before onResume has created
        // mCommunication.
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommunication != null) {

                    if (TextUtils.equals(mBeginMeasure.getText(), "获取血氧数据")) {
                        AppContext.showToast("正在连接设备，请稍候");
                        Log.d(TAG, "获取血氧数据");
                    } else if (TextUtils.equals(mBeginMeasure.getText(), "上传测量结果")) {
                        saveDataDialog(mSpot2, mPulseRate);
                    } else {
                        mCommunication.stopMeasure();
                        AppContext.showToast("本次测量已结束");
                    }
                }
            }
        });

        // When the screen is opened from the bed screen, the elder is looked up at once, with the
        // "id" extra used as the card number.
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("bed")) {
                getOldmanInfor(getIntent().getStringExtra("id"));
            }
        }
        Log.d(TAG, "initView: saveDataDialog");
        // The upload prompt appears here only if a reading already exists when the view is built.
        if (mSpot2 > 0) {
            saveDataDialog(mSpot2, mPulseRate);
        }

    }

    @Override
    protected void gotoEnterData() {

        // Manual entry is allowed only when the app's host equals HOST_JINGZHOU; on any other host
        // a toast refuses it.
        if (AppContext.HOST.equals(AppContext.HOST_JINGZHOU)) {
            LinearLayout input_data = (LinearLayout) this.getLayoutInflater().inflate(R.layout.input_data, null);
            final EditText etData = (EditText) input_data.findViewById(R.id.et_data);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("手动输入数据");
            builder.setView(input_data);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String data = etData.getText().toString();
                    // A non-empty entry is parsed as the SpO2 value and switches the button to its
                    // upload label, so the next click goes to saveDataDialog just as after a
                    // device reading. The pulse rate keeps its previous value.
                    if (!TextUtils.isEmpty(data)) {
                        mTvSpo2.setText(data);
                        mSpot2 = Integer.parseInt(data);
                        mBeginMeasure.setEnabled(true);
                        mBeginMeasure.setText("上传测量结果");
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

    @Override
    protected void gotoReport() {
        // This only reports that no report exists; when a reading is present, nothing happens
        // here.
        if (mSpot2 <= 0) {
            AppContext.showToast("当前没有健康报告生成");
        }
    }

    private void saveDataDialog(final int spot2, final int pulseRate) {
        // Only readings from 90 to 100 inclusive can be uploaded. For example, 89 or 101 gets the
        // "abnormal, measure again" prompt and no dialog. An accepted result is both spoken and
        // shown, and the "do not upload" button simply closes the dialog.
        if (spot2 <= 100 && spot2 >= 90) {
            ttsSpeak("本次测量结果：" + " 血氧浓度 " + spot2 + "%, 脉率 " + pulseRate + "/Min,是否上传数据?");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("测量结果");
            builder.setMessage("本次测量结果：" + " 血氧浓度 " + spot2 + "%, 脉率 " + pulseRate + "/Min,是否上传数据?");
            builder.setNegativeButton("不上传", null);
            builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Online path: a check request decides whether the city-platform upload is
                    // tried first. Each success and error branch of the chain below ends in one
                    // UPLOAD call, so the main server receives the reading with is_city_plat
                    // either set or empty.
                    if (NetUtil.isNetworkConnected(context)) {
                        OkHttpUtils
                                .post()
                                .url(HttpApi.GOV_CHECK_UPLOAD())
                                .params(MathUtil.getParams(
                                        "from=app",
                                        "user_id=" + ac.getProperty("user.user_id")

                                ))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: " + e);
                                        AppContext.showToast(e + "");
                                        // A failed check still uploads to the main server, just
                                        // without the city-platform flag.
                                        UPLOAD();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.d(TAG, "onResponse: " + jsonObject);
                                            // Code 200 opens the city-platform attempt. Any other
                                            // code, or a body that does not parse, goes straight
                                            // to UPLOAD.
                                            if (jsonObject.getInt("code") == 200) {

                                                Calendar calendar = Calendar.getInstance();
                                                int year = calendar.get(Calendar.YEAR);
                                                int age2 = 0;
                                                try {
                                                    // Treats characters 6 to 9 of the identity number as
                                                    // the birth year, as in 18-digit resident ID
                                                    // numbers; a birth year 65 years before the current
                                                    // year gives age2 = 65. A null, short or non-numeric
                                                    // number throws, age2 stays 0 and the age test below
                                                    // fails.
                                                    age2 = year - Integer.parseInt(ID_CARD_NUMBER.substring(6, 10));
                                                } catch (RuntimeException e) {
                                                    Log.d(TAG, "onResponse: " + e);
                                                }

                                                // Only elders aged 60 or more go to the city
                                                // platform. A token is requested first, and the
                                                // record is then inserted using that token.
                                                if (age2 >= 60) {
                                                    OkHttpUtils
                                                            .post()
                                                            .url(HttpApi.GET_TOKEN)
                                                            .addParams("account", "ACCOUNT_PLACEHOLDER")
                                                            .addParams("password", MathUtil.MD5("PASSWORD_PLACEHOLDER"))
                                                            .build()
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                    Log.d(TAG, e.toString());
                                                                    UPLOAD();
                                                                }

                                                                // 返回的 data 中包含 userId 和 token
                                                                @Override
                                                                public void onResponse(String response, int id) {
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(response);
                                                                        // The token and user id are kept in HttpApi's static
                                                                        // fields, so later requests anywhere in the app see
                                                                        // the newest pair.
                                                                        HttpApi.userToken = jsonObject.getJSONObject("data").getString("token");
                                                                        HttpApi.userID = jsonObject.getJSONObject("data").getInt("userId");
                                                                        // 上传健康档案
                                                                        Map<String, String> map1 = new HashMap<>();
                                                                        // The city record takes SpO2 from the mSpot2 field
                                                                        // with a percent sign (96 becomes "96%"), adds a
                                                                        // fixed service type and device name, and stamps the
                                                                        // local time formatted to the second.
                                                                        map1.put("idcardno", ID_CARD_NUMBER);
                                                                        map1.put("elderName", name);
                                                                        map1.put("serviceType", "2");
                                                                        map1.put("result", mSpot2 + "%");
                                                                        map1.put("deviceName", "血氧");
                                                                        map1.put("userId", HttpApi.userID + "");
                                                                        map1.put("token", HttpApi.userToken);
                                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                        Date date = new Date();
                                                                        map1.put("serviceTimeStr", simpleDateFormat.format(date));
                                                                        map1.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));
                                                                        map1.put("deviceOrgName", "爱普雷德");

                                                                        // 日志中不输出 token
                                                                        Map<String, String> logMap = new HashMap<>(map1);
                                                                        logMap.remove("token");
                                                                        Log.d(TAG, "uploadHealthDataToNjGOV: " + logMap);
                                                                        // userId and token travel as request headers; the
                                                                        // record fields go as form parameters.
                                                                        OkHttpUtils
                                                                                .post()
                                                                                .url(HttpApi.INSERT_DATA)
                                                                                .addHeader("userId", map1.get("userId"))
                                                                                .addHeader("token", map1.get("token"))
                                                                                .addParams("idcardno", map1.get("idcardno"))
                                                                                .addParams("elderName", map1.get("elderName"))
                                                                                .addParams("serviceType", map1.get("serviceType"))
                                                                                .addParams("result", map1.get("result"))
                                                                                .addParams("serviceTimeStr", map1.get("serviceTimeStr"))
                                                                                .addParams("serviceOrgName", map1.get("serviceOrgName"))
                                                                                .addParams("deviceName", map1.get("deviceName"))
                                                                                .addParams("deviceOrgName", map1.get("deviceOrgName"))
                                                                                .build()
                                                                                .execute(new StringCallback() {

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
                                                                                            // A success flag of true marks the reading with
                                                                                            // is_city_plat "1". False leaves the current value,
                                                                                            // and a parse error clears it; either way the main
                                                                                            // upload follows.
                                                                                            if (jsonObject1.getBoolean("success")) {
                                                                                                isCityPlat = "1";
                                                                                            }
                                                                                          UPLOAD();


                                                                                        } catch (JSONException e) {
                                                                                            //Json解析错误
                                                                                            isCityPlat = "";
                                                                                            UPLOAD();
                                                                                        }


                                                                                    }
                                                                                });


                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        UPLOAD();
                                                                    }

                                                                }
                                                            });
                                                } else {
                                                    //年龄不符合条件
                                                    Log.d(TAG, "onResponse: 年龄不正确");
                                                    // Elders under 60, or whose age could not be read,
                                                    // skip the city platform with a notice and are then
                                                    // uploaded normally.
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
                        // Offline path: for an identified elder, the reading is saved locally with
                        // the current time, the stored location and the card number. Without an
                        // elder id, the user is told and asked by voice to swipe a card first.
                        if (!TextUtils.isEmpty(oldman_id)) {
                            AppContext.showToast("当前无网络，将保存离线数据");
                            OfflineHealthData data = new OfflineHealthData();
                            data.setTime(new Date());
                            data.setLa(sp.getString("lat", ""));
                            data.setLo(sp.getString("lon", ""));
                            data.setAddress(sp.getString("address", ""));

                            data.setHealthItem("血氧数据");

                            data.setXueyang(String.valueOf(mSpot2));
                            // The locally held card number is converted by MathUtil.cardid10
                            // before it is stored with the record.
                            data.setCardNumber(MathUtil.cardid10(Card_id));
                            OfflineHealthDataLab.get(context).addOfflineHealthData(data);


                        } else {
                            AppContext.showToast("请先刷卡");
                            ttsSpeak("请先刷卡");
                        }
                    }
                }
            });
            builder.show();
        } else {
            ttsSpeak("血氧异常，请重新测量");
            AppContext.showToast("血氧异常，请重新测量");
        }
    }

    /**
     * Posts the reading to the main server and needs oldman_id; without it the user is asked for
     * elder information. card_id is added only when known, and isCityPlat is copied into the
     * parameters and then reset, so a later upload reports the city platform only if it is marked
     * again.
     */
    private void UPLOAD() {
        if (!TextUtils.isEmpty(oldman_id)) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(card_id)) {
                map = MathUtil.getParams(
                        "user_id=" + ac.getProperty("user.user_id"),
                        "oldman_id=" + oldman_id,
                        "from=app",
                        "is_city_plat=" + isCityPlat,
                        "lat=" + sp.getString("lat", ""),
                        "lon=" + sp.getString("lon", ""),
                        "blood_oxygen=" + String.valueOf(mSpot2),
                        "card_id=" + card_id
                );
            } else {
                map = MathUtil.getParams(
                        "user_id=" + ac.getProperty("user.user_id"),
                        "oldman_id=" + oldman_id,
                        "from=app",
                        "is_city_plat=" + isCityPlat,
                        "lat=" + sp.getString("lat", ""),
                        "lon=" + sp.getString("lon", ""),
                        "blood_oxygen=" + String.valueOf(mSpot2)
                );
            }
            isCityPlat = "";
            OkHttpUtils
                    .post()
                    .url(HttpApi.UPLOAD_BLOODOXYGEN())
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast("数据上传失败，请重新上传");
                            ttsSpeak("数据上传失败，请重新上传");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Code 200 gives the success message, and any other code shows and
                                // speaks the server's msg. A network failure asks the user to
                                // upload again, which the button still allows because its label is
                                // unchanged.
                                if (jsonObject.getInt("code") == 200) {
                                    AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                    ttsSpeak("数据保存成功，您还可以查看健康报告");
                                } else {
                                    AppContext.showToast(jsonObject.getString("msg"));
                                    ttsSpeak(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            AppContext.showToast("请先录入老人信息");
            ttsSpeak("请先录入老人信息");
        }

    }

    /**
     * Maps a device status to the status text, speech and flags. STATUS_CONNECTED is where the
     * activity tells the device to begin its session. STATUS_MEASURE_PREPARED sets BT_RESULT, and
     * STATUS_SCANNING clears it together with the shown address. Statuses not listed leave the
     * screen unchanged.
     */
    private void updateConnectStatus(ConnectStatus status) {
        switch (status) {
            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描设备，请稍候");
                BT_RESULT = false;
                Log.d(TAG, "正在扫描设备，请稍候");
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = null;

                break;
            case STATUS_CONNECTED:
                mCommunication.startDeviceConnect();
                Log.d(TAG, " 蓝牙已连接，startDeviceConnect");
                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("设备连接成功，正在测量");
                ttsSpeak("设备连接成功，正在测量");
                BT_RESULT = true;
                Log.d(TAG, "设备已准备好，可以开始测量");
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, " 正在配对");
                break;
            case STATUS_PAIRED:

                Log.d(TAG, " 配对成功 " + "STATUS_PAIRED");
                break;
            case STATUS_DEVICE_OFF:
                mDeviceStatus.setText("设备已关机");
                ttsSpeak("设备已关机，您可以打开设备重新进行测量");
                break;
            case STATUS_CONNECT_FAILED:
                mDeviceStatus.setText("连接失败，重新建立连接");
                Log.d(TAG, " 连接失败，正在重新建立连接");
                break;
            case STATUS_CONNECT_ERROR:
                mDeviceStatus.setText("连接错误，重新建立连接");
                // A connection error is reported as a wrong device type, and the user may switch
                // Bluetooth devices while reconnection goes on.
                ttsSpeak("连接的不是血氧设备，重新连接中");
                AppContext.showToast("连接的不是血糖设备，请确保血氧设备已打开，您也可以主动切换蓝牙");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result carrying SEARCH_BT_RESULT connects the chosen device. BT_RESULT is
        // set because Android calls onActivityResult before onResume, so the following onResume
        // sees the flag and does not start its own connection.
        if (requestCode == BT_REQUEST && resultCode == SearchBluetoothActivity.SEARCH_BT_RESULT) {
            BluetoothDevice result = data.getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
            Log.d(TAG, "onActivity Result ,get Bluetooth Device : " + result.getAddress());

            mDeviceStatus.setText("蓝牙已连接");
            mCommunication.StartBluetoothConnect(result);
            BT_RESULT = true;
        }
    }

    /**
     * Created with the activity on the main thread, so its default constructor binds it to the
     * main looper. Device listeners and network callbacks post here, and their view updates
     * therefore happen on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_STATUS_MESSAGE:

                    ConnectStatus status = (ConnectStatus) msg.obj;
                    updateConnectStatus(status);

                    break;
                // Intermediate values are only logged; the display changes only when a finished
                // result arrives.
                case MEASUREING_MESSAGE:
                    Log.d(TAG, "  mTvSpo2" + msg.arg1 + "mTvPulseRate " + msg.arg2);
                    break;
                case MEASURE_FINISH_MESSAGE:
                    int Spot2 = msg.getData().getInt("Spot2");
                    int pulseRate = msg.getData().getInt("pulseRate");
                    // A result counts if either value is positive, so 0 and 0 is ignored and the
                    // previous reading stays. An accepted result is stored, shown, and turns the
                    // button into its upload label.
                    if (Spot2 > 0 || pulseRate > 0) {

                        mSpot2 = msg.getData().getInt("Spot2");
                        mPulseRate = msg.getData().getInt("pulseRate");

                        mTvSpo2.setText(mSpot2 + "%  ±1");
                        mTvPulseRate.setText(mPulseRate + "/Min");


                        Log.d(TAG, " 本次测量结果 mTvSpo2 " + mSpot2 + " mTvPulseRate " + mPulseRate);
                        tvToast.setText("本次测量结果");

                        mBeginMeasure.setText("上传测量结果");


                    }

                    break;

                // The lookup reads the Card_id field, which each sender sets before posting,
                // rather than msg.obj. Without a network, the raw card number is shown in place of
                // the name.
                case GET_OLDMAN_INFOR:
                    if (NetUtil.isNetworkConnected(context)) {
                        getOldmanInfor(Card_id);
                    } else {
                        tvName.setText(Card_id);
                    }
                    break;
                // Posted after a successful lookup, to refresh the header text and speak the
                // elder's name.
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
                // The error text is read from the "error" key of the message bundle, then logged,
                // shown in tvToast and spoken.
                case ERROR:
                    Log.d(TAG, msg.getData().getString("error"));
                    tvToast.setText(msg.getData().getString("error"));
                    ttsSpeak(msg.getData().getString("error"));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Wires the communication's two listeners to mHandler. Each device event becomes a message, so
     * none of the listener methods touch views. It is called once, right after the instance is
     * obtained in onResume, and returns early if that instance is missing.
     */
    private void MeasureInit() {
        if (mCommunication == null) return;
        mCommunication.setDeviceStatusListener(new BloodOxygenCommunication.DeviceStatusListener() {
            @Override
            public void OnDeviceStatusChanged(ConnectStatus status) {
                Log.d(TAG, "向主线程发送更新状态的消息 -1" + "status " + status);
                // The status travels in msg.obj and is cast back to ConnectStatus in the handler.
                Message msg = mHandler.obtainMessage(CONNECT_STATUS_MESSAGE, status);
                mHandler.sendMessage(msg);

            }

            @Override
            public void OnDeviceStatusChanged(BluetoothException error) {
                Log.d(TAG, "OnDeviceStatusChanged 0" + error);
            }
        });

        mCommunication.setMeasureDataListener(new BloodOxygenCommunication.MeasureDataListener() {
            @Override
            public void onProcessDataChanged(int value) {
                Message msg = mHandler.obtainMessage(MEASUREING_MESSAGE, value);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResultDataChanged(int spo2, int pulseRate) {

                Log.d(TAG, "MEASURE_FINISH_MESSAGE var1 " + spo2 + " var2 " + pulseRate);

                Message msg = mHandler.obtainMessage(MEASURE_FINISH_MESSAGE);

                Bundle results = new Bundle();
                results.putInt("Spot2", spo2);
                results.putInt("pulseRate", pulseRate);
                msg.setData(results);

                mHandler.sendMessage(msg);

            }

            @Override
            public void onResultDataChanged(int result) {
                Log.d(TAG, "MEASURE_FINISH_MESSAGE var1");

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The singleton and its listeners are set up on the first resume only; later resumes reuse
        // them.
        if (mCommunication == null) {
            mCommunication = BloodOxygenCommunication.getInstance(this);
            MeasureInit();
        }

        Log.d(TAG, "onResume() BT_RESULT " + BT_RESULT);
        // One-shot flags: returning from the device picker or from an NFC tap clears that flag and
        // keeps the current connection. Any other resume starts a new Bluetooth connection. When
        // both flags are set, only BT_RESULT is cleared this time.
        if (BT_RESULT) {
            Log.d(TAG, "onResume() 蓝牙返回后  StartBluetoothConnect()");
            BT_RESULT = false;
        } else if (IS_NFC_FLAG) {
            Log.d(TAG, "onResume() IS_NFC_FLAG");
            IS_NFC_FLAG = false;
        } else {
            mCommunication.StartBluetoothConnect();
            Log.d(TAG, "onResume() mCommunication.StartBluetoothConnect()");
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() ");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() ");
        // The measurement ends whenever the activity stops being visible, and the next onResume
        // connects again.
        if (mCommunication != null) mCommunication.ExitMeasure();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before anything else, so the onResume that Android runs after onNewIntent skips the
        // reconnect even when the intent holds no readable tag.
        IS_NFC_FLAG = true;
        Log.d(TAG, "onNewIntent() ");


        if (mNFCApi != null) {
            if (mNFCApi.NFCCheckTagApi(intent)) {
                String id = mNFCApi.getNFC_ID();

                // The tag id is converted to the 10-digit card number used by the lookup and
                // stored in Card_id, which the GET_OLDMAN_INFOR case reads.
                Card_id = MathUtil.get10CardNumber(id);

                Log.d(TAG, Card_id);

                Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 通过老人卡号获取老人信息
     */
    public void getOldmanInfor(String cardNumber) {
        // The token is the MD5 of the query string with HttpApi.MD5KEY appended. The same card,
        // from and user_id values are then sent as parameters, so the signed string and the sent
        // values match.
        String parame_str = "card=" + cardNumber + "&from=app" + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY;
        final String token = MathUtil.MD5(parame_str);

        OkHttpUtils
                .get()
                .url(HttpApi.GET_OLDMAN_CARD_INFO())
                .addParams("card", cardNumber)
                .addParams("from", "app")
                .addParams("user_id", ac.getProperty("user.user_id"))
                .addParams("token", token)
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
                            // On code 200, the whole response is parsed with Gson into
                            // OldmanInfoByCard, copied into the shared elder fields, saved through
                            // mSPEditor, and followed by a posted UI_UPDATE. Other codes show and
                            // speak the server's msg. Parse errors are only logged, and network
                            // errors leave the current elder unchanged.
                            if (jsonObject.getInt("code") == 200) {
                                //解析并填充数据
                                oldmanInfoByCard = new Gson().fromJson(String.valueOf(jsonObject), OldmanInfoByCard.class);
                                name = oldmanInfoByCard.getData().getName();
                                age = oldmanInfoByCard.getData().getAge();
                                sex = oldmanInfoByCard.getData().getSex();

                                oldman_id = oldmanInfoByCard.getData().getOldman_id();
                                card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                                ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                                String thumbPath = oldmanInfoByCard.getData().getThumb_path();
                                // A thumbnail path is made absolute by prefixing AppContext.HOST;
                                // a missing thumbnail gives an empty path, which later selects the
                                // default avatar.
                                photoPath = TextUtils.isEmpty(thumbPath) ? "" : AppContext.HOST + thumbPath;

                                //保存数据至本地
                                mSPEditor.putString("ordman_name", name);
                                mSPEditor.putString("ordman_sex", sex);
                                mSPEditor.putString("ordman_age", age);
                                mSPEditor.putString("ordman_id", oldman_id);
                                mSPEditor.putString("ordman_card_id", card_id);
                                mSPEditor.putString("oldman-id-number", ID_CARD_NUMBER);
                                mSPEditor.putString("ordman_photo_path", photoPath);
                                mSPEditor.commit();

                                // An empty photo path shows a toast and the bundled default avatar
                                // instead of starting a Glide load.
                                if (photoPath.length() > 0) {
                                    Glide.with(getBaseContext()).load(photoPath).into(ivAvatar);
                                } else {
                                    AppContext.showToast(getString(R.string.noAvatar));
                                    ivAvatar.setImageResource(R.drawable.umeng_socialize_default_avatar);
                                }
                                Message message = new Message();
                                message.what = UI_UPDATE;
                                mHandler.sendMessage(message);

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
      * Holds "1" when the city platform accepted the reading or an event set the flag. It is sent
      * as is_city_plat and reset to empty by UPLOAD after each use.
      */
     String isCityPlat = "";

    /**
     * EventBus delivers this on the main thread. One event may carry several independent parts: a
     * QR card number starts a lookup, a Bluetooth address is shown, a citizen-card elder replaces
     * the header and ids, and a city-platform flag is kept for the next upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        Log.d(TAG, "on MessageEvent get ConnectedAddress" + event.bluetoothAddress);
        if (!TextUtils.isEmpty(event.qrresult)) {
            Card_id = event.qrresult;
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(msg);
        }
        if (!TextUtils.isEmpty(event.bluetoothAddress)) {


            // The address line is shown again here after STATUS_SCANNING hid it, and
            // mConnectedAddress keeps the same value.
            tvDeviceAddress.setVisibility(View.VISIBLE);
            mConnectedAddress = event.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address, event.bluetoothAddress));
        }

        if (event.oldmanfromCitizen != null) {
            tvName.setText(event.oldmanfromCitizen.getName());
            tvAge.setText(event.oldmanfromCitizen.getAge());
            tvSex.setText(event.oldmanfromCitizen.getSex());
            oldman_id = event.oldmanfromCitizen.getOldman_id();
            ID_CARD_NUMBER = event.oldmanfromCitizen.getId_card();
            name = event.oldmanfromCitizen.getName();
            photo_path = event.oldmanfromCitizen.getThumb_path();
            // The avatar load shows a placeholder icon while the image from photo_path is fetched.
            Glide.with(this).load(photo_path).placeholder(R.drawable.ic_account_circle_24dp).into(ivAvatar);
        }
        if (event.isCityPlat != null) {
            isCityPlat = event.isCityPlat;
        }

    }


}
