/*
 * Binds a list of abnormal-event records to rows of item_abnormal_list and wires each row's three
 * action buttons and the row itself to optional callbacks. onBindViewHolder fills the text fields
 * from the record at the bound position. It then uses the record's status string to decide which
 * buttons are visible. Every click handler looks up the row's current layout position when it
 * fires and passes that record to the owner's callback, so the owner gets the data object rather
 * than an index.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

public class AbnormalAdapter extends RecyclerView.Adapter<AbnormalViewHolder> {
    private Context mContext;
    /**
     * Stored by reference from the constructor rather than copied, so getItemCount and every click
     * read the caller's own list object.
     */
    private List<Abnormal.DataBean.ListBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private OnStartClickListener mOnStartClickListener;
    private OnFinishClickListener mOnFinishClickListener;
    private OnCancelClickListener mOnCancelClickListener;
    AppContext ac = AppContext.getInstance();
    static final String TAG = "Abnormal";

    public AbnormalAdapter(List<Abnormal.DataBean.ListBean> mList, Context mContext) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnStartClickListener(OnStartClickListener onItemClickListener) {
        this.mOnStartClickListener = onItemClickListener;
    }

    public void setOnFinishClickListener(OnFinishClickListener onItemClickListener) {
        this.mOnFinishClickListener = onItemClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onItemClickListener) {
        this.mOnCancelClickListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Four independent callbacks: one for each button and one for a tap on the whole row. Each
     * stays null until its setter is called, and a null callback makes that click do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(Abnormal.DataBean.ListBean order);
    }
    public interface OnStartClickListener {
        void onStartItemClick(Abnormal.DataBean.ListBean order);
    }
    public interface OnFinishClickListener{
        void onFinishItemClick(Abnormal.DataBean.ListBean order);
    }
    public interface OnCancelClickListener {
        void onCancelItemClick(Abnormal.DataBean.ListBean order);
    }

    @Override
    public AbnormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but attachToRoot false, so the row picks up the parent's layout
        // params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_abnormal_list,
                parent, false);
        return new AbnormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AbnormalViewHolder holder, int position) {
        holder.getTypeName().setText(mList.get(position).getType_name());
        holder.getTvName().setText(mList.get(position).getOldman_name());
        holder.getTvPhone().setText("电话：" + mList.get(position).getPhone());
        holder.getTvAddress().setText(mList.get(position).getAddress());
        holder.getTvContent().setText(mList.get(position).getContent());
        // The add_time value and the pattern "yyyy-MM-dd HH:mm:ss" are handed to
        // MathUtil.TimeStamp2Date, and its result is shown as is.
        holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getAdd_time(), "yyyy-MM-dd HH:mm:ss"));

        // Status decides the buttons. "1" shows handle and cancel and hides finish. "2" shows only
        // finish. "3" and "4" hide all three. Any other value changes nothing, so the buttons keep
        // whatever visibility this recycled holder was given by its previous bind.
        switch (mList.get(position).getStatus()) {
            case  "1":
                holder.getBtHandle().setVisibility(View.VISIBLE);
                holder.getBtCancel().setVisibility(View.VISIBLE);
                holder.getBtFinish().setVisibility(View.GONE); break;
            case "2":
                holder.getBtHandle().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getBtFinish().setVisibility(View.VISIBLE); break;
            case "3":
                holder.getBtHandle().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getBtFinish().setVisibility(View.GONE); break;
            case "4":
                holder.getBtHandle().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getBtFinish().setVisibility(View.GONE); break;
            default:break;
        }

        // Listeners are re-set on every bind, and each reads holder.getLayoutPosition() at click
        // time instead of the captured position. A row that has moved since binding therefore
        // still reports the record now shown in it.
        holder.getBtHandle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStartClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    mOnStartClickListener.onStartItemClick(mList.get(pos));
                }
            }
        });

        holder.getBtCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null){
                    int pos = holder.getLayoutPosition();
                    mOnCancelClickListener.onCancelItemClick(mList.get(pos));
                }
            }
        });

        holder.getBtFinish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFinishClickListener != null){
                    int pos = holder.getLayoutPosition();
                    mOnFinishClickListener.onFinishItemClick(mList.get(pos));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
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
