/*
 * Binds each list entry to a row showing name, address, a round avatar and a camera label, and
 * forwards row taps to an optional listener. The activity builds it with the parsed list and then
 * sets the listener.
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
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.utils.FileUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class BedOldmanAdapter extends RecyclerView.Adapter<BedOldmanViewHolder> {

    /**
     * Holds the caller's list reference, so rows reflect that list's contents.
     */
    List<BedOldman.DataBean.ListBean> mList;
    Context mContext;

    public BedOldmanAdapter(List<BedOldman.DataBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Rows check the listener when they are bound, so a row bound before this call gets no click
     * handler until it is bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public BedOldmanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bed_oldman, parent, false);
        BedOldmanViewHolder viewHolder = new BedOldmanViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BedOldmanViewHolder holder, int position) {
        holder.getTvName().setText(mList.get(position).getName());
        holder.getTvAddress().setText(mList.get(position).getAddress());
        // The image URL is AppContext.HOST followed by the entry's photo_path; a random
        // placeholder shows while it loads, and the result is cropped to a circle.
        Glide.with(mContext).load(AppContext.HOST + mList.get(position).getPhoto_path())
                .placeholder(FileUtil.getRandomAvatar(mContext))
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.getIvAvatar());

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than at bind time, so it
                    // stays correct if the row has moved since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // binding_type 1 shows the camera label, 2 hides it
        switch (mList.get(position).getBinding_type()){
            // Any binding_type other than 1 or 2 leaves the label's visibility as it already was.
            case 1:
                holder.getTvIsCamera().setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.getTvIsCamera().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in.
        return mList.size();
    }
}
