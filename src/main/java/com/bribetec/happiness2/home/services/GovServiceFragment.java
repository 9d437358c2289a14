/*
 * Shows one tab of government service orders for a single status string in a pull-to-refresh list,
 * loaded either from the server ("online") or by filtering a list kept in Hawk storage
 * ("offline"). Each resume, pull-down or matching EventBus message reloads the data and rebuilds
 * the adapter, whose start, finish and cancel callbacks drive the order actions. A start click,
 * and a finish click on an online order outside the listed hosts, first fetch the elderly person's
 * GPS into shared fields that the range check in startOrder and finishOrder reads. The status "2"
 * tab records in Hawk whether an order is in service, and startOrder reads that record on every
 * tab.
 */
package com.bribetec.happiness2.home.services;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be built through orderStatus or offlineStatus, because onResume, initData, the click
 * handlers and onMainThread all read the "status" and "type" arguments from getArguments().
 */
public class GovServiceFragment extends Fragment {
    /**
     * These three fields are filled by the generated binding in onCreateView and set back to null
     * on unbind, which is why initOrderList and cancelRefresh test for null.
     */
    @BindView(R.id.rv_order)
    RecyclerView mRvOrder;
    @BindView(R.id.srl_profile)
    SwipeRefreshLayout mSrlProfile;
    @BindView(R.id.container)
    LinearLayout mContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Hawk is set up here, before onResume runs initData and startOrder reads it.
        Hawk.init(getActivity()).build();
        mSrlProfile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reuses the onResume path, so it reads the status argument again and
                // reloads; the spinner is stopped later by cancelRefresh.
                onResume();
            }
        });
        mSrlProfile.setColorSchemeResources(R.color.colorPrimary);
        mRvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOrder.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Registered while the view exists and unregistered in onDestroyView, so events only reach
        // a fragment with a view.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Network callbacks can arrive after onDestroyView has nulled the bound view, hence the null
     * check before touching the spinner.
     */
    private void cancelRefresh() {
        if (mSrlProfile != null && mSrlProfile.isRefreshing()) {
            mSrlProfile.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is the tab's filter value, e.g. "2", set once by the factory methods.
        String status = getArguments().getString("status");
        initData(status);
    }

    /**
     * App-wide singleton; initData reads the logged-in user's id from it for the online query.
     */
    AppContext ac = AppContext.getInstance();

    @SuppressLint("NewApi")
    private void initData(final String status) {
        // The factories only set "online" or "offline"; anything other than "online" takes the
        // local-storage branch.
        if (getArguments().getString("type").equals("online")) {
            // Posts the app source, the user id and this tab's status; the response replaces
            // orderList for this tab.
            OkHttpUtils
                    .post()
                    .url(HttpApi.GOV_GET_ORDER())
                    .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "status=" + status))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GovServiceFragment GETORDER onError: " + e);
                            cancelRefresh();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The spinner is cleared before parsing so it stops even when the body
                            // is not valid JSON.
                            cancelRefresh();
                            try {
                                JSONObject json = new JSONObject(response);
                                Log.d(TAG, "GovServiceFragment GETORDER onResponse: " + status);
                                Log.d(TAG, "GovServiceFragment GETORDER onResponse: " + json);
                                if (json.getInt("code") == 200) {
                                    // The whole response object is mapped to GovOrder, and only
                                    // its data list is kept.
                                    GovOrder mOrderData = new Gson().fromJson(json.toString(), GovOrder.class);
                                    orderList = mOrderData.getData().getList();
                                    // Only the status "2" query sets isServicing: true when that
                                    // list is non-empty. The value is stored in Hawk, where
                                    // startOrder of the other tabs reads it.
                                    if (status.equals("2")) {
                                        if (mOrderData.getData().getList().size() != 0) {
                                            isServicing = true;
                                        } else {
                                            isServicing = false;
                                        }
                                        Hawk.put("isServicing", isServicing);
                                        Log.d(TAG, "isServicing:" + isServicing);
                                    }
                                    initOrderList(orderList);
                                } else {
                                    AppContext.showToast(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // The full stored list, or an empty one when the key is absent, is kept in orderList
            // so the offline finish and cancel can edit it and save it back.
            orderList = Hawk.get("gov.my.order", new ArrayList<GovOrder.DataBean.ListBean>());
            cancelRefresh();
            // Offline data needs no request, so the spinner is stopped at once and only orders
            // matching this tab's status are shown.
            initOrderList(getOfflineOrderList(status));
        }

    }

    /**
     * Converts each order_status to a string before comparing, so status 3 matches "3". The result
     * is a new list holding the same objects as orderList, which lets later remove calls on
     * orderList find them; an empty orderList gives an empty result.
     */
    private List<GovOrder.DataBean.ListBean> getOfflineOrderList(String status) {
        List<GovOrder.DataBean.ListBean> offlineOrderList = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            if (("" + orderList.get(i).getOrder_status()).equals(status)) {
                offlineOrderList.add(orderList.get(i));
            }
        }
        return offlineOrderList;
    }

    static final String TAG = "GovServiceFragment";

    GovOrderAdapter mGovOrderAdapter;
    List<GovOrder.DataBean.ListBean> orderList;

    /**
     * Called after every load, so a fresh adapter and fresh listeners replace the previous ones;
     * it does nothing once the view is gone.
     */
    private void initOrderList(final List<GovOrder.DataBean.ListBean> mOrderList) {
        if (mRvOrder == null) {
            return;
        }
        mGovOrderAdapter = new GovOrderAdapter(mOrderList, getActivity());
        mRvOrder.setAdapter(mGovOrderAdapter);
        mGovOrderAdapter.setOnStartClickLitener(new GovOrderAdapter.OnStartClickLitener() {
            @Override
            public void onStartItemClick(final GovOrder.DataBean.ListBean order) {
                // For both online and offline orders, the elderly person's position is fetched
                // first, and startOrder runs whether or not that fetch succeeds.
                OkHttpUtils
                        .post()
                        .url(HttpApi.GET_OLDMAN_GPS())
                        .params(MathUtil.getParams("from=app", "oldman_id=" + order.getOldman_id()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "GET_OLDMAN_GPS onError: " + e);
                                // On a network error the coordinates keep whatever an earlier
                                // fetch left in them, or null if none ran.
                                startOrder(order);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    Log.d(TAG, "GET_OLDMAN_GPS onResponse: " + jo);
                                    // If lat parses but lon does not, lat is updated while lon
                                    // keeps its earlier value.
                                    currentOldmanLat = jo.getJSONObject("data").getString("lat");
                                    currentOldmanLon = jo.getJSONObject("data").getString("lon");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Kept outside the try so the start flow goes on even when the
                                // response cannot be parsed.
                                startOrder(order);
                            }
                        });
            }
        });
        mGovOrderAdapter.setOnFinishClickLitener(new GovOrderAdapter.OnFinishClickLitener() {
            @Override
            public void onFinishItemClick(final GovOrder.DataBean.ListBean order) {
                // On these hosts, finishing an online order is handed to GovServiceDetailActivity
                // with the order and the source type, so no range check or dialog happens here.
                // The detail finishes online orders only; an offline one is finished below.
                if ((AppContext.HOST.equals(AppContext.HOST_APLID) || AppContext.HOST.equals(AppContext.HOST_TEST) || AppContext.HOST.equals(AppContext.HOST_ANQIU))
                        && getArguments().getString("type").equals("online")) {
                    Intent intent = new Intent(getActivity(), GovServiceDetailActivity.class);
                    intent.putExtra("orderData", order);
                    intent.putExtra("orderType", getArguments().getString("type"));
                    getActivity().startActivity(intent);
                } else if (getArguments().getString("type").equals("online")) {
                    // On the other hosts, online finishing fetches the position the same way and
                    // then passes through the range check and dialog in finishOrder.
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GET_OLDMAN_GPS())
                            .params(MathUtil.getParams("from=app", "oldman_id=" + order.getOldman_id()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GET_OLDMAN_GPS onError: " + e);
                                    // As with start, finishing proceeds with the previously stored
                                    // coordinates when the fetch fails.
                                    finishOrder(order);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        Log.d(TAG, "GET_OLDMAN_GPS onResponse: " + jo);
                                        currentOldmanLat = jo.getJSONObject("data").getString("lat");
                                        currentOldmanLon = jo.getJSONObject("data").getString("lon");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    finishOrder(order);
                                }
                            });
                } else {
                    // Offline: mark the stored order as finished locally
                    Log.d(TAG, "onFinishItemClick: "+order.getStart_service_time());
                    // Removing and then adding moves the order to the end of the stored list with
                    // status 3, so a later reload shows it on the status "3" tab instead of this
                    // one.
                    orderList.remove(order);
                    order.setOrder_status(3);
                    Date date = new Date();
                    // The end time is stored as whole seconds: getTime() of 1234567 ms gives
                    // "1234".
                    order.setEnd_service_time(""+new Date().getTime()/1000);
                    orderList.add(order);
                    // The whole list is saved back under the same key before onResume reloads and
                    // filters it again.
                    Hawk.put("gov.my.order", orderList);
                    onResume();
                }
            }
        });
        mGovOrderAdapter.setOnCancelClickLitener(new GovOrderAdapter.OnCancelClickLitener() {
            @Override
            public void onCancelItemClick(final GovOrder.DataBean.ListBean order) {
                // Both online and offline orders go through cancelOrder, which chooses the branch
                // by type.
                cancelOrder(order);
            }
        });
    }

    /**
     * Set only by a status "2" load and copied to Hawk under "isServicing"; other tabs read the
     * stored value, not this field.
     */
    boolean isServicing;
    /**
     * Coordinate strings as received from the GPS request; they are shared by the start and finish
     * paths and stay null until a fetch succeeds.
     */
    String currentOldmanLat;
    String currentOldmanLon;
    Unbinder unbinder;

    /**
     * @Description 开始订单
     */
    private void startOrder(final GovOrder.DataBean.ListBean order) {
        // The stored flag is used so a value written by the status "2" tab applies on every tab;
        // it defaults to false when it was never stored.
        if (Hawk.get("isServicing", false)) {
            AppContext.showToast("已有正在服务中的订单");
        } else if (!NewGovOrderActivity.isNotInRange(getActivity(), currentOldmanLat, currentOldmanLon)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("开始服务");
            dialogBuilder.setMessage("服务是否开始？");
            dialogBuilder.setPositiveButton("开始", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request sends the app's own position from AppContext, not the elderly
                    // person's coordinates used for the range check.
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GOV_START_ORDER())
                            .params(MathUtil.getParams("from=app",
                                    "buy_id=" + order.getId(),
                                    "lon=" + AppContext.lo,
                                    "lat=" + AppContext.la))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_START_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d(TAG, "onResponse: " + response);
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        Log.d(TAG, "GOV_START_ORDER onResponse: " + json);
                                        AppContext.showToast(json.getString("msg"));
                                        if (json.getInt("code") == 200) {
                                            // As the bed orders do: the hub shows page 0 (status
                                            // "2"), which reloads with the started order.
                                            GovServiceActivity.changePage(0);
                                            // After a successful start, this tab reloads and the
                                            // event makes the status "2" tab reload so it shows
                                            // the started order.
                                            onResume();
                                            MessageEvent messageEvent = new MessageEvent();
                                            messageEvent.bedStatus = "2";
                                            // Every registered instance whose status argument is
                                            // "2" reloads in onMainThread.
                                            EventBus.getDefault().post(messageEvent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            dialogBuilder.setNegativeButton("关闭", null);
            dialogBuilder.show();
        }
    }

    /**
     * @Description 结束订单
     */
    private void finishOrder(final GovOrder.DataBean.ListBean order) {
        // Unlike startOrder, there is no in-service check here; only the range check gates the
        // dialog.
        if (!NewGovOrderActivity.isNotInRange(getActivity(), currentOldmanLat, currentOldmanLon)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("结束服务");
            dialogBuilder.setMessage("服务是否完成？");
            dialogBuilder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The photo id is sent as an empty value.
                    Log.d(TAG, "Params: " + MathUtil.getParams("from=app", "buy_id=" + order.getId(), "photo_id="));
                    Log.d(TAG, "GOV_END_ORDER(): " + HttpApi.GOV_END_ORDER());
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GOV_END_ORDER())
                            .params(MathUtil.getParams("from=app", "buy_id=" + order.getId(), "photo_id="))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_END_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        Log.d(TAG, "GOV_END_ORDER onResponse: " + json);
                                        AppContext.showToast(json.getString("msg"));
                                        if (json.getInt("code") == 200) {
                                            // The list reloads only on code 200; a failed finish
                                            // leaves the list as it was.
                                            onResume();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            dialogBuilder.setNegativeButton("关闭", null);
            dialogBuilder.show();
        }
    }

    /**
     * @Description 取消订单
     */
    private void cancelOrder(final GovOrder.DataBean.ListBean order) {
        // The dialog includes a text field so the user can give a reason for the cancellation.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("取消服务");
        dialogBuilder.setMessage("服务是否取消？");
        final EditText etNote = new EditText(getActivity());
        etNote.setHint("请填写取消原因");
        dialogBuilder.setView(etNote);
        dialogBuilder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The type is read when the button is pressed, choosing between the server request
                // and a local edit.
                if (getArguments().getString("type").equals("online")) {
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GOV_CANCEL_ORDER())
                            .params(MathUtil.getParams("from=app", "buy_id=" + order.getId(), "note=" + etNote.getText().toString()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_CANCEL_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        Log.d(TAG, "GOV_CANCEL_ORDER onResponse: " + json);
                                        AppContext.showToast(json.getString("msg"));
                                        if (json.getInt("code") == 200) {
                                            onResume();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Offline cancelling deletes the order from the stored list rather than giving
                    // it a new status, then saves and reloads.
                    orderList.remove(order);
                    Hawk.put("gov.my.order", orderList);
                    onResume();
                }
            }
        });
        dialogBuilder.setNegativeButton("关闭", null);
        dialogBuilder.show();
    }

    /**
     * Creates a server-backed tab for the given status.
     */
    public static Fragment orderStatus(String status) {
        Bundle bundle = new Bundle();
        GovServiceFragment fragment = new GovServiceFragment();
        bundle.putString("status", status);
        bundle.putString("type", "online");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a tab that filters the locally stored order list by the given status.
     */
    public static Fragment offlineStatus(String status) {
        Bundle bundle = new Bundle();
        GovServiceFragment fragment = new GovServiceFragment();
        bundle.putString("status", status);
        bundle.putString("type", "offline");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is what the null checks in cancelRefresh and
        // initOrderList test for; unregistering stops further events.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the UI thread; only the tab whose status equals the event's
     * bedStatus reloads, through initData rather than onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        Log.d(TAG, "onMainThread: getArguments "+ getArguments().getString("status"));
        Log.d(TAG, "onMainThread: "+ event.bedStatus);
        if (getArguments().getString("status").equals(event.bedStatus)) {
            initData(event.bedStatus);
        }

    }
}
