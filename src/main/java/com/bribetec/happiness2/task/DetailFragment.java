/*
 * Fetches and shows one order-status list from the server in a pull-to-refresh RecyclerView.
 * orderStatus stores the status string as an argument, and onResume and each swipe refresh pass it
 * to initData. initData posts a signed request and, on reply, either swaps in a new OrderAdapter
 * or clears the list. A wait dialog opens when the view is created and is closed by either request
 * callback; the waitDialog field is shared between the show and hide methods.
 */
package com.bribetec.happiness2.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.OrderAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.OrderListInfo;
import com.bribetec.happiness2.basic.utils.DialogHelp;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.loading.DialogControl;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表Fragment
 *
 */

public class DetailFragment extends Fragment implements DialogControl {
    private static String TAG = "DetailFragment";

    RecyclerView rvOrder;

    OrderAdapter adapter;
    /**
     * Gates both showWaitDialog and hideWaitDialog; when false, neither touches the dialog and
     * showWaitDialog returns null.
     */
    private boolean isVisible = true;

    private SwipeRefreshLayout srlProflie;
    public static DetailFragment newInstance(String info) {
        Bundle bundle = new Bundle();
        DetailFragment fragment = new DetailFragment();
        bundle.putString("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * The status string, such as "2" or a comma list like "4,5,6,7,8,9", is sent unchanged as
     * service_status on every load.
     */
    public static DetailFragment orderStatus(String status) {
        Bundle bundle = new Bundle();
        DetailFragment fragment = new DetailFragment();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_detail,null);
        // The dialog opened here stays up until the first request callback after onResume, on
        // either error or response.
        showWaitDialog();
        rvOrder = (RecyclerView) view.findViewById(R.id.rv_order);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(manager);
        rvOrder.setItemAnimator(new DefaultItemAnimator());
        srlProflie= (SwipeRefreshLayout) view.findViewById(R.id.srl_profile);
        srlProflie.setColorSchemeResources(android.R.color.holo_red_dark,
                android.R.color.holo_red_light, R.color.colorPrimary,
                R.color.colorAccent);
        // A swipe reloads with the same "status" argument, and cancelRefresh in the callbacks
        // stops the spinner.
        srlProflie.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(getArguments().getString("status"));
            }
        });
        return view;
    }

    /**
     * Stops the spinner only if one is running, so the callbacks can call this after a load that
     * was not started by a swipe.
     */
    private void cancelRefresh() {
        if (srlProflie != null && srlProflie.isRefreshing()){
            srlProflie.setRefreshing(false);
        }

    }

    private void initData(final String status) {
        // The signing string holds the same from, service_status and user_id values that are
        // posted, in this order, followed by HttpApi.MD5KEY. If a posted value changes without
        // this string, the token no longer matches the parameters.
        String key = "from=app&service_status=" + status + "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id")+ HttpApi.MD5KEY;
        final String TOKEN = MathUtil.MD5(key);
        Log.d(TAG, "TOKEN: " + TOKEN + " Status: " +status+" user_id: "+BaseActivityForHealth.ac.getProperty("user.user_id"));
        OkHttpUtils
                .post()
                .url(HttpApi.GET_ORDER_LIST())
                .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                .addParams("from", "app")
                .addParams("service_status", status)
                .addParams("token", TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_ORDER_LIST " + e.toString() + " status:" + status + " : ");
                        cancelRefresh();
                        hideWaitDialog();

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Spinner and dialog are cleared before parsing, so a body that throws
                        // JSONException still leaves the screen idle.
                        cancelRefresh();
                        hideWaitDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_ORDER_LIST service status:" + status + "," + jsonObject.toString());
                            int code = jsonObject.getInt("code");
                            // Only code 200 leads to a list. Any other code toasts the server's
                            // msg with the status appended, so msg "none" with status "1" shows
                            // "none1", and the current adapter stays in place.
                            if (code == 200) {
                                Gson gson = new Gson();
                                // Gson maps the whole reply object onto OrderListInfo.
                                OrderListInfo info = gson.fromJson(jsonObject.toString(), OrderListInfo.class);
                                // Each successful load builds a fresh adapter and replaces the old
                                // one rather than updating it.
                                if (info != null && info.getData().getList() != null){
                                    {
                                        adapter = new OrderAdapter(getActivity(),info);
                                        rvOrder.setAdapter(adapter);
                                    }
                                }else {
                                    rvOrder.setAdapter(null);
                                    AppContext.showToast(jsonObject.optString("msg")+ String.valueOf(status));
                                }
                                hideWaitDialog();
                            } else {
                                AppContext.showToast(jsonObject.optString("msg") + String.valueOf(status));
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "GET_ORDER_LIST JSONException " + e.toString() + " status:" + status);
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void sortNewsByDate(OrderListInfo info) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so returning to the screen refreshes the list
        // without a swipe.
        initData(getArguments().getString("status"));
    }


    @Override
    public ProgressDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    /**
     * Held across calls so showWaitDialog can reuse one dialog. hideWaitDialog clears it, and the
     * next show then builds a new one.
     */
    private ProgressDialog waitDialog;

    @Override
    public ProgressDialog showWaitDialog(String message) {
        if (isVisible) {
            if (waitDialog == null) {
                waitDialog = DialogHelp.getWaitDialog(getContext(), message);
            }
            // This second null check covers a null result from DialogHelp before setMessage is
            // called.
            if (waitDialog != null) {
                // The message is set even on a reused dialog, so a repeated call with new text
                // updates it.
                waitDialog.setMessage(message);
                waitDialog.show();
            }

            return waitDialog;
        }
        return null;
    }

    @Override
    public void hideWaitDialog() {
        // An exception from dismiss is printed and swallowed. In that case the field stays set,
        // because it is nulled only after dismiss returns.
        if (isVisible && waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
