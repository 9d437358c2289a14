/*
 * Shows the escort's account flow in a ListView: onCreate posts the user id stored in AppContext,
 * and the callback turns each JSON entry of data.list into a map of three display strings for a
 * SimpleAdapter. Rows keep the server's order; a non-200 code shows the server's msg instead of a
 * list.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The escort's income flow (PKB_ACCOUNT_FLOW): each row its time, amount (a withdrawal negative)
 * and what it was, in the item_time_bank_liushui row.
 */
public class PKBFLOWActivity extends AppCompatActivity {
    /**
     * Tag for the debug log of a failed request.
     */
    static final String TAG = "PKBFLOWActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_flow_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Final so the anonymous callback can set its adapter once the reply arrives.
        final ListView listView = findViewById(R.id.list_view);
        OkHttpUtils.post()
                .url(HttpApi.PKB_ACCOUNT_FLOW())
                .params(MathUtil.getParams("from=app", "user_id=" + AppContext.getInstance().getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged; the list stays empty.
                        Log.d(TAG, "PKB_ACCOUNT_FLOW: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than 200 shows msg and stops before data is read.
                            if (jsonObject.getInt("code") != 200) {
                                AppContext.showToast(jsonObject.getString("msg"));
                                return;
                            }
                            JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                            List<Map<String, String>> rows = new ArrayList<>();
                            // An entry missing one of its three fields throws JSONException, which
                            // drops the whole list rather than that row, since the adapter is set
                            // only after the loop.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject flow = list.getJSONObject(i);
                                Map<String, String> row = new HashMap<>();
                                // The add_time text is turned into a date by MathUtil with the
                                // pattern yyyy-MM-dd HH:mm.
                                row.put("time", MathUtil.TimeStamp2Date(flow.getString("add_time"), "yyyy-MM-dd HH:mm"));
                                row.put("money", flow.getString("money"));
                                row.put("type", flow.getString("type"));
                                rows.add(row);
                            }
                            // The key and view id arrays pair up by position: time goes to
                            // tv_time, money to tv_num and type to tv_type.
                            listView.setAdapter(new SimpleAdapter(PKBFLOWActivity.this, rows, R.layout.item_time_bank_liushui,
                                    new String[]{"time", "money", "type"}, new int[]{R.id.tv_time, R.id.tv_num, R.id.tv_type}));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow returns like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
