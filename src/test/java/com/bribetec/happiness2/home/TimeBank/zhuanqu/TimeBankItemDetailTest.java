/*
 * Checks the order detail screen when it is opened from a push. It gets an order snapshot, shows
 * the snapshot's fields at once, then shows the status the backend holds now and the next step for
 * that status. pushed builds the snapshot from the backend row, and open passes it in with the
 * type "push". The second test edits the row after taking the snapshot, so the two disagree and
 * only a fresh read can show the new status.
 */
package com.bribetec.happiness2.home.TimeBank.zhuanqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeBankItemDetailTest extends TimeBankTestCase {

    /** The order as the push receiver hands it on: read when the push came. */
    private TimeBankRecord.DataBean.ListBean pushed(String id) {
        // Gson copies the stored JSON row into a new bean. The snapshot keeps the values the row
        // had at this call, and later edits to the row do not reach it.
        return new Gson().fromJson(row("tb_orders", id), TimeBankRecord.DataBean.ListBean.class);
    }

    private TimeBankItemDetailActivity open(TimeBankRecord.DataBean.ListBean pushed, String type) {
        // "data" carries the bean as a serializable extra. "type" records where the screen was
        // opened from: "push" here, and "list" from the service record list.
        Intent i = new Intent().putExtra("data", pushed).putExtra("type", type);
        return Robolectric.buildActivity(TimeBankItemDetailActivity.class, i).setup().get();
    }

    /** A pushed order is shown as the server has it now and can be accepted from there. */
    @Test
    public void aPushedOrderIsReadAgainAndAccepted() throws Exception {
        TimeBankItemDetailActivity a = open(pushed("1"), "push");
        TextView detail = a.findViewById(R.id.tv_detail);
        Button action = a.findViewById(R.id.bt_action);
        // The service name is asserted without waiting because it is in the pushed snapshot. The
        // status has to be awaited because it comes from the fresh read.
        assertTrue(detail.getText().toString().contains("服务项目：助餐送餐"));
        await(() -> detail.getText().toString().contains("状态：未接单"));
        assertEquals("接单", action.getText().toString());
        action.performClick();
        await(() -> detail.getText().toString().contains("状态：未服务"));
        // Accepting writes status 2 into the backend row. The screen then labels the order 未服务,
        // adds an accept time and offers 开始服务 as the next step.
        assertEquals(2, row("tb_orders", "1").get("status").getAsInt());
        assertTrue(detail.getText().toString().contains("接单时间："));
        assertEquals("开始服务", action.getText().toString());
    }

    /** An order finished since its push shows as finished, with no step left. */
    @Test
    public void aPushedOrderChangedSinceShowsItsNewStatus() throws Exception {
        TimeBankRecord.DataBean.ListBean pushed = pushed("3");
        // The snapshot was taken before this edit. Setting status 4 with an end time afterwards
        // means 已完成 can only come from reading the backend again.
        row("tb_orders", "3").addProperty("status", 4);
        row("tb_orders", "3").addProperty("end_time", 1797320000L);
        TimeBankItemDetailActivity a = open(pushed, "push");
        TextView detail = a.findViewById(R.id.tv_detail);
        await(() -> detail.getText().toString().contains("状态：已完成"));
        assertEquals(View.GONE, a.findViewById(R.id.bt_action).getVisibility());
    }
}
