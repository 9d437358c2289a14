/*
 * Shows the entries of a WorkTimeRecord response as rows of item_worktime_record, each with an
 * address, a record time and a check-in or check-out label. The list is read from the held record
 * on every bind and every count, and its size comes from DataUtil.getListSize.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.WorkTimeRecord;
import com.bribetec.happiness2.basic.utils.DataUtil;

public class WorkTimeRecordAdapter extends RecyclerView.Adapter<WorkTimeRecordViewHolder> {

    Context mContext;
    WorkTimeRecord mWorkTimeRecord;

    /**
     * Keeps the response object as given; each row is read through getData().getList() at the time
     * it is bound.
     */
    public WorkTimeRecordAdapter(WorkTimeRecord workTimeRecord, Context context) {
        mContext = context;
        mWorkTimeRecord = workTimeRecord;
    }

    @Override
    public WorkTimeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worktime_record, parent, false);
        return new WorkTimeRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkTimeRecordViewHolder holder, int position) {
        holder.mTvAddress.setText(mWorkTimeRecord.getData().getList().get(position).getAddress());
        holder.mTvTime.setText(mWorkTimeRecord.getData().getList().get(position).getRecord_time());
        // State is a string: "1" means checked in, "2" checked out, and any other value clears the
        // state text.
        switch (mWorkTimeRecord.getData().getList().get(position).getState()) {
            case "1":
                holder.mTvState.setText("已签到");
                break;
            case "2":
                holder.mTvState.setText("已签退");
                break;
            // The default case also clears any label left behind by a recycled row.
            default:
                holder.mTvState.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return DataUtil.getListSize(mWorkTimeRecord.getData().getList());
    }
}
