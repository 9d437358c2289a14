/*
 * Holds the name, address, avatar and camera-label views of one row, looked up once so the adapter
 * can reuse them.
 */
package com.bribetec.happiness2.home.bed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class BedOldmanViewHolder extends RecyclerView.ViewHolder {

    TextView tvName;
    TextView tvAddress;
    ImageView ivAvatar;
    TextView tvIsCamera;

    public TextView getTvIsCamera() {
        return tvIsCamera;
    }

    public TextView getTvName() {
        return tvName;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvAddress() {
        return tvAddress;
    }

    /**
     * Each view is looked up by id only once, here, so binding a reused row needs no further
     * findViewById calls.
     */
    public BedOldmanViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvIsCamera = (TextView) itemView.findViewById(R.id.tv_is_camera);
    }
}
