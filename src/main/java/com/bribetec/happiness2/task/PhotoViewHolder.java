/*
 * Holds the delete control and photo image of one item_photo row, found once when the holder is
 * built so PhotoAdapter can reuse them on every bind.
 */
package com.bribetec.happiness2.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bribetec.happiness2.R;

class PhotoViewHolder extends RecyclerView.ViewHolder{
    View ivDelete;
    ImageView ivPhoto;

    public ImageView getIvPhoto() {
        return ivPhoto;
    }

    public View getIvDelete() {
        return ivDelete;
    }

    public PhotoViewHolder(View itemView) {
        super(itemView);
        ivDelete = itemView.findViewById(R.id.iv_delete);
        ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
    }
}
