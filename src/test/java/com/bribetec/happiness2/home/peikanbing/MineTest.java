/*
 * Drives the escort's screens end to end under Robolectric against the backend from AppTestCase.
 * Each test builds an activity, waits with await for data the backend serves, then follows the
 * Intent that activity starts by building the next screen from it. Assertions check displayed text
 * and, for the withdrawal, the JSON in the backend store. The mine helper is the shared start, and
 * it returns only once the income text has loaded, so later clicks act on a filled screen.
 */
package com.bribetec.happiness2.home.peikanbing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestCase {

    /**
     * Reads a view's text as a String. The id must name a TextView or a subclass, or the cast
     * throws.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the escort's page and blocks until tv_income reads 120.00. That figure is also the
     * balance the withdrawal test starts from.
     */
    private MineActivity mine() throws Exception {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        await(() -> text(a, R.id.tv_income).equals("120.00"));
        return a;
    }

    /** The escort's page: name, finished orders and income; the order list opens an order. */
    @Test
    public void showsCountsAndListsTheOrders() throws Exception {
        MineActivity a = mine();
        assertEquals("张护理", text(a, R.id.tv_name));
        // The finished-order count is 1, while the list opened below holds two orders.
        assertEquals("1", text(a, R.id.tv_order_number));
        a.findViewById(R.id.ll_order).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, and it is passed on so
        // the order list is built with its extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        PKBOrderActivity orders = Robolectric.buildActivity(PKBOrderActivity.class, next).setup().get();
        ListView list = orders.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // populateItems lays out the ListView's rows so that getChildAt returns real item views to
        // look inside.
        shadowOf(list).populateItems();
        assertEquals("订单已完成", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        // Position 1 is the second order. The detail screen it opens receives that order as the
        // Serializable extra orderDetails, whose id is checked below.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(JieDanActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", ((OrderDetail.DataBean.ListBean) open.getSerializableExtra("orderDetails")).getId());
    }

    /** Notices: system and personal; deleting one takes its row away. */
    @Test
    public void listsAndDeletesNotices() throws Exception {
        MineActivity a = mine();
        a.findViewById(R.id.ll_message).performClick();
        PKBNoticeListActivity n = Robolectric.buildActivity(PKBNoticeListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView list = n.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("系统消息", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_class)).getText().toString());
        assertEquals("个人消息", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_class)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        // The count is checked straight after the click, with no await, so the row leaves the
        // adapter on the click itself.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Withdrawing lowers the balance and shows in the income flow; more than the balance is refused. */
    @Test
    public void withdrawsAndShowsTheFlow() throws Exception {
        MineActivity a = mine();
        a.findViewById(R.id.tv_withdraw_cash).performClick();
        WithDrawActivity w = Robolectric.buildActivity(WithDrawActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The withdrawal screen shows the same 120.00 balance as the page before it.
        await(() -> text(w, R.id.tv_balance).equals("120.00"));
        ((EditText) w.findViewById(R.id.et_money)).setText("500");
        w.findViewById(R.id.bt_withdraw).performClick();
        // 500 is more than the 120.00 balance, so a toast refuses it and the screen stays open for
        // the next try.
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) w.findViewById(R.id.et_money)).setText("50");
        w.findViewById(R.id.bt_withdraw).performClick();
        await(w::isFinishing);
        // 120.00 minus the 50 withdrawn leaves 70.00 in the first pkb_users entry of the backend
        // store.
        assertEquals("70.00", backend.store.getAsJsonArray("pkb_users").get(0).getAsJsonObject().get("money").getAsString());

        a.findViewById(R.id.tv_income).performClick();
        PKBFLOWActivity f = Robolectric.buildActivity(PKBFLOWActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView flow = f.findViewById(R.id.list_view);
        await(() -> flow.getAdapter() != null);
        shadowOf(flow).populateItems();
        // The withdrawal shows as the flow's second row, signed negative as -50.00.
        assertEquals("-50.00", ((TextView) flow.getChildAt(1).findViewById(R.id.tv_num)).getText().toString());
    }

    /** The completion screen shows the order and leads to the escort's page. */
    @Test
    public void completionScreenLeadsToTheEscortsPage() throws Exception {
        // The completion screen is opened directly, with order id 503 in the id extra, rather than
        // through an earlier screen.
        PKBFinishActivity f = Robolectric.buildActivity(PKBFinishActivity.class,
                new Intent().putExtra("id", "503")).setup().get();
        await(() -> text(f, R.id.tv_price).equals("120.00"));
        assertEquals("PKB20261130001", text(f, R.id.tv_order_num));
        f.findViewById(R.id.bt_mine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }
}
