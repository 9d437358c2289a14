/*
 * Holds the views of one item_tb_user row. They are looked up once when the holder is created, so
 * TBUserAdapter can fill them on each bind without searching the layout again.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class TBUserViewHolder extends RecyclerView.ViewHolder {


    ImageView ivAvatar;
    ImageView ivCheck;
    TextView tvName,tvTel,tvIdCard;

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public ImageView getIvCheck() {
        return ivCheck;
    }

    public TextView getTvIdCard() {
        return tvIdCard;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvTel() {
        return tvTel;
    }

    /**
     * findViewById returns null for an id the row layout lacks. The matching getter then hands
     * that null to the adapter.
     */
    public TBUserViewHolder(View itemView) {
        super(itemView);
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
        tvIdCard = (TextView) itemView.findViewById(R.id.tv_id_card);

    }
}
