/*
 * Checks the screen that records an elder's home GPS position. The screen opens the QR scanner at
 * once and takes the phone's current location fix. A scanned card code then fills in the elder's
 * name and address. After the confirm dialog, the position is written to that elder's entry in the
 * backend's "elders" array. The elder helper finds that entry by id_card.
 */
package com.bribetec.happiness2.home.QRService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.Service.QRGPSServiceTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewQRServiceActivityTest extends AppTestCase {

    /**
     * Searches the elders linearly by id_card. If none matches, it throws an AssertionError
     * carrying the id, which fails the test.
     */
    private JsonObject elder(String idCard) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("elders")) {
            if (e.getAsJsonObject().get("id_card").getAsString().equals(idCard)) return e.getAsJsonObject();
        }
        throw new AssertionError(idCard);
    }

    /** The scanner opens at once; the scanned elder's home position becomes the phone's fix. */
    @Test
    public void recordsTheScannedEldersHomeGps() throws Exception {
        // The screen is started with type 1 in the intent.
        NewQRServiceActivity a = Robolectric.buildActivity(NewQRServiceActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertEquals(QRActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The same fix is set before and after the refresh click, so whichever reading the screen
        // takes gives this point.
        QRGPSServiceTest.fix(32.0700, 118.7900);
        a.findViewById(R.id.ll_refresh_address).performClick();
        QRGPSServiceTest.fix(32.0700, 118.7900);

        // Posts an encrypted card code as the scanner's answer and idles the looper. The name is
        // then filled in asynchronously.
        QrScan.scanned("320102194306210047", "QR_DECRYPT_KEY_PLACEHOLDER");
        TextView name = a.findViewById(R.id.tv_name);
        await(() -> "李桂兰".equals(name.getText().toString()));
        assertEquals("鼓楼区湖南路8号", ((TextView) a.findViewById(R.id.tv_oldman_address)).getText().toString());

        a.findViewById(R.id.bt_get_gps).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(a::isFinishing);
        // The stored values drop trailing zeros: 32.0700 becomes "32.07" and 118.7900 becomes
        // "118.79".
        assertEquals("32.07", elder("320102194306210047").get("lat").getAsString());
        assertEquals("118.79", elder("320102194306210047").get("lon").getAsString());
    }
}
