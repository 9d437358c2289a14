/*
 * RecyclerView adapter that lists service categories (QRService) by item name with an icon from
 * assets, and highlights one selected row. The owner sets the highlight with setSelectPosition and
 * receives taps through OnItemClickLitener. Tapping a row does not change the highlight by itself.
 * update swaps in a new list and redraws every row.
 */
package com.bribetec.happiness2.home.Service;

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

import java.util.ArrayList;
import java.util.List;

public class QrFatherServieAdapter extends RecyclerView.Adapter<QrFatherServieAdapter.QrFatherServiceHolder>{

    public String TAG = "QrServiceAdapter";
    public Context mContext;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelectPosition is called, and an out-of-range value highlights none.
     */
    private int selectPosition;
    public List<QRService> list;
    /**
     * Receives row taps; the owner installs it with setOnItemClickLitener.
     */
    private OnItemClickLitener mOnItemClickLitener;
    SharedPreferences.Editor mEditor;
    SharedPreferences sp;
    public QrFatherServieAdapter(Context mContext) {
        this.mContext = mContext;
        // Starts with an empty list, so getItemCount is 0 until update supplies data.
        list = new ArrayList<>();
    }
    public QrFatherServieAdapter(Context mContext ,List<QRService> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void update(List<QRService> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Redraws all rows, so both the old and the new selected row are restyled.
        notifyDataSetChanged();

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @NonNull
    @Override
    public QrFatherServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_qrfather, parent, false);
        return new QrFatherServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QrFatherServiceHolder holder, final int position) {
        holder.getmTextview().setText(list.get(position).getItem_name());
        // The selected row gets the primary color, 22sp text and a visible left line; other rows
        // get 16sp dark text and an INVISIBLE line, which keeps its space so the text does not
        // shift.
        if (selectPosition == position) {
            holder.getmTextview().setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.getmTextview().setTextSize(22);
            holder.getView().setVisibility(View.VISIBLE);
        } else {
            holder.getmTextview().setTextSize(16);
            holder.getmTextview().setTextColor(mContext.getResources().getColor(R.color.black_text_1a));
            holder.getView().setVisibility(View.INVISIBLE);

        }
        Log.d(TAG, "onBindViewHolder: " + list.get(position).getItem_name());




        try {  //加载手机提供的图片，根据文件名加载
            Glide.with(mContext).load("file:///android_asset/qr/" + list.get(position).getItem_name() + ".png").into(holder.getImageView());
        } catch (Exception o) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; update and setSelectPosition rebind
                // every row, which refreshes that captured value.
                mOnItemClickLitener.onItemClick(holder.itemView, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's child views, looked up once per inflated layout.
     */
    class QrFatherServiceHolder extends RecyclerView.ViewHolder {
        LinearLayout mlinearlayout;
        TextView mTextview;
        ImageView mImageView;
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
            mImageView = (ImageView) itemView.findViewById(R.id.iv_fatherservice);
            mlinearlayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Implemented by the owner to learn which row was tapped.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
