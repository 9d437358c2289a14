/*
 * Holds the views of one list row that shows an offline record: text views for the card number,
 * address, time, xinlv and xueyang, plus btDelete and btUpdate. All of them are looked up once in
 * the constructor, and an adapter can then fill them and attach listeners through the getters.
 */
package com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class OfflineBOViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCardNumber,//卡号
            tvAddress,//地址
            tvTime,//时间
            tvXinlv,//心率
            tvXueyang;//血氧
    private View btDelete,//删除按钮
            btUpdate;//上传按钮

    public View getBtDelete() {
        return btDelete;
    }

    public View getBtUpdate() {
        return btUpdate;
    }

    public TextView getTvAddress() {
        return tvAddress;
    }

    public TextView getTvCardNumber() {
        return tvCardNumber;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvXinlv() {
        return tvXinlv;
    }

    public TextView getTvXueyang() {
        return tvXueyang;
    }

    /**
     * Each id is looked up inside the passed row view, so that layout must contain all seven. If
     * an id is missing, its field stays null. The ids tv_cardnumber, tv_address, tv_time,
     * bt_delete and bt_update also appear in the other offline holders.
     */
    public OfflineBOViewHolder(View view) {//初始化各个UI控件
        super(view);
        tvCardNumber = view.findViewById(R.id.tv_cardnumber);
        tvAddress = view.findViewById(R.id.tv_address);
        tvTime = view.findViewById(R.id.tv_time);
        btDelete = view.findViewById(R.id.bt_delete);
        btUpdate = view.findViewById(R.id.bt_update);
        tvXueyang = view.findViewById(R.id.tv_xueyang);
        tvXinlv = view.findViewById(R.id.tv_xinlv);
    }
}
