/*
 * Checks the bed home screen's counters and tiles. The counts come from the backend store's orders
 * and elders. One order's add_time is set to now and the controller is paused and resumed, to see
 * the today count rise from 0 to 1. This shows the counts are fetched again on each resume. Each
 * tile click is checked through the class of the next started intent.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.home.bed.gulouchuangwei.MyBedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BedHomeTest extends BedTestCase {

    private static String text(BedHomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the tile and returns the class of the activity it started, consuming that intent.
     */
    private static String next(BedHomeActivity a, int tile) {
        a.findViewById(tile).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The counts of the staff member's orders and elders, fetched again on each return; the organisation's range is kept. */
    @Test
    public void showsTheCountsAndKeepsTheRange() throws Exception {
        // Range 800 is stored under key "1" of bed_gps_range. The screen is expected to keep it as
        // the long "range" in the "location" preferences.
        backend.store.getAsJsonObject("bed_gps_range").addProperty("1", 800);
        ActivityController<BedHomeActivity> c = Robolectric.buildActivity(BedHomeActivity.class).setup();
        BedHomeActivity a = c.get();
        await(() -> text(a, R.id.tv_order_sum).equals("4"));
        assertEquals("2", text(a, R.id.tv_oldman_count));
        assertEquals("1", text(a, R.id.tv_today_wait_order_sum));
        assertEquals("0", text(a, R.id.tv_today_order_sum));
        await(() -> a.getSharedPreferences("location", Context.MODE_PRIVATE).getLong("range", 0) == 800);

        // add_time is in seconds since the epoch, stored as a string, so the order now counts as
        // today's.
        backend.store.getAsJsonArray("bed_orders").get(0).getAsJsonObject().addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.pause().resume();
        await(() -> text(a, R.id.tv_today_order_sum).equals("1"));
    }

    /** Each tile opens its screen; the services open the Gulou board on the Gulou hosts. */
    @Test
    public void tilesOpenTheirScreens() {
        BedHomeActivity a = Robolectric.buildActivity(BedHomeActivity.class).setup().get();
        assertEquals(BedActivity.class.getName(), next(a, R.id.ll_my_service));
        assertEquals(BedActivity.class.getName(), next(a, R.id.ll_today_wait_order_sum));
        assertEquals(BedOldmanActivity.class.getName(), next(a, R.id.ll_oldman_count));
        assertEquals(BedApplyActivity.class.getName(), next(a, R.id.ll_apply));
        assertEquals(BedAccountActivity.class.getName(), next(a, R.id.ll_my_account));
        assertEquals(BedAbnormalActivity.class.getName(), next(a, R.id.ll_abnormal_order));
        // Setting HOST_GULOU_TEST to HOST makes the order-sum tile open MyBedActivity. The
        // original value is restored in finally.
        String gulou = AppContext.HOST_GULOU_TEST;
        AppContext.HOST_GULOU_TEST = AppContext.HOST;
        try {
            assertEquals(MyBedActivity.class.getName(), next(a, R.id.ll_order_sum));
        } finally {
            AppContext.HOST_GULOU_TEST = gulou;
        }
    }
}
