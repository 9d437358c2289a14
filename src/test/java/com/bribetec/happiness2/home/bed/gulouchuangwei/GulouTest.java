/*
 * Exercises the Gulou bed flow, where services start locally into a Hawk queue under
 * bed.order.list and are settled later from the board. scanned opens the board and starts the
 * new-service screen from its add menu. It then answers that screen's scanner with an
 * XXTEA-encrypted card and takes a new phone position. startLocal then starts a service, and
 * chooseAndCommit walks a queued one through service choice to the settlement screen. The static
 * HOST_GULOU is swapped to HOST before each test and back after it, since the screens here branch
 * on it.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.bribetec.happiness2.home.bed.BedTestCase;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The Gulou flow, with HOST on a Gulou host (the setting pointed at the stand-in). */
public class GulouTest extends BedTestCase {
    /**
     * A second elder's ID card and home position; her elder account holds 5.00, as the tests below
     * read.
     */
    static final String LI = "320102194306210047";
    static final double LI_LAT = 32.0652, LI_LON = 118.7838;
    /**
     * Keeps HOST_GULOU's own value so offGulou can put it back.
     */
    private String gulou;

    @Before
    public void onGulou() {
        gulou = AppContext.HOST_GULOU;
        AppContext.HOST_GULOU = AppContext.HOST;
    }

    @After
    public void offGulou() {
        AppContext.HOST_GULOU = gulou;
    }

