/*
 * Shows the bed service orders for one status in a pull-to-refresh list, and lets the user start,
 * finish, cancel or batch-finish them through CHANGE_BED_ORDER_STATUS. The status string comes
 * from the arguments set by orderStatus; each onResume, pull to refresh or matching MessageEvent
 * reloads that status's orders into the adapter. Start and single finish first fetch coordinates
 * for the order's oldman_id into fields shared by all orders, then run a range check and a
 * confirmation dialog. When AppContext.HOST equals HOST_GULOU or HOST_GULOU_TEST, the paid finish
 * also fetches account balances first. Each successful status change shows the server message,
 * reloads the list and may delete the stored "bed.oldman" entry; a successful start also posts an
 * event so the fragment for status "2" reloads.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOrder;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BedServiceFragment extends Fragment{
    static final String TAG = "BedServiceFragment";
    @BindView(R.id.rv_order)
    RecyclerView mRvOrder;
    @BindView(R.id.ll_all_finish)
    LinearLayout mLlAllFinish;
    @BindView(R.id.bt_choose_all)
    Button mBtChooseAll;
    @BindView(R.id.bt_finish_all)
    Button mBtFinishAll;
    /**
     * Created once in initAdapter over currentList, and kept for the life of the view. Every
     * reload feeds the same instance through addList.
     */
    BedOrderAdapter mBedOrderAdapter;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After unbinding,
     * the bound view fields are null, and the null checks in cancelRefresh and initData test for
     * that.
     */
    Unbinder unbinder;

    @BindView(R.id.srl_profile)
    SwipeRefreshLayout mSrlProfile;
    AppContext ac = AppContext.getInstance();
    /**
     * The backing list handed to the adapter at construction. This fragment never touches it
     * again; new data arrives through the adapter's addList.
     */
    List<BedOrder.DataBean.ListBean> currentList = new ArrayList<BedOrder.DataBean.ListBean>();
    /**
     * Holds the last successful GET_BED_ORDER response parsed by Gson. It is replaced on every
     * code-200 reply.
     */
    BedOrder bedOrder;

    /**
     * Last coordinates returned by GET_OLDMAN_GPS. They are shared by all orders; start and finish
     * reach their range checks only after a lookup for that order has succeeded.
     */
    String currentOldmanLat;
    String currentOldmanLon;

    /**
     * Filled by getOldman from the card info response. costFinishOrderStep2 shows it in the
     * balance dialog, so that dialog must run after getOldman has stored the value.
     */
    String oldmanAccountBalance;
    String serviceAccountBalance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bed, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Hawk must be initialised before cleanOldman calls Hawk.delete. Doing it here covers
        // every later success callback.
        Hawk.init(getActivity()).build();
        // Pull to refresh reuses onResume, which reads the status argument and calls initData.
        // Both callbacks of that request stop the spinner through cancelRefresh.
        mSrlProfile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BedServiceFragment.this.onResume();
            }
        });
        mSrlProfile.setColorSchemeResources(R.color.colorPrimary);
        mRvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvOrder.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Registered once per view creation and unregistered in onDestroyView, so onMainThread
        // only receives events while the view exists.
        EventBus.getDefault().register(this);
        mBtChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBedOrderAdapter.chooseSwitch();
            }
        });

        mBtFinishAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch finishing is allowed only while the adapter reports selection mode, which
                // the choose-all button toggles. Outside that mode the user only gets a toast and
                // no request is sent.
                if (mBedOrderAdapter.getSwitchStatus()) {
                    finishAll();
                } else {
                    AppContext.showToast("您没有进入选择服务状态");
                }
            }
        });
        // Runs after binding, because initAdapter sets the adapter on mRvOrder. Both button
        // listeners call mBedOrderAdapter, so the adapter must exist before either is clicked.
        initAdapter();
        return  v;
    }

    private void initAdapter() {
        mBedOrderAdapter = new BedOrderAdapter(currentList, getActivity());
        mRvOrder.setAdapter(mBedOrderAdapter);
        mBedOrderAdapter.setOnStartClickListener(new BedOrderAdapter.OnStartClickListener() {
            @Override
            public void onStartItemClick(final BedOrder.DataBean.ListBean order) {
                // Start first asks GET_OLDMAN_GPS for this order's oldman_id. startOrder's range
                // check needs those coordinates, so the dialog can only appear after this reply
                // arrives.
                OkHttpUtils.post().url(HttpApi.GET_OLDMAN_GPS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "oldman_id=" + order.getOldman_id()
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_OLDMAN_GPS onError: " + e);
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "GET_OLDMAN_GPS onResponse: " + result);
                            // The reply's code is not checked. A response without data, lat or lon
                            // throws JSONException and returns before startOrder, so nothing
                            // happens beyond a stack trace.
                            currentOldmanLat = result.getJSONObject("data").getString("lat");
                            currentOldmanLon = result.getJSONObject("data").getString("lon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Runs on the response callback and reads the two fields just written
                        // above, so the check uses this order's coordinates.
                        startOrder(order);
                    }
                });

            }
        });
        mBedOrderAdapter.setOnFinishClickListener(new BedOrderAdapter.OnFinishClickListener() {
            @Override
            public void onFinishItemClick(final BedOrder.DataBean.ListBean order) {

                // Same GPS lookup as the start path. Here its success leads to finishOrder, whose
                // chosen branch performs the range check.
                OkHttpUtils.post().url(HttpApi.GET_OLDMAN_GPS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "oldman_id=" + order.getOldman_id()
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_OLDMAN_GPS onError: " + e);
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "GET_OLDMAN_GPS onResponse: " + result);
                            currentOldmanLat = result.getJSONObject("data").getString("lat");
                            currentOldmanLon = result.getJSONObject("data").getString("lon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // finishOrder itself only shows the method dialog. The coordinates stored
                        // above are consumed later, in finishOrderStep1 or costFinishOrderStep1.
                        finishOrder(order);
                    }
                });


            }
        });
        mBedOrderAdapter.setOnCancelClickListener(new BedOrderAdapter.OnCancelClickListener() {
            @Override
            public void onCancelItemClick(BedOrder.DataBean.ListBean bean) {
                cancelOrder(bean);
            }
        });
        mBedOrderAdapter.setOnItemClickListener(new BedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BedOrder.DataBean.ListBean v) {
                goToBedServicing(v);
            }
        });
    }

    private void finishAll() {
        // An empty selection stops here with a toast, before the confirmation dialog.
        if (mBedOrderAdapter.getChoosenItem().size() == 0) {
            AppContext.showToast("请选择要结束的服务");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("结束这些服务吗？");
        builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends one independent request per chosen item, with no ordering between them.
                // Each reply is handled on its own: one toast, and on success a reload plus
                // cleanOldman, so three chosen items can cause three reloads.
                for (int j = 0; j < mBedOrderAdapter.getChoosenItem().size(); j++) {
                    Log.d(TAG, "onClick: " + mBedOrderAdapter.getChoosenItem().get(j));
                    // Each chosen item is sent as order_card with order_status 3, the same value
                    // the single finish sends. The position comes from the device fields in
                    // AppContext; no GPS lookup or range check runs for batch finishing.
                    OkHttpUtils.post().url(HttpApi.CHANGE_BED_ORDER_STATUS())
                            .params(MathUtil.getParams(
                                    "from=app",
                                    "order_card=" + mBedOrderAdapter.getChoosenItem().get(j),
                                    "order_status=" + 3,
                                    "address=" + AppContext.gpsAddress,
                                    "lon=" + AppContext.lo,
                                    "lat=" +AppContext.la
                            ))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "CHANGE_BED_ORDER_STATUS onError: " + e);
                            AppContext.showToast("网络错误:" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                          try {
                              JSONObject result = new JSONObject(response);
                              Log.d(TAG, "CHANGE_BED_ORDER_STATUS onResponse: " + result);
                              AppContext.showToast(result.getString("msg"));
                              // Only code 200 refreshes. Any other code has already shown the
                              // server's msg and leaves the list as it is.
                              if (result.getInt("code") == 200) {
                                  BedServiceFragment.this.onResume();
                                  cleanOldman();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                        }
                    });
                }
            }
        });
        builder.show();
    }

    private void cleanOldman() {
        // Guards a call before initAdapter has run. After that the adapter is never reset to null.
        if (mBedOrderAdapter == null) {
            return;
        }
        Log.d(TAG, "cleanOldman: " + mBedOrderAdapter.getListSize());
        // Called right after an asynchronous reload is started, so the size still counts the order
        // just changed. For example, a size of 1 means that order was the last one listed, and the
        // stored "bed.oldman" entry is deleted; with 2 it is kept.
        if (mBedOrderAdapter.getListSize() <= 1) {
            Hawk.delete("bed.oldman");
        }
    }

    private void cancelRefresh() {
        // The view may already be unbound when a late response arrives, so a null field is
        // skipped.
        if (mSrlProfile != null) {
            if (mSrlProfile.isRefreshing()) {
                mSrlProfile.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // The status argument is stored by orderStatus. Every reload, including pull to refresh,
        // goes through here with that same value.
        String status = getArguments().getString("status");
        initData(status);
    }

    private void initData(String status) {
        Log.d(TAG, "initData: "+status);
        // Requests up to 1000 orders for the logged-in user (user.user_id) in one call, filtered
        // by this fragment's status and flag=b. No paging is done.
        OkHttpUtils.post().url(HttpApi.GET_BED_ORDER())
                .params(MathUtil.getParams(
                        "from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "flag=b",
                        "limit=1000",
                        "order_status=" + status
                ))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_BED_ORDER onError: " + e);
                cancelRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                // Stops the spinner before parsing, so it also stops when the body is not valid
                // JSON or the code is not 200.
                cancelRefresh();
                try {
                    JSONObject result = new JSONObject(response);
                    Log.d(TAG, "GET_BED_ORDER onResponse: " + result);
                    if (result.getInt("code") == 200) {
                        Gson gson = new Gson();
                        bedOrder = gson.fromJson(result.toString(), BedOrder.class);
                        // A null list leaves the adapter as it was. A null mRvOrder means the view
                        // was destroyed while the request was running, and then the result is
                        // dropped.
                        if (bedOrder.getData().getList() != null && mRvOrder != null) {
                            // Clears the recycler's child views before addList hands the new list
                            // to the adapter.
                            mRvOrder.removeAllViews();
                            mBedOrderAdapter.addList(bedOrder.getData().getList());
                        }
                    } else {
                        AppContext.showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goToBedServicing(BedOrder.DataBean.ListBean v) {
        Intent intent = new Intent(getActivity(), BedServicingActivity.class);
        // The whole order bean goes to BedServicingActivity under the "order" extra. Putting it in
        // an Intent requires the bean type to be Parcelable or Serializable.
        intent.putExtra("order", v);
        startActivity(intent);
    }
    private void startOrder(final BedOrder.DataBean.ListBean order) {
        // When NewBedOrderActivity.isNotInRange returns true for the stored coordinates, the flow
        // stops before any dialog appears. Any message to the user comes from that method.
        if (NewBedOrderActivity.isNotInRange(getActivity(), currentOldmanLat, currentOldmanLon)){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("开始服务");
        builder.setMessage("服务是否开始？");
        builder.setPositiveButton("开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends order_status 2 with the device's address and coordinates from AppContext.
                // The stored oldman coordinates are used only for the range check.
                OkHttpUtils.post().url(HttpApi.CHANGE_BED_ORDER_STATUS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "order_card=" + order.getOrder_card(),
                                "order_status=" + 2,
                                "address=" + AppContext.gpsAddress,
                                "lon=" + AppContext.lo,
                                "lat=" +AppContext.la
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "CHANGE_BED_ORDER_STATUS onError: " + e);
                        AppContext.showToast("网络错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "CHANGE_BED_ORDER_STATUS onResponse: " + result);
                            AppContext.showToast(result.getString("msg"));
                            if(result.getInt("code") == 200) {
                                BedActivity bedActivity = (BedActivity) getActivity();
                                // Switches the host to page 0 (status "2", where the started order
                                // now is), then reloads this list, because the order has left it.
                                BedActivity.changePage(0);
                                onResume();
                                // Tells every registered instance that status "2" changed.
                                // onMainThread reloads only the instance whose status argument
                                // equals "2".
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.bedStatus = "2";
                                EventBus.getDefault().post(messageEvent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();

    }


    private void finishOrder(final BedOrder.DataBean.ListBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择结算方式");
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bed_finish_order_dialog, null);
        // The two radio buttons come from bed_finish_order_dialog and decide the settlement path
        // when 确定 is pressed.
        final RadioButton rb_finish = (RadioButton) v.findViewById(R.id.rb_finish);
        final RadioButton rb_cost_finish = (RadioButton) v.findViewById(R.id.rb_cost_finish);
        builder.setView(v);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two checks are independent. If neither button is checked, pressing 确定 just
                // closes the dialog with no request.
                if (rb_finish.isChecked()) {
                    finishOrderStep1(order);
                }
                if (rb_cost_finish.isChecked()) {
                    costFinishOrderStep1(order);
                }
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    private void finishOrderStep1(BedOrder.DataBean.ListBean v) {
        // 判断是否护士正在为老人服务
        if (NewBedOrderActivity.isNotInRange(getActivity(),currentOldmanLat, currentOldmanLon)){
            return;
        }
        // The confirmation dialog opens only after the range check above has passed.
        finishOrderStep2(v);
    }

    private void finishOrderStep2(final BedOrder.DataBean.ListBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否完成服务？");
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OkHttpUtils.post().url(HttpApi.CHANGE_BED_ORDER_STATUS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "order_card=" + order.getOrder_card(),
                                "order_status=" + 3,
                                "address=" + AppContext.gpsAddress,
                                "lon=" + AppContext.lo,
                                "lat=" +AppContext.la
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "finishOrderStep2 onError: " + e);
                        AppContext.showToast("网络错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "finishOrderStep2 onResponse: " + result);
                            AppContext.showToast(result.getString("msg"));
                            if(result.getInt("code") == 200) {
                                BedServiceFragment.this.onResume();
                                cleanOldman();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();

    }

    private void costFinishOrderStep1(BedOrder.DataBean.ListBean v) {
        // 判断是否护士正在为老人服务
        if (NewBedOrderActivity.isNotInRange(getActivity(), currentOldmanLat, currentOldmanLon)) {
            return;
        }
        // On the two Gulou hosts, getOldman fetches the balances first and then calls
        // costFinishOrderStep2 from its response. On any other host, the dialog opens at once,
        // without balance data.
        if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)) {
            getOldman(v);
        } else {
            costFinishOrderStep2(v);
        }
    }

    private void costFinishOrderStep2(final BedOrder.DataBean.ListBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The balance view is added only on the two Gulou hosts, whose path has already filled
        // oldmanAccountBalance through getOldman. Other hosts get a title-only dialog.
        if (AppContext.HOST.equals(AppContext.HOST_GULOU) || AppContext.HOST.equals(AppContext.HOST_GULOU_TEST)) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.bed_service_dialog, null);
            TextView tv_oldman_account = (TextView) v.findViewById(R.id.tv_oldman_account);
            tv_oldman_account.setText("老人账户余额：" + oldmanAccountBalance + "元");
            builder.setView(v);
        }
        builder.setTitle("是否完成服务？");

        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d(TAG, "URL: " + HttpApi.CHANGE_BED_ORDER_STATUS());
                // Logs the same parameters that the request below sends.
                Log.d(TAG, "costFinishOrderStep2Data: " + MathUtil.getParams(
                        "from=app",
                        "order_card=" + order.getOrder_card(),
                        "order_status=" + 3,
                        "address=" + AppContext.gpsAddress,
                        "lon=" + AppContext.lo,
                        "lat=" +AppContext.la,
                        "is_balance=1"
                ));
                // Differs from finishOrderStep2 only by is_balance=1. That parameter is what marks
                // this finish as the paid settlement choice.
                OkHttpUtils.post().url(HttpApi.CHANGE_BED_ORDER_STATUS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "order_card=" + order.getOrder_card(),
                                "order_status=" + 3,
                                "address=" + AppContext.gpsAddress,
                                "lon=" + AppContext.lo,
                                "lat=" +AppContext.la,
                                "is_balance=1"
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "costFinishOrderStep2 onError: " + e);
                        AppContext.showToast("网络错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "costFinishOrderStep2 onResponse: " + result);
                            AppContext.showToast(result.getString("msg"));
                            if(result.getInt("code") == 200) {
                                BedServiceFragment.this.onResume();
                                cleanOldman();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    private void getOldman(final BedOrder.DataBean.ListBean order) {
        // A GET keyed by the order's id_card and the logged-in user_id. Only a code-200 reply
        // leads on to the finish dialog; any other code shows the server's msg and stops.
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams(
                        "from=app",
                        "card=" + order.getId_card(),
                        "user_id=" + ac.getProperty("user.user_id")
                )).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                AppContext.showToast("网络错误：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response);
                    Log.d(TAG, "返回老人信息" + result.toString());
                    if (result.getInt("code") == 200) {
                        Gson gson = new Gson();
                        OldmanInfoByCard oldmanInfoByCard = gson.fromJson(result.toString(), OldmanInfoByCard.class);
                        // Both balances come from data.family_account_info. Only
                        // oldmanAccountBalance is shown by costFinishOrderStep2.
                        oldmanAccountBalance = oldmanInfoByCard.getData().getFamily_account_info().getOldman_balance();
                        serviceAccountBalance = oldmanInfoByCard.getData().getFamily_account_info().getService_balance();
                        // Called only after both fields above have been stored, so the dialog
                        // shows this order's balance.
                        costFinishOrderStep2(order);
                    } else {
                        AppContext.showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The user sees no toast and no dialog.
                    Log.d(TAG, "首先判断老人卡是否过期" + e);
                }
            }
        });
    }

    private void cancelOrder(final BedOrder.DataBean.ListBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消服务");
        builder.setMessage("服务是否取消？");
        // The cancel reason comes from this EditText, read when the positive button is pressed
        // rather than when the dialog is built.
        final EditText etNote = new EditText(getActivity());
        etNote.setHint("请填写取消原因");
        etNote.setPadding(12, 12, 12, 12);
        builder.setView(etNote);
        builder.setPositiveButton("取消服务", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel sends order_status 4 with the typed note. Unlike start and finish, it
                // sends no address or coordinates and runs no range check.
                OkHttpUtils.post().url(HttpApi.CHANGE_BED_ORDER_STATUS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "order_card=" + order.getOrder_card(),
                                "order_status=" + 4,
                                "note=" + etNote.getText().toString()
                        ))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "CHANGE_BED_ORDER_STATUS onError: " + e);
                        AppContext.showToast("网络错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "CHANGE_BED_ORDER_STATUS onResponse: " + result);
                            AppContext.showToast(result.getString("msg"));
                            if(result.getInt("code") == 200) {
                                BedServiceFragment.this.onResume();
                                cleanOldman();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    public static Fragment orderStatus(String status) {
        // The only shown place that sets the "status" argument. onResume and onMainThread call
        // getArguments().getString("status") and need it present.
        Bundle b = new Bundle();
        BedServiceFragment bedServiceFragment = new BedServiceFragment();
        b.putString("status", status);
        bedServiceFragment.setArguments(b);
        return bedServiceFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. Network callbacks that arrive later rely on the null
        // checks in cancelRefresh and initData.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent messageEvent) {
        Log.d(TAG, "onMainThread: getArguments " + getArguments().getString("status"));
        Log.d(TAG, "onMainThread: " + messageEvent.bedStatus);
        // Compares this fragment's status with the event's. For example, the start path posts "2",
        // so only the fragment created with orderStatus("2") reloads, and instances for other
        // statuses ignore the event.
        if (getArguments().getString("status").equals(messageEvent.bedStatus)) {
            initData(messageEvent.bedStatus);
        }

    }
}
