/*
 * Walks a rehabilitation record from creation to viewing. The elder search screen supplies the
 * elder id. The record screen takes an item from two list dialogs in a row, a photo from the image
 * picker and a clip from the video recorder, then uploads, and the stored record is checked in the
 * backend. Screens started for a result are run through answer. The same activity class is then
 * reopened from the elder's record list, read-only, and its play Intent points at the file written
 * after recording.
 */
package com.bribetec.happiness2.home.rehabilitaion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.smallvideo.VideoCaptureActivity;
import com.bribetec.happiness2.recoveryreport.DisabilityRecoveryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CommitServiceContentTest extends AppTestCase {

    /** Runs the screen the activity started for a result and hands its answer back. */
    static Intent answer(Activity from, Class<? extends Activity> screen, java.util.function.Consumer<Activity> use) {
        // getNextStartedActivityForResult takes the pending request off the queue, so each call
        // consumes one startActivityForResult; the target class is asserted before the screen is
        // built.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, started).setup().get();
        // use may be null; then the result is read as setup left it.
        if (use != null) use.accept(s);
        int code = shadowOf(s).getResultCode();
        Intent data = shadowOf(s).getResultIntent();
        // The result goes back paired with the original request Intent, so the caller receives it
        // under its own request code.
        shadowOf(from).receiveResult(started, code, data);
        return data;
    }

    /** The display gives the recorder's preview its surface. */
    static void showSurface(Activity recorder) {
        android.view.SurfaceView view = recorder.findViewById(R.id.surface_view);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks on its own, so each registered callback is
        // told by hand of creation and of an 800 by 1280 RGBA_8888 size.
        for (android.view.SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 800, 1280);
        }
    }

    /**
     * Clicks entry index in the list of the newest AlertDialog; called twice in a row, each call
     * acts on whichever list dialog was shown last.
     */
    private static void pick(int index) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = d.getListView();
        shadowOf(items).performItemClick(index);
    }

    /**
     * A new record for an elder found by name: item, photo, recorded video and text are uploaded;
     * the record then opens read-only from the elder's list and its video plays.
     */
    @Test
    public void recordsAServiceAndViewsIt() throws Exception {
        ActivityController<DisabilityRecoveryActivity> dc = Robolectric.buildActivity(DisabilityRecoveryActivity.class).setup();
        DisabilityRecoveryActivity d = dc.get();
        ((EditText) d.findViewById(R.id.et_search_name)).setText("王秀英");
        d.findViewById(R.id.bt_search_name).performClick();
        await(() -> ((android.widget.TextView) d.findViewById(R.id.tv_oldman_name)).getText().length() > 0);
        d.findViewById(R.id.bt_add_record).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        // The elder found by name has id 11, and it is passed to the record screen under
        // COMMIT_SERVICE_OLDMAN_ID.
        assertEquals("11", next.getStringExtra(CommitServiceContentActivity.COMMIT_SERVICE_OLDMAN_ID));

        CommitServiceContentActivity c = Robolectric.buildActivity(CommitServiceContentActivity.class, next).setup().get();
        // categoryNames is read straight from the activity; the test waits for it to be set before
        // opening the item dialogs.
        await(() -> c.categoryNames != null);
        c.findViewById(R.id.bt_choose_item).performClick();
        pick(0);
        pick(1);
        assertEquals("步行训练", ((Button) c.findViewById(R.id.bt_choose_item)).getText().toString());

        // A real 40 by 30 JPEG is written, so the picked file is a decodable image with a .jpg
        // name.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The photo's path goes into the system property the picker class names. It is cleared in
        // finally so that other tests never see it, even if this step throws.
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, photo.getPath());
        try {
            c.findViewById(R.id.btn_add_photo).performClick();
            answer(c, MultiImageSelectorActivity.class, null);
        } finally {
            System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
        }
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        c.findViewById(R.id.btn_add_video).performClick();
        // The recorder's start button is pressed twice with the main looper run in between. Its
        // result carries the output file name under EXTRA_OUTPUT_FILENAME.
        Intent video = answer(c, VideoCaptureActivity.class, rec -> {
            showSurface(rec);
            rec.findViewById(R.id.bt_start).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            rec.findViewById(R.id.bt_start).performClick();
        });
        String path = video.getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME);
        assertTrue(path.endsWith(".mp4"));
        // What the camera recorded into the file.
        Files.write(new File(path).toPath(), "mp4 video".getBytes(StandardCharsets.US_ASCII));

        ((EditText) c.findViewById(R.id.et_service_content)).setText("步行训练二十分钟");
        // Runs pending main-thread work before upload is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.findViewById(R.id.btn_upload).performClick();
        await(c::isFinishing);
        // The first rehab_records entry holds the elder id, the chosen item and stored paths that
        // keep the photo and video extensions.
        JsonObject record = backend.store.getAsJsonArray("rehab_records").get(0).getAsJsonObject();
        assertEquals("11", record.get("oldman_id").getAsString());
        assertEquals("步行训练", record.getAsJsonArray("item_info").get(0).getAsJsonObject().get("item_name").getAsString());
        assertTrue(record.get("photopath").getAsString().endsWith(".jpg"));
        assertTrue(record.get("videopath").getAsString().endsWith(".mp4"));

        // Back on the elder's screen the record is listed; it opens read-only.
        dc.pause().resume();
        LinearLayout records = d.findViewById(R.id.ll_records);
        await(() -> records.getChildCount() == 1);
        // getNextStartedActivity removes from a queue, so it is drained of the screens started
        // earlier; the next call then returns only what the record row's click starts.
        while (shadowOf(d).getNextStartedActivity() != null) {
            // earlier screens
        }
        records.getChildAt(0).performClick();
        CommitServiceContentActivity r = Robolectric.buildActivity(CommitServiceContentActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("步行训练二十分钟", ((EditText) r.findViewById(R.id.et_service_content)).getText().toString());
        // Read-only, the item button shows the item name followed by one space.
        assertEquals("步行训练 ", ((Button) r.findViewById(R.id.bt_choose_item)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.btn_upload).getVisibility());
        while (shadowOf(r).getNextStartedActivity() != null) {
            // earlier screens
        }
        r.findViewById(R.id.iv_add_video).performClick();
        // The play Intent comes after the click, so it is awaited with peek, which leaves it on
        // the queue for the next line to take.
        await(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent play = shadowOf(r).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        // The play Intent's data path holds the bytes written after recording, so the player is
        // pointed at the recorded file.
        assertEquals("mp4 video", new String(Files.readAllBytes(new File(play.getData().getPath()).toPath()), StandardCharsets.US_ASCII));
    }
}
