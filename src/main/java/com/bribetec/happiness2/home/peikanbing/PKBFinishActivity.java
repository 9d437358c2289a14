/*
 * Shows a finished order and its two next steps: onCreate reads the order id, fetches the order,
 * and fills the number and amount when the reply carries code 200. The rate button hands the same
 * id to JieDanActivity.postEvaluate, and the other button opens MineActivity and closes this
 * screen.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * The finished escort order (extra "id"): its number and amount; from here the escort rates the
 * other party or opens the own page (MineActivity).
 */
public class PKBFinishActivity extends AppCompatActivity {
    static final String TAG = "PKBFinishActivity";
    /**
     * Set once in onCreate and read later by the rate button, so it must be filled before any
     * click.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_finish);
        orderId = getIntent().getStringExtra("id");
        final TextView tvOrderNum = findViewById(R.id.tv_order_num);
        final TextView tvPrice = findViewById(R.id.tv_price);
        // Runs asynchronously: the two texts stay as the layout sets them until the reply arrives,
        // and stay so on failure or a non-200 code.
        OkHttpUtils.post()
                .url(HttpApi.PKB_GET_ORDER_INFO())
                .params(MathUtil.getParams("from=app", "order_id=" + orderId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_GET_ORDER_INFO: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                // Here data is a single order rather than a list, so it is parsed
                                // straight into a ListBean; Gson leaves fields absent from the
                                // reply null.
                                OrderDetail.DataBean.ListBean order = new Gson().fromJson(
                                        jsonObject.getJSONObject("data").toString(), OrderDetail.DataBean.ListBean.class);
                                tvOrderNum.setText(order.getOrder_num());
                                tvPrice.setText(order.getTotal_money());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        findViewById(R.id.bt_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orderId read in onCreate is sent, so a screen opened without the extra sends
                // null.
                JieDanActivity.postEvaluate(orderId, PKBFinishActivity.this);
            }
        });
        findViewById(R.id.bt_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PKBFinishActivity.this, MineActivity.class));
                // Finishing removes this screen, so going back from MineActivity does not return
                // to the finished order.
                finish();
            }
        });
    }
}
