/*
 * Keeps an in-memory list of Bluetooth devices and shows each as one text row, name above address.
 * Callers add devices one at a time or clear the whole list, and each change redraws every row
 * through notifyDataSetChanged. A click on a row goes to the listener set with
 * setOnItemClickLitener, if one is set, together with the row's position at the moment of the
 * click.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Bluetooth devices, name and address; a click reports the row's position.
 */
public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Owned by the adapter and not checked for duplicates, so adding the same device twice shows
     * two rows.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;

    public BluetoothListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    public void addBluetoothDevice(BluetoothDevice device) {
        mDevices.add(device);
        notifyDataSetChanged();
    }

    /** Removes every device from the list. */
    public void removeBluetoothDevice() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must itself be a TextView, because ViewHolder casts itemView
        // straight to one.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BluetoothDevice device = mDevices.get(position);
        // A device with no name shows the word "null" on the first line, since string
        // concatenation turns a null into that text.
        holder.tvName.setText(device.getName() + "\n" + device.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // stays right after rows shift. The listener is checked on each click, so it may
                // be set or cleared at any time.
                if (mOnItemClickLitener != null) mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView;
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
