/*
 * Holds the views of one service row for QrServiceAdapter. The constructor looks up the service
 * text, the choose checkbox and a second text view by id, and the getters hand them to the
 * adapter.
 */
package com.bribetec.happiness2.home.QRService;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

 class QrServiceHolder extends RecyclerView.ViewHolder {
     ImageView mImageView;
     TextView mTextview;
     Button mbutton;
     CheckBox cb_choose;
     TextView mText;

     public CheckBox getCb_choose(){return cb_choose;}
     public TextView getmText(){return mText;}
     public TextView getmTextview(){
        return mTextview;
    }
    public Button getmButton(){
        return mbutton;
    }

    /**
     * The ids must exist in the inflated row layout, or the matching getter returns null.
     */
    public QrServiceHolder(View itemView) {
        super(itemView);
        mTextview = (TextView) itemView.findViewById(R.id.serviccontent);
        cb_choose = (CheckBox)itemView.findViewById(R.id.cb_choose);
        mText = (TextView)itemView.findViewById(R.id.tv_text);
    }


}
