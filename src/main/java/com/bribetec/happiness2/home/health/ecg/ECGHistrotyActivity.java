/*
 * Shows one person's ECG history: the name, age and sex come from the launching Intent, and two
 * GET requests fetch records for the last 30 days and the last 7 days. Each response callback
 * parses the JSON into an ECGInfo and stores it in a field. The month result also builds the
 * adapter and fills the list, while the week result waits until its radio button is checked. The
 * radio listeners swap the adapter's data between the two stored results. initView must run before
 * initData because the callbacks write to the RecyclerView and the adapter field that it sets up.
 */
package com.bribetec.happiness2.home.health.ecg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.ECGHistoryAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.ECGInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

public class ECGHistrotyActivity extends AppCompatActivity {

    private TextView tvName;
    private TextView tvAge;
    private TextView tvSex;
    HttpApi mHttpApi;
    /**
     * Captured once when the activity is built; both date ranges end on this day.
     */
    private Date date = new Date();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both range starts are placeholders until initData moves them back from date.
     */
    Date dateBeforeMonth = new Date();
    Date dateBeforeWeek = new Date();
    private RecyclerView rvHistoryData;
    private RadioButton rbMonth;
    private RadioButton rbWeek;
    View lc_historyData;
    /**
     * Filled only by a successful month response and read by the month radio listener; stays null
     * if that request fails.
     */
    ECGInfo historyDataForMonth;
    ECGInfo historyDataForWeek;
    /**
     * Created by the first successful month response, or by the week listener if no month adapter
     * exists yet.
     */
    ECGHistoryAdapter adapter;

    private static final String TAG = "ECGHistrotyActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_historydata);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        lc_historyData = findViewById(R.id.lc_historyData);
        // Hidden here, and nothing in this class makes it visible again, so only the list shows
        // records.
        lc_historyData.setVisibility(View.GONE);
        tvAge = (TextView) findViewById(R.id.tv_age);
        // The caller passes age, name and sex as String extras; a missing extra leaves the text
        // null.
        tvAge.setText(getIntent().getStringExtra("age"));
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setText(getIntent().getStringExtra("sex"));
        rvHistoryData = (RecyclerView) findViewById(R.id.rv_historyData);
        rvHistoryData.setLayoutManager(new LinearLayoutManager(this));
        rvHistoryData.setItemAnimator(new DefaultItemAnimator());
        rbMonth = (RadioButton) findViewById(R.id.rb_month);
        rbWeek = (RadioButton) findViewById(R.id.rb_week);
        rbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches the list back to the month records, but only after they have arrived
                // and hold at least one entry.
                if (isChecked && historyDataForMonth != null && historyDataForMonth.getData().getList().size() > 0) {
                    adapter.updateRecyclerView(historyDataForMonth);
                }
            }
        });
        rbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && historyDataForWeek != null && historyDataForWeek.getData().getList().size() > 0) {
                    // Covers the case where the month request failed or has not answered yet, so
                    // no adapter exists to update.
                    if (adapter == null) {
                        adapter = new ECGHistoryAdapter(ECGHistrotyActivity.this, historyDataForWeek);
                        rvHistoryData.setAdapter(adapter);
                    } else {
                        adapter.updateRecyclerView(historyDataForWeek);
                    }
                }
            }
        });
    }

    private void initData() {
        // 7 * 24 * 3600 * 1000 = 604,800,000 still fits in an int, so this product needs no long
        // literal.
        dateBeforeWeek.setTime(date.getTime() - 7 * 24 * 3600 * 1000);
        // 30 days is 2,592,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647); the
        // 30L makes the multiplication long so it does not wrap.
        dateBeforeMonth.setTime(date.getTime() - 30L * 24 * 3600 * 1000);
        final AppContext appContext = AppContext.getInstance();
        OkHttpUtils
                .get()
                .url(HttpApi.GET_ECG_LIST())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + appContext.getProperty("user.user_id"), "oldman_id=" + getIntent().getStringExtra("oldman_id"),
                        "startDate=" + sdf.format(dateBeforeMonth), "endDate=" + sdf.format(date)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToastShort(getString(R.string.no_history_data));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG,jsonObject.toString());
                            // Only code 200 counts as success; any other code shows the server's
                            // "msg" text instead.
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                try {
                                    // The last thirty days' records: stored as the month data and
                                    // what the list shows first.
                                    historyDataForMonth = gson.fromJson(jsonObject.toString(), ECGInfo.class);
                                    // If the list is empty, get(0) throws, so the catch below
                                    // shows the no-data toast and no adapter is set.
                                    Log.d(TAG,historyDataForMonth.getData().getList().get(0).getHeart_rate().toString());
                                    adapter = new ECGHistoryAdapter(ECGHistrotyActivity.this, historyDataForMonth);
                                    rvHistoryData.setAdapter(adapter);
                                } catch (Exception e) {
                                    AppContext.showToastShort(R.string.no_history_data);
                                }
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Signed request for the last week's records
        String token = MathUtil.MD5("endDate=" + sdf.format(date) +
                "&from=app&oldman_id=" + getIntent().getStringExtra("oldman_id") +
                "&startDate=" + sdf.format(dateBeforeWeek) +
                "&user_id=" + appContext.getProperty("user.user_id") +
                HttpApi.MD5KEY);
        // The token is the MD5 of the five parameters in alphabetical key order, joined with &,
        // with HttpApi.MD5KEY appended, and it is sent as the "token" parameter.
        OkHttpUtils.get().url(HttpApi.GET_ECG_LIST()).addParams("user_id", appContext.getProperty("user.user_id")).
                addParams("oldman_id", getIntent().getStringExtra("oldman_id")).
                addParams("startDate", sdf.format(dateBeforeWeek)).addParams("endDate", sdf.format(date)).addParams("from", "app").addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppContext.showToastShort(getString(R.string.no_history_data));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG,jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        try {
                            // Only stored here; the list shows it once rb_week is checked.
                            historyDataForWeek = gson.fromJson(jsonObject.toString(), ECGInfo.class);
                        } catch (Exception e) {
                            AppContext.showToastShort(R.string.no_history_data);
                        }
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
