/*
 * Tests the exception-order list and its appeal dialog against the gov_error_orders entries in the
 * backend store, using the photo and dialog helpers of GovTestCase. Each test waits for two rows:
 * the first is open to appeal, and the second is already reviewed or, when the store is edited
 * first, still waiting. An appeal is sent with the dialog's positive button and shows in the store
 * as is_appeal 2, with its content and photo; the activity then finishes.
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ErrorOrderTest extends GovTestCase {

    /**
     * Looks an order up by id and fails with that id if it is absent. The returned object is the
     * stored one, so edits to it change what a screen built afterwards loads.
     */
    private JsonObject errorOrder(String id) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("gov_error_orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** An exception order open to appeal takes an appeal with a photo; a reviewed one shows its review. */
    @Test
    public void appealWithAPhoto() throws Exception {
        ErrorOrderActivity e = Robolectric.buildActivity(ErrorOrderActivity.class).setup().get();
        await(() -> e.mRvOrder.getAdapter() != null && e.mRvOrder.getChildCount() == 2);
        ErrorOrderViewHolder open = (ErrorOrderViewHolder) e.mRvOrder.findViewHolderForAdapterPosition(0);
        ErrorOrderViewHolder reviewed = (ErrorOrderViewHolder) e.mRvOrder.findViewHolderForAdapterPosition(1);
        // A reviewed order offers no appeal button.
        assertEquals(View.GONE, reviewed.getBtAppeal().getVisibility());
        assertEquals("申诉已通过审核", reviewed.getTvAppealIsPass().getText().toString());

        open.getBtAppeal().performClick();
        // The appeal dialog is awaited until it is showing before its fields are used.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogEditText().setText("老人临时就医，未能上门");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photo).performClick();
        pick(e, photo("appeal.jpg"));
        // ivPhoto, a field of the activity, turns visible once a photo is picked.
        assertEquals(View.VISIBLE, e.ivPhoto.getVisibility());
        pressOk();
        await(() -> errorOrder("801").get("is_appeal").getAsString().equals("2"));
        assertEquals("老人临时就医，未能上门", errorOrder("801").get("content").getAsString());
        // Only that the stored photo is non-empty is checked, not its name.
        assertTrue(!errorOrder("801").get("photo").getAsString().isEmpty());
        await(e::isFinishing);
    }

    /** An appeal not yet reviewed (no review time) is listed with its review time empty. */
    @Test
    public void aWaitingAppealShowsNoReviewTime() throws Exception {
        // The store is edited before the activity is built, so the list loads order 802 with
        // is_pass 0 and an empty check_time.
        errorOrder("802").addProperty("is_pass", "0");
        errorOrder("802").addProperty("check_time", "");
        ErrorOrderActivity e = Robolectric.buildActivity(ErrorOrderActivity.class).setup().get();
        await(() -> e.mRvOrder.getAdapter() != null && e.mRvOrder.getChildCount() == 2);
        ErrorOrderViewHolder waiting = (ErrorOrderViewHolder) e.mRvOrder.findViewHolderForAdapterPosition(1);
        assertEquals("尚未进入审核", waiting.getTvAppealIsPass().getText().toString());
        // With check_time empty, the label ends at its colon.
        assertEquals("审核时间：", waiting.getTvAdminTime().getText().toString());
    }

    /** A photo picked in a dialog closed unsent is not sent with the next appeal. */
    @Test
    public void eachAppealDialogStartsWithNoPhoto() throws Exception {
        ErrorOrderActivity e = Robolectric.buildActivity(ErrorOrderActivity.class).setup().get();
        await(() -> e.mRvOrder.getAdapter() != null && e.mRvOrder.getChildCount() == 2);
        View appeal = ((ErrorOrderViewHolder) e.mRvOrder.findViewHolderForAdapterPosition(0)).getBtAppeal();
        appeal.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photo).performClick();
        pick(e, photo("other.jpg"));
        // The negative button closes the first dialog without sending.
        press(DialogInterface.BUTTON_NEGATIVE);
        appeal.performClick();
        // The photo view is hidden again on reopening, so the earlier pick is dropped.
        assertEquals(View.GONE, e.ivPhoto.getVisibility());
        pressOk();
        await(() -> errorOrder("801").get("is_appeal").getAsString().equals("2"));
        // The sent appeal is stored with an empty photo.
        assertEquals("", errorOrder("801").get("photo").getAsString());
    }
}
