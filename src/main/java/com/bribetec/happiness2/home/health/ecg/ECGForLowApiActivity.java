/*
 * Runs one ECG measurement session over classic Bluetooth and uploads the result for the person
 * being measured. ECGCommunication reports connection status, progress, heart rate and raw
 * waveform chunks through listeners, and each listener forwards its value to mHandler so the UI
 * thread applies it. Waveform samples collect in dataList, and a background thread replays them
 * into the LineChart, one sample every 25 ms. The person is found by card number, which can come
 * from an NFC tag, a scan result, an EventBus message or a "bed" launch extra. The save button's
 * label serves as the state switch between uploading a result and starting a new measurement.
 */
package com.bribetec.happiness2.home.health.ecg;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统版本4.3一下进行开发
 */
public class ECGForLowApiActivity extends BaseActivityForHealth implements OnChartValueSelectedListener{

    /**
     * Last heart rate from a finished measurement, set by MEASURE_FINISH_MESSAGE. Zero means no
     * result yet, which gotoReport and the upload check both rely on.
     */
    private int heart_rate;
    private Button btSaveData;
    private TextView tvDeviceAddress;
    private TextView tvHeartRate;
    /**
     * The handler codes for this screen's own messages are negative. mHandler switches on these
     * together with GET_OLDMAN_INFOR, UI_UPDATE and ERROR, so all of the codes must stay distinct.
     */
    public final static int CONNECT_STATUS_MESSAGE = -1;
    public final static int MEASUREING_MESSAGE = -2;
    public final static int MEASURE_FINISH_MESSAGE = -3;
    public final static int NFC_ACK_MESSAGE = -4;
    public final static int GET_LIST_RESULT = -5;
    private final static int ERROR = 5;
    private ImageView ivCollectionMap;
    private TextView tvCollectionMap;
    /**
     * Worker thread started by feedMultiple to replay dataList into the chart. onStop and the next
     * feedMultiple interrupt it.
     */
    private Thread thread;

    private ECGCommunication mCommnunication = null;
    private TextView mDeviceStatus = null;
    private TextView mDeviceQuencity = null;
    private LineChart mChart;
    private String TAG = "ECGActivity";
    /**
     * One-shot flag that makes the next initBluetoothConnect return without starting a default
     * connection. It is set after a device is picked from the search screen or when the device
     * reports it is ready to measure.
     */
    private boolean BT_RESULT = false;
    private String mConnectedAddress = null;
    /**
     * Hex-encoded waveform built at upload time. It is cleared at the start of every upload
     * attempt, so samples from a previous try are never appended twice.
     */
    private String ecgString = "";
    private BluetoothConnector mBluetoothConnector = null;
    private int BLUETOOTH_CHECK_CODE = 1;
    /**
     * While true, incoming waveform chunks are appended to dataList. A successful upload sets it
     * to false, which freezes the recorded trace until the user starts a new measurement.
     */
    boolean startFlag = true;
    /**
     * Set by onNewIntent so that the onResume right after an NFC tag read skips reconnecting
     * Bluetooth.
     */
    private boolean IS_NFC_FLAG = false;

    @Override
    protected void gotoHistoryData() {
        // History needs an identified person, so it opens only when oldman_id is non-empty and
        // shows a toast otherwise.
        if (oldman_id != null && oldman_id.length() > 0) {
            Intent intent = new Intent(this, ECGHistrotyActivity.class);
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
        Intent intent = new Intent(this, SearchBluetoothActivity.class);
        // Passes a device-name filter to the search screen. The chosen device comes back in
        // onActivityResult under request code BT_REQUEST.
        intent.putExtra("device_name", "finltop");
        startActivityForResult(intent, BT_REQUEST);
    }

    @Override
    protected void gotoReport() {

        // A report is offered only after a heart rate has arrived. Until then heart_rate is still
        // 0.
        if (heart_rate > 0) {
            Intent intent = new Intent(this, ECGReportActivity.class);
            intent.putExtra("heartRate", heart_rate);
            startActivity(intent);
        }else{
            AppContext.showToast("当前尚未有报告生成");
        }

    }

    @Override
    protected void initIntroView() {
        context = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ecg);
        InitController();
        // When the screen is opened from the bed view, the card number arrives in the "id" extra
        // and is looked up right away, without waiting for an NFC tag or a scan.
        if (getIntent().getStringExtra("from")!=null && getIntent().getStringExtra("from").equals("bed")){
            getOldmanInfor(getIntent().getStringExtra("id"));
        }
    }

