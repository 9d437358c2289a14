/*
 * Exercises the detail screen of an order already in service: finishing it with a note and two
 * photos, cancelling it with a reason, and on one host filling photo slots through a background
 * upload service. Each test builds the detail through detail(), which edits the backend's order in
 * place. Later reads of order(id) therefore see both that edit and what the screen sends. Host
 * switches set a HOST_ field equal to HOST and rely on the base class's @After to put the old
 * values back.
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.home.QRService.Photos;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class GovServiceDetailTest extends GovTestCase {

    /** The order in service, as the hub's finish button hands it to the detail. */
    private GovServiceDetailActivity detail(String id) {
        // Status 2 with a start time is the in-service state; the edit is made on the backend's
        // own object before it is turned into the bean the screen receives.
        order(id).addProperty("order_status", 2);
        order(id).addProperty("start_service_time", "1797400000");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GovServiceDetailActivity.class)
                .putExtra("orderData", bean(order(id))).putExtra("orderType", "online");
        return Robolectric.buildActivity(GovServiceDetailActivity.class, i).setup().get();
    }

    /** On APLID (and TEST) the order is finished in its detail, with a note and two uploaded photos, shown in their slots. */
    @Test
    public void finishWithNoteAndPhotos() throws Exception {
        // Setting HOST_APLID to HOST makes the screen take its APLID branch for this test only.
        AppContext.HOST_APLID = AppContext.HOST;
        deviceAt(BESIDE, LON);
        GovServiceDetailActivity d = detail("501");
        assertEquals("助浴", d.tvServiceName.getText().toString());
        d.btUploadPhoto.performClick();
        pick(d, photo("one.jpg"));
        d.btUploadPhoto2.performClick();
        pick(d, photo("two.jpg"));
        await(() -> !d.currentPhotoId.isEmpty() && !d.currentPhotoId2.isEmpty());
        await(() -> d.ivUploadPhoto.getDrawable() != null);
        d.etNote.setText("已协助洗浴");
        d.btFinishOrder.performClick();
        pressOk();
        await(() -> order("501").get("order_status").getAsInt() == 3);
        assertEquals("已协助洗浴", order("501").get("note").getAsString());
        // The backend keeps both photo ids joined by a comma in slot order, first slot first.
        assertEquals(d.currentPhotoId + "," + d.currentPhotoId2, order("501").get("photo_id").getAsString());
        await(d::isFinishing);
    }

    /** The detail's cancel takes its reason in the dialog. */
    @Test
    public void cancelInTheDetail() throws Exception {
        GovServiceDetailActivity d = detail("502");
        d.btCancelOrder.performClick();
        dialogEditText().setText("家属取消");
        pressOk();
        await(() -> order("502").get("order_status").getAsInt() == 4);
        assertEquals("家属取消", order("502").get("note").getAsString());
        await(d::isFinishing);
    }

    /**
     * On ANQIU a photo picked for a slot is compressed and uploaded in the background into that
     * slot of the order; the picked paths come back when the order is opened again.
     */
    @Test
    public void anqiuSlotsUploadInTheBackground() throws Exception {
        AppContext.HOST_ANQIU = AppContext.HOST;
        GovServiceDetailActivity d = detail("501");
        RecyclerView grid = d.rvPhotos;
        // Scrolling first lays out the third slot, without which its view holder stays null.
        grid.scrollToPosition(2);
        await(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        pick(d, photo("slot.jpg"));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(upload, 0, 1));
        await(() -> order("501").has("photos") && order("501").getAsJsonObject("photos").has("2"));
        await(() -> shadowOf(service).isStoppedBySelf());
        // The service was told which slot the photo belongs to, matching the "2" key in the
        // order's photos.
        assertEquals(2, upload.getIntExtra("position", -1));

        // Going back stores the slot paths under Hawk's "data" map, keyed by order id.
        d.onBackPressed();
        String saved = ((Map<String, String>) Hawk.get("data")).get("501");
        assertTrue(saved, saved.startsWith("0=,1=,2=/") && saved.endsWith("slot.jpg,3=,"));
        GovServiceDetailActivity again = detail("501");
        List<Photos> slots = ReflectionHelpers.getField(again, "list");
        // With a saved value such as "0=,1=,2=/x/slot.jpg,3=,", dropping the 8 characters of
        // "0=,1=,2=" and the 4 of ",3=," leaves the path that slot 2 should show after reopening.
        assertEquals(saved.substring(8, saved.length() - 4), slots.get(2).getUrl());
        assertEquals("", slots.get(0).getUrl());
    }
}
