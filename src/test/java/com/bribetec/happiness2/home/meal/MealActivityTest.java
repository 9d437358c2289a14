/*
 * Exercises the meal-ordering screen end to end against the test backend. open() waits for the two
 * categories, and tap() switches category before pressing a dish's button, because the goods list
 * shows only the selected category. The card is identified either through an NFC intent delivered
 * to the running activity or through a QR event posted on EventBus. Payment always needs the
 * confirm dialog, and the result is read back from the elder's card_balance in backend.store. The
 * history screen is built from the intent the menu item starts.
 */
package com.bribetec.happiness2.home.meal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stub.backend.Backend;

/** 助餐: dishes into the cart, the card read by NFC or QR, the card charged; the history. */
public class MealActivityTest extends AppTestCase {

    /**
     * The activity controller is kept by open() so tapCard can deliver new intents to the same
     * activity instance.
     */
    private ActivityController<MealActivity> controller;

    private MealActivity open() throws Exception {
        controller = Robolectric.buildActivity(MealActivity.class).setup();
        MealActivity a = controller.get();
        ListView categories = a.findViewById(R.id.lv_category);
        // The categories come from the server, so the wait covers both the adapter and its two
        // child views.
        await(() -> categories.getAdapter() != null && categories.getChildCount() == 2);
        return a;
    }

