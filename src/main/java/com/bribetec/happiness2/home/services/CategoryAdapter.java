package com.bribetec.happiness2.home.services;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.CategoryViewHolder;
import com.bribetec.happiness2.basic.bean.BedService;

import java.util.List;

/**
 * Lists category names and highlights one row: the selected row shows its left line and
 * colorPrimary text, while the others hide the line and use black_text_1a. The selected index
 * starts at 0 and changes only through setSelectPosition, which rebinds every row. A click only
 * reports the row to the listener, so the caller must set the selection itself.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private int selectPosition = 0;
    /**
     * Read at bind time, so it must be set before rows are bound; rows bound while it is null get
     * no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    Context mContext;
    List<BedService.DataBeanX.ListBean> mList;

    public CategoryAdapter(List<BedService.DataBeanX.ListBean> list, Context context) {
        mContext = context;
        this.mList = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_meal_left, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        holder.getTvServiceCategoryName().setText(mList.get(position).getName());
        if (selectPosition == position) {
            holder.getView_left_line().setVisibility(View.VISIBLE);
            holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.getView_left_line().setVisibility(View.GONE);
            holder.getTv_catogray().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound position, so
                    // the reported index follows rows that moved after binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // notifyDataSetChanged redraws all rows, which clears the old highlight and draws the new
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
