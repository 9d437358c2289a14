/*
 * Shows the elderly people assigned to the current user as swipeable cards inside a fragment. When
 * the view is created, initData posts user_id, service_id, a fixed from value and an MD5 token to
 * the assign-info endpoint. The asynchronous callback parses the reply, adds one CardItem per
 * entry to the adapter, then wires the shadow transformer and the adapter into the ViewPager. The
 * parsed reply is kept in oldman, so a card's button can later open ActiveCareHistory with the
 * matching entry.
 */
package com.bribetec.happiness2.home.ActiveCare;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class ActiveCare extends Fragment {
    final String TAG = "ActiveCare";

    private ViewPager mViewPager;

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    ActiveCareOldmanInfo oldman;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_active_care, container, false);

        mViewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        // Created before initData so the response callback always has an adapter to fill. The
        // ViewPager is given this adapter only after all cards have been added.
        mCardAdapter = new CardPagerAdapter(getActivity());

        initData();
        return contentView;
    }

    private void initData() {
        // The token is the MD5 of the same from, service_id and user_id values that are posted.
        // They are joined as a query string with the keys in alphabetical order, and
        // HttpApi.MD5KEY is appended directly after the last value with no separator.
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
                        // A network failure is logged and its exception text is shown as a toast.
                        // No cards are added, and the pager keeps no adapter.
                        Log.d(TAG, e.toString());
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // A body that is not JSON, or one without code, throws JSONException,
                            // which is only printed below. Any code other than 200 shows the
                            // server's msg field as a toast.
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                String jsonString = new String(response);
                                // The whole body is mapped, not only its data list, and the result
                                // is stored in the field so the button listener can index the same
                                // list later.
                                oldman = gson.fromJson(jsonString, ActiveCareOldmanInfo.class);
                                if (oldman.getData() != null && oldman.getData().size() > 0) {
                                    for (int i = 0; i < oldman.getData().size(); i++) {
                                        // Cards are added in list order, so card position i
                                        // corresponds to oldman.getData().get(i). The photo URL is
                                        // AppContext.HOST followed directly by the entry's
                                        // photopath.
                                        CardItem cardItem = new CardItem(oldman.getData().get(i).getName(), oldman.getData().get(i).getNow_address(), AppContext.HOST + oldman.getData().get(i).getPhotopath());
                                        mCardAdapter.addCardItem(cardItem);
                                    }
                                    // The transformer is built after all cards are in the adapter
                                    // and before setAdapter. The offscreen limit keeps up to three
                                    // pages on each side attached, so neighbouring cards stay laid
                                    // out for scaling.
                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    mViewPager.setOffscreenPageLimit(3);
                                    mCardShadowTransformer.enableScaling(true);
                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    mCardAdapter.setOnBUttonClickLitener(new CardPagerAdapter.OnButtonClickLitener() {
                                        @Override
                                        public void onButtonClick(View view, int position) {
                                            Intent intent = new Intent(getActivity(), ActiveCareHistory.class);
                                            Bundle bundle = new Bundle();
                                            // position comes from the adapter and indexes the list
                                            // the cards were built from. The entry is cast to
                                            // Serializable and stored under key data in a bundle,
                                            // and that bundle is stored under data in the intent,
                                            // so the receiver has to unwrap two levels.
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


}
