/*
 * Drives the elder-picking screen through Robolectric and checks what it shows and what it leaves
 * in the backend's store. The first test follows one pick from the opening elder chooser to a
 * confirmed service item. It then reads the new order back from the qr_orders array, along with
 * the started service intent that carries that order's id. The second test holds the backend's
 * lock while switching streets twice, so both elder lists are answered only after the second
 * switch, and then checks every chooser that was shown.
 */
package com.bribetec.happiness2.home.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GetOldmanActivityTest extends AppTestCase {

    /**
     * Takes the last element of qr_orders, the one a confirmed pick appends; with an empty array
     * the index is -1 and get throws.
     */
    private JsonObject lastOrder() {
        com.google.gson.JsonArray orders = backend.store.getAsJsonArray("qr_orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Province, city, district and street lead to the street's elders; the chosen item becomes her open order. */
    @Test
    public void picksAnElderByStreetAndAddsTheChosenItem() throws Exception {
        GetOldmanActivity a = Robolectric.buildActivity(GetOldmanActivity.class).setup().get();
        // Waits for a dialog that is both present and showing, so the list is read only once the
        // chooser is up.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("王秀英", choose.getListView().getAdapter().getItem(0).toString());
        choose.getListView().performItemClick(null, 0, 0);
        assertEquals("王秀英", ((TextView) a.findViewById(R.id.tv_oldman_name)).getText().toString());
        assertEquals("华侨路街道", ((TextView) a.findViewById(R.id.tv_last_area)).getText().toString());
        assertEquals("13800000011", ((TextView) a.findViewById(R.id.tv_oldman_phone)).getText().toString());

        RecyclerView items = a.findViewById(R.id.rv_item);
        // Three laid-out children are waited for so that the second row, the one clicked next,
        // exists as a view.
        await(() -> items.getChildCount() == 3);
        assertEquals("助浴", texts(items.getChildAt(1)).get(0));
        items.getChildAt(1).performClick();
        // Counted just before the confirming click, so the later check against before + 1 proves
        // that click added exactly one order.
        int before = backend.store.getAsJsonArray("qr_orders").size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(a::isFinishing);
        assertEquals(before + 1, backend.store.getAsJsonArray("qr_orders").size());
        JsonObject o = lastOrder();
        assertEquals("320102194803150026", o.get("id_card").getAsString());
        assertEquals("助浴", o.get("service_item_name").getAsString());
        assertEquals(1, o.get("order_status").getAsInt());
        // The started service gets an add command with the new order's id, the same type and id
        // extras QRGPSServiceTest sends to QRGPSService.
        Intent trail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("add", trail.getStringExtra("type"));
        assertEquals(o.get("order_id").getAsString(), trail.getStringExtra("id"));
    }

    /** An elder list answered after another street was chosen is not offered: every chooser lists the chosen street's elders. */
    @Test
    public void aLateAnswerForAnEarlierStreetIsNotUsed() throws Exception {
        GetOldmanActivity a = Robolectric.buildActivity(GetOldmanActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Spinner streets = a.findViewById(R.id.sp_jiedao);
        // The stand-in answers nothing while the test holds it: 湖南路街道 is chosen, then 华侨路街道 again, before either answer.
        synchronized (backend) {
            streets.setSelection(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            streets.setSelection(0, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released both held answers arrive; idling the main looper afterwards
        // lets any chooser they open be shown before the loop checks them.
        awaitQuiet();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertEquals("王秀英", ((AlertDialog) d).getListView().getAdapter().getItem(0).toString());
        }
    }
}
