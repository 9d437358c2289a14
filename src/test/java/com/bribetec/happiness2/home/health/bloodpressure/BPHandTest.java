/*
 * Tests the BPHand screen with an RbpCuff device. connect advertises the cuff, opens the screen,
 * posts the elder's QR card, and waits for the connected status and the elder's name. close tears
 * the screen down after each test. One test follows a reading through to the backend, and the
 * other gives the cuff an error.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import static org.junit.Assert.assertEquals;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.device.RbpCuff;

public class BPHandTest extends AppTestCase {
    /**
     * Kept so close can run the screen's pause, stop and destroy after each test.
     */
    private ActivityController<BPHand> screen;

    /** Opens the screen, scans the elder's card (QR) and waits until the cuff is connected. */
    private BPHand connect(RbpCuff cuff) throws Exception {
        cuff.advertise();
        screen = Robolectric.buildActivity(BPHand.class).setup();
        BPHand a = screen.get();
        MessageEvent e = new MessageEvent();
        e.qrresult = "0305419896";
        EventBus.getDefault().post(e);
        await(() -> a.mTvStatus.getText().toString().startsWith("连接成功"));
        assertEquals("王秀英", a.mTvOldman.getText().toString());
        return a;
    }

    @After
    public void close() {
        // Null when a test failed before connect built the screen.
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void measuresAndUploads() throws Exception {
        BPHand a = connect(new RbpCuff("C4:00:00:00:00:01", "RBP-1706").reading(138, 86, 74));
        a.mBtStartMeasure.performClick();
        await(() -> a.mTvStatus.getText().toString().equals("测量完成！"));
        assertEquals("138/86/74", a.mTvGaoya.getText() + "/" + a.mTvDiya.getText() + "/" + a.mTvHeartRate.getText());
        a.mBtUpload.performClick();
        // The systolic field resetting to - marks the upload as finished.
        await(() -> a.mTvGaoya.getText().toString().equals("-"));
        JsonObject r = backend.store.getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals("11 138 86 74", r.get("oldman_id").getAsString() + " " + r.get("systolic_pressure").getAsString()
                + " " + r.get("diastolic_pressure").getAsString() + " " + r.get("heart_rate").getAsString());
    }

    @Test
    public void shortNotificationIsAnError() throws Exception {
        BPHand a = connect(new RbpCuff("C4:00:00:00:00:02", "RBP-1706").error(2));
        a.mBtStartMeasure.performClick();
        await(() -> a.mTvStatus.getText().toString().equals("测量发生错误！请重新开始测量！"));
        // After an error the systolic field stays at its placeholder, -.
        assertEquals("-", a.mTvGaoya.getText().toString());
    }
}
