/*
 * Holds the name text and delete icon of one cart row, found once when the row is created so
 * ServiceCartAdapter can fill them on every bind without searching the row again.
 */
package com.bribetec.happiness2.home.services;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * ServiceCartAdapter holder
 */
class ServiceCartViewHolder extends RecyclerView.ViewHolder {

    TextView tvServiceName;
    ImageView ivDelete;

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public TextView getTvServiceName() {
        return tvServiceName;
    }

    public ServiceCartViewHolder(View itemView) {
        super(itemView);
        tvServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }
}
