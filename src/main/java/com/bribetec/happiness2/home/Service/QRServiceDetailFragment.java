/*
 * Shows one tab of the user's service orders in a RecyclerView. The status string given to
 * orderStatus is kept in the fragment arguments and decides which endpoint and parameters initData
 * posts. Status "1" queries the order list by status, while "2" and "3" query the sign-order
 * endpoint with is_sign. Each onResume reloads, and a successful response replaces the adapter
 * with a new QrMyServiceAdapt over the returned list.
 */
package com.bribetec.happiness2.home.Service;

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
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRServiceDetailFragment extends Fragment {
    private SwipeRefreshLayout srlProflie;
    RecyclerView rvOrder;
    /**
     * Replaced by each successful load; the adapter receives this same list object, so rows it
     * removes disappear from here too.
     */
    List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean>  serviceList = new ArrayList<>();
    private static String TAG = "QRServiceDetailFragment";
    QrMyServiceAdapt adapter;

    /**
     * The status goes into the arguments Bundle, so it survives fragment re-creation; initData
     * reads it back with getArguments().
     */
    public static QRServiceDetailFragment orderStatus(String status) {

        Bundle bundle = new Bundle();
        QRServiceDetailFragment fragment = new QRServiceDetailFragment();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, null);
        rvOrder = (RecyclerView) view.findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        srlProflie = (SwipeRefreshLayout) view.findViewById(R.id.srl_profile);
        // The swipe gesture is turned off, so a reload happens only in onResume.
        srlProflie.setEnabled(false);
        return view;
    }

    private void cancelRefresh() {

        // Clears the spinner only when one is showing; it is called on both success and error.
        if (srlProflie != null && srlProflie.isRefreshing())
            srlProflie.setRefreshing(false);
    }

    private void initData() {
        String url = HttpApi.QR_GET_ORDER_LIST();
        // These defaults match case "1"; any status other than "1", "2" or "3" keeps them and
        // posts status=<value> to the order list.
        Map<String, String> params = MathUtil.getParams(
                "from=app",
                "user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id"),
                "status=" + getArguments().getString("status"));
        switch (getArguments().getString("status")) {

            case "1":
                url = HttpApi.QR_GET_ORDER_LIST();
                params = MathUtil.getParams(
                        "from=app",
                        "user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id"),
                        "status=" + getArguments().getString("status"));
                break;
            case "2":
                // "2" and "3" use the same sign-order endpoint and differ only in the is_sign
                // value; for example, "3" sends is_sign=3.
                url = HttpApi.QR_GET_SIGN_ORDER();
                params = MathUtil.getParams(
                        "from=app",
                        "user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id"),
                        "is_sign=" + getArguments().getString("status"));
                break;
            case "3":
                url = HttpApi.QR_GET_SIGN_ORDER();
                params = MathUtil.getParams(
                        "from=app",
                        "user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id"),
                        "is_sign=" + getArguments().getString("status"));
                break;

        }

        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception text is shown and the current rows
                        // are left unchanged.
                        AppContext.showToast(e.toString());
                        cancelRefresh();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelRefresh();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);

                            // Only code 200 is parsed into rows; any other code shows the server's
                            // msg.
                            if (object.getInt("code") == 200) {


                                Log.d(TAG, "onResponse: " + object);
                                // Gson parses the JSON text a second time into the QRService
                                // response bean.
                                com.bribetec.happiness2.basic.bean.QRService serviceLists = new Gson().fromJson(object.toString(), com.bribetec.happiness2.basic.bean.QRService.class);
                                // A response without a list leaves the existing adapter and its
                                // rows in place.
                                if (serviceLists != null && serviceLists.getData().getList() != null) {

                                    serviceList = serviceLists.getData().getList();
                                    // A new adapter is built on each load rather than updating the
                                    // old one, so the rows match exactly the latest response.
                                    adapter = new QrMyServiceAdapt(getActivity(),serviceList);
                                    rvOrder.setAdapter(adapter);


                                }
                            } else {
                                AppContext.showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is fetched again on every resume, so changes made in activities opened from a
        // row appear when the user returns.
        initData();
    }
}
