/*
 * Tests the bed service board: a ViewPager of four order-status tabs, each a fragment with an
 * rv_order list, and the start, finish, cancel and health actions on its rows. Results are checked
 * against the backend store's bed_orders and bed_balances. takeFix sets the phone's location and
 * records that board() must wait until the app has stored it in AppContext.la, because starting an
 * order depends on the distance to the elder. tab() waits for an exact row count, so calling it
 * with 0 asserts that a tab has emptied. Some tests change stored orders before building the
 * board, so the board loads that state.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.BedService;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.bribetec.happiness2.home.health.bloodpressure.mumu.BloodPressureForMuMuActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class BedBoardTest extends BedTestCase {
    /**
     * A fix near elder 12's home, close enough to start her waiting order B0001. WANG_LAT and
     * WANG_LON are far enough from it to be refused.
     */
    static final double LI_LAT = 32.0652, LI_LON = 118.7838;

    /**
     * JUnit creates a new instance for each test method, so this starts false in every test.
     */
    private boolean fixed;

    /** The phone's fix, which the board takes when it opens. */
    private void takeFix(double lat, double lon) {
        phoneAt(lat, lon);
        fixed = true;
    }

    private BedActivity board() throws Exception {
        BedActivity a = Robolectric.buildActivity(BedActivity.class).setup().get();
        // The wait is only made after a fix is given. Otherwise la stays null, cleared by
        // noFixYet, and the wait would never hold.
        if (fixed) await(() -> AppContext.la != null);
        return a;
    }

    /** The rows of tab i once they are loaded. */
    private RecyclerView tab(BedActivity a, int i, int rows) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Reaches the tab's fragment through the pager adapter's getItem, then its rv_order list.
        // This relies on the fragment's view having been created by setup.
        RecyclerView list = ((QrServiceHomeActivity.MyPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_order);
        // The adapter count and the laid-out children must both match, so getChildAt can reach
        // every row.
        await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /**
     * Finds the row by its tv_name text. If no row matches, the test fails with the name.
     */
    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(R.id.tv_name)).getText().toString().equals(name)) return r;
        }
        throw new AssertionError(name);
    }

    /** Four tabs by status, and the menu's contract signing; the elders and services are cached for the offline new order, which shows them. */
    @Test
    public void listsOrdersByStatusAndCachesForOffline() throws Exception {
        BedActivity a = board();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals("服务中", pager.getAdapter().getPageTitle(0));
        assertEquals("后台订单", pager.getAdapter().getPageTitle(1));
        assertEquals("签约", ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sign).getTitle().toString());
        View serving = tab(a, 0, 1).getChildAt(0);
        assertEquals("王秀英", ((TextView) serving.findViewById(R.id.tv_name)).getText().toString());
        // The same bt_start button is labelled by order status. Tab 0's in-service row offers
        // finish, and tab 1's waiting row offers start.
        assertEquals("结束服务", ((Button) serving.findViewById(R.id.bt_start)).getText().toString());
        assertEquals("开始服务", ((Button) tab(a, 1, 1).getChildAt(0).findViewById(R.id.bt_start)).getText().toString());
        View done = tab(a, 2, 1).getChildAt(0);
        // The expected duration text is built with the app's own MathUtil.secondToTime for 5400
        // seconds, which is 90 minutes.
        assertEquals("服务时长：" + com.bribetec.happiness2.basic.utils.MathUtil.secondToTime(5400L),
                ((TextView) done.findViewById(R.id.tv_service_time_long)).getText().toString());
        assertEquals("取消原因：老人外出", ((TextView) tab(a, 3, 1).getChildAt(0).findViewById(R.id.tv_note)).getText().toString());
        // The caches are written asynchronously, so the test waits for both Hawk keys.
        // bed.my.oldman is a map keyed by id card, and bed.my.service is a list of two services.
        await(() -> Hawk.get("bed.my.oldman") != null && Hawk.get("bed.my.service") != null);
        Map<String, BedOldman.DataBean.ListBean> elders = Hawk.get("bed.my.oldman");
        assertEquals("王秀英", elders.get(WANG).getName());
        assertEquals(2, ((List<BedService.DataBeanX.ListBean>) Hawk.get("bed.my.service")).size());

        // Clearing the active network makes the new-order screen see no connection, so it must
        // fill itself from the cached elders and services.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewBedOrderActivity offline = Robolectric.buildActivity(NewBedOrderActivity.class).setup().get();
        // The scan event names WANG. The two rows then come from the two cached services.
        scan(WANG, "YOUR_QR_KEY");
        RecyclerView items = offline.findViewById(R.id.rv_item);
        await(() -> items.getChildCount() == 2);
        assertEquals("王秀英", ((TextView) offline.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("测血压", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Near the elder a waiting order starts and moves to the in-service tab, which the board shows. */
    @Test
    public void startsAWaitingOrderNearTheElder() throws Exception {
        takeFix(LI_LAT, LI_LON);
        BedActivity a = board();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Tab 1 holds the waiting order B0001.
        pager.setCurrentItem(1);
        tab(a, 1, 1).getChildAt(0).findViewById(R.id.bt_start).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        // Status 2 is in service. The start also switches the pager back to tab 0.
        await(() -> order("B0001").get("order_status").getAsInt() == 2);
        await(() -> pager.getCurrentItem() == 0);
        // Tab 0 now holds two rows, one of them the started order, and tab 1 is empty.
        row(tab(a, 0, 2), "李桂兰");
        tab(a, 1, 0);
    }

    /** Far from the elder the order does not start. */
    @Test
    public void refusesToStartFarFromTheElder() throws Exception {
        takeFix(WANG_LAT, WANG_LON);
        BedActivity a = board();
        tab(a, 1, 1).getChildAt(0).findViewById(R.id.bt_start).performClick();
        await(() -> "不在老人附近".equals(ShadowToast.getTextOfLatestToast()));
        // The start is refused before any dialog opens, and B0001 stays at status 1.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, order("B0001").get("order_status").getAsInt());
    }

    /**
     * dialog() returns the latest dialog after idling, so the second confirm presses the dialog
     * that follows the first choice.
     */
    private void finishServing(View row, int radio) throws Exception {
        row.findViewById(R.id.bt_start).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((RadioButton) dialog().findViewById(radio)).setChecked(true);
        confirm();
        confirm();
    }

    /** Finishing plainly completes the order and leaves the elder's balance. */
    @Test
    public void finishesAnOrder() throws Exception {
        takeFix(WANG_LAT, WANG_LON);
        BedActivity a = board();
        finishServing(tab(a, 0, 1).getChildAt(0), R.id.rb_finish);
        // Status 3 is finished. A plain finish leaves elder 11's balance at 200.00.
        await(() -> order("B0002").get("order_status").getAsInt() == 3);
        tab(a, 0, 0);
        assertEquals("200.00", balance("11", "oldman_balance"));
    }

    /** Finishing with the balance takes the item's price from the elder's account; on Gulou the balance is shown first. */
    @Test
    public void finishesAnOrderFromTheBalance() throws Exception {
        takeFix(WANG_LAT, WANG_LON);
        // Pointing HOST_GULOU at HOST makes the app take its Gulou branch against the test
        // backend. The finally block restores the value for later tests.
        String gulou = AppContext.HOST_GULOU;
        AppContext.HOST_GULOU = AppContext.HOST;
        try {
            BedActivity a = board();
            tab(a, 0, 1).getChildAt(0).findViewById(R.id.bt_start).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null);
            ((RadioButton) dialog().findViewById(R.id.rb_cost_finish)).setChecked(true);
            confirm();
            // The second dialog is waited for until it carries the balance line.
            await(() -> dialog().findViewById(R.id.tv_oldman_account) != null);
            assertEquals("老人账户余额：200.00元", ((TextView) dialog().findViewById(R.id.tv_oldman_account)).getText().toString());
            confirm();
            await(() -> order("B0002").get("order_status").getAsInt() == 3);
            // 200.00 less the item's price of 10.00 leaves 190.00.
            assertEquals("190.00", balance("11", "oldman_balance"));
        } finally {
            AppContext.HOST_GULOU = gulou;
        }
    }

    /** A balance short of the price refuses the finish and the order stays in service. */
    @Test
    public void aShortBalanceKeepsTheOrderInService() throws Exception {
        takeFix(LI_LAT, LI_LON);
        // B0001 is moved into service, with a start time, before the board loads, so tab 0 holds
        // two rows.
        order("B0001").addProperty("order_status", 2);
        order("B0001").addProperty("start_service_time", "1796003600");
        BedActivity a = board();
        finishServing(row(tab(a, 0, 2), "李桂兰"), R.id.rb_cost_finish);
        // The balance of 5.00 is below the price, so the finish is refused with a toast. The order
        // keeps status 2 and the balance is unchanged.
        await(() -> "老人账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, order("B0001").get("order_status").getAsInt());
        assertEquals("5.00", balance("12", "oldman_balance"));
    }

    /** All checked orders in service are finished together. */
    @Test
    public void finishesAllCheckedOrders() throws Exception {
        order("B0001").addProperty("order_status", 2);
        order("B0001").addProperty("start_service_time", "1796003600");
        BedActivity a = board();
        RecyclerView serving = tab(a, 0, 2);
        // The choose-all and finish-all buttons sit in the fragment layout two levels above the
        // list.
        View parent = (View) ((ViewGroup) serving.getParent()).getParent();
        parent.findViewById(R.id.bt_choose_all).performClick();
        // The checkboxes show only after choose-all is pressed.
        await(() -> serving.getChildAt(0).findViewById(R.id.cb).getVisibility() == View.VISIBLE);
        ((CheckBox) serving.getChildAt(0).findViewById(R.id.cb)).setChecked(true);
        ((CheckBox) serving.getChildAt(1).findViewById(R.id.cb)).setChecked(true);
        parent.findViewById(R.id.bt_finish_all).performClick();
        // A single confirm finishes both checked orders.
        confirm();
        await(() -> order("B0001").get("order_status").getAsInt() == 3 && order("B0002").get("order_status").getAsInt() == 3);
        tab(a, 0, 0);
    }

    /** A cancelled order keeps its reason and shows in the cancelled tab. */
    @Test
    public void cancelsAnOrderWithAReason() throws Exception {
        BedActivity a = board();
        tab(a, 1, 1).getChildAt(0).findViewById(R.id.bt_cancel).performClick();
        // The reason field is found by type inside the dialog's decor view.
        EditText reason = find(dialog().getWindow().getDecorView(), EditText.class);
        reason.setText("老人住院");
        confirm();
        // Status 4 is cancelled, and the typed reason is stored in the order's note.
        await(() -> order("B0001").get("order_status").getAsInt() == 4);
        assertEquals("老人住院", order("B0001").get("note").getAsString());
        tab(a, 1, 0);
    }

    /** The health button of an order in service opens the measuring screen the settings pick, for the order's elder. */
    @Test
    public void healthButtonOpensTheChosenMeter() throws Exception {
        BedActivity a = board();
        View serving = tab(a, 0, 1).getChildAt(0);
        Button health = serving.findViewById(R.id.bt_health);
        assertEquals(View.VISIBLE, health.getVisibility());
        health.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BloodPressureForMBBActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries "bed" as the source and the elder's id card as the id.
        assertEquals("bed", next.getStringExtra("from"));
        assertEquals(WANG, next.getStringExtra("id"));
        // commit() writes the "mumu" flag synchronously, so the next click already picks the other
        // meter screen.
        a.getSharedPreferences("setting_sp", Context.MODE_PRIVATE).edit().putBoolean("mumu", true).commit();
        health.performClick();
        assertEquals(BloodPressureForMuMuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first view of the type, including v itself. It returns null when
     * none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
