/*
 * Builds an order's service selection from categories that are fetched from
 * HttpApi.GET_BED_SERVICE, or read from the Hawk key "bed.my.service" when there is no network.
 * Categories fill the left RecyclerView and the chosen category's items fill the right one. The
 * button on an item runs chooseService, which appends to the shared serviceList unless that id is
 * already present and then redraws the summary TextView. The commit button writes serviceList into
 * the incoming OrderBean and forwards it, with the "id" extra, to the next screen; the reselect
 * button empties serviceList.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.CategoryViewHolder;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.GuLouBedService;
import com.bribetec.happiness2.home.bed.ItemViewHolder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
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

/**
 * Lets the user pick bed services for an order from a category list and an item list, then hands
 * the order with the chosen services to CommitServiceActivity. It closes itself when the local
 * broadcast "com.bribetec.happiness2.home.bed.test" arrives.
 */
public class ChooseServiceActivity extends AppCompatActivity {
    private static final String TAG = "ChooseServiceActivity";
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Order read from the "order" extra; it receives the selection only when commit is pressed.
     */
    private OrderBean orderBean;
    private List<GuLouBedService.DataBeanX.ListBean> services;
    /**
     * Passed through unchanged as the "id" extra to the next screen.
     */
    private String orderID;
    private RecyclerView mRecyclerView;
    private CategoryAdapter mCategoryAdapter;
    private ItemAdapter mItemAdapter;
    /**
     * Selected services in click order, with no two entries sharing a numeric service id.
     */
    private List<OrderBean.ListBean> serviceList = new ArrayList<>();
    private RecyclerView mRvCategory;
    private OrderBean.ListBean listBean;
    private TextView textView;
    private AppContext ac = AppContext.getInstance();
    private Map<String, BedOldman.DataBean.ListBean> oldmans;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;

