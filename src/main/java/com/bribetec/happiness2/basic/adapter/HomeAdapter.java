/*
 * Shows HomeItem entries as RecyclerView rows of a picture and a name, inflated from
 * home_layout_item. The adapter holds the caller's list itself, addItem appends to it and
 * refreshes, and a row click goes to the optional OnItemClickLitener with that row's position.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.HomeItem;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        public TextView TextLayout;
        public ImageView ImageLayout;

        public SampleViewHolder(View itemView) {
            super(itemView);
            TextLayout = (TextView)itemView.findViewById(R.id.item_recycler);
            ImageLayout = (ImageView)itemView.findViewById(R.id.item_picture);
        }

    }

    private List<HomeItem> datalist;
    public HomeAdapter(List<HomeItem> datalist) {
        this.datalist =  datalist;
    }

    /**
     * Appends to the shared list, so the caller's list grows too; notifyDataSetChanged then
     * rebinds every visible row instead of animating just the new one.
     */
    public void addItem(HomeItem homeItem){
        datalist.add(homeItem);
        this.notifyDataSetChanged();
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_layout_item, parent, false);
        return new SampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SampleViewHolder viewHolder = (SampleViewHolder)holder;
        viewHolder.TextLayout.setText(datalist.get(position).getName());
        // getPicId must return a drawable resource id, since setImageResource loads the image by
        // that id.
        viewHolder.ImageLayout.setImageResource(datalist.get(position).getPicId());
        // Rows bound while no listener is set get no click handler, so set it before the rows are
        // bound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken at click time so the reported position matches the row's current
                    // layout place rather than the one it was bound at.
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
