/*
 * Shows one person's blood oxygen history for the last 7 or 30 days. onCreate fills the name, age
 * and sex labels from intent extras and wires the week and month radio buttons. initData then
 * fixes the end date and both start dates and requests the week. Each parseData call sends a
 * signed GET for the chosen start date; on success it turns the returned entries into maps keyed
 * time and spotList and hands them to a fresh BloodOxyHistoryAdapter. The historyData field marks
 * which request is current, so only that request's answer is shown.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxyHistoryActivity extends AppCompatActivity {
    private TextView tvName;
    private TextView tvAge;
    private TextView tvSex;
    private RecyclerView rvHistoryData;
    private BloodOxyHistoryAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RadioButton rbMonth;
    private RadioButton rbWeek;
    private String TAG = "BloodOxygenHistoryDataActivity";
    /**
     * List belonging to the most recent parseData call; each call replaces it, and a response
     * whose list is no longer this one is ignored.
     */
    private List<Map<String, String>> historyData;
    SimpleDateFormat sdf;
    /**
     * date is taken once in initData and is the endDate of every request, so switching between
     * week and month moves only the start of the range, never its end.
     */
    Date date,dateBeforeWeek,dateBeforeMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodoxyhistory);
        initView();
        initData();
    }


    private void initView(){
        tvAge = (TextView) this.findViewById(R.id.tv_age) ;
        tvAge.setText(getIntent().getStringExtra("age"));
        tvName = (TextView) this.findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvSex = (TextView) this.findViewById(R.id.tv_sex) ;
        tvSex.setText(getIntent().getStringExtra("sex"));
        rvHistoryData = (RecyclerView) this.findViewById(R.id.rv_historyData);
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvHistoryData.setLayoutManager(mLinearLayoutManager);
        rvHistoryData.setItemAnimator(new DefaultItemAnimator());
        rbMonth = (RadioButton) this.findViewById(R.id.rb_month);
        rbWeek = (RadioButton) this.findViewById(R.id.rb_week);
        // Only a change to checked starts a request, so a button being cleared fetches nothing.
        rbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    parseData(dateBeforeMonth);
                }
            }
        });
        rbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    parseData(dateBeforeWeek);
                }
            }
        });

    }

    private void initData(){
        date = new Date() ;
        dateBeforeMonth = new Date() ;
        dateBeforeWeek = new Date() ;
        // sdf must exist before parseData runs, since it formats both dates as yyyy-MM-dd. The
        // week offset 1000*60*60*24*7 is 604,800,000 ms and fits in an int. Thirty days is
        // 2,592,000,000 ms, above the int limit of 2,147,483,647, which is why the month product
        // starts from 1000L.
        sdf = new SimpleDateFormat("yyyy-MM-dd") ;
        //当前时间的前7天的时间
        dateBeforeWeek.setTime(date.getTime() - 1000 * 60 * 60 * 24 * 7);
        //当前时间的前30天的时间
        dateBeforeMonth.setTime(date.getTime() - 1000L * 60 * 60 * 24 * 30);
        // The week range is loaded first; the month is requested only when rbMonth becomes
        // checked.
        parseData(dateBeforeWeek);
    }

    private void parseData(Date beforeDate){
        AppContext appContext = AppContext.getInstance() ;
        // A new list per request doubles as that request's identity: the callback captures it and
        // compares it with historyData.
        final List<Map<String, String>> requestData = new ArrayList<>();
        historyData = requestData;
        Log.d(TAG, "sdf.format(beforeDate)"+sdf.format(beforeDate));
        String oldman_id = getIntent().getStringExtra("oldman_id");
        // The token is the MD5 of the same values sent as parameters below, joined as key=value
        // pairs in alphabetical key order with HttpApi.MD5KEY appended. Changing a parameter in
        // one place without the other makes the token and the request disagree.
        String plainTxt = "endDate="+sdf.format(date)+"&from=app&oldman_id="+getIntent().getStringExtra("oldman_id")+"&startDate="+sdf.format(beforeDate)+"&user_id="+appContext.getProperty("user.user_id")+ HttpApi.MD5KEY;
        final String token =  MathUtil.MD5(plainTxt);
        OkHttpUtils.get().url(HttpApi.GET_BLOODOXYGEN_LIST())
                .addParams("user_id", appContext.getProperty("user.user_id"))
                .addParams("oldman_id", getIntent().getStringExtra("oldman_id"))
                .addParams("startDate", sdf.format(beforeDate))
                .addParams("endDate", sdf.format(date))
                .addParams("from","app")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only reports no history data, and the adapter already
                        // on the RecyclerView stays in place.
                        e.printStackTrace();
                        Log.d(TAG, "OK_HTTP onError");
                        AppContext.showToast(getString(R.string.no_history_data));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If the user switched range after this request was sent, historyData now
                        // points to a newer list. This older answer is then dropped rather than
                        // overwriting the newer one.
                        if (requestData != historyData) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // Only code 200 is turned into rows; any other code shows the server's
                            // msg text instead.
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                String result = new String(response);
                                Log.d(TAG, result);
                                BloodOxygenInfo bloodOxygenInfo = gson.fromJson(result, BloodOxygenInfo.class);
                                // Each entry becomes one row: add_time goes under time and
                                // blood_oxygen under spotList, the two keys BloodOxyHistoryAdapter
                                // reads.
                                for (int i = 0; i < bloodOxygenInfo.getData().getList().size(); i++) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("time", bloodOxygenInfo.getData().getList().get(i).getAdd_time());
                                    map.put("spotList", bloodOxygenInfo.getData().getList().get(i).getBlood_oxygen());
                                    requestData.add(map);
                                }
                                Log.d(TAG, "historyData" + historyData);
                                // Every successful load sets a new adapter rather than updating
                                // the old one.
                                adapter = new BloodOxyHistoryAdapter(getApplicationContext(), historyData);
                                rvHistoryData.setAdapter(adapter);

                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppContext.showToast(getString(R.string.no_history_data));
                        }

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button, then the call still passes through to
        // the superclass.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
