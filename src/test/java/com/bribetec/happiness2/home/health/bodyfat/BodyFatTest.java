/*
 * Exercises the body-fat screen: a stub LE scale advertises, and the elder comes from a posted QR
 * result, or from the citizen-card reader and name search. The weight and fat the scale sends are
 * shown, uploaded to backend.store and listed in the history ListView. held seeds stored readings
 * for a given elder id, and listed reads the history rows back, so a test can tell whose list is
 * on screen.
 */
package com.bribetec.happiness2.home.health.bodyfat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.getOldmanInfor.SearchCitizenCardActivity;
import com.bribetec.happiness2.home.health.LeService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stub.device.FatScale;
import stub.device.NjPosReader;

public class BodyFatTest extends AppTestCase {

    /**
     * Reads a TextView's text by id from the body-fat screen.
     */
    private static String text(BodyFatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The scale's weight and body fat are shown, uploaded, and listed for the elder. */
    @Test
    public void weighsUploadsAndLists() throws Exception {
        FatScale scale = new FatScale("00:11:22:33:44:66");
        LeService.serve();
        // The screen is started before the scale advertises, so the status text checked below
        // shows a connection made after startup.
        BodyFatActivity a = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
        scale.advertise();
        await(() -> text(a, R.id.device_status).equals("体脂秤已连接，请站上秤测量"));
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0305419896";
        EventBus.getDefault().post(qr);
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
        // a scale set to pounds (flags bit 0): 150.00 lb in 0.01 lb
        assertTrue(scale.notify(FatScale.SERVICE, FatScale.MEASUREMENT, new byte[]{0x01, 0x04, 0x1D, 0x01, (byte) 0x98, 0x3A}));
        // The 150.00 lb from the frame above is shown in kilograms: 150.00 × 0.45359237 ≈ 68.04.
        await(() -> text(a, R.id.tv_weight).equals("68.04kg"));
        // A second measurement replaces the first on screen, and only this one is uploaded.
        assertTrue(scale.weigh(62.4, 28.5));
        await(() -> text(a, R.id.tv_weight).equals("62.4kg"));
        assertEquals("28.5%", text(a, R.id.tv_fat));

        a.findViewById(R.id.bt_upload).performClick();
        JsonArray readings = backend.store.getAsJsonArray("readings");
        await(() -> readings.size() == 1);
        JsonObject r = readings.get(0).getAsJsonObject();
        assertEquals("fatscale", r.get("type").getAsString());
        assertEquals("62.4", r.get("weight").getAsString());
        assertEquals("28.5", r.get("body_fat").getAsString());
        ListView list = a.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        // Each history row gives weight in kg and fat in percent, separated by two spaces.
        assertTrue(texts(list).contains("62.4kg  28.5%"));
    }

    /**
     * Adds a fat-scale reading for the given elder id to the backend store, stamped one day ago in
     * epoch seconds.
     */
    private void held(String oldmanId, String weight, String fat) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "fatscale");
        r.addProperty("oldman_id", oldmanId);
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        r.addProperty("weight", weight);
        r.addProperty("body_fat", fat);
        backend.store.getAsJsonArray("readings").add(r);
    }

    /**
     * Returns an empty list while the history has no adapter, so callers can poll it inside await.
     * Otherwise it measures and lays out the list so its rows exist before their texts are
     * collected.
     */
    private static List<String> listed(BodyFatActivity a) {
        ListView list = a.findViewById(R.id.lv_history);
        if (list.getAdapter() == null) return Collections.emptyList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        return texts(list);
    }

    /** The elder read by the citizen-card reader, or found by name, is this screen's elder, with that elder's list. */
    @Test
    public void elderFromReaderOrNameSearchHasTheList() throws Exception {
        held("12", "55.0", "30.1");
        held("13", "70.2", "22.4");
        BodyFatActivity a = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
        // Puts a card on a stub reader, so the card-search screen lists that reader as a paired
        // device.
        new NjPosReader("00:15:83:00:11:22", "T3201").putCard("NJ0000011");
        SearchCitizenCardActivity reader = Robolectric.buildActivity(SearchCitizenCardActivity.class).setup().get();
        // Running the main looper's pending work lets the RecyclerView lay out its rows, so the
        // first row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) reader.findViewById(R.id.rv_paired_device_list)).getChildAt(0).performClick();
        // Reading the card sets the still-open body-fat screen's elder, whose list must hold the
        // reading seeded for id 12.
        await(() -> text(a, R.id.tv_name).equals("李桂兰") && listed(a).contains("55.0kg  30.1%"));

        shadowOf(a).clickMenuItem(R.id.item_nameSearch);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_input)).setText("建国");
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search answer opens a second dialog; waiting until it replaces the input dialog
        // keeps the next click off the old one.
        await(() -> ShadowDialog.getLatestDialog() != ask);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(a, R.id.tv_name).equals("张建国") && listed(a).contains("70.2kg  22.4%"));
        // The earlier elder's row must be gone, so the list is replaced rather than appended to.
        assertFalse(listed(a).contains("55.0kg  30.1%"));
    }
}
