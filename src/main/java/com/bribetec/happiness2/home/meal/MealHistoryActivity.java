/*
 * Lists the organisation's meal purchases. onCreate sets up the list, then requests
 * BUY_RECORD_HISTORY with the user and service ids. On code 200 the whole response is parsed with
 * Gson into MealHistoryBean, and its data.end list feeds MealHistoryAdapter. Another code shows
 * the server's msg as a toast. Network and JSON errors are only logged, which leaves the list
 * empty.
 */
package com.bribetec.happiness2.home.meal;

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
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 助餐消费记录: the organisation's meal purchases, one row per purchase with its dishes.
 */
public class MealHistoryActivity extends AppCompatActivity {
    private static final String TAG = "MealHistoryActivity";
    private RecyclerView mRvHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRvHistory = (RecyclerView) findViewById(R.id.rv_meal_history);
        // The RecyclerView cannot lay out rows without a layout manager, so it is set before any
        // adapter.
        mRvHistory.setLayoutManager(new LinearLayoutManager(this));
        AppContext ac = AppContext.getInstance();
        OkHttpUtils.get().url(HttpApi.BUY_RECORD_HISTORY())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "service_id=" + ac.getProperty("user.service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // No toast on a network error; the screen stays empty.
                Log.d(TAG, "BUY_RECORD_HISTORY " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // org.json reads only the code and msg; Gson then parses the same text again
                    // into the bean.
                    if (json.getInt("code") == 200) {
                        MealHistoryBean bean = new Gson().fromJson(response, MealHistoryBean.class);
                        mRvHistory.setAdapter(new MealHistoryAdapter(MealHistoryActivity.this, bean.getData().getEnd()));
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, with no message to the user.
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
