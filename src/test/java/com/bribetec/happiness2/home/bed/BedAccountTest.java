/*
 * Tests the bed account screen: the served hours and last update time, the monthly settlement list
 * with a status button per month, a month detail dialog opened from a date picker in the menu, and
 * settling a month by signing on HandWriteActivity. months waits for the two settlement rows.
 * collect walks the picker dialog's views to reach its NumberPicker fields. Settling is checked in
 * the backend's bed_settlements array and by the row's button label.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BedAccountTest extends BedTestCase {

    private RecyclerView months(BedAccountActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_record);
        // The backend holds two months: row 0 is already settled and row 1 waits for a signature.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    private static String status(RecyclerView list, int row) {
        return ((Button) list.getChildAt(row).findViewById(R.id.bt_status)).getText().toString();
    }

    /** The hours of the finished orders, the last update, and the monthly settlements. */
    @Test
    public void showsTheAccountAndItsMonths() throws Exception {
        BedAccountActivity a = Robolectric.buildActivity(BedAccountActivity.class).setup().get();
        TextView hours = a.findViewById(R.id.tv_service_time_long);
        await(() -> hours.getText().length() > 0);
        assertEquals("1.5 小时", hours.getText().toString());
        // The expected time is formatted here in the JVM's default zone. The assert then does not
        // depend on the machine's zone, as long as the screen formats the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1795905400000L)),
                ((TextView) a.findViewById(R.id.tv_service_update_time)).getText().toString());
        assertEquals("张护理", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = months(a);
        assertEquals("已结算", status(list, 0));
        assertEquals("签字结算", status(list, 1));
        // The amount is shown with two decimals and a unit: 255.00 元.
        assertEquals("255.00 元", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
    }

    /** A chosen month lists the records of its finished orders. */
    @Test
    public void showsTheDetailOfAChosenMonth() throws Exception {
        BedAccountActivity a = Robolectric.buildActivity(BedAccountActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_choose_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> fields = new ArrayList<>();
        // The first two NumberPickers found are used as year and month. The detail title below
        // shows that the value 11 selects November, giving 2026-11-01 ~ 2026-11-30.
        collect(picker.getWindow().getDecorView(), fields);
        fields.get(0).setValue(2026);
        fields.get(1).setValue(11);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail dialog appears only after its data arrives, so the wait is for a latest
        // dialog other than the picker.
        await(() -> ShadowDialog.getLatestDialog() != picker);
        android.support.v7.app.AlertDialog detail = dialog();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2026-11-01 ~ 2026-11-30 明细表"));
        ListView rows = detail.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        // The month has one record: the order's time, then its amount, 25.00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1795905400000L)) + " 金额： 25.00", rows.getAdapter().getItem(0));

        // A detail that arrives after the screen has been left opens no dialog on it.
        shadowOf(a).clickMenuItem(R.id.action_choose_date);
        Dialog again = ShadowDialog.getLatestDialog();
        fields.clear();
        collect(again.getWindow().getDecorView(), fields);
        fields.get(0).setValue(2026);
        fields.get(1).setValue(11);
        ((android.app.AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is finished before the detail request is drained. Afterwards the picker must
        // still be the latest dialog, which shows no detail dialog was opened on the finished
        // screen.
        a.finish();
        awaitQuiet();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    /** Signing on the pad uploads the signature and settles the month, which then shows as settled. */
    @Test
    public void signsAndSettlesAMonth() throws Exception {
        BedAccountActivity a = Robolectric.buildActivity(BedAccountActivity.class).setup().get();
        RecyclerView list = months(a);
        // Row 1's 签字结算 button starts the signing pad for a result.
        list.getChildAt(1).findViewById(R.id.bt_status).performClick();
        Intent pad = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HandWriteActivity.class.getName(), pad.getComponent().getClassName());

        HandWriteActivity h = Robolectric.buildActivity(HandWriteActivity.class, pad).setup().get();
        View sheet = ((ViewGroup) h.findViewById(R.id.fl_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down event and a move event at different points draw a stroke on the pad's sheet
        // before it is saved.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        h.findViewById(R.id.bt_save).performClick();
        // Saving writes the signature to sign1.png in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sign1.png").isFile());
        // Robolectric does not deliver activity results by itself. The pad's result code is handed
        // back to the account screen by hand, and the screen then uploads the signature and
        // settles the month.
        shadowOf(a).receiveResult(pad, shadowOf(h).getResultCode(), null);

        JsonObject month = backend.store.getAsJsonArray("bed_settlements").get(1).getAsJsonObject();
        // Settling sets month index 1 to status "2" and stores a non-empty photo_id.
        await(() -> "2".equals(month.get("status").getAsString()));
        assertTrue(month.get("photo_id").getAsString().length() > 0);
        // The list is looked up again on each poll, because the settled month is reloaded into it.
        await(() -> list.getAdapter() != null && "已结算".equals(status(a.findViewById(R.id.rv_record), 1)));
    }

    /**
     * A depth-first walk that collects NumberPickers in child order. It does not descend into a
     * NumberPicker's own children.
     */
    private static void collect(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
