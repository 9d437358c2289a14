/*
 * Drives the recharge screen through one ActivityController. A recharge before any card is read is
 * refused with a toast. A tag Intent delivered with newIntent then selects an elder, and a typed
 * amount confirmed in a dialog raises the balance shown. The same controller then delivers an
 * unknown tag, and the test checks that the earlier elder is no longer the recharge target; last,
 * the QR menu item opens the scanner.
 */
package com.bribetec.happiness2.home.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.QRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 充值: the card is read, the typed amount is recharged and the new balance shown. */
public class RechargeActivityTest extends AppTestCase {

    private static String text(RechargeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeRaisesTheBalance() throws Exception {
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        a.findViewById(R.id.bt_recharge).performClick();
        assertEquals("请先刷卡或扫码", ShadowToast.getTextOfLatestToast());
        // newIntent hands the running screen an ACTION_TAG_DISCOVERED Intent, the way a card tap
        // arrives, with the tag id bytes in EXTRA_ID.
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x4E, 0x61, (byte) 0xBC, 0x00}));
        await(() -> text(a, R.id.tv_balance).equals("余额：8.00 元"));
        assertEquals("李桂兰", text(a, R.id.tv_name));
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.bt_recharge).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 8.00 plus the 50 typed gives 58.00.
        await(() -> text(a, R.id.tv_balance).equals("余额：58.00 元"));
        // A card no elder holds is refused; nothing is recharged to the elder read before it.
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x01, 0x02, 0x03, 0x04}));
        await(() -> "未找到该卡对应的老人".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        a.findViewById(R.id.bt_recharge).performClick();
        // The same toast as with no card read shows that the failed read also dropped the elder
        // read before it.
        assertEquals("请先刷卡或扫码", ShadowToast.getTextOfLatestToast());
        // The QR menu item opens the scanner, as on the meal screen.
        shadowOf(a).clickMenuItem(R.id.action_qr);
        assertEquals(QRActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
