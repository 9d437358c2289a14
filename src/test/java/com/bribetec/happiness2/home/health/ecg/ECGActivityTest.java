/*
 * Covers the ECG measuring screens in their classic SPP, low-API and BLE forms, using meter stubs,
 * shared preferences and AppContext statics as inputs. A test starts a screen, usually from a bed
 * order with the card id as an extra. It waits until the elder's name, the heart-rate label and
 * the size of dataList all match the stub's reading, then taps save and answers the dialog through
 * confirm. ecgReading then finds the saved record in backend.store. Tests that change AppContext
 * statics (HOST, HOST_JINGZHOU, la, lo) put them back in finally blocks, so later tests see the
 * values they had.
 */
package com.bribetec.happiness2.home.health.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.MainActivity;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.home.health.bluetoothlegatt.BluetoothLeService;
import com.bribetec.happiness2.profiles.SettingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import stub.device.EcgBleMeter;
import stub.device.EcgMeter;
import stub.device.EcgSppMeter;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class ECGActivityTest extends AppTestCase {
    @After
    public void close() throws Exception {
        EcgTests.closeCommunication();
    }

    // Reads a TextView's text by id from any of the ECG activities.
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Writes one boolean into the "setting_sp" preferences with commit, so it is stored before the
    // next screen reads it.
    private static void setting(String key, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** The confirm dialog's OK. */
    private static void confirm() throws Exception {
        // The confirm dialog can appear after the click returns, so this waits for a showing
        // AlertDialog before pressing its positive button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Returns the first stored reading whose type is "ecg", or null while none has arrived, so it
    // can drive an await.
    private JsonObject ecgReading() {
        for (JsonElement e : backend.store.getAsJsonArray("readings")) {
            if (e.getAsJsonObject().get("type").getAsString().equals("ecg")) return e.getAsJsonObject();
        }
        return null;
    }

    /** Classic (default setting): the elder from the bed order, a live ECG, saved on the server and, as set on the settings screen, the city platform. */
    @Test
    public void classicEcgSavedOnlineAndOnCityPlatform() throws Exception {
        new EcgSppMeter("FinlTop", "00:11:22:33:55:02").meter.reading(72, EcgTests.wave(60));
        ECGActivity a = Robolectric.buildActivity(ECGActivity.class,
                new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
        // the city upload is switched on in the settings the menu opens
        shadowOf(a).clickMenuItem(R.id.item_search_ble);
        // The intent started by the menu is fed to SettingActivity by hand; clicking its city
        // checkbox changes the setting while the ECG screen is still open.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.cb_citizen_card).performClick();
        // Waiting for all 60 samples makes the uploaded waveform the whole stub wave.
        await(() -> text(a, R.id.tv_name).equals("王秀英") && text(a, R.id.tv_heartRate).equals("心率：72") && a.dataList.size() == 60);
        a.findViewById(R.id.bt_saveData).performClick();
        confirm();
        await(() -> ecgReading() != null);
        JsonObject r = ecgReading();
        assertEquals("72", r.get("heart_rate").getAsString());
        assertEquals("11", r.get("oldman_id").getAsString());
        assertEquals("1", r.get("is_city_plat").getAsString());
        JsonObject city = backend.store.getAsJsonArray("city_records").get(0).getAsJsonObject();
        // The city record carries the identity-card number looked up for elder 11, and the rate
        // with its per-minute unit.
        assertEquals("320102194803150026", city.get("idcardno").getAsString());
        assertEquals("72次/分", city.get("result").getAsString());
        // After the upload the save button's label changes, and the button then serves to measure
        // again.
        await(() -> text(a, R.id.bt_saveData).equals("上传成功，重新测量"));
        shadowOf(a).clickMenuItem(R.id.item_historyData);
        // Both menu items pass on the current elder and rate as extras.
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("oldman_id"));
        shadowOf(a).clickMenuItem(R.id.item_report);
        assertEquals(72, shadowOf(a).getNextStartedActivity().getIntExtra("heartRate", 0));
    }

    /** Gen-2 setting: ECGForLowApiActivity, no network: the reading is kept offline under the scanned card. */
    @Test
    public void lowApiEcgSavedOffline() throws Exception {
        new EcgSppMeter("FinlTop", "00:11:22:33:55:03").meter.reading(80, EcgTests.wave(30));
        ECGForLowApiActivity a = Robolectric.buildActivity(ECGForLowApiActivity.class).setup().get();
        await(() -> text(a, R.id.tv_heartRate).equals("心率：80") && a.dataList.size() == 30);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screen save offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0305419896";
        EventBus.getDefault().post(qr);
        // Offline, the name field shows the scanned card number itself.
        await(() -> text(a, R.id.tv_name).equals("0305419896"));
        // There is no confirm and no wait here, because the offline store is filled during the
        // click.
        a.findViewById(R.id.bt_saveData).performClick();
        List<OfflineHealthData> saved = OfflineHealthDataLab.get(a).getDatas();
        assertEquals(1, saved.size());
        assertEquals("心电数据", saved.get(0).getHealthItem());
        // The offline record keeps the heart rate as a string along with the scanned card number.
        assertEquals("80", saved.get(0).getXinlv());
        assertEquals("0305419896", saved.get(0).getCardNumber());
        assertEquals("上传成功，重新测量", text(a, R.id.bt_saveData));
    }

    /** Over BLE (gen-4 setting): the meter is scanned, its notifications parsed, and the ECG uploaded. */
    @Test
    public void bleEcgSavedOnline() throws Exception {
        setting("fengtuoxindian4", true);
        // The service is created by Robolectric and its binder registered, so the activity's
        // bindService gets this same instance.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        EcgBleMeter meter = new EcgBleMeter("00:11:22:33:55:04", "FinlTop");
        meter.meter.reading(68, EcgTests.wave(50));
        ECGActivity a = Robolectric.buildActivity(ECGActivity.class,
                new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
        // The meter advertises only after the screen has started, so the screen finds it by
        // scanning.
        meter.advertise();
        await(() -> text(a, R.id.tv_heartRate).equals("心率：68") && a.dataList.size() == 50 && text(a, R.id.tv_name).equals("王秀英"));
        a.findViewById(R.id.bt_saveData).performClick();
        confirm();
        await(() -> ecgReading() != null);
        assertEquals("68", ecgReading().get("heart_rate").getAsString());
    }

    /** The elder of a scanned card is shown with that elder's own sex, not the one before. */
    @Test
    public void scannedElderShowsOwnSex() throws Exception {
        ECGActivity a = Robolectric.buildActivity(ECGActivity.class,
                new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
        assertEquals("女", text(a, R.id.tv_sex));
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0087654321";
        EventBus.getDefault().post(qr);
        await(() -> text(a, R.id.tv_name).equals("张建国"));
        assertEquals("男", text(a, R.id.tv_sex));
    }

    /** Gen-2 ECG: a save refused (no location yet to sign with) and then retried stores the waveform once. */
    @Test
    public void lowApiRetryStoresTheWaveformOnce() throws Exception {
        new EcgSppMeter("FinlTop", "00:11:22:33:55:06").meter.reading(76, EcgTests.wave(40));
        ECGForLowApiActivity a = Robolectric.buildActivity(ECGForLowApiActivity.class,
                new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
        await(() -> text(a, R.id.tv_name).equals("王秀英") && text(a, R.id.tv_heartRate).equals("心率：76") && a.dataList.size() == 40);
        assertEquals("女", text(a, R.id.tv_sex));
        try {
            // With no coordinates, the first save is refused with a signature-error toast; the
            // second save sets them and succeeds.
            AppContext.la = null;
            AppContext.lo = null;
            a.findViewById(R.id.bt_saveData).performClick();
            confirm();
            await(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
            AppContext.la = "32.0603";
            AppContext.lo = "118.7969";
            a.findViewById(R.id.bt_saveData).performClick();
            confirm();
            await(() -> ecgReading() != null);
        } finally {
            // Reset so later tests start without coordinates.
            AppContext.la = null;
            AppContext.lo = null;
        }
        StringBuilder wave = new StringBuilder();
        // This screen uploads each sample as the hex of 256 minus it, so a sample of 200 becomes
        // 56, written "38". The stored string must match the current list exactly.
        for (int v : a.dataList) wave.append(Integer.toHexString(256 - v));
        assertEquals(wave.toString(), ecgReading().get("ecg").getAsString());
    }

    /** Gen-2 ECG opened from a bed order after the start screen got the phone's fix: the upload is signed with that fix and saved. */
    @Test
    public void lowApiEcgSavedOnlineWithTheStartScreensFix() throws Exception {
        AppContext.la = null;
        AppContext.lo = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0603);
        fix.setLongitude(118.7969);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        try {
            // The start screen is up before the fix is simulated, and the upload's lat must then
            // equal the fix's latitude.
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(lm).simulateLocation(fix);
            EcgSppMeter meter = new EcgSppMeter("FinlTop", "00:11:22:33:55:08");
            meter.meter.reading(78, EcgTests.wave(40));
            ECGForLowApiActivity a = Robolectric.buildActivity(ECGForLowApiActivity.class,
                    new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
            await(() -> text(a, R.id.tv_name).equals("王秀英") && text(a, R.id.tv_heartRate).equals("心率：78") && a.dataList.size() == 40);
            a.findViewById(R.id.bt_saveData).performClick();
            confirm();
            await(() -> ecgReading() != null);
            assertEquals("78", ecgReading().get("heart_rate").getAsString());
            assertEquals("32.0603", ecgReading().get("lat").getAsString());
            await(() -> text(a, R.id.bt_saveData).equals("上传成功，重新测量"));
            // 重新测量: the next upload holds the next reading only
            a.findViewById(R.id.bt_saveData).performClick();
            // Frames for rate 80 and 25 samples go straight over the stub's SPP link.
            for (byte[] f : EcgMeter.waveFrames(80, EcgTests.wave(25))) meter.spp.send(f);
            await(() -> text(a, R.id.tv_heartRate).equals("心率：80"));
            // A size of 25, rather than 40 plus 25, shows that measuring again cleared the old
            // wave.
            assertEquals(25, a.dataList.size());
        } finally {
            AppContext.la = null;
            AppContext.lo = null;
        }
    }

    /** Classic: a save that fails (the server out of reach) and is then retried stores the waveform once. */
    @Test
    public void classicRetryStoresTheWaveformOnce() throws Exception {
        new EcgSppMeter("FinlTop", "00:11:22:33:55:07").meter.reading(74, EcgTests.wave(40));
        ECGActivity a = Robolectric.buildActivity(ECGActivity.class,
                new Intent().putExtra("from", "bed").putExtra("id", "0305419896")).setup().get();
        await(() -> text(a, R.id.tv_name).equals("王秀英") && text(a, R.id.tv_heartRate).equals("心率：74") && a.dataList.size() == 40);
        String host = AppContext.HOST;
        // Binding port 0 takes a free port, and closing it at the end of this block leaves a port
        // with no listener, so requests to HOST are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppContext.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            a.findViewById(R.id.bt_saveData).performClick();
            confirm();
            // Lets pending main-thread work from the failed save run before HOST is restored.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppContext.HOST = host;
        }
        a.findViewById(R.id.bt_saveData).performClick();
        confirm();
        await(() -> ecgReading() != null);
        StringBuilder wave = new StringBuilder();
        // The classic screen uploads each sample as plain hex, so 200 is written "c8", unlike the
        // low-API screen's 256 minus sample.
        for (int v : a.dataList) wave.append(Integer.toHexString(v));
        assertEquals(wave.toString(), ecgReading().get("ecg").getAsString());
    }

    /** Typed entry: on the Jingzhou deployment the heart rate can be typed in. */
    @Test
    public void typedHeartRateOnJingzhou() throws Exception {
        String jingzhou = AppContext.HOST_JINGZHOU;
        // Pointing the Jingzhou host at the test backend makes the screen take its Jingzhou path,
        // which offers typed entry.
        AppContext.HOST_JINGZHOU = AppContext.HOST;
        try {
            ECGActivity a = Robolectric.buildActivity(ECGActivity.class).setup().get();
            shadowOf(a).clickMenuItem(R.id.item_enterData);
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.et_data)).setText("66");
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The typed value is shown bare, without the label prefix that meter readings carry.
            assertEquals("66", text(a, R.id.tv_heartRate));
        } finally {
            AppContext.HOST_JINGZHOU = jingzhou;
        }
    }

    /** A reference ECG picked from the list is shown under its name. */
    @Test
    public void referenceEcgPicture() {
        ECGActivity a = Robolectric.buildActivity(ECGActivity.class).setup().get();
        a.findViewById(R.id.tv_collectionMap).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry (index 2) before OK; the label and the image must then be the
        // sinus-bradycardia ones.
        d.getListView().performItemClick(null, 2, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("窦性心动过缓", text(a, R.id.tv_collectionMap));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_collectionMap).getVisibility());
        assertTrue(shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_collectionMap)).getDrawable()).getCreatedFromResId() == R.drawable.sinus_bradycardia);
    }
}
