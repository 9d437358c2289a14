/*
 * Shows QR service orders filtered by one status string and fetches them again from the server
 * each time the fragment resumes. orderStatus stores the status in the arguments. onCreateView
 * builds the list and a swipe-refresh layout whose gesture is disabled. onResume calls initData,
 * which posts from, the user id and the status. On a code 200 reply it parses the JSON into the
 * QRService bean and installs a new QrMyServiceAdapt over its list. Errors and other codes show a
 * toast, and i writes long log text in chunks.
 */
package com.bribetec.happiness2.home.QRService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRServiceDetailFragment  extends Fragment {
    private static String TAG = "QRServiceDetailFragment";
    private SwipeRefreshLayout srlProflie;
    RecyclerView rvOrder;
    QrMyServiceAdapt adapter;
    List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean> serviceList = new ArrayList<>();

    /**
     * Use this factory to create the fragment: initData reads "status" back from getArguments(),
     * so a fragment built without these arguments has nothing to read.
     */
    public static QRServiceDetailFragment orderStatus(String status) {
        Bundle bundle = new Bundle();
        QRServiceDetailFragment fragment = new QRServiceDetailFragment();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        View mView = inflater.inflate(R.layout.fragment_detail, null);
        rvOrder = mView.findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));

        /**********************下拉刷新相关*************************/
        srlProflie = mView.findViewById(R.id.srl_profile);
        // The swipe gesture is off, so nothing in this class starts a refresh; cancelRefresh only
        // makes sure a spinner is not left running.
        srlProflie.setEnabled(false);
        /**********************下拉刷新相关*************************/

        return mView;
    }

    /**
     * Both request callbacks call this. The null check covers a callback that arrives before the
     * view has been created.
     */
    private void cancelRefresh() {
        if (srlProflie != null && srlProflie.isRefreshing()) {
            srlProflie.setRefreshing(false);
        }
    }



    private void initData() {

        // The user id comes from the shared app properties and the status from this fragment's
        // arguments; MathUtil.getParams turns the "key=value" strings into the request parameters.
        OkHttpUtils.post()
                .url(HttpApi.QR_GET_ORDER_LIST())
                .params(MathUtil.getParams("from=app",
                        "user_id="+ BaseActivityForHealth.ac.getProperty("user.user_id"),
                        "status="+getArguments().getString("status")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast(e.toString());
                        cancelRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinner is stopped before parsing, so a malformed reply still clears
                        // it.
                        cancelRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 is parsed. Any other code shows the server's msg, and
                            // a missing msg throws a JSONException that the catch below handles.
                            if (jsonObject.getInt("code") == 200) {
                                Log.d(TAG, "onResponse: " + jsonObject);
                                i(TAG, "--------LIST-------: " + jsonObject);
                                Gson gson = new Gson();
                                com.bribetec.happiness2.basic.bean.QRService qrService = gson.fromJson(jsonObject.toString(), com.bribetec.happiness2.basic.bean.QRService.class);
                                // Each successful load replaces serviceList and builds a fresh
                                // adapter rather than updating the old one.
                                if (qrService != null && qrService.getData().getList() != null) {
                                    serviceList = qrService.getData().getList();
                                    adapter = new QrMyServiceAdapt(getActivity(),serviceList);
                                    rvOrder.setAdapter(adapter);
                                }
                            }else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Logs msg in pieces of 2001 minus the tag length. With the 23-character TAG the pieces are
     * 1978 characters, so a 5000-character message is written as 1978, 1978 and then 1044
     * characters.
     */
    public static void i(String tag, String msg) {
        int segmentSize = 2001 - tag.length();//每段长度
        while (msg.length() > segmentSize) {
            String logContent = msg.substring(0, segmentSize);
            msg = msg.substring(segmentSize);
            Log.i(tag, logContent);
        }
        Log.i(tag, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, so returning to this fragment always refetches
        // it.
        initData();
    }
}
