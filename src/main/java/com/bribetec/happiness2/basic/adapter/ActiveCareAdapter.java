/*
 * Lists people from an ActiveCareOldmanInfo response; each row shows a name, a current address and
 * an avatar loaded from the server. Tapping a row opens ActiveCareDetail with that person's
 * record, and tapping the call view opens the phone dialer with their first phone number. Every
 * row is read from activeCareOldmanInfo.getData(), which must be non-null for both counting and
 * binding.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.ActiveCareOldmanInfo;
import com.bribetec.happiness2.basic.views.CircleImageView;
import com.bribetec.happiness2.home.ActiveCare.ActiveCareDetail;

public class ActiveCareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActiveCareOldmanInfo activeCareOldmanInfo;
    Context mContext;

    public ActiveCareAdapter(ActiveCareOldmanInfo activeCareOldmanInfo,Context context){
        this.activeCareOldmanInfo=activeCareOldmanInfo;
        // Used both by Glide to load avatars and to start activities from the click handlers.
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, while binding uses mContext. false is passed because
        // the RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activecare,parent,false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SampleViewHolder sampleHolder= (SampleViewHolder) holder;
        sampleHolder.getTvName().setText(activeCareOldmanInfo.getData().get(position).getName());
        sampleHolder.getTvAddress().setText(activeCareOldmanInfo.getData().get(position).getNow_address());
        sampleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ActiveCareDetail.class);
                Bundle bundle=new Bundle();
                // The record travels as a Serializable inside a Bundle that is itself the extra,
                // both under the key "oldman". The detail screen has to read the Bundle extra
                // first and then the entry inside it.
                bundle.putSerializable("oldman",activeCareOldmanInfo.getData().get(position));
                intent.putExtra("oldman",bundle);
               mContext.startActivity(intent);
            }
        });
        sampleHolder.getIvCall().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number and leaves placing the call to
                // the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+activeCareOldmanInfo.getData().get(position).getTel_1()));
                mContext.startActivity(intent);
            }
        });
        // The image URL is AppContext.HOST with the stored photo path appended; pic_oldman is
        // shown while it loads.
        Glide.with(mContext).load(AppContext.HOST+activeCareOldmanInfo.getData().get(position).getPhotopath()).placeholder(R.drawable.pic_oldman).into(sampleHolder.getIvAvater());

    }

    @Override
    public int getItemCount() {
        return activeCareOldmanInfo.getData().size();
    }
    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        private  TextView tvAddress;
        private  TextView tvName;
        private  CircleImageView ivAvater;

        /**
         * Kept as a plain View, since only a click listener is set on it.
         */
        private View ivCall;

        public CircleImageView getIvAvater() {
            return ivAvater;
        }


        public TextView getTvName() {
            return tvName;
        }

        public TextView getTvAddress() {
            return tvAddress;
        }



        public View getIvCall() {
            return ivCall;
        }



        public SampleViewHolder(View itemView) {
            super(itemView);
            tvAddress=(TextView)itemView.findViewById(R.id.tv_address);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);
            ivAvater=(CircleImageView) itemView.findViewById(R.id.iv_avatar);
            ivCall=itemView.findViewById(R.id.iv_call);

        }
    }
}
