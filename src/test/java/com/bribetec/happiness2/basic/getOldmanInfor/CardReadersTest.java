/*
 * Drives the card-reader and QR-scanner screens under Robolectric and checks the MessageEvent each
 * one posts on the default EventBus. A Catcher is registered before every test and records each
 * delivered event in arrival order, so the assertions read the first one. The tests then check
 * that event's fields, whether the screen is finishing, and what was stored in shared preferences.
 * After each screen is set up, the tests idle the main looper so queued UI work has run before the
 * next step.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.device.NjPosReader;
import stub.device.RcrCardReader;

public class CardReadersTest extends AppTestCase {
    /**
     * Collects every MessageEvent the bus delivers, in posting order. JUnit builds a new test
     * instance for each test method, so each test starts with an empty list.
     */
    public static class Catcher {
        public final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            events.add(e);
        }
    }

    private final Catcher caught = new Catcher();

    @Before
    public void listen() {
        // Registration happens in @Before, before any screen is built, so events posted while a
        // screen starts up are still caught.
        EventBus.getDefault().register(caught);
    }

    /** Lays the card on the bonded NJ-POS reader and picks the reader in the screen's list. */
    private SearchCitizenCardActivity swipeCitizenCard(String alias) throws Exception {
        // The card is placed on a reader at a fixed address before the screen starts, so the
        // paired-device list the screen builds already contains that reader.
        new NjPosReader("00:15:83:00:11:22", "T3201").putCard(alias);
        SearchCitizenCardActivity a = Robolectric.buildActivity(SearchCitizenCardActivity.class).setup().get();
        // Idling lets the list adapter lay out its rows. Without it, getChildAt(0) on the next
        // line could return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(R.id.rv_paired_device_list)).getChildAt(0).performClick();
        return a;
    }

    @Test
    public void citizenCardNamesTheElderAndOrg() throws Exception {
        swipeCitizenCard("NJ0000011");
        // The card is read asynchronously, so the test waits for the first event before indexing
        // events.get(0).
        await(() -> !caught.events.isEmpty());
        MessageEvent e = caught.events.get(0);
        assertEquals("李桂兰", e.oldmanfromCitizen.getName());
        assertEquals("12", e.oldmanfromCitizen.getOldman_id());
        assertEquals("鼓楼区湖南路街道养老服务中心", e.orgNameInCitizenCard);
        // Besides posting the event, the screen stores the elder's id number in the "ordman_info"
        // preferences under "oldman-id-number".
        assertEquals("320102194306210047", application().getSharedPreferences("ordman_info", Context.MODE_PRIVATE)
                .getString("oldman-id-number", null));
    }

    @Test
    public void unknownCitizenCardFails() throws Exception {
        SearchCitizenCardActivity a = swipeCitizenCard("NJ0000404");
        // For an alias the reader does not know, the screen finishes itself. Its title then shows
        // the failure text and no event is posted.
        await(a::isFinishing);
        assertEquals("刷卡失败", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(caught.events.isEmpty());
    }

    @Test
    public void bleReaderSendsIdCard() throws Exception {
        RcrCardReader reader = new RcrCardReader("C8:FD:19:00:33:44", "0815");
        // Advertising before the screen is built lets the screen's scan find this reader.
        reader.advertise();
        BleCardReaderActivity a = Robolectric.buildActivity(BleCardReaderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The card is put on only after the screen has connected. The second idle delivers the
        // read result to the screen.
        reader.putCard("320102194306210047");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("320102194306210047", caught.events.get(0).idCard);
        assertTrue(a.isFinishing());
    }

    @Test
    public void qrFrameIsDecoded() throws Exception {
        QRActivity a = Robolectric.buildActivity(QRActivity.class).setup().get();
        // The screen's private camera field is read by reflection, so the frame can be pushed
        // through the camera's own preview callback.
        Camera camera = ReflectionHelpers.getField(a, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("0012345678", BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full-size luminance plane followed by a half-size chroma plane, so
        // width*height*3/2 bytes. For example, a 640x480 preview needs 460800 bytes. The chroma
        // bytes stay zero; only the luminance plane carries the code.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // Dark modules become luminance 0 and light modules become 255 (cast to byte).
            // BitMatrix.get takes (x, y), while the array index is row-major, y*width+x.
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // The frame reaches the screen as if the camera had produced it. The screen decodes it,
        // posts qrresult and finishes.
        shadowOf(camera).invokePreviewCallback(nv21);
        assertEquals("0012345678", caught.events.get(0).qrresult);
        assertTrue(a.isFinishing());
    }

    /**
     * Shortcut for the application object that Robolectric creates for the test.
     */
    private static android.app.Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
