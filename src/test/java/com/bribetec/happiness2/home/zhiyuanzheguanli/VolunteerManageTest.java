/*
 * Tests the volunteer record screen in TimeBankActivity over the backend prepared by
 * TimeBankTestCase. A TabLayout filters records by status. Each row's change and cancel buttons
 * move its record to another status, and the list reloads afterwards. Tapping a row shows its
 * history in a dialog, and a menu item lists the volunteers. The `rows` helper waits after every
 * tab change or action because the reload is asynchronous.
 */
package com.bribetec.happiness2.home.zhiyuanzheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VolunteerManageTest extends TimeBankTestCase {

    /**
     * Waits for both the adapter count and the laid-out child count, since the adapter can update
     * before layout creates the rows that getChildAt reads.
     */
    private static RecyclerView rows(TimeBankActivity a, int count) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a tab triggers the reload for that tab's status.
     */
    private static void tab(TimeBankActivity a, int i) {
        TabLayout tabs = a.findViewById(R.id.tab_status);
        tabs.getTabAt(i).select();
    }

    /** The service's waiting record is started, then ended; each tab shows its own records. */
    @Test
    public void aVolunteersRecordIsStartedAndEnded() throws Exception {
        TimeBankActivity a = Robolectric.buildActivity(TimeBankActivity.class).setup().get();
        RecyclerView list = rows(a, 1);
        assertEquals("助餐送餐", text(list.getChildAt(0), R.id.tv_volunteer_service_name));
        // On the waiting tab, the change button moves record 31 to status 3 and the row leaves
        // this tab.
        list.getChildAt(0).findViewById(R.id.bt_change_service).performClick();
        rows(a, 0);
        assertEquals(3, row("volunteer_records", "31").get("status").getAsInt());
        // Tab 1 now holds two records; advancing the first leaves one there.
        tab(a, 1);
        list = rows(a, 2);
        list.getChildAt(0).findViewById(R.id.bt_change_service).performClick();
        rows(a, 1);
        // Tab 2 lists the finished records, with the first showing its service name and the 已完成
        // status.
        tab(a, 2);
        list = rows(a, 2);
        assertEquals("助餐送餐", text(list.getChildAt(0), R.id.tv_volunteer_service_name));
        assertEquals("已完成", text(list.getChildAt(0), R.id.tv_volunteer_service_status));
    }

    /** A finished tab hides the buttons; back on the waiting tab the same rows show them again. */
    @Test
    public void rowsShowTheButtonsOfTheirTab() throws Exception {
        // Editing the backend row before launch sets up one record on tab 2 while tab 0 still
        // holds two.
        row("volunteer_records", "32").addProperty("status", 2);
        TimeBankActivity a = Robolectric.buildActivity(TimeBankActivity.class).setup().get();
        rows(a, 2);
        tab(a, 2);
        RecyclerView list = rows(a, 1);
        // Rows bound on the finished tab hide their buttons.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bt_change_service).getVisibility());
        tab(a, 0);
        list = rows(a, 2);
        // Views from the finished tab may be reused for waiting rows, so binding has to set both
        // buttons visible again, not just hide them.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.bt_change_service).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.bt_cancelService).getVisibility());
        }
    }

    /** A cancelled record leaves the lists; its history tells the steps it went through. */
    @Test
    public void aCancelledRecordKeepsItsHistory() throws Exception {
        TimeBankActivity a = Robolectric.buildActivity(TimeBankActivity.class).setup().get();
        RecyclerView list = rows(a, 1);
        // Cancelling sets record 31 to status 5 and leaves two history entries; the record no
        // longer appears on this tab.
        list.getChildAt(0).findViewById(R.id.bt_cancelService).performClick();
        rows(a, 0);
        assertEquals(5, row("volunteer_records", "31").get("status").getAsInt());
        assertEquals(2, row("volunteer_records", "31").getAsJsonArray("history").size());

        tab(a, 2);
        list = rows(a, 1);
        // The dialog showing before the tap is kept so the history dialog can be told apart from
        // an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(0).performClick();
        AlertDialog history = nextDialog(before);
        // The history of the row on the finished tab has three entries, and the last one ends in
        // 结束服务.
        assertEquals(3, history.getListView().getCount());
        assertTrue(history.getListView().getAdapter().getItem(2).toString().endsWith("结束服务"));
    }

    /** The menu lists the service's volunteers with their finished services. */
    @Test
    public void theMenuListsTheVolunteers() throws Exception {
        TimeBankActivity a = Robolectric.buildActivity(TimeBankActivity.class).setup().get();
        rows(a, 1);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(a).clickMenuItem(R.id.menu_volunteers);
        AlertDialog volunteers = nextDialog(before);
        // Each volunteer line is name, phone and the count of finished services, separated by two
        // spaces.
        assertEquals(2, volunteers.getListView().getCount());
        assertEquals("李志愿  13800000007  已服务 1 次", volunteers.getListView().getAdapter().getItem(0).toString());
    }
}
