/*
 * Tests checking in and out of a shift on the work-time screen. The screen needs a location in the
 * static AppContext.la and AppContext.lo fields. The first test gets one through a simulated GPS
 * fix received by MainActivity; the other tests write the fields directly. laidOut waits for a
 * list's rows, then measures and lays the list out at 480x1200 so that the rows exist as child
 * views. press clicks a shift button, types a remark into the dialog it opens, confirms, and idles
 * the main looper. Results are checked in the backend's attendance_records array and in the button
 * labels.
 */
package com.bribetec.happiness2.home.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkTimeActivityTest extends AppTestCase {

    private static RecyclerView laidOut(WorkTimeActivity a, int id, int rows) throws Exception {
        RecyclerView list = a.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // A hand-made layout pass makes the RecyclerView create its row views, which getChildAt
        // needs. 1200 pixels of height holds every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static void press(Button button, String remark) {
        button.performClick();
        // The click is expected to open a support AlertDialog with an et_input field. The cast
        // fails if the latest dialog is of another kind.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm posted to the main thread before the caller starts
        // waiting for the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With the phone's fix kept by the start screen, a shift is checked in and out with remarks; both become records. */
    @Test
    public void checkInAndOutOfAShift() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0603);
        fix.setLongitude(118.7969);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before MainActivity starts so that it can register for updates. The fix
        // is simulated only after setup, when a listener exists to receive it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(lm).simulateLocation(fix);
        // The wait ends when the received fix has reached the shared AppContext latitude.
        await(() -> AppContext.la != null);

        ActivityController<WorkTimeActivity> c = Robolectric.buildActivity(WorkTimeActivity.class).setup();
        WorkTimeActivity a = c.get();
        // Two records exist before any check-in. After the check-in and check-out there are four.
        laidOut(a, R.id.rv_record, 2);
        RecyclerView shifts = laidOut(a, R.id.rv_worktime, 2);
        // Row 1 is the afternoon shift, 14:00-18:00, and it starts unchecked with the label 签到.
        View afternoon = shifts.getChildAt(1);
        assertEquals("14:00-18:00", ((TextView) afternoon.findViewById(R.id.tv_today_gowork_time)).getText().toString());
        Button button = afternoon.findViewById(R.id.bt_is_checkin);
        assertEquals("签到", button.getText().toString());

        press(button, "路上堵车");
        await(() -> button.getText().toString().equals("签退"));
        JsonArray records = backend.store.getAsJsonArray("attendance_records");
        // The check-in is record index 2, after the two existing ones. Here attendance_user_id
        // holds the shift id ("302"), as the second test confirms with "98".
        JsonObject in = records.get(2).getAsJsonObject();
        assertEquals("302", in.get("attendance_user_id").getAsString());
        assertEquals("路上堵车", in.get("note").getAsString());
        // The address is built from the fix: latitude 32.0603 and longitude 118.7969.
        assertEquals("北纬32.0603 东经118.7969", in.get("address").getAsString());

        // An empty remark is accepted for the check-out. It adds record index 3 with state "2" and
        // sets the check-in record's out flag to true.
        press(button, "");
        await(() -> button.getText().toString().equals("已完成"));
        assertEquals("2", records.get(3).getAsJsonObject().get("state").getAsString());
        assertTrue(records.get(2).getAsJsonObject().get("out").getAsBoolean());

        // Shown again: the shift is done and both records are listed, newest first.
        c.pause().resume();
        RecyclerView list = laidOut(a, R.id.rv_record, 4);
        assertEquals("已签退", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("已签到", ((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        shifts = laidOut(a, R.id.rv_worktime, 2);
        assertEquals("已完成", ((Button) shifts.getChildAt(1).findViewById(R.id.bt_is_checkin)).getText().toString());
    }

    /** Shift ids are ordered as numbers: with shifts 98 (07:30) and 102 (13:30) the 07:30 row checks in shift 98. */
    @Test
    public void theMorningRowChecksInItsOwnShift() throws Exception {
        JsonArray shifts = backend.store.getAsJsonArray("attendance_shifts");
        // Ids "98" and "102" sort the other way as strings, because "102" < "98". The morning row
        // checks in 98 only if the ids are ordered as numbers.
        shifts.get(0).getAsJsonObject().addProperty("id", "98");
        shifts.get(0).getAsJsonObject().addProperty("work_time", "07:30-11:30");
        shifts.get(1).getAsJsonObject().addProperty("id", "102");
        shifts.get(1).getAsJsonObject().addProperty("work_time", "13:30-17:30");
        // The coordinates go straight into AppContext, skipping the location setup of the first
        // test.
        AppContext.la = "32.0603";
        AppContext.lo = "118.7969";
        WorkTimeActivity a = Robolectric.buildActivity(WorkTimeActivity.class).setup().get();
        View morning = laidOut(a, R.id.rv_worktime, 2).getChildAt(0);
        assertEquals("07:30-11:30", ((TextView) morning.findViewById(R.id.tv_today_gowork_time)).getText().toString());
        Button button = morning.findViewById(R.id.bt_is_checkin);
        press(button, "");
        await(() -> button.getText().toString().equals("签退"));
        JsonArray records = backend.store.getAsJsonArray("attendance_records");
        // The newest record is the last element of attendance_records.
        assertEquals("98", records.get(records.size() - 1).getAsJsonObject().get("attendance_user_id").getAsString());
    }

    /** Without a fix the check-in is refused with the server's message and the shift stays unchecked. */
    @Test
    public void noCheckInWithoutAFix() throws Exception {
        // Both fields are cleared because they are static and may still hold a fix from another
        // test.
        AppContext.la = null;
        AppContext.lo = null;
        WorkTimeActivity a = Robolectric.buildActivity(WorkTimeActivity.class).setup().get();
        Button button = laidOut(a, R.id.rv_worktime, 2).getChildAt(0).findViewById(R.id.bt_is_checkin);
        press(button, "");
        await(() -> "未获取到定位，无法打卡".equals(ShadowToast.getTextOfLatestToast()));
        // The refused check-in leaves the button on 签到.
        assertEquals("签到", button.getText().toString());
    }
}
