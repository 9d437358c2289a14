/*
 * Holds the five views of one account order row, looked up once when the holder is created so
 * binding does not repeat findViewById for each recycled row.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetec.happiness2.R;

public class AccountOrderRecordViewHolder extends RecyclerView.ViewHolder{


    /**
     * These fields are package-private, so classes in this package can reach them directly as well
     * as through the getters and setters.
     */
    TextView tvTimeLong;
    TextView tvMoney;
    Button btStaus;
    TextView tvMonth;
    TextView tvYear;

    public TextView getTvMonth() {
        return tvMonth;
    }

    public void setTvMonth(TextView tvMonth) {
        this.tvMonth = tvMonth;
    }

    public TextView getTvYear() {
        return tvYear;
    }

    public void setTvYear(TextView tvYear) {
        this.tvYear = tvYear;
    }

    public Button getBtStaus() {
        return btStaus;
    }

    public void setBtStaus(Button btStaus) {
        this.btStaus = btStaus;
    }

    public TextView getTvTimeLong() {
        return tvTimeLong;
    }

    public void setTvTimeLong(TextView tvTimeLong) {
        this.tvTimeLong = tvTimeLong;
    }

    public TextView getTvMoney() {
        return tvMoney;
    }

    public void setTvMoney(TextView tvMoney) {
        this.tvMoney = tvMoney;
    }

    /**
     * Each lookup must find a view of the cast type in the inflated layout. A missing id leaves
     * the field null, and a view of the wrong type throws ClassCastException here.
     */
    public AccountOrderRecordViewHolder(View itemView) {
        super(itemView);
        tvTimeLong= (TextView) itemView.findViewById(R.id.tv_time_long);
        tvMoney= (TextView) itemView.findViewById(R.id.tv_money);
        tvMonth= (TextView) itemView.findViewById(R.id.tv_month);
        tvYear= (TextView) itemView.findViewById(R.id.tv_year);
        btStaus=(Button) itemView.findViewById(R.id.bt_status);
    }
}
