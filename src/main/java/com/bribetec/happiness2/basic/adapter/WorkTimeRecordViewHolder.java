/*
 * Holds one work-time record row's address, time and state views, assigned by ButterKnife.bind in
 * the constructor from the @BindView ids, so that WorkTimeRecordAdapter can set their text.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;

class WorkTimeRecordViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_state)
    TextView mTvState;

    public WorkTimeRecordViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
