package com.bribetec.happiness2.home.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.AccountRecordAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.AccountOrder;
import com.bribetec.happiness2.basic.bean.BedAccountRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The government settlement account of the signed-in staff member: the months to settle
 * (GOV_GET_ACCOUNT_LIST), each signed on the signature pad and settled with GOV_SIGN, and the
 * year's settlement log (GOV_GET_ACCOUNT_RECORD). Modelled on BedAccountActivity.
 */
public class GovAccountActivity extends AppCompatActivity {
    static final String TAG = "GovAccountActivity";
    TextView mTvName;
    TextView mTvSelectDate;
    RecyclerView mRvRecord;
    AppContext ac = AppContext.getInstance();
    /**
     * Id of the month tapped in the list, set before sign() and read when the signature is back.
     */
    String currentAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSelectDate = (TextView) findViewById(R.id.tv_select_date);
        mRvRecord = (RecyclerView) findViewById(R.id.rv_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mTvName.setText(ac.getProperty("user.name"));
        mTvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecord(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            }
        });
        getAccountList();
    }

    private void getAccountList() {
        OkHttpUtils.post().url(HttpApi.GOV_GET_ACCOUNT_LIST())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GOV_GET_ACCOUNT_LIST onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GOV_GET_ACCOUNT_LIST onResponse: " + jo);
                    if (jo.getInt("code") == 200) {
                        AccountOrder accountOrder = new Gson().fromJson(jo.toString(), AccountOrder.class);
                        AccountRecordAdapter adapter = new AccountRecordAdapter(accountOrder.getData().getList(), GovAccountActivity.this);
                        mRvRecord.setAdapter(adapter);
                        adapter.setOnItemClickLitener(new AccountRecordAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(AccountOrder.DataBean.ListBean listBean) {
                                currentAccountId = listBean.getId();
                                sign();
                            }
                        });
                    } else {
                        AppContext.showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sign() {
        Intent intent = new Intent(this, HandWriteActivity.class);
        intent.putExtra("sign_type", 0);
        startActivityForResult(intent, 1);
    }

    /**
     * The signature pad answers 100 once it has saved sign1.png; the file is uploaded and its id
     * settles the month, and the list is loaded again to show it settled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != HandWriteActivity.RESULT_SIGNED) {
            AppContext.showToast("签名失败");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/sign1.png");
        OkHttpUtils.post().url(HttpApi.DO_UPLOAD())
                .addFile("files", "files.jpg", file)
                .params(MathUtil.getParams("from=app"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "DO_UPLOAD onError: " + e);
                AppContext.showToast("网络错误：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") != 200) {
                        AppContext.showToast(jo.getString("msg"));
                        return;
                    }
                    String photoId = jo.getJSONObject("data").getString("file_id");
                    OkHttpUtils.post().url(HttpApi.GOV_SIGN())
                            .params(MathUtil.getParams("from=app", "id=" + currentAccountId, "photo_id=" + photoId))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GOV_SIGN onError: " + e);
                            AppContext.showToast("网络错误：" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                Log.d(TAG, "GOV_SIGN onResponse: " + jo);
                                AppContext.showToast(jo.getString("msg"));
                                if (jo.getInt("code") == 200) {
                                    getAccountList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getRecord(final String year) {
        OkHttpUtils.post().url(HttpApi.GOV_GET_ACCOUNT_RECORD())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "year=" + year))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GOV_GET_ACCOUNT_RECORD onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GOV_GET_ACCOUNT_RECORD onResponse: " + jo);
                    if (jo.getInt("code") != 200) {
                        AppContext.showToast(jo.getString("msg"));
                        return;
                    }
                    List<BedAccountRecord.DataBean.ListBean> list = new Gson().fromJson(jo.toString(), BedAccountRecord.class).getData().getList();
                    if (list.size() == 0) {
                        AppContext.showToast("本年没有结算明细");
                        return;
                    }
                    String[] record = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        record[i] = MathUtil.TimeStamp2Date(list.get(i).getAdd_time(), "yyyy-MM-dd HH:mm") + " 金额： " + list.get(i).getMoney();
                    }
                    new AlertDialog.Builder(GovAccountActivity.this)
                            .setTitle(year + " 年结算明细")
                            .setItems(record, null)
                            .setPositiveButton("关闭", null)
                            .show();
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
