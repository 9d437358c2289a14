/*
 * Tests the time-bank account screens for user 7: the account summary and its per-service list,
 * the account and per-service statements, and donating coins to another user. The statement tests
 * first append a row to a log array in the backend store, so each list holds that row plus one
 * already there, and they check that the added row is shown first. The donation tests read
 * balances straight from tb_users rows, where user 7 starts with 20 coins.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h1600dp")
public class TimeBankAccountTest extends TimeBankTestCase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until an adapter is set and exactly count rows are laid out, then returns the list;
     * any other row count keeps the wait going.
     */
    private static RecyclerView rows(android.app.Activity a, int id, int count) throws Exception {
        RecyclerView list = a.findViewById(id);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** Balance, frozen time, time per signed service and the order counts. */
    @Test
    public void showsTheAccountAndItsCounts() throws Exception {
        TimeBankAccountActivity a = Robolectric.buildActivity(TimeBankAccountActivity.class).setup().get();
        RecyclerView services = rows(a, R.id.rv_service, 2);
        // Trimmed before comparing, so surrounding whitespace in the view does not matter; the
        // other figures are read only after it shows 1.
        await(() -> text(a, R.id.tv_order_num).trim().equals("1"));
        assertEquals("20 币", text(a, R.id.tv_balance));
        assertEquals("2 币", text(a, R.id.tv_start_balance));
        assertEquals("2 币", text(a, R.id.tv_in_balance));
        assertEquals("0 币", text(a, R.id.tv_out_balance));
        assertEquals("3", text(a, R.id.tv_service_num));
        assertEquals("2 币", ((TextView) services.getChildAt(0).findViewById(R.id.tv_service_time)).getText().toString());
        // The second service row opens that service's statement screen with service_id "2".
        services.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeBankServiceLiuShuiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("service_id"));
    }

    /** The account statement, newest first, with each entry's kind. */
    @Test
    public void theStatementListsEveryEntry() throws Exception {
        // A type 5 entry of 3 coins for user 7 is added before the screen loads; it is listed
        // first, as a donation expense of minus 3.
        backend.store.getAsJsonArray("tb_account_log").add(com.google.gson.JsonParser.parseString(
                "{\"user_id\":\"7\",\"type\":5,\"num\":3,\"add_time\":1797300000}"));
        TimeBankAccountActivity account = Robolectric.buildActivity(TimeBankAccountActivity.class).setup().get();
        account.findViewById(R.id.ll_go_to_liushui).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        // The statement screen is built from the intent the account screen started, so its extras
        // are the ones that screen passes.
        TimeBankAccountLiuShuiActivity a = Robolectric.buildActivity(TimeBankAccountLiuShuiActivity.class, next).setup().get();
        RecyclerView list = rows(a, R.id.recycler_view, 2);
        List<String> first = texts(list.getChildAt(0));
        assertEquals("支出（捐赠）", first.get(0));
        assertEquals("- 3 时间币", first.get(2));
        assertEquals("+ 2 时间币", texts(list.getChildAt(1)).get(2));
    }

    /** One service's statement: time earned there and time spent on its items. */
    @Test
    public void aServicesStatementListsItsTime() throws Exception {
        // A type 2 entry of 5 for service 1 is added; it is listed first, as an expense shown as
        // -5, above an entry of +2.
        backend.store.getAsJsonArray("tb_service_log").add(com.google.gson.JsonParser.parseString(
                "{\"user_id\":\"7\",\"service_id\":\"1\",\"type\":2,\"time_length\":5,\"add_time\":1797300000}"));
        Intent i = new Intent().putExtra("service_id", "1");
        TimeBankServiceLiuShuiActivity a = Robolectric.buildActivity(TimeBankServiceLiuShuiActivity.class, i).setup().get();
        RecyclerView list = rows(a, R.id.recycler_view, 2);
        assertEquals("支出", texts(list.getChildAt(0)).get(0));
        assertEquals("-5", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time_length)).getText().toString());
        assertEquals("+2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_time_length)).getText().toString());
    }

    /** Coins go to the user found and picked; both balances move and the record shows it. */
    @Test
    public void donatingMovesCoinsToThePickedUser() throws Exception {
        TimeBankDonateActivity a = Robolectric.buildActivity(TimeBankDonateActivity.class).setup().get();
        await(() -> text(a, R.id.tv_balance).equals("20 币"));
        ((EditText) a.findViewById(R.id.et_search)).setText("王");
        a.findViewById(R.id.bt_search).performClick();
        // The search returns two users, and row 1, the user whose balance is later read as user 9,
        // receives the coins.
        RecyclerView users = rows(a, R.id.rv_user, 2);
        users.getChildAt(1).performClick();
        ((EditText) a.findViewById(R.id.et_donate)).setText("6");
        a.findViewById(R.id.bt_donate).performClick();
        await(a::isFinishing);
        assertEquals("捐赠成功", ShadowToast.getTextOfLatestToast());
        // Worked through: user 7 had 20, gives 6 and keeps 14, and user 9's balance reads 6
        // afterwards.
        assertEquals(14, balance("7"));
        assertEquals(6, balance("9"));

        // A fresh screen's donation record dialog shows the single donation, ending with the
        // amount of 6.
        TimeBankDonateActivity again = Robolectric.buildActivity(TimeBankDonateActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bt_donate_record).performClick();
        android.support.v7.app.AlertDialog record = nextDialog(before);
        assertEquals(1, record.getListView().getCount());
        assertEquals(true, record.getListView().getAdapter().getItem(0).toString().endsWith("捐赠6时间币"));
    }

    /** More than the balance is refused and nothing moves. */
    @Test
    public void donatingMoreThanTheBalanceIsRefused() throws Exception {
        TimeBankDonateActivity a = Robolectric.buildActivity(TimeBankDonateActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("13800000008");
        a.findViewById(R.id.bt_search).performClick();
        rows(a, R.id.rv_user, 1).getChildAt(0).performClick();
        ((EditText) a.findViewById(R.id.et_donate)).setText("21");
        a.findViewById(R.id.bt_donate).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Both balances keep their values, 20 for user 7 and 5 for user 8, so no part of the
        // transfer was applied.
        assertEquals(20, balance("7"));
        assertEquals(5, balance("8"));
    }
}
