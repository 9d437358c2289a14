/*
 * Shows a list of evaluations, each row giving a formatted time, a rating label and the evaluation
 * text, using the item_time_bank_liushui layout. The view lookups live in EvaluateViewHolder, and
 * the list passed in is read directly for both the count and the binding.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.List;

class EvaluateAdapter extends RecyclerView.Adapter<EvaluateViewHolder> {

    List<OldmanEvaluate.DataBean.ListBean> mList;

    public EvaluateAdapter(List<OldmanEvaluate.DataBean.ListBean> list) {
        mList = list;
    }


    @Override
    public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_bank_liushui, parent, false);
        return new EvaluateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EvaluateViewHolder holder, final int position) {
        // add_time is turned into a string and formatted by MathUtil.TimeStamp2Date with the
        // pattern yyyy-MM-dd HH:mm:ss.
        holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getAdd_time() + "", "yyyy-MM-dd HH:mm:ss"));
        // Levels 1, 2 and 3 map to the good, neutral and bad labels. Any other level skips
        // setText, so tvNum keeps whatever text it already had.
        switch (mList.get(position).getEvaluate_level()) {
            case 1:
                holder.getTvNum().setText("好评");
                break;
            case 2:
                holder.getTvNum().setText("中评");
                break;
            case 3:
                holder.getTvNum().setText("差评");
                break;
            default:
                break;
        }

        holder.getTvType().setText(mList.get(position).getEvaluate_content());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
