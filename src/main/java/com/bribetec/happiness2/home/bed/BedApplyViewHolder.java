/*
 * Holds the child views of one applicant row so the adapter can fill them on each bind without
 * searching the layout again. The constructor looks up each view by id once, and the getters hand
 * them out.
 */
package com.bribetec.happiness2.home.bed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class BedApplyViewHolder extends RecyclerView.ViewHolder {
    ImageView mIvOldmanAvatar;
    TextView mTvOldmanName;
    TextView mTvOldmanAddress;
    ImageView mIvIsCollected;
    ImageView mIvIsSigned;
    ImageView mIvIsReformed;
    /**
     * The three step containers are kept as plain View because the adapter only sets click
     * listeners on them.
     */
    View llCollect;
    View llSign;
    View llReform;

    public View getLlCollect() {
        return llCollect;
    }

    public View getLlReform() {
        return llReform;
    }

    public View getLlSign() {
        return llSign;
    }

    public ImageView getIvOldmanAvatar() {
        return mIvOldmanAvatar;
    }

    public TextView getTvOldmanName() {
        return mTvOldmanName;
    }

    public TextView getTvOldmanAddress() {
        return mTvOldmanAddress;
    }

    public ImageView getIvIsCollected() {
        return mIvIsCollected;
    }

    public ImageView getIvIsSigned() {
        return mIvIsSigned;
    }

    public ImageView getIvIsReformed() {
        return mIvIsReformed;
    }

    /**
     * itemView is expected to come from item_bed_apply. findViewById returns null for any id that
     * layout lacks, and that null is stored as is.
     */
    public BedApplyViewHolder(View itemView) {
        super(itemView);
        mIvOldmanAvatar = (ImageView) itemView.findViewById(R.id.iv_oldman_avatar);
        mTvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
        mTvOldmanAddress = (TextView) itemView.findViewById(R.id.tv_oldman_address);
        mIvIsCollected = (ImageView) itemView.findViewById(R.id.iv_is_collected);
        mIvIsSigned = (ImageView) itemView.findViewById(R.id.iv_is_signed);
        mIvIsReformed = (ImageView) itemView.findViewById(R.id.iv_is_reformed);
        llCollect = itemView.findViewById(R.id.ll_collect);
        llSign = itemView.findViewById(R.id.ll_sign);
        llReform = itemView.findViewById(R.id.ll_reform);
    }
}
