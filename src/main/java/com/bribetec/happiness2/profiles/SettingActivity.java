package com.bribetec.happiness2.profiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;

/**
 * Shows this installation's settings: the server and the staff member signed in.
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
