/*
 * Hands an order to another escort in three steps: onCreate shows the search bar and loads the
 * candidates for the order, a search replaces them with users matching the typed keyword, and a
 * tap on a row asks for confirmation before the transfer is posted. loadUsers serves both lists,
 * keeping ids and display names in two parallel lists, and change closes the screen once the
 * server answers with code 200.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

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
import java.util.Map;

import okhttp3.Call;

/**
 * Transfers the order of extra "order_id" to another escort: the escorts who can take it
 * (PKB_GET_ZHUANDAN) or those found by name or phone (PKB_SEARCH_USER); a tap and a confirmation
 * hand the order over (PKB_CHAGNE_ORDER_TO_OTHER_USER).
 */
public class ZhuanDanActivity extends AppCompatActivity {
    static final String TAG = "ZhuanDanActivity";
    /**
     * Read from the Intent in onCreate and sent both with the candidate request and with the
     * transfer.
     */
    String orderId;
    /**
     * Taken from AppContext when the activity object is built and sent with every request here.
     */
    String userId = AppContext.getInstance().getProperty("user.user_id");
    ListView listView;
    EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_zhuandan_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        orderId = getIntent().getStringExtra("order_id");
        listView = findViewById(R.id.list_view);
        etSearch = findViewById(R.id.et_search);
        // The shared list layout's search row is made visible on this screen.
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed; an empty field still sends a search.
                loadUsers(HttpApi.PKB_SEARCH_USER(), MathUtil.getParams("from=app", "user_id=" + userId,
                        "keyword=" + etSearch.getText().toString().trim()));
            }
        });
        // The first load runs at once, so the list starts with the escorts offered for this order
        // until a search replaces it.
        loadUsers(HttpApi.PKB_GET_ZHUANDAN(), MathUtil.getParams("from=app", "user_id=" + userId, "order_id=" + orderId));
    }

    /**
     * Posts to the given url and, on code 200, rebuilds the adapter and click listener from
     * data.list; both endpoints must answer with entries holding id, name and phone.
     */
    private void loadUsers(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "loadUsers: " + e);
                AppContext.showToast("网络错误，请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") != 200) {
                        AppContext.showToast(jsonObject.getString("msg"));
                        return;
                    }
                    JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                    // ids and names are filled in the same loop, so index i in one matches index i
                    // in the other and the tapped position finds its user id.
                    final List<String> ids = new ArrayList<>();
                    final List<String> names = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        ids.add(list.getJSONObject(i).getString("id"));
                        // Example: name A and phone 123 show as "A  123", two spaces apart; this
                        // text is also what the confirmation names.
                        names.add(list.getJSONObject(i).getString("name") + "  " + list.getJSONObject(i).getString("phone"));
                    }
                    // Each load replaces the adapter and listener, so a tap always refers to the
                    // latest list.
                    listView.setAdapter(new ArrayAdapter<>(ZhuanDanActivity.this, android.R.layout.simple_list_item_1, names));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                            // Nothing is sent until the dialog's OK button is pressed.
                            confirm(ids.get(position), names.get(position));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The name fills the placeholder of pkb_zhuandan_confirm; cancel has no listener and just
     * closes the dialog.
     */
    private void confirm(final String toUserId, String name) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pkb_zhuandan_title)
                .setMessage(getString(R.string.pkb_zhuandan_confirm, name))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        change(toUserId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Posts the order id, the own user id and the chosen user id; the msg reply is toasted and
     * code 200 closes the screen, leaving it open otherwise so another user can be chosen.
     */
    private void change(String toUserId) {
        OkHttpUtils.post()
                .url(HttpApi.PKB_CHAGNE_ORDER_TO_OTHER_USER())
                .params(MathUtil.getParams("from=app", "user_id=" + userId, "order_id=" + orderId, "change_user_id=" + toUserId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_CHAGNE_ORDER_TO_OTHER_USER: " + e);
                        // Network errors are toasted as well as logged.
                        AppContext.showToast("网络错误，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                finish();
                            }
                        } catch (JSONException e) {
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
