/*
 * Loads the current user's abnormal-event list from the server and shows only the records whose
 * status matches the "status" argument set by the orderStatus factory. initData posts the request.
 * On code 200 it parses the body with Gson into the abnormal field, and setAdapter sorts the
 * records into four lists by status and installs an AbnormalAdapter over the chosen one. The fetch
 * runs when the view is created, on each swipe-to-refresh and on every onResume. Row buttons lead
 * to a confirm-and-post for start or cancel, which then asks BedAbnormalActivity to switch to page
 * 0, or to FinishOrderActivity for finish.
 */
package com.bribetec.happiness2.home.bed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalFragment extends Fragment{
    AppContext ac = AppContext.getInstance();
    SwipeRefreshLayout srlProfile;
    AbnormalAdapter adapter;
    /**
     * Last parsed server response. setAdapter reads its list, and cancelOrder re-runs setAdapter
     * on it without fetching again.
     */
    Abnormal abnormal;
    /**
     * Buckets rebuilt on each setAdapter call: orderList1 to orderList4 hold status "1" to "4" in
     * server order.
     */
    List<Abnormal.DataBean.ListBean> orderList1;
    List<Abnormal.DataBean.ListBean> orderList2;
    List<Abnormal.DataBean.ListBean> orderList3;
    List<Abnormal.DataBean.ListBean> orderList4;
    static final String TAG = "AbnormalFragment";

    RecyclerView mRvOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abnormal, container, false);
        // The request is sent before srlProfile and mRvOrder are looked up below. Both are
        // assigned before this method returns, and the reply only comes back later through the
        // callback.
        initData();
        srlProfile = (SwipeRefreshLayout) view.findViewById(R.id.srl_profile);
        srlProfile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        srlProfile.setColorSchemeResources(R.color.colorPrimary);
        mRvOrder = (RecyclerView) view.findViewById(R.id.rv_order);
        mRvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOrder.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        return view;
    }
    private void initData() {
        // Both the log line and the request build their parameters from the same two strings,
        // "from=app" and the user id stored under "user.user_id" in AppContext.
        Log.d(TAG , "Params: " + MathUtil.getParams("from=app","user_id="+ac.getProperty("user.user_id")));
        Log.d(TAG, "GET_ABNORMAL_LIST: " + HttpApi.GET_ABNORMAL_LIST());
        OkHttpUtils.post().url(HttpApi.GET_ABNORMAL_LIST())
                .params(MathUtil.getParams("from=app","user_id="+ac.getProperty("user.user_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast(e.toString());
                cancelRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                // The spinner is stopped before parsing, so it also stops when the body is not
                // valid JSON or the code is not 200.
                cancelRefresh();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse" + jsonObject);
                    int code = jsonObject.getInt("code");
                    // Only code 200 is acted on. Any other code is ignored silently and the
                    // previous adapter stays on screen.
                    switch (code){
                        case 200:
                            Gson gson = new Gson();
                            abnormal = gson.fromJson(jsonObject.toString(), Abnormal.class);
                            // A null list leaves the screen unchanged, while an empty list goes
                            // through setAdapter and shows an empty adapter.
                            if (abnormal.getData().getList() != null){
                                setAdapter();
                            }
                            break;
                        default:
                            break;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }
    private void setAdapter(){
        orderList1 = new ArrayList<>();
        orderList2 = new ArrayList<>();
        orderList3 = new ArrayList<>();
        orderList4 = new ArrayList<>();

        // Each record's status string is first turned into an index, then the index picks a
        // bucket. For example, status "3" becomes s = 2, and the record lands in orderList3. A
        // status outside "1" to "4" leaves s at -1, and the record is dropped.
        for (int i = 0; i < abnormal.getData().getList().size(); i ++){
            String str = abnormal.getData().getList().get(i).getStatus();
            int s = -1;
            switch (str){
                case "1": s = 0; break;
                case "2": s = 1; break;
                case "3": s = 2; break;
                case "4": s = 3; break;
                default:break;
            }
            switch (s) {
                case 0:
                    orderList1.add(abnormal.getData().getList().get(i));
                    break;
                case 1:
                    orderList2.add(abnormal.getData().getList().get(i));
                    break;
                case 2:
                    orderList3.add(abnormal.getData().getList().get(i));
                    break;
                case 3:
                    orderList4.add(abnormal.getData().getList().get(i));
                    break;
                default:
                    break;
            }
        }
            // The fragment's own argument goes through the same mapping: for example, argument "2"
            // becomes "1", and orderList2 is shown. Every call creates a new adapter, which is why
            // the button callbacks below are attached again each time.
            String orderStatus = getArguments().getString("status");
            switch (orderStatus) {
                case "1": orderStatus = "0";break;
                case "2":orderStatus = "1";break;
                case "3":orderStatus = "2";break;
                case "4":orderStatus = "3";break;
                default:orderStatus = "-1";break;
            }
            switch (orderStatus) {
                case "0":
                    adapter = new AbnormalAdapter(orderList1, getActivity());
                    mRvOrder.setAdapter(adapter);
                    break;
                case "1":
                    adapter = new AbnormalAdapter(orderList2, getActivity());
                    mRvOrder.setAdapter(adapter);
                    break;
                case "2":
                    adapter = new AbnormalAdapter(orderList3, getActivity());
                    mRvOrder.setAdapter(adapter);
                    break;
                case "3":
                    adapter = new AbnormalAdapter(orderList4, getActivity());
                    mRvOrder.setAdapter(adapter);
                    break;
                default:
                    break;
            }

            // Only the three button callbacks are set here. The whole-row callback stays null, so
            // the adapter ignores plain row taps.
            adapter.setOnStartClickListener(new AbnormalAdapter.OnStartClickListener() {
                @Override
                public void onStartItemClick(Abnormal.DataBean.ListBean order) {
                    startOrder(order);
                }
            });

          adapter.setOnCancelClickListener(new AbnormalAdapter.OnCancelClickListener() {
                @Override
                public void onCancelItemClick(Abnormal.DataBean.ListBean order) {
                    cancelOrder(order);
                }
            });

            adapter.setOnFinishClickListener(new AbnormalAdapter.OnFinishClickListener() {
                @Override
                public void onFinishItemClick(Abnormal.DataBean.ListBean order) {
                    finishOrder(order);
                }
            });

    }


    /**
     * Factory that stores status under the "status" key read by setAdapter. Create fragments
     * through this method so getArguments() carries that key when the list loads.
     */
    public static Fragment orderStatus(String status){
        Bundle b = new Bundle();
        Fragment f = new AbnormalFragment();
        b.putString("status", status);
        Log.d(TAG, "orderstatus: " + status);
        f.setArguments(b);
        return f;
    }


    /**
     * Shows a confirm dialog. Only the positive button posts the start request, with the user id
     * and the record's id as order_id.
     */
    private void startOrder(final Abnormal.DataBean.ListBean order){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("开始处理");
        builder.setMessage("处理是否开始？");
        builder.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OkHttpUtils.post()
                        .url(HttpApi.HANGLE_ABNORMAL_LIST())
                        .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "order_id=" + order.getId()))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse" + jsonObject);
                            int code = jsonObject.getInt("code");
                            switch (code){
                                case 200:
                                    // The host is cast to BedAbnormalActivity. A null activity
                                    // means the fragment was detached before the reply arrived, so
                                    // the page switch is skipped.
                                    BedAbnormalActivity  act = (BedAbnormalActivity )getActivity();
                                    if (act == null) break;
                                    act.changePage(0);
                                    break;
                                default:break;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
        // A null listener still lets the negative button dismiss the dialog, and nothing is sent.
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    /**
     * Same flow as startOrder, but posts to the cancel endpoint. On success it also rebuilds the
     * adapter from the last fetched data.
     */
    private void cancelOrder(final Abnormal.DataBean.ListBean order){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消订单");
        builder.setMessage("订单是否取消？");
        builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    OkHttpUtils.post()
                            .url(HttpApi.CANCEL_ABNORMAL_EVENT())
                            .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "order_id=" + order.getId()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast(e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG , "onResponse: " + jsonObject);
                                        int code = jsonObject.getInt("code");
                                        switch (code){
                                            case 200:
                                                // When the activity is gone, the break skips both
                                                // the page switch and the setAdapter call.
                                                BedAbnormalActivity bedAbnormalActivity = (BedAbnormalActivity) getActivity();
                                                if (bedAbnormalActivity == null) break;
                                                bedAbnormalActivity.changePage(0);
                                                // This rebuild reuses the response already held in
                                                // abnormal, without a new fetch. The cancelled
                                                // record still has its old status, so it stays in
                                                // the same bucket until the next initData.
                                                setAdapter();
                                                break;
                                            default:break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            }
        });
        builder.setNegativeButton("关闭",null);
        builder.show();
    }

    /**
     * No confirmation here: the order id and the whole record go to FinishOrderActivity as intent
     * extras. Passing the record this way needs ListBean to be Serializable or Parcelable for
     * putExtra to accept it.
     */
    private void finishOrder(Abnormal.DataBean.ListBean order){
        Intent intent = new Intent(getContext(), FinishOrderActivity.class);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("orderData", order);
        startActivity(intent);
    }

    private void cancelRefresh() {
        // The null check matters because cancelRefresh can run from a callback of the initData
        // call made before srlProfile is assigned.
        if (srlProfile != null && srlProfile.isRefreshing()) {
            srlProfile.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Refetches every time the fragment comes back to the foreground, for example after
        // FinishOrderActivity closes. On first display this runs right after the onCreateView
        // fetch, so two requests are sent.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
