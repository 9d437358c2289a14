/*
 * Shows Photo items in a RecyclerView, loading each URL with Glide and offering a delete control
 * on photos that have an id. add, replace and delete all change the same list and then call
 * notifyDataSetChanged. getPhotoIds reads that list to build a comma-joined id string.
 */
package com.bribetec.happiness2.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.Photo;

import java.util.ArrayList;
import java.util.List;

class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder>{
    List<Photo> mList = new ArrayList<>();
    Context mContext;

    /**
     * Keeps the passed list itself, not a copy, so adds and deletes here also change the caller's
     * list.
     */
    public PhotoAdapter(List<Photo> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }
    public void add(Photo photo){
        mList.add(photo);
        notifyDataSetChanged();
    }

    /**
     * Leaves exactly one photo, discarding all earlier ones.
     */
    public void replace(Photo photo){
        mList.clear();
        mList.add(photo);
        notifyDataSetChanged();
    }
    /**
     * Appends each id followed by a comma, then drops the last character. For example, ids 3 and 7
     * give "3,7," and then "3,7"; an empty list returns "".
     */
    public String getPhotoIds(){
        if (mList.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0;i<mList.size();i++){
                stringBuilder.append(mList.get(i).getId());
                stringBuilder.append(",");
            }
            Log.d("order", "getPhotoIds: "+stringBuilder);
            Log.d("order", "getPhotoIds: "+stringBuilder.substring(0,stringBuilder.length()-1));
            return stringBuilder.substring(0,stringBuilder.length()-1);
        }
        return "";
    }
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo,parent,false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // The delete control is shown only for photos that have an id; others hide it.
        if (mList.get(position).getId() != null){
            holder.getIvDelete().setVisibility(View.VISIBLE);
            holder.getIvDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }else {
            holder.getIvDelete().setVisibility(View.GONE);
        }
        Log.d("order", "onBindViewHolder: "+mList.get(position).getUrl());
        // Glide loads each photo's URL into the holder's image view.
        Glide.with(mContext).load(mList.get(position).getUrl()).into(holder.getIvPhoto());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
