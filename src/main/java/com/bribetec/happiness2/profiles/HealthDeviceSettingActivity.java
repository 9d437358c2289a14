package com.bribetec.happiness2.profiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bribetec.happiness2.R;

/**
 * 健康设备设置：每类测量选用哪一种设备，写入 setting_sp，首页健康设备界面按这些开关打开对应的测量界面
 */
public class HealthDeviceSettingActivity extends AppCompatActivity {

    /** 每组的设备开关；没有保存过时每组的第一个为默认设备 */
    private static final String[][] KEYS = {
            {"maibobo", "37", "mumu"},
            {"sannuo", "fengtuoxuetang4", "fengtuoxuetang2"},
            {"yongkang", "fengtuoxueyang"},
            {"fengtuoxindian4", "fengtuoxindian2"}};
    private static final int[] GROUPS = {R.id.rg_bp, R.id.rg_bs, R.id.rg_bo, R.id.rg_ecg};
    private static final int[][] BUTTONS = {
            {R.id.rb_maibobo, R.id.rb_37, R.id.rb_mumu},
            {R.id.rb_sannuo, R.id.rb_fengtuoxuetang4, R.id.rb_fengtuoxuetang2},
            {R.id.rb_yongkang, R.id.rb_fengtuoxueyang},
            {R.id.rb_fengtuoxindian4, R.id.rb_fengtuoxindian2}};

    private SharedPreferences mSpSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_device_setting);
        getSupportActionBar().setTitle(R.string.menu_device_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSpSetting = getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
        for (int g = 0; g < GROUPS.length; g++) {
            final String[] keys = KEYS[g];
            final int[] buttons = BUTTONS[g];
            // 与首页一致：后面的开关为 true 时优先
            int chosen = 0;
            for (int i = 0; i < keys.length; i++) {
                if (mSpSetting.getBoolean(keys[i], i == 0)) {
                    chosen = i;
                }
            }
            ((RadioButton) findViewById(buttons[chosen])).setChecked(true);
            ((RadioGroup) findViewById(GROUPS[g])).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    save();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        save();
    }

    /** Stores every flag the screen shows: true for the checked model of each group, false for the others. */
    private void save() {
        SharedPreferences.Editor editor = mSpSetting.edit();
        for (int g = 0; g < GROUPS.length; g++) {
            for (int i = 0; i < KEYS[g].length; i++) {
                editor.putBoolean(KEYS[g][i], ((RadioButton) findViewById(BUTTONS[g][i])).isChecked());
            }
        }
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
