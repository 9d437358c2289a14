/*
 * Holds the views of one category row for CategoryAdapter: its name text and a side line that
 * marks the selected row.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    
    TextView tvServiceCategoryName;

    View view_left_line;
    TextView tv_catogray;

    public TextView getTv_catogray() {
        return tv_catogray;
    }

    public View getView_left_line() {
        return view_left_line;
    }

    public TextView getTvServiceCategoryName() { return tvServiceCategoryName; }

    public void setTvServiceCategoryName(TextView tvServiceCategoryName) {
        this.tvServiceCategoryName = tvServiceCategoryName;
    }

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // tvServiceCategoryName and tv_catogray are both looked up from R.id.tv_catogray, so they
        // point to the same TextView. The adapter's text and color changes therefore land on one
        // view.
        tvServiceCategoryName = (TextView)itemView.findViewById(R.id.tv_catogray);
        view_left_line = itemView.findViewById(R.id.view_left_line);
        tv_catogray = (TextView)itemView.findViewById(R.id.tv_catogray);

    }
}
