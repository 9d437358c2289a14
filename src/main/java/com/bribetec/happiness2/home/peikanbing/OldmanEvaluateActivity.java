/*
 * Shows a list of ratings received through the starting Intent, with no network call: onCreate
 * sets up the toolbar with an up arrow, reads the list, and binds it to a vertical RecyclerView.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bribetec.happiness2.R;

import java.util.List;

/**
 * The orderer's ratings that JieDanActivity hands over in the extra "list", shown through
 * EvaluateAdapter.
 */
public class OldmanEvaluateActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_recycler);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_evaluate_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The unchecked cast holds only if the sender put a list of these ListBeans; a missing
        // extra gives null, which goes on to EvaluateAdapter as is.
        List<OldmanEvaluate.DataBean.ListBean> list =
                (List<OldmanEvaluate.DataBean.ListBean>) getIntent().getSerializableExtra("list");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new EvaluateAdapter(list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
