/*
 * Shows time bank users in a RecyclerView with a single-choice check mark. Each row fills the
 * avatar, ID card number, name and phone from its list entry. Tapping a row stores that entry's
 * admin id in chooseId and redraws every row. During binding, each row's admin id is compared with
 * chooseId to pick the checked or unchecked icon. Callers read the selection through getChooseId.
 * setChooseId alone does not redraw rows that are already visible.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimebankUser;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class TBUserAdapter extends RecyclerView.Adapter<TBUserViewHolder> {

    Context context;
    List<TimebankUser.DataBean.ListBean> list;
    /**
     * Admin id of the selected user. A null value matches no row, because equals(null) is false,
     * so nothing is checked.
     */
    String chooseId;


    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public TBUserAdapter(List<TimebankUser.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TBUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_tb_user, parent, false);
        TBUserViewHolder holder = new TBUserViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TBUserViewHolder holder, final int position) {

        // A non-empty photo path is relative and is prefixed with AppContext.HOST. A null or empty
        // path falls back to the bundled default avatar, and both images are cropped to a circle.
        if (!TextUtils.isEmpty(list.get(position).getPhoto_path())) {
            Glide.with(context).load(AppContext.HOST + list.get(position).getPhoto_path())
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.getIvAvatar());
        } else {
            Glide.with(context).load(R.drawable.umeng_socialize_default_avatar)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.getIvAvatar());
        }

        holder.getTvIdCard().setText(list.get(position).getId_card());

        holder.getTvName().setText(list.get(position).getName());
        holder.getTvTel().setText(list.get(position).getTel());
        // position is captured when the row is bound. Storing the admin id and calling
        // notifyDataSetChanged rebinds all rows, which moves the check mark from the old row to
        // the new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChooseId(list.get(position).getAdmin_id());
                notifyDataSetChanged();
            }
        });
        // Because every row is rebound after a tap, exactly the matching row shows ic_check and
        // all the others show the unchecked icon.
        if (list.get(position).getAdmin_id().equals(chooseId)) {
            holder.getIvCheck().setImageResource(R.drawable.ic_check);
        } else {
            holder.getIvCheck().setImageResource(R.drawable.ic_check_unchecked);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
