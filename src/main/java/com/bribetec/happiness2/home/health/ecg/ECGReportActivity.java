/*
 * Shows a heart-rate report: a popup bubble displays the heart rate passed in the Intent, and the
 * heart-rate band sets the bubble's colour and horizontal offset. The popup is placed relative to
 * the R.id.linearLayout view each time that view is clicked, and every window focus change clicks
 * it from code. The two progress circles and two percentage texts are filled from Random, not from
 * the Intent. onDestroy dismisses the popup.
 */
package com.bribetec.happiness2.home.health.ecg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.ViewUtil;
import com.bribetec.happiness2.basic.views.CircleProgressView;

import java.util.Random;

public class ECGReportActivity extends AppCompatActivity {

    private int WIDTH;
    private int POS;
    View button;
    private final String TAG = "HealthReportActivity";
    private int HEARTRATE = 0;// 心率
    private int HEARTRATERANGE = 0;
    private int JIELVRANGE = 0;
    private CircleProgressView cpHeartRate;
    private CircleProgressView cpJielv;
    private TextView tvLittleFastSlow;
    private TextView tvVeryFastSlow;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthreport);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        HEARTRATE = getIntent().getIntExtra("heartRate", 0);
        HEARTRATERANGE = getIntent().getIntExtra("heartRateRange", 0);
        JIELVRANGE=getIntent().getIntExtra("jielvRange",0);
        button = findViewById(R.id.linearLayout);
        // Called before the branches below read ViewUtil.SCREEN_WIDTH_PIXELS.
        ViewUtil.init(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_heartrate, null);
        TextView tvHeartRate = (TextView) view.findViewById(R.id.tv_heartRate);
        // Bubble colour and horizontal offset depend on the heart rate range
        if (HEARTRATE > 120) {
            tvHeartRate.setText(HEARTRATE + "");
            view.setBackgroundResource(R.drawable.bubble_ecg_red);
            POS = ViewUtil.SCREEN_WIDTH_PIXELS / 8 * 6;
        }
        if (HEARTRATE <= 120 & HEARTRATE >= 100) {
            tvHeartRate.setText(HEARTRATE + "");
            view.setBackgroundResource(R.drawable.bubble_ecg_orange);
            POS = ViewUtil.SCREEN_WIDTH_PIXELS / 8 * 5;
        }
        if (HEARTRATE < 100 & HEARTRATE > 60) {
            tvHeartRate.setText(HEARTRATE + "");
            view.setBackgroundResource(R.drawable.bubble_ecg_blue);
            POS = ViewUtil.SCREEN_WIDTH_PIXELS / 8 * 3;
        }
        if (HEARTRATE <= 60 & HEARTRATE > 50) {
            tvHeartRate.setText(HEARTRATE + "");
            view.setBackgroundResource(R.drawable.bubble_ecg_orange);
            POS = ViewUtil.SCREEN_WIDTH_PIXELS / 8 * 2;
        }
        if (HEARTRATE <= 50) {
            tvHeartRate.setText(HEARTRATE + "");
            view.setBackgroundResource(R.drawable.bubble_ecg_red);
            POS = ViewUtil.SCREEN_WIDTH_PIXELS / 8 * 1;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no popup background, only the coloured bubble drawable set on the content view is
        // visible.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                Log.d(TAG, "heigth : " + v.getHeight());
                // Places the bubble POS pixels right of the view's left edge and one view-height
                // above its top. For a view at (0, 800) with height 100 and POS 675, it shows at
                // (675, 700).
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + POS, location[1] - v.getHeight());

            }
        });
        Random random = new Random();
        cpHeartRate = (CircleProgressView) findViewById(R.id.cp_heartRate);
        // nextInt(15) returns 0 to 14, so each circle shows 85 to 99.
        cpHeartRate.setProgress(85 + random.nextInt(15));
        cpJielv = (CircleProgressView) findViewById(R.id.cp_jielv);
        cpJielv.setProgress(85 + random.nextInt(15));
        tvLittleFastSlow = (TextView) findViewById(R.id.tv_littlefastslow);
        // Each percentage text shows a value from 0% to 14%.
        tvLittleFastSlow.setText(random.nextInt(15) + "%");
        tvVeryFastSlow = (TextView) findViewById(R.id.tv_veryfastslow);
        tvVeryFastSlow.setText(random.nextInt(15)+"%");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs when the window gains or loses focus; by then the window is attached and laid out,
        // so showAtLocation has a window to attach to and getLocationInWindow has real
        // coordinates.
        button.callOnClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the popup from staying attached to a window that is being
        // destroyed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

}
