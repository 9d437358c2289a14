/*
 * Checks the classic-Bluetooth glucometer screen. A FinltopDevice behind an SppDevice holds one
 * reading, and the screen, opened from a bed order for a card, connects over the shadowed serial
 * link. One measure tap fetches the value, and a second tap plus a confirmation saves it.
 * awaitLink gives the slower serial exchanges more time than a single await would.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.device.FinltopDevice;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;
import stub.device.SppDevice;

/**
 * Both SPP shadows apply to the test in this class.
 */
@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class BloodsugarClassicTest extends AppTestCase {

    /** The serial link answers within a second or so per exchange: waits up to 25 s. */
    public static void awaitLink(BooleanSupplier c) throws InterruptedException {
        // Up to four awaits whose AssertionError is swallowed, stopping early once the condition
        // holds. A final await then lets its failure through, so there are at most five awaits in
        // all.
        for (int i = 0; i < 4 && !c.getAsBoolean(); i++) {
            try {
                await(c);
            } catch (AssertionError slow) {
                // the link is still working
            }
        }
        await(c);
    }

    /** The classic meter's reading before a meal is fetched on request and saved. */
    @Test
    public void classicReadingIsSaved() throws Exception {
        // The glucometer is set to report 55, which the test expects to see as 5.5 both on screen
        // and in the saved row.
        new SppDevice("FinlTop", "00:11:22:33:44:88", new FinltopDevice(FinltopDevice.GLUCOMETER).reading(55, 0));
        Intent i = new Intent().putExtra("from", "bed").putExtra("id", "0305419896");
        BloodsugarForLowApiActivity a = Robolectric.buildActivity(BloodsugarForLowApiActivity.class, i).setup().get();
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        // mPrepared is read straight from the activity, and measuring starts only once it is true.
        awaitLink(() -> a.mPrepared);
        a.findViewById(R.id.begin_measure).performClick();
        TextView value = a.findViewById(R.id.tv_bloodsugar);
        awaitLink(() -> value.getText().toString().equals("5.5"));
        // The second tap on the same button opens the save dialog, which is confirmed on the next
        // line.
        a.findViewById(R.id.begin_measure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backend.store.getAsJsonArray("readings").size() == 1);
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals("5.5", r.get("measurement_value").getAsString());
        // The saved row must carry 1 as measurement_type for this reading.
        assertEquals("1", r.get("measurement_type").getAsString());
    }
}
