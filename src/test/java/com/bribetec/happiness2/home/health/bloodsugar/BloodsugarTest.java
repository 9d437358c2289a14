/*
 * Drives the blood-sugar screens under Robolectric against the stub backend of AppTestCase. A stub
 * BLE glucometer advertises, and the measuring activity connects and shows its reading. A second
 * tap on the measure button, with the dialog confirmed, posts the reading, which the tests read
 * back from the "readings" array of backend.store. Each measuring test first waits for the elder
 * named by the bed-order extras to load, then for mPrepared, before tapping. The last test seeds a
 * stored reading, builds the report from intent extras and follows its history button into the
 * history list.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.device.FinltopBle;
import stub.device.FinltopDevice;

public class BloodsugarTest extends AppTestCase {

    /** The BLE meter's reading after a meal is shown in mmol/L and saved with its type. */
    @Test
    public void bleReadingIsSaved() throws Exception {
        // The stub's first reading argument appears on screen divided by ten, so 72 is expected as
        // "7.2"; the second argument is 0 in every test here.
        FinltopBle meter = new FinltopBle("00:11:22:33:44:66", "FinlTop", new FinltopDevice(FinltopDevice.GLUCOMETER).reading(72, 0));
        Intent i = new Intent().putExtra("from", "bed").putExtra("id", "0305419896");
        BloodsugarActivity a = Robolectric.buildActivity(BloodsugarActivity.class, i).setup().get();
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        meter.advertise();
        await(() -> a.mPrepared);
        // Checking the after-meal button before measuring is what makes the saved measurement_type
        // "2", unlike the "1" the history test shows as before-meal.
        a.mRbAfterMeal.setChecked(true);
        a.findViewById(R.id.begin_measure).performClick();
        TextView value = a.findViewById(R.id.tv_bloodsugar);
        await(() -> value.getText().toString().equals("7.2"));

        // Once a value is shown, the same button opens the upload confirmation, and its positive
        // button sends the reading.
        a.findViewById(R.id.begin_measure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backend.store.getAsJsonArray("readings").size() == 1);
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals("7.2", r.get("measurement_value").getAsString());
        assertEquals("2", r.get("measurement_type").getAsString());
    }

    /** After an upload, the button measures again: the meter's next reading is the one offered and saved. */
    @Test
    public void secondMeasurementAfterUpload() throws Exception {
        FinltopBle meter = new FinltopBle("00:11:22:33:44:67", "FinlTop", new FinltopDevice(FinltopDevice.GLUCOMETER).reading(64, 0));
        Intent i = new Intent().putExtra("from", "bed").putExtra("id", "0305419896");
        BloodsugarActivity a = Robolectric.buildActivity(BloodsugarActivity.class, i).setup().get();
        await(() -> "王秀英".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
        meter.advertise();
        await(() -> a.mPrepared);
        TextView value = a.findViewById(R.id.tv_bloodsugar);
        // Each pass measures, uploads, then waits for the button label to return to its measuring
        // text, which shows the screen has left the upload state before the next click.
        for (String expected : new String[]{"6.4", "5.8"}) {
            a.findViewById(R.id.begin_measure).performClick();
            await(() -> value.getText().toString().equals(expected));
            a.findViewById(R.id.begin_measure).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> ((TextView) a.findViewById(R.id.begin_measure)).getText().toString().equals("获取血糖数据"));
            // Queues 58 for the next pass, so the second saved value must be "5.8"; the call on
            // the last pass is never read.
            meter.frames.reading(58, 0);
        }
        JsonArray readings = backend.store.getAsJsonArray("readings");
        assertEquals(2, readings.size());
        assertEquals("5.8", readings.get(1).getAsJsonObject().get("measurement_value").getAsString());
    }

    /** The report grades the reading against the range of its type and opens the elder's history. */
    @Test
    public void reportGradesAndOpensHistory() throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("type", "bloodsugar");
        r.addProperty("oldman_id", "11");
        // add_time is in epoch seconds, one day (86400 s) back.
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        r.addProperty("measurement_value", "7.2");
        r.addProperty("measurement_type", "1");
        backend.store.getAsJsonArray("readings").add(r);
        // The report takes the type, the value as a float, the elder id and the name from extras
        // alone.
        Intent i = new Intent().putExtra("type", 1).putExtra("bloodsugar", 7.2f).putExtra("oldman_id", "11").putExtra("name", "王秀英");
        BSReportActivity report = Robolectric.buildActivity(BSReportActivity.class, i).setup().get();
        // Type 1 with 7.2 lies above the 3.9-6.1 range shown for that type, so the report grades
        // it high.
        assertEquals("血糖偏高", ((TextView) report.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("3.9-6.1", ((TextView) report.findViewById(R.id.tv_bloodsugarRange)).getText().toString());

        report.findViewById(R.id.bt_history).performClick();
        // Robolectric only records the started intent, so the history screen is built from it by
        // hand.
        Intent next = shadowOf(report).getNextStartedActivity();
        BloodsugarHistoryDataActivity h = Robolectric.buildActivity(BloodsugarHistoryDataActivity.class, next).setup().get();
        RecyclerView list = h.findViewById(R.id.rv_historyData);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list gives it child views, so the first row's type label
        // can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("(餐前)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
    }
}
