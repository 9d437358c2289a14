/*
 * Provides RecyclerView rows inflated from item_personinfor, each with a key text view and a value
 * text view. The holder looks both views up once per inflated row and exposes them through public
 * fields, getters and setters.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class PersonInforAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personinfor, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SampleViewHolder mHolder = (SampleViewHolder) holder;
        // TODO: 绑定数据，设置监听
    }

    @Override
    public int getItemCount() {
        // TODO: 需要根据数据源添加个数
        return 0;
    }

    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKey;
        public TextView tvValue;

        public TextView getTvKey() {
            return tvKey;
        }

        public void setTvKey(TextView tvKey) {
            this.tvKey = tvKey;
        }

        public TextView getTvValue() {
            return tvValue;
        }

        public void setTvValue(TextView tvValue) {
            this.tvValue = tvValue;
        }

        /**
         * Both views are found once per inflated row, so binding never repeats findViewById. Both
         * ids must exist in item_personinfor or the fields stay null.
         */
        public SampleViewHolder(View view) {
            super(view);
            tvKey= (TextView) view.findViewById(R.id.tv_key);
            tvValue= (TextView) view.findViewById(R.id.tv_value);

        }
    }
}
