/*
 * Lists the time-bank orders of one service and lets each row post a step of its order. mList is
 * the same instance the adapter holds. initData clears and refills it in place, then notifies the
 * adapter, so the adapter's reference stays valid across reloads. The list loads on every onResume
 * and again after a change returns code 200. A row tap hands the whole order to the detail screen,
 * and the changes made there show here on return.
 */
package com.bribetec.happiness2.home.TimeBank.zhuanqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Earning time: the time-bank orders of the signed service given by the "serviceId" extra, and
 * their flow: accept (6), start (2), finish (3) or cancel, through TimeBankRecordAdapter. A row
 * opens TimeBankItemDetailActivity. The list is read again on each resume and after each change.
 */
public class TimeBankServiceRecordActivity extends AppCompatActivity {

    String TAG = "TimeBankServiceRecord";
    /**
     * Supplies "timebank.user_id" for both the list request and the step requests.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Sent unchanged as service_id; if the extra is missing, string concatenation sends the text
     * "null".
     */
    String serviceId;
    /**
     * It is handed to TimeBankRecordAdapter once, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<TimeBankRecord.DataBean.ListBean> mList = new ArrayList<>();
    TimeBankRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tb_get_time);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        serviceId = getIntent().getStringExtra("serviceId");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TimeBankRecordAdapter(mList, this);
        // The four row listeners differ only in the URL; each receives the id of the row's order.
        mAdapter.setOnAcceptClickListener(id -> changeOrder(HttpApi.TB_ACCEPT_ORDER(), id));
        mAdapter.setOnStartClickLitener(id -> changeOrder(HttpApi.TB_START_ORDER(), id));
        mAdapter.setOnFinishClickLitener(id -> changeOrder(HttpApi.TB_FINISH_ORDER(), id));
        mAdapter.setOnCancelClickLitener(id -> changeOrder(HttpApi.TB_CANCEL_ORDER(), id));
        // The whole ListBean goes as a Serializable extra with type "list", so the detail screen
        // shows it without requesting it again.
        mAdapter.setOnItemClickListener(data -> {
            Intent intent = new Intent(this, TimeBankItemDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("type", "list");
            startActivity(intent);
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // The list loads here rather than in onCreate, so steps taken on the detail screen appear
        // when this screen returns.
        super.onResume();
        initData();
    }

    /**
     * Requests the orders of serviceId for the time-bank user and refills mList on code 200; other
     * codes only show msg.
     */
    private void initData() {
        OkHttpUtils.post().url(HttpApi.TB_GET_ORDER())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"),
                        "service_id=" + serviceId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "TB_GET_ORDER onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The body is parsed twice: org.json checks code, and Gson maps the whole
                        // body into TimeBankRecord.
                        TimeBankRecord record = new Gson().fromJson(response, TimeBankRecord.class);
                        // Clear then addAll, so an empty list from the server empties the screen
                        // and a reload never duplicates rows.
                        mList.clear();
                        mList.addAll(record.getData().getList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Sends one step of the order's flow; the list is read again when the server took it. */
    private void changeOrder(String url, int orderId) {
        OkHttpUtils.post().url(url)
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"),
                        "id=" + orderId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed step is only logged; the list is left as it was.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // msg is shown whether or not the server took the step; only code 200 leads to
                    // initData reloading the list.
                    AppContext.showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
