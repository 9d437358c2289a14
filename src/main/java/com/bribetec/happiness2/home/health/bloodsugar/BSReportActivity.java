/*
 * Turns a blood sugar reading from the launching Intent into a report. initVariables reads the
 * "type" and "bloodsugar" extras, getBloodSugarLevel classifies the value against a before-meal or
 * after-meal range, and the level sets the inherited resultPoint score and textResult summary.
 * getBloodSugarLevel also stores measureType and bloodsugarRange, which initView later displays,
 * so initVariables must run before initView or those two views get null text.
 * gotoHistoryDataActivity passes the person's name, age, sex and oldman_id on to the history
 * screen.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.health.BaseActivityForHealthreport;

public class BSReportActivity extends BaseActivityForHealthreport {

    private TextView tv_bloodsugarmeasuretime;
    private TextView tv_bloodsugar;
    private TextView tv_bloodsugarRange;

    private int type;
    private float bloodsugar;
    private String measureType;
    private String bloodsugarRange;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The defaults are type 1 (before meal) and a reading of 0, which is low for type 1 and gives
     * 3.0 points. For example, type 2 with 7.0 lies inside 4.4 to 11.1, so level 0 sets 5.0 points
     * and the ideal text. Type 1 with 7.0 is above 6.1, which gives level 2 and 3.0 points.
     */
    @Override
    protected void initVariables() {

        type = getIntent().getIntExtra("type", 1);
        bloodsugar = getIntent().getFloatExtra("bloodsugar", 0);

        switch(getBloodSugarLevel(bloodsugar, type)){
            case -1:
                resultPoint = 3.0f;
                textResult = getResources().getString(R.string.report_bloodsugar_low);
                break;
            case 0:
                resultPoint = 5.0f;
                textResult = getResources().getString(R.string.report_bloodsugar_ideal);
                break;
            case 2:
                resultPoint = 3.0f;
                textResult = getResources().getString(R.string.report_bloodsugar_high);
                break;

        }
    }

    @Override
    protected void initView(Bundle saveInstanceState) {

        setContentView(R.layout.activity_bloodsugarreport);

        tv_bloodsugarmeasuretime = (TextView)findViewById(R.id.tv_bloodsugarmeasuretime);
        tv_bloodsugarmeasuretime.setText(measureType);

        tv_bloodsugar = (TextView)findViewById(R.id.tv_bloodsugar);
        tv_bloodsugar.setText(bloodsugar + "");

        tv_bloodsugarRange = (TextView)findViewById(R.id.tv_bloodsugarRange);
        tv_bloodsugarRange.setText(bloodsugarRange);
    }

    @Override
    protected void gotoHistoryDataActivity() {
        Intent intent = new Intent(BSReportActivity.this, BloodsugarHistoryDataActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("age", age);
        intent.putExtra("sex", sex);
        intent.putExtra("oldman_id", oldman_id);
        startActivity(intent);
    }

    /**
     * Returns -1 below the range, 2 above it and 0 inside it. Any type other than 1 or 2 returns 0
     * and leaves measureType and bloodsugarRange unchanged.
     */
    public int getBloodSugarLevel(float bloodsugar, int type) {
        int level = -1;
        switch (type) {
            case 1:/*检测时刻为 餐前*/
                measureType = "餐前";
                bloodsugarRange = "3.9-6.1";
                if (bloodsugar < 3.9)
                    level = -1;
                else if (bloodsugar > 6.1)
                    level = 2;
                else
                    level = 0;


                break;
            case 2:/*检测时刻为 餐后*/
                measureType = "餐后";
                bloodsugarRange = "4.4-11.1";
                if (bloodsugar < 4.4)
                    level = -1;
                else if (bloodsugar > 11.1)
                    level = 2;
                else
                    level = 0;


                break;
            default:/*未知检测时刻，视为正常*/
                level = 0;
                break;
        }
        return level;
    }

}
