package com.bribetec.happiness2.home.health;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * Base of the health report screens: the elder comes in the extras name, age, sex and oldman_id;
 * the subclass reads its own extras and sets resultPoint (0-5 stars) and textResult in
 * initVariables, sets its layout in initView, and opens the history from the report's button.
 * The layout holds rb_result, tv_result and bt_history.
 */
public abstract class BaseActivityForHealthreport extends AppCompatActivity {
    protected float resultPoint;
    protected String textResult;
    protected String name, age, sex, oldman_id;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        oldman_id = getIntent().getStringExtra("oldman_id");
        initVariables();
        initView(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((RatingBar) findViewById(R.id.rb_result)).setRating(resultPoint);
        ((TextView) findViewById(R.id.tv_result)).setText(textResult);
        findViewById(R.id.bt_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHistoryDataActivity();
            }
        });
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void handler(Message msg);

    protected abstract void loadData();

    protected abstract void initVariables();

    protected abstract void initView(Bundle saveInstanceState);

    protected abstract void gotoHistoryDataActivity();
}
