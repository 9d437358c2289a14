/*
 * Attendance screen with two lists, each filled by its own request on every resume. loadWorkTime
 * fetches today's shifts and writes them into the "workTime" SharedPreferences. Only after that
 * write does it build a new WorkTimeAdapter, which reads those preferences, so the commit must
 * come before the adapter. loadRecords maps the record reply through Gson straight into a
 * WorkTimeRecordAdapter. The two requests are independent and may finish in either order.
 */
package com.bribetec.happiness2.home.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.WorkTimeAdapter;
import com.bribetec.happiness2.basic.adapter.WorkTimeRecordAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.WorkTimeRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * 考勤: today's shifts (WORK_TIME), each checked in and out through WorkTimeAdapter, and the
 * attendance records (GET_WORD_RECORD). The shifts are kept in the "workTime" preferences that
 * WorkTimeAdapter reads.
 */
public class WorkTimeActivity extends AppCompatActivity {
    private static final String TAG = "WorkTimeActivity";
    /**
     * Indexed by a shift's "state": 0 gives 未签到, 1 gives 未签退, 2 gives 已完成. The server's state must
     * therefore be 0, 1 or 2.
     */
    private static final String[] STATES = {"未签到", "未签退", "已完成"};
    private RecyclerView rvWorkTime;
    private RecyclerView rvRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_time);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.start_attendance);
        // Both lists stay empty until their replies set an adapter.
        rvWorkTime = (RecyclerView) findViewById(R.id.rv_worktime);
        rvWorkTime.setLayoutManager(new LinearLayoutManager(this));
        rvRecord = (RecyclerView) findViewById(R.id.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        // Both lists load on every resume, so they show the server's current state whenever the
        // screen returns.
        super.onResume();
        loadWorkTime();
        loadRecords();
    }

    private void loadWorkTime() {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is converted by
        // WorkTimeAdapter.localWeekToTodayWeek for the request, while the raw value is stored
        // under "week". It is final so the callback can use it.
        final int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        OkHttpUtils.post().url(HttpApi.WORK_TIME()).params(MathUtil.getParams(
                "from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                "service_id=" + AppContext.getInstance().getProperty("user.service_id"),
                "week=" + WorkTimeAdapter.localWeekToTodayWeek(week)
        )).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "WORK_TIME onError: " + e);
                // A network failure shows a toast and leaves the stored shifts and the current
                // adapter unchanged.
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") != 200) {
                        AppContext.showToast(jo.getString("msg"));
                        return;
                    }
                    JSONArray shifts = jo.getJSONArray("data");
                    // The sets collapse duplicates; two shifts with the same work_time add one
                    // entry to workTimeSet. isCheckedInSet joins work_time and the state label, so
                    // a work_time T in state 1 is stored as T followed by 未签退.
                    Set<String> workTimeSet = new HashSet<>();
                    Set<String> weekIdSet = new HashSet<>();
                    Set<String> isCheckedInSet = new HashSet<>();
                    SharedPreferences.Editor editor = getSharedPreferences("workTime", Context.MODE_PRIVATE).edit();
                    // The old record_id is removed first, so none survives when no shift is in
                    // state 1. If several shifts are in state 1, the last one in the array wins.
                    editor.remove("record_id");
                    for (int i = 0; i < shifts.length(); i++) {
                        JSONObject shift = shifts.getJSONObject(i);
                        workTimeSet.add(shift.getString("work_time"));
                        weekIdSet.add(shift.getString("id"));
                        isCheckedInSet.add(shift.getString("work_time") + STATES[shift.getInt("state")]);
                        // A shift checked in and not yet out is checked out with its record.
                        if (shift.getInt("state") == 1) {
                            editor.putString("record_id", shift.getString("record_id"));
                        }
                    }
                    // commit writes synchronously, so the preferences hold the new shifts before
                    // the adapter on the next line reads them. A JSONException thrown earlier
                    // skips the commit and leaves the old values.
                    editor.putStringSet("workTimeSet", workTimeSet)
                            .putStringSet("weekIdSet", weekIdSet)
                            .putStringSet("isCheckedInSet", isCheckedInSet)
                            .putString("week", String.valueOf(week))
                            .commit();
                    // A fresh adapter is built on each load so it reads the newly written
                    // preferences.
                    rvWorkTime.setAdapter(new WorkTimeAdapter(WorkTimeActivity.this));
                } catch (JSONException e) {
                    Log.d(TAG, "WORK_TIME: " + e);
                }
            }
        });
    }

    private void loadRecords() {
        // Requests the staff member's attendance records by user id alone.
        OkHttpUtils.post().url(HttpApi.GET_WORD_RECORD()).params(MathUtil.getParams(
                "from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id")
        )).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_WORD_RECORD onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        // On code 200 the whole body is mapped with Gson and handed to a new
                        // WorkTimeRecordAdapter; other codes only show msg.
                        rvRecord.setAdapter(new WorkTimeRecordAdapter(new Gson().fromJson(response, WorkTimeRecord.class), WorkTimeActivity.this));
                    } else {
                        AppContext.showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "GET_WORD_RECORD: " + e);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
