/*
 * Shows a person's blood pressure and heart rate history for the last 30 days or the last 7 days,
 * as a three-line chart and as a scrolling list. onCreate builds the views first and then calls
 * initData, which sends two signed GET requests, one for each range, for the oldman_id passed in
 * the launching intent. The month response is turned into maps, then charted and listed as soon as
 * it arrives. The week response is only stored. The two radio buttons later switch the list and
 * the chart between the stored map lists, and initChartData rebuilds the shared per-series lists
 * each time it runs.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.graphics.Color;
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
import com.bribetec.happiness2.basic.adapter.BloodPressureHistoryDataAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BloodPressureInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HistoryData extends AppCompatActivity {
    private TextView tvAge;
    private TextView tvName;
    private TextView tvSex;
    private HttpApi mHttpApi = null;
    private String TAG="HistoryData";
    private LineChart mChart;
    private RadioButton rbMonth;
    private RadioButton rbWeek;
    /**
     * One map per record, with the keys time, Diastolic_pressure, Heart_rate and
     * Systolic_pressure. Only the request callbacks fill these lists, and the radio button
     * listeners read them.
     */
    private List<Map<String, String>> historyDataForMonth = new ArrayList<>();
    private List<Map<String, String>> historyDataForWeek = new ArrayList<>();
    /**
     * Captured when the activity object is created. It is the end date of both ranges, and
     * initData derives the two start dates below from it.
     */
    Date date = new Date();
    Date dateBeforeMonth = new Date();
    Date dateBeforeWeek = new Date();
    /**
     * The four series lists are rebuilt on every initChartData call and stay index-aligned. Entry
     * i of each list comes from the same record, and timeString holds that record's x-axis label.
     */
    private List<Float> Heart_rate = new ArrayList<>();  //心率
    private List<Float> Diastolic_pressure = new ArrayList<>();  //舒张压
    private List<Float> Systolic_pressure = new ArrayList<>();   //收缩压
    private List<String> timeString = new ArrayList<>();
    private RecyclerView rvHistoryData;
    private LinearLayoutManager mLinearLayoutManager;
    private BloodPressureHistoryDataAdapter adapter;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
    /**
     * Formats the startDate and endDate request parameters, and the same dates inside both token
     * strings, as yyyy-MM-dd.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because the callbacks started by initData write into
        // rvHistoryData and mChart, which initView looks up.
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, and the event is still passed to the
        // superclass afterwards.
        if( item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        mHttpApi = new HttpApi();
        // In the setTime calls below, the (long) cast makes the whole product long. 30 days is
        // 2,592,000,000 ms, which is above int's maximum of 2,147,483,647, so int arithmetic would
        // overflow and give a wrong start date.
        Log.d(TAG, "date.getTime()" + date.getTime());
        //一周前时间
        dateBeforeWeek.setTime(date.getTime() - (long) 1000 * 60 * 60 * 24 * 7);
        //一月前时间
        dateBeforeMonth.setTime(date.getTime() - (long) 1000 * 60 * 60 * 24 * 30);

        String oldman_id = getIntent().getStringExtra("oldman_id");
        AppContext appContext = AppContext.getInstance();
        // The token is the MD5 of the query parameters in alphabetical key order, joined as
        // key=value with &, followed by HttpApi.MD5KEY. Each value in this string must be the same
        // as the one passed to addParams below.
        String tokenMonth = "endDate="+sdf.format(date)+"&from=app&oldman_id="+getIntent().getStringExtra("oldman_id")+"&startDate="+sdf.format(dateBeforeMonth)+"&user_id="+appContext.getProperty("user.user_id")+ HttpApi.MD5KEY;
        // Both requests are started together and can finish in either order. Only this month
        // request updates the screen when it arrives.
        OkHttpUtils.get()
                .url(HttpApi.GET_BLOODPRESSURE_LIST())
                .addParams("user_id",appContext.getProperty("user.user_id"))
                .addParams("oldman_id",getIntent().getStringExtra("oldman_id"))
                .addParams("startDate",sdf.format(dateBeforeMonth))
                .addParams("endDate",sdf.format(date))
                .addParams("from","app")
                .addParams("token", MathUtil.MD5(tokenMonth))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // When the month request fails, the no-history toast is shown and the list gets no
                // adapter from this request.
                AppContext.showToastShort(getString(R.string.no_history_data));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, jsonObject.toString());
                    // Only code 200 is parsed. Any other code shows the server's msg text. A body
                    // that is not JSON, or has no code field, falls into the catch below and shows
                    // the no-history toast.
                    if(jsonObject.getInt("code") == 200){
                        Gson gson = new Gson();
                        BloodPressureInfo bloodPressureInfo= gson.fromJson(response,BloodPressureInfo.class);
                        if (bloodPressureInfo.getData().getList().size() > 0){
                            for (int i = 0; i < bloodPressureInfo.getData().getList().size(); i++){
                                // Each record becomes a map with the four keys that initChartData
                                // switches on. initChartData later casts each value to String.
                                Map m = new HashMap<>();
                                m.put("time",bloodPressureInfo.getData().getList().get(i).getAdd_time());
                                m.put("Diastolic_pressure",bloodPressureInfo.getData().getList().get(i).getDiastolic_pressure() );
                                m.put("Heart_rate",bloodPressureInfo.getData().getList().get(i).getHeart_rate() );
                                m.put("Systolic_pressure",bloodPressureInfo.getData().getList().get(i).getSystolic_pressure() );
                                historyDataForMonth.add(m);
                            }
                            // The month list is charted first, and then the list adapter is built
                            // from the same maps. This makes the month range the view shown on
                            // load.
                            initChartData(historyDataForMonth);

                            adapter = new BloodPressureHistoryDataAdapter(getApplicationContext(),historyDataForMonth);
                            rvHistoryData.setAdapter(adapter);
                        }else {
                            AppContext.showToastShort(getString(R.string.no_history_data));
                        }
                    }else{
                        // A non-200 reply shows the server's msg text through
                        // AppContext.showToast.
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppContext.showToastShort(getString(R.string.no_history_data));
                }
            }
        });

        // The parameters are in the same alphabetical order as for the month token. Both dates are
        // formatted as yyyy-MM-dd.
        String tokenWeek = "endDate="+sdf.format(date)+"&from=app&oldman_id="+getIntent().getStringExtra("oldman_id")+"&startDate="+sdf.format(dateBeforeWeek)+"&user_id="+appContext.getProperty("user.user_id")+ HttpApi.MD5KEY;
        OkHttpUtils.get()
                .url(HttpApi.GET_BLOODPRESSURE_LIST())
                .addParams("user_id",appContext.getProperty("user.user_id"))
                .addParams("oldman_id",getIntent().getStringExtra("oldman_id"))
                .addParams("startDate",sdf.format(dateBeforeWeek))
                .addParams("endDate",sdf.format(date))
                .addParams("from","app")
                .addParams("token", MathUtil.MD5(tokenWeek))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, jsonObject.toString());
                    // Week results are only stored, and they appear once the week radio button is
                    // checked. A non-200 code or a parse failure leaves historyDataForWeek empty
                    // and shows no message.
                    if(jsonObject.getInt("code") == 200){
                        Gson gson = new Gson();
                        BloodPressureInfo bloodPressureInfo= gson.fromJson(response,BloodPressureInfo.class);
                        if (bloodPressureInfo.getData().getList().size() > 0){
                            for (int i = 0; i < bloodPressureInfo.getData().getList().size(); i++){
                                Map m = new HashMap<>();
                                m.put("time",bloodPressureInfo.getData().getList().get(i).getAdd_time());
                                m.put("Diastolic_pressure",bloodPressureInfo.getData().getList().get(i).getDiastolic_pressure() );
                                m.put("Heart_rate",bloodPressureInfo.getData().getList().get(i).getHeart_rate() );
                                m.put("Systolic_pressure",bloodPressureInfo.getData().getList().get(i).getSystolic_pressure() );
                                historyDataForWeek.add(m);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds the chart from a list of record maps. Each map is split into the four series lists,
     * the lists are reversed, and they become Entry points at x = 0, 1, 2, and so on. Three styled
     * line data sets then replace the chart data. Example: maps for records A, B and C put C at
     * x=0 and A at x=2, and the label at x=2 is A's MM-dd date.
     */
    private void initChartData(List<Map<String, String>> historyData) {
        // The series lists are fields shared across calls. Clearing them first stops a range
        // switch from adding its points after the previous range's points.
        chartClean();
        for (int i = 0; i < historyData.size(); i++) {
            Log.d(TAG, "set entry " + historyData.get(i));
            // HashMap iteration order is arbitrary, so the switch routes each value by its key
            // rather than by position. Each map adds one value to each list because both callbacks
            // put all four keys.
            for (Map.Entry entry : historyData.get(i).entrySet()){
                Log.d(TAG, i+ " : " + entry.getKey());
                Log.d(TAG, i+ " : " + entry.getValue());
                switch ((String)entry.getKey()){
                    case "Heart_rate":
                        // Each value is cast to String and parsed. A non-numeric value throws
                        // NumberFormatException, which, when called from the month callback, ends
                        // in that callback's catch.
                        Heart_rate.add(Float.parseFloat((String) entry.getValue()));
                        break;
                    case "Diastolic_pressure":
                        Diastolic_pressure.add(Float.parseFloat((String) entry.getValue()));
                        break;
                    case "Systolic_pressure":
                        Systolic_pressure.add(Float.parseFloat((String) entry.getValue()));
                        break;
                    case "time":
                        // Formats the record's add_time with the MM-dd pattern to make the x-axis
                        // label.
                        timeString.add(MathUtil.TimeStamp2Date((String) entry.getValue(),"MM-dd"));
                        break;
                }
            }
        }
        mChart.animateX(1000);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend sits at the top right, in a horizontal row, and is drawn inside the chart
        // area.
        l.setDrawInside(true);

        // All four lists are reversed together, so index i still refers to the same record in each
        // list. The record received first ends up at the highest x.
        Collections.reverse(timeString);
        Collections.reverse(Heart_rate);
        Collections.reverse(Diastolic_pressure);
        Collections.reverse(Systolic_pressure);

        List<Entry> values1 = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        List<Entry> values3 = new ArrayList<>();

        // Heart_rate's size bounds all three series. The lists have equal length because each map
        // added exactly one value to each of them.
        for (int i = 0; i < Heart_rate.size(); i ++) {
            values1.add(new Entry(i, Heart_rate.get(i)));
            values2.add(new Entry(i, Diastolic_pressure.get(i)));
            values3.add(new Entry(i, Systolic_pressure.get(i)));
        }


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values1, "心率");
        // The three sets share line width, circle size and highlight colour, and differ only in
        // line and fill colour, so the series are told apart by colour.
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);
        //创建第二条线条
        LineDataSet set2 = new LineDataSet(values2, "舒张压");
        set2.setColor(Color.RED);
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleRadius(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.RED);
        set2.setDrawCircleHole(false);
        set2.setHighLightColor(Color.rgb(244, 117, 117));

        //创建第三条线条
        LineDataSet set3 = new LineDataSet(values3, "收缩压");
        set3.setColor(Color.YELLOW);
        set3.setCircleColor(Color.WHITE);
        set3.setLineWidth(2f);
        set3.setCircleRadius(3f);
        set3.setFillAlpha(65);
        set3.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
        set3.setDrawCircleHole(false);
        set3.setHighLightColor(Color.rgb(244, 117, 117));


        // create a data object with the data sets
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
        // The order in which the sets are added decides the legend order: heart rate, then
        // diastolic, then systolic.
        LineData data = new LineData(dataSets);
        // set data
        mChart.setData(data);
        //X轴
        XAxis xAxis=mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis shows the MM-dd string stored at each point's index instead of the number
        // itself.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates the axis value. Values outside 0..timeString.size()-1 get an
                // empty label.
                int index = (int)value;
                return index >= 0 && index < timeString.size() ? timeString.get(index) : "";
            }
            @Override
            public int getDecimalDigits() {
                // No decimal digits are needed, because labels are looked up by whole indices.
                return 0;
            }
        });

        //右Y轴
        mChart.getAxisRight().setEnabled(false);
        //刷新
        mChart.invalidate();
    }

    /**
     * Empties the four series lists. initChartData calls this before adding new values.
     */
    private void chartClean() {
        Heart_rate.clear();
        Diastolic_pressure.clear();
        Systolic_pressure.clear();
        timeString.clear();
    }

    private void initView() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_historydata);
        tvAge = (TextView)findViewById(R.id.tv_age);
        // The header shows age, name and sex taken directly from the launching intent's extras.
        tvAge.setText(getIntent().getStringExtra("age"));
        tvName = (TextView)findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvSex = (TextView)findViewById(R.id.tv_sex);
        tvSex.setText(getIntent().getStringExtra("sex"));
        rvHistoryData = (RecyclerView)findViewById(R.id.rv_historyData);
        // LinearLayoutManager lays items out vertically by default. No adapter is attached here:
        // the first one comes from the month callback or from the week listener.
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvHistoryData.setLayoutManager(mLinearLayoutManager);
        rvHistoryData.setItemAnimator(new DefaultItemAnimator());

        rbMonth = (RadioButton)findViewById(R.id.rb_month);
        rbWeek = (RadioButton)findViewById(R.id.rb_week);

        rbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking the other button also fires its listener with isChecked false, so
                // isChecked filters for the newly checked one. If the range has no data, the
                // chart and list keep showing the previous range.
                if (isChecked && historyDataForMonth.size()>0){

                    // Month data can only be present here if the month callback has run, and that
                    // callback creates the adapter, so only the adapter's content is swapped.
                    adapter.updateRecyclerView(historyDataForMonth);
                    initChartData(historyDataForMonth);
                }
            }
        });
        rbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && historyDataForWeek.size()>0){
                    // The adapter is still null if no month data has created one, so the week
                    // button creates it instead of updating it.
                    if (adapter == null) {
                        adapter = new BloodPressureHistoryDataAdapter(getApplicationContext(),historyDataForWeek);
                        rvHistoryData.setAdapter(adapter);
                    } else {
                        adapter.updateRecyclerView(historyDataForWeek);
                    }
                    initChartData(historyDataForWeek);
                }
            }
        });

        mChart = (LineChart)findViewById(R.id.lc_historyData);
        mChart.getDescription().setText("血压/心率值");
    }
}
