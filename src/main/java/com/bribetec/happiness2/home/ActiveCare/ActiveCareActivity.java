/*
 * Standalone activity form of the active-care card screen. It uses the same layout, request,
 * parsing and card-building flow as the ActiveCare fragment, and adds a toolbar whose up button
 * acts as back. onCreate sets the layout and toolbar, creates the adapter, then calls initData.
 * The asynchronous callback from initData fills the adapter and only then attaches it to the
 * ViewPager. The parsed reply is held in oldman for the card button handler, which opens
 * ActiveCareHistory with the chosen entry.
 */
package com.bribetec.happiness2.home.ActiveCare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.ActiveCareOldmanInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.cardViewPager.CardItem;
import com.bribetec.happiness2.basic.views.cardViewPager.CardPagerAdapter;
import com.bribetec.happiness2.basic.views.cardViewPager.ShadowTransformer;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动关怀刷卡界面未使用Fragment
 */
public class ActiveCareActivity extends AppCompatActivity {
    final String TAG = "ActiveCare";

    private ViewPager mViewPager;

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    ActiveCareOldmanInfo oldman;
    /**
     * Holds this activity so the anonymous listener nested inside the callback can build an
     * Intent. It is set in onCreate before initData runs.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the fragment's layout, which must therefore contain both a toolbar view and a
        // viewPager view, since both are looked up by id below.
        setContentView(R.layout.fragment_active_care);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar here because setSupportActionBar was called with
        // it just above. The up button it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mContext = this;

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter must exist before initData, because the response callback adds cards to it
        // before giving it to the pager.
        mCardAdapter = new CardPagerAdapter(this);
        initData();
    }

    private void initData() {
        // The MD5 input is the posted from, service_id and user_id values as a query string in
        // alphabetical key order, with HttpApi.MD5KEY appended straight after the user id.
        String token = MathUtil.MD5("from=app" +
                "&service_id=" + BaseActivityForHealth.ac.getProperty("user.service_id") +
                "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") + HttpApi.MD5KEY);
        OkHttpUtils
                .post()
                .url(HttpApi.GET_ASSIGN_INFO())
                .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                .addParams("service_id", BaseActivityForHealth.ac.getProperty("user.service_id"))
                .addParams("from", "app")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        // On a network failure the exception text is logged and toasted, and the
                        // pager is left without an adapter.
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // A malformed body or a missing code field throws JSONException, which
                            // is only printed below. A code other than 200 toasts the server's
                            // msg.
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                String jsonString = new String(response);
                                // The full reply is mapped and kept in the field, because the card
                                // button handler reads its data list after this callback has
                                // returned.
                                oldman = gson.fromJson(jsonString, ActiveCareOldmanInfo.class);
                                if (oldman.getData() != null && oldman.getData().size() > 0) {
                                    for (int i = 0; i < oldman.getData().size(); i++) {
                                        // One card per entry, in list order, so adapter position
                                        // equals list index. Each card's image URL is
                                        // AppContext.HOST concatenated with photopath.
                                        CardItem cardItem = new CardItem(oldman.getData().get(i).getName(), oldman.getData().get(i).getNow_address(), AppContext.HOST + oldman.getData().get(i).getPhotopath());
                                        mCardAdapter.addCardItem(cardItem);
                                    }
                                    // Built only after the cards exist and before setAdapter. With
                                    // an offscreen limit of three, up to three pages on either
                                    // side of the current one stay attached for the scaling
                                    // effect.
                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    mViewPager.setOffscreenPageLimit(3);
                                    mCardShadowTransformer.enableScaling(true);
                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    mCardAdapter.setOnBUttonClickLitener(new CardPagerAdapter.OnButtonClickLitener() {
                                        @Override
                                        public void onButtonClick(View view, int position) {
                                            Intent intent = new Intent(mContext, ActiveCareHistory.class);
                                            Bundle bundle = new Bundle();
                                            // The entry at the clicked position is cast to
                                            // Serializable and nested as data inside a bundle that
                                            // is itself the intent's data extra.
                                            bundle.putSerializable("data", (Serializable) oldman.getData().get(position));
                                            intent.putExtra("data", bundle);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    AppContext.showToast("尚未添加需要关怀的老人");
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
        final int menuId = item.getItemId();
        // The toolbar's up button reports android.R.id.home and is treated like the back key. The
        // call still falls through to the superclass for every item, including this one.
        if (menuId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
