/*
 * Shows the dishes of the current category. Each count comes from the activity by dish id, and "-"
 * and "+" call handlerCarNum with 0 or 1. "+" also starts the activity's flying-dot animation from
 * the button's position, before the count changes. The count and "-" are hidden while a dish has a
 * count of 0.
 */
package com.bribetec.happiness2.home.meal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.List;

/**
 * The dishes of the chosen category, each with its price and the "-" count "+" that put it in the
 * meal screen's cart.
 */
public class MealGoodsAdapter extends BaseAdapter {
    private final MealActivity mActivity;
    private final List<MealKindsBean.DataBean.ChildBean> mList;
    private final MealCategoryAdapter mCategoryAdapter;

    public MealGoodsAdapter(MealActivity activity, List<MealKindsBean.DataBean.ChildBean> list, MealCategoryAdapter categoryAdapter) {
        this.mActivity = activity;
        this.mList = list;
        this.mCategoryAdapter = categoryAdapter;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_meal_goods, parent, false);
        }
        final MealKindsBean.DataBean.ChildBean child = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(child.getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("1".equals(child.getIs_promote())
                ? "￥" + child.getDiscount_price() + "（原价￥" + child.getPrice() + "）" : "￥" + child.getPrice());
        // The id string must hold an integer, or Integer.valueOf throws.
        int count = mActivity.getSelectedItemCountById(Integer.valueOf(child.getId()));
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        tvCount.setText(String.valueOf(count));
        // INVISIBLE rather than GONE keeps the row layout, so "+" stays in place when the count
        // hides.
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        View minus = convertView.findViewById(R.id.tv_minus);
        minus.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        // The listener is set on every bind, so a recycled row acts on its current dish.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.handlerCarNum(0, child, true);
            }
        });
        convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Window coordinates of "+" give the start point of the animation.
                int[] start = new int[2];
                v.getLocationInWindow(start);
                // A new dot view is made for each tap and handed to setAnim.
                TextView ball = new TextView(mActivity);
                ball.setText("●");
                ball.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                mActivity.setAnim(ball, start);
                mActivity.handlerCarNum(1, child, true);
            }
        });
        return convertView;
    }
}
