/*
 * Fills in the time-bank savings form through its list dialogs, date and time pickers, the
 * hand-writing pad and the image picker, then checks what a commit stores in the backend. The
 * picker's image comes from a system property pointing at a temp PNG, which an @After method
 * clears. filledIn leaves the form complete except for signatures and photo, so each test adds
 * those before pressing commit. A freshly built screen's record dialog reads the stored entry
 * back.
 */
package com.bribetec.happiness2.home.TimeBank.chuxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.TimeBank.TimeBankTestCase;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class TimeBankChuXuTest extends TimeBankTestCase {

    /**
     * Runs after every test, so the image path set by the savings-record test cannot reach the
     * next one.
     */
    @After
    public void noPickedImage() {
        System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
    }

    /**
     * Keeps the latest dialog before the click, so nextDialog waits for the list that click opens,
     * then picks the given row.
     */
    private void choose(TimeBankChuXuActivity a, int button, int item) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        pick(nextDialog(before), item);
    }

    /** The date, then the time of day, as the pickers hold them. */
    private void pickTime(TimeBankChuXuActivity a, int button) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        // The pickers are framework AlertDialogs, not the support ones, so the casts use
        // android.app; confirming the date opens the time picker, awaited the same way.
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog date = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != date);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs on the pad the button opens, and hands its answer back. */
    private void sign(TimeBankChuXuActivity a, int button) {
        a.findViewById(button).performClick();
        Intent pad = shadowOf(a).getNextStartedActivity();
        assertEquals(HandWriteActivity.class.getName(), pad.getComponent().getClassName());
        Activity signing = Robolectric.buildActivity(HandWriteActivity.class, pad).setup().get();
        signing.findViewById(R.id.bt_save).performClick();
        // Returns the pad's result code against the intent that started it, with no data intent.
        shadowOf(a).receiveResult(pad, shadowOf(signing).getResultCode(), null);
    }

    private TimeBankChuXuActivity filledIn() throws Exception {
        TimeBankChuXuActivity a = Robolectric.buildActivity(TimeBankChuXuActivity.class).setup().get();
        choose(a, R.id.bt_choose_user, 0);
        choose(a, R.id.bt_choose_item, 1);
        // Row 1 of the item list is the item later stored as item_name; the test waits for the
        // button to show it before choosing the elder.
        await(() -> ((Button) a.findViewById(R.id.bt_choose_item)).getText().toString().equals("助浴"));
        choose(a, R.id.bt_choose_oldman, 0);
        EditText name = a.findViewById(R.id.et_name);
        // The name field fills from the chosen elder, so the test waits for it instead of typing a
        // name.
        await(() -> name.getText().toString().equals("赵桂兰"));
        ((EditText) a.findViewById(R.id.et_num)).setText("2");
        pickTime(a, R.id.bt_choose_jiedan_time);
        pickTime(a, R.id.bt_choose_start_time);
        pickTime(a, R.id.bt_choose_end_time);
        return a;
    }

    /** A filled-in savings record with both signatures and a photo is entered and read back. */
    @Test
    public void aSavingsRecordIsEnteredAndReadBack() throws Exception {
        File photo = File.createTempFile("service", ".png");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // A 4×4 ARGB PNG gives the picker a real file that the commit can upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, photo.getPath());
        TimeBankChuXuActivity a = filledIn();
        sign(a, R.id.bt_sign);
        sign(a, R.id.bt_other_sign);
        a.findViewById(R.id.bt_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // Passes the picker's result code and intent back, so the photo path reaches the screen as
        // it would from a real pick.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        a.findViewById(R.id.bt_commit).performClick();
        await(a::isFinishing);
        assertEquals("录入成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = backend.store.getAsJsonArray("tb_chuxu").get(0).getAsJsonObject();
        assertEquals("助浴", r.get("item_name").getAsString());
        assertEquals("501", r.get("oldman_id").getAsString());
        assertEquals("鼓楼区中山路1号", r.get("address").getAsString());
        // Collects every uploaded file_id, so the record's sign, other_sign and photo_id can each
        // be checked to be one of them.
        java.util.Set<String> uploaded = new java.util.HashSet<>();
        backend.store.getAsJsonArray("uploads").forEach(u -> uploaded.add(u.getAsJsonObject().get("file_id").getAsString()));
        // The two signatures must be separate uploads, not one file id stored twice.
        assertNotEquals(r.get("sign").getAsString(), r.get("other_sign").getAsString());
        assertTrue(uploaded.contains(r.get("sign").getAsString()));
        assertTrue(uploaded.contains(r.get("other_sign").getAsString()));
        assertTrue(uploaded.contains(r.get("photo_id").getAsString()));
        assertTrue(Long.parseLong(r.get("start_time").getAsString()) > 0);

        // A new screen reads the stored records back; its record dialog lists one entry ending
        // with the item, the elder's name and the hours entered.
        TimeBankChuXuActivity again = Robolectric.buildActivity(TimeBankChuXuActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bt_record).performClick();
        android.support.v7.app.AlertDialog record = nextDialog(before);
        assertEquals(1, record.getListView().getCount());
        assertTrue(record.getListView().getAdapter().getItem(0).toString().endsWith("助浴  赵桂兰  2 小时"));
    }

    /** Without the served person's signature nothing is sent. */
    @Test
    public void bothSignaturesAreNeeded() throws Exception {
        TimeBankChuXuActivity a = filledIn();
        sign(a, R.id.bt_sign);
        a.findViewById(R.id.bt_commit).performClick();
        assertEquals("请双方签字", ShadowToast.getTextOfLatestToast());
        // Waits for any pending request to finish, so the empty tb_chuxu check would also catch a
        // record sent after the toast.
        awaitQuiet();
        assertEquals(0, backend.store.getAsJsonArray("tb_chuxu").size());
        assertEquals(false, a.isFinishing());
    }
}
