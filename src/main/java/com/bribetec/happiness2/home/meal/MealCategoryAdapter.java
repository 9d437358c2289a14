/*
 * Shows the category names and marks the one at selectPosition with a line and the primary colour;
 * all others get the plain text colour.
 */
package com.bribetec.happiness2.home.meal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.List;

/**
 * The meal categories on the left of the meal screen; the selected one is marked.
 */
public class MealCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;
    /**
     * Starts at 0, so the first category is marked until a position is set.
     */
    private int selectPosition;

    public MealCategoryAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only stores the position; the list shows the change after it is redrawn.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_meal_left, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_catogray);
        name.setText(mList.get(position));
        // Both the marker and the colour are set in both cases, so a recycled row never keeps an
        // old highlight.
        boolean selected = position == selectPosition;
        convertView.findViewById(R.id.view_left_line).setVisibility(selected ? View.VISIBLE : View.GONE);
        name.setTextColor(mContext.getResources().getColor(selected ? R.color.colorPrimary : R.color.black_text_1a));
        return convertView;
    }
}
