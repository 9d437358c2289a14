/*
 * Runs the procurement screens against the test backend's "procurements" and "elders" records. The
 * list shows orders newest first, and a new order needs an elder, found from a tapped NFC card
 * delivered as a new intent. The detail finishes an order in cash, which needs a remark and leaves
 * the card balance alone. It can also finish one by card, which must be the order's elder's and is
 * charged the price. A cancel needs a reason. Status codes seen here are 0 new, 1 finished and 2
 * cancelled.
 */
package com.bribetec.happiness2.home.shopping;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 代购: the order list, a new order for a carded elder, finishing one in cash or by card, cancelling one. */
public class ShoppingTest extends AppTestCase {

    /**
     * NFC tag ids, passed through tag(). WANG's card belongs to order 1's elder and LI's does not;
     * ZHANG's card names the elder of the new order.
     */
    private static final byte[] WANG = {0x78, 0x56, 0x34, 0x12};
    private static final byte[] LI = {0x4E, 0x61, (byte) 0xBC, 0x00};
    private static final byte[] ZHANG = {(byte) 0xB1, (byte) 0x7F, 0x39, 0x05};

    /**
     * Each test starts from the same fix, since the screens read the one held in AppContext.
     */
    @Before
    public void gpsFix() {
        // The last GPS fix, as the program's start keeps it.
        AppContext.la = "32.0603";
        AppContext.lo = "118.7969";
    }

    /**
     * A discovered-tag intent with the id extra, handed to a running screen through the
     * controller's newIntent as Android would after a tap.
     */
    private static Intent tag(byte[] id) {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /**
     * Presses the positive button of the latest dialog, then runs the main looper so the work it
     * posts has happened before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws an AssertionError naming the id when the backend holds no such order.
     */
    private JsonObject order(String id) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("procurements")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private String balance(String oldmanId) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("elders")) {
            if (e.getAsJsonObject().get("oldman_id").getAsString().equals(oldmanId)) return e.getAsJsonObject().get("card_balance").getAsString();
        }
        throw new AssertionError(oldmanId);
    }

    /**
     * Returns the controller, not the activity, so a test can deliver card taps; it waits until
     * the product name has loaded.
     */
    private ActivityController<ProductDetailActivity> detail(String id) throws Exception {
        ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", id)).setup();
        TextView name = c.get().findViewById(R.id.tv_product_name);
        await(() -> name.getText().length() > 0);
        return c;
    }

    /** The list shows the service's orders, newest first; a row opens its detail, the menu a new order. */
    @Test
    public void listOpensDetailAndNewOrder() throws Exception {
        ShoppingActivity a = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_product);
        // Waits for exactly the two orders to be laid out.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("张建国", ((TextView) first.findViewById(R.id.tv_oldman_name)).getText().toString());
        assertEquals("已完成", ((TextView) first.findViewById(R.id.tv_productStatus)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("降压药", ((TextView) second.findViewById(R.id.tv_product_name)).getText().toString());
        // The row shows the order's day as yyyy-MM-dd.
        assertEquals("2026-12-19", ((TextView) second.findViewById(R.id.tv_product_time)).getText().toString());
        second.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row is the older order, id 1, which the detail receives as its id extra.
        assertEquals("1", next.getStringExtra("id"));
        shadowOf(a).clickMenuItem(R.id.action_new_product);
        assertEquals(NewProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new order for the elder of the tapped card, with today as the expected day, is added and listed. */
    @Test
    public void newOrderForACardedElder() throws Exception {
        ActivityController<NewProductActivity> c = Robolectric.buildActivity(NewProductActivity.class).setup();
        NewProductActivity a = c.get();
        a.findViewById(R.id.bt_new_product).performClick();
        // Before any card tap, the submit is refused with a toast saying no elder has been
        // entered.
        assertEquals("尚未录入老人信息！", ShadowToast.getTextOfLatestToast());
        c.newIntent(tag(ZHANG));
        TextView name = a.findViewById(R.id.tv_name);
        await(() -> name.getText().toString().equals("张建国"));
        ((EditText) a.findViewById(R.id.et_product_name)).setText("助行器");
        ((EditText) a.findViewById(R.id.et_product_price)).setText("120");
        a.findViewById(R.id.bt_gettime).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        a.findViewById(R.id.bt_new_product).performClick();
        confirm();
        await(a::isFinishing);
        // The new order takes id 3, after the two listed ones.
        JsonObject added = order("3");
        assertEquals("13", added.get("oldman_id").getAsString());
        assertEquals("助行器", added.get("pro_name").getAsString());
        // The price typed as 120 is stored with two decimals.
        assertEquals("120.00", added.get("pro_price").getAsString());
        assertEquals(0, added.get("pro_status").getAsInt());
    }

    /** Finished in cash, a remark is needed; the order ends and the card is not charged. */
    @Test
    public void finishInCash() throws Exception {
        ProductDetailActivity a = detail("1").get();
        assertEquals("王秀英", ((TextView) a.findViewById(R.id.tv_oldman_name)).getText().toString());
        a.findViewById(R.id.bt_overProduct).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_product_price)).setText("32");
        // The first attempt has no remark, so it is refused with a toast and the order stays open.
        confirm();
        assertEquals("现金支付，必须填写备注！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bt_overProduct).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_product_price)).setText("32");
        ((EditText) d.findViewById(R.id.et_finishcontent)).setText("现金已收");
        confirm();
        await(a::isFinishing);
        assertEquals(1, order("1").get("pro_status").getAsInt());
        // Pay way "2" is cash, and the balance stays at 120.50.
        assertEquals("2", order("1").get("pro_pay_way").getAsString());
        assertEquals("120.50", balance("11"));
    }

    /** Finished by card, the tapped card must be the elder's; the price is taken off its balance. */
    @Test
    public void finishByTheElderCard() throws Exception {
        ActivityController<ProductDetailActivity> c = detail("1");
        ProductDetailActivity a = c.get();
        c.newIntent(tag(LI));
        // A card of another elder is refused with a mismatch toast, and the card panel stays
        // hidden.
        assertEquals("老人不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.fl_card).getVisibility());
        c.newIntent(tag(WANG));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_card).getVisibility());
        // The matching card's number is shown spaced out in the panel.
        assertEquals("0  3 0 5  4 1 9  8 9 6 ", ((TextView) a.findViewById(R.id.tv_cardnumber)).getText().toString());
        a.findViewById(R.id.bt_overProduct).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.rb_card)).setChecked(true);
        ((EditText) d.findViewById(R.id.et_product_price)).setText("35");
        confirm();
        await(a::isFinishing);
        // By card the price comes off the balance: 120.50 - 35 = 85.50.
        assertEquals("85.50", balance("11"));
        assertEquals(1, order("1").get("pro_status").getAsInt());
    }

    /** A cancel needs a reason; the order is cancelled with it. */
    @Test
    public void cancelWithAReason() throws Exception {
        ProductDetailActivity a = detail("1").get();
        a.findViewById(R.id.bt_cancelProduct).performClick();
        confirm();
        // An empty reason is refused with a toast.
        assertEquals("尚未填写取消原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bt_cancelProduct).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cancelcontent)).setText("老人不需要了");
        confirm();
        await(a::isFinishing);
        assertEquals(2, order("1").get("pro_status").getAsInt());
        assertEquals("老人不需要了", order("1").get("pro_content").getAsString());
        // Reopened, a cancelled order shows no action buttons and has a cancel time filled in.
        ProductDetailActivity again = detail("1").get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_button_product).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.tv_product_canceltime)).getText().length() > 0);
    }
}
