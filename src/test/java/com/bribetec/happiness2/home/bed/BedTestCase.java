/*
 * Base class for the bed tests. Before each test it clears the AppContext location fields. Its
 * helpers feed the app its inputs: a GPS fix, a QR scan event, a picked image and a generated
 * JPEG. It also gives dialog shortcuts and lookups into the backend store's order and balance
 * tables.
 */
package com.bribetec.happiness2.home.bed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.XXTEA;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.robolectric.shadows.ShadowDialog;

/** The bed screens' tests: the phone's GPS fix, the elder's QR code and the dialogs. */
public abstract class BedTestCase extends AppTestCase {
    /** 王秀英 (oldman 11): her id card and her home, as the stand-in's data has them. */
    protected static final String WANG = "320102194803150026";
    /**
     * These coordinates serve as the fix at elder 11's home when finishing her order. They are
     * also a fix too far from elder 12 for her order to start.
     */
    protected static final double WANG_LAT = 32.0603, WANG_LON = 118.7969;

    @Before
    public void noFixYet() {
        AppContext.la = null;
        AppContext.lo = null;
        AppContext.gpsAddress = null;
    }

    /** The phone's GPS reports this fix (the location permission granted). */
    protected static void phoneAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted and the GPS provider enabled before simulateLocation, so the
        // app can read the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** The elder's QR code as QRActivity reads it: {"id_card":...} XXTEA-encrypted with key, in Base64. */
    protected static void scan(String idCard, String key) {
        MessageEvent e = new MessageEvent();
        // The QR payload is built the same way the app reads it: a JSON object with the id card,
        // encrypted with the key, then Base64-encoded. It is posted on the default EventBus.
        e.qrresult = Base64.encode(XXTEA.encrypt("{\"id_card\":\"" + idCard + "\"}", key));
        EventBus.getDefault().post(e);
    }

    /** Runs the image picker the screen just asked for (the stand-in answers with image) and hands its answer back. */
    protected static void pick(Activity screen, File image) {
        // The system property names the file the picker returns. It is cleared in finally so later
        // tests do not see it.
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, image.getPath());
        try {
            // pick() must follow the click that called startActivityForResult, since it consumes
            // that pending request.
            ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
            MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked.intent).setup().get();
            // Hands the picker's result code and intent back to the screen's onActivityResult.
            shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
        }
    }

    /** A photo of side x side pixels of noise, as the camera gives it, saved as JPEG. */
    protected static File photo(String name, int side) throws Exception {
        Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeding with side gives the same noise on every run. Random noise compresses poorly, so
        // a 600 px JPEG at quality 95 stays large.
        java.util.Random r = new java.util.Random(side);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f;
    }

    protected static AlertDialog dialog() {
        // Idling first lets a dialog posted by a click be created. The method returns null if no
        // dialog has been shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void confirm() {
        // Presses the positive button of the latest dialog, which must be a support AlertDialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns null for an unknown order card, unlike BedApplyTest's apply(), which fails the test.
     */
    protected JsonObject order(String card) {
        for (JsonElement e : backend.store.getAsJsonArray("bed_orders")) {
            if (e.getAsJsonObject().get("order_card").getAsString().equals(card)) return e.getAsJsonObject();
        }
        return null;
    }

    protected JsonObject lastOrder() {
        com.google.gson.JsonArray orders = backend.store.getAsJsonArray("bed_orders");
        // Takes the last entry; this throws if bed_orders is empty.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    protected String balance(String oldmanId, String which) {
        // Reads one field of an elder's balance entry as a string, such as "200.00" for elder 11.
        return backend.store.getAsJsonObject("bed_balances").getAsJsonObject(oldmanId).get(which).getAsString();
    }
}
