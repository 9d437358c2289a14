/*
 * Shows a left-hand category list in which one row is highlighted, and a click on a row reports
 * that category's children to a listener. The selected index is held in selectPosition. Binding
 * colors the selected row and shows its side line. A click updates the index and redraws all rows,
 * which clears the old highlight.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.NewServiceItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    Context mContext;
    List<NewServiceItem.DataBean> mList;
    /**
     * Starts at 0, so the first row is highlighted before any click. update does not reset it, so
     * a shorter new list can leave no row highlighted.
     */
    private int selectPosition = 0;

    private CategoryAdapter.OnItemClickLitener mOnItemClickLitener;

    public CategoryAdapter(List<NewServiceItem.DataBean> mList, Context mContext) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public interface OnItemClickLitener {
        void onItemClick(List<NewServiceItem.DataBean.ChildBean> list );
    }
    public void update(List<NewServiceItem.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(CategoryAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_meal_left, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int i) {
        holder.getTvServiceCategoryName().setText(mList.get(i).getName());
        if (selectPosition == i){
            holder.getView_left_line().setVisibility(View.VISIBLE);
            holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.getView_left_line().setVisibility(View.GONE);
            holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
        }
        // The click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier stay unclickable until they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's layout position at click time rather than the bind index i
                    // captured earlier.
                    int position = holder.getLayoutPosition();
                    // A category with no children still notifies the listener, passing a new empty
                    // list instead of null.
                    if (mList.get(position).getChild() != null){
                        mOnItemClickLitener.onItemClick(mList.get(position).getChild());
                    }else {
                        mOnItemClickLitener.onItemClick(new ArrayList<NewServiceItem.DataBean.ChildBean>());
                    }
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
