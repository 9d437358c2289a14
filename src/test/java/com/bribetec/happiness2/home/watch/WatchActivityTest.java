/*
 * Checks the watch screen. It loads the service's elders from the fake backend into a list. A
 * tapped row fills an info text with the elder's last fix and enclosure, and the track button
 * appends the number of track points. A second test sets the enclosure radius through an input
 * dialog: a zero radius is refused, and a valid one is saved around the elder's latest fix.
 */
package com.bribetec.happiness2.home.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WatchActivityTest extends AppTestCase {

    /**
     * The list loads asynchronously, so the helper waits until the adapter holds the two elders
     * the backend serves.
     */
    private static ListView loaded(WatchActivity a) throws Exception {
        ListView list = a.findViewById(R.id.lv_watch_oldman);
        await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /** The service's elders are listed at their watches' last fixes; a tapped one shows the fix, the enclosure and the track. */
    @Test
    public void anEldersWatchPositionEnclosureAndTrack() throws Exception {
        WatchActivity a = Robolectric.buildActivity(WatchActivity.class).setup().get();
        ListView list = loaded(a);
        assertEquals("王秀英  2026-12-16 10:00", list.getAdapter().getItem(0));
        // A null view works here because the click is handled by list position alone.
        list.performItemClick(null, 0, 0);
        TextView info = a.findViewById(R.id.tv_watch_info);
        await(() -> info.getText().toString().contains("电子围栏"));
        assertEquals("王秀英：幸福路1号（2026-12-16 10:00）\n电子围栏：半径500米", info.getText().toString());
        a.findViewById(R.id.bt_watch_track).performClick();
        await(() -> info.getText().toString().endsWith("轨迹：3个定位点"));
    }

    /** The enclosure is set around the elder's latest fix; a radius that is no distance is refused. */
    @Test
    public void theEnclosureIsSavedAroundTheLatestFix() throws Exception {
        WatchActivity a = Robolectric.buildActivity(WatchActivity.class).setup().get();
        loaded(a).performItemClick(null, 1, 1);
        TextView info = a.findViewById(R.id.tv_watch_info);
        await(() -> info.getText().toString().startsWith("张建国"));
        // This elder has no enclosure yet, which the screen reports with a toast after loading the
        // fix.
        await(() -> "未设置电子围栏".equals(ShadowToast.getTextOfLatestToast()));

        // A radius of "0" is rejected with a toast and nothing is saved.
        enclosure(a, "0");
        await(() -> "围栏半径不正确".equals(ShadowToast.getTextOfLatestToast()));
        enclosure(a, "300");
        await(() -> info.getText().toString().endsWith("电子围栏：半径300米"));
        JsonObject range = backend.store.getAsJsonObject("watch_ranges").getAsJsonObject("3");
        // The saved centre is the latest fix; longitude is checked by prefix because its string
        // may carry more digits.
        assertEquals("32.0455", range.get("lat").getAsString());
        assertTrue(range.get("lon").getAsString().startsWith("118.7811"));
    }

    /**
     * Opens the enclosure dialog, types the radius and confirms, then idles so the dialog's
     * handler runs before the caller waits on its result.
     */
    private static void enclosure(WatchActivity a, String radius) {
        a.findViewById(R.id.bt_watch_enclosure).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(radius);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