    @Override
    protected void initData() {

        // The header is filled from stored person data only when the id, the card and the name are
        // all present. Otherwise it waits for a card lookup to post UI_UPDATE.
        if (!TextUtils.isEmpty(oldman_id) && !TextUtils.isEmpty(card_id) && !TextUtils.isEmpty(name)) {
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
     * 手动输入录入老人信息
     */
    @Override
    protected void gotoEnterData() {
        // Manual entry is refused on this screen, because the values must come from the device.
        AppContext.showToast("不可以手动输入测量值");
    }

    //view初始化
    private void InitController() {
        tvDeviceAddress = (TextView) findViewById(R.id.tv_device_address);

        btSaveData = (Button) findViewById(R.id.bt_saveData);

        btSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's current label decides what a click does. A successful upload
                // changes the label to the "re-measure" text, and clicking that text changes it
                // back.
                String text = btSaveData.getText().toString();
                switch (text) {

                    case "上传测量结果":
                        // Resetting here keeps a second click from appending a new encoding onto
                        // the previous one.
                        ecgString = "";
                        if (oldman_id != null) {

                            // Only heart rates from 1 to 199 may be saved. For example, 72 passes,
                            // while 0 (no result) and 220 open the warning dialog instead.
                            if (heart_rate > 0 && heart_rate < 200) {

                                if (NetUtil.isNetworkConnected(context)) {

                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle("保存结果");
                                    alertDialog.setMessage("本次测量结果：心率 " + heart_rate + ",是否保存数据？");
                                    alertDialog.setNegativeButton("取消", null);
                                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Log.d(TAG, card_id + "");
                                            Log.d(TAG, ac.getProperty("user.user_id") + "");
                                            Log.d(TAG, ecgString + "");
                                            Log.d(TAG, oldman_id);
                                            Log.d(TAG, heart_rate + "");
                                            Log.d(TAG, ac.getProperty("user.user_id") + "");

                                            // Each sample from 0 to 256 is stored as 256 minus its
                                            // value, in hex with no padding or separator. For
                                            // example, 200 becomes "38", 250 becomes "6" and 0
                                            // becomes "100". Values outside that range are
                                            // dropped.
                                            for (int i = 0; i < dataList.size(); i++) {

                                                if (dataList.get(i) <= 256 && dataList.get(i) >= 0) {

                                                    ecgString = ecgString + Integer.toHexString(256 - dataList.get(i));
                                                }
                                            }

                                            // The request signature is the MD5 of the request's
                                            // values as key=value pairs in alphabetical key order,
                                            // with HttpApi.MD5KEY appended. Any parameter added to
                                            // the request below would also have to appear in this
                                            // string.
                                            String token = MathUtil.MD5("card_id=" +
                                                    card_id
                                                    + "&ecg="
                                                    + ecgString
                                                    + "&from="
                                                    + "app"
                                                    + "&heart_rate="
                                                    + heart_rate
                                                    + "&lat="
                                                    + AppContext.la
                                                    + "&lon="
                                                    + AppContext.lo
                                                    + "&oldman_id="
                                                    + oldman_id
                                                    + "&user_id="
                                                    + ac.getProperty("user.user_id")
                                                    + HttpApi.MD5KEY);

                                            OkHttpUtils
                                                    .post()
                                                    .url(HttpApi.UPLOAD_ECG())
                                                    .addParams("user_id", ac.getProperty("user.user_id"))
                                                    .addParams("oldman_id", oldman_id)
                                                    .addParams("card_id", card_id)
                                                    .addParams("ecg", ecgString)
                                                    .addParams("heart_rate", heart_rate + "")
                                                    .addParams("from", "app")
                                                    .addParams("lon", AppContext.lo)
                                                    .addParams("lat", AppContext.la)
                                                    .addParams("token", token)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            Log.d(TAG, "上传心电数据失败：" + e);
                                                            AppContext.showToast("数据上传失败，请重试");
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {

                                                            try {

                                                                JSONObject jsonObject = new JSONObject(response);
                                                                Log.d(TAG, jsonObject.toString());

                                                                // Only code 200 counts as success. Any other code
                                                                // shows and speaks the server's "msg" text and
                                                                // leaves the button ready to retry.
                                                                if (jsonObject.getInt("code") == 200) {

                                                                    btSaveData.setText("上传成功，重新测量");
                                                                    AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                                                    ttsSpeak("数据保存成功，您还可以查看健康报告");
                                                                    // Saves the current chart as an image named with the
                                                                    // current time in milliseconds, at quality 100.
                                                                    mChart.saveToGallery("ECG" + System.currentTimeMillis(), 100);
                                                                    // Stops further samples from being added to
                                                                    // dataList, so the saved trace matches what was
                                                                    // uploaded.
                                                                    startFlag = false; //结束录入点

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

                                    alertDialog.show();

                                } else {
                                    //当前网络不可用，保存离线数据
                                    for (int i = 0; i < dataList.size(); i++) {
                                        // The offline path encodes samples with the same
                                        // 256-minus-value hex rule as the upload, but without the
                                        // 0 to 256 range filter.
                                        ecgString = ecgString + Integer.toHexString(256 - dataList.get(i));
                                    }

                                    AppContext.showToast("当前无网络，将保存离线数据");
                                    Log.d("abc", "当前无网络，将保存离线数据 " + ecgString);
                                    Log.d("abc", "当前无网络，将保存离线数据 " + MathUtil.cardid10(Card_id));
                                    Log.d("abc", "当前无网络，将保存离线数据 " + Card_id);
                                    //当前网络不可用，保存离线数据
                                    OfflineHealthData ohd = new OfflineHealthData();
                                    ohd.setTime(new Date());
                                    ohd.setLa(AppContext.la);
                                    ohd.setLo(AppContext.lo);
                                    ohd.setAddress(AppContext.gpsAddress);
                                    ohd.setHealthItem("心电数据");
                                    ohd.setXinlv(String.valueOf(heart_rate));
                                    ohd.setXindiantu(ecgString);
                                    // Offline records are keyed by Card_id converted through
                                    // MathUtil.cardid10, not by oldman_id. This lets the record be
                                    // stored even when no person lookup has succeeded online.
                                    ohd.setCardNumber(MathUtil.cardid10(Card_id));

                                    // The record is queued locally. The button then moves to the
                                    // re-measure label just as it does after an online success.
                                    OfflineHealthDataLab.get(context).addOfflineHealthData(ohd);
                                    btSaveData.setText("上传成功，重新测量");
                                    AppContext.showToast("数据保存成功，您还可以查看健康报告");
                                    ttsSpeak("数据保存成功，您还可以查看健康报告");
                                }

                            } else {
                                //不可以上传

                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                // An out-of-range heart rate only shows a warning and keeps the
                                // "upload" label, so the user can measure again without resetting.
                                dialog.setMessage("本次心率值不正常，不建议上传");
                                dialog.setNegativeButton("知道了", null);
                                dialog.show();
                            }

                        } else {
                            AppContext.showToast("请先录入老人信息");
                            ttsSpeak("请先录入老人信息");
                        }

                        break;
                    case "上传成功，重新测量":
                        // Starting over clears the collected samples and rewinds the replay index.
                        // It also sets first to true, so the next waveform chunk starts a new
                        // feeder thread, and sets startFlag to true to collect again.
                        btSaveData.setText("上传测量结果");
                        //重新测量
                        dataList.clear();
                        entryNumber = 0;
                        first = true;
                        startFlag = true;
                        break;
                }

            }
        });

        tvHeartRate = (TextView) findViewById(R.id.tv_heartRate);

        mChart = (LineChart) findViewById(R.id.lc_ecg);
        // The value-selected callbacks at the end of the class are empty, so touching a point has
        // no effect beyond the chart's own highlight.
        mChart.setOnChartValueSelectedListener(this);
        mChart.getDescription().setText("心电波形");
        mChart.setPinchZoom(true);
        mChart.setScaleEnabled(true);
        mChart.setDragEnabled(true);

        mChart.setTouchEnabled(true);
        // The chart background is a 735x735 bitmap rendered from ViewUtil.DrawView and sits behind
        // the waveform line.
        mChart.setBackgroundDrawable(
                new BitmapDrawable(ViewUtil.convertViewToBitmap(new ViewUtil.DrawView(this), 735, 735)));

        // Starting with an empty LineData lets initChartData create the single data set lazily on
        // the first sample.
        LineData data = new LineData();
        mChart.setData(data);

        ivCollectionMap = (ImageView) findViewById(R.id.iv_collectionMap);
        // This is a one-element array, so the anonymous dialog listeners can change the selected
        // index. It keeps the last chosen position between openings of the dialog.
        final int[] collectionMapPos = new int[1];
        tvCollectionMap = (TextView) findViewById(R.id.tv_collectionMap);
        // The order of this array must match R.array.collection_map, because the same index picks
        // both the reference image and its title below.
        final int[] collectionMaps = new int[]{
                R.drawable.normal_ecg,
                R.drawable.typical_myocardial_ischemia,
                R.drawable.sinus_bradycardia,
                R.drawable.nodal_tachycardia,
                R.drawable.paroxysmal_supraventricular_tachycardia,
                R.drawable.paroxysmal_ventricular_tachycardia,
                R.drawable.left_and_right_ventricular_hypertrophy,
                R.drawable.atrial_fibrillation,
                R.drawable.flutter,
                R.drawable.premature_atrial_contraction,
                R.drawable.two_degree1atrioventricular_block,
                R.drawable.two_degree2atrioventricular_block,
                R.drawable.three_degree_atrioventricular_block,
                R.drawable.acute_myocardial_infarction
        };

        tvCollectionMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(ECGForLowApiActivity.this); // 创建一个选单式的 Dialog

                // The dialog opens with item 0 checked. Only tapping an item changes
                // collectionMapPos, and OK applies whatever index is stored.
                mAlertDialog.setSingleChoiceItems(R.array.collection_map, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "setsingle " + which);
                        collectionMapPos[0] = which;
                    }
                });

