/*
 * Binds a list of bed-service orders to RecyclerView rows and chooses the buttons, time, duration
 * and note each row shows from its order status: 1, 2, 3, 4 or anything else. Row clicks and the
 * start, finish and cancel buttons pass the row's current order item to listeners the host
 * registers through the setters. A click does nothing while its listener is unset. For status 2
 * the adapter also keeps a shared selection of order numbers, shown as checkboxes only while
 * chooseSwitch has turned selection mode on. Status 2 rows also get a button that opens a
 * measurement screen, chosen from the service item name and the setting_sp preferences.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.BedOrderViewHolder;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenActivity;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenBleActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.bribetec.happiness2.home.health.bloodpressure.mumu.BloodPressureForMuMuActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarForLowApiActivity;
import com.bribetec.happiness2.home.health.bodytemperature.BodyTempActivity;
import com.bribetec.happiness2.home.health.ecg.ECGActivity;
import com.bribetec.happiness2.home.health.ecg.ECGForLowApiActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Each setter stores one listener and replaces any earlier one; the listeners are read at click
 * time, so a listener set after binding still receives clicks.
 */
class BedOrderAdapter extends RecyclerView.Adapter<BedOrderViewHolder> {
    Context mContext;
    List<BedOrder.DataBean.ListBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private OnStartClickListener mOnStartClickListener;
    private OnFinishClickListener mOnFinishClickListener;
    private OnCostClickListener mOnCostClickListener;
    private OnCancelClickListener mOnCancelClickListener;
    /**
     * Selection mode, flipped by chooseSwitch and read during binding to decide whether status 2
     * rows show their checkbox.
     */
    boolean chooseFlag = false;
    /**
     * Order numbers (getOrder_card values) of the checked rows. It outlives rebinds and recycling,
     * so a row scrolled back into view restores its checked state from here.
     */
    List<String> choosenOrder = new ArrayList<>();
    /**
     * Read on each health-button click rather than once at bind time, so a preference changed
     * while the list is open applies to the next click.
     */
    private SharedPreferences mSpSetting;
    /**
     * Used only by the blood sugar branch, to store is_bs_ble before one of the screens starts.
     */
    private SharedPreferences.Editor mSpEditorSetting;

    /**
     * Keeps the caller's list object itself, so later changes to that list show up once the
     * adapter is notified; addList works from a copy instead.
     */
    public BedOrderAdapter(List<BedOrder.DataBean.ListBean> list, Context context) {
        mContext = context;
        mSpSetting = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
        mSpEditorSetting = mSpSetting.edit();

        this.mList = list;
    }

    /**
     * Replaces the data with a fresh copy of list, so later edits to the caller's list do not
     * reach the adapter, then redraws every row. Checked order numbers in choosenOrder are kept.
     */
    public void addList(List<BedOrder.DataBean.ListBean> list) {
        mList = new ArrayList<>();
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(BedOrder.DataBean.ListBean item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnStartClickListener {
        void onStartItemClick(BedOrder.DataBean.ListBean item);
    }

    public void setOnStartClickListener(OnStartClickListener mOnStartClickListener) {
        this.mOnStartClickListener = mOnStartClickListener;
    }

    public interface OnFinishClickListener {
        void onFinishItemClick(BedOrder.DataBean.ListBean item);
    }

    public void setOnFinishClickListener(OnFinishClickListener mOnFinishClickListener) {
        this.mOnFinishClickListener = mOnFinishClickListener;
    }

    public interface OnCostClickListener {
        void onCostItemClick(BedOrder.DataBean.ListBean item);

    }

    public void setOnCostClickListener(OnCostClickListener mOnCostClickListener) {
        this.mOnCostClickListener = mOnCostClickListener;
    }

    public interface OnCancelClickListener {
        void onCancelItemClick(BedOrder.DataBean.ListBean item);

    }

    public void setOnCancelClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    /**
     * Flips selection mode and rebinds all rows so the status 2 checkboxes appear or disappear.
     * The checked numbers in choosenOrder are kept either way.
     */
    public void chooseSwitch() {
        chooseFlag = !chooseFlag;
        this.notifyDataSetChanged();
    }

    public boolean getSwitchStatus() {
        return chooseFlag;
    }

    /**
     * Returns the live list, not a copy, so the caller sees later checks and unchecks.
     */
    public List<String> getChoosenItem() {
        return choosenOrder;
    }

    /**
     * Besides returning the count, this requests a full redraw of every row.
     */
    public int getListSize() {
        this.notifyDataSetChanged();
        return mList.size();
    }

    @Override
    public BedOrderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params are resolved.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bed_order, parent, false);
        BedOrderViewHolder holder = new BedOrderViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BedOrderViewHolder holder, final int position) {
        holder.getTvName().setText(mList.get(position).getOldman_name());
        holder.getTvItemName().setText(mList.get(position).getService_item_name());
        holder.getTvOrderNumber().setText("订单编号：" + mList.get(position).getOrder_card());

        // The photo path is appended to AppContext.HOST. The placeholder shows while the image
        // loads, and the loaded image is cropped to a circle.
        Glide.with(mContext)
                .load(AppContext.HOST + mList.get(position).getPhoto_path())
                .placeholder(R.drawable.ic_person_black)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.getIvAvatar());

