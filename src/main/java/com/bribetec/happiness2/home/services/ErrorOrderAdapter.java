/*
 * Turns the list of error orders into rows. Each row shows the service item, the elder's name, the
 * creation time, the order number and a round avatar. It then shows either an appeal button or the
 * record of an earlier appeal with its review, chosen by is_appeal. A tap on the button hands the
 * row's item to the listener that the activity sets.
 */
package com.bribetec.happiness2.home.services;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovErrorOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class ErrorOrderAdapter extends RecyclerView.Adapter<ErrorOrderViewHolder> {
    Context mContext;
    List<GovErrorOrder.DataBean.ListBean> mList;
    /**
     * Stays null until setOnAppealClickLitener is called; while it is null, taps on the appeal
     * button do nothing.
     */
    private OnAppealClickLitener mOnAppealClickLitener;

    public void setOnAppealClickLitener(OnAppealClickLitener onAppealClickLitener) {
        mOnAppealClickLitener = onAppealClickLitener;
    }

    /**
     * Keeps the given list reference and context; the context is used to inflate rows and to load
     * avatars with Glide.
     */
    public ErrorOrderAdapter(List<GovErrorOrder.DataBean.ListBean> list, Context context) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ErrorOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext)
                .inflate(R.layout.item_gov_error_order,parent,false);
        return new ErrorOrderViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ErrorOrderViewHolder holder, final int i) {
        holder.getTvItemName().setText(mList.get(i).getService_item_name());
        holder.getTvOldmanName().setText(mList.get(i).getOldman_name());
        // MathUtil.TimeStamp2Date formats the add time with the pattern yyyy-MM-dd HH:mm:ss, as it
        // does for the appeal and review times below.
        holder.getTvOrderAddTime().setText("订单创建时间："+MathUtil.TimeStamp2Date(
                mList.get(i).getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
        holder.getTvOrderNumber().setText("订单编号："+mList.get(i).getOrder_card());

        //老人头像
        Glide.with(mContext)
                .load(AppContext.HOST+mList.get(i).getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.getIvOldmanAvatar());
        //申述处理
        if (mList.get(i).getIs_appeal().equals("1")){
            //可申述
            holder.getBtAppeal().setVisibility(View.VISIBLE);
            // Only the value "1" in is_appeal shows the button. The listener is set again on each
            // bind because rows are recycled between items.
            holder.getBtAppeal().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAppealClickLitener != null) {
                        // The position is read at tap time instead of using i, so the item matches
                        // what the row shows now even if rows have moved since binding.
                        int pos = holder.getLayoutPosition();
                        mOnAppealClickLitener.onStartItemClick(mList.get(pos));
                    }
                }
            });
            // Each branch sets both the button and the appeal block, because a recycled row would
            // otherwise keep the other branch's visibility.
            holder.getLlApeal().setVisibility(View.GONE);
        }else {
            holder.getBtAppeal().setVisibility(View.GONE);
            holder.getLlApeal().setVisibility(View.VISIBLE);

            //我的申述
            holder.getTvAppealTime().setText("申诉时间："+MathUtil.TimeStamp2Date(
                    mList.get(i).getAppeal_time(),"yyyy-MM-dd HH:mm:ss"));
            holder.getTvAppealContent().setText("申诉内容："+mList.get(i).getContent());
            // Review status: "1" shows not passed, "2" shows passed, and any other value shows not
            // yet reviewed.
            switch (mList.get(i).getIs_pass()){
                case "1":
                    holder.getTvAppealIsPass().setText("申诉未通过审核");
                    break;
                case "2":
                    holder.getTvAppealIsPass().setText("申诉已通过审核");
                    break;
                default:
                    holder.getTvAppealIsPass().setText("尚未进入审核");
                    break;
            }


            //审核信息
            holder.getTvAdminName().setText("审核人："+mList.get(i).getAdmin_name());
            holder.getTvAdminContent().setText("审核意见："+mList.get(i).getFeedback());
            holder.getTvAdminTime().setText("审核时间："+MathUtil.TimeStamp2Date(
                    mList.get(i).getCheck_time(),"yyyy-MM-dd HH:mm:ss"));
        }




    }

    @Override
    public int getItemCount() {
        // The row count follows the list held since construction.
        return mList.size();
    }


    /**
     * Implemented by the activity to open the appeal dialog for the tapped item.
     */
    public interface OnAppealClickLitener
    {
        void onStartItemClick(GovErrorOrder.DataBean.ListBean item);
    }


}
