/*
 * Tests the blood pressure screen for the SPP cuff. Each test creates Bp37Cuff devices, which the
 * registered SPP shadows let the screen find, then opens the screen with open, which posts a QR
 * card on EventBus. A reading goes from the cuff into the screen's text views. begin_measure then
 * leads through one or two confirmation dialogs into the backend's readings, into city_records for
 * an elder of 60 or more, or into the offline store when there is no network. Before each test the
 * static Commnunication instance is cleared, and after it the screen is torn down, so no link is
 * carried from one test to the next.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.bean.OldmanInforFromCitizen;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothExceptionType;
import com.bribetec.happiness2.home.health.bluetooth.SearchBluetoothActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.device.Bp37Cuff;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

/** The "37" cuff's screen: the elder by QR code, the cuff's reading, and saving it. */
@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class BloodPressureActivityTest extends AppTestCase {
    // Set by open; used by close, and by the menu tests to pause and restart the screen.
    private ActivityController<BloodPressureActivity> screen;

    @Before
    public void noLinkFromAnEarlierScreen() {
        // Commnunication keeps a static instance; clearing it keeps an earlier test's screen link
        // from being reused.
        ReflectionHelpers.setStaticField(Commnunication.class, "instance", null);
    }

    @After
    public void close() {
        // Null if the test never opened the screen, as in the reconnect tests.
        if (screen != null) screen.pause().stop().destroy();
    }

    private BloodPressureActivity open(String qrCard) throws Exception {
        // The QR event is posted only after setup, once the screen exists to handle it.
        screen = Robolectric.buildActivity(BloodPressureActivity.class).setup();
        MessageEvent e = new MessageEvent();
        e.qrresult = qrCard;
        EventBus.getDefault().post(e);
        return screen.get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the newest dialog once it is not the one confirmed before, and returns it. */
    public static Dialog confirm(Dialog before) throws Exception {
        // Comparing with before keeps an already confirmed dialog from being clicked again; null
        // accepts any dialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned dialog becomes before for the next call, which is how
        // confirm(confirm(null)) clicks two dialogs in order.
        return d;
    }

    private void awaitReading(Activity a, String sys, String dia, String hr) throws Exception {
        // Waits only on the systolic value, then checks the rest at once; the button text 上传测量结果
        // shows the screen now offers the upload.
        await(() -> sys.equals(text(a, R.id.tv_maximumPressure)));
        assertEquals(dia, text(a, R.id.tv_diastolicPressure));
        assertEquals(hr, text(a, R.id.tv_heartRate));
        assertEquals("上传测量结果", text(a, R.id.begin_measure));
    }

    private JsonObject savedReading() throws Exception {
        JsonArray r = backend.store.getAsJsonArray("readings");
        // Suits only tests that save a single reading, since it waits for a size of exactly one.
        await(() -> r.size() == 1);
        return r.get(0).getAsJsonObject();
    }

    /** The cuff measures as soon as it is ready; the reading is shown and, confirmed twice, saved for the elder. */
    @Test
    public void measuresAndSavesTheReadingOnTheServer() throws Exception {
        // No begin_measure click comes before the reading awaited below.
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(128, 82, 70);
        BloodPressureActivity a = open("0087654321");
        await(() -> "张建国".equals(text(a, R.id.tv_name)));
        awaitReading(a, "128", "82", "70");
        assertEquals("80%", text(a, R.id.device_batquencity));
        a.findViewById(R.id.begin_measure).performClick();
        // Two dialogs in order: the inner confirm clicks the first, and the outer waits for a
        // different one and clicks it.
        confirm(confirm(null));
        JsonObject r = savedReading();
        // Elder 13, card 503 and an empty is_city_plat leave the joined string ending in a bare
        // bar, so this elder is not sent to the city.
        assertEquals("13|503|128|82|70|", r.get("oldman_id").getAsString() + "|" + r.get("card_id").getAsString() + "|"
                + r.get("systolic_pressure").getAsString() + "|" + r.get("diastolic_pressure").getAsString() + "|"
                + r.get("heart_rate").getAsString() + "|" + r.get("is_city_plat").getAsString());
        // The fields return to -- and the button to 开始测量 once the save is done.
        await(() -> "--".equals(text(a, R.id.tv_maximumPressure)));
        assertEquals("开始测量", text(a, R.id.begin_measure));
    }

    /** An elder of 60 or more is also sent to the city health platform, and the saved reading says so. */
    @Test
    public void anElderOverSixtyGoesToTheCityPlatform() throws Exception {
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(150, 95, 66);
        BloodPressureActivity a = open("0012345678");
        await(() -> "李桂兰".equals(text(a, R.id.tv_name)));
        awaitReading(a, "150", "95", "66");
        a.findViewById(R.id.begin_measure).performClick();
        // The first confirmation alone is enough for the city record to be written.
        Dialog ask = confirm(null);
        JsonArray city = backend.store.getAsJsonArray("city_records");
        // isCityPlat is private, so it is read by reflection; it must be 1 before the second
        // dialog is confirmed.
        await(() -> city.size() == 1 && "1".equals(ReflectionHelpers.getField(a, "isCityPlat")));
        JsonObject c = city.get(0).getAsJsonObject();
        // The city record carries the ID card number, the name, the pressures in words with mmHg,
        // and the organisation name.
        assertEquals("320102194306210047 李桂兰 收缩压：150mmHg，舒张压：95mmHg 爱普雷德", c.get("idcardno").getAsString() + " "
                + c.get("elderName").getAsString() + " " + c.get("result").getAsString() + " " + c.get("deviceOrgName").getAsString());
        confirm(ask);
        assertEquals("1", savedReading().get("is_city_plat").getAsString());
    }

    /** After an elder of 60 or more, the next elder, under 60, is shown with his own sex and saved as not sent to the city. */
    @Test
    public void aLaterElderUnderSixtyIsNotSentToTheCity() throws Exception {
        Bp37Cuff cuff = new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(150, 95, 66);
        BloodPressureActivity a = open("0012345678");
        await(() -> "李桂兰".equals(text(a, R.id.tv_name)));
        awaitReading(a, "150", "95", "66");
        a.findViewById(R.id.begin_measure).performClick();
        Dialog ask = confirm(null);
        await(() -> "1".equals(ReflectionHelpers.getField(a, "isCityPlat")));
        // saved is kept so the next elder's confirmations pass over it.
        Dialog saved = confirm(ask);
        JsonArray readings = backend.store.getAsJsonArray("readings");
        // Waiting for 开始测量 makes sure the screen has reset before the next card is posted.
        await(() -> readings.size() == 1 && "开始测量".equals(text(a, R.id.begin_measure)));

        MessageEvent e = new MessageEvent();
        e.qrresult = "0087654321";
        EventBus.getDefault().post(e);
        await(() -> "张建国".equals(text(a, R.id.tv_name)));
        assertEquals("男", text(a, R.id.tv_sex));
        // Here begin_measure is clicked to start the measurement, and clicked again below to
        // upload it.
        cuff.reading(128, 82, 70);
        a.findViewById(R.id.begin_measure).performClick();
        awaitReading(a, "128", "82", "70");
        a.findViewById(R.id.begin_measure).performClick();
        // confirm(saved) passes over the first elder's last dialog, and the outer confirm takes
        // the next one.
        confirm(confirm(saved));
        await(() -> readings.size() == 2);
        assertEquals("13", readings.get(1).getAsJsonObject().get("oldman_id").getAsString());
        // An empty is_city_plat shows that the earlier elder's 1 was not carried over.
        assertEquals("", readings.get(1).getAsJsonObject().get("is_city_plat").getAsString());
    }

    /** An elder read from the citizen card is saved without the card of the elder shown before. */
    @Test
    public void aCitizenCardElderIsSavedWithoutTheCardBefore() throws Exception {
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(128, 82, 70);
        BloodPressureActivity a = open("0087654321");
        await(() -> "张建国".equals(text(a, R.id.tv_name)));
        awaitReading(a, "128", "82", "70");
        // citizen posts the elder as a citizen-card result, which replaces the QR elder on screen.
        EventBus.getDefault().post(citizen("12", "李桂兰", "女", "83", "320102194306210047"));
        // No wait: the name is expected at once after the post.
        assertEquals("李桂兰", text(a, R.id.tv_name));
        a.findViewById(R.id.begin_measure).performClick();
        confirm(confirm(null));
        JsonObject r = savedReading();
        assertEquals("12", r.get("oldman_id").getAsString());
        // card_id is absent altogether, rather than holding 503 from 张建国's card.
        assertFalse(r.has("card_id"));
    }

    /** What the citizen-card reader posts for the elder it read. */
    public static MessageEvent citizen(String oldmanId, String name, String sex, String age, String idCard) {
        MessageEvent e = new MessageEvent();
        // The elder is built from a JSON string in single quotes, which Gson's lenient parsing
        // accepts; values must not contain a single quote.
        e.oldmanfromCitizen = new Gson().fromJson("{oldman_id:'" + oldmanId + "',name:'" + name + "',sex:'" + sex + "',age:'" + age
                + "',id_card:'" + idCard + "',thumb_path:''}", OldmanInforFromCitizen.DataBean.OldmanInfoBean.class);
        return e;
    }

    /** Without a network the card number is shown and the reading goes to the offline store. */
    @Test
    public void withoutANetworkTheReadingIsKeptOffline() throws Exception {
        // Clearing the active network before the screen opens sends both the card lookup and the
        // save down the offline path.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(128, 82, 70);
        // The card is scanned as eight digits, 87654321; the offline row stores it as 0087654321,
        // padded to ten.
        BloodPressureActivity a = open("87654321");
        await(() -> "87654321".equals(text(a, R.id.tv_name)));
        awaitReading(a, "128", "82", "70");
        a.findViewById(R.id.begin_measure).performClick();
        // Offline there is only one dialog to confirm.
        confirm(null);
        List<OfflineHealthData> kept = OfflineHealthDataLab.get(a).getDatas();
        assertEquals(1, kept.size());
        OfflineHealthData d = kept.get(0);
        assertEquals("血压数据 128/82/70 0087654321", d.getHealthItem() + " " + d.getGaoya() + "/" + d.getDiya() + "/"
                + d.getXinlv() + " " + d.getCardNumber());
    }

    /** An error frame from the cuff is shown and spoken, and the button offers a new measurement. */
    @Test
    public void aCuffErrorIsShown() throws Exception {
        // The error text and the value 60 are what the screen shows for this cuff error.
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").error(6);
        BloodPressureActivity a = open("0087654321");
        await(() -> "袖带佩戴不正确".equals(text(a, R.id.tv_toast)));
        assertEquals("60", text(a, R.id.measrue_parameters));
        assertEquals("开始测量", text(a, R.id.begin_measure));
    }

    /** A cuff picked in the device list opened from the menu is connected on return, and measures. */
    @Test
    public void aCuffPickedFromTheMenuIsConnected() throws Exception {
        BloodPressureActivity a = open("0087654321");
        shadowOf(a).clickMenuItem(R.id.item_searchBluetooth);
        // The menu starts an activity for a result; its intent is reused below to build
        // SearchBluetoothActivity.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The screen is paused and stopped, as it would be when another activity covers it.
        screen.pause().stop();
        // The cuff is created only now, so it can be reached only through the device list.
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(118, 76, 64);
        ActivityController<SearchBluetoothActivity> list = Robolectric.buildActivity(SearchBluetoothActivity.class, pick.intent).setup();
        ((ListView) list.get().findViewById(R.id.paired_devices)).performItemClick(null, 0, 0);
        // The list's result code and intent are handed back as onActivityResult would receive
        // them.
        shadowOf(a).receiveResult(pick.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.destroy();
        // Once restarted and resumed, the screen must show the picked cuff's reading.
        screen.restart().resume();
        awaitReading(a, "118", "76", "64");
    }

    /** A cuff not yet paired, picked among the found devices, is paired on return, connected, and measures. */
    @Test
    public void anUnpairedCuffPickedFromTheMenuIsPaired() throws Exception {
        pickUnpaired("rbp170712B002");
    }

    /** So is one whose name is in capitals, as the list matches it. */
    @Test
    public void anUnpairedCuffNamedInCapitalsIsPairedAndConnected() throws Exception {
        pickUnpaired("RBP181105D012");
    }

    private void pickUnpaired(String name) throws Exception {
        // A device not named like a cuff is also present; clicking position 0 below expects the
        // new-devices list to hold the cuff there.
        new Bp37Cuff("HUAWEI P30", "00:11:22:33:44:02");
        BloodPressureActivity a = open("0087654321");
        await(() -> BluetoothConnector.isReceiver);
        shadowOf(a).clickMenuItem(R.id.item_searchBluetooth);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        screen.pause().stop();
        // unbonded leaves this cuff unpaired, so it shows in new_devices rather than in
        // paired_devices.
        new Bp37Cuff(name, "00:11:22:33:44:03").reading(121, 79, 68).spp.unbonded();
        ActivityController<SearchBluetoothActivity> list = Robolectric.buildActivity(SearchBluetoothActivity.class, pick.intent).setup();
        ListView found = list.get().findViewById(R.id.new_devices);
        // Discovery fills the list later, so the test waits for an entry.
        await(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.destroy();
        screen.restart().resume();
        awaitReading(a, "121", "79", "68");
    }

    /** A cuff reconnected by its saved address takes the command to measure, and its reading arrives. */
    @Test
    public void aCuffReconnectedByItsSavedAddressMeasures() throws Exception {
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:55").reading(128, 82, 70);
        // BluetoothConnector is used on its own, with no screen, to test reconnecting by address.
        BluetoothConnector link = new BluetoothConnector(AppContext.getInstance());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Every byte received from the cuff is appended to got.
        link.setRecvfuncListerner(got::write);
        link.beginConnect("00:11:22:33:44:55");
        // StartMeasMsg is the command that makes the cuff measure; its reading then follows in the
        // received bytes.
        link.sendCommand(ConnectProtocol.StartMeasMsg());
        // ISO-8859-1 maps each byte to exactly one char, so endsWith compares the raw bytes.
        String result = new String(Bp37Cuff.result(128, 82, 70), ISO_8859_1);
        await(() -> new String(got.toByteArray(), ISO_8859_1).endsWith(result));
        link.pause();
    }

    /** On a phone without Bluetooth, reconnecting a cuff by its saved address reports that instead of crashing. */
    @Test
    public void reconnectingByAddressWithoutBluetoothIsReported() throws Exception {
        // This shadow setting is static, so the finally restores it for later tests.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            BluetoothConnector link = new BluetoothConnector(AppContext.getInstance());
            List<BluetoothExceptionType> told = new ArrayList<>();
            link.setBluetoothExceptionListener(e -> told.add(e.getType()));
            link.beginConnect("00:11:22:33:44:55");
            // Exactly one exception, TYPE_NO_AVAILABLE_BT, is reported, and it comes synchronously
            // within beginConnect.
            assertEquals(List.of(BluetoothExceptionType.TYPE_NO_AVAILABLE_BT), told);
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }

    /** On the Jingzhou deployment a reading can be typed in and saved without a cuff. */
    @Test
    public void aTypedReadingIsSavedOnJingzhou() throws Exception {
        String jingzhou = AppContext.HOST_JINGZHOU;
        // Pointing HOST_JINGZHOU at the test host makes this run act as the Jingzhou deployment;
        // the finally puts the static back.
        AppContext.HOST_JINGZHOU = AppContext.HOST;
        try {
            BloodPressureActivity a = open("0087654321");
            await(() -> "张建国".equals(text(a, R.id.tv_name)));
            shadowOf(a).clickMenuItem(R.id.item_enterData);
            // typing is kept so that later confirmations pass over it.
            Dialog typing = ShadowDialog.getLatestDialog();
            ((EditText) typing.findViewById(R.id.et_max_blood_pressure)).setText("135");
            ((EditText) typing.findViewById(R.id.et_min_blood_pressure)).setText("85");
            ((EditText) typing.findViewById(R.id.et_heart_rate)).setText("72");
            // confirm(null) clicks the typing dialog itself, which is showing.
            confirm(null);
            awaitReading(a, "135", "85", "72");
            a.findViewById(R.id.begin_measure).performClick();
            // Two more dialogs follow the typing one, as they do for a cuff reading.
            confirm(confirm(typing));
            assertEquals("135", savedReading().get("systolic_pressure").getAsString());
        } finally {
            AppContext.HOST_JINGZHOU = jingzhou;
        }
    }
}
