/*
 * Runs a blood pressure screen that takes readings from a Bluetooth cuff through BluetoothManager
 * or from manual entry, and saves them for an elder found by NFC card, QR code, an EventBus
 * message or an intent extra. The onBTMeasureListener callbacks write readings and status into the
 * views. They also set the label of mBeginMeasure, and the button's click handler reads that label
 * back to decide whether to search, start or stop. Confirming an upload while online runs a chain
 * of requests: GOV_CHECK_UPLOAD, then GET_TOKEN, then INSERT_DATA for the city platform. Every
 * branch of that chain ends in UPLOAD(), which offers the save to the app's own server with the
 * isCityPlat flag. Offline, the readings are stored as OfflineHealthData instead. onResume creates
 * the Bluetooth session and onPause tears it down, so each return to the screen starts a new
 * search.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.newBloodPressureContact.BluetoothManager;
import com.bribetec.happiness2.basic.newBloodPressureContact.MeasurementResult;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.bribetec.happiness2.home.health.bluetooth.SearchBluetoothActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields and hooks it does not declare: tvName, oldman_id, card_id, Card_id,
 * ID_CARD_NUMBER, mNFCApi, ttsSpeak and the initView/initData/goto methods. These are used
 * unqualified, so they come from BaseActivityForHealth, and this class fills them and reacts to
 * them.
 */
public class BloodPressureForMBBActivity extends BaseActivityForHealth {
    /**
     * Message what codes dispatched by mHandler's switch, next to UI_UPDATE and GET_OLDMAN_INFOR,
     * which the same switch handles.
     */
    public static final int CONNECT_STATUS_MESSAGE = -1;
    public static final int MEASUREING_MESSAGE = -2;
    public static final int MEASURE_FINISH_MESSAGE = -3;
    public static final int NFC_ACK_MESSAGE = -4;
    private static final int ERROR = -5;

