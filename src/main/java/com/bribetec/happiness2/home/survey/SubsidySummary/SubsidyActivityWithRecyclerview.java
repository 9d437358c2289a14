/*
 * Builds the same subsidy summary from a RecyclerView of labelled rows instead of fixed fields.
 * onCreate turns the subsidy_rows string array into nine row arrays for SubsidyAdapter and wires
 * the area field to SubsidyActivity.chooseArea. The submit button pairs the adapter's values with
 * KEYS by position and hands the map to SubsidyActivity.submit. The chosen area id is kept in a
 * public static field, which is saved to and restored from the instance state.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.bribetec.happiness2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The subsidy summary as rows of SubsidyAdapter: the area chosen here (mArea_id) gives the street
 * chooser of row 0; the 8 left and 6 right values, with the visit date of the preset row, are
 * submitted through SubsidyActivity.submit.
 */
public class SubsidyActivityWithRecyclerview extends AppCompatActivity {

    /** The chosen area, whose streets the adapter's row 0 offers. */
    public static String mArea_id = "";

    /** The form's keys in the order SubsidyAdapter.getEtData returns the values: 8 left, 6 right. */
    static final String[] KEYS = {"street_id", "corporate_representative", "bank_of_deposit", "subsidy_basis",
            "subsidy_amount", "arrival_time", "material_record", "remark",
            "unit_name", "operation_status", "account_opening", "subsidy_time", "arrival_amount", "reason"};

    private SubsidyAdapter mAdapter;
    /**
     * Today's date, fixed once in onCreate. It is shown in the last row and sent as data.
     */
    private String mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidy_recycler);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fresh start clears any id left in the static field by an earlier screen; a re-creation
        // restores the id saved in onSaveInstanceState.
        mArea_id = savedInstanceState == null ? "" : savedInstanceState.getString("area_id", "");
        mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The array is read at indexes 0 to 14, so it needs at least 15 labels.
        String[] labels = getResources().getStringArray(R.array.subsidy_rows);
        List<String[]> rows = new ArrayList<>();
        // Labels pair up for the first six rows: row i takes labels 2i and 2i+1, so row 2 shows
        // labels 4 and 5.
        for (int i = 0; i < 6; i++) {
            rows.add(new String[]{"0", labels[i * 2], labels[i * 2 + 1]});
        }
        rows.add(new String[]{"1", labels[12], ""});
        rows.add(new String[]{"1", labels[13], ""});
        rows.add(new String[]{"2", labels[14], mDate});
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SubsidyAdapter(this, rows);
        recyclerView.setAdapter(mAdapter);
        final EditText etArea = findViewById(R.id.et_area);
        etArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubsidyActivity.chooseArea(SubsidyActivityWithRecyclerview.this, null, new SubsidyActivity.OnChosen() {
                    @Override
                    public void onChosen(String id, String name) {
                        mArea_id = id;
                        etArea.setText(name);
                    }
                });
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> values = mAdapter.getEtData();
                // A null list stops the submit with nothing sent.
                if (values == null) {
                    return;
                }
                Map<String, String> form = new LinkedHashMap<>();
                form.put("area_id", mArea_id);
                // Value i is stored under KEYS[i], so values.get(8) becomes unit_name. The list
                // must hold at least 14 entries.
                for (int i = 0; i < KEYS.length; i++) {
                    form.put(KEYS[i], values.get(i));
                }
                // The preset row is shown disabled and never typed in, so its value is added here.
                form.put("data", mDate);
                SubsidyActivity.submit(SubsidyActivityWithRecyclerview.this, form);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back, so a rotation keeps the chosen area.
        outState.putString("area_id", mArea_id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
