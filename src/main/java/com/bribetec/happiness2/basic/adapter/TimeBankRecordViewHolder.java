/*
 * Holds the views of one volunteer-record row, each looked up by id once in the constructor, so
 * that TimeBankRecordAdapter can set text, visibility and click handlers on each bind without
 * searching the layout again.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class TimeBankRecordViewHolder extends RecyclerView.ViewHolder {
    public TimeBankRecordViewHolder(View view) {
        super(view);
        tvServiceName = view.findViewById(R.id.tv_volunteer_service_name);
        tvServiceTime = view.findViewById(R.id.tv_volunteer_sevice_start_time);
        tvServiceOldman = view.findViewById(R.id.tv_volunteer_sevice_oldman_name);
        tvServiceStatus = view.findViewById(R.id.tv_volunteer_service_status);
        tvServiceNum = view.findViewById(R.id.tv_volunteer_sevice_num);
        llServiceOldman = view.findViewById(R.id.ll_volunteer_service_oldman);
        // Both buttons get their visibility and click handler from the adapter on every bind.
        btCancelService = view.findViewById(R.id.bt_cancelService);
        btChangeService = view.findViewById(R.id.bt_change_service);
        tvTimeTile = view.findViewById(R.id.tv_time_title);
    }

    TextView tvServiceName;
    /**
     * Shows whichever timestamp the record's status selects, next to the caption held in
     * tvTimeTile.
     */
    TextView tvServiceTime;
    TextView tvServiceOldman;
    /**
     * status为2表示已接单还未开始服务
     * status为3表示正在服务中
     * status为4表示已完成服务，隐藏结束服务和取消服务按钮
     * status为6表示未接单
     */
    TextView tvServiceStatus;
    TextView tvServiceNum;
    View llServiceOldman;
    Button btCancelService;
    Button btChangeService;
    /** 接单/开始/结束/派单时间的标题 */
    TextView tvTimeTile;
}
