/*
 * Runs one 30-second ECG measurement through the shared ECGCommunication instance, drawing the
 * wave and collecting heart rates, then shows a report. onResume registers the status and data
 * listeners and starts the Bluetooth connect; each callback is posted to the UI thread.
 * updateConnectStatus asks for the device connect on STATUS_CONNECTED and starts a measurement on
 * STATUS_MEASURE_PREPARED. While measuring is true, wave chunks go to addWave and heart rates go
 * to heartRates. The timer's finish clears measuring and calls showReport. Because measuring and
 * samples together gate the start, a finished measurement is not repeated until "again" resets
 * samples or onStop interrupts one.
 */
package com.bribetec.happiness2.home.health.ecg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.ViewUtil;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * 单次心电（30秒）：连接峰托心电仪，采集30秒波形和心率，结束后给出本次测量的详细报告，
 * 并可打开心率报告（ECGReportActivity）。
 */
public class ECG30Activity extends AppCompatActivity {
    /** The length of one measurement. */
    public static final int SECONDS = 30;

    /**
     * Assigned in onResume, so onStop and the two buttons rely on onResume having run first.
     */
    private ECGCommunication mCommnunication;
    private TextView mDeviceStatus;
    private TextView tvHeartRate;
    private TextView tvCountdown;
    private TextView tvReport;
    private Button btAgain;
    private Button btReport;
    private LineChart mChart;
    private CountDownTimer timer;
    /**
     * True only from startMeasure until the timer finishes or onStop runs; data that arrives while
     * it is false is dropped.
     */
    private boolean measuring = false;
    /**
     * Every heart rate received during the current measurement; it is cleared by startMeasure.
     */
    private final ArrayList<Integer> heartRates = new ArrayList<>();
    /**
     * Number of wave points plotted, which is also the x value of the next point. A value of 0
     * with measuring false means a new measurement may start.
     */
    private int samples = 0;
    /**
     * Set by showReport only when heart rates exist; it is passed to the report screen.
     */
    private int averageHeartRate = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg30);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.title_ecg30);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDeviceStatus = (TextView) findViewById(R.id.device_status);
        tvHeartRate = (TextView) findViewById(R.id.tv_heartRate);
        tvCountdown = (TextView) findViewById(R.id.tv_countdown);
        tvReport = (TextView) findViewById(R.id.tv_report);
        btAgain = (Button) findViewById(R.id.bt_again);
        btReport = (Button) findViewById(R.id.bt_report);
        mChart = (LineChart) findViewById(R.id.lc_ecg);
        mChart.getDescription().setText("心电波形");
        mChart.getXAxis().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        // A fixed 0 to 256 range keeps the axis from rescaling as points arrive.
        mChart.getAxisLeft().setAxisMinimum(0f);
        mChart.getAxisLeft().setAxisMaximum(256f);
        mChart.setBackgroundDrawable(new BitmapDrawable(getResources(),
                ViewUtil.convertViewToBitmap(new ViewUtil.DrawView(this), 735, 735)));
        btAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a new link to the meter: the measurement starts when it is ready again
                samples = 0;
                mDeviceStatus.setText("正在扫描设备，请稍候");
                // Leaves measuring mode and reconnects. Because samples is 0, the next
                // STATUS_MEASURE_PREPARED starts a fresh measurement.
                mCommnunication.ExitMeasure();
                mCommnunication.StartBluetoothConnect();
            }
        });
        btReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ECG30Activity.this, ECGReportActivity.class);
                // Passed as an int extra named "heartRate".
                intent.putExtra("heartRate", averageHeartRate);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDeviceStatus.setText("正在扫描设备，请稍候");
        // The listeners are registered again on every resume, replacing those of the previous one.
        mCommnunication = ECGCommunication.getInstance(this);
        mCommnunication.setDeviceStatusListener(new ECGCommunication.DeviceStatusListener() {
            @Override
            public void OnDeviceStatusChanged(final ConnectStatus status) {
                // Callbacks are posted to the UI thread because updateConnectStatus changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectStatus(status);
                    }
                });
            }

            @Override
            public void OnDeviceStatusChanged(BluetoothException exception) {
            }
        });
        mCommnunication.setMeasureDataListener(new ECGCommunication.MeasureDataListener() {
            @Override
            public void onResultDataChanged(final int heartRate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // measuring is checked when the runnable runs, so rates that arrive after
                        // the timer finished are discarded.
                        if (measuring) {
                            heartRates.add(heartRate);
                            tvHeartRate.setText("心率：" + heartRate);
                        }
                    }
                });
            }

            @Override
            public void onListResultDataChanged(final ArrayList<Integer> wave) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (measuring) {
                            addWave(wave);
                        }
                    }
                });
            }

            @Override
            public void onProcessDataChanged(int i) {
            }
        });
        // A connect is started on every resume, including a return after a finished measurement.
        mCommnunication.StartBluetoothConnect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // timer is null until the first measurement starts.
        if (timer != null) {
            timer.cancel();
        }
        // An interrupted measurement resets samples so that it starts again when the device is
        // next prepared. A finished one keeps samples above 0, so coming back does not start a new
        // one on its own.
        if (measuring) {
            samples = 0;
        }
        measuring = false;
        // The device leaves measuring mode whenever the screen is no longer visible.
        mCommnunication.ExitMeasure();
    }

    private void updateConnectStatus(ConnectStatus status) {
        switch (status) {
            case STATUS_SCANNING:
                mDeviceStatus.setText("正在扫描设备，请稍候");
                break;
            case STATUS_PAIRING:
            case STATUS_PAIRED:
                mDeviceStatus.setText("正在连接设备，请稍候");
                break;
            case STATUS_CONNECTED:
                // The device connect comes after the Bluetooth link; its STATUS_MEASURE_PREPARED
                // is what starts the measurement.
                mCommnunication.StartDeviceConnnect();
                break;
            case STATUS_MEASURE_PREPARED:
                // Starts only when idle and no finished measurement is waiting, so repeated
                // prepared events cannot restart or overlap a run.
                if (!measuring && samples == 0) {
                    startMeasure();
                }
                break;
            case STATUS_DEVICE_OFF:
                mDeviceStatus.setText("设备已关机");
                break;
            case STATUS_CONNECT_FAILED:
            case STATUS_CONNECT_ERROR:
                mDeviceStatus.setText("连接失败，重新建立连接");
                break;
            default:
                break;
        }
    }

    /** Clears the last measurement and collects for SECONDS seconds. */
    private void startMeasure() {
        heartRates.clear();
        samples = 0;
        // A new empty LineData makes addWave create a fresh data set on the first chunk.
        mChart.setData(new LineData());
        tvReport.setText("");
        tvHeartRate.setText(R.string.ecg_heart_rate_empty);
        // Both buttons stay hidden until showReport, so neither can be used during a measurement.
        btAgain.setVisibility(View.GONE);
        btReport.setVisibility(View.GONE);
        mDeviceStatus.setText("心电设备已准备好，正在测量");
        measuring = true;
        // 30 000 ms in total, with a tick every 1000 ms.
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is rounded up: 29 987 ms gives 29.987, shown as 30, so the
                // display starts at 30 and not 29.
                tvCountdown.setText(getString(R.string.ecg30_seconds, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // The last tick may not read 0, so the display is set to 0 here before the report.
                tvCountdown.setText(getString(R.string.ecg30_seconds, 0));
                measuring = false;
                showReport();
            }
        }.start();
    }

    private void addWave(ArrayList<Integer> wave) {
        LineData data = mChart.getData();
        // The data set is created on the first chunk after startMeasure replaced the chart data.
        if (data.getDataSetByIndex(0) == null) {
            LineDataSet set = new LineDataSet(null, "心电波形");
            set.setColor(Color.parseColor("#1a1a1a"));
            set.setCircleRadius(0f);
            set.setLineWidth(1.5f);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            data.addDataSet(set);
        }
        for (int value : wave) {
            // x comes from samples, so points run on from one chunk to the next without gaps.
            data.addEntry(new Entry(samples++, value), 0);
        }
        mChart.notifyDataSetChanged();
        // Shows a window of 240 points; moving the left edge to samples − 241 keeps the newest
        // points in view. For example, with 1000 samples the left edge is at 759.
        mChart.setVisibleXRange(240, 240);
        mChart.moveViewToX(samples - 241);
    }

    /** The report of the measurement: heart rate average, range and what it means. */
    private void showReport() {
        mDeviceStatus.setText("测量结束");
        btAgain.setVisibility(View.VISIBLE);
        // With no heart rates, only the no-data text appears and the report button stays hidden.
        if (heartRates.isEmpty()) {
            tvReport.setText(R.string.ecg30_no_data);
            return;
        }
        // min starts at Integer.MAX_VALUE and max at 0, so the first rate replaces both.
        int sum = 0, min = Integer.MAX_VALUE, max = 0;
        for (int hr : heartRates) {
            sum += hr;
            min = Math.min(min, hr);
            max = Math.max(max, hr);
        }
        // Float division, then rounding: a sum of 215 over 3 rates gives 71.67, which becomes 72.
        averageHeartRate = Math.round((float) sum / heartRates.size());
        // An average below 60 picks ecg30_slow, above 100 picks ecg30_fast, and 60 to 100
        // inclusive picks ecg30_normal.
        int conclusion = averageHeartRate < 60 ? R.string.ecg30_slow
                : averageHeartRate > 100 ? R.string.ecg30_fast : R.string.ecg30_normal;
        tvHeartRate.setText("心率：" + averageHeartRate);
        // Format arguments: the length in seconds, the number of wave points, then average, min,
        // max and the conclusion text.
        tvReport.setText(getString(R.string.ecg30_report, SECONDS, samples, averageHeartRate, min, max, getString(conclusion)));
        btReport.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
