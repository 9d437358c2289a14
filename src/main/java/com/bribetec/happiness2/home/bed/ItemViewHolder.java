package com.bribetec.happiness2.home.bed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * One service item row of item_bed_service: its name, content and start button. Used by
 * ItemAdapter and by the Gulou ChooseServiceActivity.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private TextView tvName, tvContent;
    private Button btStartService;

    public Button getBtStartService() {
        return btStartService;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvName() {
        return tvName;
    }

    public ItemViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        btStartService = (Button) itemView.findViewById(R.id.bt_start_service);
    }
}
