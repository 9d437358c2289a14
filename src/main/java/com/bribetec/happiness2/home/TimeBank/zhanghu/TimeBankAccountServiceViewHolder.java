/*
 * Holds the service name and time length views of one item_time_bank_account_service row. They are
 * looked up once, at creation, for TimeBankAccountServiceAdapter to fill.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class TimeBankAccountServiceViewHolder extends RecyclerView.ViewHolder {


    TextView tvServcieName;
    TextView tvServiceTime;

    public TextView getTvServiceTime() {
        return tvServiceTime;
    }

    public TextView getTvServcieName() {
        return tvServcieName;
    }

    /**
     * If the row layout lacks either id, the field stays null.
     */
    public TimeBankAccountServiceViewHolder(View itemView) {
        super(itemView);
        tvServcieName = (TextView) itemView.findViewById(R.id.tv_service_name);
        tvServiceTime = (TextView) itemView.findViewById(R.id.tv_service_time);
    }
}
