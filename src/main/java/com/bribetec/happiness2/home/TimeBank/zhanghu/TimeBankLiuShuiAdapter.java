/*
 * Renders account entries as rows of item_time_bank_liushui, each showing a type label, a signed
 * amount in 时间币 and the formatted time. The list given to the constructor is stored as is and read
 * on every bind, and TimeBankLiuShuiViewHolder supplies the three text views.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankLiuShui;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

class TimeBankLiuShuiAdapter extends RecyclerView
        .Adapter<TimeBankLiuShuiViewHolder>{
    List<TimeBankLiuShui.DataBean.ListBean>mList;
    public TimeBankLiuShuiAdapter(List<TimeBankLiuShui.DataBean.ListBean>list) {
        mList=list;
    }
    @Override
    public TimeBankLiuShuiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // its layout params apply.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_bank_liushui,parent, false);
        return new TimeBankLiuShuiViewHolder(v);
    }
    @Override
    public void onBindViewHolder(TimeBankLiuShuiViewHolder holder, int position) {
        // Types 1, 3 and 4 are incoming and get a plus sign in opaque red; types 2 and 5 are
        // outgoing and get a minus sign in opaque black. For example, type 4 with num 10 shows
        // 收入（被捐赠） and "+ 10 时间币" in red.
        switch (mList.get(position).getType()){
            case 1:
                holder.getTvType().setText("收入");
                holder.getTvNum().setText("+ "+mList.get(position).getNum()+" 时间币");
                holder.getTvNum().setTextColor(0xffff0000);
                break;
            case 2:
                holder.getTvType().setText("支出");
                holder.getTvNum().setText("- "+mList.get(position).getNum()+" 时间币");
                holder.getTvNum().setTextColor(0xff000000);
                break;
            case 3:
                holder.getTvType().setText("收入（退单）");
                holder.getTvNum().setText("+ "+mList.get(position).getNum()+" 时间币");
                holder.getTvNum().setTextColor(0xffff0000);
                break;
            case 4:
                holder.getTvType().setText("收入（被捐赠）");
                holder.getTvNum().setText("+ "+mList.get(position).getNum()+" 时间币");
                holder.getTvNum().setTextColor(0xffff0000);
                break;
            case 5:
                holder.getTvType().setText("支出（捐赠）");
                holder.getTvNum().setText("- "+mList.get(position).getNum()+" 时间币");
                holder.getTvNum().setTextColor(0xff000000);
                break;
        }
        // Runs for every position whatever its type; add_time is turned into a string before
        // formatting.
        holder.getTvTime().setText(MathUtil.TimeStamp2Date(""+mList.get(position).getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
