/*
 * Lists the escort's notices: onCreate sets up the toolbar and an empty vertical RecyclerView,
 * then posts the stored user id and, on code 200, binds data.list to a MessageAdapter. Any other
 * code leaves the list empty without a message.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** The escort's notices (PKB_GET_NOTICE_LIST), shown through MessageAdapter. */
public class PKBNoticeListActivity extends AppCompatActivity {
    static final String TAG = "PKBNoticeListActivity";
    /**
     * Kept as a field so the callback can attach the adapter after onCreate has returned.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_recycler);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_notice_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        // The layout manager is set before the request, so the view is ready whenever the adapter
        // comes.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OkHttpUtils.post()
                .url(HttpApi.PKB_GET_NOTICE_LIST())
                .params(MathUtil.getParams("from=app", "user_id=" + AppContext.getInstance().getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, without a toast.
                        Log.d(TAG, "PKB_GET_NOTICE_LIST: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson maps the whole reply onto Message, matching fields by their JSON
                        // names such as msg_type.
                        Message message = new Gson().fromJson(response, Message.class);
                        if (message.getCode() == 200) {
                            recyclerView.setAdapter(new MessageAdapter(message.getData().getList()));
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
