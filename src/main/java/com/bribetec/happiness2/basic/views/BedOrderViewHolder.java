/*
 * Finds each text, image, button and checkbox of a bed order row by id in the constructor and
 * keeps them in fields. An adapter binding the row then reads them through the getters instead of
 * searching the view tree again. The holder itself sets no text and no listeners, so filling and
 * wiring the views happens wherever it is bound.
 */
package com.bribetec.happiness2.basic.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * The views of one bed order row (item_bed_order), looked up once per holder.
 */
public class BedOrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Written only in the constructor. The getters hand out these same view objects, so anything
     * set through them shows directly in the row.
     */
    private TextView tvName, tvItemName, tvOrderNumber, tvNote, tvServiceTimeLong, tvTimeTitle, tvTime;
    private ImageView ivAvatar;
    private Button btHealth, btStart, btCancel;
    private CheckBox cb;

    public BedOrderViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the layout has no view with that id, and the cast keeps
        // the null, so the matching getter then returns null.
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
        tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
        tvNote = (TextView) itemView.findViewById(R.id.tv_note);
        tvServiceTimeLong = (TextView) itemView.findViewById(R.id.tv_service_time_long);
        tvTimeTitle = (TextView) itemView.findViewById(R.id.tv_time_title);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        btHealth = (Button) itemView.findViewById(R.id.bt_health);
        btStart = (Button) itemView.findViewById(R.id.bt_start);
        btCancel = (Button) itemView.findViewById(R.id.bt_cancel);
        cb = (CheckBox) itemView.findViewById(R.id.cb);
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvItemName() {
        return tvItemName;
    }

    public TextView getTvOrderNumber() {
        return tvOrderNumber;
    }

    public TextView getTvNote() {
        return tvNote;
    }

    public TextView getTvServiceTimeLong() {
        return tvServiceTimeLong;
    }

    public TextView getTvTimeTitle() {
        return tvTimeTitle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public Button getBtHealth() {
        return btHealth;
    }

    public Button getBtStart() {
        return btStart;
    }

    public Button getBtCancel() {
        return btCancel;
    }

    public CheckBox getCb() {
        return cb;
    }
}
