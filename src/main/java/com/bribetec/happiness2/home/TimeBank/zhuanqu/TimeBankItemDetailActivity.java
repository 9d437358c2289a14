/*
 * Shows one time-bank order as a block of text with a single action button whose label and request
 * follow the order's status. onCreate reads the order from the intent, wires the button and
 * renders the order through showData. changeOrder posts a status step, and on success it calls
 * getDetail. getDetail replaces mData with the server's copy and renders again. mData is the state
 * that showData, the click handler and both requests read, so each render and each click uses the
 * latest copy.
 */
package com.bribetec.happiness2.home.TimeBank.zhuanqu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One time-bank order, given by the "data" extra (TimeBankRecord.DataBean.ListBean), opened from
 * the time-bank push ("type" = "push") or from the order list ("list"). A pushed order is read
 * again from the server, as it may have changed since the push. The button takes the order one
 * step on: accept (6), start (2) or finish (3).
 */
public class TimeBankItemDetailActivity extends AppCompatActivity {

    String TAG = "TimeBankItemDetail";
    /**
     * Supplies the "timebank.user_id" property that changeOrder sends.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * The order on screen. It starts as the intent extra and is replaced after each successful
     * getDetail.
     */
    TimeBankRecord.DataBean.ListBean mData;
    TextView mTvDetail;
    Button mBtAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_item_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tb_order_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mBtAction = (Button) findViewById(R.id.bt_action);
        // The rest of onCreate, showData included, dereferences mData without a null check, so the
        // "data" extra must be present.
        mData = (TimeBankRecord.DataBean.ListBean) getIntent().getSerializableExtra("data");
        mBtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the button is clicked, not when it was set up, so after
                // a refresh the click follows the new status. Statuses other than 6, 2 and 3 send
                // nothing, and showData hides the button for those.
                switch (mData.getStatus()) {
                    case 6:
                        changeOrder(HttpApi.TB_ACCEPT_ORDER());
                        break;
                    case 2:
                        changeOrder(HttpApi.TB_START_ORDER());
                        break;
                    case 3:
                        changeOrder(HttpApi.TB_FINISH_ORDER());
                        break;
                }
            }
        });
        // The screen is filled from the extra first, so it shows content before any reply arrives.
        showData();
        // Calling equals on the literal means a missing "type" extra gives false rather than an
        // exception. The "list" value, which comes from TimeBankServiceRecordActivity, shows the
        // order as passed.
        if ("push".equals(getIntent().getStringExtra("type"))) {
            getDetail();
        }
    }

    private void showData() {
        StringBuilder sb = new StringBuilder();
        sb.append("服务项目：").append(mData.getItem_name())
                .append("\n订单编号：").append(mData.getOrder_number())
                .append("\n服务对象：").append(mData.getOldman_name())
                .append("\n派单时间：").append(time(mData.getAdd_time()));
        // A time of 0 or less counts as not yet happened and its line is left out. For example,
        // bespoke_time > 0 with start_time 0 adds 接单时间 but not 开始时间 or 结束时间.
        if (mData.getBespoke_time() > 0) sb.append("\n接单时间：").append(time(mData.getBespoke_time()));
        if (mData.getStart_time() > 0) sb.append("\n开始时间：").append(time(mData.getStart_time()));
        if (mData.getEnd_time() > 0) sb.append("\n结束时间：").append(time(mData.getEnd_time()));
        // The same button is reused on every render, and an earlier render for status 4 or a
        // cancelled order may have set it to GONE. It is therefore made visible again before the
        // switch decides.
        mBtAction.setVisibility(View.VISIBLE);
        switch (mData.getStatus()) {
            case 6:
                sb.append("\n状态：未接单");
                mBtAction.setText("接单");
                break;
            case 2:
                sb.append("\n状态：未服务");
                mBtAction.setText("开始服务");
                break;
            case 3:
                sb.append("\n状态：服务中");
                mBtAction.setText("结束服务");
                break;
            case 4:
                sb.append("\n状态：已完成");
                mBtAction.setVisibility(View.GONE);
                break;
            // Any status other than 6, 2, 3 or 4 is shown as cancelled, with no button.
            default:
                sb.append("\n状态：已取消");
                mBtAction.setVisibility(View.GONE);
                break;
        }
        mTvDetail.setText(sb.toString());
    }

    private static String time(long seconds) {
        // The number becomes its decimal string, because MathUtil.TimeStamp2Date takes the
        // timestamp as a String along with the pattern.
        return MathUtil.TimeStamp2Date(seconds + "", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Posts the order id. A reply with code 200 replaces mData and re-renders; any other code only
     * shows msg. A network failure is only logged, and the screen keeps the last data.
     */
    private void getDetail() {
        OkHttpUtils.post().url(HttpApi.TB_GET_ORDER_DETAIL())
                .params(MathUtil.getParams("from=app", "id=" + mData.getId()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "TB_GET_ORDER_DETAIL onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The "data" object is turned back into a string, since Gson is given JSON
                        // text here rather than the org.json tree.
                        mData = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                TimeBankRecord.DataBean.ListBean.class);
                        showData();
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the time-bank user id and the order id to the given step URL. msg is shown for any
     * reply that parses; only code 200 leads to getDetail, which moves the text and button on to
     * the next step.
     */
    private void changeOrder(String url) {
        OkHttpUtils.post().url(url)
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"),
                        "id=" + mData.getId()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppContext.showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        getDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back; super is still called with the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
