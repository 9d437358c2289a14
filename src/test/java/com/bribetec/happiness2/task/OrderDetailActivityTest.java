/*
 * Tests the service order detail screen against the fake backend. `open` starts it with an order
 * card and source and waits until the loaded order code shows. One test starts an order, attaches
 * a picked photo and a held-button voice note, and finishes it. It then checks the stored order
 * and the shown photo. Another covers app orders, which someone must first receive (开始接单); a
 * competing receiver is refused. A third shows a finished order's times and photos. `order`
 * returns the backend's live JSON objects, so the tests can also change order state directly.
 */
package com.bribetec.happiness2.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

public class OrderDetailActivityTest extends AppTestCase {

    /**
     * Scans service_orders for the id and throws AssertionError when it is absent; the returned
     * object is the store's own, so editing it changes what the backend serves.
     */
    private JsonObject order(String id) {
        for (JsonElement e : backend.store.getAsJsonArray("service_orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * The screen fetches the order asynchronously, so it counts as loaded once order_code shows
     * the requested card.
     */
    private OrderDetailActivity open(String orderCard, String orderFrom) throws Exception {
        Intent i = new Intent().putExtra("order_card", orderCard).putExtra("order_from", orderFrom);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        await(() -> text(a, R.id.order_code).equals(orderCard));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a single-pointer event at (10, 10) with equal down and event times and dispatches it
     * straight to the view, as a press or release.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** Start the service, add a photo and a voice note, finish: the order keeps both and its times, and shows the photo. */
    @Test
    public void startThenFinishWithAPhotoAndAVoiceNote() throws Exception {
        // start_lat is taken from these AppContext coordinates when the service starts.
        AppContext.la = "32.06";
        AppContext.lo = "118.79";
        JsonArray uploads = backend.store.getAsJsonArray("uploads");
        // The store may already hold uploads, so this test's photo and voice are found at indexes
        // before and before + 1.
        int before = uploads.size();
        OrderDetailActivity a = open("S20261216002", "pc");
        assertEquals("李桂兰", text(a, R.id.tv_name));
        Button order = a.findViewById(R.id.btn_order);
        assertEquals("开始服务", order.getText().toString());
        // The photo panel stays hidden until the service has started.
        assertEquals(View.GONE, a.findViewById(R.id.ll_upload_pic).getVisibility());
        order.performClick();
        await(() -> order.getText().toString().equals("结束服务"));
        // Starting sets service_status to "2" and records the start position.
        assertEquals("2", order("502").get("service_status").getAsString());
        assertEquals("32.06", order("502").get("start_lat").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_upload_pic).getVisibility());

        // A photo picked, then uploaded into the strip.
        File photo = File.createTempFile("service", ".jpg");
        // A real JPEG is written so the picked path points to a decodable image.
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        a.findViewById(R.id.bt_add_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The image selector answers with a list of file paths under EXTRA_RESULT.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, picked));
        a.findViewById(R.id.btn_upload_photo).performClick();
        RecyclerView photos = a.findViewById(R.id.rv_photos);
        await(() -> photos.getAdapter().getItemCount() == 1);

        // A voice note, recorded while the button is held.
        View voice = a.findViewById(R.id.btn_voice);
        touch(voice, MotionEvent.ACTION_DOWN);
        // While the button is held, its label changes to 松开 结束.
        assertEquals("松开 结束", ((Button) voice).getText().toString());
        // The file starts with the AMR header; it is written under the cache dir while the button
        // is held, so releasing finds a voice file to upload.
        try (FileOutputStream o = new FileOutputStream(new File(a.getCacheDir(), "voice.amr"))) {
            o.write("#!AMR\n".getBytes());
        }
        touch(voice, MotionEvent.ACTION_UP);
        // Releasing uploads the voice note; together with the photo that makes two new uploads.
        await(() -> uploads.size() == before + 2);
        awaitQuiet();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("voice.amr", uploads.get(before + 1).getAsJsonObject().get("name").getAsString());

        order.performClick();
        await(() -> order.getVisibility() == View.GONE);
        JsonObject done = order("502");
        assertEquals("3", done.get("service_status").getAsString());
        // The finished order refers to both uploads by their file ids: the photo in photos and the
        // voice in voice_id.
        assertEquals(uploads.get(before).getAsJsonObject().get("file_id").getAsString(), done.getAsJsonArray("photos").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(uploads.get(before + 1).getAsJsonObject().get("file_id").getAsString(), done.get("voice_id").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_order_time).getVisibility());
        // Finishing sets service_status to "3", shows the time section, and displays the stored
        // end_time.
        assertEquals(done.get("end_time").getAsString(), text(a, R.id.order_end_time));
        assertEquals(1, photos.getAdapter().getItemCount());
        // The strip shows the photo from the path the finished order keeps.
        await(() -> photos.getChildCount() == 1
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable() != null);
    }

    /** An app order is received (开始接单) by the one who takes it first, who then starts it; a pushed order knows its source. */
    @Test
    public void anAppOrderIsReceivedByTheFirstToTakeIt() throws Exception {
        // With no order_from the order shows 开始接单; taking it makes user "1" the receiver and moves
        // straight on to 结束服务.
        OrderDetailActivity a = open("S20261216003", null);
        Button order = a.findViewById(R.id.btn_order);
        assertEquals("开始接单", order.getText().toString());
        order.performClick();
        await(() -> order.getText().toString().equals("结束服务"));
        assertEquals("1", order("503").get("receiver").getAsString());

        // Another receiver and status "1" are written into the backend, so this user's tap is
        // refused with 该订单已被接单.
        order("503").addProperty("receiver", "2");
        order("503").addProperty("service_status", "1");
        OrderDetailActivity other = open("S20261216003", "app");
        ((Button) other.findViewById(R.id.btn_order)).performClick();
        await(() -> "该订单已被接单".equals(ShadowToast.getTextOfLatestToast()));

        // Once received (10), its receiver starts the service.
        order("503").addProperty("receiver", "1");
        order("503").addProperty("service_status", "10");
        OrderDetailActivity received = open("S20261216003", "app");
        Button start = received.findViewById(R.id.btn_order);
        assertEquals("开始服务", start.getText().toString());
        start.performClick();
        await(() -> start.getText().toString().equals("结束服务"));
        assertEquals("2", order("503").get("service_status").getAsString());
    }

    @Test
    public void aFinishedOrderShowsItsTimesAndPhotos() throws Exception {
        OrderDetailActivity a = open("S20261210005", "pc");
        assertEquals(View.GONE, a.findViewById(R.id.btn_order).getVisibility());
        // A finished order hides the action button and shows the stored service duration, 38分钟,
        // and its one photo.
        assertEquals("38分钟", text(a, R.id.order_spend_time));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
    }
}
