/*
 * Lists the escort's orders and opens one on tap: onCreate only builds the toolbar and finds the
 * ListView, onResume fetches the list with the stored user id, and show turns each order into four
 * display strings for a SimpleAdapter. The click listener keeps the same list it was built from,
 * so a tap at position n hands the nth fetched order to JieDanActivity.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** The escort's orders (PKB_GET_ORDER_LIST); a row opens the order in JieDanActivity. */
public class PKBOrderActivity extends AppCompatActivity {
    static final String TAG = "PKBOrderActivity";
    /**
     * Set in onCreate before onResume runs, so show can always reach it.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_order_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.list_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on each return, so an order moved on in JieDanActivity shows its new status.
        OkHttpUtils.post()
                .url(HttpApi.PKB_GET_ORDER_LIST())
                .params(MathUtil.getParams("from=app", "user_id=" + AppContext.getInstance().getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed fetch is only logged and leaves the last shown list in place.
                        Log.d(TAG, "PKB_GET_ORDER_LIST: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OrderDetail orders = new Gson().fromJson(response, OrderDetail.class);
                        if (orders.getCode() == 200) {
                            // Each resume sends a new request; a reply replaces the adapter and
                            // listener as a whole rather than merging rows.
                            show(orders.getData().getList());
                        } else {
                            AppContext.showToast(orders.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds one row map per order in the list's order and binds them; the final list is captured
     * by the click listener so row positions and orders line up.
     */
    private void show(final List<OrderDetail.DataBean.ListBean> orders) {
        String[] statuses = getResources().getStringArray(R.array.pkb_order_status);
        List<Map<String, String>> rows = new ArrayList<>();
        for (OrderDetail.DataBean.ListBean o : orders) {
            Map<String, String> row = new HashMap<>();
            row.put("num", o.getOrder_num());
            // Example: with five status strings, status 2 shows the third string and status 5
            // shows an empty text.
            row.put("status", o.getOreder_status() < statuses.length ? statuses[o.getOreder_status()] : "");
            // Start and end addresses share one text, joined by an arrow.
            row.put("address", o.getStart_address() + " → " + o.getEnd_address());
            // The place-order time is formatted by MathUtil with pattern yyyy-MM-dd HH:mm.
            row.put("time", MathUtil.TimeStamp2Date(o.getPlace_order_time(), "yyyy-MM-dd HH:mm"));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_pkb_order,
                new String[]{"num", "status", "address", "time"},
                new int[]{R.id.tv_order_num, R.id.tv_status, R.id.tv_address, R.id.tv_time}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PKBOrderActivity.this, JieDanActivity.class);
                // The ListBean goes over whole as a Serializable extra named orderDetails.
                intent.putExtra("orderDetails", orders.get(position));
                startActivity(intent);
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