    /** The board's new-service screen, with the elder scanned and the phone's fix taken. */
    private MyBedOrderActivity scanned(String idCard, double lat, double lon) throws Exception {
        phoneAt(lat, lon);
        MyBedActivity board = Robolectric.buildActivity(MyBedActivity.class).setup().get();
        shadowOf(board).clickMenuItem(R.id.action_add);
        MyBedOrderActivity a = Robolectric.buildActivity(MyBedOrderActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals(QRActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        scan(idCard, "YOUR_XXTEA_KEY");
        // The look-up of the elder fills this balance, so non-empty text marks the scan as done.
        TextView balance = a.findViewById(R.id.commit_tv_over);
        await(() -> balance.getText().length() > 0);
        // Clearing la first makes the await below wait for this screen's own position, not one
        // left over from an earlier screen or test.
        AppContext.la = null;
        a.findViewById(R.id.ll_refresh_address).performClick();
        await(() -> AppContext.la != null);
        return a;
    }

    private void startLocal(String idCard, double lat, double lon) throws Exception {
        MyBedOrderActivity a = scanned(idCard, lat, lon);
        a.findViewById(R.id.my_btn_start_service).performClick();
        // The local start finishes the screen at once, with no dialog or network wait.
        assertTrue(a.isFinishing());
    }

    /**
     * Returns null until a first order has been saved, which refusesALocalServiceFarFromTheElder
     * relies on.
     */
    private static List<OrderBean> queue() {
        return Hawk.get("bed.order.list");
    }

    /**
     * Reaches into the i-th fragment of the board's pager; tab 0 holds the services in progress
     * and tab 1 the completed orders.
     */
    private static View tab(MyBedActivity a, int i, int id) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        return ((QrServiceHomeActivity.MyPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(id);
    }

    /** A local service starts for the scanned elder, her balances shown; a second one for her is refused. */
    @Test
    public void startsALocalServiceOnceForAnElder() throws Exception {
        MyBedOrderActivity a = scanned(WANG, WANG_LAT, WANG_LON);
        assertEquals("王秀英", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // commit_tv_over shows the elder account and commit_tv_over2 the service account, 200.00
        // and 500.00 as seeded.
        assertEquals("200.00", ((TextView) a.findViewById(R.id.commit_tv_over)).getText().toString());
        assertEquals("500.00", ((TextView) a.findViewById(R.id.commit_tv_over2)).getText().toString());
        a.findViewById(R.id.my_btn_start_service).performClick();
        assertTrue(a.isFinishing());
        OrderBean o = queue().get(0);
        assertEquals("11", o.getOldManID());
        assertEquals(WANG, o.getOldManCardID());
        assertEquals("1", o.getUserName());

        // A new screen for the same elder refuses to start while her first service is still
        // queued, and nothing is added to the queue.
        MyBedOrderActivity again = scanned(WANG, WANG_LAT, WANG_LON);
        again.findViewById(R.id.my_btn_start_service).performClick();
        assertEquals("当前老人已开始服务了，不能重复添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, queue().size());
    }

    /** A card the server does not know leaves the scanned elder, and her card, on the order. */
    @Test
    public void anUnknownCardKeepsTheScannedElderOnTheOrder() throws Exception {
        MyBedOrderActivity a = scanned(WANG, WANG_LAT, WANG_LON);
        // Scanning an unknown card on the same screen shows a toast but keeps Wang as the elder.
        scan("320100190001010000", "YOUR_XXTEA_KEY");
        await(() -> "未找到该卡对应的老人".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.my_btn_start_service).performClick();
        assertEquals(WANG, queue().get(0).getOldManCardID());
    }

    /** Far from the elder no local service starts. */
    @Test
    public void refusesALocalServiceFarFromTheElder() throws Exception {
        // About 1.1 km north of her home, past the range, so the start is refused.
        MyBedOrderActivity a = scanned(WANG, WANG_LAT + 0.01, WANG_LON);
        a.findViewById(R.id.my_btn_start_service).performClick();
        assertEquals("不在老人附近", ShadowToast.getTextOfLatestToast());
        // The result is null rather than an empty list because the queue was never written.
        assertNull(queue());
    }

    /** The Gulou copy of the GPS record saves the phone's fix as the elder's home. */
    @Test
    public void recordsTheElderHomeGps() throws Exception {
        MyBedOrderActivity a = scanned(WANG, 32.07, 118.78);
        View record = a.findViewById(R.id.bt_get_gps);
        await(() -> record.getVisibility() == View.VISIBLE);
        record.performClick();
        confirm();
        await(() -> "采集成功".equals(ShadowToast.getTextOfLatestToast()));
        // Wang is the first elder in the backend store; the record replaces her lat and lon with
        // the phone's 32.07 and 118.78.
        JsonObject wang = backend.store.getAsJsonArray("elders").get(0).getAsJsonObject();
        assertEquals("32.07", wang.get("lat").getAsString());
        assertEquals("118.78", wang.get("lon").getAsString());
    }

    /** The services in progress with their time; the health button measures the elder; a cancelled one leaves the list. */
    @Test
    public void listsMeasuresAndCancelsLocalServices() throws Exception {
        startLocal(WANG, WANG_LAT, WANG_LON);
        OrderBean o = queue().get(0);
        // 9,030,000 ms is 2 h 30 min 30 s ago; the row shows whole minutes, hence 2小时30分钟.
        o.setStartTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis() - 9030000)));
        // Writes the edited order back so the board reads the new start time when it is built.
        Hawk.put("bed.order.list", new java.util.ArrayList<>(Collections.singletonList(o)));
        MyBedActivity a = Robolectric.buildActivity(MyBedActivity.class).setup().get();
        ListView servicing = (ListView) tab(a, 0, R.id.lv_servicing);
        await(() -> servicing.getChildCount() == 1);
        View row = servicing.getChildAt(0);
        assertEquals("王秀英", ((TextView) row.findViewById(R.id.tv_oldman_name)).getText().toString());
        assertEquals("2小时30分钟", ((TextView) row.findViewById(R.id.tv_timing)).getText().toString());

        row.findViewById(R.id.btn_health).performClick();
        // Item 0 of the health dialog starts the blood-pressure meter, passing the elder's card
        // number as id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent meter = shadowOf(a).getNextStartedActivity();
        assertEquals(BloodPressureForMBBActivity.class.getName(), meter.getComponent().getClassName());
        assertEquals(WANG, meter.getStringExtra("id"));

        row.findViewById(R.id.btn_cancel).performClick();
        // The cancel needs a positive answer; idling the looper lets the removal and the list
        // update run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queue().size());
        // With the queue empty, tab 0 shows its hint.
        assertEquals(View.VISIBLE, tab(a, 0, R.id.tv_hint).getVisibility());
    }

    /**
     * Picks services for the single queued order and opens its settlement. With twice, item 0 of
     * the first category is added first, and a second tap on it is refused as a duplicate. In that
     * case two services reach the settlement instead of one.
     */
    private CommitServiceActivity chooseAndCommit(MyBedActivity a, boolean twice) throws Exception {
        ListView servicing = (ListView) tab(a, 0, R.id.lv_servicing);
        await(() -> servicing.getChildCount() == 1);
        servicing.getChildAt(0).findViewById(R.id.btn_finish).performClick();
        ChooseServiceActivity choose = Robolectric.buildActivity(ChooseServiceActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView items = choose.findViewById(R.id.choose_rv_item);
        await(() -> items.getChildCount() == 2);
        if (twice) {
            items.getChildAt(0).findViewById(R.id.bt_start_service).performClick();
            items.getChildAt(0).findViewById(R.id.bt_start_service).performClick();
            assertEquals("不可重复添加", ShadowToast.getTextOfLatestToast());
        }
        RecyclerView categories = choose.findViewById(R.id.choose_rv_category);
        // Switching to the second category rebinds the item list; idling lets that bind finish
        // before item 0 is tapped.
        categories.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        items.getChildAt(0).findViewById(R.id.bt_start_service).performClick();
        choose.findViewById(R.id.btn_choose_commit).performClick();
        CommitServiceActivity commit = Robolectric.buildActivity(CommitServiceActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        TextView over = commit.findViewById(R.id.commit_tv_over);
        // The settlement screen is ready once it has loaded the elder's balance.
        await(() -> over.getText().length() > 0);
        return commit;
    }

    /** The services done are settled from both balances; the order leaves the queue and shows among the completed ones. */
    @Test
    public void settlesFromTheBalancesAndListsTheCompleted() throws Exception {
        startLocal(WANG, WANG_LAT, WANG_LON);
        ActivityController<MyBedActivity> c = Robolectric.buildActivity(MyBedActivity.class).setup();
        ListView done = (ListView) tab(c.get(), 1, R.id.lv_complete_order);
        // The backend already holds one completed order before this settlement.
        await(() -> done.getAdapter() != null && done.getAdapter().getCount() == 1);
        CommitServiceActivity commit = chooseAndCommit(c.get(), true);
        // With both services chosen, the service price is 40.0 and the organisation price 70.0.
        assertEquals("服务价格：40.0元    组织价格:70.0", ((TextView) commit.findViewById(R.id.commit_tv_price)).getText().toString());
        commit.findViewById(R.id.commit_btn2).performClick();
        await(commit::isFinishing);
        // 200.00 − 40 leaves 160.00 in the elder account and 500.00 − 70 leaves 430.00 in the
        // service account.
        assertEquals("160.00", balance("11", "oldman_balance"));
        assertEquals("430.00", balance("11", "service_balance"));
        assertEquals(0, queue().size());
        assertEquals("1", lastOrder().get("is_balance").getAsString());

        // Pausing and resuming the board reloads its tabs: the completed list grows from 1 to 3
        // entries and the servicing tab shows its hint.
        c.pause().resume();
        await(() -> done.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, tab(c.get(), 0, R.id.tv_hint).getVisibility());
    }

    /** A balance short of the prices refuses the settlement; paid in cash it goes through and the balances stay. */
    @Test
    public void aShortBalanceIsRefusedAndCashIsTaken() throws Exception {
        // Li's elder account holds 5.00, less than the price of the single service chosen.
        startLocal(LI, LI_LAT, LI_LON);
        CommitServiceActivity commit = chooseAndCommit(Robolectric.buildActivity(MyBedActivity.class).setup().get(), false);
        int orders = backend.store.getAsJsonArray("bed_orders").size();
        commit.findViewById(R.id.commit_btn2).performClick();
        // The shortfall is caught on the screen, so no order reaches the backend.
        assertEquals("老人账户余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.store.getAsJsonArray("bed_orders").size());

        ((RadioButton) commit.findViewById(R.id.commit_rb2)).setChecked(true);
        // Paid in cash, the settlement goes through and Li's 5.00 is left untouched.
        commit.findViewById(R.id.commit_btn2).performClick();
        await(commit::isFinishing);
        assertEquals("2", lastOrder().get("is_balance").getAsString());
        assertEquals("5.00", balance("12", "oldman_balance"));
    }

    /** A settlement the server refuses stops with its reason and keeps the order; a later one settles it. */
    @Test
    public void aRefusedSettlementKeepsTheOrder() throws Exception {
        startLocal(WANG, WANG_LAT, WANG_LON);
        CommitServiceActivity commit = chooseAndCommit(Robolectric.buildActivity(MyBedActivity.class).setup().get(), false);
        // wang is the live object inside the backend store, so editing it changes what the server
        // sees on its next call.
        JsonObject wang = backend.store.getAsJsonObject("bed_balances").getAsJsonObject("11");
        wang.addProperty("oldman_balance", "0.00");
        int orders = backend.store.getAsJsonArray("bed_orders").size();
        // The screen still holds the 200.00 it loaded, so its own check passes and the refusal
        // comes from the server.
        commit.findViewById(R.id.commit_btn2).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, backend.store.getAsJsonArray("bed_orders").size());
        // A refused settlement keeps the order in the local queue.
        assertEquals(1, queue().size());

        // With the balance restored, the same screen settles: the backend gains one order and the
        // queue is emptied.
        wang.addProperty("oldman_balance", "200.00");
        commit.findViewById(R.id.commit_btn2).performClick();
        await(commit::isFinishing);
        assertEquals(orders + 1, backend.store.getAsJsonArray("bed_orders").size());
        assertEquals(0, queue().size());
    }

    /** The elder's account is recharged from the settlement screen and her new balance shown, though another elder was scanned since. */
    @Test
    public void rechargesTheElderOnTheSettlement() throws Exception {
        startLocal(LI, LI_LAT, LI_LON);
        // Scanning Wang afterwards, without starting a service, must not change whose account the
        // settlement recharges.
        scanned(WANG, WANG_LAT, WANG_LON);
        CommitServiceActivity commit = chooseAndCommit(Robolectric.buildActivity(MyBedActivity.class).setup().get(), false);
        commit.findViewById(R.id.commit_btn1).performClick();
        ((EditText) dialog().findViewById(R.id.et_recharge)).setText("100");
        confirm();
        confirm();
        TextView over = commit.findViewById(R.id.commit_tv_over);
        // Li's 5.00 plus the 100 entered shows 105.00, not a figure based on Wang's 200.00.
        await(() -> "105.00".equals(over.getText().toString()));
    }
}
