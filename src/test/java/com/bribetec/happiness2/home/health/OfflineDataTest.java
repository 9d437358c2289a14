package com.bribetec.happiness2.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import stub.backend.Backend;

public class OfflineDataTest extends AppTestCase {
    private OfflineHealthDataLab lab;

    /** The store's singleton, reset by AppTestCase, opens this test's database. */
    @Before
    public void freshStore() throws Exception {
        lab = OfflineHealthDataLab.get(RuntimeEnvironment.getApplication());
    }

    /** A blood-pressure reading saved offline, as the BP screens save it. */
    private void savedBP(String card, int sys, int dia, int hr) {
        OfflineHealthData data = new OfflineHealthData();
        data.setTime(new Date());
        data.setLa("32.06");
        data.setLo("118.79");
        data.setAddress("鼓楼区中山路1号");
        data.setHealthItem("血压数据");
        data.setGaoya(String.valueOf(sys));
        data.setDiya(String.valueOf(dia));
        data.setXinlv(String.valueOf(hr));
        data.setCardNumber(card);
        lab.addOfflineHealthData(data);
    }

    private JsonArray readings() {
        return backend.store.getAsJsonArray("readings");
    }

    private RecyclerView list(OfflineDataActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_offlinedata);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** bt_update looks up each row's card and elder, uploads the readings, then empties the store; each time. */
    @Test
    public void uploadsAllRowsAndEmptiesTheStore() throws Exception {
        savedBP("0305419896", 135, 85, 72);
        savedBP("0012345678", 142, 90, 80);
        OfflineDataActivity a = Robolectric.buildActivity(OfflineDataActivity.class).setup().get();
        a.mBtUpdate.performClick();
        await(() -> lab.getDatas().isEmpty());
        assertEquals(2, readings().size());
        JsonObject r = readings().get(0).getAsJsonObject().get("oldman_id").getAsString().equals("11")
                ? readings().get(0).getAsJsonObject() : readings().get(1).getAsJsonObject();
        assertEquals("501", r.get("card_id").getAsString());
        assertEquals("135", r.get("systolic_pressure").getAsString());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // A later reading, uploaded from the screen opened again in the same process, completes too.
        savedBP("0305419896", 128, 80, 70);
        Robolectric.buildActivity(OfflineDataActivity.class).setup().get().mBtUpdate.performClick();
        await(() -> lab.getDatas().isEmpty());
        assertEquals(3, readings().size());
    }

    /** A row's own upload button, once confirmed, uploads that row and removes it; the other stays. */
    @Test
    public void uploadsOneRowFromTheList() throws Exception {
        savedBP("0305419896", 135, 85, 72);
        savedBP("0012345678", 142, 90, 80);
        RecyclerView rv = list(Robolectric.buildActivity(OfflineDataActivity.class).setup().get());
        rv.getChildAt(1).findViewById(R.id.bt_update).performClick();
        confirm();
        await(() -> readings().size() == 1);
        assertEquals("12", readings().get(0).getAsJsonObject().get("oldman_id").getAsString());
        assertEquals("142", readings().get(0).getAsJsonObject().get("systolic_pressure").getAsString());
        await(() -> lab.getDatas().size() == 1);
        assertEquals("0305419896", lab.getDatas().get(0).getCardNumber());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** A row's delete button, once confirmed, removes it from the store without uploading it. */
    @Test
    public void deletesOneRowFromTheList() throws Exception {
        savedBP("0305419896", 135, 85, 72);
        savedBP("0012345678", 142, 90, 80);
        RecyclerView rv = list(Robolectric.buildActivity(OfflineDataActivity.class).setup().get());
        rv.getChildAt(0).findViewById(R.id.bt_delete).performClick();
        confirm();
        assertEquals(1, lab.getDatas().size());
        assertEquals("0012345678", lab.getDatas().get(0).getCardNumber());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(0, readings().size());
    }

    /** A card the backend does not know stops that row: nothing is uploaded and the row stays. */
    @Test
    public void unknownCardIsNotUploaded() throws Exception {
        savedBP("0999999999", 135, 85, 72);
        OfflineDataActivity a = Robolectric.buildActivity(OfflineDataActivity.class).setup().get();
        a.mBtUpdate.performClick();
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, readings().size());
        assertEquals(1, lab.getDatas().size());

        // A known card's own row, uploaded afterwards, removes that row only.
        savedBP("0305419896", 128, 80, 70);
        RecyclerView rv = list(Robolectric.buildActivity(OfflineDataActivity.class).setup().get());
        rv.getChildAt(1).findViewById(R.id.bt_update).performClick();
        confirm();
        await(() -> readings().size() == 1);
        awaitQuiet();
        assertEquals(1, lab.getDatas().size());
    }

    /** An upload the backend refuses is not counted as done: the row stays and the dialog closes on the failure. */
    @Test
    public void refusedUploadKeepsTheRow() throws Exception {
        backend.on("/api/healthy/uploadBloodpressure", p -> Backend.error(400, "数据异常"));
        savedBP("0305419896", 135, 85, 72);
        OfflineDataActivity a = Robolectric.buildActivity(OfflineDataActivity.class).setup().get();
        a.mBtUpdate.performClick();
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lab.getDatas().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first row upload after the app starts (no bulk upload yet), for a card the backend does not know, reports the failure and keeps the row. */
    @Test
    public void firstRowUploadOfAnUnknownCardFails() throws Exception {
        ReflectionHelpers.setStaticField(OfflineDataActivity.class, "dialog", null);
        savedBP("0999999999", 135, 85, 72);
        RecyclerView rv = list(Robolectric.buildActivity(OfflineDataActivity.class).setup().get());
        rv.getChildAt(0).findViewById(R.id.bt_update).performClick();
        confirm();
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, readings().size());
        assertEquals(1, lab.getDatas().size());
    }
}
