/*
 * Shows the current user's time bank account: balance, frozen amount, earned and paid totals,
 * order counts, and a per-service list. Views are bound and click handlers set once in onCreate.
 * onResume sends two independent POST requests keyed by the stored timebank.user_id. One response
 * fills the balance and the service list, and the other fills the totals and counts. Because they
 * write to different views, they may arrive in either order. Taps open the donate screen,
 * TimeBankAccountLiuShuiActivity, or TimeBankServiceLiuShuiActivity with the tapped service's id.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankInfor;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//调用几个URL,更新几个地方的数据
public class TimeBankAccountActivity extends AppCompatActivity {


    /**
     * Log tag used by both request callbacks.
     */
    String TAG = "TimeBankAccountActivity";
    @BindView(R.id.ll_balance)
    LinearLayout mLlBalance;
    @BindView(R.id.tv_in_balance)
    TextView mTvInBalance;
    @BindView(R.id.tv_out_balance)
    TextView mTvOutBalance;
    @BindView(R.id.tv_service_num)
    TextView mTvServiceNum;
    @BindView(R.id.tv_order_num)
    TextView mTvOrderNum;
    @BindView(R.id.rv_service)
    RecyclerView mRvService;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.ll_go_to_liushui)
    LinearLayout mLlGoToLiushui;
    @BindView(R.id.bt_donate)
    Button btDonate;
    @BindView(R.id.tv_start_balance)
    TextView mTvStartBalance;
    /**
     * App-wide singleton. Its timebank.user_id property supplies the user id sent in both
     * requests.
     */
    AppContext ac = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_account);
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // just inflated. initView below relies on these fields being set.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar ran on the line above.
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate means that coming back from any screen opened
        // here triggers a fresh load of every figure.
        initData();
    }

    private void initView() {
        // The RecyclerView needs a layout manager before it can lay out the adapter set later in
        // the response callback.
        mRvService.setLayoutManager(new LinearLayoutManager(this));

        mLlGoToLiushui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLiuShui();
            }
        });
        btDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDonate();
            }
        });
    }

    private void goToDonate() {
        Intent intent = new Intent(this, TimeBankDonateActivity.class);
        startActivity(intent);
    }

    private void goToLiuShui() {
        Intent intent = new Intent(this, TimeBankAccountLiuShuiActivity.class);
        startActivity(intent);
    }

    /**
     * Both requests start back to back and neither waits for the other. Each callback updates only
     * its own views.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url(HttpApi.TB_GET_ACCOUNT_INFOR())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, and the views keep whatever they showed
                        // before.
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject js = new JSONObject(response);
                            Log.d(TAG, "TB_GET_ACCOUNT_INFOR: " + js);
                            // Any code other than 200 leaves every view unchanged.
                            if (js.getInt("code") == 200) {
                                Gson gson = new Gson();
                                // The already-parsed object is turned back into a string so Gson
                                // can map the whole response onto TimeBankInfor.
                                TimeBankInfor services = gson.fromJson(js.toString(), TimeBankInfor.class);
                                if (services.getData() != null) {
                                    // For example, a balance of 12 is shown as "12 币", and the
                                    // frozen amount is formatted the same way.
                                    mTvBalance.setText(services.getData().getBalance() + " 币");
                                    mTvStartBalance.setText(services.getData().getFreezing_time() + " 币");
                                    // An empty or missing service list removes the RecyclerView's
                                    // adapter, so no services are shown.
                                    if (services.getData().getService_time() == null || services.getData().getService_time().size() <= 0) {
                                        mRvService.setAdapter(null);
                                    } else {
                                        //适配器
                                        TimeBankAccountServiceAdapter adapter = new TimeBankAccountServiceAdapter(services.getData().getService_time());
                                        // A new adapter is created on every response and replaces
                                        // the previous one, rather than refreshing the old list in
                                        // place.
                                        mRvService.setAdapter(adapter);
                                        adapter.setOnItemClickLitener(new TimeBankAccountServiceAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(TimeBankInfor.DataBean.ServiceTimeBean dataBean) {
                                                goToServiceLiuShui(dataBean);
                                            }
                                        });
                                    }


                                }

                            }
                        } catch (JSONException e) {
                            // Reached when the body is not valid JSON or lacks a "code" key. No
                            // view is updated in that case.
                            e.printStackTrace();
                        }
                    }
                });

        OkHttpUtils
                .post()
                .url(HttpApi.TB_ORDER_COUNT())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "TB_ORDER_COUNT onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject js = new JSONObject(response);
                            Log.d(TAG, "TB_ORDER_COUNT: " + js);
                            if (js.getInt("code") == 200) {
                                // Each getString throws JSONException when its key is absent, so
                                // labels set before the missing key keep their new text. For
                                // example, if pay_time is missing, the in-balance label is updated
                                // but the remaining three are not.
                                JSONObject object = js.getJSONObject("data");
                                mTvInBalance.setText(object.getString("service_time") + " 币");
                                mTvOutBalance.setText(object.getString("pay_time") + " 币");
                                mTvServiceNum.setText(object.getString("service_order") + "");
                                mTvOrderNum.setText(object.getString("end_order") + " ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void goToServiceLiuShui(TimeBankInfor.DataBean.ServiceTimeBean dataBean) {
        Intent intent = new Intent(this, TimeBankServiceLiuShuiActivity.class);
        // Only the service id is passed to the next screen, under the key "service_id".
        intent.putExtra("service_id", dataBean.getService_id());
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated as a back press. The item is still passed to super,
        // whose result is returned.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
