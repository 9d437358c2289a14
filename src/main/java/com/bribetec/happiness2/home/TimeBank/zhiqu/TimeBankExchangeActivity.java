/*
 * Lets the user pick a service and spend time coins on one of its items, and lists and cancels
 * their own orders. The service dialog loads that service's items into the upper list. The rows of
 * both lists are built in the same order as the JSONArrays kept in items and myOrders, so a tapped
 * position is looked up in the matching array. Each exchange or cancel ends in done. Every request
 * goes through post, which passes on only replies whose code is 200.
 */
package com.bribetec.happiness2.home.TimeBank.zhiqu;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spending time: pick a service organisation (TB_GET_ALL_SERVICE), then one of its items
 * (TB_GET_SERVICE_ITEM) and exchange time coins for it (TB_SEND_ORDER). Below, the user's own
 * exchange orders (TB_MY_ORDER); one still waiting (status 1) can be cancelled
 * (TB_CANCEL_MY_ORDER), which gives the coins back.
 */
public class TimeBankExchangeActivity extends AppCompatActivity {

    String TAG = "TimeBankExchange";
    AppContext ac = AppContext.getInstance();
    Button mBtChooseService;
    ListView mLvItem;
    ListView mLvMyOrder;
    String serviceId;
    /**
     * Both start empty and are replaced whole by each reply; their indices match the rows shown in
     * mLvItem and mLvMyOrder.
     */
    JSONArray items = new JSONArray();
    JSONArray myOrders = new JSONArray();

    /** Called with a reply whose code is 200. */
    interface OnReply {
        void onReply(JSONObject reply) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_exchange);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tb_exchange_time);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBtChooseService = (Button) findViewById(R.id.bt_choose_service);
        mLvItem = (ListView) findViewById(R.id.lv_item);
        mLvMyOrder = (ListView) findViewById(R.id.lv_my_order);
        // The full service list is fetched anew each time the button is tapped.
        mBtChooseService.setOnClickListener(v -> post(HttpApi.TB_GET_ALL_SERVICE(), reply -> chooseService(reply.getJSONObject("data").getJSONArray("list")),
                "from=app", "user_id=" + ac.getProperty("timebank.user_id")));
        // The row at the tapped position exists because the rows were built from this same array.
        mLvItem.setOnItemClickListener((parent, view, position, id) -> exchange(items.optJSONObject(position)));
        mLvMyOrder.setOnItemClickListener((parent, view, position, id) -> cancel(myOrders.optJSONObject(position)));
        // The orders load at start, whether or not a service has been chosen.
        getMyOrder();
    }

    private void chooseService(final JSONArray list) throws JSONException {
        String[] names = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            names[i] = list.getJSONObject(i).getString("service_name");
        }
        new AlertDialog.Builder(this).setTitle("请选择服务机构").setItems(names, (dialog, which) -> {
            JSONObject service = list.optJSONObject(which);
            // serviceId is set before the items are fetched, and exchange reuses it, so an order
            // names the service whose items are listed.
            serviceId = service.optString("service_id");
            mBtChooseService.setText(service.optString("service_name"));
            post(HttpApi.TB_GET_SERVICE_ITEM(), reply -> {
                // Choosing another service replaces both items and the adapter, which keeps
                // positions and rows aligned.
                items = reply.getJSONObject("data").getJSONArray("list");
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // Each row reads as the name, four spaces, then the price followed by 币; a row
                    // without a name or price throws, and the list is not updated.
                    rows.add(items.getJSONObject(i).getString("name") + "    " + items.getJSONObject(i).getString("price") + " 币");
                }
                mLvItem.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            }, "from=app", "service_id=" + serviceId);
        }).show();
    }

    private void exchange(final JSONObject item) {
        new AlertDialog.Builder(this).setTitle("兑换服务")
                .setMessage("用 " + item.optString("price") + " 时间币兑换" + item.optString("name") + "？")
                .setPositiveButton("兑换", (dialog, which) -> post(HttpApi.TB_SEND_ORDER(), this::done,
                        "from=app", "user_id=" + ac.getProperty("timebank.user_id"), "service_id=" + serviceId,
                        "item_id=" + item.optString("id")))
                .setNegativeButton("算了", null).show();
    }

    private void cancel(final JSONObject order) {
        // Only orders with status 1 can be cancelled; tapping any other row does nothing and shows
        // no message.
        if (order.optInt("status") != 1) {
            return;
        }
        new AlertDialog.Builder(this).setTitle("取消兑换")
                .setMessage("取消" + order.optString("item_name") + "，退回 " + order.optString("price") + " 时间币？")
                .setPositiveButton("取消兑换", (dialog, which) -> post(HttpApi.TB_CANCEL_MY_ORDER(), this::done,
                        "from=app", "user_id=" + ac.getProperty("timebank.user_id"), "id=" + order.optString("id")))
                .setNegativeButton("算了", null).show();
    }

    private void getMyOrder() {
        post(HttpApi.TB_MY_ORDER(), reply -> {
            myOrders = reply.getJSONObject("data").getJSONArray("list");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < myOrders.length(); i++) {
                JSONObject o = myOrders.getJSONObject(i);
                // Status 1 shows as waiting for service, 2 as completed, and any other value as
                // returned.
                String status = o.getInt("status") == 1 ? "待服务" : o.getInt("status") == 2 ? "已完成" : "已退单";
                rows.add(o.getString("item_name") + "（" + o.getString("service_name") + "）  "
                        + o.getString("price") + " 币  " + status);
            }
            mLvMyOrder.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        }, "from=app", "user_id=" + ac.getProperty("timebank.user_id"));
    }

    /** After an exchange or its cancel: the server's msg, then the orders again. */
    private void done(JSONObject reply) throws JSONException {
        AppContext.showToast(reply.getString("msg"));
        // getMyOrder replaces myOrders and the adapter together, so the rows stay aligned with the
        // array.
        getMyOrder();
    }

    /** Posts the signed parameters; a reply other than 200 shows the server's msg. */
    private void post(final String url, final OnReply onReply, String... params) {
        OkHttpUtils.post().url(url).params(MathUtil.getParams(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error is only logged with its url; the user sees no toast.
                Log.d(TAG, url + " onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        onReply.onReply(json);
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, has no code field, or makes onReply throw is only
                    // printed.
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
