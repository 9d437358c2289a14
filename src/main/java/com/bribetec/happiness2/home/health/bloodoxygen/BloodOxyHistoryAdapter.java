/*
 * Renders blood oxygen history rows, one per map in the list the activity passes in, each showing
 * a month-day date and a reading. Rows read the keys time and spotList. The time string goes
 * through MathUtil.TimeStamp2Date with pattern MM-dd, and the reading is shown as given.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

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

public class BloodOxyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, String>> mList;
    private Context context;

    public BloodOxyHistoryAdapter(Context context, List<Map<String, String>> mList) {
        this.context = context;
        // Keeps the caller's list itself, so changes the caller makes to it show only after a
        // notify call.
        this.mList = mList;
    }

    /**
     * Swaps in another list and redraws every row.
     */
    public void updateRecyclerView(List<Map<String, String>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_bloodoxyhistory, parent, false);

        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        viewHolder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).get("time"), "MM-dd"));
        viewHolder.getTv_spot2().setText(mList.get(position).get("spotList"));
    }

    @Override
    public int getItemCount() {
        // mList must not be null, since its size is read directly.
        return mList.size();
    }

    /**
     * Holds a row's two TextViews, looked up once when the row is inflated so binding does no view
     * lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime ;
        private TextView tv_spot2;

        public TextView getTvTime() {
            return tvTime;
        }

        public void setTvTime(TextView tvTime) {
            this.tvTime = tvTime;
        }

        public TextView getTv_spot2() {
            return tv_spot2;
        }

        public void setTv_spot2(TextView tv_spot2) {
            this.tv_spot2 = tv_spot2;
        }

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tv_spot2 = (TextView) itemView.findViewById(R.id.tv_spot2);
        }
    }
}
