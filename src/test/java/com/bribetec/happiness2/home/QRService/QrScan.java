package com.bribetec.happiness2.home.QRService;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.XXTEA;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** What the scanner and the picker hand the QR screens: an elder's encrypted card code, a photo. */
final class QrScan {
    private QrScan() {
    }

    /** The scanner's answer for the code printed on an elder's card, encrypted with the screen's key. */
    static void scanned(String idCard, String key) {
        MessageEvent event = new MessageEvent();
        event.qrresult = Base64.encode(XXTEA.encrypt("{\"order_type\":\"1\",\"id_card\":\"" + idCard + "\"}", key));
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of the given size on the phone's storage. */
    static File photo(File dir, String name, int size) throws Exception {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF3366AA);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Runs the picker the screen just asked for (the stand-in answers with the given file) and hands its answer back. */
    static void pick(Activity screen, File image) {
        System.setProperty(MultiImageSelectorActivity.PROPERTY_IMAGE, image.getPath());
        try {
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
            ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked.intent).setup();
            Intent answer = shadowOf(picker.get()).getResultIntent();
            shadowOf(screen).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), answer);
        } finally {
            System.clearProperty(MultiImageSelectorActivity.PROPERTY_IMAGE);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
