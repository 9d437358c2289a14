/*
 * Holds the amount, type and time text views of one entry row, found once when the row is created
 * so that each bind in TimeBankLiuShuiAdapter reuses them instead of searching the view tree
 * again.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class TimeBankLiuShuiViewHolder extends RecyclerView.ViewHolder {
    TextView tvNum;
    TextView tvType;
    TextView tvTime;

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvNum() {
        return tvNum;
    }

    public TextView getTvType() {
        return tvType;
    }

    public TimeBankLiuShuiViewHolder(View itemView) {
        super(itemView);
        tvNum=(TextView)itemView.findViewById(R.id.tv_num);
        tvType=(TextView)itemView.findViewById(R.id.tv_type);
        tvTime=(TextView)itemView.findViewById(R.id.tv_time);
    }
}
