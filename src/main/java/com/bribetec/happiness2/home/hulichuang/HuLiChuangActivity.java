/*
 * Shows the nursing beds for the signed-in user's service, fetched page by page and gathered into
 * one list before the adapter is refreshed. onCreate sets up the toolbar, then initView binds the
 * RecyclerView to dataList, then initData resets paging and starts the chain of requests. Each
 * successful page response adds its beds and requests the next page until currentPage reaches the
 * page count the server reports. Tapping a bed opens YaoKongActivity with that bed passed as a
 * serializable extra.
 */
package com.bribetec.happiness2.home.hulichuang;

import android.content.Intent;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HuLiChuangActivity extends AppCompatActivity {

    static final String TAG = "HuLiChuangActivity";

    AppContext ac = AppContext.getInstance();

    /**
     * Every successful response overwrites allPage with the server's total page count. currentPage
     * is 1-based and is the page most recently requested.
     */
    int allPage = 0;
    int currentPage = 1;

    RecyclerView recyclerView;
    HulichuangAdapter adapter;
    /**
     * The adapter holds this same list object, so beds that responses add here are the ones it
     * shows once setList is called.
     */
    List<HuLiChuang.DataBean.ListBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_li_chuang);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // initView must run before initData, because the callbacks in initList call
        // adapter.setList and adapter stays null until initView creates it.
        initView();

        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(HuLiChuangActivity.this));
        adapter = new HulichuangAdapter(dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HulichuangAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HuLiChuang.DataBean.ListBean data) {
                Intent intent = new Intent(HuLiChuangActivity.this, YaoKongActivity.class);
                // YaoKongActivity reads the bed back with getSerializableExtra under the same
                // "bed_info" key, so the two keys must match.
                intent.putExtra("bed_info", data);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Resetting both the page and the list lets a fresh load start without repeating beds from
        // an earlier load.
        currentPage = 1;
        dataList.clear();
        initList(currentPage);
    }

    // Loads one page; keeps requesting the next page until all pages are collected
    private void initList(int page){
        Log.d(TAG, "URl: " + HttpApi.GET_NURSING_BED_LIST());
        PostFormBuilder builder = OkHttpUtils.post().url(HttpApi.GET_NURSING_BED_LIST());
        builder.params(MathUtil.getParams("from=app",
                "service_id=" + ac.getProperty("user.service_id"),
                "page=" + page));
        builder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request ends the chain. The beds collected so far are shown and the
                // user is told that loading failed.
                Log.d(TAG, "onError: " + e);
                adapter.setList(dataList);
                AppContext.showToast("网络错误，请重试");
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + jsonObject);
                    // Any code other than 200 shows the server's msg and ends the chain without
                    // refreshing the adapter.
                    if (jsonObject.getInt("code") == 200) {
                        HuLiChuang huLiChuang = new Gson().fromJson(jsonObject.toString(), HuLiChuang.class);

                        // For example, if allPage comes back as 3, pages 1, 2 and 3 are requested
                        // in turn and each adds its list. Only the response to page 3 calls
                        // setList.
                        allPage = huLiChuang.getData().getAllPage();
                        if (huLiChuang.getData().getList().size() > 0) {
                            dataList.addAll(huLiChuang.getData().getList());
                            if (currentPage < allPage) {
                                currentPage++;
                                // The next request starts from inside this callback, so pages are
                                // fetched one after another and never in parallel.
                                initList(currentPage);
                            } else {
                                adapter.setList(dataList);
                            }
                        } else {
                            // An empty page ends the chain and shows what has been gathered, even
                            // if allPage reports more pages.
                            adapter.setList(dataList);
                        }
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
