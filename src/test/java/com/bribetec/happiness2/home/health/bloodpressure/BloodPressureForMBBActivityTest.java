/*
 * Drives the maibobo blood-pressure screen end to end under Robolectric. measured() builds the
 * activity for a card with a bonded cuff and a preset reading, waits until the cuff is connected
 * and the elder's name has been looked up, then takes one measurement. Each test starts from that
 * state and goes on to one of four paths: upload, switch elders by a scanned card or a
 * citizen-card event, save offline, or open the report. Saving online takes two positive-button
 * taps on two dialogs in turn, and the test waits for the second dialog to replace the first.
 * Results are checked in the backend store inherited from AppTestCase.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.newBloodPressureContact.BluetoothManager;
import com.bribetec.happiness2.basic.newBloodPressureContact.MeasurementResult;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Gives every test in the class a 360 by 720 dp screen configuration.
 */
@Config(qualifiers = "w360dp-h720dp")
public class BloodPressureForMBBActivityTest extends AppTestCase {
    /** 王秀英's card in stubs/data.json (oldman 11, born 1948). */
    private static final String CARD = "0305419896";

    /**
     * The cast assumes the view is a TextView, and an id that is not in the layout ends in a
     * NullPointerException rather than a failed assertion.
     */
    private static String text(BloodPressureForMBBActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opened from a bed order for the elder's card, with a bonded maibobo cuff that measures 128/84, pulse 72. */
    private BloodPressureForMBBActivity measured() throws Exception {
        // Robolectric's shadow device stands for the cuff, and only the bonded set below makes the
        // adapter report it.
        BluetoothDevice cuff = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(cuff).setName("RBP1706151234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(cuff)));
        // Power and reading are set on BluetoothManager before the activity is built. The test
        // expects this power to show as 50%.
        BluetoothManager.setPower(1800);
        // The fourth number, 141, is the one the screen shows in measrue_parameters, as the
        // assertion below checks.
        BluetoothManager.setReading(new MeasurementResult(128, 84, 72), 60, 110, 141);
        // The extras open the screen as from a bed order for CARD, and that card is looked up to
        // fill the name.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BloodPressureForMBBActivity.class)
                .putExtra("from", "bed").putExtra("id", CARD);
        BloodPressureForMBBActivity a = Robolectric.buildActivity(BloodPressureForMBBActivity.class, i).setup().get();
        // The connection status and the looked-up name both arrive asynchronously, so the test
        // waits for the two together before it measures.
        await(() -> text(a, R.id.device_status).equals("已连接，可以测量") && text(a, R.id.tv_name).equals("王秀英"));
        assertEquals("50%", text(a, R.id.device_batquencity));
        a.findViewById(R.id.begin_measure).performClick();
        // Only the systolic value is awaited; once it shows, the other fields are checked at once.
        await(() -> text(a, R.id.tv_maximumPressure).equals("128"));
        assertEquals(Arrays.asList("141", "84", "72"), Arrays.asList(text(a, R.id.measrue_parameters),
                text(a, R.id.tv_diastolicPressure), text(a, R.id.tv_heartRate)));
        return a;
    }

    /**
     * Taps the positive button of the newest dialog, then runs the main looper's queued tasks so
     * that work posted by the tap has run when this returns.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reading goes to the server (and the city platform), which keeps it for the elder. */
    @Test
    public void measuredReadingIsUploaded() throws Exception {
        BloodPressureForMBBActivity a = measured();
        a.findViewById(R.id.bt_upload).performClick();
        confirm();
        // Kept so the next wait can tell when a second dialog has taken its place.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != ask);
        confirm();
        // The systolic field going back to -- shows the screen was cleared after saving. The city
        // record has its own wait below, since it may land after the reading.
        await(() -> backend.store.getAsJsonArray("readings").size() == 1 && text(a, R.id.tv_maximumPressure).equals("--"));
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("11", "128", "84", "72"), Arrays.asList(r.get("oldman_id").getAsString(),
                r.get("systolic_pressure").getAsString(), r.get("diastolic_pressure").getAsString(), r.get("heart_rate").getAsString()));
        await(() -> backend.store.getAsJsonArray("city_records").size() == 1);
    }

    /** After an elder of 60 or more, the next elder, under 60, is shown with his own sex and saved as not sent to the city. */
    @Test
    public void aLaterElderUnderSixtyIsNotSentToTheCity() throws Exception {
        BloodPressureForMBBActivity a = measured();
        a.findViewById(R.id.bt_upload).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        confirm();
        // The first elder is 60 or over, so this wait also requires the activity's private
        // isCityPlat field, read by reflection, to have become 1 before the second dialog is
        // confirmed.
        await(() -> ShadowDialog.getLatestDialog() != ask && "1".equals(ReflectionHelpers.getField(a, "isCityPlat")));
        confirm();
        JsonArray readings = backend.store.getAsJsonArray("readings");
        // readings is the store's array object itself, so later size checks on it see entries
        // added after this line.
        await(() -> readings.size() == 1 && text(a, R.id.tv_maximumPressure).equals("--"));

        // The scan is posted as a MessageEvent carrying the QR text; the activity looks the card
        // up and replaces the elder on screen.
        MessageEvent scan = new MessageEvent();
        scan.qrresult = "0087654321";
        EventBus.getDefault().post(scan);
        await(() -> text(a, R.id.tv_name).equals("张建国"));
        assertEquals("男", text(a, R.id.tv_sex));
        // A new reading is set before measuring again, so the second save can be told from the
        // first by its systolic value.
        BluetoothManager.setReading(new MeasurementResult(126, 80, 70), 60, 110, 140);
        // the button still says 停止测量 after the last run: stop, then start
        a.findViewById(R.id.begin_measure).performClick();
        a.findViewById(R.id.begin_measure).performClick();
        await(() -> text(a, R.id.tv_maximumPressure).equals("126"));
        a.findViewById(R.id.bt_upload).performClick();
        android.app.Dialog ask2 = ShadowDialog.getLatestDialog();
        confirm();
        await(() -> ShadowDialog.getLatestDialog() != ask2);
        confirm();
        await(() -> readings.size() == 2 && text(a, R.id.tv_maximumPressure).equals("--"));
        // The second row belongs to oldman 13, the elder of the scanned card. Its is_city_plat is
        // empty even though the field was 1 for the elder before.
        assertEquals("13", readings.get(1).getAsJsonObject().get("oldman_id").getAsString());
        assertEquals("", readings.get(1).getAsJsonObject().get("is_city_plat").getAsString());
    }

    /** An elder read from the citizen card is saved without the card of the elder shown before. */
    @Test
    public void aCitizenCardElderIsSavedWithoutTheCardBefore() throws Exception {
        BloodPressureForMBBActivity a = measured();
        // The name is checked right after posting, with no wait, so the change is expected to
        // happen while the event is handled.
        EventBus.getDefault().post(BloodPressureActivityTest.citizen("12", "李桂兰", "女", "83", "320102194306210047"));
        assertEquals("李桂兰", text(a, R.id.tv_name));
        a.findViewById(R.id.bt_upload).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        confirm();
        await(() -> ShadowDialog.getLatestDialog() != ask);
        confirm();
        await(() -> backend.store.getAsJsonArray("readings").size() == 1);
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals("12", r.get("oldman_id").getAsString());
        // No card_id key at all: the CARD used to open the screen must not go along with the
        // citizen-card elder.
        assertFalse(r.has("card_id"));
    }

    /** With no network the elder's scanned card is shown, and the reading is kept in the offline store under it. */
    @Test
    public void withoutNetworkTheReadingIsStoredOffline() throws Exception {
        BloodPressureForMBBActivity a = measured();
        // Clearing the active network makes the activity see no connection from here on.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MessageEvent scan = new MessageEvent();
        scan.qrresult = CARD;
        EventBus.getDefault().post(scan);
        shadowOf(Looper.getMainLooper()).idle();
        // With no lookup possible, the name field shows the scanned card number itself.
        assertEquals(CARD, text(a, R.id.tv_name));
        a.findViewById(R.id.bt_upload).performClick();
        // Offline, the save needs only one confirmation, and the row is in the local store when
        // this returns.
        confirm();
        List<OfflineHealthData> rows = OfflineHealthDataLab.get(a).getDatas();
        assertEquals(1, rows.size());
        OfflineHealthData row = rows.get(0);
        // The card is stored in the form MathUtil.cardid10 gives, not as it was scanned.
        assertEquals(Arrays.asList("血压数据", "128", "84", "72", MathUtil.cardid10(CARD)),
                Arrays.asList(row.getHealthItem(), row.getGaoya(), row.getDiya(), row.getXinlv(), row.getCardNumber()));
    }

    /** The report menu opens the report of the reading, which grades it. */
    @Test
    public void reportShowsTheReadingAndItsGrade() throws Exception {
        BloodPressureForMBBActivity a = measured();
        // The menu starts BPReportActivity through an intent that Robolectric records but does not
        // launch, so the test builds that activity from the recorded intent.
        shadowOf(a).clickMenuItem(R.id.item_report);
        Intent next = shadowOf(a).getNextStartedActivity();
        BPReportActivity r = Robolectric.buildActivity(BPReportActivity.class, next).setup().get();
        List<String> shown = texts(r.getWindow().getDecorView());
        // The list of all shown texts is the failure message, so a missing label is visible at
        // once.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王秀英", "128", "84", "72", "正常高值", "心率正常")));
    }
}
