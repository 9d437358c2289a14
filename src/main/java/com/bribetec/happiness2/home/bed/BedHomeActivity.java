/*
 * Home screen of the bed service module. It shows five order and elder counts and links to the
 * service, application, account, abnormal-order and elder-list screens. onCreate binds the views,
 * wires every tile and count row to a navigation method, and opens the private "location"
 * preferences. It then fetches the service organization's GPS range once and stores it under
 * "range". Each onResume posts the user id to the statistics endpoint and writes the returned
 * counts into the five TextViews.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.bed.gulouchuangwei.MyBedActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BedHomeActivity extends AppCompatActivity {
    static final String TAG = "BedHomeActivity";
    @BindView(R.id.ll_my_service)
    LinearLayout mLlMyService;
    @BindView(R.id.ll_apply)
    LinearLayout mLlApply;
    @BindView(R.id.ll_my_account)
    LinearLayout mLlMyAccount;
    @BindView(R.id.ll_abnormal_order)
    LinearLayout mLlAbnormalOrder;
    @BindView(R.id.tv_today_wait_order_sum)
    TextView mTvTodayWaitOrderSum;
    @BindView(R.id.tv_today_order_sum)
    TextView mTvTodayOrderSum;
    @BindView(R.id.tv_today_serve_oldman_sum)
    TextView mTvTodayServeOldmanSum;
    @BindView(R.id.tv_oldman_count)
    TextView mTvOldmanCount;
    @BindView(R.id.tv_order_sum)
    TextView mTvOrderSum;
    @BindView(R.id.ll_today_wait_order_sum)
    LinearLayout mLlTodayWaitOrderSum;
    @BindView(R.id.ll_today_order_sum)
    LinearLayout mLlTodayOrderSum;
    @BindView(R.id.ll_today_serve_oldman_sum)
    LinearLayout mLlTodayServeOldmanSum;
    @BindView(R.id.ll_oldman_count)
    LinearLayout mLlOldmanCount;
    @BindView(R.id.ll_order_sum)
    LinearLayout mLlOrderSum;
    AppContext ac = AppContext.getInstance();
    /**
     * Backed by the "location" preferences file. Only the range is written to it here.
     */
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_home);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Four of the five count rows open the same screen as the service tile. Only the elder
        // count row opens the elder list.
        mLlMyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyService();
            }
        });
        mLlApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApply();
            }
        });
        mLlMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyAccount();
            }
        });
        mLlAbnormalOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAbnormalOrder();
            }
        });
        mLlTodayWaitOrderSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyService();
            }
        });
        mLlTodayOrderSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyService();
            }
        });
        mLlTodayServeOldmanSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyService();
            }
        });
        mLlOldmanCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBedOldman();
            }
        });
        mLlOrderSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyService();
            }
        });

        // The editor must exist before getGpsRange runs, because its callback writes through
        // mEditor.
        sp = this.getSharedPreferences("location", MODE_PRIVATE);
        mEditor = sp.edit();
        // Runs once per creation, unlike the statistics, which reload on every resume.
        getGpsRange();
    }

    /**
     * Asks the server for the organization's range using the stored service id, then saves the
     * result for anything that later reads the "location" preferences.
     */
    private void getGpsRange() {
        OkHttpUtils.post().url(HttpApi.GET_SERVICE_ORG_GPS_RANGE()).params(MathUtil.getParams("from=app",
                "service_id=" + ac.getProperty("user.service_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_SERVICE_ORG_GPS_RANGE onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "GET_SERVICE_ORG_GPS_RANGE onResponse: " + json);
                    JSONObject data = json.getJSONObject("data");
                    // getJSONObject and getLong throw JSONException when a key is missing or the
                    // value is not numeric. In that case nothing is stored and any earlier range
                    // stays.
                    Long range = data.getLong("range");
                    Log.d(TAG, "onResponse: " + range);
                    mEditor.putLong("range", range);
                    // commit writes synchronously before it returns, unlike apply.
                    mEditor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goToBedOldman() {
        startActivity(new Intent(this, BedOldmanActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the counts current after the user returns from any linked screen.
        getOrder();
    }

    private void getOrder() {
        PostFormBuilder builder = OkHttpUtils.post().url(HttpApi.BED_GET_ALL());
        builder.params(MathUtil.getParams("from=app",
                "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                // Unlike the apply list, a failed request here is also shown to the user as the
                // exception's text.
                AppContext.showToast("" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + json);
                    // Any code other than 200 shows the server's "msg", and the counts keep their
                    // last values.
                    if (json.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // The whole reply is mapped onto BedStatistics, whose data object carries
                        // the five counts.
                        BedStatistics service = gson.fromJson(json.toString(), BedStatistics.class);
                        mTvOldmanCount.setText(service.getData().getOldman_count());
                        mTvOrderSum.setText(service.getData().getOrder_sum());
                        mTvTodayOrderSum.setText(service.getData().getToday_order_sum());
                        mTvTodayServeOldmanSum.setText(service.getData().getToday_serve_oldman_sum());
                        mTvTodayWaitOrderSum.setText(service.getData().getToday_wait_order_sum());
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void goToAbnormalOrder() {
        startActivity(new Intent(this, BedAbnormalActivity.class));
    }

    private void goToMyAccount() {
        startActivity(new Intent(this, BedAccountActivity.class));
    }

    private void goToApply() {
        startActivity(new Intent(this, BedApplyActivity.class));
    }

    private void goToMyService() {
        // Only an exact equals match with one of the two host constants opens MyBedActivity. Every
        // other host opens BedActivity.
        if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)){
            startActivity(new Intent(this, MyBedActivity.class));
        }else {
            startActivity(new Intent(this, BedActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, and the event still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
