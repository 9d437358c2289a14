/*
 * Shows a list of blood-pressure readings in a RecyclerView, one row per map of string fields.
 * Each map is read by fixed keys: the time value is formatted as a date, and the systolic,
 * diastolic and heart-rate strings are shown as they are. The list can be swapped through
 * updateRecyclerView, which redraws every row. Rows are built by the nested SimpleViewHolder,
 * which looks up its four text views once.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;
import java.util.Map;

public class BloodPressureHistoryDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list appear on the next rebind;
     * getItemCount reads its size directly.
     */
    private List<Map<String, String>> mList;

    public BloodPressureHistoryDataAdapter(Context context, List<Map<String, String>> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * instead of single rows being updated.
     */
    public void updateRecyclerView(List<Map<String, String>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bloodpressurehistorydata, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        // The time string goes to MathUtil.TimeStamp2Date with the pattern yyyy-MM-dd, so the row
        // shows a date and no clock time.
        viewHolder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).get("time"), "yyyy-MM-dd"));
        viewHolder.getTv_diastolicPressure().setText(mList.get(position).get("Diastolic_pressure"));
        viewHolder.getTv_heartRate().setText(mList.get(position).get("Heart_rate"));
        // The maximum-pressure view is filled from the Systolic_pressure key, so that key has to
        // change here if the data source renames it.
        viewHolder.getTv_maximumPressure().setText(mList.get(position).get("Systolic_pressure"));


    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row has the same view type and uses the same layout.
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;//时间
        private TextView tv_maximumPressure; //最大压
        private TextView tv_diastolicPressure;//舒张压、
        private TextView tv_heartRate;//心率

        public TextView getTvTime() {
            return tvTime;
        }

        public void setTvTime(TextView tvTime) {
            this.tvTime = tvTime;
        }

        public TextView getTv_maximumPressure() {
            return tv_maximumPressure;
        }

        public void setTv_maximumPressure(TextView tv_maximumPressure) {
            this.tv_maximumPressure = tv_maximumPressure;
        }

        public TextView getTv_diastolicPressure() {
            return tv_diastolicPressure;
        }

        public void setTv_diastolicPressure(TextView tv_diastolicPressure) {
            this.tv_diastolicPressure = tv_diastolicPressure;
        }

        public TextView getTv_heartRate() {
            return tv_heartRate;
        }

        public void setTv_heartRate(TextView tv_heartRate) {
            this.tv_heartRate = tv_heartRate;
        }

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tv_maximumPressure = (TextView) itemView.findViewById(R.id.tv_maximumPressure);
            tv_diastolicPressure = (TextView) itemView.findViewById(R.id.tv_diastolicPressure);
            tv_heartRate = (TextView) itemView.findViewById(R.id.tv_heartRate);
        }
    }
}
