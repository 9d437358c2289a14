/*
 * Lists the current user's completed bed orders and reloads them from the server each time the
 * fragment resumes. Each load first shows the hint and hides the list, then posts the query with
 * the user ID from AppContext. A 200 reply with a non-empty list hides the hint and binds a new
 * adapter. An empty list changes the hint text instead.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务专员养老床位已完成的服务
 */

public class CompleteOrderFragment extends Fragment {
    private static final String TAG = "CompleteOrderFragment";
    private BedOrder bedOrder;
    /**
     * Replaced on each successful load; the adapter reads this field directly, so its rows come
     * from the latest reply.
     */
    private List<BedOrder.DataBean.ListBean> list;
    private ListView listView;
    /**
     * Supplies the user.user_id property sent with each query.
     */
    private AppContext ac = AppContext.getInstance();
    private TextView hint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are kept in fields because initData, run from onResume, toggles them after the
        // view exists.
        View view = inflater.inflate(R.layout.fragment_order_complete, null);
        this.listView = (ListView) view.findViewById(R.id.lv_complete_order);
        this.hint = (TextView) view.findViewById(R.id.tv_complete_order);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also on the return from a settled order.
        initData();
    }

    private void initData() {
        // Resetting visibility first means a failed or non-200 load leaves the hint shown and the
        // list hidden, even when an earlier load had shown rows.
        hint.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // limit=1000 caps the rows in one reply, and no further page is requested.
        OkHttpUtils.post()
                .url(HttpApi.GET_BED_ORDER())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"),
                        "flag=b", "limit=1000", "order_status=3"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error is only logged and the user sees no message.
                        Log.d(TAG, "GET_BED_ORDER onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "GET_BED_ORDER onResponse: " + object);
                            if (object.getInt("code") == 200) {
                                bedOrder = new Gson().fromJson(object.toString(), BedOrder.class);
                                // When data.list is absent nothing changes, so the hint keeps its
                                // earlier text.
                                if (bedOrder.getData().getList() != null) {//判断是否有已完成订单
                                    list = bedOrder.getData().getList();
                                    if (list != null) {
                                        if (list.size() != 0) {
                                            hint.setVisibility(View.GONE);
                                            initListView();
                                        } else {
                                            hint.setText("没有已完成的订单");
                                        }
                                    } else {
                                        hint.setText("数据获取失败");
                                    }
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

    private void initListView() {
        listView.setVisibility(View.VISIBLE);
        // A new adapter is built for each load rather than updating an existing one.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Reused rows are refilled on every call; the start and end stamps are turned into
                // text through TimeUtil.stampToDate.
                if (view == null) {
                    view = View.inflate(CompleteOrderFragment.this.getActivity(), R.layout.item_order_complete, null);
                }
                TextView oldman_name = (TextView) view.findViewById(R.id.item_tv_oldman_name);
                TextView start_time = (TextView) view.findViewById(R.id.item_tv_startTime);
                TextView end_time = (TextView) view.findViewById(R.id.item_tv_endTime);
                TextView address = (TextView) view.findViewById(R.id.item_tv_address);
                TextView service_name = (TextView) view.findViewById(R.id.item_tv_service_name);
                oldman_name.setText(list.get(position).getOldman_name());
                start_time.setText(TimeUtil.stampToDate(list.get(position).getStart_service_time()));
                end_time.setText(TimeUtil.stampToDate(list.get(position).getEnd_service_time()));
                address.setText("地址：" + list.get(position).getAddress());
                service_name.setText(list.get(position).getService_item_name());
                return view;
            }
        });
    }
}
