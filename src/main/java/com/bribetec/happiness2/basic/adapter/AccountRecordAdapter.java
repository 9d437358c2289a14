/*
 * Shows a list of account order records, one AccountOrderRecordViewHolder per row. When a row's
 * settle button is pressed, that row's data is passed to the registered listener. Rows are read
 * from the list given to the constructor, so the row count and content follow that list.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.AccountOrder;

import java.util.List;

public class AccountRecordAdapter extends RecyclerView.Adapter<AccountOrderRecordViewHolder> {

    Context mContext;
    List<AccountOrder.DataBean.ListBean> mList;
    public AccountRecordAdapter(List<AccountOrder.DataBean.ListBean> list, Context context){
        this.mContext=context;
        // The list is stored as given, not copied, so later changes to it appear once the adapter
        // is told to refresh.
        this.mList=list;

    }
    /**
     * Null until setOnItemClickLitener is called; button clicks are ignored while it is null.
     */
    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }


    @Override
    public AccountOrderRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_bed_account_order_record,parent,false);
        return new AccountOrderRecordViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(final AccountOrderRecordViewHolder holder, int position) {
        // Each text is the raw value followed by a unit suffix; for example, money 120 becomes
        // "120 元".
        holder.getTvMoney().setText(mList.get(position).getMoney()+" 元");
        holder.getTvTimeLong().setText(mList.get(position).getHours()+" 小时");
        holder.getTvMonth().setText(mList.get(position).getMonth()+" 月");
        holder.getTvYear().setText(mList.get(position).getYear()+" 年");
        //0床位未签字 没有签字按钮 1床位已签字  需要绑定点击事件 ，2床位签字结算通过 文字按钮。
        switch (mList.get(position).getStatus()){
            case "1":
                holder.getBtStaus().setText("签字结算");
                holder.getBtStaus().setClickable(true);
                holder.getBtStaus().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickLitener!=null){
                            // The position is read when the click happens, not captured at bind
                            // time, so the item passed on is the row the holder shows now, even
                            // after inserts or removals have shifted it.
                            int position = holder.getLayoutPosition();
                            mOnItemClickLitener.onItemClick(mList.get(position));
                        }
                    }
                });
                holder.getBtStaus().setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.getBtStaus().setText("已结算");
                holder.getBtStaus().setClickable(false);
                holder.getBtStaus().setVisibility(View.VISIBLE);
                break;
            default:
                holder.getBtStaus().setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickLitener{
        void onItemClick(AccountOrder.DataBean.ListBean oldmanData);
    }
}
