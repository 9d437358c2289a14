package com.bribetec.happiness2.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TaskTest extends AppTestCase {

    /** The list of the tab's page once its orders have come. */
    private RecyclerView page(TaskFragment a, int tab, int rows) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Runs the queued work so that the page fragment for the new tab has its view before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the tab index to the status argument its page fragment carries; tab 3 covers every
        // status from 4 through 9.
        String status = new String[]{"2", "1", "3", "4,5,6,7,8,9"}[tab];
        // Only fragments whose view exists are searched; get() throws if the selected tab's
        // fragment has none yet.
        RecyclerView list = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && status.equals(f.getArguments().getString("status")))
                .findFirst().get().getView().findViewById(R.id.rv_order);
        // The orders come back through OkHttp, so the adapter may be missing or hold fewer rows
        // until then.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // RecyclerView makes no child views until it is measured and laid out; at 480 by 1600 the
        // list has room for the three rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private JsonObject order(String id) {
        for (JsonElement e : backend.store.getAsJsonArray("service_orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 服务中, 未服务, 已完成 and 取消退回 each list the staff member's orders of their statuses. */
    @Test
    public void fourTabsListTheOrdersByStatus() throws Exception {
        TaskFragment a = Robolectric.buildActivity(TaskFragment.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("取消退回", tabs.getTabAt(3).getText().toString());

        RecyclerView serving = page(a, 0, 2);
        assertEquals("王秀英", text(serving.getChildAt(0), R.id.tv_name));
        assertEquals("结束服务", text(serving.getChildAt(0), R.id.bt_startService));
        // An app order another staff member received.
        assertEquals("已被接单", text(serving.getChildAt(1), R.id.tv_orderStatus));
        // The button is hidden but still takes its space, so the expected value is INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, serving.getChildAt(1).findViewById(R.id.bt_startService).getVisibility());

        RecyclerView waiting = page(a, 1, 3);
        assertEquals("机构派单", text(waiting.getChildAt(0), R.id.tv_order_from));
        assertEquals("APP下单", text(waiting.getChildAt(1), R.id.tv_order_from));
        assertEquals("开始接单", text(waiting.getChildAt(1), R.id.bt_startService));
        page(a, 2, 1);
        page(a, 3, 1);
    }

    /** 订单派错 returns the order and 老人取消 cancels it; each leaves the list of orders not yet served. */
    @Test
    public void returnOrCancelAnOrderNotYetServed() throws Exception {
        TaskFragment a = Robolectric.buildActivity(TaskFragment.class).setup().get();
        RecyclerView waiting = page(a, 1, 3);
        waiting.getChildAt(0).findViewById(R.id.bt_cancelService).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the store to show status 4 before waiting for the row to leave the list.
        await(() -> order("502").get("service_status").getAsString().equals("4"));
        await(() -> waiting.getAdapter().getItemCount() == 2);
        assertEquals("订单派错", order("502").get("return_content").getAsString());

        // After a row is removed, the list is laid out again so that getChildAt matches the
        // adapter's new positions.
        waiting.layout(0, 0, 480, 1600);
        View row = waiting.getChildAt(1);
        assertEquals("刘玉梅", text(row, R.id.tv_name));
        row.findViewById(R.id.bt_cancelService).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the reason at position 1 in the dialog's list; the test expects this to be 老人取消,
        // which stores status 5.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> order("504").get("service_status").getAsString().equals("5"));
        assertEquals("老人取消", order("504").get("cancel_content").getAsString());

        // Both are listed under 取消退回, with nothing left to do on them.
        RecyclerView closed = page(a, 3, 3);
        // The tab holds the two orders closed here plus the one it already listed at the start.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, closed.getChildAt(i).findViewById(R.id.bt_startService).getVisibility());
            assertEquals(View.INVISIBLE, closed.getChildAt(i).findViewById(R.id.bt_cancelService).getVisibility());
        }
    }

    /** An order cancelled while the answer for the one before is on its way is the order cancelled and taken off. */
    @Test
    public void cancelAnOrderWhileTheOneBeforeIsAnswered() throws Exception {
        TaskFragment a = Robolectric.buildActivity(TaskFragment.class).setup().get();
        RecyclerView waiting = page(a, 1, 3);
        waiting.getChildAt(0).findViewById(R.id.bt_cancelService).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second cancel dialog opens before the first order's answer has removed its row.
        waiting.getChildAt(2).findViewById(R.id.bt_cancelService).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog stays open while the first row is taken off, so the reason is chosen only
        // after the list has shrunk.
        await(() -> waiting.getAdapter().getItemCount() == 2);
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> order("504").get("service_status").getAsString().equals("5"));
        await(() -> waiting.getAdapter().getItemCount() == 1);
        // Order 503 sat between the two and is left untouched while the rows shift around it.
        assertEquals("1", order("503").get("service_status").getAsString());
        waiting.layout(0, 0, 480, 1600);
        assertEquals("张建国", text(waiting.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void aRowOpensTheOrdersDetail() throws Exception {
        TaskFragment a = Robolectric.buildActivity(TaskFragment.class).setup().get();
        // Row 1 of the 未服务 tab is the app order; its click should start OrderDetailActivity with
        // that order's number and origin.
        page(a, 1, 3).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S20261216003", next.getStringExtra("order_card"));
        assertEquals("app", next.getStringExtra("order_from"));
    }
}
