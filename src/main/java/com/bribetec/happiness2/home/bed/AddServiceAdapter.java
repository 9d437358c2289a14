/*
 * Shows an editable list of service items. Each row displays a name and a content text, has an
 * input for the item's times value, and has two radio buttons that set the item's type to "1"
 * (hours) or "0" (count). Edits and radio choices are written straight back into the list objects,
 * so mlist serves as the form's result. The close icon reports the row view and its current
 * position to the owner's OnItemClickLitener. update swaps in a new list and redraws every row.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.AddService;

import java.util.List;

class AddServiceAdapter extends RecyclerView.Adapter<AddServiceViewHolder> {
    final String TAG = "AddServiceAdapter";
    Context mContext;
    /**
     * Replaced, not copied, by update. Each watcher and radio listener writes into whatever list
     * is held here when it fires.
     */
    List<AddService.DataBeanX.ListBean.DataBean> mlist;
    private OnItemClickLitener mOnItemClickLitener;

    public AddServiceAdapter(List<AddService.DataBeanX.ListBean.DataBean> input, Context getcontext) {
        mlist = input;
        mContext = getcontext;
    }
    /**
     * notifyDataSetChanged rebinds every visible row, so each row drops its old watcher and gets a
     * new one for the new list.
     */
    public void update(List<AddService.DataBeanX.ListBean.DataBean> list){
        mlist = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public AddServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_add_service, parent, false);
        AddServiceViewHolder viewHolder = new AddServiceViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddServiceViewHolder holder, final int position) {

        Log.d(TAG, "onBindViewHolder: " + mlist.get(position).getContent());
        Log.d(TAG, "onBindViewHolder: " + mlist.get(position).getName());
        holder.getTvContent().setText(mlist.get(position).getContent());
        holder.getTvTitle().setText(mlist.get(position).getName());
        holder.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    int pos = holder.getLayoutPosition();
                    // Reports the row view and the holder's current layout position rather than
                    // the bind-time position, so the owner can remove the right item after earlier
                    // removals.
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            }
        });

        // Every edit stores the whole current text, even when empty, as the item's times string.
        // The watcher of the row's earlier bind is dropped before the row shows this item's times.
        holder.getEtCycle().removeTextChangedListener((TextWatcher) holder.getEtCycle().getTag());
        holder.getEtCycle().setText(mlist.get(position).getTimes());
        // This watcher is added after setText above, so loading the item's own value writes
        // nothing back. It captures the bind-time position, and a later rebind replaces it.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mlist.get(position).setTimes(s.toString());
            }
        };
        holder.getEtCycle().addTextChangedListener(watcher);
        // The tag holds this watcher so that the next bind of the same holder can find and remove
        // it.
        holder.getEtCycle().setTag(watcher);

        // Checking an unchecked button fires that button's listener, which sets the row's two
        // labels and writes the type. Unchecking fires it with false, which does nothing.
        holder.getRbTime().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    holder.getTvType().setText("套餐内服务时长");
                    holder.getTvUnit().setText("小时");
                    mlist.get(position).setType("1");
                }
            }
        });

        // Both listeners are set before the closing line checks a button, so that check runs the
        // matching listener. Type "1" checks rbTime. Any other value, null included, checks
        // rbTimes, which writes "0" if that button was not already checked.
        holder.getRbTimes().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    holder.getTvType().setText("套餐内服务次数");
                    holder.getTvUnit().setText("次");
                    mlist.get(position).setType("0");
                }
            }
        });
        ("1".equals(mlist.get(position).getType()) ? holder.getRbTime() : holder.getRbTimes()).setChecked(true);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
