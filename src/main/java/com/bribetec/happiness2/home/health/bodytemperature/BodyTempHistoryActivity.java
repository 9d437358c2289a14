/*
 * Fetches and lists one person's body temperatures from the last 30 days. onCreate fills the name,
 * age and sex header from Intent extras, finds the list, then calls parseData. parseData sends a
 * GET with the date window and the ids, and its callback turns the response's data.list into rows
 * of time and temperature for a SimpleAdapter. A network error, a code other than 200 or a JSON
 * error each end in a toast, and in those cases the list gets no adapter.
 */
package com.bribetec.happiness2.home.health.bodytemperature;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体温历史数据：最近一个月内测量的体温
 */
public class BodyTempHistoryActivity extends AppCompatActivity {
    /**
     * Log tag for the request's error callback.
     */
    private String TAG = "BodyTempHistoryActivity";
    private ListView lvHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_temp_history);
        setTitle(R.string.temp_history_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_age)).setText(getIntent().getStringExtra("age"));
        ((TextView) findViewById(R.id.tv_sex)).setText(getIntent().getStringExtra("sex"));
        // Must be set before parseData, because the response callback sets this list's adapter.
        lvHistory = (ListView) findViewById(R.id.lv_history);
        parseData();
    }

    private void parseData() {
        // Only the day is sent for each end of the window, so the time of day of both ends is
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        //当前时间的前30天的时间
        Date dateBeforeMonth = new Date(date.getTime() - 1000L * 60 * 60 * 24 * 30);
        // Query: from=app, the logged-in user_id from the app properties, oldman_id from the
        // Intent extra, and startDate and endDate as yyyy-MM-dd.
        OkHttpUtils.get().url(HttpApi.GET_TEMPERATURELIST())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                        "oldman_id=" + getIntent().getStringExtra("oldman_id"),
                        "startDate=" + sdf.format(dateBeforeMonth),
                        "endDate=" + sdf.format(date)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the list keeps whatever adapter it had, and the
                        // user sees the no-data toast.
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(getString(R.string.no_history_data));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code other than 200 shows the server's msg and leaves the list
                            // untouched.
                            if (jsonObject.getInt("code") != 200) {
                                AppContext.showToast(jsonObject.getString("msg"));
                                return;
                            }
                            JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                            List<Map<String, String>> historyData = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                // add_time goes through MathUtil.TimeStamp2Date with the pattern
                                // yyyy-MM-dd HH:mm.
                                map.put("time", MathUtil.TimeStamp2Date(item.getString("add_time"), "yyyy-MM-dd HH:mm"));
                                map.put("temperature", item.getString("temperature") + "°C");
                                historyData.add(map);
                            }
                            // An empty list still reaches setAdapter below, so the view is cleared
                            // as well as the toast being shown.
                            if (historyData.isEmpty()) {
                                AppContext.showToast(getString(R.string.no_history_data));
                            }
                            // The keys "time" and "temperature" map in order onto tv_time and
                            // tv_value in each row.
                            lvHistory.setAdapter(new SimpleAdapter(BodyTempHistoryActivity.this, historyData,
                                    R.layout.item_body_temp_history, new String[]{"time", "temperature"},
                                    new int[]{R.id.tv_time, R.id.tv_value}));
                        } catch (JSONException e) {
                            // A missing code, msg, data, list, add_time or temperature key makes
                            // org.json throw here.
                            e.printStackTrace();
                            AppContext.showToast(getString(R.string.no_history_data));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
