/*
 * Shows the current user's bed-service account and lets them settle monthly orders with a
 * handwritten signature. onCreate starts two independent requests: one fills the name, total hours
 * and update time, and one loads the order list into the RecyclerView. Tapping an order stores its
 * id in currentAccountId and opens HandWriteActivity. onActivityResult then uploads the signature
 * image and posts the returned file id with that order id to change the order's status. On success
 * the list is reloaded. The toolbar's date action opens a year-month picker, and the chosen
 * month's first and last day become the range of a detail query whose rows appear in a dialog.
 */
package com.bribetec.happiness2.home.bed;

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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.DatePicker;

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

public class BedAccountActivity extends AppCompatActivity {
    static final String TAG = "BedAccountActivity";
    @BindView(R.id.tv_service_time_long)
    TextView mTvServiceTimeLong;
    @BindView(R.id.tv_service_update_time)
    TextView mTvServiceUpdateTime;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;
    @BindView(R.id.bt_close_account)
    Button mBtCloseAccount;
    @BindView(R.id.tv_select_date)
    TextView mTvSelectDate;
    /**
     * Replaced with a new instance, and a new click listener, every time getAccountOrder gets a
     * 200 response.
     */
    AccountRecordAdapter mAccountRecordAdapter;
    /**
     * Source of the stored user properties; user.user_id goes into every request here and
     * user.name fills the name view.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Captured when the activity is created and never moved, so the picker always opens on the
     * month in which this screen was opened.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set by an order click just before sign() and read when the signature upload succeeds. It is
     * null until an order is tapped and emptied after a successful status change, so a later
     * signature can't settle the same order twice.
     */
    String currentAccountId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_account);
        // Must follow setContentView, because binding looks up the views in the layout just
        // inflated.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Both requests run at once and their responses may arrive in either order; neither
        // depends on the other.
        getAccount();
        getAccountOrder();
    }

    private void sign() {
        // Request code 1 is the value onActivityResult checks; the extra sign_type 0 is handed to
        // HandWriteActivity as is.
        Intent intent = new Intent(this, HandWriteActivity.class);
        intent.putExtra("sign_type", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: the signature was saved by HandWriteActivity
        if (requestCode == 1 && resultCode == HandWriteActivity.RESULT_SIGNED) {
            // The signature is read from the fixed file sign1.png at the root of external storage,
            // so only the image last written there is sent. It goes out under the form part
            // "files" with the file name files.jpg.
            final File file = new File(Environment.getExternalStorageDirectory() + "/sign1.png");
            OkHttpUtils.post()//
                    .url(HttpApi.DO_UPLOAD())//
                    .addFile("files", "files.jpg", file)//
                    .params(MathUtil.getParams("from=app"))//
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "DO_UPLOAD onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + jo);
                                // The server's msg is toasted for every response that parses,
                                // whether or not the code is 200.
                                AppContext.showToast(jo.getString("msg"));
                                if (jo.getInt("code") == 200) {
                                    // The uploaded file's id becomes photo_id in the status
                                    // change, tying the signature image to currentAccountId.
                                    String photoId = jo.getJSONObject("data").getString("file_id");
                                    OkHttpUtils.post().url(HttpApi.CHANGE_ACCOUNT_ORDER_STATUS())//
                                            .params(MathUtil.getParams("from=app", "id=" + currentAccountId, "photo_id=" + photoId))
                                            .build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d(TAG, "CHANGE_ACCOUNT_ORDER_STATUS onError: " + e);
                                            AppContext.showToast("网络错误：" + e);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                Log.d(TAG, "onResponse: " + jo);
                                                if (jo.getInt("code") == 200) {
                                                    // On success the button shows the settled text and
                                                    // stops taking clicks. Clearing currentAccountId
                                                    // keeps this order's id from being sent again; the
                                                    // reloaded list shows the month as settled.
                                                    mBtCloseAccount.setText("已结算");
                                                    mBtCloseAccount.setClickable(false);
                                                    currentAccountId = "";
                                                    getAccountOrder();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Reached for any other request code and for any result other than RESULT_SIGNED,
            // including a cancelled signature.
            AppContext.showToast("签名失败");
        }
    }

    /**
     * Asks for the account records between startDate and endDate. Both dates come from chooseDate
     * exactly as built there.
     */
    private void getRcord(final String startDate, final String endDate) {
        // The user id, start and end dates are posted as strings, exactly as chooseDate built
        // them.
        OkHttpUtils.post().url(HttpApi.GET_BED_ACCOUNT_RECORD())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "startDate=" + startDate, "endDate=" + endDate))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_BED_ACCOUNT_RECORD onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GET_BED_ACCOUNT_RECORD onResponse: " + jo);
                    AppContext.showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        BedAccountRecord bedAccountRecord = gson.fromJson(jo.toString(), BedAccountRecord.class);
                        // A month with no entries gets a toast instead of an empty dialog.
                        if (bedAccountRecord.getData().getList().size() > 0) {
                            showRecorDetail(startDate, endDate, bedAccountRecord.getData().getList());
                        } else {
                            AppContext.showToast("选择的月份没有明细");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showRecorDetail(final String startDate, final String endDate, List<BedAccountRecord.DataBean.ListBean> list) {
        // The response can arrive after the user has left the screen, and a dialog can't be shown
        // for a finishing activity.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(startDate + " ~ " + endDate + " 明细表");
        String[] record = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each row is the record's add_time formatted to minutes, followed by its amount, in
            // the order the server sent them.
            record[i] = MathUtil.TimeStamp2Date(list.get(i).getAdd_time(), "yyyy-MM-dd HH:mm") + " 金额： " + list.get(i).getMoney();
        }
        // With a null listener the rows only display data; tapping one triggers no action here.
        builder.setItems(record, null);
        builder.setPositiveButton("关闭", null);
        builder.show();
    }

    private void getAccount() {
        // Filled at once from stored properties, before the network answers.
        mTvName.setText(ac.getProperty("user.name"));
        OkHttpUtils.post().url(HttpApi.GET_BED_ACCOUNT())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_BED_ACCOUNT onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GET_BED_ACCOUNT onResponse: " + jo);
                    AppContext.showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        // get() accepts hours of any JSON type and prints its string form, so an
                        // integer or a decimal both show before the unit.
                        mTvServiceTimeLong.setText(jo.getJSONObject("data").get("hours") + " 小时");
                        // upd_time is read as a string and converted by MathUtil.TimeStamp2Date to
                        // a date with seconds.
                        mTvServiceUpdateTime.setText(MathUtil.TimeStamp2Date(jo.getJSONObject("data").getString("upd_time"), "yyyy-MM-dd HH:mm:ss"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_date, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int choose_id = item.getItemId();
        switch (choose_id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_choose_date:
                chooseDate();
                break;
            default:
                break;
        }
        // After its own handling every item still goes to super, which handles no items of this
        // menu.
        return super.onOptionsItemSelected(item);
    }

    private void chooseDate() {
        // mode 1: pick year and month only
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH);
        // Calendar months start at 0, so one is added to give the picker its 1-based month.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                Log.d(TAG, "onDatePicked: " + year);
                Log.d(TAG, "onDatePicked: " + month);

                // The month string from the picker is used verbatim in both dates, so its
                // formatting carries into the request.
                String startDate = year + "-" + month + "-01";
                Calendar selected = Calendar.getInstance();
                // clear() drops the time-of-day and other fields from getInstance, so only the
                // year, month and day set next decide the result.
                selected.clear();
                selected.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
                // Example: for month "2" of a leap year, the month index is 1 and the maximum is
                // 29, so the range ends on "-2-29"; for month "4" it ends on "-4-30".
                int maximum = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                String endDate = year + "-" + month + "-" + maximum;
                Log.d(TAG, "onDatePicked: " + startDate);
                Log.d(TAG, "onDatePicked: " + endDate);
                getRcord(startDate, endDate);
            }

        });
        picker.show();
    }

    private void getAccountOrder() {
        // Runs at start and again after each successful settlement, fetching the whole order list
        // each time.
        OkHttpUtils.post().url(HttpApi.GET_ACCOUNT_ORDER())//
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))//
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_ACCOUNT_ORDER onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    Log.d(TAG, "GET_ACCOUNT_ORDER onResponse: " + jo);
                    AppContext.showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        Gson gson = new Gson();
                        AccountOrder accountOrder = gson.fromJson(jo.toString(), AccountOrder.class);
                        // The adapter holds the list from this response; a reload swaps in a fresh
                        // adapter rather than updating the old one.
                        mAccountRecordAdapter = new AccountRecordAdapter(accountOrder.getData().getList(), BedAccountActivity.this);
                        mRvRecord.setAdapter(mAccountRecordAdapter);
                        mAccountRecordAdapter.setOnItemClickLitener(new AccountRecordAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(AccountOrder.DataBean.ListBean listBean) {
                                // The id must be stored before sign(), because the result of the
                                // signature screen carries no order id.
                                currentAccountId = listBean.getId();
                                sign();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
