/*
 * Tests the QR service home screen. It has three pager tabs listing the signed-in staff member's
 * orders by status. It starts a GPS trail service for each open order, and it offers cancel,
 * finish and health actions on the list rows. Within the backend's "qr_orders" array, the
 * assertions treat status 1 as open, 2 as finished and 3 as cancelled. The page helper waits until
 * a tab's list holds an exact number of rows, and rowNames reads each row's first text, so list
 * checks compare names in display order. Started services are read one by one from Robolectric's
 * started-service queue. Tests drain that queue before an action whose stop request they check.
 */
package com.bribetec.happiness2.home.QRService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.Service.GetOldmanActivity;
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

public class QrServiceHomeTest extends AppTestCase {

    /**
     * A test can sign in as another user through this system property. Clearing it after every
     * test returns later tests to the default user.
     */
    @After
    public void signOutOtherUser() {
        System.clearProperty("happiness2.user.user_id");
    }

    /**
     * Shared with QRServiceDetailActivityTest. It searches linearly by order_id and returns the
     * live JSON object, so later reads see changes the screens made. If no order matches, it
     * throws an AssertionError carrying the id.
     */
    public static JsonObject order(stub.backend.Backend backend, String id) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("qr_orders")) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** The rows of the pager's page (0 open, 1 finished, 2 cancelled) once loaded. */
    private RecyclerView page(QrServiceHomeActivity a, int page, int rows) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // The fragment's rvOrder can be null until its view exists. The wait therefore checks, in
        // order, that it is non-null, that its adapter is set, and that it has exactly the
        // expected number of child rows.
        await(() -> {
            View v = ((QRServiceDetailFragment) ((QrServiceHomeActivity.MyPagerAdapter) pager.getAdapter()).getItem(page)).rvOrder;
            return v != null && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getChildCount() == rows;
        });
        return ((QRServiceDetailFragment) ((QrServiceHomeActivity.MyPagerAdapter) pager.getAdapter()).getItem(page)).rvOrder;
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The first text of each row is what the assertions compare, the elder's name.
        for (int i = 0; i < list.getChildCount(); i++) names.add(texts(list.getChildAt(i)).get(0));
        return names;
    }

    /**
     * The controller is kept so that returnToScreen can drive the lifecycle of the same activity.
     */
    private org.robolectric.android.controller.ActivityController<QrServiceHomeActivity> controller;

    private QrServiceHomeActivity home() {
        controller = Robolectric.buildActivity(QrServiceHomeActivity.class).setup();
        return controller.get();
    }

    /** Back on the screen: each tab fetches its list again. */
    private void returnToScreen() {
        // Tests call this after an action changed an order, before reading a tab other than the
        // open one.
        controller.pause().resume();
    }

    /** Each tab lists the signed-in staff member's orders of its status, newest first. */
    @Test
    public void listsTheOrdersOfEachStatusInItsTab() throws Exception {
        QrServiceHomeActivity a = home();
        TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        assertEquals("未完成", tabs.getTabAt(0).getText().toString());
        assertEquals("已取消", tabs.getTabAt(2).getText().toString());
        RecyclerView open = page(a, 0, 2);
        // Open orders are shown newest first, and each open row shows its operation area. Finished
        // rows hide it.
        assertEquals(List.of("李桂兰", "王秀英"), rowNames(open));
        assertEquals(View.VISIBLE, open.getChildAt(0).findViewById(R.id.ll_operation_area).getVisibility());
        RecyclerView done = page(a, 1, 1);
        assertEquals(List.of("张建国"), rowNames(done));
        assertEquals(View.GONE, done.getChildAt(0).findViewById(R.id.ll_operation_area).getVisibility());
        assertEquals(List.of("王秀英"), rowNames(page(a, 2, 1)));
    }

    /** Opening the screen starts the GPS trail of each open order; the record-GPS button shows when allowed. */
    @Test
    public void startsTheTrailOfEachOpenOrderAndShowsTheGpsButtonWhenAllowed() throws Exception {
        QrServiceHomeActivity a = home();
        View fab = a.findViewById(R.id.fab_record_gps);
        await(() -> fab.getVisibility() == View.VISIBLE);
        List<String> tracked = new ArrayList<>();
        Intent started;
        // Drains every queued service start. Each must be an "add" request to QRGPSService, and
        // the ids are collected in start order.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(QRGPSService.class.getName(), started.getComponent().getClassName());
            assertEquals("add", started.getStringExtra("type"));
            tracked.add(started.getStringExtra("id"));
        }
        // The trails start in the same order the open list shows: order 8002 first, then 8001.
        assertEquals(List.of("8002", "8001"), tracked);
        fab.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewQRServiceActivity.class.getName(), next.getComponent().getClassName());
        // The GPS button opens NewQRServiceActivity with type 1.
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void aStaffMemberWithoutTheRightGetsNoGpsButton() throws Exception {
        // User 2 has one open order and lacks the right to record GPS.
        System.setProperty("happiness2.user.user_id", "2");
        QrServiceHomeActivity a = home();
        assertEquals(List.of("李桂兰"), rowNames(page(a, 0, 1)));
        // awaitQuiet lets the screen's check finish, so GONE is the final state rather than a
        // state before the button was shown.
        awaitQuiet();
        assertEquals(View.GONE, a.findViewById(R.id.fab_record_gps).getVisibility());
    }

    /** The add-order menu opens the elder picker. */
    @Test
    public void addOrderMenuOpensTheElderPicker() {
        QrServiceHomeActivity a = home();
        // The menu handler is called directly with a RoboMenuItem for the add-order item.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_bed_order));
        assertEquals(GetOldmanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row opens the order's detail. */
    @Test
    public void tappingARowOpensTheOrdersDetail() throws Exception {
        QrServiceHomeActivity a = home();
        // Row 1 holds order 8001, which the detail intent carries as a Serializable under "data".
        page(a, 0, 2).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QRServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8001", ((com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean) next.getSerializableExtra("data")).getOrder_id());
    }

    /**
     * Depth-first search for the first EditText in a view tree. It returns the view itself if it
     * is one, or null if the tree has none. The tests use it to reach the reason field inside the
     * cancel dialog.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * The most recently shown dialog, cast to the support AlertDialog so its buttons can be
     * pressed.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Cancelling needs a reason; the order then moves to the cancelled tab and its trail stops. */
    @Test
    public void cancellingNeedsAReasonThenMovesTheOrder() throws Exception {
        QrServiceHomeActivity a = home();
        RecyclerView open = page(a, 0, 2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // The first attempt leaves the reason empty. The screen only shows a toast, and the order
        // stays at status 1.
        open.getChildAt(1).findViewById(R.id.bt_cancel_service).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请说明取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order(backend, "8001").get("order_status").getAsInt());

        open.getChildAt(1).findViewById(R.id.bt_cancel_service).performClick();
        // The second attempt types a reason into the dialog's field before confirming.
        editText(dialog().getWindow().getDecorView()).setText("老人住院");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> open.getAdapter().getItemCount() == 1);
        // Cancelling sets status 3 and stores the reason as the order's note.
        assertEquals(3, order(backend, "8001").get("order_status").getAsInt());
        assertEquals("老人住院", order(backend, "8001").get("note").getAsString());
        // The queue was drained after setup, so the next started service is the stop request for
        // order 8001.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("remove", stop.getStringExtra("type"));
        assertEquals("8001", stop.getStringExtra("id"));
        returnToScreen();
        // After the screen is resumed, the cancelled tab lists two rows: the existing cancelled
        // order, and order 8001 above it.
        assertEquals(List.of("王秀英", "王秀英"), rowNames(page(a, 2, 2)));
    }

    /** Finishing directly ends the order, hands it on, and stops its trail. */
    @Test
    public void finishingDirectlyEndsTheOrder() throws Exception {
        QrServiceHomeActivity a = home();
        RecyclerView open = page(a, 0, 2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // Row 0 holds order 8002. Finishing it from the list marks it handed on, shows a toast,
        // and stops its trail.
        open.getChildAt(0).findViewById(R.id.bt_finish_service).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> open.getAdapter().getItemCount() == 1);
        await(() -> order(backend, "8002").has("uploaded"));
        assertEquals(2, order(backend, "8002").get("order_status").getAsInt());
        assertEquals("订单已结束", ShadowToast.getTextOfLatestToast());
        assertEquals("8002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("id"));
        returnToScreen();
        // The finished tab now lists two rows.
        assertEquals(List.of("张建国", "李桂兰"), rowNames(page(a, 1, 2)));
    }

    /** A cancel dialog opened before another order ends still cancels its own order. */
    @Test
    public void aCancelDialogActsOnItsOrderAfterAnotherEnds() throws Exception {
        QrServiceHomeActivity a = home();
        RecyclerView open = page(a, 0, 2);
        // The cancel dialog for order 8001 is opened and kept open. A second dialog then finishes
        // order 8002, which shifts order 8001 to row 0.
        open.getChildAt(1).findViewById(R.id.bt_cancel_service).performClick();
        AlertDialog cancel = dialog();
        open.getChildAt(0).findViewById(R.id.bt_finish_service).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> open.getAdapter().getItemCount() == 1);
        // The reason is typed into the older dialog. Order 8001 is cancelled while 8002 stays
        // finished, which shows the dialog is bound to its order rather than to a row position.
        editText(cancel.getWindow().getDecorView()).setText("老人住院");
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> order(backend, "8001").get("order_status").getAsInt() == 3);
        await(() -> open.getAdapter().getItemCount() == 0);
        assertEquals(2, order(backend, "8002").get("order_status").getAsInt());
    }

    /** The health button of a measuring order opens the screen of the cuff the settings pick. */
    @Test
    public void healthButtonOpensTheMeasuringScreenTheSettingsPick() throws Exception {
        QrServiceHomeActivity a = home();
        RecyclerView open = page(a, 0, 2);
        // Only the row whose item measures shows the health button. Row 1 (order 8001) has it and
        // row 0 does not.
        View health = open.getChildAt(1).findViewById(R.id.bt_health);
        assertEquals(View.VISIBLE, health.getVisibility());
        assertEquals(View.GONE, open.getChildAt(0).findViewById(R.id.bt_health).getVisibility());
        health.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // With the default settings, the button opens BloodPressureForMBBActivity, passing from
        // "bed" and the elder's id card as "id".
        assertEquals(BloodPressureForMBBActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bed", next.getStringExtra("from"));
        assertEquals("320102194803150026", next.getStringExtra("id"));
        // Setting "maibobo" false and "37" true in "setting_sp" switches the target to
        // BloodPressureActivity. commit writes synchronously, so the next click reads the new
        // values.
        a.getSharedPreferences("setting_sp", 0).edit().putBoolean("maibobo", false).putBoolean("37", true).commit();
        health.performClick();
        assertEquals(BloodPressureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A row that moves up after an order ends shows the health button only if its own item measures. */
    @Test
    public void aRowMovedUpKeepsNoHealthButtonOfTheRowBefore() throws Exception {
        // A deep copy is taken so the added order 8009 shares no JSON objects with order 8001. Its
        // item also measures.
        JsonObject sugar = order(backend, "8001").deepCopy();
        sugar.addProperty("order_id", "8009");
        sugar.addProperty("oldman_name", "张建国");
        sugar.addProperty("service_item_name", "测血糖");
        backend.store.getAsJsonArray("qr_orders").add(sugar);
        QrServiceHomeActivity a = home();
        // Three open rows. Row 0 is the added order, which shows the health button.
        RecyclerView open = page(a, 0, 3);
        assertEquals(View.VISIBLE, open.getChildAt(0).findViewById(R.id.bt_health).getVisibility());
        open.getChildAt(0).findViewById(R.id.bt_finish_service).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test waits for both the item count and the attached children to drop to two, so row
        // 0 is the row that moved up.
        await(() -> open.getAdapter().getItemCount() == 2 && open.getChildCount() == 2);
        assertEquals("李桂兰", texts(open.getChildAt(0)).get(0));
        // The moved-up row's item does not measure. Its button must be hidden even though the row
        // above had shown it.
        assertEquals(View.GONE, open.getChildAt(0).findViewById(R.id.bt_health).getVisibility());
    }
}
