/*
 * Tests the service sale screen against the backend store. open builds the activity, waits for
 * three service rows, then delivers a card tap as an NFC Intent and waits for the holder's
 * balance. The helpers tap row buttons, choose a pay way from a list dialog and confirm the latest
 * dialog. Each helper runs the main looper afterwards so posted work is done before the next
 * check. Results are read from the backend's elders and service_sales arrays, and each test checks
 * the first sale.
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 消费: services bought by number, paid from the card's balance or credit, or by voucher. */
public class ConsumerServicesActivityTest extends AppTestCase {

    /**
     * Kept as a field so open can deliver the card Intent to the same activity it built.
     */
    private ActivityController<ConsumerServicesActivity> controller;

    /**
     * AppContext.la and lo are static, so they are set before every test rather than left to
     * whatever ran earlier.
     */
    @Before
    public void gpsFix() {
        // The last GPS fix, as the program's start keeps it.
        AppContext.la = "32.0603";
        AppContext.lo = "118.7969";
    }

    private ConsumerServicesActivity open(byte... card) throws Exception {
        controller = Robolectric.buildActivity(ConsumerServicesActivity.class).setup();
        ConsumerServicesActivity a = controller.get();
        RecyclerView items = a.findViewById(R.id.rv_consumerService);
        // Three rows must show; tests address rows 0 to 2 by adapter position, which works only
        // once they are laid out.
        await(() -> items.getAdapter() != null && items.getChildCount() == 3);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, card));
        await(() -> text(a, R.id.tv_balance).startsWith("余额："));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Opens the screen with the card read as elder 11, whose balance starts at 120.5.
     */
    private static ConsumerServicesActivity wangXiuying(ConsumerServicesActivityTest t) throws Exception {
        return t.open((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12);
    }

    private static String text(ConsumerServicesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so row must be one of
     * the visible ones.
     */
    private static void tap(ConsumerServicesActivity a, int row, int button) {
        RecyclerView items = a.findViewById(R.id.rv_consumerService);
        items.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * which is used as both the position and the id for performItemClick, and the choice is then
     * confirmed with the positive button.
     */
    private static void payWay(ConsumerServicesActivity a, int which) {
        a.findViewById(R.id.bt_wayOfPay).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, which, which);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the stored elders by oldman_id; a missing id fails the test with that id as its
     * message.
     */
    private JsonObject elder(String id) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("elders")) {
            if (e.getAsJsonObject().get("oldman_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private JsonArray sales() {
        return backend.store.getAsJsonArray("service_sales");
    }

    /** Two baths and a massage, from two categories, are paid from the balance of the tapped card. */
    @Test
    public void servicesArePaidFromTheBalance() throws Exception {
        ConsumerServicesActivity a = wangXiuying(this);
        assertEquals("王秀英", text(a, R.id.tv_name));
        assertEquals("余额：120.5", text(a, R.id.tv_balance));
        tap(a, 0, R.id.bt_add);
        tap(a, 0, R.id.bt_add);
        // An amount typed on the bath's row stays with the bath.
        ((EditText) ((RecyclerView) a.findViewById(R.id.rv_consumerService)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_money)).setText("25");
        // Another category's services join the same cart.
        RecyclerView categories = a.findViewById(R.id.rv_category);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a, 0, R.id.bt_add);
        // The cart total is 110.0 for the two baths and the massage; paid from 120.5, it leaves
        // 10.50 below.
        assertEquals("110.0", text(a, R.id.tv_price));
        a.findViewById(R.id.bt_next).performClick();
        confirm();
        await(() -> sales().size() == 1);
        assertEquals("10.50", elder("11").get("card_balance").getAsString());
        // The sale keeps one service id per unit, in cart order, joined by a comma and a space:
        // the bath twice, then the massage.
        assertEquals("21, 21, 31", sales().get(0).getAsJsonObject().get("service_item_id").getAsString());
    }

    /** With 积分 the services' credit is taken off the card's credit, the balance stays. */
    @Test
    public void servicesArePaidByCredit() throws Exception {
        ConsumerServicesActivity a = wangXiuying(this);
        // Position 1 of the pay-way list is 积分.
        payWay(a, 1);
        tap(a, 0, R.id.bt_add);
        assertEquals("20.0", text(a, R.id.tv_price));
        a.findViewById(R.id.bt_next).performClick();
        confirm();
        await(() -> sales().size() == 1);
        // card_credit ends at 10, while the balance stays at its opening 120.50.
        assertEquals("10", elder("11").get("card_credit").getAsString());
        assertEquals("120.50", elder("11").get("card_balance").getAsString());
    }

    /** With 券 the sale is recorded with its remark and nothing is taken off the card. */
    @Test
    public void servicesArePaidByVoucher() throws Exception {
        ConsumerServicesActivity a = wangXiuying(this);
        // Position 2 is 券; its confirm dialog carries name and remark fields.
        payWay(a, 2);
        tap(a, 1, R.id.bt_add);
        a.findViewById(R.id.bt_next).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("理发券");
        ((EditText) d.findViewById(R.id.et_ps)).setText("社区赠券");
        confirm();
        await(() -> sales().size() == 1);
        assertEquals("社区赠券", sales().get(0).getAsJsonObject().get("remark").getAsString());
        // The voucher sale is stored with type 3 and the remark typed into the dialog.
        assertEquals("3", sales().get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("120.50", elder("11").get("card_balance").getAsString());
    }

    /** A typed amount replaces the price of the services added after it, and the server charges it. */
    @Test
    public void customAmountIsCharged() throws Exception {
        ConsumerServicesActivity a = wangXiuying(this);
        RecyclerView items = a.findViewById(R.id.rv_consumerService);
        ((EditText) items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_money)).setText("25");
        tap(a, 0, R.id.bt_add);
        tap(a, 0, R.id.bt_add);
        tap(a, 0, R.id.bt_minus);
        assertEquals("25.0", text(a, R.id.tv_price));
        a.findViewById(R.id.bt_next).performClick();
        confirm();
        await(() -> sales().size() == 1);
        // 120.50 minus the 25 charged gives 95.50, so the server charged the typed amount.
        assertEquals("95.50", elder("11").get("card_balance").getAsString());
    }

    /** A closed service cannot be added; a short balance is refused with the server's message. */
    @Test
    public void closedServiceAndShortBalance() throws Exception {
        // This card reads as a different elder, id 12, whose balance is 8.00.
        ConsumerServicesActivity a = open((byte) 0x4E, (byte) 0x61, (byte) 0xBC, (byte) 0x00);
        assertEquals("李桂兰", text(a, R.id.tv_name));
        tap(a, 2, R.id.bt_add);
        // Row 2 is a closed service, so adding it leaves the total at 0.
        assertEquals("0", text(a, R.id.tv_price));
        tap(a, 0, R.id.bt_add);
        a.findViewById(R.id.bt_next).performClick();
        confirm();
        await(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sale leaves elder 12's balance at 8.00.
        assertEquals("8.00", elder("12").get("card_balance").getAsString());
    }
}
