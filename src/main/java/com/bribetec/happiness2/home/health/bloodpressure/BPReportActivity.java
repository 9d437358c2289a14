package com.bribetec.happiness2.home.health.bloodpressure;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * Report of one blood-pressure reading. Started by item_report on the BP screens with the elder
 * (name, oldman_id, sex, age) and the reading (maxpressure, minpressure, heartrate as ints). It
 * grades the reading the usual way (Chinese hypertension guideline bands) and makes no backend
 * call.
 */
public class BPReportActivity extends AppCompatActivity {

    private int maxpressure;
    private int minpressure;
    private int heartrate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpreport);
        setTitle(R.string.bp_report_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        maxpressure = getIntent().getIntExtra("maxpressure", 0);
        minpressure = getIntent().getIntExtra("minpressure", 0);
        heartrate = getIntent().getIntExtra("heartrate", 0);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_sex)).setText(getIntent().getStringExtra("sex"));
        ((TextView) findViewById(R.id.tv_age)).setText(getIntent().getStringExtra("age"));
        ((TextView) findViewById(R.id.tv_maxpressure)).setText(String.valueOf(maxpressure));
        ((TextView) findViewById(R.id.tv_minpressure)).setText(String.valueOf(minpressure));
        ((TextView) findViewById(R.id.tv_heartrate)).setText(String.valueOf(heartrate));

        // Levels: -1 low, 0 ideal, 1 high-normal, 2..4 hypertension grade 1..3.
        int level = getBloodPressureLevel(maxpressure, minpressure);
        String[] grades = getResources().getStringArray(R.array.bp_grades);
        int[] colors = {Color.rgb(33, 150, 243), Color.rgb(56, 142, 60), Color.rgb(245, 124, 0),
                Color.rgb(230, 81, 0), Color.rgb(211, 47, 47), Color.rgb(183, 28, 28)};
        TextView tvGrade = (TextView) findViewById(R.id.tv_bp_grade);
        tvGrade.setText(grades[level + 1]);
        tvGrade.setTextColor(colors[level + 1]);

        // Heart rate bands as on the ECG report: 61-99 normal, 60 or less slow, 100 or more fast.
        TextView tvHeartRateGrade = (TextView) findViewById(R.id.tv_heartrate_grade);
        if (heartrate >= 100) {
            tvHeartRateGrade.setText(R.string.bp_heartrate_fast);
        } else if (heartrate <= 60) {
            tvHeartRateGrade.setText(R.string.bp_heartrate_slow);
        } else {
            tvHeartRateGrade.setText(R.string.bp_heartrate_normal);
        }
    }

    /**
     * The grade of a reading: the higher band of the two pressures, so 150/85 is grade 1. Below
     * hypertension, systolic under 90 or diastolic under 60 is low. Example: 118/76 gives 0,
     * 130/85 gives 1, 145/92 gives 2, 165/100 gives 3, 185/95 gives 4, 85/55 gives -1.
     */
    public static int getBloodPressureLevel(int systolic, int diastolic) {
        if (systolic >= 180 || diastolic >= 110) return 4;
        if (systolic >= 160 || diastolic >= 100) return 3;
        if (systolic >= 140 || diastolic >= 90) return 2;
        if (systolic < 90 || diastolic < 60) return -1;
        if (systolic >= 120 || diastolic >= 80) return 1;
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
