package com.bribetec.happiness2.profiles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.bribetec.happiness2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthDeviceSettingTest {

    /** 3b: each group shows the device in use (the first by default), and a pick stores only its own flag. */
    @Test
    public void pickSetsTheGroupsFlags() {
        HealthDeviceSettingActivity a = Robolectric.buildActivity(HealthDeviceSettingActivity.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_maibobo)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_yongkang)).isChecked());
        a.findViewById(R.id.rb_mumu).performClick();
        a.findViewById(R.id.rb_fengtuoxindian2).performClick();
        SharedPreferences sp = a.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("mumu", false));
        assertFalse(sp.getBoolean("maibobo", true));
        assertFalse(sp.getBoolean("37", true));
        assertTrue(sp.getBoolean("fengtuoxindian2", false));
        assertFalse(sp.getBoolean("fengtuoxindian4", true));
        assertFalse(sp.contains("sannuo"));
    }
}
