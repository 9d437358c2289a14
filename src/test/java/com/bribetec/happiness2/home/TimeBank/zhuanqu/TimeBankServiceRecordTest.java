/*
 * Exercises the volunteer's order list for serviceId "1". Four backend orders are in the order:
 * dispatched, accepted, serving and done. Each row shows a status label, a time title and the
 * buttons for its next step. The list helper waits until the adapter count and the laid-out child
 * count both match, so getChildAt(i) is row i. The tall-screen qualifier lets all four rows be
 * laid out. The tests walk one order through accept, start and finish, cancel another, and open a
 * row's detail screen.
 */
package com.bribetec.happiness2.home.TimeBank.zhuanqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1600dp")
public class TimeBankServiceRecordTest extends TimeBankTestCase {

    private RecyclerView list(TimeBankServiceRecordActivity a, int rows) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // RecyclerView creates child views only for rows that fit its height. Waiting on the child
        // count as well as the adapter count guarantees that every expected row exists as a view.
        await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Button action(View row) {
        return row.findViewById(R.id.bt_change_service);
    }

    private static Button cancel(View row) {
        return row.findViewById(R.id.bt_cancelService);
    }

    private TimeBankServiceRecordActivity start() {
        // The screen loads the orders of service "1". The four rows the tests expect are that
        // service's orders in the backend.
        Intent i = new Intent().putExtra("serviceId", "1");
        return Robolectric.buildActivity(TimeBankServiceRecordActivity.class, i).setup().get();
    }

    /** Each status shows its label, its time and the buttons of its next step. */
    @Test
    public void eachStatusShowsItsButtons() throws Exception {
        RecyclerView list = list(start(), 4);
        // The rows are named by the status each one is expected to show: 未接单, 未服务 (accepted), 服务中
        // and 已完成.
        View dispatched = list.getChildAt(0), accepted = list.getChildAt(1), serving = list.getChildAt(2), done = list.getChildAt(3);
        assertEquals("未接单", text(dispatched, R.id.tv_volunteer_service_status));
        assertEquals("派单时间：", text(dispatched, R.id.tv_time_title));
        assertEquals("接单", action(dispatched).getText().toString());
        assertEquals(View.VISIBLE, cancel(dispatched).getVisibility());
        assertEquals("开始服务", action(accepted).getText().toString());
        assertEquals(View.VISIBLE, cancel(accepted).getVisibility());
        assertEquals("服务中", text(serving, R.id.tv_volunteer_service_status));
        assertEquals("结束服务", action(serving).getText().toString());
        assertEquals(View.GONE, cancel(serving).getVisibility());
        assertEquals("已完成", text(done, R.id.tv_volunteer_service_status));
        assertEquals(View.GONE, action(done).getVisibility());
        assertEquals(View.GONE, cancel(done).getVisibility());
    }

    /** An order is accepted, started and finished; the finish pays its time into the account. */
    @Test
    public void anOrderRunsItsFlowAndPays() throws Exception {
        TimeBankServiceRecordActivity a = start();
        RecyclerView list = list(a, 4);
        // After each step, row 0 is looked up again rather than kept. The list may bind that
        // position to another view once the status changes.
        action(list.getChildAt(0)).performClick();
        await(() -> "未服务".equals(text(list.getChildAt(0), R.id.tv_volunteer_service_status)));
        // After accepting, the time title switches from the dispatch time to the accept time.
        assertEquals("接单时间：", text(list.getChildAt(0), R.id.tv_time_title));
        action(list.getChildAt(0)).performClick();
        await(() -> "服务中".equals(text(list.getChildAt(0), R.id.tv_volunteer_service_status)));
        action(list.getChildAt(0)).performClick();
        await(() -> "已完成".equals(text(list.getChildAt(0), R.id.tv_volunteer_service_status)));
        // Finishing pays the order's time into user "7": 20 + 2 = 22.
        assertEquals(20 + 2, balance("7"));
        assertEquals(View.GONE, action(list.getChildAt(0)).getVisibility());
    }

    /** A cancelled order leaves the list. */
    @Test
    public void aCancelledOrderLeavesTheList() throws Exception {
        TimeBankServiceRecordActivity a = start();
        RecyclerView list = list(a, 4);
        // Cancelling row 1 (the accepted order, id 2) leaves three rows. The serving order moves
        // up into position 1, as the last assert checks.
        cancel(list.getChildAt(1)).performClick();
        list(a, 3);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // A cancel is stored in the backend as status 5.
        assertEquals(5, row("tb_orders", "2").get("status").getAsInt());
        assertEquals("服务中", text(list.getChildAt(1), R.id.tv_volunteer_service_status));
    }

    @Test
    public void aRowOpensTheOrdersDetail() throws Exception {
        TimeBankServiceRecordActivity a = start();
        // Row 3 is the finished order, id 4. Robolectric records the started intent instead of
        // opening the activity, so the extras are read from that intent.
        list(a, 4).getChildAt(3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeBankItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, ((TimeBankRecord.DataBean.ListBean) next.getSerializableExtra("data")).getId());
        assertEquals("list", next.getStringExtra("type"));
    }
}
