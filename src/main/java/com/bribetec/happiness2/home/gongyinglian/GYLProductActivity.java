/*
 * Fetches the service's products into the products list and keeps counts, an array of the same
 * length where counts[i] is how many of products.get(i) are chosen. Every change to counts goes
 * through showTotal, which sums price times count and redraws the rows, so the total line and the
 * count labels stay in step. submit sends the nonzero entries as two comma-joined lists and, on a
 * 200 answer, sets every count back to zero. Reloading the products also resets the counts, since
 * they match by index.
 */
package com.bribetec.happiness2.home.gongyinglian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 供应链: the head office's products (GYL_GET_PRODUCT), counted into an order that the service
 * submits (GYL_SUBMIT_ORDER). The order stays unpaid until it is paid elsewhere; the menu opens
 * the service's orders (GYLOrderActivity).
 */
public class GYLProductActivity extends AppCompatActivity {
    private static final String TAG = "GYLProductActivity";
    private final List<JSONObject> products = new ArrayList<>();
    /**
     * Starts empty so that the total and submit loop over nothing before the first product answer.
     */
    private int[] counts = new int[0];
    private ProductAdapter adapter;
    /**
     * Shows the sum computed in showTotal.
     */
    private TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyl_product);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.start_gyl_title);
        tvTotal = (TextView) findViewById(R.id.tv_gyl_total);
        adapter = new ProductAdapter();
        ((ListView) findViewById(R.id.lv_gyl_product)).setAdapter(adapter);
        findViewById(R.id.bt_gyl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The list stays empty until this answer arrives.
        loadProducts();
    }

    private void loadProducts() {
        OkHttpUtils.post().url(HttpApi.GYL_GET_PRODUCT())
                .params(MathUtil.getParams("from=app", "service_id=" + AppContext.getInstance().getProperty("user.service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GYL_GET_PRODUCT onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // On any code but 200 the message is shown and the products and counts already
                    // held are kept.
                    if (jo.getInt("code") != 200) {
                        AppContext.showToast(jo.getString("msg"));
                        return;
                    }
                    JSONArray data = jo.getJSONArray("data");
                    // Cleared before refilling so a reload doesn't list products twice.
                    products.clear();
                    for (int i = 0; i < data.length(); i++) {
                        products.add(data.getJSONObject(i));
                    }
                    // A fresh array matches the new product count and zeroes every choice; counts
                    // are matched by index, so old counts can't carry over to a changed list.
                    counts = new int[products.size()];
                    // Shows the zero total and, through notifyDataSetChanged inside, the new rows.
                    showTotal();
                } catch (JSONException e) {
                    Log.d(TAG, "GYL_GET_PRODUCT: " + e);
                }
            }
        });
    }

    private void showTotal() {
        // Prices are read as decimal text and multiplied in BigDecimal, so cents add exactly:
        // prices "12.50" and "3" with counts 2 and 1 give 25.00 + 3 = 28.00.
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < counts.length; i++) {
            total = total.add(new BigDecimal(products.get(i).optString("price")).multiply(BigDecimal.valueOf(counts[i])));
        }
        // toPlainString keeps large or small totals out of exponent form.
        tvTotal.setText(getString(R.string.start_gyl_total, total.toPlainString()));
        // Redraws the rows too, so each count label shows the array's current value.
        adapter.notifyDataSetChanged();
    }

    private void submit() {
        StringBuilder ids = new StringBuilder();
        StringBuilder nums = new StringBuilder();
        // Builds two lists in step: for products with ids 7, 8, 9 and counts 2, 0, 5 this gives
        // item_ids 7,9 and item_nums 2,5.
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                // A comma goes before every entry but the first, in both lists at once so they
                // stay aligned.
                if (ids.length() > 0) {
                    ids.append(',');
                    nums.append(',');
                }
                ids.append(products.get(i).optString("id"));
                nums.append(counts[i]);
            }
        }
        // Nothing chosen: no request is sent.
        if (ids.length() == 0) {
            AppContext.showToast(R.string.start_gyl_empty);
            return;
        }
        OkHttpUtils.post().url(HttpApi.GYL_SUBMIT_ORDER()).params(MathUtil.getParams(
                "from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                "service_id=" + AppContext.getInstance().getProperty("user.service_id"),
                "item_ids=" + ids,
                "item_nums=" + nums)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GYL_SUBMIT_ORDER onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // The message is shown for any code; counts are cleared only on 200, so after
                    // a refused order the choices remain for another try.
                    AppContext.showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        counts = new int[products.size()];
                        showTotal();
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "GYL_SUBMIT_ORDER: " + e);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gyl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_gyl_orders) {
            startActivity(new Intent(this, GYLOrderActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /** One product a row: its name, price and unit, and the count ordered with − and +. */
    private class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reused rows get fresh texts and listeners on each call, so the buttons act on the
            // row's current position.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_gyl_product, parent, false);
            JSONObject p = products.get(position);
            ((TextView) view.findViewById(R.id.tv_gyl_name)).setText(p.optString("name"));
            ((TextView) view.findViewById(R.id.tv_gyl_price)).setText(getString(R.string.start_gyl_price, p.optString("price"), p.optString("unit")));
            ((TextView) view.findViewById(R.id.tv_gyl_count)).setText(String.valueOf(counts[position]));
            view.findViewById(R.id.bt_gyl_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper limit is enforced here.
                    counts[position]++;
                    showTotal();
                }
            });
            view.findViewById(R.id.bt_gyl_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts never go below zero; a tap at zero does nothing.
                    if (counts[position] > 0) {
                        counts[position]--;
                        showTotal();
                    }
                }
            });
            return view;
        }
    }
}
