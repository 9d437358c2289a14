/*
 * Runs the 30-second ECG screen against a stub SPP meter. The activity links to the meter on
 * startup and plots each wave sample as a LineChart entry. After ECG30Activity.SECONDS of
 * main-looper time it writes a text report. close runs EcgTests.closeCommunication after each
 * test. The second test queues a new reading and presses the measure-again button, then checks
 * that only the new wave is plotted and reported.
 */
package com.bribetec.happiness2.home.health.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarClassicTest;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.device.EcgSppMeter;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class ECG30ActivityTest extends AppTestCase {
    @After
    public void close() throws Exception {
        EcgTests.closeCommunication();
    }

    /** The meter is found and measured for 30 s; the report gives the rate and opens the heart-rate report. */
    @Test
    public void singleEcgWithReport() throws Exception {
        // A 200-point wave at rate 52; the report must give both values and flag the slow rate.
        new EcgSppMeter("FinlTop", "00:11:22:33:55:01").meter.reading(52, EcgTests.wave(200));
        ECG30Activity a = Robolectric.buildActivity(ECG30Activity.class, new Intent()).setup().get();
        LineChart chart = a.findViewById(R.id.lc_ecg);
        await(() -> chart.getData() != null && chart.getData().getEntryCount() == 200);
        // Advances the paused main-looper clock by the full measuring time, so the timed report is
        // produced without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ECG30Activity.SECONDS));
        String report = ((TextView) a.findViewById(R.id.tv_report)).getText().toString();
        assertTrue(report, report.contains("波形 200 个点") && report.contains("平均心率 52") && report.contains("心动过缓"));
        a.findViewById(R.id.bt_report).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ECGReportActivity.class.getName(), next.getComponent().getClassName());
        // The heart-rate report gets the averaged rate as the "heartRate" int extra.
        assertEquals(52, next.getIntExtra("heartRate", 0));
    }

    /** 重新测量 links to the meter anew and measures its next reading. */
    @Test
    public void measureAgainMeasuresTheMeterAgain() throws Exception {
        EcgSppMeter meter = new EcgSppMeter("FinlTop", "00:11:22:33:55:05");
        meter.meter.reading(52, EcgTests.wave(200));
        ECG30Activity a = Robolectric.buildActivity(ECG30Activity.class, new Intent()).setup().get();
        LineChart chart = a.findViewById(R.id.lc_ecg);
        await(() -> chart.getData() != null && chart.getData().getEntryCount() == 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ECG30Activity.SECONDS));
        // Queued after the first report, so the next link delivers 120 points at rate 75.
        meter.meter.reading(75, EcgTests.wave(120));
        a.findViewById(R.id.bt_again).performClick();
        // An entry count of exactly 120, rather than 320, shows the earlier points were cleared.
        BloodsugarClassicTest.awaitLink(() -> chart.getData().getEntryCount() == 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ECG30Activity.SECONDS));
        String report = ((TextView) a.findViewById(R.id.tv_report)).getText().toString();
        assertTrue(report, report.contains("波形 120 个点") && report.contains("平均心率 75"));
    }
}
