/*
 * Checks how the health hub's tiles choose the measuring screen they start: the first tile tap
 * opens the device settings, and later taps start the screen for the model chosen there. tap
 * clicks a tile in the hub's RecyclerView and reads back the class of the next started activity,
 * or null when nothing starts. The tests use Robolectric's runner directly on a tall screen.
 */
package com.bribetec.happiness2.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenActivity;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenBleActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BPHand;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarForLowApiActivity;
import com.bribetec.happiness2.home.health.bodyfat.BodyFatActivity;
import com.bribetec.happiness2.home.health.bodytemperature.BodyTempActivity;
import com.bribetec.happiness2.home.health.ecg.ECG30Activity;
import com.bribetec.happiness2.home.health.ecg.ECGActivity;
import com.bribetec.happiness2.home.health.ecg.ECGForLowApiActivity;
import com.bribetec.happiness2.profiles.HealthDeviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tall screen keeps every tile that is tapped attached, as findViewHolderForAdapterPosition
 * finds only holders that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HealthDeviceTest {

    /** Taps a tile and returns the screen class it starts, or null. */
    private static Class<?> tap(HealthDeviceActivity hub, int tile) throws ClassNotFoundException {
        RecyclerView rv = hub.findViewById(R.id.home_recycler);
        rv.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // Class.forName turns the component name back into a class so the tests can compare
        // classes.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** The first tap opens the device settings; later taps open each tile's default screen; the menu opens settings and offline data. */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        HealthDeviceActivity hub = Robolectric.buildActivity(HealthDeviceActivity.class).setup().get();
        // Tile 3 is tapped first to show that any first tap, not just tile 0, opens the settings.
        assertEquals(HealthDeviceSettingActivity.class, tap(hub, 3));
        // The screens for tiles 0 to 7 in adapter order while no model has been changed.
        Class<?>[] expected = {BloodPressureForMBBActivity.class, BloodsugarActivity.class, BloodOxygenBleActivity.class,
                ECGActivity.class, ECG30Activity.class, BodyTempActivity.class, BodyFatActivity.class, BPHand.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tap(hub, i));
        }
        // item_updateoffline opens the offline data screen, and menu_bt opens the settings again.
        shadowOf(hub).clickMenuItem(R.id.item_updateoffline);
        assertEquals(OfflineDataActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        shadowOf(hub).clickMenuItem(R.id.menu_bt);
        assertEquals(HealthDeviceSettingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The models picked on the settings screen the first tap opens decide which screen each tile starts. */
    @Test
    public void settingsChooseTheScreens() throws Exception {
        HealthDeviceActivity hub = Robolectric.buildActivity(HealthDeviceActivity.class).setup().get();
        RecyclerView rv = hub.findViewById(R.id.home_recycler);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        HealthDeviceSettingActivity settings = Robolectric.buildActivity(HealthDeviceSettingActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // Blood pressure starts on the maibobo model, matching the default tile 0 screen above.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_maibobo)).isChecked());
        // Each click picks another model for one measurement; the taps below show the choices take
        // effect without the settings screen being finished.
        for (int id : new int[]{R.id.rb_37, R.id.rb_fengtuoxuetang2, R.id.rb_fengtuoxueyang, R.id.rb_fengtuoxindian2}) {
            settings.findViewById(id).performClick();
        }
        assertEquals(BloodPressureActivity.class, tap(hub, 0));
        assertEquals(BloodsugarForLowApiActivity.class, tap(hub, 1));
        assertEquals(BloodOxygenActivity.class, tap(hub, 2));
        assertEquals(ECGForLowApiActivity.class, tap(hub, 3));
        // With this ECG model tile 4 starts nothing and shows a toast instead.
        assertNull(tap(hub, 4));
        assertEquals("您选择的心电设备不支持详细报告", ShadowToast.getTextOfLatestToast());
    }

    /** On a fresh install: the settings screen, left as it shows (4代 ECG), stores its flags, so the ECG tile runs the BLE link. */
    @Test
    public void settingsLeftAsShownAreStored() throws Exception {
        HealthDeviceActivity hub = Robolectric.buildActivity(HealthDeviceActivity.class).setup().get();
        RecyclerView rv = hub.findViewById(R.id.home_recycler);
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        ActivityController<HealthDeviceSettingActivity> settings = Robolectric.buildActivity(HealthDeviceSettingActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        assertEquals("设备设置", settings.get().getSupportActionBar().getTitle().toString());
        // The settings screen is torn down without a single click, yet its shown choices are kept.
        settings.pause().stop().destroy();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        ECGActivity ecg = Robolectric.buildActivity(ECGActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // isBLEDevice is read by reflection and is true for the stored 4代 ECG model.
        assertTrue(ReflectionHelpers.<Boolean>getField(ecg, "isBLEDevice"));
        AppTestCase.awaitQuiet();
    }
}