                mAlertDialog.setNegativeButton("CANCEL", null);
                mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "setPositiveButton " + which);
                        ivCollectionMap.setVisibility(View.VISIBLE);
                        ivCollectionMap.setImageResource(collectionMaps[collectionMapPos[0]]);
                        //下划线
                        tvCollectionMap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvCollectionMap.getPaint().setAntiAlias(true);//抗锯齿
                        tvCollectionMap.setText(getResources().
                                getStringArray(R.array.collection_map)[collectionMapPos[0]]);

                    }
                });
                //创建并显示对话框
                mAlertDialog.show();

            }
        });



        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // The fixed 0 to 256 range matches the sample range, so the trace does not rescale as
        // values change. The formatter below blanks the labels.
        leftAxis.setAxisMaximum(256f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineColor(Color.parseColor("#00000000"));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mDeviceStatus = (TextView) findViewById(R.id.device_status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is treated as a scanned card. The value is read from the "result" extra
        // and looked up through GET_OLDMAN_INFOR.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();

            Card_id = bundle.getString("result");
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
            mHandler.sendMessage(msg);
        }

        // A device picked on the search screen arrives here. BLE devices go to
        // startBluetoothConnect, and classic devices are handed to mCommnunication to connect.
        if (requestCode == BT_REQUEST && resultCode == SearchBluetoothActivity.SEARCH_BT_RESULT) {
            BluetoothDevice device = data.getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
            Log.d(TAG, "onActivity Result ,get Bluetooth Device : " + device.getAddress());
            mDeviceStatus.setText("蓝牙已连接");
            //判断 蓝牙版本是4.0 还是 2.0
            if (BluetoothUtils.isBLEDevice(device)) {
                //4.0
                startBluetoothConnect(device);
            } else {
                //2.0
                mCommnunication.StartBluetoothConnect(device);
            }
            // Makes the onResume that follows this return skip its default StartBluetoothConnect
            // call.
            BT_RESULT = true;

        }

    }

    /**
     * Shows the pairing status first. For a BLE device it only shows the "phone too old for
     * Bluetooth 4.0" toast. For any other device it clears the static BLE flags on
     * BluetoothConnector.
     */
    private void startBluetoothConnect(BluetoothDevice device) {
        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
        if (BluetoothUtils.isBLEDevice(device)) {
            AppContext.showToast("此手机版本太低，不支持蓝牙4.0连接");
        } else {
            BluetoothConnector.isBLEDevice = false;
            BluetoothConnector.isBLEReceiver = false;
            BluetoothConnector.isBLEService = false;
        }
    }

    /**
     * Registers the listeners on mCommnunication. The listener callbacks only post messages to
     * mHandler or add to dataList, and all UI changes happen in handleMessage.
     */
    private void MeasureInit() {
        Log.d(TAG, "MeasureInit");
        if (mCommnunication == null) return;
        //DeviceStatus Listener
        mCommnunication.setDeviceStatusListener(new ECGCommunication.DeviceStatusListener() {
            @Override
            public void OnDeviceStatusChanged(ConnectStatus status) {
                //向主线程发送更新状态消息
                Log.d(TAG, "向主线程发送更新状态的消息 " + "-1" + "status " + status);
                // The status object travels in msg.obj, and the CONNECT_STATUS_MESSAGE case casts
                // it back to ConnectStatus.
                Message msg = mHandler.obtainMessage(CONNECT_STATUS_MESSAGE, status);
                mHandler.sendMessage(msg);
            }

            @Override
            public void OnDeviceStatusChanged(BluetoothException e) {
                Log.d(TAG, "OnDeviceStatusChanged " + e);
            }
        });

        mCommnunication.setMeasureDataListener(new ECGCommunication.MeasureDataListener() {
            @Override
            public void onProcessDataChanged(int process) {
                Log.d(TAG, "onProcessDataChanged " + process);
                //修改测量进度
                Message msg = mHandler.obtainMessage(MEASUREING_MESSAGE, process);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResultDataChanged(int result) {
                Log.d(TAG, "onProcessDataChanged " + result);
                // msg.obj holds the boxed heart rate, which the MEASURE_FINISH_MESSAGE case
                // unboxes with an int cast.
                Message msg = mHandler.obtainMessage(MEASURE_FINISH_MESSAGE, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onListResultDataChanged(ArrayList<Integer> data) {

                // Chunks that arrive while startFlag is false are dropped. Only the first chunk
                // after a reset starts the feeder thread, and later chunks just extend dataList
                // for the running loop to reach.
                if (startFlag ) {
                    dataList.addAll(data);  //不断追加数据到dataList
                    if (first) {
                        feedMultiple();
                        first = false;
                    }
                    Log.d(TAG, "datalist size " + data);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //建立数据通道
        initBluetoothConnect();

    }

    /**
     * On the first call this gets the shared ECGCommunication and registers the listeners once.
     * Later calls reuse it.
     */
    private void initBluetoothConnect() {
        if (mCommnunication == null) {
            mCommnunication = ECGCommunication.getInstance(this);
            MeasureInit();
        }

        Log.d(TAG, "onResume() BT_RESULT " + BT_RESULT);
        // The two one-shot flags are checked in order and each is reset. When either is set, this
        // resume does not start a default connection.
        if (BT_RESULT) {
            BT_RESULT = false;
            Log.d(TAG, "onResume() 蓝牙返回后  StartBluetoothConnect()");
            return;
        }

        if (IS_NFC_FLAG) {
            Log.d(TAG, "onResume() IS_NFC_FLAG");
            IS_NFC_FLAG = false;
            return;
        }
        // The connection is started with no device argument. mCommnunication picks the device
        // itself, unlike the device-specific call in onActivityResult.
        mCommnunication.StartBluetoothConnect();
        Log.d(TAG, "onResume() mCommnunication.StartBluetoothConnect()");
        return;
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
        // Setting entryNumber to -1 makes any runnable still queued skip its chart update. The
        // interrupt ends the feeder's sleep, and setting first to true lets the next chunk restart
        // replay.
        if (thread != null) {
            entryNumber = -1;
            thread.interrupt();
            first = true;
        }
        // Ends the device measurement each time the screen leaves the foreground. onResume
        // reconnects unless a one-shot flag is set.
        if (mCommnunication != null) mCommnunication.ExitMeasure();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is set before the NFC check, so the next onResume skips reconnecting even if
        // the intent held no readable tag.
        IS_NFC_FLAG = true;
        Log.d(TAG, "onNewIntent() ");
        if (mNFCApi == null)
            return;
        if (mNFCApi.NFCCheckTagApi(intent)) {
            // The tag id is converted to a 10-digit card number, and the lookup is posted through
            // mHandler.
            Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            Log.d("abc", Card_id);
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, Card_id);
            mHandler.sendMessage(msg);
        }
    }

    public void UpdateDeviceStatus(String status) {
        Integer.parseInt(status);
    }

    /**
     * Every UI change from listeners and network callbacks runs here on the main thread.
     * GET_OLDMAN_INFOR reads Card_id at handling time, not msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case CONNECT_STATUS_MESSAGE:
                    //设备连接状态
                    updateConnectStatus((ConnectStatus) msg.obj);
                    break;
                case MEASUREING_MESSAGE:
                    UpdateDeviceStatus(String.valueOf(msg.obj));
                    Log.d(TAG, msg.obj + "");
                    Log.d(TAG, msg.toString() + "");
                    break;
                case MEASURE_FINISH_MESSAGE:
                    //测量结束
                    heart_rate = (int) msg.obj;
                    tvHeartRate.setText("心率：" + heart_rate);
                    break;

                case GET_OLDMAN_INFOR:
                    // Without a network, only the raw card number is shown in the name field, and
                    // no lookup is attempted.
                    if (NetUtil.isNetworkConnected(context)) {

                        getOldmanInfor(Card_id);

                    } else {
                        tvName.setText(Card_id);
                    }

                    break;
                case ERROR:

                    // ERROR messages carry their text in the "error" key of the message Bundle,
                    // not in obj.
                    String error = msg.getData().getString("error");
                    ttsSpeak(error);
                    break;

                case UI_UPDATE:
                    tvName.setText(name);
                    try {
                        // The age conversion is wrapped so that a bad age value does not stop the
                        // sex field and the spoken name below from updating.
                        tvAge.setText(StringUtils.getText(age));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvSex.setText(sex);

                    ttsSpeak("用户姓名：" + name);
                    break;

            }

        }
    };

    /**
     * Maps each connection state to a status text, and sometimes to speech. Only STATUS_CONNECTED
     * causes an action, and only STATUS_SCANNING and STATUS_MEASURE_PREPARED change flags.
     */
    private void updateConnectStatus(ConnectStatus status) {

        switch (status) {

            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描设备，请稍候");
                // Scanning starts a new connection, so the shown device address is hidden and the
                // stored address is cleared.
                BT_RESULT = false;
                Log.d(TAG, "正在扫描设备，请稍候");
                tvDeviceAddress.setVisibility(View.GONE);
                mConnectedAddress = null;
                break;
            case STATUS_PAIRED:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, " 配对成功 STATUS_PAIRED");
                break;
            case STATUS_PAIRING:
                mDeviceStatus.setText("正在连接设备，请稍候");
                Log.d(TAG, "ttsSpeak " + "正在连接设备，请稍候" + " " + "正在配对 STATUS_PAIRING");
                break;
            case STATUS_CONNECTED:
                // Once the Bluetooth link is up, the device-level connection is started. Its
                // progress comes back later as STATUS_MEASURE_PREPARED, or as an error status.
                mCommnunication.StartDeviceConnnect();
                Log.d(TAG, " 蓝牙已连接，startDeviceConnect");

                break;
            case STATUS_MEASURE_PREPARED:
                mDeviceStatus.setText("心电设备已准备好，正在测量");
                ttsSpeak("设备已准备好，正在测量");
                // Re-enables sample collection, and sets BT_RESULT so that returning to this
                // screen does not restart the connection while measuring.
                startFlag = true;
                BT_RESULT = true;
                Log.d(TAG, "设备已准备好，可以开始测量");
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
                ttsSpeak("连接的不是心电设备，重新连接中");
                AppContext.showToast("连接的不是心电设备，请确保心电设备已打开，您也可以选择主动切换设备");
                Log.d(TAG, " 连接错误，正在重新建立连接");
                break;

        }
    }

    /**
     * True until the first waveform chunk starts feedMultiple. It is reset by the re-measure
     * button and by onStop.
     */
    boolean first = true;

    /**
     * The single data set draws a 1.5-width dark line with tiny dark circles. A value text size of
     * 0 hides the per-point labels.
     */
    private LineDataSet createSet() {
        // create a dataset and give it a type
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
     * Appends one sample to data set 0, creating the set if it is missing. The x value is the
     * current entry count, so x runs 0, 1, 2 and so on.
     */
    private void initChartData(int entry) {

        LineData data = mChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            data.addEntry(new Entry(set.getEntryCount(), (float) entry), 0);
            data.notifyDataChanged();
            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // limit the number of visible entries
            mChart.setVisibleXRange(240, 240);

            // move to the latest entry
            mChart.moveViewToX(data.getEntryCount() - 241);
        }
    }

    //解析得到的集合中的数据
    ArrayList<Integer> dataList = new ArrayList<>();
    /**
     * Index into dataList of the next sample to draw. It is advanced by the feeder thread and read
     * by the runnable on the UI thread. A value of -1 means stop.
     */
    private int entryNumber = 0;

    /**
     * Interrupts any earlier replay thread before starting a new one, so that only one thread is
     * feeding the chart.
     */
    private void feedMultiple() {
        if (thread != null) {
            thread.interrupt();
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Any exception here is swallowed. For example, if entryNumber runs past the end
                // of dataList, that step simply draws nothing.
                try {
                    if (entryNumber != -1) {
                        initChartData(dataList.get(entryNumber));
                    }

                } catch (Exception e) {

                }
            }
        };

        // The loop re-reads dataList.size() on each pass, so chunks added during replay lengthen
        // it. Each pass queues one chart update and waits 25 ms, which is about 40 samples per
        // second.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dataList.size(); i++) {

                    // Don't generate garbage runnables inside the loop.
                    runOnUiThread(runnable);
                    entryNumber++;
                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the sleep ends the replay at once. This is how
                        // onStop and a new feedMultiple stop the old thread.
                        return;
                    }
                }

            }

        });

        thread.start();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Looks up a person by card number. The MD5 token is built from card, from and user_id in
     * alphabetical order with HttpApi.MD5KEY appended, matching the query parameters sent.
     */
    public void getOldmanInfor(String cardNum) {

        String token = MathUtil.MD5("card=" +
                cardNum +
                "&from=app&user_id=" +
                ac.getProperty("user.user_id") +
                HttpApi.MD5KEY);

        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .addParams("card", cardNum)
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

                    // On code 200 the whole response is parsed into OldmanInfoByCard. Its fields
                    // replace the current person and are saved to preferences, so other health
                    // screens can reuse them.
                    if (jsonObject.getInt("code") == 200) {

                        oldmanInfoByCard = new Gson().fromJson(String.valueOf(jsonObject), OldmanInfoByCard.class);
                        name = oldmanInfoByCard.getData().getName();
                        age = oldmanInfoByCard.getData().getAge();
                        sex = oldmanInfoByCard.getData().getSex();

                        oldman_id = oldmanInfoByCard.getData().getOldman_id();
                        card_id = oldmanInfoByCard.getData().getCard_info().getCard_id();
                        ID_CARD_NUMBER = oldmanInfoByCard.getData().getId_card();
                        // The avatar URL is AppContext.HOST followed by the thumb path. It is
                        // loaded only when the thumb path is non-empty, and the default avatar is
                        // shown otherwise.
                        photoPath = AppContext.HOST + oldmanInfoByCard.getData().getThumb_path();

                        //保存老人信息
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

                        // The header text is updated through UI_UPDATE. That handler case also
                        // speaks the name.
                        Message message = new Message();
                        message.what = UI_UPDATE;
                        mHandler.sendMessage(message);
                    } else {

                        AppContext.showToast(jsonObject.getString("msg"));
                        ttsSpeak(jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    // A JSON parse failure is only logged. The current person is left unchanged.
                    Log.d(TAG, "首先判断老人卡是否过期" + e);
                }
            }
        });
    }

    /**
     * EventBus subscriber delivered on the main thread. A scanned chest-card result starts a
     * lookup, a Bluetooth address updates the device label, and a BLE flag shows the "phone too
     * old for Bluetooth 4.0" toast. One event can trigger more than one of these.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        Log.d(TAG, "on MessageEvent get ConnectedAddress" + event.bluetoothAddress);
        if (!TextUtils.isEmpty(event.qrresult)) {//判断传来的胸卡信息
            Card_id = event.qrresult;
            Message msg = mHandler.obtainMessage(GET_OLDMAN_INFOR, 0, 0, event.qrresult);
            mHandler.sendMessage(msg);
        }
        if (!TextUtils.isEmpty(event.bluetoothAddress)) {//更新设备信息
            tvDeviceAddress.setVisibility(View.VISIBLE);
            mConnectedAddress = event.bluetoothAddress;
            tvDeviceAddress.setText(getString(R.string.connected_device_address, event.bluetoothAddress));
        }
        if (event.isBleDevice) {
            //此手机版本太低，不支持蓝牙4.0连接
            AppContext.showToast("此手机版本太低，不支持蓝牙4.0连接");
        }

    }

    //解析老人信息接口的返回结果
    public class StringCallbackForOldmanInfor extends StringCallback {

        /**
         * Response handler for an alternative person lookup that returns NewOldmanInfo. On code
         * 200 it updates the same fields and preference keys as getOldmanInfor, except the ID card
         * number.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, e + "");

        }

        @Override
        public void onResponse(String response, int id) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                Log.d(TAG, jsonObject.toString());

                if (jsonObject.getInt("code") == 200) {

                    newOldmanInfo = new Gson().fromJson(String.valueOf(jsonObject), NewOldmanInfo.class);
                    name = newOldmanInfo.getData().getName();
                    sex = newOldmanInfo.getData().getSex();
                    age = newOldmanInfo.getData().getAge();

                    oldman_id = newOldmanInfo.getData().getOldman_id();
                    card_id = newOldmanInfo.getData().getCard_id();
                    photoPath = AppContext.HOST + newOldmanInfo.getData().getExtend().getThumb_path();

                    //保存老人信息
                    mSPEditor.putString("ordman_name", name);
                    mSPEditor.putString("ordman_sex", sex);
                    mSPEditor.putString("ordman_age", age);
                    mSPEditor.putString("ordman_id", oldman_id);
                    mSPEditor.putString("ordman_card_id", card_id);
                    mSPEditor.putString("ordman_photo_path", photoPath);
                    mSPEditor.commit();

                    // The photo_path field decides whether an avatar is loaded, but the image is
                    // loaded from photoPath, which is built from the thumb path.
                    if (newOldmanInfo.getData().getExtend().getPhoto_path().length() > 0) {
                        Glide.with(getBaseContext()).load(photoPath).into(ivAvatar);
                    } else {
                        AppContext.showToast(getString(R.string.noAvatar));
                    }
                    Message message = new Message();
                    message.what = UI_UPDATE;
                    mHandler.sendMessage(message);

                } else {

                    AppContext.showToast(jsonObject.getString("msg"));
                    ttsSpeak(jsonObject.getString("msg"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
