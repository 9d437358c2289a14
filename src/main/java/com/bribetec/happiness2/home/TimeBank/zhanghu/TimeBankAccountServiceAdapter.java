/*
 * Lists the services in a time bank account, each row showing the service name and its time
 * length. An optional listener, set through setOnItemClickLitener, receives the tapped row's bean.
 * TimeBankAccountActivity uses this to open the service's detail screen.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankInfor;

import java.util.List;

class TimeBankAccountServiceAdapter extends RecyclerView.Adapter<TimeBankAccountServiceViewHolder> {
    /**
     * Held as passed in, not copied. Its size sets the row count.
     */
    List<TimeBankInfor.DataBean.ServiceTimeBean> mList;

    public TimeBankAccountServiceAdapter(List<TimeBankInfor.DataBean.ServiceTimeBean> list) {

        mList = list;
    }


    /**
     * Stays null until a listener is set, and rows bound while it is null get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(TimeBankInfor.DataBean.ServiceTimeBean dataBean);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public TimeBankAccountServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_time_bank_account_service, parent, false);
        TimeBankAccountServiceViewHolder holder = new TimeBankAccountServiceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TimeBankAccountServiceViewHolder holder, int position) {
        holder.getTvServcieName().setText(mList.get(position).getService_name());
        // For example, a time length of 3 is shown as "3 币".
        holder.getTvServiceTime().setText(mList.get(position).getTime_length()+" 币");
        // The check runs at bind time, so a listener set later reaches only rows bound after that
        // point.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects the row's current place in the layout.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(mList.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
