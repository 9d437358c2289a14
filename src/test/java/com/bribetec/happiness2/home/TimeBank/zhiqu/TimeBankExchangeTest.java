/*
 * Drives the time-bank exchange screen against the test backend. The exchange helper does one
 * exchange: it picks a service in its dialog, waits for that service's item list, clicks an item
 * and confirms the dialog that follows. Each test then checks the user's order list, the toast and
 * user "7"'s balance. Expected balances are written as 20 minus the price, so the tests take 20 as
 * that user's starting balance.
 */
package com.bribetec.happiness2.home.TimeBank.zhiqu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimeBankExchangeTest extends TimeBankTestCase {

    /**
     * The text comes from the adapter item's toString, not from the drawn row view, so the asserts
     * match whatever that method builds.
     */
    private static String row(ListView list, int i) {
        return list.getAdapter().getItem(i).toString();
    }

    /** Picks the service in the dialog, then exchanges its item at the given row. */
    private void exchange(TimeBankExchangeActivity a, int service, int item) throws Exception {
        // The dialog showing before the click is handed to nextDialog, so the dialog this click
        // opens can be told apart from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.bt_choose_service).performClick();
        pick(nextDialog(before), service);
        ListView items = a.findViewById(R.id.lv_item);
        // The item list is filled only after a service is picked, so it is awaited before any row
        // is clicked. The row index is passed as both position and id.
        await(() -> items.getAdapter() != null);
        before = ShadowDialog.getLatestDialog();
        items.performItemClick(null, item, item);
        positive(nextDialog(before));
    }

    /** Spending time on an item takes its price from the balance; the order shows below. */
    @Test
    public void exchangingAnItemSpendsItsPrice() throws Exception {
        TimeBankExchangeActivity a = Robolectric.buildActivity(TimeBankExchangeActivity.class).setup().get();
        // Service row 0, item row 1. The asserts below give this item a price of 5, so the balance
        // goes from 20 to 15.
        exchange(a, 0, 1);
        ListView mine = a.findViewById(R.id.lv_my_order);
        await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        assertEquals("助浴（示例居家养老服务中心）  5 币  待服务", row(mine, 0));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20 - 5, balance("7"));
        assertEquals("示例居家养老服务中心", ((TextView) a.findViewById(R.id.bt_choose_service)).getText().toString());
    }

    /** A waiting exchange can be cancelled; the price comes back. */
    @Test
    public void cancellingAnExchangeRefundsIt() throws Exception {
        TimeBankExchangeActivity a = Robolectric.buildActivity(TimeBankExchangeActivity.class).setup().get();
        // Service row 1, item row 0 costs 4. The balance drops to 16 here and returns to 20 after
        // the cancel.
        exchange(a, 1, 0);
        ListView mine = a.findViewById(R.id.lv_my_order);
        await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        assertEquals(20 - 4, balance("7"));
        Dialog before = ShadowDialog.getLatestDialog();
        mine.performItemClick(null, 0, 0);
        positive(nextDialog(before));
        // The wait is on the row's text rather than on the row count, because a cancelled order
        // stays in the list and only its status label changes.
        await(() -> row(mine, 0).endsWith("已退单"));
        assertEquals(20, balance("7"));
    }

    /** An item dearer than the balance is refused with the server's reason. */
    @Test
    public void anItemDearerThanTheBalanceIsRefused() throws Exception {
        // The balance is lowered to 2 before the screen starts, so the chosen item is too dear.
        // The refusal arrives only as a toast, and the balance stays at 2.
        row("tb_users", "7").addProperty("balance", 2);
        TimeBankExchangeActivity a = Robolectric.buildActivity(TimeBankExchangeActivity.class).setup().get();
        exchange(a, 0, 0);
        await(() -> "时间余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, balance("7"));
    }
}
