/*
 * Binds a list of relative image paths into photos_item rows, loading each image with Glide from
 * AppContext.HOST plus the path. The row's text view is hidden for every item, and an empty entry
 * hides the image too.
 */
package com.bribetec.happiness2.home.QRService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;

import java.util.List;

public class NewPhotosAdapter extends RecyclerView.Adapter< NewPhotosAdapter.ViewHolder> {
    private List<String> list;
    private Context context;

    public NewPhotosAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder,@SuppressLint("RecyclerView") final int i) {
        // This adapter never uses the text view, so it is hidden on every bind.
        viewHolder.TextLayout.setVisibility(View.GONE);
        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the image
        // instead of loading the bare host.
        if(TextUtils.isEmpty(list.get(i))) {
            viewHolder.ImageLayout.setVisibility(View.GONE);
        } else {
            // a recycled holder may have been hidden for an empty entry
            viewHolder.ImageLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(AppContext.HOST + list.get(i)).into(viewHolder.ImageLayout);
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller's later changes appear once it notifies the
        // adapter.
        return list.size();
    }


    /**
     * Looks up the two row views once per inflated row so binds can reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextLayout;
        ImageView ImageLayout;

        ViewHolder(View itemView) {
            super(itemView);
            TextLayout = (TextView) itemView.findViewById(R.id.item_recycler);
            ImageLayout = (ImageView) itemView.findViewById(R.id.item_picture);
        }
    }
}
