/*
 * Shows the service's volunteer service records for one status at a time, chosen by tabs, in a
 * RecyclerView. getRecord fetches the list for the current status. The adapter's start, finish and
 * cancel buttons call change, which posts to the matching endpoint and then reloads the list.
 * Tapping a row, or choosing the volunteers menu item, fetches a list and shows it in a dialog.
 * Every request goes through post, which calls the given OnReply only for code 200 replies.
 */
package com.bribetec.happiness2.home.zhiyuanzheguanli;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.TimeBankRecordAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volunteer management (tile 志愿者管理), under the staff login (user.user_id, user.service_id):
 * the volunteers' service records of the service by status, 未服务 (2), 服务中 (3) and 已完成 (4)
 * (GET_VOLUNTEER_RECORD_BY_STATUS), started (START_SERVICE_ITEM), ended (END_SERVICE_ITEM) or
 * cancelled (CAENCEL_SERVICE_ITEM) through TimeBankRecordAdapter. A row shows its history
 * (GET_SERVICE_HISTORY); the menu lists the service's volunteers (GET_VALUNTEER_SERVICE).
 */
public class TimeBankActivity extends AppCompatActivity {

    String TAG = "VolunteerManage";
    AppContext ac = AppContext.getInstance();
    /**
     * Maps tab position to server status: tab 0 to 2, tab 1 to 3, tab 2 to 4. The tabs come from a
     * resource array, so that array must not have more entries than this one.
     */
    static final int[] STATUS = {2, 3, 4};
    /**
     * Starts at the first tab's status, so the load in onResume matches the tab selected by
     * default.
     */
    int status = STATUS[0];
    List<TimeBankRecord.DataBean.ListBean> mList = new ArrayList<>();
    TimeBankRecordAdapter mAdapter;

    /** Called with a reply whose code is 200. */
    interface OnReply {
        void onReply(JSONObject reply) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_manage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_volunteer_manage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_status);
        for (String title : getResources().getStringArray(R.array.volunteer_status)) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // The listener is attached after the tabs are added. The automatic selection of the first
        // tab therefore triggers no request, and the first load comes from onResume.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                status = STATUS[tab.getPosition()];
                getRecord();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TimeBankRecordAdapter(mList, this);
        // The listeners are lambdas, so `this` and the fields refer to the activity. The three
        // actions differ only in endpoint; each passes the record id.
        mAdapter.setOnStartClickLitener(id -> change(HttpApi.START_SERVICE_ITEM(), id));
        mAdapter.setOnFinishClickLitener(id -> change(HttpApi.END_SERVICE_ITEM(), id));
        mAdapter.setOnCancelClickLitener(id -> change(HttpApi.CAENCEL_SERVICE_ITEM(), id));
        mAdapter.setOnItemClickListener(this::showHistory);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from another screen.
        getRecord();
    }

    private void getRecord() {
        // The status is captured at request time and sent as the status parameter, so the reply
        // can be matched to the tab that asked for it.
        final int requested = status;
        post(HttpApi.GET_VOLUNTEER_RECORD_BY_STATUS(), reply -> {
            // When the user switched tabs while the request was in flight, the stale reply is
            // dropped rather than shown under the wrong tab.
            if (requested != status) {
                return;
            }
            mList.clear();
            // The whole reply is parsed again with Gson into TimeBankRecord, and its data list
            // replaces the list the adapter shows.
            mList.addAll(new Gson().fromJson(reply.toString(), TimeBankRecord.class).getData().getList());
            mAdapter.notifyDataSetChanged();
        }, "from=app", "user_id=" + ac.getProperty("user.user_id"), "service_id=" + ac.getProperty("user.service_id"),
                "status=" + requested);
    }

    private void change(String url, int recordId) {
        post(url, reply -> {
            AppContext.showToast(reply.getString("msg"));
            // Any successful status change reloads the current tab, so a record that moved to
            // another status leaves this list.
            getRecord();
        }, "from=app", "user_id=" + ac.getProperty("user.user_id"), "id=" + recordId);
    }

    private void showHistory(final TimeBankRecord.DataBean.ListBean record) {
        post(HttpApi.GET_SERVICE_HISTORY(), reply -> {
            JSONArray list = reply.getJSONObject("data").getJSONArray("list");
            String[] lines = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                // Each history line is the entry's add_time, converted with the pattern yyyy-MM-dd
                // HH:mm, followed by its content.
                lines[i] = MathUtil.TimeStamp2Date(list.getJSONObject(i).getString("add_time"), "yyyy-MM-dd HH:mm")
                        + "  " + list.getJSONObject(i).getString("content");
            }
            // The dialog title joins the volunteer's name and the item's name. The items have no
            // click handler, so the dialog only displays them.
            new AlertDialog.Builder(this).setTitle(record.getVolunteer_name() + " · " + record.getItem_name())
                    .setItems(lines, null).setPositiveButton("确定", null).show();
        }, "from=app", "id=" + record.getId());
    }

    private void showVolunteers() {
        post(HttpApi.GET_VALUNTEER_SERVICE(), reply -> {
            JSONArray list = reply.getJSONObject("data").getJSONArray("list");
            String[] lines = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject v = list.getJSONObject(i);
                lines[i] = v.getString("name") + "  " + v.getString("tel") + "  已服务 " + v.getString("service_num") + " 次";
            }
            new AlertDialog.Builder(this).setTitle("志愿者").setItems(lines, null).setPositiveButton("确定", null).show();
        }, "from=app", "user_id=" + ac.getProperty("user.user_id"), "service_id=" + ac.getProperty("user.service_id"));
    }

    /** Posts the signed parameters; a reply other than 200 shows the server's msg. */
    private void post(final String url, final OnReply onReply, String... params) {
        // Varargs are passed straight to MathUtil.getParams, so every caller lists its own
        // key=value pairs, from=app first.
        OkHttpUtils.post().url(url).params(MathUtil.getParams(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors are only logged, with the url, and the user sees no toast.
                Log.d(TAG, url + " onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 200 goes to the caller's handler. Any other code shows the server's
                    // msg. JSON errors from parsing or from the handler are printed and otherwise
                    // ignored.
                    if (json.getInt("code") == 200) {
                        onReply.onReply(json);
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_volunteer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Lists every volunteer of the service with phone number and service count.
            case R.id.menu_volunteers:
                showVolunteers();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
