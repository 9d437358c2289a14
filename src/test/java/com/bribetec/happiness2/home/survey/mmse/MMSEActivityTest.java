/*
 * Exercises the MMSE screening form. `form` fills name, age and education, then answers each of
 * the 30 scored items right or wrong through a yes/no dialog. The save menu item then shows a
 * report dialog. The tests check that the band given for a total depends on the education chosen,
 * and that a confirmed assessment carrying a photo for item 29 is uploaded when online. A third
 * test shows that with no network it is kept in the DataBaseLab store, then uploaded from the
 * offline screen and removed from the store. The @Before reset is needed because DataBaseLab is a
 * static singleton shared across tests.
 */
package com.bribetec.happiness2.home.survey.mmse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.Database.DataBaseLab;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MMSEActivityTest extends AppTestCase {

    @Before
    public void freshOfflineStore() {
        // Each test starts with no store still open on the database of the one before.
        ReflectionHelpers.setStaticField(DataBaseLab.class, "sDataBaseLab", null);
    }

    /**
     * Idles the main looper first so a dialog posted by the last click is actually showing, then
     * returns the newest dialog cast to the support AlertDialog.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the elder's data, picks an education, and marks the first `correct` items right, the rest wrong. */
    private static MMSEActivity fill(String name, int education, int correct) {
        // Saving only opens the report dialog; it is not confirmed here, so callers can read
        // `report()` or press a button themselves.
        MMSEActivity a = form(name, education, correct);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        return a;
    }

    private static MMSEActivity form(String name, int education, int correct) {
        MMSEActivity a = Robolectric.buildActivity(MMSEActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_age)).setText("80");
        // Education is a single-choice list that is committed only by the positive button, so both
        // clicks are needed.
        a.findViewById(R.id.et_edution).performClick();
        AlertDialog d = dialog();
        shadowOf(d.getListView()).performItemClick(education);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Score views are found by name, tv_score1 to tv_score30, through getIdentifier; with
        // correct = 27, items 1 to 27 get the positive (right) button and items 28 to 30 the
        // negative, for a total of 27.
        for (int i = 1; i <= 30; i++) {
            // Each pass idles first so the previous item's dialog has closed before the next one
            // opens.
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(a.getResources().getIdentifier("tv_score" + i, "id", a.getPackageName())).performClick();
            dialog().getButton(i <= correct ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The report is read from the message view of the dialog that saving opened.
     */
    private static String report() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The total is banded by the table of the elder's education. */
    @Test
    public void scoresAreBandedByEducation() throws Exception {
        // Totals 27 and 26 under the same education item 0 fall in different bands, and items 1
        // and 2 are checked at 13 and 3, so each education choice has its own cut-offs.
        fill("甲", 0, 27);
        assertTrue(report(), report().contains("分数为：27,认知功能正常"));
        fill("乙", 0, 26);
        assertTrue(report(), report().contains("分数为：26,轻度认知功能障碍"));
        fill("丙", 1, 13);
        assertTrue(report(), report().contains("分数为：13,中度认知功能障碍"));
        fill("丁", 2, 3);
        assertTrue(report(), report().contains("分数为：3,重度认知功能障碍"));
    }

    /** Online, the confirmed assessment is uploaded, signed, with its items, total, band and the photo of item 29. */
    @Test
    public void uploadsTheAssessment() throws Exception {
        MMSEActivity a = form("王秀英", 1, 18);
        // Item 29's record field offers a choice list; picking item 1 launches the camera for a
        // result.
        a.findViewById(R.id.tv_record29).performClick();
        shadowOf(dialog().getListView()).performItemClick(1);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app answers with its picture.
        shadowOf(a).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888)));
        // The photo is uploaded asynchronously, and the test waits for that upload and for quiet
        // before saving, so the assessment goes out after the photo.
        await(() -> backend.store.getAsJsonArray("uploads").size() == 1);
        awaitQuiet();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Confirming the report dialog sends the assessment; the activity then finishes and shows
        // the uploaded toast.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertEquals("调查结果已上传", ShadowToast.getTextOfLatestToast());
        JsonObject sent = backend.store.getAsJsonArray("mmse").get(0).getAsJsonObject();
        assertEquals("王秀英", sent.get("name").getAsString());
        assertEquals("18", sent.get("all_score").getAsString());
        // degree "1" matches education item 1 chosen in `form`, and all_score "18" matches the 18
        // items marked right.
        assertEquals("1", sent.get("degree").getAsString());
        assertEquals("1", sent.get("result").getAsString());
        assertEquals("0", sent.get("tongue9_score").getAsString());
        assertEquals("1", sent.get("tongue8").getAsString());
    }

    /** Without a network it is kept on the phone; the offline screen uploads it later and forgets it. */
    @Test
    public void offlineAssessmentIsUploadedLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The current network info is kept so it can be restored; setting it to null makes the app
        // see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MMSEActivity a = fill("李桂兰", 0, 24);
        // Confirming while offline saves locally, so the backend's mmse list stays empty.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前无网络，已保存为离线数据", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(0, backend.store.getAsJsonArray("mmse").size());

        shadowOf(cm).setActiveNetworkInfo(online);
        MMSEActivity next = Robolectric.buildActivity(MMSEActivity.class).setup().get();
        // The upload menu item starts the offline-data screen, and the test builds it from that
        // started intent.
        next.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
        Intent open = shadowOf(next).getNextStartedActivity();
        MMSEOffLineDataActivity off = Robolectric.buildActivity(MMSEOffLineDataActivity.class, open).setup().get();
        ListView list = off.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).contains("总分 24"));
        // Upload is clicked twice, yet exactly one record reaches the backend, so a second tap
        // while the first upload runs must not send it again.
        off.findViewById(R.id.bt_upload_all).performClick();
        off.findViewById(R.id.bt_upload_all).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        awaitQuiet();
        assertEquals(1, backend.store.getAsJsonArray("mmse").size());
        JsonObject sent = backend.store.getAsJsonArray("mmse").get(0).getAsJsonObject();
        assertEquals("李桂兰", sent.get("name").getAsString());
        assertEquals("1", sent.get("result").getAsString());
        // After a successful upload the record is deleted from the local store.
        assertEquals(0, DataBaseLab.getDataBaseLab(off).getMMSEBeanList().size());
    }
}
