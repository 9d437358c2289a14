/*
 * Loads, once at creation, the statement for the stored user id together with the service_id extra
 * of the starting intent, and lists it with TimeBankServiceLiuShuiAdapter. The code is read from a
 * JSONObject first; only a 200 reply is parsed again by Gson into TimeBankServiceLiuShui.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankServiceLiuShui;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The time-coin statement of the signed-in time-bank account (TB_GET_SERVICE_LIUSHUI, every type),
 * shown by TimeBankServiceLiuShuiAdapter.
 */
public class TimeBankServiceLiuShuiActivity extends AppCompatActivity {

    String TAG = "TimeBankServiceLiuShui";
    AppContext ac = AppContext.getInstance();
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tb_service_liushui);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        OkHttpUtils.post().url(HttpApi.TB_GET_SERVICE_LIUSHUI())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"),
                        "service_id=" + getIntent().getStringExtra("service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error is only logged; the user sees no toast.
                Log.d(TAG, "TB_GET_SERVICE_LIUSHUI onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        TimeBankServiceLiuShui bean = new Gson().fromJson(response, TimeBankServiceLiuShui.class);
                        // The RecyclerView has no adapter until this point, so after any failure
                        // the list stays empty.
                        mRecyclerView.setAdapter(new TimeBankServiceLiuShuiAdapter(bean.getData().getList()));
                    } else {
                        // Any code other than 200 shows the server's msg.
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no code field, only prints its stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back, and the item still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