    /**
     * Filled by ButterKnife.bind, so it is null until that call in onCreate.
     */
    @BindView(R.id.btn_reselect) Button btnReselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_service);
        // Must run before initView(), which sets a click listener on btnReselect.
        ButterKnife.bind(this);
        orderBean = (OrderBean) getIntent().getSerializableExtra("order");
        orderID = getIntent().getStringExtra("id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Hawk must be initialised before initData(), because the offline branch reads from it.
        Hawk.init(this).build();

        initView();
        initData();

        // Registered here and unregistered in onDestroy, so the activity closes on the broadcast
        // for its whole lifetime.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.bribetec.happiness2.home.bed.test");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
    }

    private void initView() {
        Button button = (Button) findViewById(R.id.btn_choose_commit);

        mRvCategory = (RecyclerView) findViewById(R.id.choose_rv_category);
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_rv_item);
        textView = (TextView) findViewById(R.id.tv_choose_service);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));

        btnReselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the label to its bare prefix; the order itself is left as it was until
                // the next commit.
                serviceList.clear();
                textView.setText("已选服务：");
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit is refused while nothing has been chosen.
                if(serviceList == null || serviceList.size() == 0){
                    AppContext.showToast("你还没有选择任何服务");
                }else{
                    orderBean.setList(serviceList);
                    startActivity(new Intent(ChooseServiceActivity.this, CommitServiceActivity.class).putExtra("id", orderID).putExtra("order", orderBean));
                }
            }
        });
    }

    /**
     * Copies the id, price, name and service price of the clicked item into a new order entry. The
     * entry is appended only if no existing entry has the same integer id. Example: with ids 3 and
     * 5 already chosen, picking 5 matches at i=1 and shows the duplicate toast, while picking 7
     * matches nothing and is appended when i reaches 1, the last index.
     */
    private void chooseService(GuLouBedService.DataBeanX.ListBean.DataBean bean) {
        listBean = new OrderBean.ListBean();
        listBean.setServiceID(bean.getId());
        listBean.setPrice(bean.getPrice());
        listBean.setServiceName(bean.getName());
        listBean.setServicePrice(bean.getService_price());

        // An empty list leaves nothing to compare against, and the loop below would not run at
        // all.
        if(serviceList.size() == 0){
            //第一个，直接添加
            serviceList.add(listBean);
            updateServiceTextView();
        }else{
            //第n个，不能与前面的ServiceId相同
            for(int i=0;i<serviceList.size();i++){
                if(Integer.valueOf(listBean.getServiceID()).intValue() == Integer.valueOf(serviceList.get(i).getServiceID()).intValue()){
                    AppContext.showToast("不可重复添加");
                    break;
                }
                // The append happens only after the last existing entry has passed the check. The
                // break is needed because the add grows the list: without it, the loop would go on
                // and compare the new entry with itself, then show the duplicate toast.
                if(i == serviceList.size() - 1){
                    serviceList.add(listBean);
                    updateServiceTextView();
                    break;
                }
            }
        }
    }

    /**
     * Fills both lists from the server when a network is connected, otherwise from the Hawk cache.
     * Online, a failed request or any code other than 200 is only logged, which leaves both lists
     * empty. In each branch, category 0's items are shown first, matching the adapter's default
     * highlighted position of 0.
     */
    private void initData() {
        if (NetUtil.isNetworkConnected(this)) {
            // Posts from=app and the stored user id, both encoded by MathUtil.getParams.
            OkHttpUtils.post()
                    .url(HttpApi.GET_BED_SERVICE())
                    .params(MathUtil.getParams(
                            "from=app",
                            "user_id=" + ac.getProperty("user.user_id"))
                    ).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GET_BED_SERVICE onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d(TAG, "onResponse: " + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                Log.d(TAG, "GET_BED_SERVICE onResponse: " + json);
                                // A response without an integer "code" throws JSONException here,
                                // which the catch below only prints.
                                int code = json.getInt("code");
                                if (code == 200) {
                                    // The parsed JSON is serialised again and mapped onto
                                    // GuLouBedService with Gson.
                                    GuLouBedService objects = new Gson().fromJson(json.toString(), GuLouBedService.class);
                                    // The first category is read below, so the list must be
                                    // non-null and hold at least one entry.
                                    if (objects.getData().getList() != null && !objects.getData().getList().isEmpty()) {
                                        final List<GuLouBedService.DataBeanX.ListBean> bedServiceCategory = objects.getData().getList();
                                        mCategoryAdapter = new CategoryAdapter(bedServiceCategory, ChooseServiceActivity.this);
                                        mRvCategory.setAdapter(mCategoryAdapter);
                                        // Each category click moves the highlight and swaps in a
                                        // new ItemAdapter for that category. Its listener captures
                                        // that category's item list, so a later item click indexes
                                        // into the list that is being shown.
                                        mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                mCategoryAdapter.setSelectPosition(position);
                                                final List<GuLouBedService.DataBeanX.ListBean.DataBean> bedServiceItem = bedServiceCategory.get(position).getData();
                                                mItemAdapter = new ItemAdapter(bedServiceItem, ChooseServiceActivity.this);
                                                mRecyclerView.setAdapter(mItemAdapter);
                                                mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                                    @Override
                                                    public void onItemClick(View view, int position) {
                                                        Log.d(TAG, "onItemClick: " + position);
                                                        // 第position个被选中
                                                        chooseService(bedServiceItem.get(position));
                                                    }
                                                });
                                            }
                                        });
                                        // Default item list. Its listener reads
                                        // bedServiceCategory.get(0) again at click time.
                                        mItemAdapter = new ItemAdapter(bedServiceCategory.get(0).getData(), ChooseServiceActivity.this);
                                        mRecyclerView.setAdapter(mItemAdapter);
                                        mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                Log.d(TAG, "onItemClick: " + position);
                                                // 第position个被选中
                                                chooseService(bedServiceCategory.get(0).getData().get(position));
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Without at least one cached category under "bed.my.service" nothing is shown,
            // because the first one is read for the default item list.
            AppContext.showToast("没有网络，处于离线模式");
            // Offline data comes from values cached earlier under these Hawk keys.
            oldmans = Hawk.get("bed.my.oldman");
            services = Hawk.get("bed.my.service");
            if (services == null || services.isEmpty()) {
                return;
            }

            // Same wiring as the online branch, but built on the cached services list.
            mCategoryAdapter = new CategoryAdapter(services, ChooseServiceActivity.this);
            mRvCategory.setAdapter(mCategoryAdapter);
            mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    mCategoryAdapter.setSelectPosition(position);
                    final List<GuLouBedService.DataBeanX.ListBean.DataBean> bedServiceItem = services.get(position).getData();
                    mItemAdapter = new ItemAdapter(bedServiceItem, ChooseServiceActivity.this);
                    mRecyclerView.setAdapter(mItemAdapter);
                    mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Log.d(TAG, "onItemClick: " + position);
                            // 第position个被选中
                            chooseService(bedServiceItem.get(position));
                        }
                    });
                }
            });
            mItemAdapter = new ItemAdapter(services.get(0).getData(), ChooseServiceActivity.this);
            mRecyclerView.setAdapter(mItemAdapter);
            mItemAdapter.setOnItemClickLitener(new ItemAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    // 第position个被选中
                    chooseService(services.get(0).getData().get(position));
                }
            });
        }
    }

    /**
     * Joins the chosen names with "、" and drops the trailing separator. Example: names A and B
     * give "A、B、", then "A、B", shown as "已选服务：A、B". An empty list would make substring(0, -1)
     * throw; it is only called right after an append, so the list always holds at least one entry.
     */
    private String updateServiceTextView(){
        String serviceName = "";
        for(int i=0;i<serviceList.size();i++){
            String s = serviceList.get(i).getServiceName();
            serviceName += s + "、";
        }
        String substring = serviceName.substring(0, serviceName.length() - 1);

        textView.setText("已选服务：" + substring);

        return substring;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the toolbar's up arrow as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Category list; selectPosition is the highlighted row and starts at 0.
     */
    private static class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        List<GuLouBedService.DataBeanX.ListBean> mList;
        Context mContext;
        private OnItemClickLitener mOnItemClickLitener;
        private int selectPosition = 0;

        public CategoryAdapter(List<GuLouBedService.DataBeanX.ListBean> mList, Context mContext) {
            this.mContext = mContext;
            this.mList = mList;
        }

        public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
            mOnItemClickLitener = onItemClickLitener;
        }

        //创建新View，被LayoutManager所调用
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_meal_left, parent, false);
            return new CategoryViewHolder(view);
        }

        //将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            // The name is written through getTvServiceCategoryName, while the selected/unselected
            // colours go through getTv_catogray.
            holder.getTvServiceCategoryName().setText(mList.get(position).getName());

            if (selectPosition == position) {
                //选中状态
                holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.white));
                holder.getTv_catogray().setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                //未选中状态
                holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
                holder.getTv_catogray().setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            // A row gets a click handler only if a listener is already set when it is bound.
            if (mOnItemClickLitener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it follows the row's current
                        // layout position rather than the one captured at bind time.
                        int position = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        /**
         * Rebinds every row, so the previous highlight is repainted as unselected.
         */
        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            return mList.size();
        }

        //自定义的ItemClickListener
        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Item list for one category. Only each row's start button, not the whole row, reports clicks.
     */
    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        List<GuLouBedService.DataBeanX.ListBean.DataBean> mList;
        Context mContext;
        private OnItemClickLitener mOnItemClickLitener;

        //自定义的ItemClickListener
        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }

        public ItemAdapter(List<GuLouBedService.DataBeanX.ListBean.DataBean> mList, Context mContext) {
            this.mContext = mContext;
            this.mList = mList;
        }

        public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
            mOnItemClickLitener = onItemClickLitener;
        }

        //创建新View，被LayoutManager所调用
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bed_service, parent, false);
            return new ItemViewHolder(view);
        }

        //将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            holder.getTvName().setText(mList.get(position).getName());
            holder.getTvContent().setText(mList.get(position).getContent());

            // The handler calls the listener without a null check, so a listener must be set
            // before any click. The activity sets one right after constructing each ItemAdapter.
            holder.getBtStartService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Closes the activity when the "com.bribetec.happiness2.home.bed.test" local broadcast
     * arrives, whatever the intent carries.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChooseServiceActivity.this.finish();
        }
    }
}
