/*
 * Shows a paged list of care history entries for the ActiveCareOldmanInfo.DataBean record passed
 * in the launching intent, fetched from HttpApi.GET_CARE_HISTORY five at a time. Swipe-to-refresh
 * clears historyList and reloads page 1, and scrolling near the end requests the next page.
 * onResponse builds the adapter from the first non-empty page and appends later pages to that same
 * list. A null historyList is the shared signal that the next response starts a fresh list. The
 * toolbar's add item opens ActiveCareDetail with the same record.
 */
package com.bribetec.happiness2.home.ActiveCare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.ActiveCareHistoryAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.base.EndlessRecyclerOnScrollListener;
import com.bribetec.happiness2.basic.bean.ActiveCareHistoryInfo;
import com.bribetec.happiness2.basic.bean.ActiveCareOldmanInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveCareHistory extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    final String TAG = "ActiveCareHistory";
    Toolbar toolbar;
    private RecyclerView rlActiveCare;
    private ActiveCareHistoryAdapter adapter;
    private SwipeRefreshLayout srlProflie;
    ActiveCareOldmanInfo.DataBean oldman;
    List<ActiveCareHistoryInfo.DataBean> historyList;
    /**
     * limit is the page size sent with every request, and page holds the 1-based number of the
     * page most recently requested.
     */
    final int limit = 5;
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activecare_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setOnMenuItemClickListener(this);

        // The intent must carry a Bundle under "data" that holds the serializable record under
        // "data". It has to be read before initData runs, because the request uses
        // oldman.getOldman_id().
        oldman = (ActiveCareOldmanInfo.DataBean) getIntent().getBundleExtra("data").getSerializable("data");

        initView();
        initData(page);
    }

    private void initView() {
        rlActiveCare = (RecyclerView) findViewById(R.id.rv_order);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlActiveCare.setLayoutManager(manager);
        rlActiveCare.setItemAnimator(new DefaultItemAnimator());
        srlProflie = (SwipeRefreshLayout) findViewById(R.id.srl_profile);
        srlProflie.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark);
        srlProflie.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //进行数据加载
                historyList = null;
                page = 1;
                // Because historyList was cleared just above, the page 1 response takes the
                // first-page branch in onResponse and builds a new adapter instead of appending to
                // the old rows.
                initData(1);
            }
        });
        rlActiveCare.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d(TAG, "onLoadMore: ");
                // The pre-increment stores the new page before the request is sent, so after the
                // first load the field goes from 1 to 2 and page 2 is requested.
                initData(++page);
            }
        });
    }

    /**
     * Stops the swipe spinner. It is called from both the error and the response paths, so the
     * indicator never stays on after a request ends.
     */
    private void cancelRefresh() {
        if (srlProflie != null) {
            if (srlProflie.isRefreshing()) {
                srlProflie.setRefreshing(false);
            }
        }
    }

    /**
     * The parameter shadows the field, so the request uses whatever page number the caller passes.
     * User and service ids come from the shared BaseActivityForHealth.ac properties.
     */
    private void initData(int page) {
        Log.d(TAG, "initData: ");
        OkHttpUtils.post().url(HttpApi.GET_CARE_HISTORY())
                .params(MathUtil
                        .getParams("from=app",
                                "user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id"),
                                "service_id=" + BaseActivityForHealth.ac.getProperty("user.service_id"),
                                "oldman_id=" + oldman.getOldman_id(),
                                "limit=" + limit,
                                "page=" + page
                        ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        AppContext.showToast(e.toString());
                        // On a network error the exception text is shown and historyList stays
                        // unchanged.
                        cancelRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinner is stopped before parsing, so it also stops when the JSON is
                        // invalid.
                        cancelRefresh();
                        try {
                            JSONObject data = new JSONObject(response);
                            Log.d(TAG, data.toString());
                            // Only code 200 counts as success. Any other code shows the server's
                            // "msg" instead.
                            if (data.getInt("code") == 200) {
                                Gson gson = new Gson();
                                ActiveCareHistoryInfo info = gson.fromJson(data.toString(), ActiveCareHistoryInfo.class);
                                // The adapter keeps a reference to historyList, so a later addAll
                                // on that list plus notifyDataSetChanged is enough to show
                                // appended pages.
                                if (historyList == null) {
                                    if (info.getData() != null && info.getData().size() > 0) {
                                        historyList = info.getData();
                                        adapter = new ActiveCareHistoryAdapter(historyList, ActiveCareHistory.this);
                                        rlActiveCare.setAdapter(adapter);
                                    } else {
                                        // On an empty first page no adapter is set and historyList
                                        // stays null, so the next response is still handled as a
                                        // first page.
                                        Snackbar.make(rlActiveCare, "没有历史记录", Snackbar.LENGTH_SHORT).show();
                                    }

                                } else {
                                    if (info.getData() != null && info.getData().size() > 0) {
                                        // This appends the next page. With a limit of 5, the list
                                        // holds 10 rows after page 2 loads.
                                        historyList.addAll(info.getData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Snackbar.make(rlActiveCare, "没有更多记录", Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                AppContext.showToast(data.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the user sees nothing.
                            e.printStackTrace();
                        }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Passes the record in the same nested "data" bundle shape this activity reads. Returning
        // true consumes the click.
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, ActiveCareDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", oldman);
            intent.putExtra("data", bundle);
            startActivity(intent);
            return true;
        }
        return false;
    }
}