    private TextView mDeviceStatus = null;
    private TextView mDeviceQuencity = null;
    /**
     * Set true when the status becomes STATUS_MEASURE_PREPARED and false when scanning starts. It
     * is written only in updateConnectStatus.
     */
    private boolean BT_RESULT = false;//是否连接成功
    /**
     * Filled from an EventBus bluetoothAddress and cleared to null on STATUS_SCANNING.
     */
    private String mConnectedAddress = null;//连接的设备地址
    private String TAG = "BloodPressureActivity";
    private Button mBeginMeasure;
    private TextView mMeasrueParameters;
    /**
     * The current reading shared by every path. It is written by onMeasureResult,
     * MEASURE_FINISH_MESSAGE and manual entry, and read by both upload dialogs, the offline record
     * and gotoReport. Starting at 0 keeps gotoReport closed until a reading exists.
     */
    private int maxpressure = 0, minpressure = 0, heartrate = 0;
    /**
     * Set true by onNewIntent whenever a new intent arrives, whether or not the NFC tag check
     * passes.
     */
    private boolean IS_NFC_FLAG = false;
    private Button mBtUpload;
    private TextView tv_maximumPressure;
    private TextView tv_diastolicPressure;
    private TextView tv_heartRate;
    /**
     * BluetoothAdapter.getDefaultAdapter() returns null on hardware without Bluetooth, so this
     * field can be null.
     */
    private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
    private TextView tvToast;
    private TextView tvOrgName;
    private ProgressBar pbSearch;
    private AlertDialog builder;
    private TextView tvDeviceAddress;
    /**
     * A null value means there is no live Bluetooth session. Listener callbacks null it on search
     * failure, connect failure or disconnect, and the next button tap or onResume builds a fresh
     * one.
     */
    private BluetoothManager bluetoothManager;
    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {

        @Override
        public void onRunning(String param) {
            mDeviceStatus.setText("正在测量");
            mMeasrueParameters.setText(param);
            mBeginMeasure.setText("停止测量");
            pbSearch.setVisibility(View.GONE);
        }

        @Override
        public void onPower(String param) {
            // Parses param as an integer and scales it with integer math, multiplying before
            // dividing so small values keep their precision. For example "1800" gives 180000 /
            // 3600 = 50, shown as "50%", and "900" gives 25%. A non-numeric param throws
            // NumberFormatException.
            mDeviceQuencity.setText(Integer.valueOf(param) * 100 / 3600 + "%");
        }

        @Override
        public void onMeasureResult(MeasurementResult measurementResult) {
            // Stores the finished reading in the shared fields and only shows the upload button.
            // Nothing is sent until the user taps it.
            Log.d(TAG, "onMeasureResult: " + measurementResult.getCheckShrink());
            Log.d(TAG, "onMeasureResult: " + measurementResult.getCheckDiastole());
            Log.d(TAG, "onMeasureResult: " + measurementResult.getCheckHeartRate());
            tv_maximumPressure.setText("" + measurementResult.getCheckShrink());
            tv_diastolicPressure.setText("" + measurementResult.getCheckDiastole());
            tv_heartRate.setText("" + measurementResult.getCheckHeartRate());
            maxpressure = measurementResult.getCheckShrink();
            minpressure = measurementResult.getCheckDiastole();
            heartrate = measurementResult.getCheckHeartRate();
            mBtUpload.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMeasureError() {
            AppContext.showToast("测量失败");
            // Leaves bluetoothManager and the button label unchanged, so the next tap is handled
            // by whichever label onRunning last set.
            tvToast.setText(getResources().getString(R.string.re_test));
        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> devices) {
            // With an empty list the manager is dropped and the label becomes "重新搜索", so the next
            // tap goes through the click handler's re-search case.
            if (devices.size() == 0) {
                AppContext.showToast("未搜索到设备");
                bluetoothManager = null;
                mBeginMeasure.setText("重新搜索");
            } else {
                // Each found device overwrites the address text, so with several devices the last
                // one in the list is what stays on screen.
                for (int i = 0; i < devices.size(); i++) {

                    Log.d(TAG, "onFoundFinish: " + devices.get(i).getName());
                    tvDeviceAddress.setText(getString(R.string.connected_device_address, devices.get(i).getAddress()));
                }
            }
            pbSearch.setVisibility(View.GONE);
        }

        @Override
        public void onDisconnected(BluetoothDevice target) {
            // Resets the live reading to "00" and drops the manager. The click handler's else
            // branches then start a new search whatever label the button shows.
            mMeasrueParameters.setText("00");
            tvToast.setText(getResources().getString(R.string.not_connect_bluetooth));
            bluetoothManager = null;
        }

        @Override
        public void onConnected(boolean isSuccess, BluetoothDevice target) {
            // Only a successful connect sets the label "开始测量", which the click handler needs
            // before it will call startMeasure. A failed connect switches the label to re-search.
            if (isSuccess) {
                AppContext.showToast(target.getName() + getResources().getString(R.string.was_connected));
                mDeviceStatus.setText("已连接，可以测量");
                mBeginMeasure.setText("开始测量");
                pbSearch.setVisibility(View.GONE);
            } else {
                bluetoothManager = null;
                mBeginMeasure.setText("重新搜索");
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message Msg) {
            switch (Msg.what) {
                case NFC_ACK_MESSAGE:
                    mMeasrueParameters.setText((String) Msg.obj);
                    break;
                case MEASUREING_MESSAGE://实时数据
                    mMeasrueParameters.setText(String.valueOf(Msg.arg1));
                    Log.d(TAG, "" + Msg.arg1);
                    Log.d(TAG, "" + Msg.arg2);
                    Log.d(TAG, "" + Msg.toString());
                    break;
                case MEASURE_FINISH_MESSAGE:
                    maxpressure = Msg.arg1;
                    minpressure = Msg.arg2;
                    // The case expects arg1 to hold the systolic value, arg2 the diastolic value
                    // and obj a boxed Integer heart rate. Any other obj type fails the (int) cast.
                    heartrate = (int) Msg.obj;
                    tv_diastolicPressure.setText(String.valueOf(Msg.arg2));
                    tv_maximumPressure.setText(String.valueOf(Msg.arg1));
                    tv_heartRate.setText(String.valueOf(Msg.obj));
                    tvToast.setText("本次测量结果");
                    ttsSpeak("本次测量结果： 收缩压 " + Msg.arg1 + ", 舒张压 " + Msg.arg2 + ", 心率 " + Msg.obj + ",是否保存数据？");
                    mBeginMeasure.setText("上传测量结果");
                    break;
                case CONNECT_STATUS_MESSAGE:
                    updateConnectStatus((ConnectStatus) Msg.obj);
                    break;
                case ERROR:
                    // The error text is read from the message Bundle under the key "error". It is
                    // logged, shown and spoken.
                    Log.d(TAG, Msg.getData().getString("error"));
                    tvToast.setText(Msg.getData().getString("error"));
                    ttsSpeak(Msg.getData().getString("error"));
                    break;
                // Posted by getOldmanInfor after it has filled name, sex and ID_CARD_NUMBER. The
                // views are refreshed from those fields here.
                case UI_UPDATE:
                    tvName.setText(name);
                    tvAge.setText(MathUtil.getAgeByIdCard(ID_CARD_NUMBER));
                    tvSex.setText(sex);
                    ttsSpeak("用户姓名：" + name);
                    break;
                case GET_OLDMAN_INFOR:
                    // Reads the Card_id field, not Msg.obj, so callers must set Card_id before
                    // posting. Without a network the raw card number is shown in the name view.
                    if (NetUtil.isNetworkConnected(context)) {
                        getOldmanInfor(Card_id);
                    } else {
                        tvName.setText(Card_id);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private BluetoothConnector mBluetoothConnector = null;
    private int BLUETOOTH_CHECK_CODE = 1;
    /**
     * The "location" preferences supply lat, lon and address for uploads and offline records. Each
     * falls back to "" when missing.
     */
    SharedPreferences sp;
    /**
     * Sent as is_city_plat in UPLOAD. It is "" by default, "1" after a successful INSERT_DATA, or
     * whatever an EventBus message supplies.
     */
    String isCityPlat = "";

    @Override
    protected void initIntroView() {
        // Stores the activity as context, which the dialogs and NetUtil checks below depend on.
        context = this;
    }

    @Override
    protected void initData() {
        // Shows the elder only when oldman_id, card_id and name are all non-empty. photo_path is
        // then read with length(), so it must not be null in that case.
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(card_id) && !TextUtils.isEmpty(name)) {
            tvName.setText(name);
            tvAge.setText(MathUtil.getAgeByIdCard(ID_CARD_NUMBER));
            tvSex.setText(sex);

            if (photo_path.length() > 0) {

                Glide.with(BloodPressureForMBBActivity.this)
                        .load(photo_path)
                        .into(ivAvatar);
            } else {
                AppContext.showToast(getString(R.string.noAvatar));
            }
        }
    }


    @Override
    protected void gotoHistoryData() {

        // History needs a non-empty oldman_id, because HistoryData receives it to identify the
        // elder.
        if (oldman_id != null && oldman_id.length() > 0) {
            Log.d(TAG, oldman_id);
            Intent intent = new Intent(this, HistoryData.class);
            intent.putExtra("name", name);
            intent.putExtra("age", StringUtils.getText(age));
            intent.putExtra("sex", sex);
            intent.putExtra("oldman_id", oldman_id);
            startActivity(intent);
        } else {
            AppContext.showToast("请先录入老人信息");
        }
    }

    @Override
    protected void gotoSearchBluetooth() {
        Intent intent = new Intent(this, SearchBluetoothActivity.class);
        // Opens the device search with the name filter "rbp". The result comes back under the
        // BT_REQUEST request code.
        intent.putExtra("device_name", "rbp");
        startActivityForResult(intent, BT_REQUEST);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blood_pressure);
        // Private preferences file "location", read for coordinates and address at upload time.
        sp = getSharedPreferences("location", Context.MODE_PRIVATE);
        pbSearch = (ProgressBar) findViewById(R.id.pb_search);
        this.mBtUpload = (Button) findViewById(R.id.bt_upload);

        mBtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog shows the values held at the moment of the tap. Later
                // readings change the fields but not this message.
                ttsSpeak("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否上传数据？");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("测量结果");
                builder.setMessage("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否上传数据？");
                builder.setNegativeButton("不上传", null);
                builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before each city attempt so that an earlier success, or a value
                        // from an event, cannot mark this reading as sent. Only a successful
                        // INSERT_DATA sets it back to "1".
                        isCityPlat = "";
                        // The online path runs the city chain and then the local save dialog. The
                        // offline path keeps a local record and opens no dialog.
                        if (NetUtil.isNetworkConnected(context)) {
                            //网络正常
                            OkHttpUtils.post().url(HttpApi.GOV_CHECK_UPLOAD())
                                    .params(MathUtil.getParams(
                                            "from=app",
                                            "user_id=" + ac.getProperty("user.user_id")
                                    ))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // If the eligibility check fails at the network level,
                                            // the city upload is skipped and the local save still
                                            // runs.
                                            Log.d(TAG, "GOV_CHECK_UPLOAD onError: " + e);
                                            UPLOAD();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                Log.d(TAG, "GOV_CHECK_UPLOAD onResponse: " + object);
                                                // Only code 200 lets the city chain go on. Any other
                                                // code, or a body that is not JSON, goes straight to
                                                // UPLOAD().
                                                if (object.getInt("code") == 200) {
                                                    Calendar date = Calendar.getInstance();
                                                    if (!TextUtils.isEmpty(ID_CARD_NUMBER) && ID_CARD_NUMBER.length() >= 10) {
                                                        // Characters 7 to 10 of the ID card number are taken
                                                        // as the birth year. Only the year is compared, so
                                                        // someone turning 60 later this year already counts
                                                        // as 60. A number shorter than 10 characters is not
                                                        // sent to the city platform.
                                                        int age = date.get(Calendar.YEAR) - Integer.parseInt(ID_CARD_NUMBER.substring(6, 10));
                                                        // Only the years are compared. Someone whose birth
                                                        // year is 59 years before the current year gets 59
                                                        // and is skipped, while 60 or more goes on to the
                                                        // token request.
                                                        if (age >= 60) {
                                                            // The token reply stores its token and userId in
                                                            // static HttpApi fields, which other code in the app
                                                            // can see.
                                                            OkHttpUtils.post().url(HttpApi.GET_TOKEN)
                                                                    .addParams("account", "YOUR_ACCOUNT")
                                                                    .addParams("password", MathUtil.MD5("YOUR_PASSWORD"))
                                                                    .build().execute(new StringCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                    Log.d(TAG, e.toString());
                                                                    UPLOAD();
                                                                }

                                                                @Override
                                                                public void onResponse(String response, int id) {
                                                                    try {
                                                                        JSONObject object = new JSONObject(response);
                                                                        Log.d(TAG, "GET_TOKEN onResponse received");
                                                                        // If "data", "token" or "userId" is missing,
                                                                        // getJSONObject or getString throws JSONException.
                                                                        // The catch below then falls back to the local save.
                                                                        HttpApi.userToken = object.getJSONObject("data").getString("token");
                                                                        HttpApi.userID = object.getJSONObject("data").getInt("userId");
                                                                        // The city record carries only systolic and
                                                                        // diastolic pressure in its result text. Heart rate
                                                                        // is not part of it.
                                                                        Map<String, String> datamap = new HashMap<String, String>();
                                                                        datamap.put("idcardno", ID_CARD_NUMBER);
                                                                        datamap.put("elderName", name);
                                                                        datamap.put("serviceType", "1");
                                                                        datamap.put("result", "收缩压：" + maxpressure + "mmHg，舒张压：" + minpressure + "mmHg");
                                                                        datamap.put("deviceName", "血压");//设备名称
                                                                        datamap.put("userId", HttpApi.userID + "");
                                                                        datamap.put("token", HttpApi.userToken);
                                                                        // SimpleDateFormat uses the device's default locale
                                                                        // and time zone, so the service time is local time.
                                                                        datamap.put("serviceTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));// 使用日期格式化工具类，将服务时间转换为需要的形式
                                                                        datamap.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));
                                                                        datamap.put("deviceOrgName", "爱普雷德");
                                                                        // A copy without the token is made for logging, so
                                                                        // the token never reaches the log line.
                                                                        Map<String, String> logMap = new HashMap<String, String>(datamap);
                                                                        logMap.remove("token");
                                                                        Log.d(TAG, "uploadHealthDataToNjGOV: " + logMap);

                                                                        // The local save dialog opens after the city
                                                                        // platform range check and reply. The check
                                                                        // decides only the city upload, never the local
                                                                        // save.
                                                                        //判断不能上传的数据
                                                                        if (maxpressure > 190 || maxpressure < 90) {
                                                                            ttsSpeak("血压异常，请重新测量");
                                                                            AppContext.showToast("血压异常，不予上传市平台");
                                                                            UPLOAD();
                                                                            return;
                                                                        } else if (minpressure > 110 || minpressure < 50) {
                                                                            ttsSpeak("血压异常，请重新测量");
                                                                            AppContext.showToast("血压异常，不予上传市平台");
                                                                            UPLOAD();
                                                                            return;
                                                                        }
                                                                        // userId and token travel as request headers, and
                                                                        // the remaining fields are sent as form parameters
                                                                        // taken from datamap.
                                                                        OkHttpUtils.post()   //上传健康数据给政府监管
                                                                                .url(HttpApi.INSERT_DATA)
                                                                                .addHeader("userId", datamap.get("userId"))
                                                                                .addHeader("token", datamap.get("token"))
                                                                                .addParams("idcardno", datamap.get("idcardno"))
                                                                                .addParams("elderName", datamap.get("elderName"))
                                                                                .addParams("serviceType", datamap.get("serviceType"))
                                                                                .addParams("result", datamap.get("result"))
                                                                                .addParams("serviceTimeStr", datamap.get("serviceTimeStr"))
                                                                                .addParams("serviceOrgName", datamap.get("serviceOrgName"))
                                                                                .addParams("deviceName", datamap.get("deviceName"))
                                                                                .addParams("deviceOrgName", datamap.get("deviceOrgName"))
                                                                                .build().execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                // On a network error the exception text is shown,
                                                                                // and the local save follows with isCityPlat still
                                                                                // "".
                                                                                Log.d(TAG, "onError: " + e.toString());
                                                                                AppContext.showToast(e.toString());
                                                                                UPLOAD();
                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                // The raw response body is shown to the user before
                                                                                // it is parsed.
                                                                                AppContext.showToast(response);
                                                                                try {
                                                                                    JSONObject object = new JSONObject(response);
                                                                                    Log.d(TAG, "INSERT_DATA onResponse: " + object);
                                                                                    if (object.getBoolean("success")) {
                                                                                        // isCityPlat is read only when the UPLOAD dialog is
                                                                                        // confirmed. That dialog opens after this reply, so
                                                                                        // the saved flag reflects this result.
                                                                                        isCityPlat = "1";
                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    // A body that is not JSON is treated as a
                                                                                    // failure.
                                                                                    e.printStackTrace();
                                                                                }
                                                                                // Runs after the success check whatever the outcome,
                                                                                // so the local save always follows a reply from
                                                                                // INSERT_DATA.
                                                                                UPLOAD();
                                                                            }
                                                                        });
                                                                    } catch (JSONException e) {
                                                                        // A malformed token reply skips the city upload and
                                                                        // still offers the local save.
                                                                        e.printStackTrace();
                                                                        UPLOAD();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            // Under 60 by the year count, so the city upload is
                                                            // skipped and only the local save is offered.
                                                            Log.d(TAG, "onResponse: 年龄不正确");
                                                            AppContext.showToast("年龄不正确，不予上传市民卡平台");
                                                            UPLOAD();
                                                        }
                                                    } else {
                                                        // Reached when the ID card number is empty or
                                                        // shorter than 10 characters.
                                                        UPLOAD();
                                                    }
                                                } else {
                                                    // A code other than 200 from the eligibility check
                                                    // means the city upload is not tried.
                                                    UPLOAD();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                UPLOAD();
                                            }
                                        }
                                    });
                        } else {
                            //网络异常（保存离线数据）
                            AppContext.showToast("当前无网络，将保存离线数据");
                            // The offline record is keyed by a card number derived through
                            // MathUtil.cardid10(Card_id), not by oldman_id. It uses the current
                            // time and the stored location, with "" where none is stored.
                            OfflineHealthData data = new OfflineHealthData();
                            data.setTime(new Date());
                            data.setLa(sp.getString("lat", ""));
                            data.setLo(sp.getString("lon", ""));
                            data.setAddress(sp.getString("address", ""));
                            data.setHealthItem("血压数据");
                            data.setGaoya(String.valueOf(maxpressure));
                            data.setDiya(String.valueOf(minpressure));
                            data.setXinlv(String.valueOf(heartrate));
                            data.setCardNumber(MathUtil.cardid10(Card_id));
                            OfflineHealthDataLab.get(context).addOfflineHealthData(data);
                        }
                    }
                });
                // The dialog is shown at once, and all of the network work happens only from its
                // positive button.
                builder.show();
            }
        });

        tvOrgName = (TextView) findViewById(R.id.tv_org_name);
        tvToast = (TextView) findViewById(R.id.tv_toast);
        tv_diastolicPressure = (TextView) findViewById(R.id.tv_diastolicPressure);
        tv_heartRate = (TextView) findViewById(R.id.tv_heartRate);
        tv_maximumPressure = (TextView) findViewById(R.id.tv_maximumPressure);
        mDeviceStatus = (TextView) findViewById(R.id.device_status);
        mBeginMeasure = (Button) findViewById(R.id.begin_measure);
        mMeasrueParameters = (TextView) findViewById(R.id.measrue_parameters);
        mDeviceQuencity = (TextView) findViewById(R.id.device_batquencity);
        tvDeviceAddress = (TextView) findViewById(R.id.tv_device_address);

        // The button label doubles as the session state. The cases match the exact strings set by
        // the listener callbacks and by this handler, so any label text changed in one place must
        // change in the others. A label that matches no case does nothing on tap.
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mBeginMeasure.getText().toString()) {
                    case "重新搜索":
                        // Order matters: getInstance, then initSDK, then startBTAffair with the
                        // listener, which starts the search whose results come back through
                        // onFoundFinish and onConnected.
                        bluetoothManager = BluetoothManager.getInstance(BloodPressureForMBBActivity.this);
                        bluetoothManager.initSDK();
                        bluetoothManager.startBTAffair(onBTMeasureListener);
                        AppContext.showToast("重新搜索");
                        mDeviceStatus.setText("重新搜索中……");
                        pbSearch.setVisibility(View.VISIBLE);
                        break;
                    case "开始测量":
                        // With a live manager this starts a measurement and hides the upload
                        // button until onMeasureResult shows it again. Without one, the tap starts
                        // a new search instead.
                        if (bluetoothManager != null) {
                            bluetoothManager.startMeasure();
                            mBeginMeasure.setText("停止测量");
                            mBtUpload.setVisibility(View.GONE);
                        } else {
                            bluetoothManager = BluetoothManager.getInstance(BloodPressureForMBBActivity.this);
                            bluetoothManager.initSDK();
                            bluetoothManager.startBTAffair(onBTMeasureListener);
                            AppContext.showToast("重新搜索");
                            mDeviceStatus.setText("重新搜索中……");
                            pbSearch.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "停止测量":
                        // Stops the current measurement and puts the label back to "开始测量", so the
                        // next tap starts a new one.
                        if (bluetoothManager != null) {
                            bluetoothManager.stopMeasure();
                            mBeginMeasure.setText("开始测量");
                        } else {
                            bluetoothManager = BluetoothManager.getInstance(BloodPressureForMBBActivity.this);
                            bluetoothManager.initSDK();
                            bluetoothManager.startBTAffair(onBTMeasureListener);
                            AppContext.showToast("重新搜索");
                            mDeviceStatus.setText("重新搜索中……");
                            pbSearch.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        // When launched with "from" equal to "bed", the elder is loaded straight away from the
        // "id" extra, without a card swipe.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("bed")) {
            getOldmanInfor(getIntent().getStringExtra("id"));
        }
        ttsSpeak("您正在连接爱普雷德血压计");
    }

    /**
     * The final step of every online upload path: it asks whether to save the reading to the app's
     * server. It needs oldman_id, and isCityPlat is read only when the user confirms, so it
     * reflects the city result reached just before.
     */
    private void UPLOAD() {
        if (!TextUtils.isEmpty(oldman_id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("保存结果");
            builder.setMessage("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否保存数据？");
            ttsSpeak("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否保存数据？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map<String, String> params = new HashMap<>();
                    // card_id is added only when it is non-empty. Elders loaded from a citizen
                    // event have card_id set to "", so their saves carry no card_id parameter.
                    if (!TextUtils.isEmpty(card_id)) {
                        params = MathUtil.getParams(
                                "from=app",
                                "is_city_plat=" + isCityPlat,
                                "lon=" + sp.getString("lon", ""),
                                "lat=" + sp.getString("lat", ""),
                                "user_id=" + ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "systolic_pressure=" + maxpressure,
                                "diastolic_pressure=" + minpressure,
                                "heart_rate=" + heartrate,
                                "card_id=" + card_id
                        );
                    } else {
                        params = MathUtil.getParams(
                                "from=app",
                                "is_city_plat=" + isCityPlat,
                                "lon=" + sp.getString("lon", ""),
                                "lat=" + sp.getString("lat", ""),
                                "user_id=" + ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "systolic_pressure=" + maxpressure,
                                "diastolic_pressure=" + minpressure,
                                "heart_rate=" + heartrate
                        );
                    }
                    OkHttpUtils.post().url(HttpApi.UPLOAD_BLOODPRESSURE())
                            .params(params).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network error is reported, and the displayed result
                                    // stays so it can be tried again.
                                    Log.d(TAG, "UPLOAD_BLOODPRESSURE onError: " + e);
                                    AppContext.showToast("数据保存失败，请重新上传");
                                    ttsSpeak("数据保存失败，请重新上传");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        Log.d(TAG, "UPLOAD_BLOODPRESSURE:" + object.toString());
                                        // Code 200 clears the display and hides the upload button,
                                        // but maxpressure and the other fields keep their values,
                                        // so gotoReport still works for the saved reading.
                                        if (object.getInt("code") == 200) {
                                            mMeasrueParameters.setText("00");
                                            tv_maximumPressure.setText("--");
                                            tv_diastolicPressure.setText("--");
                                            tv_heartRate.setText("--");
                                            mBtUpload.setVisibility(View.GONE);
                                            AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                            ttsSpeak("数据保存成功，您还可以查看健康报告");
                                        } else {
                                            // getString throws JSONException when "msg" is absent.
                                            // The catch below only prints the stack trace, so no
                                            // message is shown in that case.
                                            AppContext.showToast(object.getString("msg"));
                                            ttsSpeak(object.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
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
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 101 and checks only the first result. A grant makes the
        // current bluetoothManager search, which requires a session to exist at that moment.
        if (requestCode == 101) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bluetoothManager.searchBluetooth();
            }
        }
    }

    @Override
    protected void gotoEnterData() {
        // Manual entry is offered only when AppContext.HOST equals HOST_JINGZHOU. Every other host
        // just gets a toast.
        if (AppContext.HOST.equals(AppContext.HOST_JINGZHOU)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("手动输入");
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_input_blood_pressure, null);
            EditText etHeartRate = (EditText) layout.findViewById(R.id.et_heart_rate);
            EditText etMaxBloodPressure = (EditText) layout.findViewById(R.id.et_max_blood_pressure);
            EditText etMinBloodPressure = (EditText) layout.findViewById(R.id.et_min_blood_pressure);
            builder.setView(layout);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // All three boxes must be non-empty before parseInt runs on them. Entering
                    // 120, 80 and 72 sets the fields and shows the upload button, while
                    // non-numeric text throws NumberFormatException.
                    if (!TextUtils.isEmpty(etHeartRate.getText())
                            && !TextUtils.isEmpty(etMaxBloodPressure.getText())
                            && !TextUtils.isEmpty(etMinBloodPressure.getText())) {
                        tv_maximumPressure.setText(etMaxBloodPressure.getText());
                        tv_diastolicPressure.setText(etMinBloodPressure.getText());
                        tv_heartRate.setText(etHeartRate.getText());
                        maxpressure = Integer.parseInt(etMaxBloodPressure.getText().toString());
                        minpressure = Integer.parseInt(etMinBloodPressure.getText().toString());
                        heartrate = Integer.parseInt(etHeartRate.getText().toString());
                        mBtUpload.setVisibility(View.VISIBLE);
                    } else {
                        AppContext.showToast("信息不完整");
                    }
                }
            });
            builder.setNegativeButton("算了", null);
            builder.show();
        } else {
            AppContext.showToast("不可以手动输入测量值");
        }
    }

    @Override
    protected void gotoReport() {
        // maxpressure starts at 0 and only a reading makes it positive, so this check decides
        // whether there is a report to open.
        if (maxpressure > 0) {
            Intent intent = new Intent(this, BPReportActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("oldman_id", oldman_id);
            intent.putExtra("sex", sex);
            intent.putExtra("age", StringUtils.getText(age));
            intent.putExtra("maxpressure", maxpressure);
            intent.putExtra("minpressure", minpressure);
            intent.putExtra("heartrate", heartrate);
            startActivity(intent);
        } else {
            AppContext.showToast("当前没有健康报告生成");
        }
    }

    private void updateConnectStatus(ConnectStatus status) {
        // Turns a ConnectStatus into status text and speech. Only STATUS_MEASURE_PREPARED and
        // STATUS_SCANNING change state as well, through BT_RESULT and the device address.
        switch (status) {
            case STATUS_CONNECT_ERROR:
                mDeviceStatus.setText("连接错误，重新建立连接");
                ttsSpeak("连接的不是血氧设备，重新连接中");
                AppContext.showToast("连接的不是血糖设备，请确保血氧设备已打开，您也可以主动切换蓝牙");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;
            case STATUS_CONNECT_FAILED:
                mDeviceStatus.setText("连接失败，重新建立连接");
                Log.d(TAG, " 连接失败，正在重新建立连接");
                break;
            case STATUS_CONNECTED:
                mDeviceStatus.setText("数据连接中……");
                break;
            case STATUS_DEVICE_OFF:
                mDeviceStatus.setText("设备已关机");
                ttsSpeak("设备已关机，您可以打开设备重新进行测量");
                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("设备就绪，可以测量");
                ttsSpeak("设备已准备好，可以开始测量");
                BT_RESULT = true;
                break;
            case STATUS_PAIRED:
                mDeviceStatus.setText("数据连接中……");
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("数据连接中……");
                break;
            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描");
                BT_RESULT = false;
                Log.d(TAG, "正在扫描设备，请稍候");
                // A scan hides the address view and forgets the last address. The view reappears
                // when an EventBus message brings a new bluetoothAddress.
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates the session only when none exists, so a manager that survived is not started
        // twice. After onPause the field is always null, so every resume starts a fresh search.
        if (bluetoothManager == null) {
            bluetoothManager = BluetoothManager.getInstance(this);
            bluetoothManager.initSDK();
            bluetoothManager.startBTAffair(onBTMeasureListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the measurement before stopping the Bluetooth work, then drops the reference so
        // that onResume builds a new one.
        if (bluetoothManager != null) {
            bluetoothManager.stopMeasure();
            bluetoothManager.stopBTAffair();
            bluetoothManager = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IS_NFC_FLAG = true;
        Log.d(TAG, "onNewIntent() ");
        if (mNFCApi != null) {
            if (mNFCApi.NFCCheckTagApi(intent)) {
                // The tag ID is turned into a 10-digit card number and stored in Card_id before
                // the message is posted, because the GET_OLDMAN_INFOR case reads the field rather
                // than the message object.
                Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
                Message Msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
                mHandler.sendMessage(Msg);
                Log.d(TAG, "get10CardNumber " + Card_id);
            } else {
                ttsSpeak("刷卡失败");
            }
        }
    }

    /**
     * Looks up the elder by card number and fills the shared fields, the preferences and the
     * avatar. It then posts UI_UPDATE so the text views refresh through mHandler.
     */
    public void getOldmanInfor(String Cid) {
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams(
                        "from=app",
                        "card=" + Cid,
                        "user_id=" + ac.getProperty("user.user_id")
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request errors are only logged, and the displayed elder stays as it was.
                        Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "返回老人信息" + object.toString());
                            if (object.getInt("code") == 200) {
                                // The whole reply object is mapped by Gson into OldmanInfoByCard,
                                // and the elder fields are taken from its data part.
                                oldmanInfoByCard = new Gson().fromJson(String.valueOf(object), OldmanInfoByCard.class);
                                name = oldmanInfoByCard.getData().getName();
                                age = oldmanInfoByCard.getData().getAge();
                                sex = oldmanInfoByCard.getData().getSex();
                                oldman_id = oldmanInfoByCard.getData().getOldman_id();
                                card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                                Log.d(TAG, "card_id:" + card_id);
                                ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                                String thumbPath = oldmanInfoByCard.getData().getThumb_path();
                                // A relative thumbnail path is prefixed with AppContext.HOST, and
                                // an empty or null path becomes "", which leads to the default
                                // avatar below.
                                photoPath = TextUtils.isEmpty(thumbPath) ? "" : AppContext.HOST + thumbPath;

                                // Persists the elder under fixed keys. commit() writes
                                // synchronously on this thread before the UI update is posted.
                                mSPEditor.putString("ordman_name", name);
                                mSPEditor.putString("ordman_sex", sex);
                                mSPEditor.putString("ordman_age", age);
                                mSPEditor.putString("ordman_id", oldman_id);
                                mSPEditor.putString("oldman-id-number", ID_CARD_NUMBER);
                                mSPEditor.putString("ordman_card_id", card_id);
                                mSPEditor.putString("ordman_photo_path", photoPath);
                                mSPEditor.commit();
                                if (photoPath.length() > 0) {
                                    Glide.with(getBaseContext())
                                            .load(photoPath)
                                            .into(ivAvatar);
                                } else {
                                    AppContext.showToast(getString(R.string.noAvatar));
                                    ivAvatar.setImageResource(R.drawable.umeng_socialize_default_avatar);
                                }
                                // 采用Message的方式通知Handler更新
                                Message msg = new Message();
                                // The name, age and sex views are set in the UI_UPDATE case, after
                                // the fields above have been filled.
                                msg.what = UI_UPDATE;
                                mHandler.sendMessage(msg);
                            } else {
                                AppContext.showToast(object.getString("msg"));
                                ttsSpeak(object.getString("msg"));
                            }

                        } catch (JSONException e2) {
                            // A reply that is not JSON, or is missing a field, is only logged
                            // here, and none of the elder fields set before the failure are rolled
                            // back.
                            Log.d(TAG, "首先判断老人卡是否过期" + e2);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
//订阅的函数名随便起
    public void onMainThread(MessageEvent event) {
        if (!TextUtils.isEmpty(event.idCard)) {
            Log.d(TAG, "onMainThread: ");
            Card_id = event.idCard;
            Message Msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(Msg);
        }
        if (!TextUtils.isEmpty(event.qrresult)) {
            Log.d(TAG, "onMainThread: ");
            Card_id = event.qrresult;
            Message Msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(Msg);
        }

        if (!TextUtils.isEmpty(event.bluetoothAddress)) {
            tvDeviceAddress.setVisibility(View.VISIBLE);
            // The connected address comes from the search screen through this event and is shown
            // until the next scan hides it.
            mConnectedAddress = event.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address, event.bluetoothAddress));
        }
        // A citizen-platform elder replaces the current one without a server lookup. card_id is
        // set to "" so that UPLOAD leaves out card_id, and photo_path is what initData reads for
        // the avatar.
        if (event.oldmanfromCitizen != null) {
            tvName.setText(event.oldmanfromCitizen.getName());
            tvAge.setText(MathUtil.getAgeByIdCard(event.oldmanfromCitizen.getId_card()));
            tvSex.setText(event.oldmanfromCitizen.getSex());
            oldman_id = event.oldmanfromCitizen.getOldman_id();
            card_id = "";
            ID_CARD_NUMBER = event.oldmanfromCitizen.getId_card();
            name = event.oldmanfromCitizen.getName();
            photo_path = event.oldmanfromCitizen.getThumb_path();
            Glide.with(this).load(photo_path).placeholder(R.drawable.ic_account_circle_24dp).into(ivAvatar);
        }
        // The text "null" is treated like a missing name, so the placeholder text is shown
        // instead.
        if (event.orgNameInCitizenCard != null && !event.orgNameInCitizenCard.equals("null")) {
            tvOrgName.setText(event.orgNameInCitizenCard);
        } else {
            tvOrgName.setText("未能获取服务组织名称");
        }
        // Only a non-null value replaces isCityPlat. Even so, confirming an upload resets it to ""
        // before the city chain runs.
        if (event.isCityPlat != null) {
            isCityPlat = event.isCityPlat;
        }
    }
}
