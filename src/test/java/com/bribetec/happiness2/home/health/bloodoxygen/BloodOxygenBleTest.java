/*
 * Drives the BLE oximeter screen with a FinltopBle device. measure opens the screen for a bed
 * elder's card, waits for the elder's name and a replaced city platform token, and only then
 * starts advertising. One test follows a reading from the display through the confirmation dialog
 * to the backend's readings and city_records. The other sends a corrupted frame and a frame from
 * another device, and checks that the display keeps the last good reading.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.device.FinltopBle;
import stub.device.FinltopDevice;

public class BloodOxygenBleTest extends AppTestCase {

    private BloodOxygenBleActivity measure(FinltopBle oximeter) throws Exception {
        Intent i = new Intent().putExtra("from", "bed").putExtra("id", "0305419896");
        // The old token is compared below to tell when it has been replaced.
        String oldToken = HttpApi.userToken;
        BloodOxygenBleActivity a = Robolectric.buildActivity(BloodOxygenBleActivity.class, i).setup().get();
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        // the city platform's token, which the screen asks for as it opens, has come
        await(() -> !HttpApi.userToken.equals(oldToken));
        oximeter.advertise();
        return a;
    }

    /** A BLE reading (pulse above 127 too) goes to the city platform for an elder of 60+, then to the server. */
    @Test
    public void bleReadingIsSavedOnServerAndCityPlatform() throws Exception {
        // 130 lies above 127, the largest signed Java byte, so the screen shows 130/Min only if it
        // reads the pulse as unsigned.
        FinltopBle oximeter = new FinltopBle("00:11:22:33:44:55", "yongkang-01", new FinltopDevice(FinltopDevice.OXIMETER).reading(97, 130));
        BloodOxygenBleActivity a = measure(oximeter);
        await(() -> a.mTvPulseRate.getText().toString().equals("130/Min"));
        assertEquals("97%  ±1", a.mTvSpo2.getText().toString());

        a.findViewById(R.id.begin_measure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backend.store.getAsJsonArray("readings").size() == 1);
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals("97", r.get("blood_oxygen").getAsString());
        // is_city_plat 1 marks the reading as also sent to the city platform, whose record keeps
        // the SpO2 with a percent sign.
        assertEquals("1", r.get("is_city_plat").getAsString());
        assertEquals("97%", backend.store.getAsJsonArray("city_records").get(0).getAsJsonObject().get("result").getAsString());
        await(() -> "数据保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Frames with a bad checksum or from another device are not read. */
    @Test
    public void badFramesAreIgnored() throws Exception {
        FinltopDevice frames = new FinltopDevice(FinltopDevice.OXIMETER).reading(95, 70);
        FinltopBle oximeter = new FinltopBle("00:11:22:33:44:56", "yongkang-02", frames);
        BloodOxygenBleActivity a = measure(oximeter);
        await(() -> a.mTvSpo2.getText().length() > 0);
        // Builds a frame for 91/60 and flips the low bit of its last byte, so its checksum no
        // longer matches.
        byte[] bad = frames.frame(0x01, 0, 91, 60);
        bad[bad.length - 1] ^= 1;
        oximeter.send(bad);
        byte[] other = frames.frame(0x01, 0, 92, 61);
        // Byte 2 is set to 0x55 for another device, and the last byte is XORed with 0x55 ^ 0x12
        // too, so this frame is meant to fail on the device byte and not on its checksum.
        other[2] = 0x55;
        other[other.length - 1] ^= 0x55 ^ 0x12;
        oximeter.send(other);
        // Runs the work posted by both sends before the check, so a wrongly accepted frame would
        // show 91% or 92%.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95%  ±1", a.mTvSpo2.getText().toString());
    }
}
