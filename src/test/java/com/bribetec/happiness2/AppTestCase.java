package com.bribetec.happiness2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.home.health.ecg.ECGCommunication;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/** Runs each test against a fresh backend stand-in that the app's HOST points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(0).start();
        AppContext.HOST = backend.url();
        System.setProperty("happiness2.miniapp.host", backend.url());
        HttpApi.NEW_OLDMAN = backend.url() + "/api/Oldman/addOldman";
        HttpApi.GET_TOKEN = backend.url() + "/assessApi/getToken";
        HttpApi.INSERT_DATA = backend.url() + "/health/api/healthService/insertRecord";
        HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO = backend.url() + "/synInfoData/getOldManByCardNo.do";
        // The AMap 2D map asks nothing of its servers outside this machine.
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        // The stand-in's staff member is signed in, as MainActivity's login leaves it.
        AppContext.getInstance().saveLoginUser(new com.google.gson.Gson().fromJson("{\"data\":{\"user_id\":\"1\",\"name\":\"张护理\","
                + "\"service_id\":\"1\",\"service_name\":\"示例居家养老服务中心\"}}", com.bribetec.happiness2.basic.bean.LoginUser.class));
        // Each test starts with no screen still subscribed from the one before.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // and with no offline-readings store still open on the database of the one before.
        Field lab = OfflineHealthDataLab.class.getDeclaredField("sOfflineHealthDataLab");
        lab.setAccessible(true);
        lab.set(null, null);
        // and with no ECGCommunication singleton holding the context and link of an earlier screen.
        ReflectionHelpers.setStaticField(ECGCommunication.class, "instance", null);
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Requests still running get their answers here, not in the next test.
        for (int i = 0; i < 250 && com.zhy.http.okhttp.OkHttpUtils.client().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from OkHttp. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) break;
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits until no request of the app is running (one cut off by the server's stop would hold a slot). */
    public static void awaitQuiet() throws InterruptedException {
        await(() -> com.zhy.http.okhttp.OkHttpUtils.client().dispatcher().runningCallsCount() == 0);
    }

    /** The texts shown in a view tree, in drawing order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    protected static void screenshot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
