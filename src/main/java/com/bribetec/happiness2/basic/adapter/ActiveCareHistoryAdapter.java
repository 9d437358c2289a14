/*
 * Lists active care history entries; each row shows a formatted time, the entry text, an address
 * and a photo. Tapping a row opens ActiveCareHistoryDetail for that entry. Data comes from the
 * list passed to the constructor, which is stored as given and must be non-null. Photos come from
 * the server when the entry has a path and from a bundled drawable otherwise.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bribetec.happiness2.basic.bean.ActiveCareHistoryInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.ActiveCare.ActiveCareHistoryDetail;

import java.util.List;

public class ActiveCareHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ActiveCareHistoryInfo.DataBean> activeCareOldmanInfo;
    Context mContext;

    public ActiveCareHistoryAdapter(List<ActiveCareHistoryInfo.DataBean> activeCareOldmanInfo,Context context){
        this.activeCareOldmanInfo=activeCareOldmanInfo;
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activecarehistory,parent,false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SampleViewHolder sampleHolder= (SampleViewHolder) holder;
        // getAdd_time is turned into text by MathUtil.TimeStamp2Date using a year-month-day
        // hour:minute:second pattern.
        sampleHolder.getTvTime().setText(MathUtil.TimeStamp2Date(activeCareOldmanInfo.get(position).getAdd_time(),"yyyy-MM-dd HH:mm:ss"));
        sampleHolder.getTvContent().setText(activeCareOldmanInfo.get(position).getContext());
        sampleHolder.getTvAddress().setText(activeCareOldmanInfo.get(position).getAddress());
        // TextUtils.isEmpty is true for both null and "", so either case goes to the placeholder
        // branch.
        if (!TextUtils.isEmpty(activeCareOldmanInfo.get(position).getOriginal_photopath())){
            // The scale type is set in both branches because holders are reused. Without it, a
            // recycled row would keep the mode set by its previous entry, cropping the placeholder
            // or leaving a server photo centered and uncropped.
            sampleHolder.getIvPhoto().setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The full URL is AppContext.HOST followed by the stored original photo path.
            Glide.with(mContext).load(AppContext.HOST+activeCareOldmanInfo.get(position).getOriginal_photopath()).into(sampleHolder.getIvPhoto());
        }else {
            sampleHolder.getIvPhoto().setScaleType(ImageView.ScaleType.CENTER);
            Glide.with(mContext).load(R.drawable.ic_no_upload_photo).into(sampleHolder.getIvPhoto());
        }
        sampleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ActiveCareHistoryDetail.class);
                Bundle bundle=new Bundle();
                // The entry goes as a Serializable under "data" inside a Bundle that is itself
                // stored under "data", so the detail screen must read the Bundle first.
                bundle.putSerializable("data",activeCareOldmanInfo.get(position));
                intent.putExtra("data",bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return activeCareOldmanInfo.size();
    }
    /**
     * Holds the four views of one history row, found once when the holder is created and reused on
     * each bind.
     */
    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvAddress;
        private ImageView ivPhoto;

        public ImageView getIvPhoto() {
            return ivPhoto;
        }

        public TextView getTvContent() {
            return tvContent;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public TextView getTvAddress() {
            return tvAddress;
        }

        public SampleViewHolder(View itemView) {
            super(itemView);
            tvContent=(TextView) itemView.findViewById(R.id.tv_content);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            ivPhoto=(ImageView) itemView.findViewById(R.id.iv_photo);
            tvAddress=(TextView)itemView.findViewById(R.id.tv_address);

        }
    }
}
