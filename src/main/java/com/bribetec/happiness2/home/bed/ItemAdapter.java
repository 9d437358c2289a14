/*
 * Feeds a RecyclerView from a list of BedService data beans. Each row is inflated from one layout
 * and shows the entry's name and content. Clicks on the row's start-service button are handed to
 * the listener registered through setOnItemClickLitener.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.BedService;

import java.util.List;

/**
 * 适配器,继承ViewHolder模式
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    Context mContext;
    /**
     * This is the caller's list itself, not a copy, so the item count and row data are read from
     * it as it stands at each call.
     */
    List<BedService.DataBeanX.ListBean.DataBean> mList;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    //构造方法,传参
    public ItemAdapter(List<BedService.DataBeanX.ListBean.DataBean> list, Context context) {
        this.mContext = context;
        this.mList = list;
    }

    // 用于创建ViewHolder,实际上是加载布局文件,初始化itemView
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout parameters from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bed_service, parent, false);
        return new ItemViewHolder(view);
    }

    //绑定每个item
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.getTvName().setText(mList.get(position).getName());
        holder.getTvContent().setText(mList.get(position).getContent());

        // 给item布局内的button添加点击事件
        holder.getBtStartService().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind argument,
                // because rows can move after binding without being rebound.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.itemView, pos);
            }
        });

    }

    //获取数据中list长度
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
