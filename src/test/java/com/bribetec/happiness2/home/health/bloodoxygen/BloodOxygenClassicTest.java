/*
 * Tests the classic Bluetooth blood-oxygen screen, with shadows of the SPP device and adapter
 * registered so that a created SppDevice can be found and read. The elder is chosen by posting a
 * QR result on EventBus, or by passing from=bed and a card id in the intent. Each test waits for
 * the elder's name before it acts. Readings end either in the offline store or in the backend's
 * readings and city_records arrays.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarClassicTest;

import stub.device.FinltopDevice;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;
import stub.device.SppDevice;

@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class BloodOxygenClassicTest extends AppTestCase {

    // Confirms the newest dialog, then idles the main looper so the work its click posts finishes
    // before the caller goes on.
    private static void upload() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A classic reading taken without a network is kept offline under the scanned card. */
    @Test
    public void classicReadingIsKeptOffline() throws Exception {
        // Created before the screen opens; its reading is SpO2 96 and pulse 72, shown as 96%  ±1.
        new SppDevice("FinlTop", "00:11:22:33:44:77", new FinltopDevice(FinltopDevice.OXIMETER).reading(96, 72));
        BloodOxygenActivity a = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0305419896";
        EventBus.getDefault().post(qr);
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        BloodsugarClassicTest.awaitLink(() -> a.mTvSpo2.getText().toString().equals("96%  ±1"));

        // The network is removed only after the elder's name and the reading have arrived, so the
        // save takes the offline path but the lookup does not.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.begin_measure).performClick();
        upload();
        OfflineHealthData d = OfflineHealthDataLab.get(a).getDatas().get(0);
        // The SpO2 is stored as text, without the percent sign.
        assertEquals("96", d.getXueyang());
        assertEquals("0305419896", d.getCardNumber());
    }

    /** A second card scanned shows that elder's own sex, not the first one's. */
    @Test
    public void secondElderShowsOwnSex() throws Exception {
        BloodOxygenActivity a = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        TextView sex = a.findViewById(R.id.tv_sex);
        // Two elders of different sex in turn; if the screen kept the first elder's sex, the
        // second pass would still read 女.
        for (String[] elder : new String[][]{{"0305419896", "王秀英", "女"}, {"0087654321", "张建国", "男"}}) {
            MessageEvent qr = new MessageEvent();
            qr.qrresult = elder[0];
            EventBus.getDefault().post(qr);
            // The sex is checked as soon as the name appears, so the two must be filled together.
            await(() -> elder[1].equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
            assertEquals(elder[2], sex.getText().toString());
        }
    }

    /** On the Jingzhou host a typed SpO2 is uploaded, first to the city platform for an elder of 60+. */
    @Test
    public void typedEntryOnJingzhouIsUploaded() throws Exception {
        String jingzhou = AppContext.HOST_JINGZHOU;
        // HOST_JINGZHOU is pointed at the test host so this run acts as the Jingzhou deployment;
        // it is static, so the finally puts it back for later tests.
        AppContext.HOST_JINGZHOU = AppContext.HOST;
        try {
            typeAndUpload();
        } finally {
            AppContext.HOST_JINGZHOU = jingzhou;
        }
    }

    private void typeAndUpload() throws Exception {
        Intent i = new Intent().putExtra("from", "bed").putExtra("id", "0305419896");
        BloodOxygenActivity a = Robolectric.buildActivity(BloodOxygenActivity.class, i).setup().get();
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        // The enter-data menu item opens a dialog with one SpO2 field, et_data.
        shadowOf(a).clickMenuItem(R.id.item_enterData);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_data)).setText("95");
        // The first confirmation accepts the typed value; begin_measure then asks to upload, and
        // the second confirmation accepts that.
        upload();
        a.findViewById(R.id.begin_measure).performClick();
        upload();
        await(() -> backend.store.getAsJsonArray("readings").size() == 1);
        assertEquals("95", backend.store.getAsJsonArray("readings").get(0).getAsJsonObject().get("blood_oxygen").getAsString());
        // The city record holds 95%, while the backend reading holds the bare 95.
        assertEquals("95%", backend.store.getAsJsonArray("city_records").get(0).getAsJsonObject().get("result").getAsString());
    }
}
