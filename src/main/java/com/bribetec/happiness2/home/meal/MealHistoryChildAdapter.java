/*
 * Fills the nested list inside a meal-history row, one line per meal entry with its dish name,
 * quantity and price. MealHistoryAdapter creates an instance on each bind and passes in the
 * group's entry list, which this adapter reads directly for both count and binding.
 */
package com.bribetec.happiness2.home.meal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.StringUtils;

import java.util.List;

public class MealHistoryChildAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MealHistoryChildAdapter";
    private Context mContext;
    private List<MealHistoryBean.DataBeanX.EndBean.DataBean> mDataBeanList;
    private LayoutInflater mInflater;


    public MealHistoryChildAdapter(Context context, List<MealHistoryBean.DataBeanX.EndBean.DataBean> dataBeanList) {
        this.mContext = context;
        this.mDataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from list_item_meal_history_child; parent supplies only the layout params, and
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = mInflater.inflate(R.layout.list_item_meal_history_child, parent, false);
        return new MealHistoryChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MealHistoryChildViewHolder mViewHolder = (MealHistoryChildViewHolder) holder;
        MealHistoryBean.DataBeanX.EndBean.DataBean dataBean = mDataBeanList.get(position);

        // Money and count are shown as text with a suffix or prefix added: money "8.5" reads
        // "8.5元" and count "2" reads "X2". Unlike the parent's sum, nothing is parsed here.
        mViewHolder.tvFoodName.setText(StringUtils.getText(dataBean.getCatering_name()));
        mViewHolder.tvBalance.setText(StringUtils.getText(dataBean.getMoney()) + "元");
        mViewHolder.tvFoodNum.setText("X" + StringUtils.getText(dataBean.getCatering_count()));


    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "mDataBeanList.size():" + mDataBeanList.size());
        return mDataBeanList.size();
    }

    /**
     * tvBalance is bound to the tv_food_price view, so the price text lands there.
     */
    public static class MealHistoryChildViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFoodName;
        public TextView tvFoodNum;
        public TextView tvBalance;

        public MealHistoryChildViewHolder(View itemView) {
            super(itemView);
            tvFoodName = (TextView) itemView.findViewById(R.id.tv_food_name);
            tvFoodNum = (TextView) itemView.findViewById(R.id.tv_food_num);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_food_price);

        }
    }


}
