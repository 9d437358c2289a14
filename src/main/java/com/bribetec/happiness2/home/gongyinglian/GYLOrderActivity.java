/*
 * Fetches the signed-in service's orders into the shared orders list on create, and OrderAdapter
 * draws one row per entry from it by position. Each row's button depends on the status text:
 * status 1 posts a cancel, status 3 a receipt, both through act, which toasts the server's message
 * and then calls loadOrders so the list is fetched again. Other statuses get no button.
 */
package com.bribetec.happiness2.home.gongyinglian;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的订单 of the supply chain (GYL_GET_MY_ORDER): an unpaid order (status 1) can be cancelled
 * (GYL_CANCEL_ORDER), a shipped one (status 3) taken delivery of (GYL_RECEIPT).
 */
public class GYLOrderActivity extends AppCompatActivity {
    private static final String TAG = "GYLOrderActivity";
    /**
     * Holds the raw JSON of each order; loadOrders replaces its contents and the adapter reads
     * them, so rows show fields straight from the answer.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyl_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.start_gyl_my_orders);
        adapter = new OrderAdapter();
        ((ListView) findViewById(R.id.lv_gyl_order)).setAdapter(adapter);
        // The list stays empty until this first answer arrives.
        loadOrders();
    }

    private void loadOrders() {
        // Orders are asked for by both the user id and the service id stored in AppContext.
        OkHttpUtils.post().url(HttpApi.GYL_GET_MY_ORDER()).params(MathUtil.getParams(
                "from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                "service_id=" + AppContext.getInstance().getProperty("user.service_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GYL_GET_MY_ORDER onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // On any code but 200 the message is shown and the rows already listed are
                    // kept.
                    if (jo.getInt("code") != 200) {
                        AppContext.showToast(jo.getString("msg"));
                        return;
                    }
                    JSONArray data = jo.getJSONArray("data");
                    // Cleared before refilling so a reload replaces rows instead of adding them
                    // twice; an empty data array leaves no rows.
                    orders.clear();
                    for (int i = 0; i < data.length(); i++) {
                        orders.add(data.getJSONObject(i));
                    }
                    // Redraws only after the list has been rebuilt.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed answer is only logged, with no toast.
                    Log.d(TAG, "GYL_GET_MY_ORDER: " + e);
                }
            }
        });
    }

    /** Cancels or takes delivery of the order, then lists the orders as they now are. */
    private void act(String url, String orderId) {
        // Only the user id and order id are sent; the endpoint passed in decides whether it
        // cancels or takes delivery.
        OkHttpUtils.post().url(url).params(MathUtil.getParams(
                "from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                "order_id=" + orderId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // The list is reloaded whatever code came back, so the rows show the server's
                    // state after the attempt.
                    AppContext.showToast(jo.getString("msg"));
                    loadOrders();
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: " + e);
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

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no id of their own; the position serves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a scrolled-off row when one is given, which is why every text, the button's
            // visibility and its listener are set again below.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_gyl_order, parent, false);
            // Final so the click listeners can read this order's id.
            final JSONObject o = orders.get(position);
            ((TextView) view.findViewById(R.id.tv_gyl_order_sn)).setText(o.optString("order_sn"));
            ((TextView) view.findViewById(R.id.tv_gyl_order_items)).setText(o.optString("items"));
            ((TextView) view.findViewById(R.id.tv_gyl_order_money)).setText(getString(R.string.start_gyl_money, o.optString("money")));
            ((TextView) view.findViewById(R.id.tv_gyl_order_status)).setText(o.optString("status_name"));
            Button action = (Button) view.findViewById(R.id.bt_gyl_order_action);
            // Reset to visible because a reused row may have been hidden for an earlier order.
            action.setVisibility(View.VISIBLE);
            // optString turns a numeric status into text too, so 3 and "3" both match case "3"; a
            // missing status gives "" and falls to default.
            switch (o.optString("status")) {
                case "1":
                    action.setText(R.string.start_gyl_cancel);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels this row's order by its id.
                            act(HttpApi.GYL_CANCEL_ORDER(), o.optString("id"));
                        }
                    });
                    break;
                case "3":
                    action.setText(R.string.start_gyl_receipt);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirms receipt of this row's order by its id.
                            act(HttpApi.GYL_RECEIPT(), o.optString("id"));
                        }
                    });
                    break;
                default:
                    // Any other status hides the button.
                    action.setVisibility(View.GONE);
                    break;
            }
            return view;
        }
    }
}
