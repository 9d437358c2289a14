/*
 * Checks the week and month filters of the blood-oxygen history screen against readings placed
 * straight into the test backend's store, each stamped a given number of days before now.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BloodOxyHistoryTest extends AppTestCase {

    /**
     * Adds a stored reading for elder 11; add_time is in seconds, so 2 days ago is now/1000 minus
     * 172800.
     */
    private void reading(int daysAgo, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "bloodoxygen");
        r.addProperty("oldman_id", "11");
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - daysAgo * 86400L));
        r.addProperty("blood_oxygen", value);
        backend.store.getAsJsonArray("readings").add(r);
    }

    /** The week shows the last 7 days' readings, the month the last 30 days'. */
    @Test
    public void weekAndMonth() throws Exception {
        reading(2, "96");
        reading(20, "93");
        Intent i = new Intent().putExtra("oldman_id", "11").putExtra("name", "王秀英");
        BloodOxyHistoryActivity a = Robolectric.buildActivity(BloodOxyHistoryActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_historyData);
        // The adapter may still be unset while the history loads, so it is checked for null first;
        // 2 days falls inside the week, 20 does not.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // 20 days lies inside the 30-day month, so both readings show.
        a.findViewById(R.id.rb_month).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
