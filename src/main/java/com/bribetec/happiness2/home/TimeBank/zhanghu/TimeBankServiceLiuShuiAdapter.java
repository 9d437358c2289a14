/*
 * Renders service-time entries as rows of item_time_bank_service_liushui, showing a type label, a
 * signed time length and the formatted time. Unlike TimeBankLiuShuiAdapter, it handles only types
 * 1 and 2, colors the label rather than the amount, and appends no unit.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankServiceLiuShui;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

class TimeBankServiceLiuShuiAdapter extends RecyclerView
        .Adapter<TimeBankServiceLiuShuiViewHolder> {
    List<TimeBankServiceLiuShui.DataBean.ListBean>mList;
    public TimeBankServiceLiuShuiAdapter(List<TimeBankServiceLiuShui.DataBean.ListBean> list) {
        mList=list;
    }
    @Override
    public TimeBankServiceLiuShuiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_bank_service_liushui,parent, false);
        return new TimeBankServiceLiuShuiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TimeBankServiceLiuShuiViewHolder holder, int position) {
        // Type 1 shows 收入 in red with a plus and type 2 shows 支出 in black with a minus; for
        // example, type 2 with a time_length of 2 yields "-2".
        switch (mList.get(position).getType()){
            case 1:
                holder.getTvType().setText("收入");
                holder.getTvType().setTextColor(0xffff0000);
                holder.getTvTimeLength().setText("+"+mList.get(position).
                        getTime_length());
                break;
            case 2:
                holder.getTvType().setText("支出");
                holder.getTvType().setTextColor(0xff000000);
                holder.getTvTimeLength().setText("-"+mList.get(position).
                        getTime_length());
                break;
        }
        // Set for every row, whatever its type.
        holder.getTvTime().setText(MathUtil.TimeStamp2Date(""+mList.get(position).
                getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
