/*
 * Finds the eight views of an item_add_service row once, when the holder is built.
 * AddServiceAdapter reads them through the getters on every bind. The fields are also
 * package-visible.
 */
package com.bribetec.happiness2.home.bed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class AddServiceViewHolder extends RecyclerView.ViewHolder {
    TextView tvTitle;
    TextView tvContent;
    ImageView ivClose;
    EditText etCycle;
    TextView tvType;
    TextView tvUnit;
    RadioButton rbTime;
    RadioButton rbTimes;

    public EditText getEtCycle() {
        return etCycle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public RadioButton getRbTime(){
        return rbTime;
    }

    public RadioButton getRbTimes(){
        return  rbTimes;
    }

    public TextView getTvType(){
        return tvType;
    }

    public TextView getTvUnit(){
        return  tvUnit;
    }

    /**
     * The view with ID tv_name is stored as tvTitle, so getTvTitle returns the view the adapter
     * fills with the item's name. rbTime and rbTimes are the buttons for type "1" and type "0".
     */
    public AddServiceViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        ivClose = (ImageView) itemView.findViewById(R.id.iv_close);
        etCycle = (EditText) itemView.findViewById(R.id.et_cycle);
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
        tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
        rbTime = (RadioButton) itemView.findViewById(R.id.rb_time);
        rbTimes = (RadioButton) itemView.findViewById(R.id.rb_times);
    }

}
