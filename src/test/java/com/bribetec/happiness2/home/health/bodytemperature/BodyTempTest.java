/*
 * Covers the ear-thermometer screen. connect starts the LE service stub and the activity, lets the
 * stub thermometer advertise and waits for the connected status; each test then drives readings,
 * uploads or the history menu. An elder is chosen by posting a MessageEvent with a QR result. A
 * shown value is uploaded by tapping the measure button and confirming; backend.store then holds
 * the reading and, for an elder counted for the city platform, a city record. After each save the
 * shown value resets to 0.0°C, which the tests use as the sign that the save's answer has arrived.
 */
package com.bribetec.happiness2.home.health.bodytemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.home.health.LeService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.device.EarThermometer;

public class BodyTempTest extends AppTestCase {

    /**
     * Returns only once the status text reports a connection, so every caller can send readings
     * straight away.
     */
    private BodyTempActivity connect(EarThermometer ear) throws Exception {
        LeService.serve();
        BodyTempActivity a = Robolectric.buildActivity(BodyTempActivity.class).setup().get();
        ear.advertise();
        await(() -> text(a, R.id.device_status).equals("设备连接成功，可以开始测量"));
        return a;
    }

    /**
     * Reads a TextView's text by id from the thermometer screen.
     */
    private static String text(BodyTempActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The thermometer's reading is shown, then saved online and on the city platform (elder over 60). */
    @Test
    public void measuresAndUploads() throws Exception {
        EarThermometer ear = new EarThermometer("00:11:22:33:44:55");
        BodyTempActivity a = connect(ear);
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0305419896";
        EventBus.getDefault().post(qr);
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
        assertTrue(ear.measure(36.8));
        await(() -> text(a, R.id.measrue_parameters).equals("36.8°C"));

        // With a value shown, the measure button opens the upload confirmation instead of
        // measuring.
        a.findViewById(R.id.begin_measure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonArray readings = backend.store.getAsJsonArray("readings");
        await(() -> readings.size() == 1);
        JsonObject r = readings.get(0).getAsJsonObject();
        assertEquals("temperature", r.get("type").getAsString());
        assertEquals("36.8", r.get("temperature").getAsString());
        // Id 11 is the elder the stub backend returns for this card.
        assertEquals("11", r.get("oldman_id").getAsString());
        // is_city_plat is "1" here, and the same reading also appears in city_records with
        // serviceType "6" and the value followed by ℃.
        assertEquals("1", r.get("is_city_plat").getAsString());
        JsonObject city = backend.store.getAsJsonArray("city_records").get(0).getAsJsonObject();
        assertEquals("6", city.get("serviceType").getAsString());
        assertEquals("36.8℃", city.get("result").getAsString());
        // The value resets only after the save's answer, so this wait also confirms the round trip
        // finished.
        await(() -> text(a, R.id.measrue_parameters).equals("0.0°C"));
    }

    /** After an elder of 60 or more, the next elder, under 60, is shown with his own sex and saved as not sent to the city. */
    @Test
    public void aLaterElderUnderSixtyIsNotSentToTheCity() throws Exception {
        EarThermometer ear = new EarThermometer("00:11:22:33:44:57");
        BodyTempActivity a = connect(ear);
        JsonArray readings = backend.store.getAsJsonArray("readings");
        // Each row holds card, expected name, expected sex and temperature; the first elder is 60
        // or over, the second under.
        String[][] elders = {{"0305419896", "王秀英", "女", "36.8"}, {"0087654321", "张建国", "男", "36.5"}};
        for (String[] elder : elders) {
            MessageEvent qr = new MessageEvent();
            qr.qrresult = elder[0];
            EventBus.getDefault().post(qr);
            await(() -> text(a, R.id.tv_name).equals(elder[1]));
            // Checking sex on every pass catches a screen that keeps the first elder's sex for the
            // second.
            assertEquals(elder[2], text(a, R.id.tv_sex));
            assertTrue(ear.measure(Double.parseDouble(elder[3])));
            await(() -> text(a, R.id.measrue_parameters).equals(elder[3] + "°C"));
            // The count is taken before each save, so the wait below asks for exactly one new
            // reading per elder.
            int before = readings.size();
            a.findViewById(R.id.begin_measure).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> readings.size() == before + 1);
            // The save's answer clears the shown reading; the next elder is measured after that.
            await(() -> text(a, R.id.measrue_parameters).equals("0.0°C"));
        }
        assertEquals("1", readings.get(0).getAsJsonObject().get("is_city_plat").getAsString());
        assertEquals("13", readings.get(1).getAsJsonObject().get("oldman_id").getAsString());
        // For the under-60 elder, is_city_plat is an empty string rather than "0".
        assertEquals("", readings.get(1).getAsJsonObject().get("is_city_plat").getAsString());
    }

    /** The frame 02 20 DD 08 FF HH LL gives HHLL tenths of a degree; an EE reading is passed over. */
    @Test
    public void parsesTemperatureFrames() throws Exception {
        EarThermometer ear = new EarThermometer("00:11:22:33:44:56");
        BodyTempActivity a = connect(ear);
        assertTrue(ear.measure(37.5));
        await(() -> text(a, R.id.measrue_parameters).equals("37.5°C"));
        // After the out-of-range frame is handled on the main looper, the earlier 37.5°C must
        // still be shown.
        assertTrue(ear.outOfRange());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("37.5°C", text(a, R.id.measrue_parameters));
    }

    /** The history menu item opens the elder's temperatures. */
    @Test
    public void showsHistory() throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("type", "temperature");
        r.addProperty("oldman_id", "11");
        r.addProperty("temperature", "36.6");
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        backend.store.getAsJsonArray("readings").add(r);
        // Presets the stored current elder (id, name and card), so the screen opens with an elder
        // and no scan.
        RuntimeEnvironment.getApplication().getSharedPreferences("ordman_info", Context.MODE_PRIVATE).edit()
                .putString("ordman_id", "11").putString("ordman_name", "王秀英").putString("ordman_card_id", "501").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BodyTempActivity a = Robolectric.buildActivity(BodyTempActivity.class).setup().get();
        // Robolectric only records the history intent, so the history screen is built from it by
        // hand.
        shadowOf(a).clickMenuItem(R.id.item_historyData);
        Intent next = shadowOf(a).getNextStartedActivity();
        BodyTempHistoryActivity h = Robolectric.buildActivity(BodyTempHistoryActivity.class, next).setup().get();
        ListView list = h.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The text of the whole history window must include the elder's name and the reading with
        // its unit.
        assertTrue(texts(h.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("王秀英", "36.6°C")));
    }
}
