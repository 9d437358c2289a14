/*
 * Binds each meal-history group to a row whose header shows a name, a time and the summed amount
 * of the group's entries, and whose nested RecyclerView lists those entries through
 * MealHistoryChildAdapter. onBindViewHolder walks the group's child list once to build the sum and
 * fill the header, then hands the same child list to a fresh child adapter. The group list is the
 * one the constructor received, so the caller's list is what getItemCount and onBindViewHolder
 * read.
 */
package com.bribetec.happiness2.home.meal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.DataUtil;
import com.bribetec.happiness2.basic.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class MealHistoryAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MealHistoryAdapter";
    private Context mContext;
    private List<MealHistoryBean.DataBeanX.EndBean> mDataBeanList;
    private LayoutInflater mInflater;


    public MealHistoryAdapter(Context context, List<MealHistoryBean.DataBeanX.EndBean> dataBeanList) {
        this.mContext = context;
        this.mDataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.list_item_meal_history, parent, false);
        return new MealHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MealHistoryViewHolder mViewHolder = (MealHistoryViewHolder) holder;
        MealHistoryBean.DataBeanX.EndBean dataBean = mDataBeanList.get(position);

        // With zero entries, the header texts are cleared and the nested adapter is removed.
        int childSize = DataUtil.getListSize(dataBean.getData());
        // Summing in BigDecimal keeps decimal amounts exact: entries 0.1 and 0.2 give 0.3, where
        // adding the doubles would give 0.30000000000000004.
        BigDecimal childItemSum = BigDecimal.ZERO;
        for (int i = 0; i < childSize; i++) {
            MealHistoryBean.DataBeanX.EndBean.DataBean dataBeanChild = dataBean.getData().get(i);
            // Each money string goes through Double.parseDouble, so a value that is not a number
            // throws NumberFormatException and aborts the bind.
            childItemSum = childItemSum.add(BigDecimal.valueOf(Double.parseDouble(StringUtils.getText(dataBeanChild.getMoney()))));
            // Header fields are written only on the last pass, once the sum covers every entry,
            // and the name and time come from that last entry; amounts "12.5" and "3" give 15.5,
            // shown as "15.5元".
            if (i == childSize - 1) {
                mViewHolder.tvName.setText(StringUtils.getText(dataBeanChild.getOldman_name()));
                mViewHolder.tvBalance.setText(String.valueOf(childItemSum.doubleValue()) + "元");
                mViewHolder.tvTime.setText(StringUtils.getText(dataBeanChild.getAdd_time()));

            }
        }

        if (childSize > 0) {
            // A new child adapter and layout manager are attached on every bind, because a
            // recycled row may still hold the previous group's adapter.
            MealHistoryChildAdapter adapter = new MealHistoryChildAdapter(mContext, dataBean.getData());
            mViewHolder.rvChild.setLayoutManager(new LinearLayoutManager(mContext));
            mViewHolder.rvChild.setAdapter(adapter);
        } else {
            mViewHolder.tvName.setText("");
            mViewHolder.tvBalance.setText("");
            mViewHolder.tvTime.setText("");
            mViewHolder.rvChild.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        // Logs the count on every call, and RecyclerView calls this often.
        Log.d(TAG, "mDataBeanList.size():" + mDataBeanList.size());
        return mDataBeanList.size();
    }

    /**
     * Holds the header TextViews, llBottom and the nested list, each looked up once per row
     * inflated from list_item_meal_history.
     */
    public static class MealHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvTime;
        public TextView tvBalance;
        public LinearLayout llBottom;
        public RecyclerView rvChild;

        public MealHistoryViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
            llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            rvChild = (RecyclerView) itemView.findViewById(R.id.rv_meal_history_child);

        }
    }
}
