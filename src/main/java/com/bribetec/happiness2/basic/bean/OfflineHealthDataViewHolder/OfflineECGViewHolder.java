/*
 * Holds the views of one list row for an offline record that shows only xinlv beyond the card
 * number, address and time, plus the btDelete and btUpdate buttons. The views are looked up once
 * in the constructor.
 */
package com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class OfflineECGViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCardNumber,
            tvAddress,
            tvTime,
            tvXinlv;
    private View btDelete,
            btUpdate;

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

    /**
     * Looks up six views inside the passed row view. The layout must contain each id, or the
     * matching getter returns null.
     */
    public OfflineECGViewHolder(View view) {
        super(view);
        tvCardNumber = view.findViewById(R.id.tv_cardnumber);
        tvAddress = view.findViewById(R.id.tv_address);
        tvTime = view.findViewById(R.id.tv_time);
        btDelete = view.findViewById(R.id.bt_delete);
        btUpdate = view.findViewById(R.id.bt_update);
        tvXinlv = view.findViewById(R.id.tv_xinlv);
    }
}
