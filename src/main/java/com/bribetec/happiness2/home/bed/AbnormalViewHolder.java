/*
 * Finds the nine views of an item_abnormal_list row once, when the holder is built, and keeps them
 * in fields. AbnormalAdapter reads them through the getters on every bind, without searching the
 * view tree again.
 */
package com.bribetec.happiness2.home.bed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class AbnormalViewHolder extends RecyclerView.ViewHolder {

    private TextView typeName;
    private TextView tvTime;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvContent;
    private Button btHandle;
    private Button btCancel;
    private Button btFinish;

    public TextView getTypeName() {
        return typeName;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvPhone() {
        return tvPhone;
    }

    public TextView getTvAddress() {
        return tvAddress;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public Button getBtHandle() {
        return btHandle;
    }

    public Button getBtCancel() {
        return btCancel;
    }

    public Button getBtFinish() {
        return btFinish;
    }

    /**
     * Each ID must exist in the inflated row layout. If one is missing, findViewById returns null,
     * and the adapter's first call on that view throws. btHandle is the button the adapter shows
     * for status "1" and links to the start callback.
     */
    public AbnormalViewHolder(View view) {
        super(view);
        typeName = (TextView)  view.findViewById(R.id.tv_type_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);
        btHandle = (Button) view.findViewById(R.id.bt_handle);
        btFinish = (Button) view.findViewById(R.id.bt_finish);
    }
}
