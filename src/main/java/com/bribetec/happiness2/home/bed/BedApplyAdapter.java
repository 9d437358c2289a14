/*
 * Binds each bed applicant to a row that shows the avatar, name, address and three step icons for
 * collection, signing and reform. A step whose flag is 1 gets the not-complete icon and a click
 * handler. That handler passes the step label and the row's record to the listener the activity
 * registered. A step whose flag is 2 gets the complete icon and no handler.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedApply;

import java.util.List;

class BedApplyAdapter extends RecyclerView.Adapter<BedApplyViewHolder> {
    Context mContext;
    List<BedApply.DataBean.ListBean> mList;
    /**
     * Read only inside click handlers, so it can be set after the adapter is attached.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * status is one of "采集", "签约" or "改造", and the activity switches on these same strings to
     * choose a screen.
     */
    public interface OnItemClickLitener {
        void onItemClick(String status, BedApply.DataBean.ListBean oldman);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public BedApplyAdapter(List<BedApply.DataBean.ListBean> list, Context context) {
        mContext = context;
        // The given list is kept, not copied. getItemCount and every bind read it directly.
        mList = list;
    }

    @Override
    public BedApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bed_apply, parent, false);
        return new BedApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BedApplyViewHolder holder, final int position) {
        // The thumbnail path is appended to AppContext.HOST to form the image URL. The placeholder
        // shows until the load finishes.
        Glide.with(mContext).load(AppContext.HOST+mList.get(position).getPhoto_thumb_path()).placeholder(R.drawable.ic_account_circle_24dp).into(holder.getIvOldmanAvatar());
        holder.getTvOldmanName().setText(mList.get(position).getOldman_name());
        holder.getTvOldmanAddress().setText(mList.get(position).getAddress());
        // Views are recycled, so the 2 branch clears any click listener an earlier row left on
        // this holder. Values other than 1 and 2 change neither the icon nor the listener.
        switch (mList.get(position).getCollect_flag()) {
            case 1:
                holder.getIvIsCollected().setImageResource(R.drawable.ic_not_complete);
                holder.getLlCollect().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured at bind time. The record is looked up in
                        // mList again when the step is tapped.
                        mOnItemClickLitener.onItemClick("采集", mList.get(position));
                    }
                });
                break;
            case 2:
                holder.getIvIsCollected().setImageResource(R.drawable.ic_complete);
                holder.getLlCollect().setOnClickListener(null);
                break;
        }
        // Same pattern as the collection step, applied to signing.
        switch (mList.get(position).getSign_flag()) {
            case 1:
                holder.getIvIsSigned().setImageResource(R.drawable.ic_not_complete);
                holder.getLlSign().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick("签约", mList.get(position));
                    }
                });
                break;
            case 2:
                holder.getIvIsSigned().setImageResource(R.drawable.ic_complete);
                holder.getLlSign().setOnClickListener(null);
                break;
        }
        // Same pattern again, applied to reform.
        switch (mList.get(position).getReform_flag()) {
            case 1:
                holder.getIvIsReformed().setImageResource(R.drawable.ic_not_complete);
                holder.getLlReform().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick("改造", mList.get(position));
                    }
                });
                break;
            case 2:
                holder.getIvIsReformed().setImageResource(R.drawable.ic_complete);
                holder.getLlReform().setOnClickListener(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so the list's size at each layout pass decides how
        // many rows are shown.
        return mList.size();
    }
}
