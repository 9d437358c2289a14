/*
 * Tests the detail screen for open and finished QR service orders, including the two site-specific
 * finishing flows. A test switches a flow on by pointing HOST_ANQIU or HOST_JINGKOU at
 * AppContext.HOST. The @After method puts back the values captured when the test instance was
 * built, so later tests run with the default site. Orders are read from the backend's "qr_orders"
 * array through QrServiceHomeTest.order. They are converted to the row bean that the home list
 * passes under "data". Assertions read the backend entry after each action.
 */
package com.bribetec.happiness2.home.QRService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.QRService;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.Service.QRGPSServiceTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

public class QRServiceDetailActivityTest extends AppTestCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These fields are captured when JUnit builds the test instance, which is before any test body
     * changes the static fields.
     */
    private final String anqiu = AppContext.HOST_ANQIU;
    private final String jingkou = AppContext.HOST_JINGKOU;

    @After
    public void backToTheDefaultSite() {
        AppContext.HOST_ANQIU = anqiu;
        AppContext.HOST_JINGKOU = jingkou;
    }

    /**
     * Converts the order's JSON from the store into the list-row bean, the same object the home
     * list passes to this screen.
     */
    private QRService.DataBean.ListBean row(String id) {
        return new Gson().fromJson(QrServiceHomeTest.order(backend, id), QRService.DataBean.ListBean.class);
    }

    private QRServiceDetailActivity detail(String id) {
        // Each call builds a new screen from the order's current state in the store. Re-opening an
        // order therefore shows what earlier steps changed.
        return Robolectric.buildActivity(QRServiceDetailActivity.class, new Intent().putExtra("data", row(id))).setup().get();
    }

    private JsonObject order(String id) {
        return QrServiceHomeTest.order(backend, id);
    }

    /** An open order shows its elder, item and type with its buttons; a finished one its end and no buttons. */
    @Test
    public void showsTheOrderAndTheButtonsOfItsStatus() throws Exception {
        // The location is fixed before the screen starts, so finishing records this point as
        // end_lat.
        QRGPSServiceTest.fix(32.0603, 118.7969);
        QRServiceDetailActivity a = detail("8001");
        List<String> shown = texts(a.findViewById(R.id.page));
        assertTrue(shown.toString(), shown.containsAll(List.of("王秀英", "鼓楼区中山路1号", "测血压", "上门服务")));
        // An open order hides its finish-time row and shows the finish button.
        assertEquals(View.GONE, a.findViewById(R.id.ll_finish_time).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_finish_order).getVisibility());

        // The order with id 8003 is already finished in the store. It shows a finish time and
        // neither action button.
        QRServiceDetailActivity done = detail("8003");
        assertEquals(View.GONE, done.findViewById(R.id.bt_finish_order).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.bt_cancel_order).getVisibility());
        assertFalse(((TextView) done.findViewById(R.id.tv_service_finish_time)).getText().toString().isEmpty());
    }

    /** The photo taken is uploaded and ends the order with it; the finished order shows it. */
    @Test
    public void attachesAPhotoAndFinishesWithIt() throws Exception {
        QRGPSServiceTest.fix(32.0603, 118.7969);
        QRServiceDetailActivity a = detail("8001");
        a.findViewById(R.id.bt_upload_photo).performClick();
        // The picker returns an 800x800 photo. Once it is picked, the screen uploads it and
        // confirms with a toast.
        QrScan.pick(a, QrScan.photo(folder.getRoot(), "care.jpg", 800));
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.bt_finish_order).performClick();
        // Status 2 means finished.
        await(() -> order("8001").get("order_status").getAsInt() == 2);
        await(a::isFinishing);
        // the finished order is then handed on to the service platform
        await(() -> order("8001").has("uploaded"));
        // The order stores exactly one photo path, the one uploaded above.
        assertEquals(1, order("8001").getAsJsonArray("photo_path").size());
        assertTrue(order("8001").getAsJsonArray("photo_path").get(0).getAsString().endsWith(".jpg"));
        assertEquals("32.0603", order("8001").get("end_lat").getAsString());
        // A new screen for the finished order loads the stored photo. The drawable is set
        // asynchronously, hence the wait.
        ImageView shown = detail("8001").findViewById(R.id.iv_upload_photo);
        await(() -> shown.getDrawable() != null);
    }

    /** On the Anqiu site: four slots, each photo uploaded in the background to its slot, kept on the phone when leaving, also past another order's screen. */
    @Test
    public void anqiuUploadsEachSlotInTheBackground() throws Exception {
        // Pointing HOST_ANQIU at the host in use makes the screen take the four-slot flow.
        AppContext.HOST_ANQIU = AppContext.HOST;
        QRGPSServiceTest.fix(32.0603, 118.7969);
        QRServiceDetailActivity a = detail("8001");
        RecyclerView slots = a.findViewById(R.id.rv_photos);
        // The test waits for at least two slot rows to be attached before reading child 1.
        await(() -> slots.getChildCount() >= 2);
        assertEquals(4, slots.getAdapter().getItemCount());
        // Slot labels count from 1, so position 1 reads "照片2".
        assertEquals("照片2", texts(slots.getChildAt(1)).get(0));
        slots.getChildAt(1).performClick();
        File photo = QrScan.photo(folder.getRoot(), "slot.jpg", 900);
        QrScan.pick(a, photo);
        // The picked photo is not uploaded by the screen itself. It is handed to QRUploadService
        // with the slot position, here 1.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QRUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(1, upload.getIntExtra("position", -1));
        // Robolectric does not run started services on its own. The test therefore builds the
        // service and calls onStartCommand itself, which returns START_NOT_STICKY.
        QRUploadService service = Robolectric.buildService(QRUploadService.class, upload).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(upload, 0, 1));
        // The backend keys the order's photos by slot position. The service stops itself once the
        // upload is done.
        await(() -> order("8001").getAsJsonObject("photos").has("1"));
        await(() -> shadowOf(service).isStoppedBySelf());

        // Leaving the screen saves the slot paths in Hawk under "data". The value is a map from
        // order id to "position=path," for each of the four slots, with an empty path for each
        // unfilled slot.
        a.onBackPressed();
        Map<String, String> saved = com.orhanobut.hawk.Hawk.get("data");
        assertEquals("0=,1=" + photo.getPath() + ",2=,3=,", saved.get("8001"));
        // Opening and leaving another order must leave order 8001's saved entry alone.
        detail("8003").onBackPressed();
        QRServiceDetailActivity again = detail("8001");
        // The private slot list is read by reflection. Slot 1 comes back with the saved path and
        // slot 0 comes back empty.
        List<Photos> restored = org.robolectric.util.ReflectionHelpers.getField(again, "list");
        assertEquals(photo.getPath(), restored.get(1).getUrl());
        assertEquals("", restored.get(0).getUrl());

        again.findViewById(R.id.bt_finish_order).performClick();
        await(() -> order("8001").get("order_status").getAsInt() == 2);
        // Finishing after the restore sends only the one uploaded photo.
        assertEquals(1, order("8001").getAsJsonArray("photo_path").size());
    }

    /** On the Jingkou site: tick the items done, scan the elder's own code near her home, and the order ends with them and its trail stops. */
    @Test
    public void jingkouFinishesByScanningTheEldersCodeWithTheItemsDone() throws Exception {
        AppContext.HOST_JINGKOU = AppContext.HOST;
        // This fix lies a little off the point used in the other tests, within reach of the
        // elder's home.
        QRGPSServiceTest.fix(32.0604, 118.7968);
        QRServiceDetailActivity a = detail("8001");
        a.findViewById(R.id.bt_finish_order).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QRServiceActivity.class.getName(), next.getComponent().getClassName());
        // In this flow the finish button opens the item screen instead, passing the order's elder
        // id_card.
        assertEquals("320102194803150026", next.getStringExtra("id_card"));

        QRServiceActivity s = Robolectric.buildActivity(QRServiceActivity.class, next).setup().get();
        RecyclerView items = s.findViewById(R.id.rv_item);
        // The item list has three rows. Ticking rows 0 and 2 joins their names with "，".
        await(() -> items.getChildCount() == 3);
        items.getChildAt(0).performClick();
        items.getChildAt(2).performClick();
        assertEquals("助洁，助餐", ((TextView) s.findViewById(R.id.tv_service)).getText().toString());

        s.findViewById(R.id.bt_end_service).performClick();
        assertEquals(QRActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // A code whose id card differs from the order's elder is rejected with a toast. The second
        // scan matches and brings up the confirm dialog.
        QrScan.scanned("320102194306210047", "YOUR_XXTEA_KEY");
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        QrScan.scanned("320102194803150026", "YOUR_XXTEA_KEY");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> order("8001").get("order_status").getAsInt() == 2);
        await(a::isFinishing);
        assertTrue(s.isFinishing());
        assertEquals("助洁，助餐", order("8001").get("service_item_name").getAsString());
        // The order ends with the ticked item names and an empty photo_id.
        assertEquals("", order("8001").get("photo_id").getAsString());
        // After finishing, the trail service receives a "remove" request for this order.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("remove", stop.getStringExtra("type"));
        assertEquals("8001", stop.getStringExtra("id"));
    }
}
