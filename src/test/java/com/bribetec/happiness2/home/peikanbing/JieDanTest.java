/*
 * Covers the escort's order screen, JieDanActivity, for orders kept in the test backend's
 * pkb_orders. Each test opens the screen with an intent built from the backend's copy of an order.
 * The phone's position is fed through a location source swapped in on the map, and the swipe
 * control is driven by raw touch events. Stage changes, transfers and ratings are checked by
 * reading the order back from the store, whose status field is named oreder_status. Some tests
 * edit an order in the store before or after opening the screen, to make the server disagree with
 * what the screen shows.
 */
package com.bribetec.happiness2.home.peikanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.LocationSource;
import com.amap.api.navi.AmapRouteActivity;
import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JieDanTest extends AppTestCase {

    /**
     * This returns the live object in the store, so a property added to it changes what the server
     * sees next. An unknown id fails with that id.
     */
    JsonObject order(String id) {
        for (JsonElement e : backend.store.getAsJsonArray("pkb_orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** The order as the push receiver hands it to JieDanActivity: the backend's copy in "orderDetails". */
    Intent orderIntent(String id) {
        // A Gson round trip turns the backend's JSON into the bean the screen expects in its
        // extras.
        OrderDetail.DataBean.ListBean o = new Gson().fromJson(order(id), OrderDetail.DataBean.ListBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), JieDanActivity.class).putExtra("orderDetails", o);
    }

    JieDanActivity open(String id) {
        return Robolectric.buildActivity(JieDanActivity.class, orderIntent(id)).setup().get();
    }

    /**
     * The phone's GPS fix, handed to the map as its location source would (without a network the
     * map's own locating only reports errors).
     */
    static void gpsFix(JieDanActivity a, double lat, double lng) {
        // A one-element array lets the anonymous source hand its listener out to this method.
        final LocationSource.OnLocationChangedListener[] map = new LocationSource.OnLocationChangedListener[1];
        a.aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                map[0] = listener;
            }

            @Override
            public void deactivate() {
            }
        });
        // The source is set before location is enabled, so enabling calls activate and stores the
        // map's listener; the fix below is sent through that listener.
        a.aMap.setMyLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        map[0].onLocationChanged(fix);
        // Idling runs the work the fix posts, such as the distance and cost texts, before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the swipe control's thumb from its start to the right end and lets go. */
    static void swipe(View control) {
        long t = SystemClock.uptimeMillis();
        // The touch is made at mid-height, starting 2 px from the left and ending 10 px past the
        // right edge, so the thumb travels the whole track.
        float y = control.getHeight() / 2f;
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, control.getWidth() + 10, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, control.getWidth() + 10, y, 0));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A fix of the phone: distances to the elder and the hospital, and the route's length and taxi cost. */
    @Test
    public void showsTheOrderWithDistancesRouteAndRatings() throws Exception {
        JieDanActivity a = open("501");
        assertEquals("陈大爷", text(a, R.id.tv_oldman_name));
        assertEquals("已接单，请前往老人地址", text(a, R.id.tv_status));
        // The rating summary arrives from the server after the screen opens.
        await(() -> text(a, R.id.tv_evaluate).length() > 0);
        assertEquals("特别好评 (4条评价)", text(a, R.id.tv_evaluate));

        gpsFix(a, 32.0700, 118.7900);
        await(() -> text(a, R.id.tv_cost).length() > 0);
        assertEquals("距您 1.46 公里", text(a, R.id.tv_oldman_distance));
        assertEquals("距您 4.37 公里", text(a, R.id.tv_hospital_distance));
        // me → elder 1.46 km, elder → hospital 2.88 km: 4.34 km, 13 + 1.34 × 2.3 yuan.
        assertEquals("单趟全程 4 公里，打车约 16 元", text(a, R.id.tv_cost));

        // The ratings screen is built from the intent this tap starts; its fourth row is the
        // medium rating.
        a.findViewById(R.id.ll_evaluate).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        OldmanEvaluateActivity ratings = Robolectric.buildActivity(OldmanEvaluateActivity.class, list).setup().get();
        RecyclerView rows = ratings.findViewById(R.id.recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("中评", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_num)).getText().toString());
    }

    /** On a 320 dp wide phone the price shows whole beside the orderer's rating. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePriceShowsWholeOnANarrowPhone() throws Exception {
        JieDanActivity a = open("501");
        await(() -> text(a, R.id.tv_evaluate).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView price = a.findViewById(R.id.tv_price);
        assertEquals("120.00", price.getText().toString());
        assertEquals(1, price.getLineCount());
    }

    /** Each swipe moves the order one stage on, stamping that stage's time; the last opens the completion screen. */
    @Test
    public void swipingMovesTheOrderStageByStage() throws Exception {
        JieDanActivity a = open("501");
        String[] shown = {"正前往老人地址", "已接到老人，请前往医院", "到达医院，正在陪看病", "就医结束，请送老人回家", "已送老人到家"};
        // Stages 2 to 6 are each one swipe; s is copied because the lambda needs an effectively
        // final value, and shown[s - 2] is the status text for that stage.
        for (int stage = 2; stage <= 6; stage++) {
            swipe(a.swipeRight);
            int s = stage;
            await(() -> text(a, R.id.tv_status).equals(shown[s - 2]));
            assertEquals(stage, order("501").get("oreder_status").getAsInt());
            // Only stage 1 may be transferred; the hospital stages show the hospital, the others the elder's home.
            assertEquals(View.GONE, a.findViewById(R.id.bt_zhuandan).getVisibility());
            boolean atHospital = stage == 3 || stage == 4;
            assertEquals(atHospital ? View.VISIBLE : View.GONE, a.findViewById(R.id.ll_hospital_location).getVisibility());
            assertEquals(atHospital ? View.GONE : View.VISIBLE, a.findViewById(R.id.ll_oldman_location).getVisibility());
        }
        // Tapping the status opens the stage-time dialog, where the back-home time must have
        // replaced the placeholder once stage 6 is reached.
        a.findViewById(R.id.tv_status).performClick();
        TextView back = ShadowDialog.getLatestDialog().findViewById(R.id.tv_back_oldman_home);
        assertFalse(back.getText().toString().equals("无"));
        // The seventh swipe completes the order: status 7, an accomplish_time, the screen closing
        // and the completion screen opened for order 501.
        swipe(a.swipeRight);
        await(a::isFinishing);
        assertEquals(7, order("501").get("oreder_status").getAsInt());
        assertTrue(order("501").has("accomplish_time"));
        Intent finish = shadowOf(a).getNextStartedActivity();
        assertEquals(PKBFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("501", finish.getStringExtra("id"));
    }

    /** A step the server refuses (the order moved on elsewhere) is told and the swipe comes back. */
    @Test
    public void aRefusedStepIsToldAndTheSwipeComesBack() throws Exception {
        JieDanActivity a = open("501");
        // The store moves to stage 3 while the screen still shows stage 1, so the screen's step to
        // stage 2 is refused and the thumb's translation returns to 0.
        order("501").addProperty("oreder_status", 3);
        swipe(a.swipeRight);
        await(() -> "订单状态已变更".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, a.swipeRight.getChildAt(0).getTranslationX(), 0f);
        assertEquals(3, order("501").get("oreder_status").getAsInt());
    }

    /** An order the user cancelled offers no step, no navigation and no rating. */
    @Test
    public void aCancelledOrderOffersNoStep() throws Exception {
        // The status is set before open, so the screen reads the cancelled state from its intent.
        order("502").addProperty("oreder_status", 8);
        JieDanActivity a = open("502");
        assertEquals("用户取消订单", text(a, R.id.tv_status));
        assertEquals(View.GONE, a.findViewById(R.id.ll_finish).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ib_goto_oldman).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bt_evaluate).getVisibility());
    }

    /** A waiting order is taken by swiping: it becomes this escort's, at stage 1. */
    @Test
    public void takingAWaitingOrder() throws Exception {
        // Order 502 starts unassigned; taking it sets its user_id to "1" and shows the transfer
        // button that stage 1 allows.
        JieDanActivity a = open("502");
        assertEquals("等待接单中！", text(a, R.id.tv_status));
        swipe(a.swipeRight);
        await(() -> text(a, R.id.tv_status).equals("已接单，请前往老人地址"));
        assertEquals("1", order("502").get("user_id").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_zhuandan).getVisibility());
        // and the orderer's mini-app is told.
        await(() -> backend.store.getAsJsonArray("miniapp_messages").toString().equals("[\"502\"]"));
    }

    /** Navigation opens the route page from the phone's position to the elder's address. */
    @Test
    public void navigatesToTheElder() throws Exception {
        JieDanActivity a = open("501");
        // The fix gives the route page a start point, and the route's first text names the mode,
        // both ends and the 1.46 km distance.
        gpsFix(a, 32.0700, 118.7900);
        a.findViewById(R.id.ib_goto_oldman).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        AmapRouteActivity page = Robolectric.buildActivity(AmapRouteActivity.class, route).setup().get();
        assertEquals("DRIVER: 当前位置 → 鼓楼区中山路1号 1.46 km", texts(page.getWindow().getDecorView()).get(0));
    }

    /** The contact and the help line are dialled (with the phone permission granted). */
    @Test
    public void callsTheContactAndTheHelpLine() throws Exception {
        // The permission is granted before the screen opens, so the taps dial straight away; the
        // first number comes from the order and the second is the help line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        JieDanActivity a = open("501");
        a.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        a.findViewById(R.id.ll_help).performClick();
        assertEquals("tel:000-00000000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** At stage 1 the order is handed to an escort found by name; it waits for that escort to take it. */
    @Test
    public void transfersTheOrder() throws Exception {
        JieDanActivity a = open("501");
        // The transfer screen first lists two escorts; searching "王" narrows them to one, whose
        // name the confirm dialog must show. After OK, the order belongs to user 3 at status 11.
        a.findViewById(R.id.bt_zhuandan).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ZhuanDanActivity z = Robolectric.buildActivity(ZhuanDanActivity.class, next).setup().get();
        android.widget.ListView list = z.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) z.findViewById(R.id.et_search)).setText("王");
        z.findViewById(R.id.bt_search).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("王阿姨"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(z::isFinishing);
        assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order("501").get("user_id").getAsString());
        assertEquals(11, order("501").get("oreder_status").getAsInt());
    }

    /** A finished, unrated order is rated once; the rating counts for the orderer's account. */
    @Test
    public void ratesTheOtherPartyOnce() throws Exception {
        // Order 503 is finished and unrated, so it offers no step, only the rating button.
        JieDanActivity a = open("503");
        assertEquals(View.GONE, a.findViewById(R.id.ll_finish).getVisibility());
        a.findViewById(R.id.bt_evaluate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_l3)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("约定时间没到");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 4 is read as the entry this rating appended; level 3 matches the third radio
        // button, and the account is the orderer's.
        JsonObject last = backend.store.getAsJsonArray("pkb_evaluates").get(4).getAsJsonObject();
        assertEquals(3, last.get("evaluate_level").getAsInt());
        assertEquals("9001", last.get("user_account_id").getAsString());
        assertNotNull(order("503").get("evaluate_id").getAsString());

        // A second rating for the same order, posted directly, must be refused with the
        // already-rated message.
        JieDanActivity.postEvaluate("503", a);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "已评价".equals(ShadowToast.getTextOfLatestToast()));
    }
}
