/*
 * Lists one person's blood sugar readings for the last 7 days, or for the last 30 days when the
 * month button is checked. onCreate sets up the toolbar. initView then fills the header from
 * intent extras and wires the two radio buttons, and initData fixes the date bounds and sends the
 * first week query. Each parseData call sends a signed GET for the range ending today, turns the
 * returned entries into maps keyed time, valueList and typeList, and installs a fresh adapter over
 * them. The historyData field marks the latest query, so a response to an older one is ignored.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodsugarHistoryDataActivity extends AppCompatActivity {
    private String TAG = "BloodsugarHistoryDataActivity";
    private TextView tvAge, tvName, tvSex;
    private RecyclerView rvHistoryData;
    private BloodSugarHistoryAdapter adapter;
    private List<Map<String, String>> historyData;
    private LinearLayoutManager mLinearLayoutManager;
    private RadioButton rbMonth, rbWeek;
    /**
     * Formats both range ends to day precision, so each range is sent as whole calendar dates.
     */
    SimpleDateFormat sdf;
    /**
     * date is the current time; the two earlier bounds are set once in initData and reused by
     * every radio-button query.
     */
    Date dateBeforeMonth, dateBeforeWeek, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodoxyhistory);
        Toolbar toolbar = (Toolbar) super.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // initView runs first so the views and radio listeners exist before the first query's
        // response uses rvHistoryData.
        initView();
        initData();
    }

    private void initView() {
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvAge.setText(getIntent().getStringExtra("age"));
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setText(getIntent().getStringExtra("sex"));
        rvHistoryData = (RecyclerView) findViewById(R.id.rv_historyData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvHistoryData.setLayoutManager(mLinearLayoutManager);
        rvHistoryData.setItemAnimator(new DefaultItemAnimator());
        rbMonth = (RadioButton) findViewById(R.id.rb_month);
        rbWeek = (RadioButton) findViewById(R.id.rb_week);
        rbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching range re-queries, even after an empty result.
                if (isChecked) {
                    parseData(dateBeforeMonth);
                    rvHistoryData.setAdapter(adapter);
                }
            }
        });
        rbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    parseData(dateBeforeWeek);
                    rvHistoryData.setAdapter(adapter);
                }
            }
        });
    }

    private void initData() {
        date = new Date();
        dateBeforeMonth = new Date();
        dateBeforeWeek = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 7*24*60*60*1000 = 604,800,000 ms fits in an int, while 30 days is 2,592,000,000 ms,
        // above the int maximum of 2,147,483,647, hence the long literal on the next line.
        dateBeforeWeek.setTime(date.getTime() - (7 * 24 * 60 * 60 * 1000));
        dateBeforeMonth.setTime(date.getTime() - (30L * 24 * 60 * 60 * 1000));
        parseData(dateBeforeWeek);
    }

    private void parseData(Date beforeDate) {
        final AppContext appContext = AppContext.getInstance();
        // Each query gets its own list, and storing it in historyData makes it the current one;
        // callbacks compare against it to detect that they are stale.
        final List<Map<String, String>> requestData = new ArrayList<>();
        historyData = requestData;
        Log.d(TAG, "sdf.format(beforeDate)" + sdf.format(beforeDate));
        String oldManId = getIntent().getStringExtra("oldman_id");
        // Request token: MD5 of the alphabetically ordered parameters followed by the shared key
        String MD5Token = MathUtil.MD5("endDate=" + sdf.format(date) + "&from=app&oldman_id=" + getIntent().getStringExtra("oldman_id") + "&startDate=" + sdf.format
                (beforeDate) + "&user_id=" + appContext
                .getProperty("user.user_id") + HttpApi.MD5KEY);
        // The query parameters repeat the values hashed into the token above.
        OkHttpUtils
                .get()
                .url(HttpApi.GET_BLOODSUGAR_LIST())
                .addParams("user_id", appContext.getProperty("user.user_id"))
                .addParams("oldman_id", getIntent().getStringExtra("oldman_id"))
                .addParams("startDate", sdf.format(beforeDate))
                .addParams("endDate", sdf.format(date))
                .addParams("from", "app")
                .addParams("token", MD5Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure gets the same no-history toast as a bad response, and
                        // the list stays as it was.
                        e.printStackTrace();
                        Log.d(TAG, "OK_HTTP onError");
                        AppContext.showToast(getString(R.string.no_history_data));
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A newer parseData call has replaced historyData since this request was
                        // sent, for example when the user switches from week to month before the
                        // week reply arrives. Dropping this reply keeps the older range from
                        // overwriting the list.
                        if (requestData != historyData) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            int resultCode = jsonObject.getInt("code");
                            // Only code 200 fills the list; any other code shows the server's msg
                            // text and leaves the current adapter in place.
                            if (resultCode == 200) {
                                Gson gson = new Gson();
                                Log.d(TAG, response);
                                BloodSugarInfo bloodSugarInfo = gson.fromJson(response, BloodSugarInfo.class);
                                // An empty list still produces a new adapter, with no rows.
                                for (int i1 = 0; i1 < bloodSugarInfo.getData().getList().size(); i1++) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("time", bloodSugarInfo.getData().getList().get(i1).getAdd_time());
                                    map.put("valueList", bloodSugarInfo.getData().getList().get(i1).getMeasurement_value());
                                    map.put("typeList", bloodSugarInfo.getData().getList().get(i1).getMeasurement_type());
                                    historyData.add(map);
                                }
                                Log.d(TAG, "historyData" + historyData);
                                // A new adapter per response, built on the list owned by this
                                // query.
                                adapter = new BloodSugarHistoryAdapter(getApplicationContext(), historyData);
                                rvHistoryData.setAdapter(adapter);
                            } else {
                                String msg = jsonObject.getString("msg");
                                AppContext.showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON, or a missing code or msg field, lands here and is
                            // shown as no history data.
                            AppContext.showToast(getString(R.string.no_history_data));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
