/*
 * Caches the three TextViews of an evaluation row, found once when the row is inflated, and
 * exposes them through getters for EvaluateAdapter. tvNum receives the rating label, tvType the
 * evaluation text and tvTime the date.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class EvaluateViewHolder extends RecyclerView.ViewHolder {

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvNum() {
        return tvNum;
    }

    public TextView getTvType() {
        return tvType;
    }

    TextView tvTime;
    TextView tvType;
    TextView tvNum;

    public EvaluateViewHolder(View itemView) {
        super(itemView);
        tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
