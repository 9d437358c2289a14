/*
 * Holds the views of one list row for an offline record that has gaoya, diya and xinlv values,
 * along with the card number, address, time and the btDelete and btUpdate buttons. The views are
 * looked up once in the constructor, and an adapter fills them and attaches listeners through the
 * getters.
 */
package com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class OfflineBPViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCardNumber,//卡号
            tvAddress,
            tvGaoya,
            tvDiya,
            tvXinlv,
            tvTime;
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

    public TextView getTvDiya() {
        return tvDiya;
    }

    public TextView getTvGaoya() {
        return tvGaoya;
    }

    /**
     * Looks up eight views inside the passed row view, so that layout must define each of these
     * ids. If an id is absent, its getter returns null. The card, address, time and button ids are
     * the same ones the other offline holders use.
     */
    public OfflineBPViewHolder(View view) {
        super(view);
        tvCardNumber = view.findViewById(R.id.tv_cardnumber);
        tvAddress = view.findViewById(R.id.tv_address);
        tvTime = view.findViewById(R.id.tv_time);
        btDelete = view.findViewById(R.id.bt_delete);
        btUpdate = view.findViewById(R.id.bt_update);
        tvGaoya = view.findViewById(R.id.tv_gaoya);
        tvDiya = view.findViewById(R.id.tv_diya);
        tvXinlv = view.findViewById(R.id.tv_xinlv);
    }
}
