/*
 * Runs a thirty-item mental status screening form. The examiner enters patient details, marks each
 * item right or wrong, and may attach two photos, which are uploaded at once to get back file ids.
 * Saving runs checkData, which reads every field into lists; showReport then sums the 0/1 scores,
 * maps the sum to one of four result levels using a threshold table picked by education level, and
 * asks whether to upload. With a network, uploadData sends everything plus an MD5 token as a GET
 * request; without one, setMMSEBean builds a bean that DataBaseLab stores for later. A
 * TextToSpeech engine lives from onCreate to onDestroy and speaks feedback, and back or Up presses
 * warn before leaving until the survey is marked finished.
 */
package com.bribetec.happiness2.home.survey.mmse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.Database.DataBaseLab;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener so the engine created in onCreate reports its readiness
 * to onInit; all speech then goes through ttsSpeak.
 */
public class MMSEActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    public static final String TAG = "MMSEActivity";
    /**
     * The annotated view fields are injected by ButterKnife.bind in onCreate and are null before
     * that call, so nothing may touch them earlier.
     */
    @BindView(R.id.et_care_name)
    EditText mEtCareName;
    @BindView(R.id.et_family_address)
    EditText mEtFamilyAddress;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_evaluation_time)
    EditText mEtEvaluationTime;
    @BindView(R.id.et_past_medical_history)
    EditText mEtPastMedicalHistory;
    /**
     * Record fields 1 to 28 hold the free-text answers; addRecordData puts record N at list index
     * N-1, and setMMSEBean maps the same fields to the bean's named setters.
     */
    @BindView(R.id.et_record1)
    EditText mEtRecord1;
    @BindView(R.id.et_record2)
    EditText mEtRecord2;
    @BindView(R.id.et_record3)
    EditText mEtRecord3;
    @BindView(R.id.et_record4)
    EditText mEtRecord4;
    @BindView(R.id.et_record5)
    EditText mEtRecord5;
    @BindView(R.id.et_record6)
    EditText mEtRecord6;
    @BindView(R.id.et_record7)
    EditText mEtRecord7;
    @BindView(R.id.et_record8)
    EditText mEtRecord8;
    @BindView(R.id.et_record9)
    EditText mEtRecord9;
    @BindView(R.id.et_record10)
    EditText mEtRecord10;
    @BindView(R.id.et_record11)
    EditText mEtRecord11;
    @BindView(R.id.et_record12)
    EditText mEtRecord12;
    @BindView(R.id.et_record13)
    EditText mEtRecord13;
    @BindView(R.id.et_record14)
    EditText mEtRecord14;
    @BindView(R.id.et_record15)
    EditText mEtRecord15;
    @BindView(R.id.et_record16)
    EditText mEtRecord16;
    @BindView(R.id.et_record17)
    EditText mEtRecord17;
    @BindView(R.id.et_record18)
    EditText mEtRecord18;
    @BindView(R.id.et_record19)
    EditText mEtRecord19;
    @BindView(R.id.et_record20)
    EditText mEtRecord20;
    @BindView(R.id.et_record21)
    EditText mEtRecord21;
    @BindView(R.id.et_record22)
    EditText mEtRecord22;
    @BindView(R.id.et_record23)
    EditText mEtRecord23;
    @BindView(R.id.et_record24)
    EditText mEtRecord24;
    @BindView(R.id.et_record25)
    EditText mEtRecord25;
    @BindView(R.id.et_record26)
    EditText mEtRecord26;
    @BindView(R.id.et_record27)
    EditText mEtRecord27;
    @BindView(R.id.et_record28)
    EditText mEtRecord28;
    /**
     * Score views 1 to 30 show "0" or "1", written by showScoreDialog; score N sits at index N-1
     * of mScoreTvList and mScoreList.
     */
    @BindView(R.id.tv_score1)
    TextView mTvScore1;
    @BindView(R.id.tv_score2)
    TextView mTvScore2;
    @BindView(R.id.tv_score3)
    TextView mTvScore3;
    @BindView(R.id.tv_score4)
    TextView mTvScore4;
    @BindView(R.id.tv_score5)
    TextView mTvScore5;
    @BindView(R.id.tv_score6)
    TextView mTvScore6;
    @BindView(R.id.tv_score7)
    TextView mTvScore7;
    @BindView(R.id.tv_score8)
    TextView mTvScore8;
    @BindView(R.id.tv_score9)
    TextView mTvScore9;
    @BindView(R.id.tv_score10)
    TextView mTvScore10;
    @BindView(R.id.tv_score11)
    TextView mTvScore11;
    @BindView(R.id.tv_score12)
    TextView mTvScore12;
    @BindView(R.id.tv_score13)
    TextView mTvScore13;
    @BindView(R.id.tv_score14)
    TextView mTvScore14;
    @BindView(R.id.tv_score15)
    TextView mTvScore15;
    @BindView(R.id.tv_score16)
    TextView mTvScore16;
    @BindView(R.id.tv_score17)
    TextView mTvScore17;
    @BindView(R.id.tv_score18)
    TextView mTvScore18;
    @BindView(R.id.tv_score19)
    TextView mTvScore19;
    @BindView(R.id.tv_score20)
    TextView mTvScore20;
    @BindView(R.id.tv_score21)
    TextView mTvScore21;
    @BindView(R.id.tv_score22)
    TextView mTvScore22;
    @BindView(R.id.tv_score23)
    TextView mTvScore23;
    @BindView(R.id.tv_score24)
    TextView mTvScore24;
    @BindView(R.id.tv_score25)
    TextView mTvScore25;
    @BindView(R.id.tv_score26)
    TextView mTvScore26;
    @BindView(R.id.tv_score27)
    TextView mTvScore27;
    @BindView(R.id.tv_score28)
    TextView mTvScore28;
    @BindView(R.id.tv_score29)
    TextView mTvScore29;
    @BindView(R.id.tv_score30)
    TextView mTvScore30;
    /**
     * These two views start photo selection for items 29 and 30 and, after a successful upload,
     * show a success message instead of an answer.
     */
    @BindView(R.id.tv_record29)
    TextView mTvRecord29;
    @BindView(R.id.tv_record30)
    TextView mTvRecord30;
    @BindView(R.id.textView5)
    TextView mTextView5;
    /**
     * Age is taken as typed text and only checked for being non-empty in checkData.
     */
    @BindView(R.id.et_age)
    EditText mEtAge;
    /**
     * Sex and education are made non-typeable in initView; their text is set only by the choice
     * dialogs, while the values sent are the int codes.
     */
    @BindView(R.id.et_edution)
    EditText mEtEdution;
    @BindView(R.id.et_sex)
    EditText mEtSex;
    @BindView(R.id.et_name)
    EditText mEtName;
    /**
     * Patient info strings start empty; addInfoData and initView fill the ones read by uploadData
     * and setMMSEBean, so those must run before any upload or offline save.
     */
    private String name = "", sex = "", age = "", degree = "", care_name = "", address = "", phone_number = "",
            evaluation_time = "", past_medical_history = "", record_1 = "", record_2 = "", record_3 = "",
            record_4 = "", record_5 = "", record_6 = "", record_7 = "", record_8 = "", record_9 = "",
            record_10 = "", record_11 = "", record_12 = "", record_13 = "", record_14 = "", record_15 = "",
            record_16 = "", record_17 = "", record_18 = "", record_19 = "", record_20 = "", record_21 = "",
            record_22 = "", record_23 = "", record_24 = "", record_25 = "", record_26 = "", record_27 = "",
            record_28 = "", record_29 = "", record_30 = "",
            score1 = "", score2 = "", score3 = "", score4 = "", score5 = "", score6 = "", score7 = "",
            score8 = "", score9 = "", score10 = "", score11 = "", score12 = "", score13 = "", score14 = "",
            score15 = "", score16 = "", score17 = "", score18 = "", score19 = "", score20 = "", score21 = "",
            score22 = "", score23 = "", score24 = "", score25 = "", score26 = "", score27 = "", score28 = "",
            score29 = "", score30 = "";
    /**
     * Sex code set by showSexDialog: 0 for 男 (male), 1 for 女 (female); it is sent as the text "0"
     * or "1".
     */
    private int mSexType = 0;
    /**
     * Education code set by showEdutionDialog; 0, 1 and 2 pick the three threshold tables in
     * showReport and are sent as the degree value.
     */
    private int mDegreeType = 0;
    /**
     * Server file id for item 29's photo, set by upLoadPhoto on success; it stays empty if no
     * photo was uploaded and is sent as tongue8.
     */
    private String photo_url_project29 = "";
    /**
     * Server file id for item 30's photo, sent as tongue9; filled the same way as the item 29 id.
     */
    private String photo_url_project30 = "";
    /**
     * Read by upLoadPhoto when the server answers, so it must still name the item the photo was
     * picked for at that moment.
     */
    private int photo_url_type = 0;//0 :photo_url_project29 1: photo_url_project30
    /**
     * Sum of the thirty 0/1 scores, recomputed from zero by each showReport call; at most 30 when
     * every score came from the dialog.
     */
    private int mScoreSum = 0;
    /**
     * Result level "0" to "3" chosen in showReport; the same number indexes mResultList for the
     * message and is sent as result.
     */
    private String mResult = "0";
    /**
     * Thirty score views in item order, built in initData; showScoreDialog writes into it by index
     * and showReport reads from it.
     */
    private List<TextView> mScoreTvList;
    /**
     * Four result texts, where index equals the result level.
     */
    private String[] mResultList;
    private MMSEBean mMMSEBean;
    /**
     * Info, record and score lists are rebuilt on each save by addInfoData, addRecordData and
     * addScoreData; uploadData reads them by fixed index.
     */
    private List<String> mInfoList;
    private List<String> mRecordList;
    private List<String> mScoreList;
    private TextToSpeech tts;
    /**
     * Once true, back and Up leave at once; it is set after a successful upload or an offline
     * save.
     */
    private boolean isFinishSurvey = false;
    /**
     * Last photo file written by saveBitmap; upLoadPhoto sends it.
     */
    File imgFile = null;
    private int TTS_CHECK_CODE = 0;
    /**
     * Request codes that onActivityResult uses to tell the gallery result (0) from the camera
     * result (1).
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    /**
     * Set by getTempUri to the file Uri of tmDir/pic.png.
     */
    Uri tempPhotoUri;
    //拍照上传
    File tmDir = new File(Environment.getExternalStorageDirectory() + "/happiness1");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated ids in it.
        setContentView(R.layout.act_mmse);
        ButterKnife.bind(this);
        // Shows the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The engine starts asynchronously and calls onInit on this activity; until it is ready,
        // ttsSpeak calls may produce no sound.
        tts = new TextToSpeech(this, this);

        // print MMSEBean setter names
        List<String> slist = new ArrayList<>();
        slist.add("user_id");
        slist.add("service_id");
        slist.add("name");
        slist.add("sex");
        slist.add("age");
        slist.add("degree");
        slist.add("phone");
        slist.add("their_name");
        slist.add("address");
        slist.add("assess_time");
        slist.add("anamnesis");
        slist.add("result");
        slist.add("now_year");
        slist.add("now_year_score");
        slist.add("now_season");
        slist.add("now_season_score");
        slist.add("now_month");
        slist.add("now_month_score");
        slist.add("now_date");
        slist.add("now_date_score");
        slist.add("now_week");
        slist.add("now_week_score");
        slist.add("now_province");
        slist.add("now_province_score");
        slist.add("now_county");
        slist.add("now_county_score");
        slist.add("now_street");
        slist.add("now_street_score");
        slist.add("now_place");
        slist.add("now_place_score");
        slist.add("now_floor");
        slist.add("now_floor_score");
        slist.add("memory1");
        slist.add("memory1_score");
        slist.add("memory2");
        slist.add("memory2_score");
        slist.add("memory3");
        slist.add("memory3_score");
        slist.add("attention_calculate1");
        slist.add("attention_calculate1_score");
        slist.add("attention_calculate2");
        slist.add("attention_calculate2_score");
        slist.add("attention_calculate3");
        slist.add("attention_calculate3_score");
        slist.add("attention_calculate4");
        slist.add("attention_calculate4_score");
        slist.add("attention_calculate5");
        slist.add("attention_calculate5_score");
        slist.add("recall_ability1");
        slist.add("recall_ability1_score");
        slist.add("recall_ability2");
        slist.add("recall_ability2_score");
        slist.add("recall_ability3");
        slist.add("recall_ability3_score");
        slist.add("tongue1");
        slist.add("tongue1_score");
        slist.add("tongue2");
        slist.add("tongue2_score");
        slist.add("tongue3");
        slist.add("tongue3_score");
        slist.add("tongue4");
        slist.add("tongue4_score");
        slist.add("tongue5");
        slist.add("tongue5_score");
        slist.add("tongue6");
        slist.add("tongue6_score");
        slist.add("tongue7");
        slist.add("tongue7_score");
        slist.add("tongue8");
        slist.add("tongue8_score");
        slist.add("tongue9");
        slist.add("tongue9_score");
        slist.add("all_score");
        // Subtracting 32 from the first char turns a lowercase ASCII letter into its uppercase
        // form, so "user_id" is logged as "setUser_id"; the loop only writes to the log.
        for (int i = 0; i < slist.size(); i++) {
            char[] temp = slist.get(i).toCharArray();
            temp[0] -= 32;
            Log.d(TAG, "set" + String.valueOf(temp));
        }
        // Logs the key count, which is 73 for the list above.
        Log.d(TAG, slist.size() + " ");
        // initData fills mScoreTvList, which the score dialogs need; both steps finish inside
        // onCreate, so they are done before any click can arrive.
        initView();
        initData();
    }

    private void initView() {
        // TYPE_NULL stops the soft keyboard for these two fields, so their text comes only from
        // the choice dialogs.
        mEtSex.setInputType(InputType.TYPE_NULL);
        mEtEdution.setInputType(InputType.TYPE_NULL);
        //set evaluation time
        Date date = new Date();
        // Evaluation time is stamped once, when the activity is created, as "yyyy-MM-dd HH:mm:ss"
        // in the device's local time; it is not updated at save time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        evaluation_time = simpleDateFormat.format(date);
        mEtEvaluationTime.setText(evaluation_time);
    }

    private void initData() {
        // These lists start empty and are replaced on each save; uploadData indexes them directly,
        // so it depends on checkData having filled them.
        mInfoList = new ArrayList<>();
        mRecordList = new ArrayList<>();
        mScoreList = new ArrayList<>();
        mScoreTvList = new ArrayList<>();
        // Four texts, one for each result level 0 to 3, used in the upload dialog message.
        mResultList = new String[4];
        mResultList[0] = getString(R.string.mmse_result1);
        mResultList[1] = getString(R.string.mmse_result2);
        mResultList[2] = getString(R.string.mmse_result3);
        mResultList[3] = getString(R.string.mmse_result4);
        //init score tv into scoreTvList. receive score data when click commit
        mScoreTvList.add(mTvScore1);
        mScoreTvList.add(mTvScore2);
        mScoreTvList.add(mTvScore3);
        mScoreTvList.add(mTvScore4);
        mScoreTvList.add(mTvScore5);
        mScoreTvList.add(mTvScore6);
        mScoreTvList.add(mTvScore7);
        mScoreTvList.add(mTvScore8);
        mScoreTvList.add(mTvScore9);
        mScoreTvList.add(mTvScore10);
        mScoreTvList.add(mTvScore11);
        mScoreTvList.add(mTvScore12);
        mScoreTvList.add(mTvScore13);
        mScoreTvList.add(mTvScore14);
        mScoreTvList.add(mTvScore15);
        mScoreTvList.add(mTvScore16);
        mScoreTvList.add(mTvScore17);
        mScoreTvList.add(mTvScore18);
        mScoreTvList.add(mTvScore19);
        mScoreTvList.add(mTvScore20);

        // A position in this list is the index showScoreDialog gets from onClick and the order
        // showReport sums in; any new score view must be added here in item order.
        mScoreTvList.add(mTvScore21);
        mScoreTvList.add(mTvScore22);
        mScoreTvList.add(mTvScore23);
        mScoreTvList.add(mTvScore24);
        mScoreTvList.add(mTvScore25);
        mScoreTvList.add(mTvScore26);
        mScoreTvList.add(mTvScore27);
        mScoreTvList.add(mTvScore28);
        mScoreTvList.add(mTvScore29);
        mScoreTvList.add(mTvScore30);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_mmse, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up behaves like the back key: it leaves directly once finished, otherwise it shows the
        // exit warning.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isFinishSurvey) {
                    onBackPressed();
                } else {
                    showExitDialog();
                }
                break;

            // Save validates the form and, if it is complete, scores it and offers to upload;
            // nothing is stored at this step.
            case R.id.menu_save:
                saveSurveyData();
                break;

            // Opens the screen listing offline records; this form stays open under it.
            case R.id.menu_upload:
                startActivity(new Intent(this, MMSEOffLineDataActivity.class));
                break;
        }
        // Every item also goes to the superclass, and its return value is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    private void saveSurveyData() {
        // checkData must run first because it fills the lists and info strings that showReport and
        // the later upload or save read.
        if (checkData()) {
            showReport();
        } else {
            // An incomplete form only logs here; checkData has already shown a toast that names
            // the missing field or item.
            Log.d(TAG, "表格未填写完全");
        }
    }

    private void uploadData() {
        // User and service ids come from stored app properties and are passed through as read,
        // whether or not they are set.
        AppContext appContext = AppContext.getInstance();
        String user_id = appContext.getProperty("user.user_id");
        String service_id = appContext.getProperty("user.service_id");

        // Keys here are in ascending alphabetical order, which differs from the addParams order
        // below; values must equal the ones sent so the token matches them, and the key is
        // appended straight after the user_id value with no separator.
        String srcdata = "address=" +
                address + "&" +
                "age=" +
                age + "&" +
                "all_score=" +
                String.valueOf(mScoreSum) + "&" +
                "anamnesis=" +
                past_medical_history + "&" +
                "assess_time=" +
                evaluation_time + "&" +
                "attention_calculate1=" +
                mRecordList.get(13) + "&" +
                "attention_calculate1_score=" +
                mScoreList.get(13) + "&" +
                "attention_calculate2=" +
                mRecordList.get(14) + "&" +
                "attention_calculate2_score=" +
                mScoreList.get(14) + "&" +
                "attention_calculate3=" +
                mRecordList.get(15) + "&" +
                "attention_calculate3_score=" +
                mScoreList.get(15) + "&" +
                "attention_calculate4=" +
                mRecordList.get(16) + "&" +
                "attention_calculate4_score=" +
                mScoreList.get(16) + "&" +
                "attention_calculate5=" +
                mRecordList.get(17) + "&" +
                "attention_calculate5_score=" +
                mScoreList.get(17) + "&" +
                "degree=" +
                degree + "&" +
                "from=androidtablet" + "&" +
                "memory1=" +
                mRecordList.get(10) + "&" +
                "memory1_score=" +
                mScoreList.get(10) + "&" +
                "memory2=" +
                mRecordList.get(11) + "&" +
                "memory2_score=" +
                mScoreList.get(11) + "&" +
                "memory3=" +
                mRecordList.get(12) + "&" +
                "memory3_score=" +
                mScoreList.get(12) + "&" +
                "name=" + name + "&" +
                "now_county=" +
                mRecordList.get(6) + "&" +
                "now_county_score=" +
                mScoreList.get(6) + "&" +
                "now_date=" +
                mRecordList.get(3) + "&" +
                "now_date_score=" +
                mScoreList.get(3) + "&" +
                "now_floor=" +
                mRecordList.get(9) + "&" +
                "now_floor_score=" +
                mScoreList.get(9) + "&" +
                "now_month=" +
                mRecordList.get(2) + "&" +
                "now_month_score=" +
                mScoreList.get(2) + "&" +
                "now_place=" +
                mRecordList.get(8) + "&" +
                "now_place_score=" +
                mScoreList.get(8) + "&" +
                "now_province=" +
                mRecordList.get(5) + "&" +
                "now_province_score=" +
                mScoreList.get(5) + "&" +
                "now_season=" +
                mRecordList.get(1) + "&" +
                "now_season_score=" +
                mScoreList.get(1) + "&" +
                "now_street=" +
                mRecordList.get(7) + "&" +
                "now_street_score=" +
                mScoreList.get(7) + "&" +
                "now_week=" +
                mRecordList.get(4) + "&" +
                "now_week_score=" +
                mScoreList.get(4) + "&" +
                "now_year=" +
                mRecordList.get(0) + "&" +
                "now_year_score=" +
                mScoreList.get(0) + "&" +
                "phone=" +
                phone_number + "&" +
                "recall_ability1=" +
                mRecordList.get(18) + "&" +
                "recall_ability1_score=" +
                mScoreList.get(18) + "&" +
                "recall_ability2=" +
                mRecordList.get(19) + "&" +
                "recall_ability2_score=" +
                mScoreList.get(19) + "&" +
                "recall_ability3=" +
                mRecordList.get(20) + "&" +
                "recall_ability3_score=" +
                mScoreList.get(20) + "&" +
                "result=" +
                mResult + "&" +
                "service_id=" +
                service_id + "&" +
                "sex=" +
                sex + "&" +
                "their_name=" +
                care_name + "&" +
                "tongue1=" +
                mRecordList.get(21) + "&" +
                "tongue1_score=" +
                mScoreList.get(21) + "&" +
                "tongue2=" +
                mRecordList.get(22) + "&" +
                "tongue2_score=" +
                mScoreList.get(22) + "&" +
                "tongue3=" +
                mRecordList.get(23) + "&" +
                "tongue3_score=" +
                mScoreList.get(23) + "&" +
                "tongue4=" +
                mRecordList.get(24) + "&" +
                "tongue4_score=" +
                mScoreList.get(24) + "&" +
                "tongue5=" +
                mRecordList.get(25) + "&" +
                "tongue5_score=" +
                mScoreList.get(25) + "&" +
                "tongue6=" +
                mRecordList.get(26) + "&" +
                "tongue6_score=" +
                mScoreList.get(26) + "&" +
                "tongue7=" +
                mRecordList.get(27) + "&" +
                "tongue7_score=" +
                mScoreList.get(27) + "&" +
                "tongue8=" +
                mRecordList.get(28) + "&" +
                "tongue8_score=" +
                mScoreList.get(28) + "&" +
                "tongue9=" +
                mRecordList.get(29) + "&" +
                "tongue9_score=" +
                mScoreList.get(29) + "&" +
                "user_id=" +
                user_id + HttpApi.MD5KEY;

        // The token is the MD5 of the whole joined string including the key, and it goes out as
        // the token parameter.
        String token = MathUtil.MD5(srcdata);
        Log.d(TAG, "user_id: " + user_id + ",service_id: " + service_id + ",name=" + name + ",sex=" + sex + ",age="
                + age + ",文化程度" + degree + ",photo_url_project29 url: " +
                photo_url_project29 + "photo_url_project30 url: " + photo_url_project30 + "\n");
        // Debug output of every collected info, score and record value by index.
        for (int i = 0; i < mInfoList.size(); i++) {
            Log.d(TAG, "mInfo ," + i + ",is " + mInfoList.get(i));
        }
        for (int i = 0; i < mScoreList.size(); i++) {
            Log.d(TAG, "mScoreList ," + i + ",is " + mScoreList.get(i));
            Log.d(TAG, "mRecordList ," + i + ",is " + mRecordList.get(i));
        }

        // Record and score list indices: 0-9 now_*, 10-12 memory, 13-17 attention_calculate, 18-20
        // recall_ability, 21-29 tongue1-9; indices 28 and 29 of the records are the photo file
        // ids.
        OkHttpUtils.get().url(HttpApi.MMSE_UPLOAD())
                .addParams("from", "androidtablet")
                .addParams("user_id", user_id)
                .addParams("service_id", service_id)
                .addParams("name", name)
                .addParams("sex", sex)
                .addParams("age", age)
                .addParams("degree", degree)
                .addParams("phone", phone_number)
                .addParams("their_name", care_name)
                .addParams("address", address)
                .addParams("assess_time", evaluation_time)
                .addParams("anamnesis", past_medical_history)
                .addParams("result", mResult)
                .addParams("all_score", String.valueOf(mScoreSum))
                .addParams("now_year", mRecordList.get(0))
                .addParams("now_year_score", mScoreList.get(0))
                .addParams("now_season", mRecordList.get(1))
                .addParams("now_season_score", mScoreList.get(1))
                .addParams("now_month", mRecordList.get(2))
                .addParams("now_month_score", mScoreList.get(2))
                .addParams("now_date", mRecordList.get(3))
                .addParams("now_date_score", mScoreList.get(3))
                .addParams("now_week", mRecordList.get(4))
                .addParams("now_week_score", mScoreList.get(4))
                .addParams("now_province", mRecordList.get(5))
                .addParams("now_province_score", mScoreList.get(5))
                .addParams("now_county", mRecordList.get(6))
                .addParams("now_county_score", mScoreList.get(6))
                .addParams("now_street", mRecordList.get(7))
                .addParams("now_street_score", mScoreList.get(7))
                .addParams("now_place", mRecordList.get(8))
                .addParams("now_place_score", mScoreList.get(8))
                .addParams("now_floor", mRecordList.get(9))
                .addParams("now_floor_score", mScoreList.get(9))
                .addParams("memory1", mRecordList.get(10))
                .addParams("memory1_score", mScoreList.get(10))
                .addParams("memory2", mRecordList.get(11))
                .addParams("memory2_score", mScoreList.get(11))
                .addParams("memory3", mRecordList.get(12))
                .addParams("memory3_score", mScoreList.get(12))
                .addParams("attention_calculate1", mRecordList.get(13))
                .addParams("attention_calculate1_score", mScoreList.get(13))
                .addParams("attention_calculate2", mRecordList.get(14))
                .addParams("attention_calculate2_score", mScoreList.get(14))
                .addParams("attention_calculate3", mRecordList.get(15))
                .addParams("attention_calculate3_score", mScoreList.get(15))
                .addParams("attention_calculate4", mRecordList.get(16))
                .addParams("attention_calculate4_score", mScoreList.get(16))
                .addParams("attention_calculate5", mRecordList.get(17))
                .addParams("attention_calculate5_score", mScoreList.get(17))
                .addParams("recall_ability1", mRecordList.get(18))
                .addParams("recall_ability1_score", mScoreList.get(18))
                .addParams("recall_ability2", mRecordList.get(19))
                .addParams("recall_ability2_score", mScoreList.get(19))
                .addParams("recall_ability3", mRecordList.get(20))
                .addParams("recall_ability3_score", mScoreList.get(20))
                .addParams("tongue1", mRecordList.get(21))
                .addParams("tongue1_score", mScoreList.get(21))
                .addParams("tongue2", mRecordList.get(22))
                .addParams("tongue2_score", mScoreList.get(22))
                .addParams("tongue3", mRecordList.get(23))
                .addParams("tongue3_score", mScoreList.get(23))
                .addParams("tongue4", mRecordList.get(24))
                .addParams("tongue4_score", mScoreList.get(24))
                .addParams("tongue5", mRecordList.get(25))
                .addParams("tongue5_score", mScoreList.get(25))
                .addParams("tongue6", mRecordList.get(26))
                .addParams("tongue6_score", mScoreList.get(26))
                .addParams("tongue7", mRecordList.get(27))
                .addParams("tongue7_score", mScoreList.get(27))
                .addParams("tongue8", mRecordList.get(28))
                .addParams("tongue8_score", mScoreList.get(28))
                .addParams("tongue9", mRecordList.get(29))
                .addParams("tongue9_score", mScoreList.get(29))
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    // A failed request is only logged: the survey stays unfinished and no offline
                    // copy is made on this path.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // A code of 200 means success; any other code shows the server's msg
                            // text and leaves the form open so it can be sent again.
                            if (jsonObject.getInt("code") == 200) {
                                Log.d(TAG, "upload data success");
                                AppContext.showToast("调查结果已上传");
                                ttsSpeak("调查结果已上传");
                                // The survey is marked finished before leaving, so a back press
                                // that arrives while the activity closes skips the exit warning.
                                isFinishSurvey = true;
                                onBackPressed();
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks code, is only printed;
                            // the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void showReport() {
        // The sum is reset first so that pressing save again does not add onto the previous total.
        mScoreSum = 0;
        for (int i = 0; i < mScoreTvList.size(); i++) {
            String scoreStr = mScoreTvList.get(i).getText().toString();
            // Integer.valueOf throws on empty or non-numeric text; checkData rejects empty scores
            // first, and the dialog only ever writes "0" or "1".
            mScoreSum += Integer.valueOf(scoreStr);
        }
        // Example for education 0: a sum of 24 falls in 21 to 26, so mResult becomes "1" and the
        // dialog shows mResultList[1].
        switch (mDegreeType) {
            case 0://文化程度为初中及以上
                if (mScoreSum >= 27) {
                    mResult = "0";
                    showUploadDialog(0);
                } else if (21 <= mScoreSum && mScoreSum <= 26) {
                    mResult = "1";
                    showUploadDialog(1);
                } else if (10 <= mScoreSum && mScoreSum <= 20) {
                    mResult = "2";
                    showUploadDialog(2);
                } else if (0 <= mScoreSum && mScoreSum <= 9) {
                    mResult = "3";
                    showUploadDialog(3);
                }
                break;
            // Example for primary education: a sum of 15 falls in 14 to 19, giving level 1; with
            // 0/1 scores the ranges cover every sum from 0 up, so one branch always fires.
            case 1://文化程度为小学
                if (mScoreSum >= 20) {
                    mResult = "0";
                    showUploadDialog(0);
                } else if (14 <= mScoreSum && mScoreSum <= 19) {
                    mResult = "1";
                    showUploadDialog(1);
                } else if (5 <= mScoreSum && mScoreSum <= 13) {
                    mResult = "2";
                    showUploadDialog(2);
                } else if (0 <= mScoreSum && mScoreSum <= 4) {
                    mResult = "3";
                    showUploadDialog(3);
                }

                break;
            // Example for no schooling: a sum of 3 falls in 0 to 3, giving level 3; a sum of 17 or
            // more gives level 0.
            case 2://文化程度为文盲
                if (mScoreSum >= 17) {
                    mResult = "0";
                    showUploadDialog(0);
                } else if (11 <= mScoreSum && mScoreSum <= 16) {
                    mResult = "1";
                    showUploadDialog(1);
                } else if (4 <= mScoreSum && mScoreSum <= 10) {
                    mResult = "2";
                    showUploadDialog(2);
                } else if (0 <= mScoreSum && mScoreSum <= 3) {
                    mResult = "3";
                    showUploadDialog(3);
                }
                break;
        }
        Log.d(TAG, "scoreSum: " + mScoreSum);
    }

    private void showUploadDialog(final int type) {
        // The score is spoken as well as shown; it uses QUEUE_FLUSH, so it cuts off any speech
        // still playing.
        ttsSpeak("您的精神状态检查分数为：" + String.valueOf(mScoreSum));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // type is the result level just chosen and must stay within 0 to 3 to index mResultList.
        builder.setMessage("您的精神状态检查分数为：" + String.valueOf(mScoreSum) +
                "," + mResultList[type] +
                " 是否上传调查数据？");

        // Cancelling leaves the form open and unsaved; the score and result stay set until the
        // next save recomputes them.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a connection the data is sent and the screen closes only after the server
                // confirms; without one it is stored locally and the screen closes at once.
                if (NetUtil.isNetworkConnected(MMSEActivity.this)) {
                    uploadData();
                } else {
                    AppContext.showToast("当前无网络，已保存为离线数据");
                    ttsSpeak("当前无网络，已保存为离线数据");

                    // Saved offline before the survey is marked finished and closed, so the bean
                    // is built from the fields while the views still exist.
                    saveOffLineDataToDB();
                    isFinishSurvey = true;
                    onBackPressed();
                }

            }
        });
        builder.show();
    }

    private void saveOffLineDataToDB() {
        // The bean is rebuilt from the current views, info strings, mScoreSum and mResult, so
        // showReport must have run for the total and result to be current.
        setMMSEBean();
        DataBaseLab.getDataBaseLab(this).addMMSEData(mMMSEBean);
    }

    private void showOffLineDialog() {
        //click commit no net work
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否上传离线数据");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppContext.showToast("当前无网络，已保存为离线数据");
                ttsSpeak("当前无网络，已保存为离线数据");
            }
        });
        builder.show();
    }

    private void addScoreData() {
        // A new list on each call keeps repeated saves from adding a second set of thirty entries.
        mScoreList = new ArrayList<>();
        mScoreList.add(mTvScore1.getText().toString());
        mScoreList.add(mTvScore2.getText().toString());
        mScoreList.add(mTvScore3.getText().toString());
        mScoreList.add(mTvScore4.getText().toString());
        mScoreList.add(mTvScore5.getText().toString());
        mScoreList.add(mTvScore6.getText().toString());
        mScoreList.add(mTvScore7.getText().toString());
        mScoreList.add(mTvScore8.getText().toString());
        mScoreList.add(mTvScore9.getText().toString());
        mScoreList.add(mTvScore10.getText().toString());
        mScoreList.add(mTvScore11.getText().toString());
        mScoreList.add(mTvScore12.getText().toString());
        mScoreList.add(mTvScore13.getText().toString());
        mScoreList.add(mTvScore14.getText().toString());
        mScoreList.add(mTvScore15.getText().toString());
        mScoreList.add(mTvScore16.getText().toString());
        mScoreList.add(mTvScore17.getText().toString());
        mScoreList.add(mTvScore18.getText().toString());
        mScoreList.add(mTvScore19.getText().toString());
        mScoreList.add(mTvScore20.getText().toString());
        mScoreList.add(mTvScore21.getText().toString());
        mScoreList.add(mTvScore22.getText().toString());
        mScoreList.add(mTvScore23.getText().toString());
        mScoreList.add(mTvScore24.getText().toString());
        mScoreList.add(mTvScore25.getText().toString());
        mScoreList.add(mTvScore26.getText().toString());
        mScoreList.add(mTvScore27.getText().toString());
        mScoreList.add(mTvScore28.getText().toString());
        mScoreList.add(mTvScore29.getText().toString());
        mScoreList.add(mTvScore30.getText().toString());

    }

    private void addRecordData() {
        // Rebuilt on each save; index N-1 holds record N for 1 to 28.
        mRecordList = new ArrayList<>();
        mRecordList.add(mEtRecord1.getText().toString());
        mRecordList.add(mEtRecord2.getText().toString());
        mRecordList.add(mEtRecord3.getText().toString());
        mRecordList.add(mEtRecord4.getText().toString());
        mRecordList.add(mEtRecord5.getText().toString());
        mRecordList.add(mEtRecord6.getText().toString());
        mRecordList.add(mEtRecord7.getText().toString());
        mRecordList.add(mEtRecord8.getText().toString());
        mRecordList.add(mEtRecord9.getText().toString());
        mRecordList.add(mEtRecord10.getText().toString());
        mRecordList.add(mEtRecord11.getText().toString());
        mRecordList.add(mEtRecord12.getText().toString());
        mRecordList.add(mEtRecord13.getText().toString());
        mRecordList.add(mEtRecord14.getText().toString());
        mRecordList.add(mEtRecord15.getText().toString());
        mRecordList.add(mEtRecord16.getText().toString());
        mRecordList.add(mEtRecord17.getText().toString());
        mRecordList.add(mEtRecord18.getText().toString());
        mRecordList.add(mEtRecord19.getText().toString());
        mRecordList.add(mEtRecord20.getText().toString());
        mRecordList.add(mEtRecord21.getText().toString());
        mRecordList.add(mEtRecord22.getText().toString());
        mRecordList.add(mEtRecord23.getText().toString());
        mRecordList.add(mEtRecord24.getText().toString());
        mRecordList.add(mEtRecord25.getText().toString());
        mRecordList.add(mEtRecord26.getText().toString());
        mRecordList.add(mEtRecord27.getText().toString());
        mRecordList.add(mEtRecord28.getText().toString());
        // Items 29 and 30 take photo file ids instead of typed text, at indices 28 and 29; they
        // are empty when no upload succeeded.
        mRecordList.add(photo_url_project29);
        mRecordList.add(photo_url_project30);
    }

    private void addInfoData() {
        // These assignments set the shared info fields that uploadData and setMMSEBean send, so
        // they are refreshed on every save attempt.
        name = mEtName.getText().toString();
        // Sex and degree are stored as their int codes in text form, for example "1" for female,
        // not the labels shown on screen.
        sex = String.valueOf(mSexType);
        age = mEtAge.getText().toString();
        degree = String.valueOf(mDegreeType);
        care_name = mEtCareName.getText().toString();
        address = mEtFamilyAddress.getText().toString();
        phone_number = mEtPhoneNumber.getText().toString();
        past_medical_history = mEtPastMedicalHistory.getText().toString();

        // Order matters: checkData tests indices 0 to 3 (name, sex, age, degree) against matching
        // labels; evaluation time sits at index 7.
        mInfoList = new ArrayList<>();
        mInfoList.add(name);
        mInfoList.add(sex);
        mInfoList.add(age);
        mInfoList.add(degree);
        mInfoList.add(mEtCareName.getText().toString());
        mInfoList.add(mEtFamilyAddress.getText().toString());
        mInfoList.add(mEtPhoneNumber.getText().toString());
        mInfoList.add(evaluation_time);
        mInfoList.add(mEtPastMedicalHistory.getText().toString());
    }

    private boolean checkData() {

        // Info is read before the check so that the test sees the current field text.
        addInfoData();
        String infoStr[] = new String[4];
        infoStr[0] = getString(R.string.name);
        infoStr[1] = getString(R.string.sex);
        infoStr[2] = getString(R.string.age);
        infoStr[3] = getString(R.string.education);
        // Sex and degree come from String.valueOf of an int and are never empty, so in practice
        // name and age decide this check.
        for (int i = 0; i < 4; i++) {//check info data
            if (TextUtils.isEmpty(mInfoList.get(i))) {
                Log.d(TAG, "no mInfoList data  " + i);
                // The label strings are shown with their full-width colon removed, giving messages
                // like "您的姓名尚未填写…" when name is empty.
                AppContext.showToast("您的" + infoStr[i].replace("：", "") + "尚未填写，请完善后保存");
                return false;
            }
        }
        // Records and scores are read only after the info check passes; records are not checked
        // for content, and only scores must be filled.
        addRecordData();
        addScoreData();
        for (int i = 0; i < mScoreList.size(); i++) {//check score data
            if (TextUtils.isEmpty(mScoreList.get(i))) {
                Log.d(TAG, "mScoreList no data " + i);
                // The item number shown is one-based, so an empty value at index 4 is reported as
                // item 5.
                AppContext.showToast("第" + (i + 1) + "项尚未评分，请填写后保存");
                return false;
            }
        }
        return true;
    }

    private void setMMSEBean() {
        // A new bean is made for each offline save, so earlier saved beans are not changed.
        mMMSEBean = new MMSEBean();
        AppContext appContext = AppContext.getInstance();
        String user_id = appContext.getProperty("user.user_id");
        String service_id = appContext.getProperty("user.service_id");

        mMMSEBean.setUser_id(user_id);
        mMMSEBean.setService_id(service_id);
        mMMSEBean.setName(name);
        mMMSEBean.setSex(sex);
        mMMSEBean.setAge(age);
        mMMSEBean.setDegree(degree);
        mMMSEBean.setTheir_name(care_name);
        mMMSEBean.setAddress(address);
        mMMSEBean.setPhone(phone_number);
        mMMSEBean.setAssess_time(evaluation_time);
        mMMSEBean.setAnamnesis(past_medical_history);
        mMMSEBean.setResult(mResult);
        // Records 1 to 28 are read directly from the views, in the same item order as the indices
        // used by uploadData.
        mMMSEBean.setNow_year(mEtRecord1.getText().toString());
        mMMSEBean.setNow_season(mEtRecord2.getText().toString());
        mMMSEBean.setNow_month(mEtRecord3.getText().toString());
        mMMSEBean.setNow_date(mEtRecord4.getText().toString());
        mMMSEBean.setNow_week(mEtRecord5.getText().toString());
        mMMSEBean.setNow_province(mEtRecord6.getText().toString());
        mMMSEBean.setNow_county(mEtRecord7.getText().toString());
        mMMSEBean.setNow_street(mEtRecord8.getText().toString());
        mMMSEBean.setNow_place(mEtRecord9.getText().toString());
        mMMSEBean.setNow_floor(mEtRecord10.getText().toString());
        mMMSEBean.setMemory1(mEtRecord11.getText().toString());
        mMMSEBean.setMemory2(mEtRecord12.getText().toString());
        mMMSEBean.setMemory3(mEtRecord13.getText().toString());
        mMMSEBean.setAttention_calculate1(mEtRecord14.getText().toString());
        mMMSEBean.setAttention_calculate2(mEtRecord15.getText().toString());
        mMMSEBean.setAttention_calculate3(mEtRecord16.getText().toString());
        mMMSEBean.setAttention_calculate4(mEtRecord17.getText().toString());
        mMMSEBean.setAttention_calculate5(mEtRecord18.getText().toString());
        mMMSEBean.setRecall_ability1(mEtRecord19.getText().toString());
        mMMSEBean.setRecall_ability2(mEtRecord20.getText().toString());
        mMMSEBean.setRecall_ability3(mEtRecord21.getText().toString());
        mMMSEBean.setTongue1(mEtRecord22.getText().toString());
        mMMSEBean.setTongue2(mEtRecord23.getText().toString());
        mMMSEBean.setTongue3(mEtRecord24.getText().toString());
        mMMSEBean.setTongue4(mEtRecord25.getText().toString());
        mMMSEBean.setTongue5(mEtRecord26.getText().toString());
        mMMSEBean.setTongue6(mEtRecord27.getText().toString());
        mMMSEBean.setTongue7(mEtRecord28.getText().toString());
        // The two photo ids fill tongue8 and tongue9, matching indices 28 and 29 in uploadData.
        mMMSEBean.setTongue8(photo_url_project29);
        mMMSEBean.setTongue9(photo_url_project30);
        mMMSEBean.setNow_year_score(mTvScore1.getText().toString());
        mMMSEBean.setNow_season_score(mTvScore2.getText().toString());
        mMMSEBean.setNow_month_score(mTvScore3.getText().toString());
        mMMSEBean.setNow_date_score(mTvScore4.getText().toString());
        mMMSEBean.setNow_week_score(mTvScore5.getText().toString());
        mMMSEBean.setNow_province_score(mTvScore6.getText().toString());
        mMMSEBean.setNow_county_score(mTvScore7.getText().toString());
        mMMSEBean.setNow_street_score(mTvScore8.getText().toString());
        mMMSEBean.setNow_place_score(mTvScore9.getText().toString());
        mMMSEBean.setNow_floor_score(mTvScore10.getText().toString());
        mMMSEBean.setMemory1_score(mTvScore11.getText().toString());
        mMMSEBean.setMemory2_score(mTvScore12.getText().toString());
        mMMSEBean.setMemory3_score(mTvScore13.getText().toString());
        mMMSEBean.setAttention_calculate1_score(mTvScore14.getText().toString());
        mMMSEBean.setAttention_calculate2_score(mTvScore15.getText().toString());
        mMMSEBean.setAttention_calculate3_score(mTvScore16.getText().toString());
        mMMSEBean.setAttention_calculate4_score(mTvScore17.getText().toString());
        mMMSEBean.setAttention_calculate5_score(mTvScore18.getText().toString());
        mMMSEBean.setRecall_ability1_score(mTvScore19.getText().toString());
        mMMSEBean.setRecall_ability2_score(mTvScore20.getText().toString());
        mMMSEBean.setRecall_ability3_score(mTvScore21.getText().toString());
        mMMSEBean.setTongue1_score(mTvScore22.getText().toString());
        mMMSEBean.setTongue2_score(mTvScore23.getText().toString());
        mMMSEBean.setTongue3_score(mTvScore24.getText().toString());
        mMMSEBean.setTongue4_score(mTvScore25.getText().toString());
        mMMSEBean.setTongue5_score(mTvScore26.getText().toString());
        mMMSEBean.setTongue6_score(mTvScore27.getText().toString());
        mMMSEBean.setTongue7_score(mTvScore28.getText().toString());
        mMMSEBean.setTongue8_score(mTvScore29.getText().toString());
        mMMSEBean.setTongue9_score(mTvScore30.getText().toString());
        // The total comes from the last showReport call, not from a new sum of the views.
        mMMSEBean.setAll_score(String.valueOf(mScoreSum));
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown while the survey is unfinished; cancelling keeps all entered data.
        builder.setTitle("警告");
        builder.setMessage("您尚未完成并保存检查表，是否退出？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls onBackPressed directly, which closes the activity without going through
                // onKeyDown again.
                onBackPressed();
            }
        });

        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken here so the same finished-or-warn rule as Up applies; other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFinishSurvey) {
                onBackPressed();
            } else {
                showExitDialog();
            }
            // back key handled here, so the default handling does not close the activity as well
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds clicks for most form views, but only sex, education, the thirty scores and the two
     * photo items have cases below; the other ids do nothing when clicked.
     */
    @OnClick({R.id.et_name, R.id.et_sex, R.id.et_age, R.id.et_edution, R.id.et_care_name, R.id.et_family_address,
            R.id.et_phone_number, R.id.et_evaluation_time, R.id.et_past_medical_history, R.id.et_record1,
            R.id.et_record2, R.id.et_record3, R.id.et_record4, R.id.et_record5, R.id.et_record6, R.id.et_record7,
            R.id.et_record8, R.id.et_record9, R.id.et_record10, R.id.tv_score1, R.id.tv_score2, R.id.tv_score3,
            R.id.tv_score4, R.id.tv_score5, R.id.tv_score6, R.id.tv_score7, R.id.tv_score8, R.id.tv_score9,
            R.id.tv_score10, R.id.et_record11, R.id.et_record12, R.id.et_record13, R.id.tv_score11, R.id.tv_score12,
            R.id.tv_score13, R.id.et_record14, R.id.et_record15, R.id.et_record16, R.id.et_record17, R.id.et_record18,
            R.id.tv_score14, R.id.tv_score15, R.id.tv_score16, R.id.tv_score17, R.id.tv_score18, R.id.et_record19,
            R.id.et_record20, R.id.et_record21, R.id.tv_score19, R.id.tv_score20, R.id.tv_score21, R.id.textView5,
            R.id.et_record22, R.id.et_record23, R.id.et_record24, R.id.et_record25, R.id.et_record26,
            R.id.et_record27, R.id.et_record28, R.id.tv_record29, R.id.tv_record30, R.id.tv_score22, R.id.tv_score23,
            R.id.tv_score24, R.id.tv_score25, R.id.tv_score26, R.id.tv_score27, R.id.tv_score28, R.id.tv_score29,
            R.id.tv_score30})
    public void onClick(View view) {
        // Each tv_scoreN passes N-1, the index of that view in mScoreTvList.
        switch (view.getId()) {
            case R.id.et_name:
                break;
            case R.id.et_sex:
                showSexDialog();
                break;
            case R.id.et_age:
                break;
            case R.id.et_edution:
                showEdutionDialog();
                break;
            case R.id.tv_score1:
                showScoreDialog(0);
                break;
            case R.id.tv_score2:
                showScoreDialog(1);
                break;
            case R.id.tv_score3:
                showScoreDialog(2);
                break;
            case R.id.tv_score4:
                showScoreDialog(3);
                break;
            case R.id.tv_score5:
                showScoreDialog(4);
                break;
            case R.id.tv_score6:
                showScoreDialog(5);
                break;
            case R.id.tv_score7:
                showScoreDialog(6);
                break;
            case R.id.tv_score8:
                showScoreDialog(7);
                break;
            case R.id.tv_score9:
                showScoreDialog(8);
                break;
            case R.id.tv_score10:
                showScoreDialog(9);
                break;
            case R.id.tv_score11:
                showScoreDialog(10);
                break;
            case R.id.tv_score12:
                showScoreDialog(11);
                break;
            case R.id.tv_score13:
                showScoreDialog(12);
                break;
            case R.id.tv_score14:
                showScoreDialog(13);
                break;
            case R.id.tv_score15:
                showScoreDialog(14);
                break;
            case R.id.tv_score16:
                showScoreDialog(15);
                break;
            case R.id.tv_score17:
                showScoreDialog(16);
                break;
            case R.id.tv_score18:
                showScoreDialog(17);
                break;
            case R.id.tv_score19:
                showScoreDialog(18);
                break;
            case R.id.tv_score20:
                showScoreDialog(19);
                break;
            case R.id.tv_score21:
                showScoreDialog(20);
                break;
            case R.id.tv_score22:
                showScoreDialog(21);
                break;
            case R.id.tv_score23:
                showScoreDialog(22);
                break;
            case R.id.tv_score24:
                showScoreDialog(23);
                break;
            case R.id.tv_score25:
                showScoreDialog(24);
                break;
            case R.id.tv_score26:
                showScoreDialog(25);
                break;
            case R.id.tv_score27:
                showScoreDialog(26);
                break;
            case R.id.tv_score28:
                showScoreDialog(27);
                break;
            case R.id.tv_score29:
                showScoreDialog(28);
                break;
            case R.id.tv_score30:
                showScoreDialog(29);
                break;
            case R.id.tv_record29:
                // The target item is recorded before the picker opens, because the upload callback
                // reads it later to decide where the file id goes.
                photo_url_type = 0;
                uploadPhotoWay();
                break;
            case R.id.tv_record30:
                photo_url_type = 1;
                uploadPhotoWay();
                break;
        }
    }

    private void showEdutionDialog() {
        // The code is reset to 0 to match the item preselected in the dialog, so confirming with
        // no tap chooses the first option.
        mDegreeType = 0;
        String edutionStrs[] = new String[3];
        edutionStrs[0] = getString(R.string.middle_school_above);
        edutionStrs[1] = getString(R.string.primary_school);
        edutionStrs[2] = getString(R.string.llliteracy);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择您的学历");

        builder.setSingleChoiceItems(edutionStrs, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A tap writes mDegreeType at once; the confirm button only copies the matching
                // label into the field.
                if (i == 0) {
                    mDegreeType = 0;
                    Log.d(TAG, "mDegreeType = 0");
                } else if (i == 1) {
                    mDegreeType = 1;
                } else if (i == 2) {
                    mDegreeType = 2;
                }
            }
        });

        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any unexpected code shows the first label as a fallback.
                switch (mDegreeType) {
                    case 0:
                        mEtEdution.setText(getString(R.string.middle_school_above));
                        break;
                    case 1:
                        mEtEdution.setText(getString(R.string.primary_school));
                        break;
                    case 2:
                        mEtEdution.setText(getString(R.string.llliteracy));
                        break;
                    default:
                        mEtEdution.setText(getString(R.string.middle_school_above));
                        break;
                }
            }
        });
        builder.show();
    }

    private void showSexDialog() {
        // Reset to 0 to match the preselected 男 row, the same way as the education dialog.
        mSexType = 0;
        String sexStrs[] = {"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别");

        builder.setSingleChoiceItems(sexStrs, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    mSexType = 0;
                } else if (i == 1) {
                    mSexType = 1;
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label shown is 男 for 0 and 女 for 1, with 男 as the fallback; the code itself
                // is what gets saved.
                switch (mSexType) {
                    case 0:
                        mEtSex.setText("男");
                        break;
                    case 1:
                        mEtSex.setText("女");
                        break;
                    default:
                        mEtSex.setText("男");
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * scoreSite is the zero-based index into mScoreTvList; "错误" (wrong) writes "0" and "正确"
     * (correct) writes "1", the only values the sum expects.
     */
    private void showScoreDialog(final int scoreSite) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("此问题是否回答正确？");

        builder.setNegativeButton("错误", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TextView textView = mScoreTvList.get(scoreSite);
                textView.setText("0");
            }
        });
        builder.setPositiveButton("正确", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TextView textView = mScoreTvList.get(scoreSite);
                textView.setText("1");
            }
        });
        builder.show();

    }

    //照片上传
    private void uploadPhotoWay() {
        // Row 0 opens the gallery and row 1 the camera; both results come back through
        // onActivityResult.
        CharSequence[] items = {"从相册选择", "从拍照选择"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传照片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            toAlbum();
                        } else if (i == 1) {
                            toCamera();
                        }
                    }
                }).create();
        builder.setNegativeButton("取消", null);
        builder.show();

    }

    //前往相机
    private void toCamera() {
        // With no EXTRA_OUTPUT set, the camera app returns only a small bitmap in the "data"
        // extra, which is what onActivityResult reads.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraintent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    //前往相册
    private void toAlbum() {
        Intent intent = new Intent();
        // ACTION_GET_CONTENT with an image type returns the chosen picture's content Uri in the
        // result's data.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    private Uri getTempUri() {
        // Always the same name, pic.png, in tmDir; createNewFile leaves an existing file in place,
        // and an IOException is only printed.
        File f = new File(tmDir, "pic.png");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempPhotoUri = Uri.fromFile(f);
        return tempPhotoUri;
    }

    private void ttsSpeak(String str) {
        //tts did not stop speaking
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if (tts != null) {
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    //tts init
    @Override
    public void onInit(int i) {
        // Only ERROR is acted on, with a toast; on success nothing is set up, so speech relies on
        // the engine's default language.
        if (i == TextToSpeech.ERROR) {
            Toast.makeText(this, "未能获取语音系统", Toast.LENGTH_LONG).show();
        }
    }

    //tts stop
    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops when the screen goes to the background, so a long message is not heard over
        // another app.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }

    }

    //shutdown
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            // Shutting down frees the engine; tts is set to null so that later ttsSpeak calls, for
            // example from network callbacks, do nothing.
            tts.shutdown();
            tts = null;
        }
    }

    //上传照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The camera path needs RESULT_OK and a non-null intent; a cancelled capture does nothing.
        if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA && resultCode == RESULT_OK) {
            if (intent == null) {
                return;
            }
            Log.d(TAG, "gallery " + intent.getData());
            // The thumbnail is taken straight from the extras; if it is missing, saveBitmap gets
            // null and only logs.
            Bitmap bitmap = intent.getParcelableExtra("data");
            saveBitmap(bitmap);
        } else if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD && resultCode == RESULT_OK) {
            if (intent == null) {
                return;
            }
            try {
                // The gallery path decodes the full picture from the content Uri, which can be
                // large; that is why OutOfMemoryError is caught here.
                Uri uri = intent.getData();
                Log.d(TAG, "gallery " + uri);
                // Creates or reuses tmDir/pic.png and records its Uri; saveBitmap then writes the
                // decoded image over that same file.
                getTempUri();

                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                    saveBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    AppContext.showToast("图片过大，无法读取");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file Uri when the bitmap was written and the upload was started, or null when
     * the bitmap is null or writing failed.
     */
    private Uri saveBitmap(Bitmap bm) {

        if (bm != null) {
            Log.d(TAG, "saveBitmap bitmap!= null ");
        } else {
            Log.d(TAG, "saveBitmap bitmap =null ");
        }
        if (bm != null) {
            // The folder is created on first use; mkdir creates only the last level, and its
            // result is not checked.
            if (!tmDir.exists()) {
                tmDir.mkdir();
            }
            imgFile = new File(tmDir, "pic.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // Written as JPEG at quality 100 into the file named pic.png; the upload sends it
                // under the name files.jpg.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                // The upload starts only after flush and close, so it reads a fully written file;
                // the file is overwritten by the next photo, whichever item that is for.
                upLoadPhoto();
                return Uri.fromFile(imgFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // Closes the file stream again in every case, including when an exception
                        // was thrown before the buffered stream was closed.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.d(TAG, "saveBitmap return null");
        }
        return null;
    }

    private void upLoadPhoto() {
        // Does nothing until saveBitmap has set imgFile at least once.
        if (imgFile != null) {
            Map<String, String> params = new HashMap<>();
            params.put("from", "app");
            // The photo token is the MD5 of "from=app" followed directly by the key, so it matches
            // the single from parameter sent with it.
            params.put("token", MathUtil.MD5("from=app" + HttpApi.MD5KEY));
            OkHttpUtils.post().url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.jpg", imgFile)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network error leaves the item's file id unchanged, so an earlier
                            // successful id for that item, or an empty one, is kept.
                            Log.d(TAG, "e: " + e);
                            AppContext.showToast("网络不稳定，图片上传失败");
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Upload progress is only logged; no progress is shown on screen.
                            Log.d(TAG, progress + "");
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success requires code 200 and a data object holding file_id; a
                                // missing key throws JSONException and shows the failure toast.
                                if (jsonObject.getInt("code") == 200) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    // The item is chosen by photo_url_type as it is now, so
                                    // picking a photo for the other item before this answer
                                    // arrives sends this id to that item.
                                    if (photo_url_type == 0) {
                                        photo_url_project29 = jsonObject1.getString("file_id");
                                        AppContext.showToast(" file_id:" + photo_url_project29 + "，项目29图片上传成功");
                                        Log.d(TAG, "photo_url_project29: " + photo_url_project29);
                                        mTvRecord29.setText("图片已上传成功");
                                    } else {
                                        photo_url_project30 = jsonObject1.getString("file_id");
                                        AppContext.showToast(" file_id:" + photo_url_project30 + "，项目30图片上传成功");
                                        mTvRecord30.setText("图片已上传成功");
                                        Log.d(TAG, "photo_url_project30: " + photo_url_project30);
                                    }
                                } else {
                                    // Any code other than 200 is shown as a generic failure toast,
                                    // and the item's file id keeps its earlier value.
                                    AppContext.showToast("网络不稳定，图片上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppContext.showToast("网络不稳定，图片上传失败");
                            }
                        }
                    });
        }
    }
}