    /** Taps "+" or "-" on the dish at row in the category at index category. */
    private static void tap(MealActivity a, int category, int row, int button) {
        ListView categories = a.findViewById(R.id.lv_category);
        // Selecting the category first makes the goods list show that category's dishes; the idle
        // lets the list rebind before the row is looked up.
        categories.performItemClick(categories.getChildAt(category), category, category);
        shadowOf(Looper.getMainLooper()).idle();
        ListView goods = a.findViewById(R.id.lv_goods);
        goods.getChildAt(row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MealActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void tapCard(byte... id) {
        // The tag ID bytes are delivered as a new intent, as a card tapped while the screen is
        // open would arrive.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id));
    }

    private JsonObject elder(String id) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("elders")) {
            if (e.getAsJsonObject().get("oldman_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two promoted dishes and a bowl of rice are paid from the tapped card; the purchase shows in the history. */
    @Test
    public void mealIsChargedToTheCardAndListedInTheHistory() throws Exception {
        MealActivity a = open();
        // Two of category 1's first dish at 10.00 and one of category 0's first at 1.00 come to
        // 21.0, with three items in the count.
        tap(a, 1, 0, R.id.tv_add);
        tap(a, 1, 0, R.id.tv_add);
        tap(a, 0, 0, R.id.tv_add);
        assertEquals("￥21.0", text(a, R.id.tv_total_money));
        assertEquals("3", text(a, R.id.tv_point_account));
        // The tag maps to elder 11, whose name and 120.5 balance the next lines expect.
        tapCard((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12);
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
        assertEquals("120.5 元", text(a, R.id.tv_balance));
        a.findViewById(R.id.tv_pay).performClick();
        confirm();
        await(() -> text(a, R.id.tv_total_money).equals("￥0.0"));
        // 120.5 − 21.0 leaves 99.50 in the store.
        assertEquals("99.50", elder("11").get("card_balance").getAsString());
        assertEquals("请刷卡或扫码", text(a, R.id.tv_name));

        shadowOf(a).clickMenuItem(R.id.menu_history);
        Intent next = shadowOf(a).getNextStartedActivity();
        MealHistoryActivity h = Robolectric.buildActivity(MealHistoryActivity.class, next).setup().get();
        RecyclerView list = h.findViewById(R.id.rv_meal_history);
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("王秀英", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("21.0元", ((TextView) row.findViewById(R.id.tv_balance)).getText().toString());
        RecyclerView dishes = row.findViewById(R.id.rv_meal_history_child);
        // The history row lists each dish of the purchase, and its second child is the two 10.00
        // dishes, totalling 20.00.
        View meat = dishes.getChildAt(1);
        assertEquals("红烧肉", ((TextView) meat.findViewById(R.id.tv_food_name)).getText().toString());
        assertEquals("X2", ((TextView) meat.findViewById(R.id.tv_food_num)).getText().toString());
        assertEquals("20.00元", ((TextView) meat.findViewById(R.id.tv_food_price)).getText().toString());
    }

    /** A card read by QR whose balance is short is refused with the server's message and keeps its balance. */
    @Test
    public void shortBalanceIsRefused() throws Exception {
        MealActivity a = open();
        tap(a, 1, 0, R.id.tv_add);
        // The QR text identifies elder 12, whose 8.00 balance is short of the 10.0 order. The cart
        // and the balance must both survive the refusal.
        EventBus.getDefault().post(qr("0012345678"));
        await(() -> text(a, R.id.tv_name).equals("李桂兰"));
        a.findViewById(R.id.tv_pay).performClick();
        confirm();
        await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8.00", elder("12").get("card_balance").getAsString());
        assertEquals("￥10.0", text(a, R.id.tv_total_money));
    }

    /** A payment that cannot reach the server tells the user it failed. */
    @Test
    public void paymentNetworkErrorIsShown() throws Exception {
        MealActivity a = open();
        tap(a, 1, 0, R.id.tv_add);
        EventBus.getDefault().post(qr("0012345678"));
        await(() -> text(a, R.id.tv_name).equals("李桂兰"));
        a.findViewById(R.id.tv_pay).performClick();
        // Binding port 0 picks a free port, and try-with-resources closes it at once, so HOST
        // points at a port with no listener. It is switched after the pay tap and before the
        // confirm, so only the payment request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppContext.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        confirm();
        await(() -> "网络错误，支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Three dishes at 1.10 come to 3.3, shown and charged without floating-point noise. */
    @Test
    public void decimalPricesAddUpExactly() throws Exception {
        // The price is changed before open(), so the list loads 1.10 for category 1's second dish.
        backend.store.getAsJsonArray("catering").get(1).getAsJsonObject().getAsJsonArray("child").get(1).getAsJsonObject().addProperty("price", "1.10");
        String[] sent = new String[1];
        // The payment route is replaced to capture the money parameter as sent. Three 1.10 added
        // as doubles give 3.3000000000000003, so "3.3" shows the sum is exact.
        backend.on("/api/Catering/buyCateringForOldman", p -> {
            sent[0] = p.get("money");
            return Backend.ok("消费成功", null);
        });
        MealActivity a = open();
        for (int i = 0; i < 3; i++) tap(a, 1, 1, R.id.tv_add);
        assertEquals("￥3.3", text(a, R.id.tv_total_money));
        tapCard((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12);
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
        a.findViewById(R.id.tv_pay).performClick();
        confirm();
        await(() -> sent[0] != null);
        assertEquals("3.3", sent[0]);
    }

    /** The cart: "-" takes a dish out at zero, the sheet lists the dishes, and clear empties it; paying needs a dish and a card. */
    @Test
    public void cartCountsAndClears() throws Exception {
        MealActivity a = open();
        // An empty cart is refused before the card check; after two adds and one minus, a single
        // 4.5 dish remains, and paying then asks for a card.
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("您尚未点餐", ShadowToast.getTextOfLatestToast());
        tap(a, 1, 1, R.id.tv_add);
        tap(a, 1, 1, R.id.tv_add);
        tap(a, 1, 1, R.id.tv_minus);
        assertEquals("￥4.5", text(a, R.id.tv_total_money));
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("请先刷卡或扫码", ShadowToast.getTextOfLatestToast());
        // Dropping to zero removes the dish, and the count badge is hidden once the cart is empty.
        tap(a, 1, 1, R.id.tv_minus);
        assertEquals(View.GONE, a.findViewById(R.id.tv_point_account).getVisibility());
        tap(a, 0, 1, R.id.tv_add);
        // Opening the cart sheet lists its one line; clearing it zeroes the total, and the sheet's
        // list is then no longer in the view tree.
        a.findViewById(R.id.ll_shopcar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cart = a.findViewById(R.id.lv_product);
        assertEquals(1, cart.getAdapter().getCount());
        a.findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥0.0", text(a, R.id.tv_total_money));
        assertTrue(a.findViewById(R.id.lv_product) == null);
    }

    private static MessageEvent qr(String text) {
        MessageEvent e = new MessageEvent();
        e.qrresult = text;
        return e;
    }
}
