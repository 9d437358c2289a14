/*
 * Lists the MMSE assessments kept in the local database and uploads them when the user taps
 * "upload all". showList loads the stored records into mBeans and the list view. A click starts a
 * chain: upload(0) sends one record, and each reply starts the next index, so only one request is
 * in flight at a time. A record is deleted from the database only when the server answers code
 * 200. The chain ends after the last index, or early on a network error, and either way the list
 * is reloaded from the database.
 */
package com.bribetec.happiness2.home.survey.mmse;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.Database.DataBaseLab;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The MMSE assessments MMSEActivity stored offline: listed from DataBaseLab, uploaded one after
 * the other with MMSE_UPLOAD as MMSEActivity sends them; each one the server takes is deleted.
 */
public class MMSEOffLineDataActivity extends AppCompatActivity {
    private static final String TAG = "MMSEOffLineDataActivity";
    private ListView mListView;
    /**
     * Snapshot of the stored records, replaced only by showList. upload indexes into this list, so
     * deleting rows from the database during a run does not shift the indexes.
     */
    private List<MMSEBean> mBeans;
    /**
     * True while an upload chain runs, so repeated taps cannot start a second, overlapping chain.
     * It is cleared at the end of the chain or on a network error.
     */
    private boolean mUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmse_offline);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = findViewById(R.id.list_view);
        findViewById(R.id.bt_upload_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: no network, then nothing stored, then a chain already
                // running. Only when all three pass does a new chain start.
                if (!NetUtil.isNetworkConnected(MMSEOffLineDataActivity.this)) {
                    AppContext.showToast(R.string.no_network);
                } else if (mBeans.isEmpty()) {
                    AppContext.showToast(R.string.mmse_offline_none);
                } else if (!mUploading) {
                    mUploading = true;
                    upload(0);
                }
            }
        });
        // Must run before any click can reach the listener, because the listener reads mBeans.
        showList();
    }

    private void showList() {
        // Re-reading the database here drops records deleted by a finished or interrupted upload.
        mBeans = DataBaseLab.getDataBaseLab(this).getMMSEBeanList();
        List<String> rows = new ArrayList<>();
        for (MMSEBean b : mBeans) {
            // One text row per record: name, assessment time and total score, formatted by the
            // string resource.
            rows.add(getString(R.string.mmse_offline_row, b.getName(), b.getAssess_time(), b.getAll_score()));
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** Uploads mBeans[index], then the next; the list is shown again after the last one. */
    private void upload(final int index) {
        // The chain ends once the index passes the last record. With three records, upload(3)
        // lands here after indexes 0, 1 and 2 have each had a reply.
        if (index >= mBeans.size()) {
            mUploading = false;
            showList();
            return;
        }
        final MMSEBean b = mBeans.get(index);
        // Each request carries the whole record as query parameters built by params.
        OkHttpUtils.get().url(HttpApi.MMSE_UPLOAD())
                .params(params(b))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        AppContext.showToast(R.string.upload_error);
                        mUploading = false;
                        showList();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 deletes the record, by its uuid. Any other code shows
                            // the server's msg and keeps the record, and the chain still moves on.
                            if (jsonObject.getInt("code") == 200) {
                                DataBaseLab.getDataBaseLab(MMSEOffLineDataActivity.this).delMMSEBean(b.getUuid());
                                AppContext.showToast(getString(R.string.mmse_offline_uploaded, b.getName()));
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The next upload starts only from this callback, which is what keeps the
                        // requests strictly one after another.
                        upload(index + 1);
                    }
                });
    }

    /** The parameters MMSEActivity sends, signed the same way (MD5 of the sorted pairs and the key). */
    private static Map<String, String> params(MMSEBean b) {
        // The field order here is the order the pairs are handed to MathUtil.getParams. It runs
        // from the source and login ids, through the personal details and each question's answer
        // and score, to the total score.
        return MathUtil.getParams("from=androidtablet",
                "user_id=" + b.getUser_id(),
                "service_id=" + b.getService_id(),
                "name=" + b.getName(),
                "sex=" + b.getSex(),
                "age=" + b.getAge(),
                "degree=" + b.getDegree(),
                "phone=" + b.getPhone(),
                "their_name=" + b.getTheir_name(),
                "address=" + b.getAddress(),
                "assess_time=" + b.getAssess_time(),
                "anamnesis=" + b.getAnamnesis(),
                "result=" + b.getResult(),
                "now_year=" + b.getNow_year(),
                "now_year_score=" + b.getNow_year_score(),
                "now_season=" + b.getNow_season(),
                "now_season_score=" + b.getNow_season_score(),
                "now_month=" + b.getNow_month(),
                "now_month_score=" + b.getNow_month_score(),
                "now_date=" + b.getNow_date(),
                "now_date_score=" + b.getNow_date_score(),
                "now_week=" + b.getNow_week(),
                "now_week_score=" + b.getNow_week_score(),
                "now_province=" + b.getNow_province(),
                "now_province_score=" + b.getNow_province_score(),
                "now_county=" + b.getNow_county(),
                "now_county_score=" + b.getNow_county_score(),
                "now_street=" + b.getNow_street(),
                "now_street_score=" + b.getNow_street_score(),
                "now_place=" + b.getNow_place(),
                "now_place_score=" + b.getNow_place_score(),
                "now_floor=" + b.getNow_floor(),
                "now_floor_score=" + b.getNow_floor_score(),
                "memory1=" + b.getMemory1(),
                "memory1_score=" + b.getMemory1_score(),
                "memory2=" + b.getMemory2(),
                "memory2_score=" + b.getMemory2_score(),
                "memory3=" + b.getMemory3(),
                "memory3_score=" + b.getMemory3_score(),
                "attention_calculate1=" + b.getAttention_calculate1(),
                "attention_calculate1_score=" + b.getAttention_calculate1_score(),
                "attention_calculate2=" + b.getAttention_calculate2(),
                "attention_calculate2_score=" + b.getAttention_calculate2_score(),
                "attention_calculate3=" + b.getAttention_calculate3(),
                "attention_calculate3_score=" + b.getAttention_calculate3_score(),
                "attention_calculate4=" + b.getAttention_calculate4(),
                "attention_calculate4_score=" + b.getAttention_calculate4_score(),
                "attention_calculate5=" + b.getAttention_calculate5(),
                "attention_calculate5_score=" + b.getAttention_calculate5_score(),
                "recall_ability1=" + b.getRecall_ability1(),
                "recall_ability1_score=" + b.getRecall_ability1_score(),
                "recall_ability2=" + b.getRecall_ability2(),
                "recall_ability2_score=" + b.getRecall_ability2_score(),
                "recall_ability3=" + b.getRecall_ability3(),
                "recall_ability3_score=" + b.getRecall_ability3_score(),
                "tongue1=" + b.getTongue1(),
                "tongue1_score=" + b.getTongue1_score(),
                "tongue2=" + b.getTongue2(),
                "tongue2_score=" + b.getTongue2_score(),
                "tongue3=" + b.getTongue3(),
                "tongue3_score=" + b.getTongue3_score(),
                "tongue4=" + b.getTongue4(),
                "tongue4_score=" + b.getTongue4_score(),
                "tongue5=" + b.getTongue5(),
                "tongue5_score=" + b.getTongue5_score(),
                "tongue6=" + b.getTongue6(),
                "tongue6_score=" + b.getTongue6_score(),
                "tongue7=" + b.getTongue7(),
                "tongue7_score=" + b.getTongue7_score(),
                "tongue8=" + b.getTongue8(),
                "tongue8_score=" + b.getTongue8_score(),
                "tongue9=" + b.getTongue9(),
                "tongue9_score=" + b.getTongue9_score(),
                "all_score=" + b.getAll_score());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
