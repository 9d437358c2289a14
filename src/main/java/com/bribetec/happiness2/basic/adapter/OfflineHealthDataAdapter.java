/*
 * Lists stored offline health measurements in a RecyclerView, picking one of four row layouts per
 * record: blood sugar, blood pressure, blood oxygen or ECG. getItemViewType maps each record's
 * health item label to a type code, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills the shared time, address and card fields plus that type's readings.
 * Every row has a delete and an upload button; each asks for confirmation in a dialog, then
 * removes the entry from the list and refreshes. Deleting also removes the record from
 * OfflineHealthDataLab, while uploading passes it to OfflineDataActivity.updataOneHealthData
 * instead.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder.OfflineBOViewHolder;
import com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder.OfflineBPViewHolder;
import com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder.OfflineBSViewHolder;
import com.bribetec.happiness2.basic.bean.OfflineHealthDataViewHolder.OfflineECGViewHolder;
import com.bribetec.happiness2.home.health.OfflineDataActivity;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.List;

public class OfflineHealthDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; they only need to be
     * distinct. TYPE_BS is also the fallback for unrecognised health items.
     */
    private static final int TYPE_BO = 1;
    private static final int TYPE_BP = 2;
    private static final int TYPE_BS = 0;
    private static final int TYPE_ECG = 3;
    /**
     * Used to build the confirmation dialogs and to reach OfflineHealthDataLab, so it must be a
     * context that can show an AlertDialog, such as an Activity.
     */
    Context mContext;
    /**
     * The caller's list itself, not a copy; both dialog actions remove entries from it.
     */
    List<OfflineHealthData> mOfflineHealthDatas;
    /**
     * Formats record times as month-day and hour-minute, so 14:07 on 5 March becomes "03-05
     * 14:07"; the year and seconds are not shown.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    public OfflineHealthDataAdapter(List<OfflineHealthData> mOfflineHealthDatas,Context mContext) {
        this.mContext = mContext;
        this.mOfflineHealthDatas = mOfflineHealthDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and each case pairs one layout with the holder
        // class that onBindViewHolder tests for.
        switch (viewType) {
            case TYPE_BS:
                View view_BS = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_bs, parent, false);
                return new OfflineBSViewHolder(view_BS);
            case TYPE_BO:
                View view_BO = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_bo, parent, false);
                return new OfflineBOViewHolder(view_BO);
            case TYPE_BP:
                View view_BP = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_bp, parent, false);
                return new OfflineBPViewHolder(view_BP);
            case TYPE_ECG:
                View view_ECG = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_ecg, parent, false);
                return new OfflineECGViewHolder(view_ECG);
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // One branch per holder class; each fills the same time, address and card number fields
        // and differs only in which readings it shows.
        if (holder instanceof OfflineBSViewHolder) {

            final OfflineBSViewHolder bsHolder = (OfflineBSViewHolder) holder;
            bsHolder.getTvTime().setText(sdf.format(mOfflineHealthDatas.get(position).getTime()));
            bsHolder.getTvAddress().setText(mOfflineHealthDatas.get(position).getAddress());
            bsHolder.getTvCardNumber().setText(mOfflineHealthDatas.get(position).getCardNumber());
            bsHolder.getTvXuetang().setText(mOfflineHealthDatas.get(position).getXuetang());

            // The code "1" shows "before meal" and "2" shows "after meal". Any other code clears
            // the label text. A null code throws NullPointerException in the String
            // switch.
            switch (mOfflineHealthDatas.get(position).getXuetangshijian()) {
                case "1":
                    bsHolder.getTvXuetangshijian().setText("餐前");
                    break;
                case "2":
                    bsHolder.getTvXuetangshijian().setText("餐后");
                    break;
                default:
                    bsHolder.getTvXuetangshijian().setText("");
                    break;
            }

            bsHolder.getBtDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOfflineHealthData(position);
                }
            });

            bsHolder.getBtUpdate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData(position);
                }
            });
        }
        // Blood pressure rows show the heart rate and the high and low readings.
        if (holder instanceof OfflineBPViewHolder) {
            OfflineBPViewHolder bpHolder = (OfflineBPViewHolder) holder;
            bpHolder.getTvTime().setText(sdf.format(mOfflineHealthDatas.get(position).getTime()));
            bpHolder.getTvAddress().setText(mOfflineHealthDatas.get(position).getAddress());
            bpHolder.getTvCardNumber().setText(mOfflineHealthDatas.get(position).getCardNumber());
            bpHolder.getTvXinlv().setText(mOfflineHealthDatas.get(position).getXinlv());
            bpHolder.getTvGaoya().setText(mOfflineHealthDatas.get(position).getGaoya());
            bpHolder.getTvDiya().setText(mOfflineHealthDatas.get(position).getDiya());

            bpHolder.getBtDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOfflineHealthData(position);
                }
            });

            bpHolder.getBtUpdate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData(position);
                }
            });
        }

        if (holder instanceof OfflineBOViewHolder) {
            OfflineBOViewHolder boHolder = (OfflineBOViewHolder) holder;
            boHolder.getTvTime().setText(sdf.format(mOfflineHealthDatas.get(position).getTime()));
            boHolder.getTvAddress().setText(mOfflineHealthDatas.get(position).getAddress());
            boHolder.getTvCardNumber().setText(mOfflineHealthDatas.get(position).getCardNumber());
            boHolder.getTvXueyang().setText(mOfflineHealthDatas.get(position).getXueyang());

            boHolder.getBtDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOfflineHealthData(position);
                }
            });

            boHolder.getBtUpdate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData(position);
                }
            });

        }
        // ECG rows show only the heart rate besides the shared fields.
        if (holder instanceof OfflineECGViewHolder) {
            OfflineECGViewHolder ecgHolder = (OfflineECGViewHolder) holder;
            ecgHolder.getTvTime().setText(sdf.format(mOfflineHealthDatas.get(position).getTime()));
            ecgHolder.getTvAddress().setText(mOfflineHealthDatas.get(position).getAddress());
            ecgHolder.getTvCardNumber().setText(mOfflineHealthDatas.get(position).getCardNumber());
            ecgHolder.getTvXinlv().setText(mOfflineHealthDatas.get(position).getXinlv());

            ecgHolder.getBtDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOfflineHealthData(position);
                }
            });
            ecgHolder.getBtUpdate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mOfflineHealthDatas.size();
    }


    /**
     * Asks for confirmation, then deletes the record at pos from the store and from the list. The
     * store delete reads the entry before the list removal; swapping the two would hand the store
     * the following record, or throw IndexOutOfBoundsException on the last row.
     */
    private void deleteOfflineHealthData(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("删除数据");
        builder.setMessage("确定要删除此条离线测量数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfflineHealthDataLab.get(mContext).deleteData(mOfflineHealthDatas.get(pos));
                mOfflineHealthDatas.remove(pos);
                notifyDataSetChanged();
            }
        });
        // A null listener only dismisses the dialog, leaving the data untouched.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * On confirm, uploads the record and removes the list entry. The local copy is deleted by
     * OfflineDataActivity only once the backend has accepted the upload.
     */
    private void updateData(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("上传数据");
        builder.setMessage("确定要上传此条离线测量数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike delete, nothing here calls OfflineHealthDataLab; the list entry is
                // removed as soon as updataOneHealthData returns.
                OfflineDataActivity.updataOneHealthData(mOfflineHealthDatas.get(pos));
                mOfflineHealthDatas.remove(pos);
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the label to a layout: "血糖数据" (blood sugar) to TYPE_BS, "血压数据" (blood pressure) to
        // TYPE_BP, "血氧数据" (blood oxygen) to TYPE_BO and "心电数据" (ECG) to TYPE_ECG. Any other label
        // shows as a blood sugar row, and a null label makes the switch throw
        // NullPointerException. For example "血压数据" gives 2, which onCreateViewHolder turns into an
        // item_offline_bp row with an OfflineBPViewHolder.
        String healthItem = mOfflineHealthDatas.get(position).getHealthItem();
        int itemType;

        switch (healthItem) {
            case "血糖数据":
                itemType = TYPE_BS;
                break;
            case "血压数据":
                itemType = TYPE_BP;
                break;
            case "血氧数据":
                itemType = TYPE_BO;
                break;
            case "心电数据":
                itemType = TYPE_ECG;
                break;
            default:
                itemType = TYPE_BS;
                break;
        }
        return itemType;
    }

    LineDataSet dataSet1;
}
