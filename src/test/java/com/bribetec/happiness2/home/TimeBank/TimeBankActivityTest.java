/*
 * Checks the time-bank home screen for the volunteer that TimeBankTestCase signs in, whose user id
 * is 7. It covers the balance and push alias the screen sets up, the online switch kept on the
 * server, and the screens its tiles and pick dialog start. Started activities are read from the
 * shadow activity's queue instead of being launched.
 */
package com.bribetec.happiness2.home.TimeBank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.home.TimeBank.chuxu.TimeBankChuXuActivity;
import com.bribetec.happiness2.home.TimeBank.zhanghu.TimeBankAccountActivity;
import com.bribetec.happiness2.home.TimeBank.zhiqu.TimeBankExchangeActivity;
import com.bribetec.happiness2.home.TimeBank.zhuanqu.TimeBankServiceRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TimeBankActivityTest extends TimeBankTestCase {

    /**
     * Returns only once the status view shows the not-taking-orders text, so each test begins from
     * the offline status the screen shows on opening.
     */
    private TimeBankActivity start() throws Exception {
        TimeBankActivity a = Robolectric.buildActivity(TimeBankActivity.class).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> status.getText().toString().contains("不接单"));
        return a;
    }

    /** The account's balance and online status; pushes are addressed to the account. */
    @Test
    public void showsBalanceAndOnlineStatus() throws Exception {
        TimeBankActivity a = start();
        TextView balance = a.findViewById(R.id.tv_balance);
        await(() -> balance.getText().toString().equals("时间余额：20 币"));
        // The alias saved in the jpush preferences is the signed-in user's id.
        assertEquals("7", a.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** Going online is kept by the server and shown again. */
    @Test
    public void goingOnlineIsKept() throws Exception {
        TimeBankActivity a = start();
        // The latest dialog before the menu click is kept, so nextDialog waits for the one the
        // click opens rather than returning an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(a).clickMenuItem(R.id.menu_status);
        positive(nextDialog(before));
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> status.getText().toString().equals("当前状态：接单中"));
        // Besides the shown text, the backend row itself is checked, so a change made only on
        // screen would fail the test.
        assertEquals(1, row("tb_users", "7").get("on_line").getAsInt());
    }

    /** The user's signed services to pick from; the pick opens its orders. */
    @Test
    public void earningTimeOpensThePickedServicesOrders() throws Exception {
        TimeBankActivity a = start();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.ll_get_time).performClick();
        android.support.v7.app.AlertDialog d = nextDialog(before);
        // Two signed services are listed; picking index 1 starts the service-record screen with
        // serviceId "2".
        assertEquals(2, d.getListView().getCount());
        pick(d, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeBankServiceRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("serviceId"));
    }

    /**
     * Each getNextStartedActivity call takes the oldest start not yet read, so each assertion
     * matches the click right above it.
     */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        TimeBankActivity a = start();
        a.findViewById(R.id.ll_exchange_time).performClick();
        assertEquals(TimeBankExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_account).performClick();
        assertEquals(TimeBankAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_chuxu).performClick();
        assertEquals(TimeBankChuXuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The savings entry is hidden on the Gulou host. */
    @Test
    public void savingsAreHiddenOnGulou() throws Exception {
        String gulou = AppContext.HOST_GULOU;
        // HOST_GULOU is a static field set here to the current HOST, so the screen sees itself on
        // the Gulou host; the finally block restores it so later tests see the real value.
        AppContext.HOST_GULOU = AppContext.HOST;
        try {
            TimeBankActivity a = start();
            assertEquals(View.GONE, a.findViewById(R.id.ll_chuxu).getVisibility());
        } finally {
            AppContext.HOST_GULOU = gulou;
        }
    }
}
