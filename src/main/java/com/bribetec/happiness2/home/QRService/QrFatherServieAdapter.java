/*
 * Shows QRService items as a one-selection category column. Each row shows the item name and an
 * image loaded from the assets path qr/<name>.png. The row at selectPosition gets the primary
 * colour, size 22 text and a visible left line; the other rows get size 16 dark text and a hidden
 * line. update and setSelectPosition both change state and then redraw every row. Clicks go to the
 * listener set through setOnItemClickLitener, and the highlighted row changes only when
 * setSelectPosition is called.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.Service.QRService;

import java.util.ArrayList;
import java.util.List;

public class QrFatherServieAdapter extends RecyclerView.Adapter<QrFatherServieAdapter.QrFatherServiceHolder>{
    private OnItemClickLitener mOnItemClickLitener;
    public String TAG = "QrServiceAdapter";
    public Context mContext;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectPosition is called.
     */
    private int selectPosition;
    SharedPreferences sp;
    SharedPreferences.Editor mEditor;
    public List<QRService> list;
    /**
     * Starts with an empty list, so getItemCount is 0 until update supplies items.
     */
    public QrFatherServieAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public QrFatherServieAdapter(Context mContext, List<QRService> listdata) {
        this.mContext = mContext;
        this.list=listdata;
    }

    public void update(List<QRService> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A full redraw makes both the previously highlighted row and the new one rebind.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * 配置  item点击监听事件
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @NonNull
    @Override
    public QrFatherServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_qrfather,parent,false);
        return new QrFatherServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  final QrFatherServiceHolder holder,  int position) {
        holder.getmTextview().setText(list.get(position).getItem_name());
        // Both branches set the same three properties (colour, size and line visibility), so a
        // recycled holder never keeps styling from its last row.
        if(selectPosition==position){
            holder.getmTextview().setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            // With the single-argument setTextSize, the size is in sp units.
            holder.getmTextview().setTextSize(22);
            holder.getView().setVisibility(View.VISIBLE);
        }else {
            holder.getmTextview().setTextSize(16);
            holder.getmTextview().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
            // INVISIBLE keeps the line's space, so the text does not shift when the selection
            // moves.
            holder.getView().setVisibility(View.INVISIBLE);
        }
        Log.d(TAG, "onBindViewHolder: " + list.get(position).getItem_name());
        // The asset file name must match the item name exactly, followed by .png.
        try {
            //制定文件路径load到ImageView上，asset目录文件夹下的文件可以这样写
            Glide.with(mContext)
                    .load("file:///android_asset/qr/" + list.get(position).getItem_name() + ".png")
                    .into(holder.getImageView());
        }catch (Exception e){

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //关键代码，调用接口的实现方法
                // The listener must be set before any row is clicked. position is the value
                // captured when this row was bound.
                mOnItemClickLitener.onItemClick(holder.itemView, position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Finds each child view once by id when the holder is created; onBindViewHolder then reuses
     * these references.
     */
    class QrFatherServiceHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        TextView mTextview;
        LinearLayout mlinearlayout;
        View view;
        public ImageView getImageView() {
            return mImageView;
        }

        public TextView getmTextview() {
            return mTextview;
        }

        public View getView() {
            return view;
        }

        public LinearLayout getMlinearlayout() {
            return mlinearlayout;
        }

        public QrFatherServiceHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_left_line);
            mTextview = (TextView) itemView.findViewById(R.id.tv_fatherservice);
            mImageView=(ImageView)itemView.findViewById(R.id.iv_fatherservice);
            mlinearlayout=(LinearLayout)itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * item的点击事件：接口
     */
    public interface OnItemClickLitener {
        /**
         * Receives the clicked row's itemView and the position it was bound with.
         */
        void onItemClick(View view, int position);
    }


}
