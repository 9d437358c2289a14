/*
 * Binds bed entries to rows that show the person's name and bed number, and reports row taps
 * through an optional listener. The list given to the constructor or setList is kept by reference,
 * so changes the owner makes to it show up once setList or another notify call redraws the rows.
 */
package com.bribetec.happiness2.home.hulichuang;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.List;

public class HulichuangAdapter extends RecyclerView.Adapter<HulichuangAdapter.ViewHolder>{

    List<HuLiChuang.DataBean.ListBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public HulichuangAdapter(List<HuLiChuang.DataBean.ListBean> list){
        mList = list;
    }

    /**
     * Replaces the held reference and redraws every row. Passing the list already held, as
     * HuLiChuangActivity does, just refreshes the rows.
     */
    public void setList(List<HuLiChuang.DataBean.ListBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hulichuang, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvOldmanName.setText(mList.get(position).getOldman_name());
        holder.tvBedNum.setText(mList.get(position).getBed_num());

        // The listener is checked when each row is bound, so rows bound before
        // setOnItemClickListener is called get no click handler.
        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than when the row is
                    // bound, so a recycled holder reports the entry it shows now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mList.get(pos));
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvOldmanName;
        TextView tvBedNum;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
            tvBedNum = (TextView) itemView.findViewById(R.id.tv_bed_num);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(HuLiChuang.DataBean.ListBean data);
    }
}
