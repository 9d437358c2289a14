/*
 * Exercises the care-visit screens against the backend's in-memory store: the cards for the
 * assigned elders, the paged visit history, adding a visit with a photo and a location, and
 * opening a visit's photo. The screens are started with intents that carry an elder bean inside a
 * Bundle under "data", the same shape the card button hands on. Assertions read both widget text
 * and the store's "care_records" array, whose element 0 is the newest record. One test edits that
 * array before building a screen, so the screen loads the changed record.
 */
package com.bribetec.happiness2.home.ActiveCare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.ActiveCareHistoryInfo;
import com.bribetec.happiness2.basic.bean.ActiveCareOldmanInfo;
import com.bribetec.happiness2.home.Service.QRGPSServiceTest;
import com.github.piasy.biv.view.BigImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ActiveCareTest extends AppTestCase {
    /**
     * Holds the JPEG that is handed to the image picker. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the intent that the history and detail screens read. An ActiveCareOldmanInfo.DataBean
     * is parsed from JSON that holds only oldman_id and name. It is put as Serializable into a
     * Bundle under "data", and that Bundle goes into the intent, also under "data".
     */
    private static Intent withElder(String oldmanId, String name) {
        ActiveCareOldmanInfo.DataBean elder = new Gson().fromJson("{\"oldman_id\":\"" + oldmanId + "\",\"name\":\"" + name + "\"}", ActiveCareOldmanInfo.DataBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", elder);
        return new Intent().putExtra("data", bundle);
    }

    private JsonArray records() {
        // Returns the store's live array, so edits made through it are seen by screens built
        // afterwards.
        return backend.store.getAsJsonArray("care_records");
    }

    /** A card for each elder assigned to the staff member; its button opens that elder's history. */
    @Test
    public void showsACardForEachAssignedElder() throws Exception {
        ActiveCareActivity a = Robolectric.buildActivity(ActiveCareActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The test waits until the adapter is set and both pages are attached as children. With
        // only two cards, the ViewPager keeps both pages.
        await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).containsAll(java.util.List.of("王秀英", "李桂兰", "鼓楼区湖南路8号")));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View second = pager.getChildAt(1);
        // A ViewPager's child order need not follow page order. The second elder's card is
        // therefore found by its text, falling back to the other child.
        if (!texts(second).contains("李桂兰")) second = pager.getChildAt(0);
        second.findViewById(R.id.bt_card).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActiveCareHistory.class.getName(), next.getComponent().getClassName());
        // The card button hands on the same bean shape that withElder builds: Serializable in a
        // Bundle under "data".
        assertEquals("12", ((ActiveCareOldmanInfo.DataBean) next.getBundleExtra("data").getSerializable("data")).getOldman_id());
    }

    /** The history comes five records at a time, more as the list reaches its end, and says when there are no more. */
    @Test
    public void pagesTheHistoryFiveAtATime() throws Exception {
        ActiveCareHistory a = Robolectric.buildActivity(ActiveCareHistory.class, withElder("11", "王秀英")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_order);
        await(() -> list.getAdapter() != null);
        // The first load brings five rows. Rows are listed newest first, so row 0 carries the
        // highest visit number among the seven records.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("第7次上门关怀", texts(list.getChildAt(0)).get(1));
        // Scrolling to the last loaded row, position 4, triggers the next page. Only two records
        // remain, so the count becomes 5 + 2 = 7.
        list.scrollToPosition(4);
        await(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        // awaitQuiet lets any further load attempt finish after reaching position 6. The count
        // then still being 7 shows that nothing loads past the end.
        awaitQuiet();
        shadowOf(Looper.getMainLooper()).idle();
        // The last row holds the oldest visit, which is number 1.
        assertEquals("第1次上门关怀", texts(list.findViewHolderForAdapterPosition(6).itemView).get(1));
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /** An elder without records: the history says so. */
    @Test
    public void anElderWithoutRecordsHasAnEmptyHistory() throws Exception {
        ActiveCareHistory a = Robolectric.buildActivity(ActiveCareHistory.class, withElder("12", "李桂兰")).setup().get();
        awaitQuiet();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rv_order);
        // For an elder with no records, the adapter is never set, so it stays null.
        assertEquals(null, list.getAdapter());
    }

    /** The add action opens the record screen for the elder; the record with its photo and place heads her history. */
    @Test
    public void addsACareRecordWithPhotoAndPlace() throws Exception {
        ActiveCareHistory h = Robolectric.buildActivity(ActiveCareHistory.class, withElder("11", "王秀英")).setup().get();
        // The menu handler is called directly with a RoboMenuItem, without inflating the toolbar
        // menu.
        h.onMenuItemClick(new RoboMenuItem(R.id.action_add));
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(ActiveCareDetail.class.getName(), next.getComponent().getClassName());

        // The location is fixed before the detail screen starts, so the record takes this point.
        // The assertion later reads "32.0603" back.
        QRGPSServiceTest.fix(32.0603, 118.7969);
        ActiveCareDetail a = Robolectric.buildActivity(ActiveCareDetail.class, next).setup().get();
        assertEquals("王秀英", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        a.findViewById(R.id.bt_submit).performClick();
        // Submitting with empty content only shows a toast; nothing is sent.
        assertEquals("请填写关怀内容", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_content)).setText("陪老人聊天，量了血压");
        a.findViewById(R.id.bt_upload_photo).performClick();
        // A 700x700 bitmap in one colour is written to the temp folder as a JPEG at quality 90.
        Bitmap bm = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF66AA33);
        File photo = new File(folder.getRoot(), "visit.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This property tells the picker which file to return. It is cleared in finally, so a
        // failing test does not leak the choice into other tests.
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, photo.getPath());
        try {
            // The upload button starts the picker for a result. Here the test takes that request,
            // runs the picker, and hands its result code and intent back to the screen.
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked.intent).setup();
            shadowOf(a).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        } finally {
            System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
        }
        // The count is taken before submitting, to show that exactly one record is added.
        int before = records().size();
        a.findViewById(R.id.bt_submit).performClick();
        await(a::isFinishing);
        assertEquals(before + 1, records().size());
        // The new record sits at index 0 of the array, which is where the history shows it first.
        JsonObject top = records().get(0).getAsJsonObject();
        assertEquals("陪老人聊天，量了血压", top.get("context").getAsString());
        assertEquals("32.0603", top.get("lat").getAsString());
        // The photo path comes from the server's upload and starts with "/uploads/".
        assertTrue(top.get("original_photopath").getAsString().startsWith("/uploads/"));
    }

    /** A history row opens the record's photo full size with its time and place. */
    @Test
    public void aRecordOpensItsPhotoFullSize() throws Exception {
        // Photo paths are added to the newest record in the store before the history is built, so
        // its first row has a photo to open.
        JsonObject r = records().get(0).getAsJsonObject();
        r.addProperty("photopath", "/uploads/visit_s.jpg");
        r.addProperty("original_photopath", "/uploads/visit.jpg");
        ActiveCareHistory h = Robolectric.buildActivity(ActiveCareHistory.class, withElder("11", "王秀英")).setup().get();
        RecyclerView list = h.findViewById(R.id.rv_order);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(ActiveCareHistoryDetail.class.getName(), next.getComponent().getClassName());
        ActiveCareHistoryDetail d = Robolectric.buildActivity(ActiveCareHistoryDetail.class, next).setup().get();
        assertEquals("鼓楼区中山路1号", ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
        // Only the start of the time text is compared, so the time of day does not affect the
        // result.
        assertTrue(((TextView) d.findViewById(R.id.tv_time)).getText().toString().startsWith("2025-12-1"));
        BigImageView image = d.findViewById(R.id.mBigImage);
        // The full-size image view is visible once the record has an original photo path.
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
