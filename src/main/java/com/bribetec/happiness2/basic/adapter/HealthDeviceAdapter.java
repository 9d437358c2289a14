/*
 * Shows health devices as RecyclerView rows of an icon and a name, each row read from a map with
 * "name" and "picture" entries. onCreateViewHolder inflates item_health into a SampleViewHolder,
 * onBindViewHolder fills it from the map at that position, and a click goes to the optional
 * OnItemClickLitener. The adapter keeps the caller's list itself rather than a copy, so a caller
 * that changes the list must call a notify method afterwards.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.List;
import java.util.Map;

public class HealthDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "HealthDeviceAdapter";
    public static class SampleViewHolder extends RecyclerView.ViewHolder {

        public TextView TextLayout;
        public ImageView ImageLayout;

        public TextView getTextLayout() {
            return TextLayout;
        }

        public void setTextLayout(TextView text) {
            this.TextLayout = text;
        }

        public ImageView getImageLayout() {
            return ImageLayout;
        }

        public void setImageLayout(ImageView icon) {
            this.ImageLayout = icon;
        }

        public SampleViewHolder(View itemView) {
            super(itemView);
            TextLayout = (TextView)itemView.findViewById(R.id.tv_healthName);
            ImageLayout = (ImageView)itemView.findViewById(R.id.iv_healthIcon);
        }

    }

    private List<Map<String, Object>> datalist;
    public HealthDeviceAdapter(List<Map<String, Object>> datalist) {
        this.datalist =  datalist;
    }

    //define interface
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health, parent, false);
        return new SampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SampleViewHolder viewHolder = (SampleViewHolder)holder;
        // The "name" entry must hold a String and "picture" an Integer drawable resource id; any
        // other type throws ClassCastException, and a missing "picture" throws
        // NullPointerException when unboxed.
        viewHolder.getTextLayout().setText(
                (String)datalist.get(position).get("name"));
        viewHolder.getTextLayout().setSelected(true);   //开启文字滚动
        viewHolder.getImageLayout().setImageResource(
                (Integer)datalist.get(position).get("picture"));
        // Rows bound before a listener is set get no click handler, so set the listener before the
        // list is shown.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so the reported position matches the row's current place
                    // in the layout, not the position it was bound at.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }
}
