/*
 * Lists QRService items by item name and reports taps to a listener set through
 * setOnItemClickLitener, passing the tapped QRService. A static checklist of strings is held by
 * the class, so its contents are shared by every adapter instance.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.home.Service.QRService;

import java.util.ArrayList;
import java.util.List;

public class QrServiceAdapter extends RecyclerView.Adapter<QrServiceHolder> {
    public Context mContext;
    public List<QRService> list;
    SharedPreferences.Editor mEditor;
    public String TAG = "QrServiceAdapter";
    /**
     * Static, so setChecklist replaces the list for all instances, and getChecklist hands out that
     * same live list.
     */
    private static List<String> checklist = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;//点击事件
    SharedPreferences sp;

    public List<String> getChecklist(){
        return checklist;
    }

    public void setChecklist(List<String> list){
        QrServiceAdapter.checklist=list;
    }

    /**
     * Stores the caller's list reference; the one-argument constructor starts with an empty list
     * instead.
     */
    public QrServiceAdapter(Context context, List<QRService> list) {
        this.mContext = context;
        this.list = list;

    }

    public QrServiceAdapter(Context context){
        this.mContext = context;
        list = new ArrayList<>();
    }

    public void update(List<QRService> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public QrServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_qiservice, parent, false);
        QrServiceHolder holder = new QrServiceHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final QrServiceHolder holder, final int position) {
        // There is no else branch, so other hosts keep the label text from the layout.
        if (AppContext.HOST.equals(AppContext.HOST_JINGKOU))
            holder.getmText().setText("选择这个服务");

        holder.getmTextview().setText(list.get(position).getItem_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time from the holder, so the item currently under
                // the row is reported; a listener must be set before any row is tapped.
                int position = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /*点击监听接口*/
    public interface OnItemClickLitener {
        /**
         * Receives the tapped QRService itself rather than its index.
         */
        void onItemClick(QRService qrservice);
    }

}
