/*
 * Lists the chosen dishes straight from the SparseArray it was given, without a copy, so the rows
 * show what the array holds when the list redraws. Each row shows the name, the effective price
 * and the count; "-" and "+" call the activity's handlerCarNum with 0 or 1.
 */
package com.bribetec.happiness2.home.meal;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * The meal cart in the bottom sheet: each chosen dish with its count, which "-" and "+" change.
 */
public class MealCartAdapter extends BaseAdapter {
    private final MealActivity mActivity;
    private final MealGoodsAdapter mGoodsAdapter;
    /**
     * Shared with the activity; position indexes run over its entries in key order.
     */
    private final SparseArray<MealKindsBean.DataBean.ChildBean> mSelected;

    public MealCartAdapter(MealActivity activity, MealGoodsAdapter goodsAdapter, SparseArray<MealKindsBean.DataBean.ChildBean> selected) {
        this.mActivity = activity;
        this.mGoodsAdapter = goodsAdapter;
        this.mSelected = selected;
    }

    @Override
    public int getCount() {
        return mSelected.size();
    }

    @Override
    public Object getItem(int position) {
        return mSelected.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the SparseArray key at that position.
        return mSelected.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, and both listeners are set again on every bind, so a reused row
        // never acts on the previous dish.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_meal_cart, parent, false);
        }
        final MealKindsBean.DataBean.ChildBean child = mSelected.valueAt(position);
        // is_promote "1" uses discount_price; any other value, null included, uses price.
        // "1".equals avoids a failure on null.
        String price = "1".equals(child.getIs_promote()) ? child.getDiscount_price() : child.getPrice();
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(child.getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + price);
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(child.getCount()));
        convertView.findViewById(R.id.tv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 asks the activity to take one away; 624 passes 1 to add one.
                mActivity.handlerCarNum(0, child, true);
            }
        });
        convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.handlerCarNum(1, child, true);
            }
        });
        return convertView;
    }
}
