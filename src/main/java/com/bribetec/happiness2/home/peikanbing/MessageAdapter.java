/*
 * Lists messages with a type label, a formatted time and the content, and lets the user delete a
 * row with its button. The adapter keeps the caller's list in the public mList field and removes
 * entries from it directly, so a deletion also changes that list for whoever passed it in.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public List<Message.DataBean.ListBean> mList;

    public MessageAdapter(List<Message.DataBean.ListBean> list) {
        mList = list;
    }

    /**
     * 根据指定的位置,删除RecyclerView中的单个条目
     *
     * @param position 位置
     */
    public void removeData(int position) {
        // List.remove(int) throws IndexOutOfBoundsException if position is past the end. The item
        // is removed before notifying, so the adapter's count already matches.
        mList.remove(position);
        notifyItemRemoved(position);//删除动画
        // The full refresh rebinds the remaining rows, so each delete listener is recreated with
        // its row's new position. Without it, rows below a deleted one would still remove by their
        // old index.
        notifyDataSetChanged();//刷新全部条目
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // msg_type 1 gets the system-message label, and every other value, including 0, gets the
        // personal label.
        if (mList.get(position).getMsg_type() == 1) {
            holder.getTvMessageClass().setText("系统消息");
        } else {
            holder.getTvMessageClass().setText("个人消息");
        }
        holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
        holder.getTvContent().setText(mList.get(position).getContent());
        // The listener is replaced on each bind and captures the position from that bind.
        holder.getIbDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; it finds its four
     * views once per inflated item_message row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageButton getIbDelete() {
            return ibDelete;
        }

        ImageButton ibDelete;

        TextView tvMessageClass;
        TextView tvTime;
        TextView tvContent;


        public TextView getTvMessageClass() {
            return tvMessageClass;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public TextView getTvContent() {
            return tvContent;
        }


        public ViewHolder(View itemView) {
            super(itemView);
            tvMessageClass = (TextView) itemView.findViewById(R.id.tv_message_class);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ibDelete = (ImageButton) itemView.findViewById(R.id.ib_delete);

        }
    }
}
