/*
 * Lists ECG records, one row per entry in ecgInfo's data list. Each row shows when the record was
 * added, formatted as MM-dd HH:mm, and its heart rate filled into a string resource.
 * updateRecyclerView swaps in a whole new ECGInfo and redraws every row.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.ECGInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;

/**
 * One row per uploaded ECG: the day and time it was taken and its heart rate.
 */
public class ECGHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its data and list must not be null, because getItemCount and onBindViewHolder read through
     * both.
     */
    private ECGInfo ecgInfo;
    private Context context;

    public ECGHistoryAdapter(Context context, ECGInfo ecgInfo) {
        this.context = context;
        this.ecgInfo = ecgInfo;
    }

    public void updateRecyclerView(ECGInfo ecgInfo) {
        this.ecgInfo = ecgInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecghistory, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        ECGInfo.ListBean item = ecgInfo.getData().getList().get(position);
        // add_time is turned into month, day, hour and minute by MathUtil.TimeStamp2Date.
        viewHolder.tvTime.setText(MathUtil.TimeStamp2Date(item.getAdd_time(), "MM-dd HH:mm"));
        // The heart rate is passed as the format argument of ecg_history_heart_rate.
        viewHolder.tvHeartRate.setText(context.getString(R.string.ecg_history_heart_rate, item.getHeart_rate()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list of the ECGInfo set last.
        return ecgInfo.getData().getList().size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvHeartRate;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvHeartRate = (TextView) itemView.findViewById(R.id.tv_heartRate);
        }
    }
}