        // Hidden first so that only status 2 can show it; without this, a holder recycled from an
        // in-progress row could keep its checkbox on another status.
        holder.getCb().setVisibility(View.GONE);
        // Holders are recycled across statuses, so each branch sets the visibility of the views it
        // uses instead of relying on the layout defaults.
        switch (mList.get(position).getOrder_status()) {
            case 1://未服务
                holder.getBtHealth().setVisibility(View.GONE);
                holder.getTvNote().setVisibility(View.GONE);
                holder.getTvServiceTimeLong().setVisibility(View.GONE);

                holder.getBtStart().setVisibility(View.VISIBLE);
                holder.getBtStart().setText("开始服务");
                holder.getBtCancel().setVisibility(View.VISIBLE);
                holder.getTvTimeTitle().setText("订单创建时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
                // The position is looked up again on click through getLayoutPosition, so the item
                // passed is the one the row shows at click time, even after items above it moved.
                holder.getBtStart().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnStartClickListener != null) {
                            int position = holder.getLayoutPosition();
                            mOnStartClickListener.onStartItemClick(mList.get(position));
                        }
                    }
                });
                break;
            case 2://服务中
                if (chooseFlag) {
                    holder.getCb().setVisibility(View.VISIBLE);
                } else {
                    holder.getCb().setVisibility(View.GONE);
                }
                // Removing the listener first keeps the setChecked below from firing the listener
                // of an earlier binding, which would add or remove another order's number in
                // choosenOrder.
                holder.getCb().setOnCheckedChangeListener(null);
                // The checked state comes only from choosenOrder, so it stays right after
                // scrolling and rebinds.
                holder.getCb().setChecked(choosenOrder.contains(mList.get(position).getOrder_card()));
                holder.getCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            choosenOrder.add(mList.get(position).getOrder_card());
                        } else {
                            choosenOrder.remove(mList.get(position).getOrder_card());
                        }
                    }
                });
                holder.getTvNote().setVisibility(View.GONE);
                holder.getTvServiceTimeLong().setVisibility(View.GONE);

                holder.getBtStart().setVisibility(View.VISIBLE);
                // The same start button is reused under another label. Its listener is replaced
                // here, so a click now reports finish instead of start.
                holder.getBtStart().setText("结束服务");
                holder.getBtCancel().setVisibility(View.VISIBLE);
                holder.getTvTimeTitle().setText("开始时间：");
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getStart_service_time(), "yyyy-MM-dd HH:mm:ss"));
                holder.getBtStart().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFinishClickListener != null) {
                            int position = holder.getLayoutPosition();
                            mOnFinishClickListener.onFinishItemClick(mList.get(position));
                        }
                    }
                });

                // Matched by substring of the service item name. The first matching branch wins,
                // so a name with two keywords opens the earlier one. A name with none hides
                // btHealth.
                holder.getBtHealth().setVisibility(View.GONE);
                if (mList.get(position).getService_item_name().contains("血压")) {
                    holder.getBtHealth().setVisibility(View.VISIBLE);
                    holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checks run in order and each match overwrites intent, so the
                            // last enabled key wins. For example, with nothing stored, maibobo
                            // defaults to true and BloodPressureForMBBActivity opens. If 37 is
                            // stored true, BloodPressureActivity opens instead. A true mumu
                            // overrides both.
                            Intent intent = null;
                            if (mSpSetting.getBoolean("maibobo", true)) {
                                intent = new Intent(mContext, BloodPressureForMBBActivity.class);
                            }
                            if (mSpSetting.getBoolean("37", false)) {
                                intent = new Intent(mContext, BloodPressureActivity.class);
                            }
                            if (mSpSetting.getBoolean("mumu", false)) {
                                intent = new Intent(mContext, BloodPressureForMuMuActivity.class);
                            }
                            // The extras tell the opened screen that it was started from this list
                            // and which id card value the order holds.
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", mList.get(position).getId_card());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mList.get(position).getService_item_name().contains("血糖")) {
                    holder.getBtHealth().setVisibility(View.VISIBLE);
                    holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // sannuo defaults to true. Both it and fengtuoxuetang4 lead to
                            // BloodsugarActivity. fengtuoxuetang2 is checked last, so it wins; it
                            // first commits is_bs_ble as false, synchronously, before
                            // BloodsugarForLowApiActivity is started.
                            if (mSpSetting.getBoolean("sannuo", true)) {
                                intent = new Intent(mContext, BloodsugarActivity.class);

                            }
                            if (mSpSetting.getBoolean("fengtuoxuetang4", false)) {
                                intent = new Intent(mContext, BloodsugarActivity.class);
                            }
                            if (mSpSetting.getBoolean("fengtuoxuetang2", false)) {
                                mSpEditorSetting.putBoolean("is_bs_ble", false);
                                mSpEditorSetting.commit();
                                intent = new Intent(mContext, BloodsugarForLowApiActivity.class);
                            }
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", mList.get(position).getId_card());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mList.get(position).getService_item_name().contains("血氧")) {
                    holder.getBtHealth().setVisibility(View.VISIBLE);
                    holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // With nothing stored, yongkang defaults to true and
                            // BloodOxygenBleActivity opens. A stored true fengtuoxueyang overrides
                            // it with BloodOxygenActivity.
                            if (mSpSetting.getBoolean("yongkang", true)) {
                                intent = new Intent(mContext, BloodOxygenBleActivity.class);

                            }
                            if (mSpSetting.getBoolean("fengtuoxueyang", false)) {
                                intent = new Intent(mContext, BloodOxygenActivity.class);
                            }
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", mList.get(position).getId_card());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mList.get(position).getService_item_name().contains("心电")) {
                    holder.getBtHealth().setVisibility(View.VISIBLE);
                    holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // Both keys default to true, so with nothing stored the second check
                            // wins and ECGForLowApiActivity opens. ECGActivity is used only when
                            // fengtuoxindian2 is stored false and fengtuoxindian4 stays true.
                            if (mSpSetting.getBoolean("fengtuoxindian4", true)) {
                                intent = new Intent(mContext, ECGActivity.class);
                            }
                            if (mSpSetting.getBoolean("fengtuoxindian2", true)) {
                                intent = new Intent(mContext, ECGForLowApiActivity.class);
                            }
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", mList.get(position).getId_card());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mList.get(position).getService_item_name().contains("体温")) {
                    holder.getBtHealth().setVisibility(View.VISIBLE);
                    holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // JELLY_BEAN_MR2 is API level 18. Older devices get a toast and no
                            // screen opens.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                Intent intent = new Intent(mContext, BodyTempActivity.class);
                                intent.putExtra("from", "bed");
                                intent.putExtra("id", mList.get(position).getId_card());
                                mContext.startActivity(intent);
                            } else {
                                AppContext.showToast("您的手机版本不支持蓝牙4.0，暂时无法使用");
                            }

                        }
                    });
                }

                break;
            case 3://已完成
                holder.getBtHealth().setVisibility(View.GONE);
                holder.getTvServiceTimeLong().setVisibility(View.VISIBLE);

                // The duration is the end time minus the start time, both parsed from strings as
                // longs. For example, start 1000 and end 4600 give 3600, which is passed to
                // secondToTime. A value that is not a number makes parseLong throw
                // NumberFormatException.
                Long timeLong = Long.parseLong(mList.get(position).getEnd_service_time()) - Long.parseLong(mList.get(position).getStart_service_time());
                holder.getTvServiceTimeLong().setText("服务时长：" + MathUtil.secondToTime(timeLong));
                holder.getTvTimeTitle().setText("结束时间：");
                holder.getBtStart().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getTvNote().setVisibility(View.GONE);
                // Completed rows show the end time, formatted with the same pattern as the other
                // statuses.
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getEnd_service_time(), "yyyy-MM-dd HH:mm:ss"));
                break;
            case 4://已取消
                holder.getBtHealth().setVisibility(View.GONE);
                holder.getTvServiceTimeLong().setVisibility(View.GONE);

                holder.getTvTimeTitle().setText("取消时间：");
                holder.getBtStart().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getTvTime().setText(MathUtil.TimeStamp2Date(mList.get(position).getCancel_service_time(), "yyyy-MM-dd HH:mm:ss"));
                // Only cancelled rows show the note, prefixed with its label. The view is hidden
                // in every other branch.
                holder.getTvNote().setVisibility(View.VISIBLE);
                holder.getTvNote().setText("取消原因：" + mList.get(position).getNote());
                break;
            // Unknown statuses hide every action and detail view. The time title and time text are
            // not set here, so they keep what the holder last showed.
            default:
                holder.getBtHealth().setVisibility(View.GONE);
                holder.getTvServiceTimeLong().setVisibility(View.GONE);

                holder.getBtStart().setVisibility(View.GONE);
                holder.getBtCancel().setVisibility(View.GONE);
                holder.getTvNote().setVisibility(View.GONE);
                break;
        }
        // Bound for every status, but only statuses 1 and 2 make the cancel button visible. Like
        // the start button, it looks up the row's current position at click time.
        holder.getBtCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    int position = holder.getLayoutPosition();
                    mOnCancelClickListener.onCancelItemClick(mList.get(position));
                }
            }
        });
        // A whole-row click works for every status and passes the item at the row's current layout
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(holder.getLayoutPosition()));
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the list currently held; the list given to the constructor must not be null.
        return mList.size();
    }

}
