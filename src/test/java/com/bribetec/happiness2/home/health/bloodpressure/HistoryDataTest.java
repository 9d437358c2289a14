/*
 * Seeds the backend with three readings for one elder, 40, 20 and 2 days old. The test then checks
 * which of them the history screen lists in the month view and which in the week view.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

public class HistoryDataTest extends AppTestCase {

    private void hold(long daysAgo, String sys, String dia, String hr) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "bloodpressure");
        r.addProperty("oldman_id", "11");
        // add_time is in epoch seconds; for daysAgo 2 it is now minus 172800.
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - daysAgo * 86400));
        r.addProperty("systolic_pressure", sys);
        r.addProperty("diastolic_pressure", dia);
        r.addProperty("heart_rate", hr);
        backend.store.getAsJsonArray("readings").add(r);
    }

    /** The month shows the last 30 days' readings; the week only the last 7 days'. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void weekAndMonthShowTheHeldReadings() throws Exception {
        hold(40, "168", "102", "88");
        hold(20, "152", "96", "81");
        hold(2, "134", "86", "70");
        Intent i = new Intent().putExtra("name", "王秀英").putExtra("age", "78").putExtra("sex", "女").putExtra("oldman_id", "11");
        HistoryData a = Robolectric.buildActivity(HistoryData.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_historyData);
        // Two rows are expected: the 20-day and 2-day readings fall within 30 days, and the 40-day
        // one does not.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        List<String> month = texts(list);
        assertTrue(month.toString(), month.containsAll(java.util.Arrays.asList("152", "96", "81", "134", "86", "70")));
        // The 40-day reading's systolic value must be absent from the month list.
        assertFalse(month.contains("168"));

        RadioButton rbMonth = a.findViewById(R.id.rb_month), rbWeek = a.findViewById(R.id.rb_week);
        // The week comes on its own request: tap 近一周 until its answer is in.
        await(() -> {
            // Checking month first means the week button changes state on every poll. Checking a
            // button that is already checked would not fire its listener again.
            rbMonth.setChecked(true);
            rbWeek.setChecked(true);
            return list.getChildCount() == 1;
        });
        List<String> week = texts(list);
        assertTrue(week.toString(), week.contains("134"));
        // The 20-day reading drops out of the week view.
        assertFalse(week.contains("152"));
    }
}
