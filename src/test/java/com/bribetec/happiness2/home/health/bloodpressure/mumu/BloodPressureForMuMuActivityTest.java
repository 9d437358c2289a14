/*
 * Runs the MuMu blood-pressure screen against a MuMuCuff under the SPP shadows. Each test clears
 * CommunicationForMuMu's static singleton, sets the cuff's reading and selects an elder by posting
 * a scan or a citizen-card event. It then drives begin_measure: the first tap starts a
 * measurement, and a tap after the result shows uploads it. Because the result arrives by polling,
 * the tests advance the main looper in steps rather than with one await. Saved readings are
 * checked in the backend store, and each test ends by taking the activity through pause, stop and
 * destroy.
 */
package com.bribetec.happiness2.home.health.bloodpressure.mumu;

import static com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivityTest.confirm;
import static com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.device.MuMuCuff;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

/**
 * Both SPP shadows apply to every test in the class.
 */
@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class BloodPressureForMuMuActivityTest extends AppTestCase {

    /** The MuMu cuff measures on the button, polled until its result; the reading is shown and saved for the elder. */
    @Test
    public void measuresAndSavesTheReading() throws Exception {
        // Clearing the singleton gives this test a fresh link object with no state from the test
        // before.
        ReflectionHelpers.setStaticField(CommunicationForMuMu.class, "instance", null);
        // The cuff is created before the activity is built, and reading sets the values it will
        // report.
        new MuMuCuff("MUMU-BP0001", "00:11:22:33:44:66").reading(128, 82, 70);
        ActivityController<BloodPressureForMuMuActivity> c = Robolectric.buildActivity(BloodPressureForMuMuActivity.class).setup();
        BloodPressureForMuMuActivity a = c.get();
        MessageEvent e = new MessageEvent();
        e.qrresult = "0087654321";
        EventBus.getDefault().post(e);
        // Waits for three things: the name looked up for the card, the measure button enabled, and
        // the link's battery value of 80, shown later as 80%.
        await(() -> "张建国".equals(text(a, R.id.tv_name)) && a.findViewById(R.id.begin_measure).isEnabled()
                && ((CommunicationForMuMu) ReflectionHelpers.getStaticField(CommunicationForMuMu.class, "instance")).GetBattaryQuencity() == 80);
        a.findViewById(R.id.begin_measure).performClick();
        // Up to 200 rounds, each sleeping 20 ms of real time and running main-looper tasks due in
        // the next 200 ms. That is about 4 s of real time and up to 40 s of looper time.
        for (int i = 0; i < 200 && !"128".equals(text(a, R.id.tv_maximumPressure)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("128 82 70 80%", text(a, R.id.tv_maximumPressure) + " " + text(a, R.id.tv_diastolicPressure) + " "
                + text(a, R.id.tv_heartRate) + " " + text(a, R.id.device_batquencity));
        // The same button now carries the upload label, so the next tap saves instead of
        // measuring.
        assertEquals("上传测量结果", text(a, R.id.begin_measure));
        a.findViewById(R.id.begin_measure).performClick();
        // Taps through the save confirmation with the shared helper from
        // BloodPressureActivityTest.
        confirm(null);
        JsonArray r = backend.store.getAsJsonArray("readings");
        await(() -> r.size() == 1);
        JsonObject saved = r.get(0).getAsJsonObject();
        // Card 0087654321 belongs to oldman 13 in the backend data, and the saved row must carry
        // that id.
        assertEquals("13 128 82 70", saved.get("oldman_id").getAsString() + " " + saved.get("systolic_pressure").getAsString()
                + " " + saved.get("diastolic_pressure").getAsString() + " " + saved.get("heart_rate").getAsString());
        // Taking the activity through the rest of its lifecycle lets its teardown run before the
        // next test resets the singleton.
        c.pause().stop().destroy();
    }

    /** The elder of the card is shown with his own sex; an elder then read from the citizen card is saved without that card. */
    @Test
    public void theCitizenCardElderIsSavedWithoutTheCardBefore() throws Exception {
        ReflectionHelpers.setStaticField(CommunicationForMuMu.class, "instance", null);
        new MuMuCuff("MUMU-BP0001", "00:11:22:33:44:66").reading(150, 95, 66);
        ActivityController<BloodPressureForMuMuActivity> c = Robolectric.buildActivity(BloodPressureForMuMuActivity.class).setup();
        BloodPressureForMuMuActivity a = c.get();
        MessageEvent e = new MessageEvent();
        e.qrresult = "0087654321";
        EventBus.getDefault().post(e);
        await(() -> "张建国".equals(text(a, R.id.tv_name)) && a.findViewById(R.id.begin_measure).isEnabled());
        // The sex field must come from this elder's own record.
        assertEquals("男", text(a, R.id.tv_sex));
        // The citizen-card elder replaces the card's elder just before measuring, with no wait in
        // between.
        EventBus.getDefault().post(BloodPressureActivityTest.citizen("12", "李桂兰", "女", "83", "320102194306210047"));
        a.findViewById(R.id.begin_measure).performClick();
        for (int i = 0; i < 200 && !"150".equals(text(a, R.id.tv_maximumPressure)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // This second tap on begin_measure is the upload.
        a.findViewById(R.id.begin_measure).performClick();
        confirm(null);
        JsonArray r = backend.store.getAsJsonArray("readings");
        await(() -> r.size() == 1);
        assertEquals("12", r.get(0).getAsJsonObject().get("oldman_id").getAsString());
        // The saved row has no card_id, so the scanned card is not carried over to the
        // citizen-card elder.
        assertFalse(r.get(0).getAsJsonObject().has("card_id"));
        c.pause().stop().destroy();
    }

    /** After an elder of 60 or more, the next elder, under 60, is saved as not sent to the city. */
    @Test
    public void aLaterElderUnderSixtyIsNotSentToTheCity() throws Exception {
        ReflectionHelpers.setStaticField(CommunicationForMuMu.class, "instance", null);
        // The cuff is kept so its reading can be changed for the second elder.
        MuMuCuff cuff = new MuMuCuff("MUMU-BP0001", "00:11:22:33:44:66").reading(150, 95, 66);
        ActivityController<BloodPressureForMuMuActivity> c = Robolectric.buildActivity(BloodPressureForMuMuActivity.class).setup();
        BloodPressureForMuMuActivity a = c.get();
        MessageEvent e = new MessageEvent();
        e.qrresult = "0012345678";
        EventBus.getDefault().post(e);
        await(() -> "李桂兰".equals(text(a, R.id.tv_name)) && a.findViewById(R.id.begin_measure).isEnabled());
        measure(a, "150");
        // The dialog that confirm returns is kept and handed to the second confirm.
        Dialog ask = confirm(null);
        JsonArray r = backend.store.getAsJsonArray("readings");
        // Three conditions: the first row is saved, isCityPlat is 1 for this elder, and the button
        // is back to 开始测量, so the screen is ready for the next elder.
        await(() -> r.size() == 1 && "1".equals(ReflectionHelpers.getField(a, "isCityPlat")) && "开始测量".equals(text(a, R.id.begin_measure)));
        assertEquals("1", r.get(0).getAsJsonObject().get("is_city_plat").getAsString());

        e = new MessageEvent();
        e.qrresult = "0087654321";
        EventBus.getDefault().post(e);
        await(() -> "张建国".equals(text(a, R.id.tv_name)));
        // A new reading lets the second save be told apart by its systolic value.
        cuff.reading(128, 82, 70);
        measure(a, "128");
        confirm(ask);
        await(() -> r.size() == 2);
        assertEquals("13", r.get(1).getAsJsonObject().get("oldman_id").getAsString());
        // is_city_plat is empty for the under-60 elder even though the activity held 1 for the
        // elder before.
        assertEquals("", r.get(1).getAsJsonObject().get("is_city_plat").getAsString());
        c.pause().stop().destroy();
    }

    /** Starts a measurement, polls the cuff until the systolic shows, and taps 上传测量结果. */
    private static void measure(BloodPressureForMuMuActivity a, String sys) throws Exception {
        a.findViewById(R.id.begin_measure).performClick();
        // Same polling as above: up to 200 rounds of a 20 ms sleep and 200 ms of looper time. If
        // the value never shows, the loop simply ends and the tap below still happens.
        for (int i = 0; i < 200 && !sys.equals(text(a, R.id.tv_maximumPressure)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        a.findViewById(R.id.begin_measure).performClick();
    }
}
