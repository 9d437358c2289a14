/*
 * Holds one adapter row and looks up its text view by id once, when the row is created, so binding
 * can set the item name without searching the view tree again.
 */
package com.bribetec.happiness2.home.Service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class QrServiceHolder extends RecyclerView.ViewHolder {
    ImageView mImageView;
    Button mbutton;
    TextView mTextview;

    public TextView getmTextview() {
        return mTextview;
    }

    public Button getmButton() {
        return mbutton;
    }

    public QrServiceHolder(View rootView) {
        super(rootView);

        mTextview = (TextView) rootView.findViewById(R.id.serviccontent);
    }
}
