/*
 * Shows a list of QRService items in a RecyclerView, one inflated row per item, with the item name
 * as the row's text, and reports row taps to the listener given to setOnItemClickLitener. The list
 * can be passed at construction or swapped later with update, which redraws every row.
 */
package com.bribetec.happiness2.home.Service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;

import java.util.ArrayList;
import java.util.List;

public class QrServiceAdapter extends RecyclerView.Adapter<QrServiceHolder> {
    public String TAG = "QrServiceAdapter";
    public Context mContext;
    public List<QRService> list;
    private OnItemClickLitener mOnItemClickLitener;

    SharedPreferences sp;
    SharedPreferences.Editor mEditor;

    public QrServiceAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public QrServiceAdapter(Context context, List<QRService> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list
     * appear after the next redraw.
     */
    public void update(List<QRService> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public QrServiceHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_qiservice, parent, false);
        QrServiceHolder holder = new QrServiceHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final QrServiceHolder holder, int position) {
        holder.getmTextview().setText(list.get(position).getItem_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so a row that was
                // reused or moved still reports the item it shows now.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(list.get(pos));
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(QRService item);
    }
}
