/*
 * An abstract base for health screens that keeps one "current elder" in static fields shared by
 * every such screen, saves it to the OLDMAN_INFO preferences, and shows it in a common header with
 * name, age, sex and avatar. onCreate sets the order: NFC and preferences first, then the stored
 * elder is restored, then the subclass builds its layout, then the toolbar and header are bound,
 * and only then does the subclass's initData run. An elder is chosen by a two-step name search, by
 * NFC card, QR code or BLE reader through fetchElderByCard, or taken as it is from a citizen-card
 * event. Each of these paths fills the shared fields and calls showElder. Text-to-speech reads out
 * server messages and the chosen name, and the toolbar menu hands off to abstract navigation
 * hooks.
 */
package com.bribetec.happiness2.basic.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.api.NFCApi;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.bean.OldManListInfor;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.getOldmanInfor.BleCardReaderActivity;
import com.bribetec.happiness2.basic.getOldmanInfor.SearchCitizenCardActivity;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;
import com.bribetec.happiness2.basic.views.CircleImageView;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.profiles.SettingActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivityForHealth extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private static final String TAG = "BaseActivityForHealth";
    /**
     * Supplies the "user.user_id" property that every elder lookup sends and signs.
     */
    public static AppContext ac = AppContext.getInstance();
    //共用全局变量
    public static String Card_id = "";
    /**
     * Static, so an elder chosen on one screen is still seen by the next one. Name search writes
     * photoPath, while showElder reads photo_path.
     */
    public static String name = "", oldman_id = "", age = "", photoPath, card_id, sex;                  //解析老人信息的变量
    public static NewOldmanInfo newOldmanInfo = null;
    public static OldmanInfoByCard oldmanInfoByCard = null;
    //共用全局控件
    public static TextView tvName, tvSex, tvAge;
    public static CircleImageView ivAvatar;
    public static View llQr;
    public static View gotoOldmanDetail;
    //共用全局工具

    public static Context context;
    /**
     * mSP is the OLDMAN_INFO file; mSPEditor is made once in onCreate and reused for every save.
     */
    public SharedPreferences mSP, mSPIsBle, mEditorBle;
    public SharedPreferences.Editor mSPEditor;
    /**
     * The NFCApi of whichever screen was resumed last. ownNFCApi keeps this screen's own instance,
     * so onResume can take the shared slot back after another screen replaced it.
     */
    public static NFCApi mNFCApi;
    private NFCApi ownNFCApi;

    private TextToSpeech tts;                       // 申明TextToSpeech 对象
    private AudioManager audioManager = null;
    private int TTS_CHECK_CODE = 0;
    public static SharedPreferences sp_setting;

    public boolean isTTSStart = true;
    public boolean isFindDevice = false;

    public static final int BT_REQUEST = 2;
    public static final int BT_ADDRESS = 3;
    public static final int REQUEST_ENABLE_BT = 6;
    public static final int QR_REQUEST = 101;

    public static final int GET_OLDMAN_INFOR = 4;

    /**
     * Keys inside the OLDMAN_INFO preferences. Name search and fetchElderByCard write them, and
     * initPublicData reads them back.
     */
    public static final String OLDMAN_INFO = "ordman_info";                        //老人信息保存时的sp名
    public static final String OLDMAN_NAME = "ordman_name";
    public static final String OLDMAN_CARD_NUMBER = "oldman_card_number";
    public static final String OLDMAN_ID_NUMBER = "oldman-id-number";
    public static final String OLDMAN_ID = "ordman_id";
    public static final String OLDMAN_CARD_ID = "ordman_card_id";
    public static final String OLDMAN_AGE = "ordman_age";
    public static final String OLDMAN_SEX = "ordman_sex";
    public static final String OLDMAN_PHOTO_PATH = "ordman_photo_path";
    /**
     * Identity-card number. It is kept apart from card_id, which holds the elder-card id returned
     * by the server.
     */
    public static String ID_CARD_NUMBER = "";
    public static String photo_path;


    public static final int UI_UPDATE = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window is showing.
        getWindow().addFlags( WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        // The engine binds asynchronously and reports whether it succeeded to onInit.
        tts = new TextToSpeech(this,this);
        sp_setting = getSharedPreferences("setting_sp", Context.MODE_PRIVATE);

        // 初始化NFC相关功能
        mNFCApi = ownNFCApi = new NFCApi(this, this);
        mNFCApi.InitNfc();

        //使用SP记录老人信息
        mSP = getSharedPreferences(OLDMAN_INFO, Context.MODE_PRIVATE);
        mSPEditor = mSP.edit();

        // initIntroView runs before the stored elder is loaded; initView must set a layout that
        // contains R.id.toolbar and the header views bound below.
        initIntroView();
        initPublicData();
        initView(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // EventBus refuses to register a class that has no @Subscribe method, so a subclass must
        // declare one, for example one that forwards to onElderEvent.
        EventBus.getDefault().register(this);

        // Bound after the layout exists and before initData, so subclasses can use tvName and the
        // other header views in initData.
        initPublicView();

        /**
         * 调用子类定义的方法
         */
        initData();

        //获取token 和userID
        OkHttpUtils.post().url(HttpApi.GET_TOKEN).addParams("account","api_account").addParams("password",MathUtil.MD5("YOUR_PASSWORD")).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse");
                    // The response is expected as {"data":{"token":...,"userId":...}}. A missing
                    // key throws JSONException, which is only printed, and the earlier values stay
                    // in place.
                    HttpApi.userToken = jsonObject.getJSONObject("data").getString("token");
                    HttpApi.userID = jsonObject.getJSONObject("data").getInt("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Restores the last saved elder; any missing key becomes "". photo_path is restored here, but
     * photoPath is not.
     */
    private void initPublicData(){
        oldman_id = mSP.getString(OLDMAN_ID, "");
        name = mSP.getString(OLDMAN_NAME, "");
        card_id = mSP.getString(OLDMAN_CARD_ID, "");
        age = mSP.getString(OLDMAN_AGE, "");
        sex = mSP.getString(OLDMAN_SEX, "");
        photo_path = mSP.getString(OLDMAN_PHOTO_PATH, "");
        ID_CARD_NUMBER = mSP.getString(OLDMAN_ID_NUMBER, "");
        Log.d(TAG, "oldman_id: " + oldman_id + " name: " + name + " card_id: " + card_id + " age: " + age + " photo_path: " + photo_path);

    }

    /**
     * 绑定老人信息的公共控件
     */
    private void initPublicView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        // The layout must contain R.id.ll_qr, because a listener is attached to it right away.
        llQr = findViewById(R.id.ll_qr);
        llQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCaptureActivity();
            }
        });

    }

    /**
     * Holds the last name-search result list; the selection dialog reads it by index when the user
     * confirms.
     */
    OldManListInfor oldManListInfor;

    /**
     * Two-step search: a name query returns a list of candidates, and the one picked is confirmed
     * by oldman_id before it becomes the current elder.
     */
    private void gotoNameSearch() {
        final LinearLayout inputView = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
        final EditText input = (EditText) inputView.findViewById(R.id.et_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("搜索");
        builder.setView(inputView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(input.getText())) {

                    // The signature is the MD5 of the same query string in the same order with
                    // MD5KEY appended, e.g. name 张三 and user 7 sign "from=app&name=张三&user_id=7"
                    // followed by the key.
                    String token = MathUtil.MD5("from=app&name=" + input.getText() + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
                    Log.d(TAG, "from=app&name=" + input.getText() + "&user_id=" + ac.getProperty("user.user_id"));
                    Log.d(TAG, ac.getProperty("user.user_id"));
                    Log.d(TAG, "input " + input.getText().toString());
                    Log.d(TAG, token);
                    OkHttpUtils.get().url(HttpApi.OLDMAN_GETINFO_NAME()).addParams("from", "app").addParams("user_id", ac.getProperty("user.user_id")).addParams("name", input.getText().toString()).addParams("token", token)
                            .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, jsonObject.toString());

                                // Only code 200 leads to the list dialog; any other code has its
                                // msg shown and spoken.
                                if (jsonObject.getInt("code") == 200) {
                                    try {
                                        Gson gson = new Gson();

                                        // Gson is fed the JSONObject's string form. If there is no
                                        // data array, getData() returns null, and the
                                        // NullPointerException is caught below as "no such elder".
                                        oldManListInfor = gson.fromJson(String.valueOf(jsonObject), OldManListInfor.class);
                                        // Each entry is shown as "name : id-card" so that elders
                                        // with the same name can be told apart.
                                        final String[] namelist = new String[oldManListInfor.getData().size()];
                                        for (int i = 0; i < oldManListInfor.getData().size(); i++) {
                                            namelist[i] = oldManListInfor.getData().get(i).getName() + " : " + oldManListInfor.getData().get(i).getId_card();
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        // A one-element array so the anonymous listener can update
                                        // the choice. It starts at 0 to match the item preselected
                                        // by setSingleChoiceItems.
                                        final int[] i = {0};
                                        builder.setSingleChoiceItems(namelist, 0, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                i[0] = whichButton;
                                            }
                                        });

                                        builder.setTitle("搜索结果");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The second request is signed the same way, with
                                                // oldman_id in place of name.
                                                String oldman_id = oldManListInfor.getData().get(i[0]).getOldman_id();
                                                String token = MathUtil.MD5("from=app&oldman_id=" + oldman_id + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
                                                Log.d(TAG, "oldman_id:" + oldman_id + ",user_id:" + ac.getProperty("user.user_id") + ",token:" + token);
                                                OkHttpUtils.get().url(HttpApi.OLDMAN_GETINFO()).addParams("oldman_id", oldman_id).addParams("from", "app").addParams("user_id", ac.getProperty("user.user_id")).addParams("token", token)
                                                        .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        Log.d(TAG, e.toString());
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {

                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            Log.d(TAG, jsonObject.toString());
                                                            // The second response only gates the update; every
                                                            // stored field is copied from the chosen list entry,
                                                            // not from this response.
                                                            if (jsonObject.getInt("code") == 200) {
                                                                name = oldManListInfor.getData().get(i[0]).getName();
                                                                BaseActivityForHealth.oldman_id = oldManListInfor.getData().get(i[0]).getOldman_id();
                                                                card_id = oldManListInfor.getData().get(i[0]).getCard_id();
                                                                age = oldManListInfor.getData().get(i[0]).getAge();
                                                                sex = oldManListInfor.getData().get(i[0]).getSex();
                                                                ID_CARD_NUMBER = oldManListInfor.getData().get(i[0]).getId_card();

                                                                // showElder reads photo_path, which this path does
                                                                // not update, so the avatar is then loaded again
                                                                // below from photoPath.
                                                                showElder();
                                                                String photo = oldManListInfor.getData().get(i[0]).getExtend().getPhoto_path();
                                                                // A relative photo path gets AppContext.HOST in
                                                                // front; an empty one stays "".
                                                                photoPath = TextUtils.isEmpty(photo) ? "" : AppContext.HOST + photo;

                                                                // 使用SP记录老人信息
                                                                mSPEditor.putString(OLDMAN_NAME, name);
                                                                mSPEditor.putString(OLDMAN_SEX, sex);
                                                                mSPEditor.putString(OLDMAN_AGE, age);
                                                                mSPEditor.putString(OLDMAN_ID, BaseActivityForHealth.oldman_id);
                                                                mSPEditor.putString(OLDMAN_CARD_ID, card_id);
                                                                mSPEditor.putString(OLDMAN_ID_NUMBER, ID_CARD_NUMBER);
                                                                mSPEditor.putString(OLDMAN_PHOTO_PATH, photoPath);
                                                                // commit writes to disk synchronously before the
                                                                // avatar is loaded.
                                                                mSPEditor.commit();
                                                                // A non-empty photo path loads the remote image;
                                                                // otherwise the placeholder person icon is used.
                                                                if (oldManListInfor.getData().get(i[0]).getExtend().getPhoto_path().length() > 0) {
                                                                    Glide.with(getBaseContext()).load(photoPath).into(ivAvatar);
                                                                } else {
                                                                    Glide.with(getBaseContext()).load(R.drawable.ic_person_black).into(ivAvatar);
                                                                }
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
                                        builder.setNegativeButton("取消", null);
                                        builder.show();
                                    } catch (NullPointerException e) {
                                        AppContext.showToast("无此老人或未正确完整输入老人姓名");
                                    }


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
                    AppContext.showToast("请输入姓名");
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    /**
     * 设置图标
     *
     * @param url
     */
    public static void getAvatar(String url) {
        // Static, so it works through the static context and the header avatar last bound by
        // initPublicView.
        Glide.with(context).load(url)
                .into(ivAvatar);
    }

    private void gotoCaptureActivity() {
        Log.d(TAG, "gotoCaptureActivity: ");
        Intent intent = new Intent(this, QRActivity.class);
        startActivity(intent);
    }
    // ---------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_health, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed (repeat count 0); auto-repeats from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            clearAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes back first, then blanks the shared elder fields. ID_CARD_NUMBER, photo_path and the
     * OLDMAN_INFO preferences are left as they are, so the next screen's initPublicData restores
     * the saved elder.
     */
    private void clearAndExit() {
        onBackPressed();
        newOldmanInfo = null;
        oldmanInfoByCard = null;
        Card_id = "";
        name = "";
        oldman_id = "";
        sex = "";
        age = "";
        card_id = "";
    }

    /**
     * toolbar点击监听设置
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case breaks out, so the method always returns the result of the superclass
        // handler.
        switch (item.getItemId()) {

            case R.id.item_enterData:     //录入数据
                gotoEnterData();
                break;
            case R.id.item_historyData:   //历史数据
                gotoHistoryData();
                break;
            case R.id.item_report:     //查看报告
                gotoReport();
                break;
            case R.id.item_searchBluetooth:
                gotoSearchBluetooth();
                break;
            case R.id.item_search_ble:
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.item_nameSearch:
                gotoNameSearch();
                break;
            case android.R.id.home:
                clearAndExit();
                break;
            // Picking index 0 opens SearchCitizenCardActivity and index 1 opens
            // BleCardReaderActivity.
            case R.id.action_citizen_card: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择读卡器");
                //    指定下拉列表的显示数据
                final String[] readers = {"南京市民卡读卡器", "爱普雷德蓝牙读卡器"};
                //    设置一个下拉的列表选择项
                builder.setItems(readers, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:     //市民卡读卡器读卡
                                startActivity(new Intent(context, SearchCitizenCardActivity.class));
                                break;
                            case 1:     //蓝牙读卡器读卡
                                startActivity(new Intent(context, BleCardReaderActivity.class));
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //抽象方法
    protected abstract void initIntroView();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * These four hooks are called from the toolbar menu items.
     */
    protected abstract void gotoEnterData();

    protected abstract void gotoHistoryData();

    protected abstract void gotoReport();

    protected abstract void gotoSearchBluetooth();

    /**
     * 停止正在播放的语音并朗读文本
     *
     * @param text
     */
    public void ttsSpeak(final String text) {
        // After onDestroy sets tts to null, both checks fail and the call does nothing.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Sets things up only once: the speaker is on, volume keys control the music stream, and audio
     * mode is in-communication.
     */
    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public void onInit(int status) {
        // Only ERROR is reported to the user; other statuses pass silently.
        if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "未能获取语音系统", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the static header views to this screen, since another screen may have pointed
        // them at its own views.
        initPublicView();
        // Takes back the shared NFC slot so that readElderCard and the NFC listener use this
        // screen's instance.
        mNFCApi = ownNFCApi;
        if (mNFCApi != null) {
            mNFCApi.startNFC_Listener();
        }
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        // Stops the instance in the shared slot, which onResume set to this screen's own.
        if (mNFCApi != null) {
            mNFCApi.stopNFC_Listener();
        }
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            // Releases the engine; setting tts to null makes later ttsSpeak calls do nothing.
            tts.shutdown();
            tts = null;
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    // --- 老人信息：刷卡、扫码、市民卡 (shared by the screens that call these; the older screens keep their own) ---

    /** 刷卡：an NFC card in the intent is looked up by its number. Call from onNewIntent. */
    protected void readElderCard(Intent intent) {
        // Only an intent that NFCCheckTagApi accepts is used; the tag id is converted by
        // MathUtil.get10CardNumber before it is looked up.
        if (mNFCApi != null && mNFCApi.NFCCheckTagApi(intent)) {
            Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            fetchElderByCard(Card_id);
        }
    }

    /** 扫码 (qrresult) and the BLE reader's ID number (idCard) are looked up by card; an elder read from the citizen card (oldmanfromCitizen) is taken as it is. */
    protected void onElderEvent(MessageEvent event) {
        // The three checks are independent: an event with both qrresult and idCard starts two
        // lookups, and Card_id ends up holding idCard.
        if (!TextUtils.isEmpty(event.qrresult)) {
            Card_id = event.qrresult;
            fetchElderByCard(Card_id);
        }
        if (!TextUtils.isEmpty(event.idCard)) {
            Card_id = event.idCard;
            fetchElderByCard(Card_id);
        }
        if (event.oldmanfromCitizen != null) {
            name = event.oldmanfromCitizen.getName();
            age = event.oldmanfromCitizen.getAge();
            sex = event.oldmanfromCitizen.getSex();
            oldman_id = event.oldmanfromCitizen.getOldman_id();
            ID_CARD_NUMBER = event.oldmanfromCitizen.getId_card();
            // A citizen-card elder has no card id or photo, so these are blanked and the header
            // shows the placeholder. Nothing is written to the preferences on this path.
            card_id = "";
            photo_path = "";
            showElder();
        }
    }

    /** 通过老人卡号获取老人信息: the elder is kept in the shared fields and in OLDMAN_INFO, shown and named aloud. */
    protected void fetchElderByCard(String card) {
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams("card=" + card, "from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On any code other than 200, the msg is shown and spoken, and the current
                    // elder is left unchanged.
                    if (jsonObject.getInt("code") != 200) {
                        AppContext.showToast(jsonObject.getString("msg"));
                        ttsSpeak(jsonObject.getString("msg"));
                        return;
                    }
                    OldmanInfoByCard.DataBean d = new Gson().fromJson(response, OldmanInfoByCard.class).getData();
                    name = d.getName();
                    age = d.getAge();
                    sex = d.getSex();
                    oldman_id = d.getOldman_id();
                    card_id = d.getCard_info().getCard_id();
                    ID_CARD_NUMBER = d.getId_card();
                    // The thumbnail path gets AppContext.HOST in front; an empty one stays "", so
                    // showElder falls back to the placeholder.
                    photo_path = TextUtils.isEmpty(d.getThumb_path()) ? "" : AppContext.HOST + d.getThumb_path();
                    mSPEditor.putString(OLDMAN_NAME, name).putString(OLDMAN_SEX, sex).putString(OLDMAN_AGE, age)
                            .putString(OLDMAN_ID, oldman_id).putString(OLDMAN_CARD_ID, card_id)
                            .putString(OLDMAN_ID_NUMBER, ID_CARD_NUMBER).putString(OLDMAN_PHOTO_PATH, photo_path).commit();
                    showElder();
                    // The chosen name is read aloud once the header has been updated.
                    ttsSpeak("用户姓名：" + name);
                } catch (JSONException e) {
                    Log.d(TAG, "老人信息解析失败" + e);
                }
            }
        });
    }

    /** Shows the current elder in the header. */
    protected void showElder() {
        // Needs initPublicView to have bound the header views first. Age is passed through
        // StringUtils.getText before it is shown.
        tvName.setText(name);
        tvAge.setText(StringUtils.getText(age));
        tvSex.setText(sex);
        if (!TextUtils.isEmpty(photo_path)) {
            Glide.with(this).load(photo_path).into(ivAvatar);
        } else {
            Glide.with(this).load(R.drawable.ic_person_black).into(ivAvatar);
        }
    }
}
