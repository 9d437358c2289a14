package com.bribetec.happiness2.profiles;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;

/**
 * Shows this installation's settings: the server and the staff member signed in; holds the switch
 * (setting_sp is_citizen_card) that lets the ECG screens send a reading to the city platform.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppContext ac = AppContext.getInstance();
        ((TextView) findViewById(R.id.tv_host)).setText(AppContext.HOST);
        ((TextView) findViewById(R.id.tv_user)).setText(ac.getProperty("user.name"));
        ((TextView) findViewById(R.id.tv_service)).setText(ac.getProperty("user.service_name"));
        final SharedPreferences sp = getSharedPreferences("setting_sp", MODE_PRIVATE);
        CheckBox citizenCard = (CheckBox) findViewById(R.id.cb_citizen_card);
        citizenCard.setChecked(sp.getBoolean("is_citizen_card", false));
        citizenCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("is_citizen_card", isChecked).commit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
