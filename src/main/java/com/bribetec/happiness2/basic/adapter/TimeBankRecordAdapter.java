/*
 * Turns a list of service-order records into rows of the item_volunteerrecord layout, with
 * TimeBankRecordViewHolder holding each row's views. onBindViewHolder picks the status label, the
 * time caption and timestamp, and the action button's text and handler from the record's status: 2
 * starts a service, 3 finishes it, 6 accepts the order, and 4 shows no action buttons. Click
 * handlers look up the row's current position when tapped. They pass the record id, or the whole
 * record for a row tap, to whichever listener the owner has set, and a listener left null makes
 * that click do nothing.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

public class TimeBankRecordAdapter extends RecyclerView.Adapter<TimeBankRecordViewHolder> {
    /**
     * The records shown, kept as passed in, so changes the owner makes to this list are what the
     * adapter reads. It must not be null, since getItemCount calls size on it.
     */
    List<TimeBankRecord.DataBean.ListBean> mList;
    Context mContext;

    public TimeBankRecordAdapter(List<TimeBankRecord.DataBean.ListBean>
                                         dataList, Context context) {

        mContext = context;
        mList = dataList;
    }

    @Override
    public TimeBankRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View useFulServiceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_volunteerrecord,
                parent, false);
        return new TimeBankRecordViewHolder(useFulServiceView);
    }

    /**
     * Receives the id of a record in status 2 when its 开始服务 button is tapped.
     */
    public interface OnStartClickLitener {
        void onStartItemClick(int id);
    }

    /**
     * Receives the id of a record in status 3 when its 结束服务 button is tapped.
     */
    public interface OnFinishClickLitener {
        void onFinishItemClick(int id);
    }

    /**
     * Receives a record's id when its cancel button is tapped; that button is visible only for
     * statuses other than 3 and 4.
     */
    public interface OnCancelClickLitener {
        void onCancelItemClick(int id);
    }

    /**
     * Receives the id of a record in status 6 when its 接单 button is tapped.
     */
    public interface OnAcceptClickListener {
        void onAcceptClick(int id);
    }

    private OnStartClickLitener mOnStartClickLitener;
    private OnFinishClickLitener mOnFinishClickLitener;
    private OnCancelClickLitener mOnCancelClickLitener;
    private OnAcceptClickListener mOnAcceptClickListener;
    private OnItemClickListener mOnItemClickListener;

    //定义一个接口，用于接收监听事件
    public interface OnItemClickListener {
        /**
         * Unlike the button listeners, this receives the whole record rather than its id.
         */
        void onItemClick(TimeBankRecord.DataBean.ListBean data);
    }

    //开始服务接口的对外开放方法
    public void setOnStartClickLitener(TimeBankRecordAdapter.OnStartClickLitener onStartClickLitener) {
        this.mOnStartClickLitener = onStartClickLitener;
    }

    //结束服务接口的对外开放方法
    public void setOnFinishClickLitener(TimeBankRecordAdapter.OnFinishClickLitener onFinishClickLitener) {
        this.mOnFinishClickLitener = onFinishClickLitener;
    }

    //取消服务接口的对外开放方法
    public void setOnCancelClickLitener(TimeBankRecordAdapter.OnCancelClickLitener onCancelClickListener) {
        this.mOnCancelClickLitener = onCancelClickListener;
    }

    /**
     * Only one listener of each kind is held: a later call replaces the earlier one, and passing
     * null turns that click off.
     */
    public void setOnAcceptClickListener(TimeBankRecordAdapter.OnAcceptClickListener acceptClickListener) {
        this.mOnAcceptClickListener = acceptClickListener;
    }

    public void setOnItemClickListener(TimeBankRecordAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final TimeBankRecordViewHolder holder, int position) {
        holder.tvServiceName.setText(mList.get(position).getItem_name());
        holder.tvServiceNum.setText(mList.get(position).getOrder_number());
        holder.tvServiceOldman.setText(mList.get(position).getOldman_name());
        // A recycled row may come from a status that hid the buttons.
        holder.btChangeService.setVisibility(View.VISIBLE);
        holder.btCancelService.setVisibility(View.VISIBLE);
        // Statuses other than 2, 3, 4 and 6 match no case, so the status label, time caption, time
        // and change-button handler stay as they were set by whatever record was bound into this
        // holder before.
        switch (mList.get(position).getStatus()) {
            //status为2表示已接单还未开始服务
            case 2: {
                holder.tvServiceStatus.setText("未服务");
            }
            holder.tvTimeTile.setText("接单时间：");
                // Each status shows a different timestamp field: bespoke time for 2, start time
                // for 3, end time for 4 and add time for 6. Each is turned into a string and
                // passed to MathUtil.TimeStamp2Date with the same pattern.
                holder.tvServiceTime.setText(MathUtil.TimeStamp2Date(mList.get(position).getBespoke_time() + "", "yyyy-MM-dd HH:mm:ss"));
                holder.btChangeService.setText("开始服务");
                holder.btChangeService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnStartClickLitener != null) {
                            // The position is read at click time rather than captured from
                            // onBindViewHolder, so if rows were inserted or removed since binding,
                            // the id still belongs to the row now shown.
                            int pos = holder.getLayoutPosition();
                            mOnStartClickLitener.onStartItemClick(mList.get(pos).getId());
                        }
                    }
                });
                break;
            //status为3表示正在服务中
            case 3: {
                holder.tvServiceStatus.setText("服务中");
                //隐藏取消服务按钮
                holder.btCancelService.setVisibility(View.GONE);
            }
            holder.tvTimeTile.setText("开始时间：");
                holder.tvServiceTime.setText(MathUtil.TimeStamp2Date(mList.get(position).getStart_time() + "", "yyyy-MM-dd HH:mm:ss"));
                holder.btChangeService.setText("结束服务");
                holder.btChangeService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFinishClickLitener != null) {
                            int pos = holder.getLayoutPosition();
                            mOnFinishClickLitener.onFinishItemClick(mList.get(pos).getId());
                        }
                    }
                });
                break;
            //status为4表示已完成服务，隐藏结束服务和取消服务按钮
            case 4: {
                holder.tvServiceStatus.setText("已完成");
            }
            holder.tvTimeTile.setText("结束时间：");
                holder.tvServiceTime.setText(MathUtil.TimeStamp2Date(mList.get(position).getEnd_time() + "", "yyyy-MM-dd HH:mm:ss"));
                holder.btChangeService.setVisibility(View.GONE);
                holder.btCancelService.setVisibility(View.GONE);
                break;
            //status为6表示未接单
            case 6: {
                holder.tvServiceStatus.setText("未接单");
            }
            holder.tvTimeTile.setText("派单时间：");
                holder.tvServiceTime.setText(MathUtil.TimeStamp2Date(mList.get(position).getAdd_time() + "", "yyyy-MM-dd HH:mm:ss"));
                holder.btChangeService.setText("接单");
                holder.btChangeService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAcceptClickListener != null) {
                            int pos = holder.getLayoutPosition();
                            mOnAcceptClickListener.onAcceptClick(mList.get(pos).getId());
                        }
                    }
                });
                break;
        }
        // 点击取消服务调用的方法
        holder.btCancelService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickLitener != null) {
                    int pos = holder.getLayoutPosition();
                    mOnCancelClickLitener.onCancelItemClick(mList.get(pos).getId());
                }
            }
        });
        //点击Item到下一个界面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mList.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
