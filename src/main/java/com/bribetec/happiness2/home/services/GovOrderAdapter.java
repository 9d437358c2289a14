package com.bribetec.happiness2.home.services;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.BedOrderViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists government service orders in the row of the bed orders, with buttons by order status:
 * 1 start and cancel, 2 finish and cancel, 3 the end time and the service length, 4 the cancel
 * time and reason. Every status branch sets the visibility of the views it uses, as rows are
 * recycled.
 */
class GovOrderAdapter extends RecyclerView.Adapter<BedOrderViewHolder> {
    Context mContext;
    List<GovOrder.DataBean.ListBean> mList;
    private OnStartClickLitener mOnStartClickLitener;
    private OnFinishClickLitener mOnFinishClickLitener;
    private OnCancelClickLitener mOnCancelClickLitener;

    public GovOrderAdapter(List<GovOrder.DataBean.ListBean> list, Context context) {
        mContext = context;
        mList = list;
    }

    public interface OnStartClickLitener {
        void onStartItemClick(GovOrder.DataBean.ListBean order);
    }

    public interface OnFinishClickLitener {
        void onFinishItemClick(GovOrder.DataBean.ListBean order);
    }

    public interface OnCancelClickLitener {
        void onCancelItemClick(GovOrder.DataBean.ListBean order);
    }

    public void setOnStartClickLitener(OnStartClickLitener onStartClickLitener) {
        mOnStartClickLitener = onStartClickLitener;
    }

    public void setOnFinishClickLitener(OnFinishClickLitener onFinishClickLitener) {
        mOnFinishClickLitener = onFinishClickLitener;
    }

    public void setOnCancelClickLitener(OnCancelClickLitener onCancelClickLitener) {
        mOnCancelClickLitener = onCancelClickLitener;
    }

    @Override
    public BedOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bed_order, parent, false);
        return new BedOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BedOrderViewHolder holder, int position) {
        GovOrder.DataBean.ListBean order = mList.get(position);
        holder.getTvName().setText(order.getOldman_name());
        holder.getTvItemName().setText(order.getService_item_name());
        holder.getTvOrderNumber().setText("订单编号：" + (order.getOrder_card() == null ? "" : order.getOrder_card()));
        Glide.with(mContext)
                .load(AppContext.HOST + order.getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.getIvAvatar());
        holder.getBtHealth().setVisibility(View.GONE);
        holder.getCb().setVisibility(View.GONE);
        holder.getTvNote().setVisibility(View.GONE);
        holder.getTvServiceTimeLong().setVisibility(View.GONE);
        holder.getBtStart().setVisibility(View.GONE);
        holder.getBtCancel().setVisibility(View.GONE);
        switch (order.getOrder_status()) {
            case 1://未服务
                holder.getBtStart().setVisibility(View.VISIBLE);
                holder.getBtStart().setText("开始服务");
                holder.getBtCancel().setVisibility(View.VISIBLE);
                holder.getTvTimeTitle().setText("订单创建时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(order.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
                holder.getBtStart().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnStartClickLitener != null) {
                            mOnStartClickLitener.onStartItemClick(mList.get(holder.getLayoutPosition()));
                        }
                    }
                });
                break;
            case 2://服务中
                holder.getBtStart().setVisibility(View.VISIBLE);
                holder.getBtStart().setText("结束服务");
                holder.getBtCancel().setVisibility(View.VISIBLE);
                holder.getTvTimeTitle().setText("开始时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(order.getStart_service_time(), "yyyy-MM-dd HH:mm:ss"));
                holder.getBtStart().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFinishClickLitener != null) {
                            mOnFinishClickLitener.onFinishItemClick(mList.get(holder.getLayoutPosition()));
                        }
                    }
                });
                break;
            case 3://已完成
                holder.getTvServiceTimeLong().setVisibility(View.VISIBLE);
                Long timeLong = Long.parseLong(order.getEnd_service_time()) - Long.parseLong(order.getStart_service_time());
                holder.getTvServiceTimeLong().setText("服务时长：" + MathUtil.secondToTime(timeLong));
                holder.getTvTimeTitle().setText("结束时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(order.getEnd_service_time(), "yyyy-MM-dd HH:mm:ss"));
                break;
            case 4://已取消
                holder.getTvTimeTitle().setText("取消时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(order.getCancel_service_time(), "yyyy-MM-dd HH:mm:ss"));
                holder.getTvNote().setVisibility(View.VISIBLE);
                holder.getTvNote().setText("取消原因：" + order.getNote());
                break;
        }
        holder.getBtCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickLitener != null) {
                    mOnCancelClickLitener.onCancelItemClick(mList.get(holder.getLayoutPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
