package com.bribetec.happiness2.home.health.bodyfat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.home.health.LeService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.device.FatScale;

public class BodyFatTest extends AppTestCase {

    private static String text(BodyFatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 3m: the scale's weight and body fat are shown, uploaded, and listed for the elder. */
    @Test
    public void weighsUploadsAndLists() throws Exception {
        FatScale scale = new FatScale("00:11:22:33:44:66");
        LeService.serve();
        BodyFatActivity a = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
        scale.advertise();
        await(() -> text(a, R.id.device_status).equals("体脂秤已连接，请站上秤测量"));
        MessageEvent qr = new MessageEvent();
        qr.qrresult = "0305419896";
        EventBus.getDefault().post(qr);
        await(() -> text(a, R.id.tv_name).equals("王秀英"));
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
        assertTrue(texts(list).contains("62.4kg  28.5%"));
    }
}
