/*
 * Runs a blood-pressure measurement screen and uploads its readings. On resume the activity gets a
 * shared Commnunication instance and registers listeners that turn device status, in-progress
 * readings, final results and measurement errors into Handler messages, so views and speech are
 * updated on the main thread. The single button's visible text is the screen's state: start, stop,
 * or upload. Uploading posts a check request, may fetch a token and post the reading to a second
 * service, and then falls through to UPLOAD, which asks for confirmation and saves the reading to
 * the app server; with no network the reading is stored offline instead. Elder details arrive from
 * an NFC card tap, EventBus events, or a "bed" intent extra.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BloodPressureActivity extends BaseActivityForHealth {


    private AlertDialog builder;
    private TextView tvOrgName;
    private TextView mDeviceStatus=null;
    private TextView mDeviceQuencity=null;
    private Button  mBeginMeasure;
    private TextView mMeasrueParameters;
    private TextView tv_maximumPressure, tv_diastolicPressure, tv_heartRate,tvToast;
    private TextView tvDeviceAddress;
    private Commnunication mCommnunication=null;
    /**
     * Set true when the search screen returns a device or the device reports it is ready to
     * measure. onResume reads and clears it, so the resume that follows a device choice does not
     * start a second, parameterless connect.
     */
    private boolean BT_RESULT = false;
    SharedPreferences sp;
    /**
     * Filled from an EventBus bluetoothAddress and cleared when the connector reports it is
     * scanning again.
     */
    private String mConnectedAddress = null;
    private String TAG = BloodPressureActivity.class.getSimpleName();
    /**
     * The latest reading, set by MEASURE_FINISH_MESSAGE or by manual input. The report, both
     * upload paths and the offline record all read these three fields. Zero means no reading yet,
     * which gotoReport relies on.
     */
    private int maxpressure=0;
    private int minpressure=0;
    private int heartrate=0;
    /**
     * Set by onNewIntent before the resume that follows a card tap, so that onResume skips
     * StartBluetoothConnect once.
     */
    private boolean IS_NFC_FLAG = false;
    private BluetoothConnector mBluetoothConnector = null;
    /**
     * Request code compared in onActivityResult alongside BT_REQUEST.
     */
    private int BLUETOOTH_CHECK_CODE = 1;

    /**
     * The message codes are negative and distinct. The same switch also handles the inherited
     * GET_OLDMAN_INFOR and UI_UPDATE codes, and Java rejects duplicate constant case labels, so
     * none of these may coincide.
     */
    public static final int CONNECT_STATUS_MESSAGE = -1;
    public static final int MEASUREING_MESSAGE = -2;
    public static final int MEASURE_FINISH_MESSAGE = -3;
    public static final  int NFC_ACK_MESSAGE = -4;

    private static final int ERROR = -5;

    /**
     * This Handler is created without an explicit Looper, so it binds to the thread that builds
     * the activity, the main thread. Listener callbacks and network callbacks post here so that
     * every view change runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_STATUS_MESSAGE:
                    ConnectStatus status = (ConnectStatus) msg.obj;
                    updateConnectStatus(status);
                    break;
                case MEASUREING_MESSAGE:
                    // For MEASUREING_MESSAGE, arg1 is the live systolic value and arg2 the
                    // diastolic value, as sent by onProcessDataChanged. Only arg1 is shown; both
                    // are logged.
                    mMeasrueParameters.setText(String.valueOf(msg.arg1));
                    Log.d(TAG, msg.arg1 + "");
                    Log.d(TAG, msg.arg2 + "");
                    Log.d(TAG, msg.toString() + "");
                    break;
                case MEASURE_FINISH_MESSAGE:
                    // arg1 is systolic and arg2 is diastolic. obj is the heart rate, boxed as an
                    // Integer by obtainMessage, so the (int) cast unboxes it. A null obj would
                    // fail here.
                    maxpressure = msg.arg1;
                    minpressure = msg.arg2;
                    heartrate = (int) msg.obj;
                    tv_diastolicPressure.setText(String.valueOf(msg.arg2));
                    tv_maximumPressure.setText(String.valueOf(msg.arg1));
                    tv_heartRate.setText(String.valueOf(msg.obj));
                    tvToast.setText("本次测量结果");
                    ttsSpeak("本次测量结果："+" 收缩压 "
                            +msg.arg1+", 舒张压 "
                            +msg.arg2+", 心率 "
                            +msg.obj+",是否保存数据？");
                    // Changing the label switches the button's click handler into the upload
                    // branch, because onClick dispatches on this exact text.
                    mBeginMeasure.setText("上传测量结果");
                    break;
                case NFC_ACK_MESSAGE:
                    mMeasrueParameters.setText((String) msg.obj);
                    break;
                case GET_OLDMAN_INFOR:
                    // a card number was read: look up the elder online, otherwise just show the number
                    if (NetUtil.isNetworkConnected(context)) {
                        // Card_id is written by onNewIntent or onMainThread before this message is
                        // sent, so the handler reads the field rather than msg.obj.
                        getOldmanInfor(Card_id);
                    } else {
                        tvName.setText(Card_id);
                    }
                    break;
                // The error text travels in the message Bundle under "error", not in obj. The
                // button returns to the start label so another measurement can begin.
                case ERROR:
                    Log.d(TAG, msg.getData().getString("error"));
                    tvToast.setText(msg.getData().getString("error"));
                    ttsSpeak(msg.getData().getString("error"));
                    mBeginMeasure.setText("开始测量");
                    break;
                // Posted by getOldmanInfor after it has filled name, age and sex from the server
                // response.
                case UI_UPDATE:
                    tvName.setText(name);
                    tvAge.setText(StringUtils.getText(age));
                    tvSex.setText(sex);
                    ttsSpeak("用户姓名：" + name);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * context is set here because the Handler, dialogs and network checks all use it.
     */
    @Override
    protected void initIntroView() {
        context = this;
    }

    /**
     * Shows stored elder details only when oldman_id, card_id and name are all non-empty;
     * otherwise the screen is left as is. When one is shown, photo_path is expected to be
     * non-null, since its length is read directly.
     */
    @Override
    protected void initData() {
        // The empty if-branch is intentional: if any one of the three identifiers is missing,
        // nothing is displayed.
        if (TextUtils.isEmpty(oldman_id) || TextUtils.isEmpty(card_id) || TextUtils.isEmpty(name)) {
        } else {
            tvName.setText(name);
            tvAge.setText(StringUtils.getText(age));
            tvSex.setText(sex);
            if (photo_path.length() > 0) {
                Glide.with(this).load(photo_path).into(ivAvatar);
            } else {
                AppContext.showToast(getString(R.string.noAvatar));
            }
        }
    }

    /**
     * History needs an elder id. Without one the user is told to enter elder information first,
     * and no screen is opened.
     */
    @Override
    protected void gotoHistoryData() {
        if (oldman_id == null || oldman_id.length() <= 0) {
            AppContext.showToast("请先录入老人信息");
        } else {
            Log.d(TAG, oldman_id);
            Intent intent = new Intent(this, HistoryData.class);
            intent.putExtra("name", name);
            intent.putExtra("age", StringUtils.getText(age));
            intent.putExtra("sex", sex);
            intent.putExtra("oldman_id", oldman_id);
            startActivity(intent);
        }
    }

    /**
     * "rbp" is passed as the device-name filter for the search screen. The chosen device comes
     * back through onActivityResult under BT_REQUEST.
     */
    @Override
    protected void gotoSearchBluetooth() {
        Intent mIntent = new Intent(this, SearchBluetoothActivity.class);
        mIntent.putExtra("device_name", "rbp");
        startActivityForResult(mIntent, BT_REQUEST);
    }

    /**
     * Binds the views, wires the state-driven measure button, announces the connection, and loads
     * the elder immediately when the activity was opened with from=bed.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blood_pressure);
        // The "location" preferences supply lat, lon and address. Both the save request and the
        // offline record read them, with "" as the fallback.
        sp = getSharedPreferences("location",Context.MODE_PRIVATE);
        tvOrgName = (TextView) findViewById(R.id.tv_org_name);
        tvToast = (TextView) findViewById(R.id.tv_toast);
        tv_diastolicPressure = (TextView) findViewById(R.id.tv_diastolicPressure);
        tv_heartRate = (TextView) findViewById(R.id.tv_heartRate);
        tv_maximumPressure = (TextView) findViewById(R.id.tv_maximumPressure);
        mDeviceStatus=(TextView) findViewById(R.id.device_status);
        mBeginMeasure= (Button) findViewById(R.id.begin_measure);
        mMeasrueParameters=(TextView) findViewById(R.id.measrue_parameters);
        mDeviceQuencity=(TextView) findViewById(R.id.device_batquencity);
        tvDeviceAddress = (TextView) findViewById(R.id.tv_device_address);
        // The click handler branches on the button's current text. Any code that sets that text
        // (the Handler, UPLOAD, manual entry) therefore moves the screen into the matching state.
        mBeginMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 switch(mBeginMeasure.getText().toString()){
                    // mCommnunication is assigned in onResume, which runs before the user can tap
                    // the button, so it is non-null here.
                    case "开始测量":
                        mCommnunication.beginMeasure();
                        mBeginMeasure.setText("停止测量");
                        break;
                    case "停止测量":
                        mCommnunication.stopMeasure();
                        mBeginMeasure.setText("开始测量");
                        break;
                    case "重新搜索":
                         mBeginMeasure.setText(getResources().getString(R.string.stop_measurement));
                        break;
                     // Reached after a finished measurement or a manual entry. It speaks the
                     // stored values and asks whether to upload them.
                     case "上传测量结果":
                         ttsSpeak("本次测量结果："
                                 +"收缩压 "+maxpressure
                                 +" 舒张压 "+minpressure
                                 +" 心率 "+heartrate
                                 +",是否上传数据？");
                         AlertDialog.Builder builder = new AlertDialog.Builder(context);
                         builder.setTitle("测量结果");
                         builder.setMessage("本次测量结果："
                                 +"收缩压 "+maxpressure
                                 +" 舒张压 "+minpressure
                                 +" 心率 "+heartrate
                                 +",是否上传数据？");
                         // A null listener lets "不上传" simply dismiss the dialog, leaving the
                         // reading and the button label unchanged.
                         builder.setNegativeButton("不上传",null);
                         builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // Reset before every attempt. It becomes "1" only when the second
                                 // service reports success, and UPLOAD sends its current value as
                                 // is_city_plat.
                                 isCityPlat = "";
                                 if(NetUtil.isNetworkConnected(context)) {
                                       // First request: a check call with from=app and the user
                                       // id. Its error path, any non-200 code and any JSON problem
                                       // all go straight to UPLOAD.
                                       OkHttpUtils.post().
                                          url(HttpApi.GOV_CHECK_UPLOAD()).params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"))).build().
                                          execute(new StringCallback() {
                                              @Override
                                              public void onError(Call call, Exception e, int id) {
                                                  Log.d(TAG, "onError: " + e);
                                                  AppContext.showToast("" + e);
                                                  UPLOAD();
                                              }

                                              @Override
                                              public void onResponse(String response, int id) {
                                                  try {
                                                      JSONObject object = new JSONObject(response);
                                                      if (object.getInt("code") == 200) {
                                                          Calendar calendar = Calendar.getInstance();
                                                          // The length check guards substring(6, 10), which
                                                          // needs at least 10 characters. Those four digits
                                                          // are read as a birth year.
                                                          if(!TextUtils.isEmpty(ID_CARD_NUMBER) && ID_CARD_NUMBER.length() >= 10) {
                                                              int year = Integer.parseInt(ID_CARD_NUMBER.substring(6, 10));
                                                              int now = calendar.get(Calendar.YEAR);
                                                              // Current year minus that year must be at least 60.
                                                              // If the digits parse to Y, a current year of Y+59
                                                              // is refused with a toast, while Y+60 proceeds to
                                                              // the token request.
                                                              if ((now - year) >= 60) {
                                                                  //获取token值
                                                                  OkHttpUtils
                                                                          .post()
                                                                          .url(HttpApi.GET_TOKEN)
                                                                          .addParams("account", "API_ACCOUNT_PLACEHOLDER")
                                                                          .addParams("password", MathUtil.MD5("API_PASSWORD_PLACEHOLDER"))
                                                                          .build()
                                                                          .execute(new StringCallback() {
                                                                              @Override
                                                                              public void onError(Call call, Exception e, int id) {
                                                                                  Log.d(TAG, e.toString());
                                                                                  UPLOAD();
                                                                              }

                                                                              @Override
                                                                              public void onResponse(String response, int id) {
                                                                                  try {
                                                                                      JSONObject object = new JSONObject(response);
                                                                                      // The token and user id are stored in static HttpApi
                                                                                      // fields, so they remain visible to other code after
                                                                                      // this call. The insert request below sends them as
                                                                                      // headers.
                                                                                      HttpApi.userToken = object.getJSONObject("data").getString("token");
                                                                                      HttpApi.userID = object.getJSONObject("data").getInt("userId");
                                                                                      Map<String, String> map = new HashMap<>();
                                                                                      map.put("idcardno", ID_CARD_NUMBER);
                                                                                      map.put("elderName", name);
                                                                                      map.put("serviceType", "1");
                                                                                      // The result text carries only systolic and
                                                                                      // diastolic values in mmHg; the heart rate is not
                                                                                      // included in this request.
                                                                                      map.put("result", "收缩压：" + maxpressure + "mmHg，舒张压：" + minpressure + "mmHg");
                                                                                      map.put("deviceName", "血压");
                                                                                      map.put("userId", HttpApi.userID + "");
                                                                                      map.put("token", HttpApi.userToken);
                                                                                      // The service time is the moment the token response
                                                                                      // arrives, formatted as year-month-day
                                                                                      // hour:minute:second.
                                                                                      map.put("serviceTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                                                                      map.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));
                                                                                      map.put("deviceOrgName", "爱普雷德");
                                                                                      Log.d(TAG, "uploadHealthDataToNjGOV: " + map.keySet());
                                                                                      //判断血压是否异常、正常上传到政务平台
                                                                                      if (maxpressure > 190 || maxpressure < 90) {
                                                                                          // A systolic value outside 90 to 190 inclusive skips
                                                                                          // the second service entirely. The reading still
                                                                                          // reaches UPLOAD with isCityPlat left "". For
                                                                                          // example, 195 trips this check.
                                                                                          ttsSpeak("血压异常，请重新测量");
                                                                                          AppContext.showToast("血压异常，请重新测量");
                                                                                          UPLOAD();
                                                                                          return;
                                                                                      }
                                                                                      // The diastolic value must lie in 50 to 110
                                                                                      // inclusive. For example, 120/115 passes the
                                                                                      // systolic check but stops here, and then goes to
                                                                                      // UPLOAD.
                                                                                      if (minpressure > 110 || minpressure < 50) {
                                                                                          ttsSpeak("血压异常，请重新测量");
                                                                                          AppContext.showToast("血压异常，请重新测量");
                                                                                          UPLOAD();
                                                                                          return;
                                                                                      }
                                                                                      //开始上传
                                                                                      OkHttpUtils
                                                                                              .post()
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
                                                                                                  // A failed insert call still ends in UPLOAD, with
                                                                                                  // isCityPlat still "", so the reading can be saved
                                                                                                  // to the app server.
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
                                                                                                          JSONObject object = new JSONObject(response);
                                                                                                          // Only a JSON body whose "success" is true marks the
                                                                                                          // reading as accepted by the second service. UPLOAD
                                                                                                          // is called after this block whatever the outcome.
                                                                                                          if (object.getBoolean("success")) {
                                                                                                              //如果上传平台成功
                                                                                                              isCityPlat = "1";
                                                                                                          }
                                                                                                      } catch (JSONException e) {
                                                                                                          e.printStackTrace();
                                                                                                      }
                                                                                                      UPLOAD();
                                                                                                  }
                                                                                              });
                                                                                  } catch (JSONException e) {
                                                                                      e.printStackTrace();
                                                                                      UPLOAD();
                                                                                  }

                                                                              }
                                                                          });

                                                              } else {
                                                                  // Elders under 60 by the ID-card year are not sent
                                                                  // to the second service but still reach the save
                                                                  // dialog.
                                                                  Log.d(TAG, "onResponse: 年龄不正确");
                                                                  AppContext.showToast("年龄不正确，不予上传市民卡平台");
                                                                  UPLOAD();
                                                              }
                                                          }else{
                                                              // With no usable ID card number, the second service
                                                              // is skipped and the reading goes straight to the
                                                              // save dialog.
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
                                 }else{
                                     // Offline branch: nothing is sent and UPLOAD is not called.
                                     // The reading is stored locally together with the location
                                     // from preferences.
                                     AppContext.showToast("当前无网络，将保存离线数据");
                                     OfflineHealthData data = new OfflineHealthData();
                                     data.setTime(new Date());
                                     data.setLa(sp.getString("lat",""));
                                     data.setLo(sp.getString("lon",""));
                                     data.setAddress(sp.getString("address",""));
                                     data.setHealthItem("血压数据");
                                     data.setGaoya(String.valueOf(maxpressure));
                                     data.setDiya(String.valueOf(minpressure));
                                     data.setXinlv(String.valueOf(heartrate));
                                     // The card number stored is derived from Card_id (the raw
                                     // card value) by MathUtil.cardid10, not from card_id.
                                     data.setCardNumber(MathUtil.cardid10(Card_id));
                                     OfflineHealthDataLab.get(context).addOfflineHealthData(data);
                                 }
                             }
                         });
                         builder.show();
                         break;
                }
            }
        });
        ttsSpeak("您正在连接爱普雷德血压计");
        if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("bed")){
            getOldmanInfor(getIntent().getStringExtra("id"));
        }

    }

    /**
     * Holds "" or "1". It is reset before each upload attempt, set to "1" after a successful
     * second-service insert, and may also be overwritten by an EventBus event.
     */
    String isCityPlat = "";
    /**
     * Final save step, reached from every path of the upload chain that completes. It needs
     * oldman_id; without it the user is told to enter elder details. The values saved are whatever
     * maxpressure, minpressure and heartrate hold when the user confirms.
     */
    private void UPLOAD() {
        if (!TextUtils.isEmpty(oldman_id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("保存结果");
            builder.setMessage(("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否保存数据？"));
            ttsSpeak(("本次测量结果：收缩压 " + maxpressure + " 舒张压 " + minpressure + " 心率 " + heartrate + ",是否保存数据？"));
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The two parameter sets differ only in card_id. It is added when non-empty,
                    // and onMainThread clears it for elders who arrive from the citizen-card
                    // event.
                    Map<String,String> map = new HashMap<>();
                    if(!TextUtils.isEmpty(card_id)) {
                         map = MathUtil.getParams("from=app", "is_city_plat=" + isCityPlat,
                                "lon=" +
                                        sp.getString("lon", ""),
                                "lat=" +
                                        sp.getString("lat", ""),
                                "user_id=" +
                                        ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "systolic_pressure=" + maxpressure,
                                "diastolic_pressure=" + minpressure,
                                "heart_rate=" + heartrate,
                                "card_id="+card_id);
                    }else{
                         map = MathUtil.getParams("from=app", "is_city_plat=" + isCityPlat,
                                "lon=" +
                                        sp.getString("lon", ""),
                                "lat=" +
                                        sp.getString("lat", ""),
                                "user_id=" +
                                        ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "systolic_pressure=" + maxpressure,
                                "diastolic_pressure=" + minpressure,
                                "heart_rate=" + heartrate);
                    }
                    Log.d(TAG, "onClick: "+sp.getString("lon", ""));
                    Log.d(TAG, "onClick: "+sp.getString("lat", ""));
                    // Posts the save request. A failure only reports the problem, so the reading
                    // stays on screen and the button stays on upload for a retry.
                    OkHttpUtils.
                                post().url(HttpApi.UPLOAD_BLOODPRESSURE()).params(map).build().
                                execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "onError: " + e);
                                        AppContext.showToast("数据保存失败，请重新上传");
                                        ttsSpeak("数据保存失败，请重新上传");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            Log.d(TAG, object.toString());
                                            // On code 200 the display is reset to placeholders and
                                            // the button returns to start. The stored fields keep
                                            // their values, so gotoReport can still open the
                                            // report.
                                            if (object.getInt("code") == 200) {
                                                mMeasrueParameters.setText("00");
                                                tv_maximumPressure.setText("--");
                                                tv_diastolicPressure.setText("--");
                                                tv_heartRate.setText("--");
                                                mBeginMeasure.setText("开始测量");
                                                AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                                ttsSpeak("数据保存成功，您还可以查看健康报告");
                                            } else {
                                                // For any other code, the server's "msg" text is
                                                // shown and spoken.
                                                AppContext.showToast(object.getString("msg"));
                                                ttsSpeak(object.getString("msg"));
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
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

    /**
     * Manual entry is allowed only when AppContext.HOST equals HOST_JINGZHOU; on any other host a
     * toast refuses it.
     */
    @Override
    protected void gotoEnterData() {
        if(AppContext.HOST.equals(AppContext.HOST_JINGZHOU)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("手动输入");
            final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_input_blood_pressure, null);
            final EditText etHeartRate = (EditText) layout.findViewById(R.id.et_heart_rate);
            final EditText etMaxBloodPressure = (EditText) layout.findViewById(R.id.et_max_blood_pressure);
            final EditText etMinBloodPressure = (EditText) layout.findViewById(R.id.et_min_blood_pressure);
            builder.setView(layout);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // All three fields must be non-empty before anything is stored. When they are,
                    // the values are shown, parsed into the reading fields, and the button moves
                    // to the upload state as if a measurement had finished.
                    if (!TextUtils.isEmpty(etHeartRate.getText()) && !TextUtils.isEmpty(etMaxBloodPressure.getText()) && !TextUtils.isEmpty(etMinBloodPressure.getText())) {
                        tv_maximumPressure.setText(etMaxBloodPressure.getText());
                        tv_diastolicPressure.setText(etMinBloodPressure.getText());
                        tv_heartRate.setText(etHeartRate.getText());
                        maxpressure = Integer.parseInt(etMaxBloodPressure.getText().toString());
                        minpressure = Integer.parseInt(etMinBloodPressure.getText().toString());
                        heartrate = Integer.parseInt(etHeartRate.getText().toString());
                        mBeginMeasure.setText("上传测量结果");
                    } else {
                        AppContext.showToast("信息不完整");
                    }
                }
            });
            builder.setNegativeButton("算了", null);
            builder.show();
        }else{
            AppContext.showToast("不可以手动输入测量值");
        }
    }

    /**
     * A report is offered only once a systolic value above zero exists, from either the device or
     * manual entry. All three readings are passed as int extras.
     */
    @Override
    protected void gotoReport() {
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

    /**更新BluetoothConnect 的状态
     * @param status 新的连接状态
     */
    private void updateConnectStatus(ConnectStatus status) {
        // Maps each connector status to a status label and, where needed, spoken feedback or a
        // follow-up call. Unlisted statuses leave the screen unchanged.
        switch (status) {
            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描");
                // A new scan means no usable device yet, so the ready flag and the shown address
                // are both cleared.
                BT_RESULT = false;
                Log.d(TAG, "正在扫描设备，请稍候");
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = null;

                break;
            case STATUS_CONNECTED:
                mDeviceStatus.setText("数据连接中……");
                //设备已连接，开始进行指令的交互
                mCommnunication.StartDeviceConnnect();
                // On STATUS_CONNECTED the connector is told to begin its device handshake.
                // STATUS_MEASURE_PREPARED is expected to follow once that completes.
                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("设备就绪，可以测量");
                ttsSpeak("设备已准备好，可以开始测量");
                // The device is marked ready and its battery level is shown as a percentage, read
                // from the connector at this moment.
                BT_RESULT=true;
                mDeviceQuencity.setText(String.valueOf(mCommnunication.GetBattaryQuencity())+"%");
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("数据连接中……");
                break;
            case STATUS_PAIRED:
                mDeviceStatus.setText("数据连接中……");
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
                ttsSpeak("连接的不是血氧设备，重新连接中");
                AppContext.showToast("连接的不是血糖设备，请确保血氧设备已打开，您也可以主动切换蓝牙");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the device search result. A device returned under BT_REQUEST with SEARCH_BT_RESULT
     * is connected directly, and BT_RESULT is set so the resume that follows does not start
     * another connect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==BLUETOOTH_CHECK_CODE){
            if(resultCode==2){
                String address = intent.getStringExtra("Address");
            }
        }
        Log.d(TAG, "onActivityResult: ");
        switch (requestCode)
        {
            case BT_REQUEST:
                if (resultCode == SearchBluetoothActivity.SEARCH_BT_RESULT){
                    // Only on SEARCH_BT_RESULT is the device extra read; its address is logged and
                    // it is passed to StartBluetoothConnect.
                    BluetoothDevice mDevice =(BluetoothDevice) intent.getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
                    Log.d(TAG, "onActivity Result ,get Bluetooth Device : " + mDevice.getAddress());
                    mDeviceStatus.setText("蓝牙已连接");
                    mCommnunication.StartBluetoothConnect(mDevice);
                    BT_RESULT = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers the status and data listeners on the connector. Each callback only builds a
     * Handler message, so the connector's thread never touches views. It does nothing while
     * mCommnunication is null.
     */
    private void MeasureInit(){
        if(mCommnunication==null){
            return;
        }else {
            mCommnunication.setDeviceStatusListener(new Commnunication.DeviceStatusListener() {
                @Override
                public  void OnDeviceStatusChanged(ConnectStatus mConnectStatus) {
                    Log.d(TAG,"向主线程发送更新状态的消息 -1status "+mConnectStatus) ;
                    Message statuMsg =mHandler.obtainMessage(CONNECT_STATUS_MESSAGE,mConnectStatus);
                    mHandler.sendMessage(statuMsg);
                }

                @Override
                public void OnDeviceStatusChanged(BluetoothException e) {
                    Log.d(TAG, "OnDeviceStatusChanged 0" + e ) ;
                }
                // Measurement exceptions become ERROR messages carrying the exception text, which
                // the Handler shows, speaks, and uses to reset the button.
                @Override
                public void OnDeviceStatusChanged(MeasureException e) {
                    Log.d(TAG, "OnDeviceStatusChanged 1" + e.getMessage() ) ;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = ERROR;
                    data.putString("error", e.getMessage());
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
            mCommnunication.setMeasureDataListener(new Commnunication.MeasureDataListener() {
                // Live values are forwarded as MEASUREING_MESSAGE with systolic in arg1 and
                // diastolic in arg2.
                @Override
                public void onProcessDataChanged(int systolic,int diastolic) {
                    Message processMsg = mHandler.obtainMessage(MEASUREING_MESSAGE, systolic, diastolic);
                    mHandler.sendMessage(processMsg);
                }
                @Override
                public void onResultDataChanged(int systolic,int diastolic,int heartRate) {
                    // The four-argument obtainMessage autoboxes the heart rate into obj; the
                    // Handler's MEASURE_FINISH_MESSAGE case casts it back to int.
                    Message processMsg = mHandler.obtainMessage(MEASURE_FINISH_MESSAGE, systolic, diastolic, heartRate);
                    mHandler.sendMessage(processMsg);
                }
            });
        }
    }


    /**
     * The connector is fetched and its listeners registered only the first time, while the field
     * is null. After that, each resume either skips connecting, because a device was just chosen
     * or a card was just tapped, or starts the connector's default connect.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mCommnunication == null){
            mCommnunication =Commnunication.getInstance(this);
            MeasureInit();
        }
        Log.d(TAG, "onResume() BT_RESULT " +BT_RESULT);
        if(BT_RESULT){
            Log.d(TAG, "onResume() 蓝牙返回后  StartBluetoothConnect()");
            // The flag is cleared here so that only the one resume straight after a device choice
            // skips the connect call.
            BT_RESULT =false;

        }else if(IS_NFC_FLAG) {
            Log.d(TAG,"onResume() IS_NFC_FLAG");
            IS_NFC_FLAG = false;
        }else{
            mCommnunication.StartBluetoothConnect();
            Log.d(TAG, "onResume() mCommnunication.StartBluetoothConnect()");
        }
        Log.d(TAG, "onResume: ");
    }

    /**
     * ExitMeasure is called whenever the activity stops, so the next onResume sees both flags
     * false and starts a fresh connection.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() " );
        if (mCommnunication != null){
            mCommnunication.ExitMeasure();
        }
    }

    /**
     * A card tap arrives as a new intent. The flag stops the following onResume from restarting
     * Bluetooth. A recognised tag becomes a 10-digit Card_id and triggers an elder lookup through
     * the Handler; an unrecognised one is announced as a failed tap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IS_NFC_FLAG = true;

        Log.d(TAG, "onNewIntent() " );
        if(mNFCApi != null) {
            if(mNFCApi.NFCCheckTagApi(intent)){

                Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
                Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0,Card_id);
                mHandler.sendMessage(msg);
                Log.d(TAG, "get10CardNumber " + Card_id);
            }else{
                ttsSpeak("刷卡失败");
            }
        }
    }

    /**
     * Signs the request, fetches the elder for a card number, and copies the result into the
     * inherited fields and shared preferences. It then posts UI_UPDATE so the name, age and sex
     * are shown on the main thread.
     */
    public void getOldmanInfor(String cardId) {
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("card="+cardId);
        signBuilder.append("&from="+"app");
        signBuilder.append("&user_id=" + ac.getProperty("user.user_id"));
        // The signature source is the query in fixed order with HttpApi.MD5KEY appended directly.
        // For card "123" and user id "7" it starts as "card=123&from=app&user_id=7" followed by
        // the key, and its MD5 is sent as the token parameter.
        signBuilder.append(HttpApi.MD5KEY);
        String signSource = signBuilder.toString();
        final String token = MathUtil.MD5(signSource);
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO()).
                addParams("card",cardId).
                addParams("from","app").
                addParams("user_id",ac.getProperty("user.user_id")).
                addParams("token",token).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "通过老人卡号获取老人信息失败："+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //开始对老人信息进行赋值
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "返回老人信息"+object.toString());
                            if (object.getInt("code") == 200) {
                                // The whole response object is converted back into a string and
                                // mapped onto OldmanInfoByCard. The fields below are read from its
                                // data part.
                                oldmanInfoByCard = new Gson().fromJson(String.valueOf(object), OldmanInfoByCard.class);
                                name = oldmanInfoByCard.getData().getName();
                                age = oldmanInfoByCard.getData().getAge();
                                sex = oldmanInfoByCard.getData().getSex();
                                oldman_id = oldmanInfoByCard.getData().getOldman_id();
                                card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                                ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                                String thumbPath = oldmanInfoByCard.getData().getThumb_path();
                                // photoPath stays "" when the server gives no thumbnail; otherwise
                                // the thumbnail path is appended to AppContext.HOST.
                                photoPath = TextUtils.isEmpty(thumbPath) ? "" : AppContext.HOST + thumbPath;
                                mSPEditor.putString("ordman_name",name);
                                mSPEditor.putString("ordman_sex",sex);
                                mSPEditor.putString("ordman_age",age);
                                mSPEditor.putString("ordman_id",oldman_id);
                                mSPEditor.putString("oldman-id-number",ID_CARD_NUMBER);
                                mSPEditor.putString("ordman_card_id",card_id);
                                mSPEditor.putString("ordman_photo_path",photoPath);
                                // commit writes the preferences synchronously, so the stored elder
                                // details are already saved when UI_UPDATE is handled.
                                mSPEditor.commit();
                                if (photoPath.length() > 0) {
                                    Glide.with(BloodPressureActivity.this.getBaseContext()).load(photoPath).into(ivAvatar);
                                } else {
                                    AppContext.showToast(getString(R.string.noAvatar));
                                    ivAvatar.setImageResource(R.drawable.umeng_socialize_default_avatar);
                                }
                                // UI_UPDATE is sent only on code 200. Any other code shows and
                                // speaks the server's "msg" instead.
                                Message msg = new Message();
                                msg.what = UI_UPDATE;
                                mHandler.sendMessage(msg);
                            } else {
                                AppContext.showToast(object.getString("msg"));
                                ttsSpeak(object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            Log.d(TAG, "首先判断老人卡是否过期"+e);
                        }
                    }
                });
    }
       /**
        * EventBus delivers this on the main thread. Each field of the event is handled
        * independently, so one event can trigger a lookup, show a device address, load an elder,
        * set the organisation name and set isCityPlat together.
        */
       @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent messageEvent) {
        // A QR result is treated like a card number: it is stored in Card_id and looked up through
        // the same Handler message used for NFC taps.
        if (!TextUtils.isEmpty(messageEvent.qrresult)) {
            Card_id = messageEvent.qrresult;
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, messageEvent.qrresult);
            mHandler.sendMessage(msg);
        }
        if(!TextUtils.isEmpty(messageEvent.bluetoothAddress)){
            tvDeviceAddress.setVisibility(View.VISIBLE);
            mConnectedAddress = messageEvent.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address,messageEvent.bluetoothAddress));
        }
        if (messageEvent.oldmanfromCitizen != null) {
            tvName.setText(messageEvent.oldmanfromCitizen.getName());
            tvAge.setText(messageEvent.oldmanfromCitizen.getAge());
            tvSex.setText(messageEvent.oldmanfromCitizen.getSex());
            oldman_id = messageEvent.oldmanfromCitizen.getOldman_id();
            // Elders from this event have no card id, so UPLOAD takes the branch that omits the
            // card_id parameter.
            card_id = "";
            ID_CARD_NUMBER = messageEvent.oldmanfromCitizen.getId_card();
            name = messageEvent.oldmanfromCitizen.getName();
            photo_path = messageEvent.oldmanfromCitizen.getThumb_path();
            Glide.with(this).load(photo_path).placeholder(R.drawable.ic_account_circle_24dp).into(ivAvatar);
        }
        // A missing organisation name and the literal text "null" are handled the same way, by
        // showing a fallback label.
        if(messageEvent.orgNameInCitizenCard!=null&&!messageEvent.orgNameInCitizenCard.equals("null")) {
            tvOrgName.setText(messageEvent.orgNameInCitizenCard);
        }else{
            tvOrgName.setText("未能获取服务组织名称");
        }
        if(messageEvent.isCityPlat!=null)
        {
            // A non-null value from the event replaces isCityPlat. A later upload attempt resets
            // it to "" again before the check request.
            isCityPlat = messageEvent.isCityPlat;
        }
    }
}
