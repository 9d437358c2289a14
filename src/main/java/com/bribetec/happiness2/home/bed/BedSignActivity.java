/*
 * Lists the organisation's set meals and, after a confirming dialog, signs the elder to the one
 * tapped. getSetMeal runs on every resume and refills two parallel lists, ids and names; names
 * also backs the list's ArrayAdapter. sign uses the tapped position as an index into both lists,
 * so they must stay the same length and in the adapter's order. The sign request sends the staff
 * id, the elder id and the set meal id. Only a reply with code 200 closes the screen.
 */
package com.bribetec.happiness2.home.bed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedApply;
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
 * Signs the applying elder (extra "oldman", a BedApply row) to one of the organisation's set
 * meals, and opens CustomSetMealActivity to make a new set meal. Without an elder it only lists
 * the set meals.
 */
public class BedSignActivity extends AppCompatActivity {
    static final String TAG = "BedSignActivity";
    AppContext ac = AppContext.getInstance();
    /**
     * Null when the screen was opened without an "oldman" extra; sign checks for that before any
     * request.
     */
    BedApply.DataBean.ListBean oldman;
    ListView mLvSetMeal;
    /** The ids and names of the set meals in list order. */
    List<String> ids = new ArrayList<>();
    /**
     * Also the backing list of the ArrayAdapter, so clearing it in getSetMeal empties what the
     * ListView shows until the new adapter is set.
     */
    List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_sign);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        oldman = (BedApply.DataBean.ListBean) getIntent().getSerializableExtra("oldman");
        if (oldman != null) {
            ((TextView) findViewById(R.id.tv_oldman_name)).setText(oldman.getOldman_name());
        }
        mLvSetMeal = (ListView) findViewById(R.id.lv_set_meal);
        // position is the row index in the ArrayAdapter built over names, so it indexes ids and
        // names directly.
        mLvSetMeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sign(position);
            }
        });
        findViewById(R.id.bt_custom_set_meal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BedSignActivity.this, CustomSetMealActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so a set meal made on CustomSetMealActivity shows on return.
        getSetMeal();
    }

    private void getSetMeal() {
        // Requests the set meals of the "user.service_id" property. On code 200 it rebuilds both
        // lists and sets a new adapter; other codes only show msg.
        OkHttpUtils.post().url(HttpApi.BED_GET_SETMEAL())
                .params(MathUtil.getParams("from=app", "service_id=" + ac.getProperty("user.service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "BED_GET_SETMEAL onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        JSONArray list = jo.getJSONObject("data").getJSONArray("list");
                        // Cleared before the refill, so a reload on resume does not append
                        // duplicates.
                        ids.clear();
                        names.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject meal = list.getJSONObject(i);
                            ids.add(meal.getString("id"));
                            // The label adds the cycle in days; a meal named N with cycle 30 shows
                            // as N（30天）.
                            names.add(meal.getString("name") + "（" + meal.getString("cycle") + "天）");
                        }
                        mLvSetMeal.setAdapter(new ArrayAdapter<>(BedSignActivity.this, android.R.layout.simple_list_item_1, names));
                    } else {
                        AppContext.showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * position is final so the dialog's listener can capture it.
     */
    private void sign(final int position) {
        if (oldman == null) {
            // Shown when no elder came with the intent; the toast tells the user to pick the elder
            // from a bed application.
            AppContext.showToast("请从床位申请中选择签约的老人");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("签约");
        builder.setMessage("为" + oldman.getOldman_name() + "签约套餐：" + names.get(position) + "？");
        builder.setPositiveButton("签约", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only from the positive button; cancelling the dialog sends
                // nothing.
                OkHttpUtils.post().url(HttpApi.BED_SIGN())
                        .params(MathUtil.getParams("from=app",
                                "user_id=" + ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman.getOldman_id(),
                                "setmeal_id=" + ids.get(position)))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is shown as a toast with the exception text, and the
                        // screen stays open.
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            AppContext.showToast(jo.getString("msg"));
                            if (jo.getInt("code") == 200) {
                                // The screen closes only on code 200; any other code leaves it
                                // open with msg shown.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
