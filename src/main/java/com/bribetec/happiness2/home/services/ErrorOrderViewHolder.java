/*
 * Holds the views of one order row. They are found once by id when the row is created, so each
 * bind only calls the getters.
 */
package com.bribetec.happiness2.home.services;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class ErrorOrderViewHolder extends RecyclerView.ViewHolder {
    ImageView mIvOldmanAvatar;
    TextView mTvOldmanName;
    TextView mTvItemName;
    /**
     * Shown only for orders that can still be appealed; the adapter sets its click handler on each
     * bind.
     */
    Button mBtAppeal;
    TextView mTvOrderNumber;
    TextView mTvOrderAddTime;
    TextView mTvAppealTime;
    TextView mTvAppealContent;
    TextView mTvAppealIsPass;
    TextView mTvAdminName;
    TextView mTvAdminContent;
    TextView mTvAdminTime;
    /**
     * Container for the appeal record and review details, shown whenever the appeal button is
     * hidden.
     */
    LinearLayout mLlApeal;

    /**
     * These getters hand out the cached views unchanged; none of them looks anything up again.
     */
    public ImageView getIvOldmanAvatar() {
        return mIvOldmanAvatar;
    }

    public TextView getTvOldmanName() {
        return mTvOldmanName;
    }

    public TextView getTvItemName() {
        return mTvItemName;
    }

    public Button getBtAppeal() {
        return mBtAppeal;
    }

    public TextView getTvOrderNumber() {
        return mTvOrderNumber;
    }

    public TextView getTvOrderAddTime() {
        return mTvOrderAddTime;
    }

    public TextView getTvAppealTime() {
        return mTvAppealTime;
    }

    public TextView getTvAppealContent() {
        return mTvAppealContent;
    }

    public TextView getTvAppealIsPass() {
        return mTvAppealIsPass;
    }

    public TextView getTvAdminName() {
        return mTvAdminName;
    }

    public TextView getTvAdminContent() {
        return mTvAdminContent;
    }

    public TextView getTvAdminTime() {
        return mTvAdminTime;
    }

    public LinearLayout getLlApeal() {
        return mLlApeal;
    }

    /**
     * Each cast must match the view type in item_gov_error_order. findViewById returns null for an
     * id that is not in that layout, and the matching getter then returns null.
     */
    public ErrorOrderViewHolder(View itemView) {
        super(itemView);
        mIvOldmanAvatar = (ImageView) itemView.findViewById(R.id.iv_oldman_avatar);
        mTvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
        mTvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
        mBtAppeal = (Button) itemView.findViewById(R.id.bt_appeal);
        mTvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
        mTvOrderAddTime = (TextView) itemView.findViewById(R.id.tv_order_add_time);
        mTvAppealTime = (TextView) itemView.findViewById(R.id.tv_appeal_time);
        mTvAppealContent = (TextView) itemView.findViewById(R.id.tv_appeal_content);
        mTvAppealIsPass = (TextView) itemView.findViewById(R.id.tv_appeal_is_pass);
        mTvAdminName = (TextView) itemView.findViewById(R.id.tv_admin_name);
        mTvAdminContent = (TextView) itemView.findViewById(R.id.tv_admin_content);
        mTvAdminTime = (TextView) itemView.findViewById(R.id.tv_admin_time);
        mLlApeal = (LinearLayout) itemView.findViewById(R.id.ll_apeal);
    }
}
