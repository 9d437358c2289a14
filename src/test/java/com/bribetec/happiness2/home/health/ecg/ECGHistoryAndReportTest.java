/*
 * Seeds the test backend's readings with ECG records and checks the history screen's thirty-day
 * and seven-day lists, then the report screen's heart-rate bubble. The history test waits until
 * both the month list and the week data have arrived before switching to the week tab.
 */
package com.bribetec.happiness2.home.health.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ECGHistoryAndReportTest extends AppTestCase {
    @After
    public void quiet() throws Exception {
        awaitQuiet();
    }


    /**
     * add_time is Unix seconds shifted back by whole days; daysAgo 20 subtracts 1,728,000 seconds.
     * The rate is stored as a string.
     */
    private void reading(String oldmanId, int heartRate, long daysAgo) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "ecg");
        r.addProperty("oldman_id", oldmanId);
        r.addProperty("heart_rate", String.valueOf(heartRate));
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - daysAgo * 86400));
        backend.store.getAsJsonArray("readings").add(r);
    }

    /** The elder's ECGs of the last thirty days first; the week shows only the last seven days'. */
    @Test
    public void historyByMonthAndWeek() throws Exception {
        // Elder 11 gets readings from 0, 20 and 40 days ago. Only the first two fall within thirty
        // days, and only the first falls within seven; elder 12's reading must not appear at all.
        reading("11", 72, 0);
        reading("11", 88, 20);
        reading("11", 60, 40);
        reading("12", 95, 0);
        Intent i = new Intent().putExtra("oldman_id", "11").putExtra("name", "王秀英").putExtra("age", "78").putExtra("sex", "女");
        ECGHistrotyActivity a = Robolectric.buildActivity(ECGHistrotyActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_historyData);
        // historyDataForWeek is awaited too, so the week tab has data when it is checked.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && a.historyDataForWeek != null);
        ((RadioButton) a.findViewById(R.id.rb_week)).setChecked(true);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would find none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("心率 72 次/分", ((TextView) list.getChildAt(0).findViewById(R.id.tv_heartRate)).getText().toString());
    }

    /** The heart-rate bubble takes the colour band of the rate; the two ratios are percentages. */
    @Test
    public void heartRateReport() {
        ECGReportActivity a = Robolectric.buildActivity(ECGReportActivity.class,
                new Intent().putExtra("heartRate", 110)).setup().get();
        // The test calls the focus callback by hand and only then looks for the popup.
        a.onWindowFocusChanged(true);
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        assertEquals("110", ((TextView) bubble.getContentView().findViewById(R.id.tv_heartRate)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_littlefastslow)).getText().toString().endsWith("%"));
    }
}
