package com.bribetec.happiness2.home.services;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The government screens' tests: the device fix, the hosts they compare, the network, the picker. */
public abstract class GovTestCase extends AppTestCase {
    /**
     * 32.0603,118.7969 is the elder 王秀英: 100 m north of her is beside her; 600 m north is inside
     * the service's 800 m but outside the 500 m that holds before the hub has read it; 2 km is far.
     */
    static final String BESIDE = "32.0612", NEAR = "32.06569", FAR = "32.0783", LON = "118.7969";
    private final String aplid = AppContext.HOST_APLID, anqiu = AppContext.HOST_ANQIU;

    @Before
    public void initHawk() {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void restore() {
        AppContext.HOST_APLID = aplid;
        AppContext.HOST_ANQIU = anqiu;
        AppContext.la = null;
        AppContext.lo = null;
        System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
    }

    /** The phone's GPS fix, as the location client keeps it. */
    static void deviceAt(String lat, String lon) {
        AppContext.la = lat;
        AppContext.lo = lon;
    }

    /** The phone's GPS reports this fix (the location permission granted). */
    static void phoneAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    JsonObject order(String id) {
        for (JsonElement e : backend.store.getAsJsonArray("gov_orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    static GovOrder.DataBean.ListBean bean(JsonObject o) {
        return new Gson().fromJson(o, GovOrder.DataBean.ListBean.class);
    }

    /** Presses a button of the dialog on top, after it has shown. */
    static void press(int which) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressOk() throws InterruptedException {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static EditText dialogEditText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return editText(d.getWindow().getDecorView());
    }

    /** A photo file as the camera or gallery gives one. */
    static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF3366AA);
        try (FileOutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** Answers the picker that the screen started with the given image, as the picker screen does. */
    static void pick(Activity screen, File image) {
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, image.getPath());
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked.intent).setup().get();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), result);
    }
}
