/*
 * Binds a list of Photos to grid tiles inflated from photos_item. Each tile shows its title only
 * when the title is non-empty, and picks its image from the url. An empty url gives the
 * ic_no_upload_photo placeholder. A path naming an existing local file is loaded from disk, and
 * any other value is treated as a server path and loaded from AppContext.HOST followed by that
 * path. Taps are passed to the listener with the holder's current adapter position.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The grid of an order's photo slots: each tile shows its title and its picture (a picked local
 * file, or a path on the server), an empty slot a camera placeholder; a tap reports the slot.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    private List<Photos> list;
    private final Context context;
    private OnItemClickListener onItemClickListener;

    public PhotosAdapter(Context context, List<Photos> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every tile.
     */
    public void updateList(List<Photos> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Photos photo = list.get(position);
        holder.title.setText(photo.getTitle());
        // An empty title hides the label entirely, so the tile shows only the picture.
        holder.title.setVisibility(TextUtils.isEmpty(photo.getTitle()) ? View.GONE : View.VISIBLE);
        String url = photo.getUrl();
        if (TextUtils.isEmpty(url)) {
            holder.picture.setImageResource(R.drawable.ic_no_upload_photo);
        } else if (new File(url).exists()) {
            Glide.with(context).load(new File(url)).into(holder.picture);
        } else {
            Glide.with(context).load(AppContext.HOST + url).into(holder.picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens rather than when the tile was
                    // bound, so it follows moved items; RecyclerView can report NO_POSITION while
                    // an update is pending.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_recycler);
            picture = (ImageView) itemView.findViewById(R.id.item_picture);
        }
    }
}
