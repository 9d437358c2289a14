/*
 * Shows a two-pane picker of bed services. After a POST fetch of the service catalogue, the left
 * list holds categories and the right list holds the services of the selected category, starting
 * with the first. Tapping a service's start button passes it to chooseService, which appends it to
 * serviceList unless an entry with the same numeric ID is already there, then rewrites the summary
 * text. The reselect button empties the list. The commit button stores the list inside orderBean
 * under the Hawk key "bed_order" and then opens CommitServiceActivity, so Hawk must be initialised
 * in onCreate before any commit.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.CategoryViewHolder;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.GuLouBedService;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {

    private static final String TAG = "TestActivity";
    /**
     * Filled in by ButterKnife.bind in onCreate, which has to run before initView because initView
     * attaches a click listener to this field.
     */
    @BindView(R.id.btn_reselect)
    Button btnReselect;
    private RecyclerView mRvCategory;
    private RecyclerView mRecyclerView;
    /**
     * Used here only to read the user_id property that is sent with the catalogue request.
     */
    private AppContext ac = AppContext.getInstance();
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;

    private CategoryAdapter mCategoryAdapter;
    private ItemAdapter mItemAdapter;
    /**
     * One order object reused across commits; each commit sets its list to serviceList just before
     * it is stored.
     */
    private OrderBean orderBean = new OrderBean();
    private Map<String, BedOldman.DataBean.ListBean> oldmans;
    private TextView textView;
    /**
     * Services chosen so far, in tap order. chooseService refuses a second entry with the same ID,
     * and the reselect button empties the list.
     */
    private List<OrderBean.ListBean> serviceList = new ArrayList<>();

    private List<GuLouBedService.DataBeanX.ListBean> services;
    /**
     * Holds the entry most recently built by chooseService, whether or not it was accepted.
     */
    private OrderBean.ListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_service);
        ButterKnife.bind(this);

        // 把toolbar设置到Activity中
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // 设置是否可以后退 返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk is initialised here, before any commit press can call Hawk.put.
        Hawk.init(TestActivity.this).build();
        // initView runs first so the lists have layout managers and the summary text view exists
        // before the network callback attaches adapters or writes text.
        initView();
        initData();
    }
    private void initView() {
        Button btn = (Button) findViewById(R.id.btn_choose_commit);
        mRvCategory = (RecyclerView) findViewById(R.id.choose_rv_category);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_rv_item);
        textView = (TextView) findViewById(R.id.tv_choose_service);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        btnReselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this, a commit press shows the empty-selection toast until a service is
                // chosen again.
                serviceList.clear();
                textView.setText("已选服务：");
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取结果是否为空
                if (serviceList == null || serviceList.size() == 0) {
                    // An empty selection only shows a toast; nothing is stored and no screen
                    // opens.
                    AppContext.showToast("你还没有选择任何服务");
                } else {
                    orderBean.setList(serviceList);
                    // 将订单提交
                    Hawk.put("bed_order", orderBean);
                    startActivity(new Intent(TestActivity.this, CommitServiceActivity.class));
                }
            }
        });
    }
    /**
     * Builds an order entry from the tapped catalogue item, then checks for duplicates. IDs are
     * compared as parsed integers, so "07" and "7" count as the same service, and each ID must be
     * a decimal integer string for Integer.valueOf. For example, with IDs [3, 5], tapping 5
     * matches at i=1 and shows a toast. Tapping 8 matches nothing at i=0, and at i=1, the last
     * index, it is appended and the text is refreshed.
     */
    private void chooseService(GuLouBedService.DataBeanX.ListBean.DataBean data) {
        listBean = new OrderBean.ListBean();
        listBean.setServiceID(data.getId());
        listBean.setPrice(data.getPrice());
        listBean.setServiceName(data.getName());
        listBean.setServicePrice(data.getService_price());
        // 不可重复
        if (serviceList.size() != 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                String s = listBean.getServiceID();
                String s1 = serviceList.get(i).getServiceID();
                if (Integer.valueOf(s).intValue() == Integer.valueOf(s1).intValue()) {
                    AppContext.showToast("不可重复添加");
                    return;
                }
                // The append happens only after the last comparison, so a duplicate anywhere in
                // the list is found before anything is added.
                if (i == serviceList.size() - 1) {
                    serviceList.add(listBean);
                    updateServiceTextView();
                    return;
                }
            }
        } else {
            // With an empty list there is nothing to compare against, so the entry is added
            // directly.
            serviceList.add(listBean);
            updateServiceTextView();
        }
    }
    private void initData() {
        // Posts from=app and the stored user_id. On error only a log line is written, and both
        // lists stay without adapters.
        OkHttpUtils.post().url(HttpApi.GET_BED_SERVICE())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_BED_SERVICE onError: " + e);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "GET_BED_SERVICE onResponse: " + jsonObject);
                            // Only a code of 200 is parsed; any other code leaves the lists empty.
                            // A response without a "code" key throws JSONException, which is
                            // caught below.
                            if (jsonObject.getInt("code") == 200) {
                                // Gson parses the same JSON again into the bean tree: data, then a
                                // list of categories, each holding its own list of services.
                                final GuLouBedService guLouBedService = new Gson().fromJson(jsonObject.toString(), GuLouBedService.class);
                                // 有可能没有数据
                                if (guLouBedService.getData().getList() != null && !guLouBedService.getData().getList().isEmpty()) {
                                    final List<GuLouBedService.DataBeanX.ListBean> bedServiceCategory = guLouBedService.getData().getList();
                                    mCategoryAdapter = new CategoryAdapter(bedServiceCategory, TestActivity.this);
                                    mRvCategory.setAdapter(mCategoryAdapter);

                                    mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Highlights the tapped row, then replaces the right
                                            // list with a new ItemAdapter over that category's
                                            // services. Its listener indexes the same list, so a
                                            // tapped position maps to the row that was shown.
                                            mCategoryAdapter.setSelectPosition(position);
                                            // 获取对应种类下的服务
                                            GuLouBedService.DataBeanX.ListBean listBean = bedServiceCategory.get(position);
                                            final List<GuLouBedService.DataBeanX.ListBean.DataBean> bedServiceItem = listBean.getData();
                                            // 这个种类下封装的子数据
                                            mItemAdapter = new ItemAdapter(bedServiceItem, TestActivity.this);
                                            mRecyclerView.setAdapter(mItemAdapter);
                                            mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    Log.d(TAG, "onItemClick: " + position);
                                                    GuLouBedService.DataBeanX.ListBean.DataBean data = bedServiceItem.get(position);
                                                    chooseService(data);
                                                }
                                            });
                                        }
                                    });
                                    // Before any category tap, the right list shows category 0,
                                    // which matches CategoryAdapter's initial selectPosition of 0.
                                    // The non-empty check above guarantees that index 0 exists.
                                    mItemAdapter = new ItemAdapter(bedServiceCategory.get(0).getData(), TestActivity.this);
                                    mRecyclerView.setAdapter(mItemAdapter);
                                    mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Log.d(TAG, "onItemClick: " + position);
                                            GuLouBedService.DataBeanX.ListBean listBean = bedServiceCategory.get(0);
                                            GuLouBedService.DataBeanX.ListBean.DataBean data = listBean.getData().get(position);
                                            chooseService(data);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught; the lists are then left as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Left-hand category list. The row at selectPosition gets white text on colorPrimary, and
     * every other row gets black text on white.
     */
    private static class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        Context mContext;
        List<GuLouBedService.DataBeanX.ListBean> mList;

        public CategoryAdapter(List<GuLouBedService.DataBeanX.ListBean> serviceCategoryList, Context context) {
            mContext = context;
            this.mList = serviceCategoryList;
        }

        /**
         * Starts at 0, so the first category is highlighted on the first bind, matching the
         * default right list.
         */
        private int selectPosition = 0;

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_meal_left, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
            holder.getTvServiceCategoryName().setText(mList.get(position).getName());
            if (selectPosition == position) {
                holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.white));
                holder.getTv_catogray().setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
                holder.getTv_catogray().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            //如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after rows move.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, so both the old and the new highlight are
         * repainted.
         */
        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }


        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
    }


    /**
     * Right-hand list of one category's services. Each row shows the service name and content, and
     * only the start-service button forwards clicks to the listener.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        public ItemAdapter(List<GuLouBedService.DataBeanX.ListBean.DataBean> list, Context context) {
            mContext = context;
            mList = list;
        }

        Context mContext;
        List<GuLouBedService.DataBeanX.ListBean.DataBean> mList;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 加载布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            holder.getTvName().setText(mList.get(position).getName());
            holder.getTvContent().setText(mList.get(position).getContent());
            holder.getBtStartService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the row currently shown.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });
            holder.getCbChoose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = holder.getCbChoose().isChecked();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * 点击item改变值的监听事件
         */
        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
    }


    /**
     * Looks up the four row views from item_test once per holder, so binding only sets text and
     * listeners.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CheckBox getCbChoose() {
            return cbChoose;
        }

        private CheckBox cbChoose;

        public void setCbChoose(CheckBox cbChoose) {
            this.cbChoose = cbChoose;
        }

        public Button getBtStartService() {
            return btStartService;
        }

        private Button btStartService;

        public TextView getTvContent() {
            return tvContent;
        }

        private TextView tvContent;

        public TextView getTvName() {
            return tvName;
        }
        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            btStartService = (Button) itemView.findViewById(R.id.bt_start_service);
            cbChoose = (CheckBox) itemView.findViewById(R.id.cb_choose);
        }

        private TextView tvName;
    }


    /**
     * Closes the activity on any broadcast it receives.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    /**
     * 修改服务文本框
     */
    private String updateServiceTextView() {
        String s = "";
        for (int i = 0; i < serviceList.size(); i++) {
            s += (serviceList.get(i).getServiceName() + "、");
        }
        String substring = s.substring(0, s.length() - 1);
        textView.setText("已选服务：" + substring);
        return substring;
    }
    @Override
    protected void onDestroy() {
        // 接收器未注册时跳过注销
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and behaves like Back.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
