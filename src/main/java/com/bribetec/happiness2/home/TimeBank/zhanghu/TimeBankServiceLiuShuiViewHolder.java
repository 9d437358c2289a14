/*
 * Looks up the three text views of one statement row once, so the adapter can fill them through
 * the getters without searching the row again.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * Holds the three text views of an item_time_bank_service_liushui row.
 */
class TimeBankServiceLiuShuiViewHolder extends RecyclerView.ViewHolder {
    TextView tvType;
    TextView tvTimeLength;
    TextView tvTime;

    public TextView getTvType() {
        return tvType;
    }

    public TextView getTvTimeLength() {
        return tvTimeLength;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    /**
     * itemView must contain tv_type, tv_time_length and tv_time; if an id is missing, its field is
     * left null.
     */
    public TimeBankServiceLiuShuiViewHolder(View itemView) {
        super(itemView);
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
        tvTimeLength = (TextView) itemView.findViewById(R.id.tv_time_length);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
