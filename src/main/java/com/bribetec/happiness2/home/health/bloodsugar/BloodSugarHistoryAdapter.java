/*
 * Feeds a RecyclerView with blood sugar history rows. Each row is a map of strings that holds a
 * timestamp under "time", the reading under "valueList" and the meal type under "typeList".
 * onCreateViewHolder inflates a row, and SimpleViewHolder looks up its three TextViews once.
 * onBindViewHolder then fills those views from the map at that position. updateRecyclerView swaps
 * in a new list and redraws every row.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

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

public class BloodSugarHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Map<String, String>> mList;


    BloodSugarHistoryAdapter(Context context, List<Map<String, String>> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Keeps a reference to the caller's list, not a copy. notifyDataSetChanged then rebinds all
     * visible rows, since no per-item change is reported.
     */
    public void updateRecyclerView(List<Map<String, String>> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bloodsugarhistory, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SimpleViewHolder vh = (SimpleViewHolder) holder;

        // Only month and day are shown, through the "MM-dd" pattern passed to
        // MathUtil.TimeStamp2Date.
        vh.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).get("time"), "MM-dd"));
        vh.getTv_value().setText(mList.get(position).get("valueList"));
        // Each map must hold a "typeList" value, because equals is called on it. "1" is labelled
        // as before a meal and "2" as after a meal, and any other value sets no text.
        if (mList.get(position).get("typeList").equals("1"))
            vh.getTv_type().setText("(餐前)");
        else if (mList.get(position).get("typeList").equals("2"))
            vh.getTv_type().setText("(餐后)");

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tv_value;
        private TextView tv_type;

        public TextView getTvTime() {
            return tvTime;
        }

        public void setTvTime(TextView tvTime) {
            this.tvTime = tvTime;
        }

        TextView getTv_value() {
            return tv_value;
        }

        public void setTv_value(TextView tv_value) {
            this.tv_value = tv_value;
        }

        public TextView getTv_type() {
            return tv_type;
        }

        public void setTv_type(TextView tv_type) {
            this.tv_type = tv_type;
        }

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }


}
