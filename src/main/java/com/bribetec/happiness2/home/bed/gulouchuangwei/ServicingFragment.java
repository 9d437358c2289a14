/*
 * Lists the bed-service orders stored locally under the Hawk key "bed.order.list" that belong to
 * the signed-in user, and lets each one be finished, cancelled, or used to start a health
 * measurement. update() reads the stored list, keeps the orders whose user name equals the
 * "user.user_id" property, and hands them to a fresh Adapter. It runs on every resume and once a
 * minute from the handler, which onCreateView starts and onDestroyView stops. Each adapter row
 * opens ChooseServiceActivity to finish the order, a device picker that chooses a measuring
 * activity from "setting_sp" flags, or a confirm dialog that removes the order from the stored
 * list and refreshes.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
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
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中的订单
 */
public class ServicingFragment extends Fragment {
    /**
     * Source of the "user.user_id" property that update() filters orders by.
     */
    private AppContext ac = AppContext.getInstance();

    private static String TAG = "ServicingFragment";
    /**
     * Full stored list from the latest update(), all users included; cancelOrder removes from it
     * and writes it back, so orders of other users survive a cancel.
     */
    private List<OrderBean> localOrderList;
    private Adapter adapter;
    private ListView listView;
    private TextView hint;
    /**
     * Message 0 is the only one handled; each handling reschedules itself, so a single message
     * keeps a one-minute refresh loop alive until onDestroyView removes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                update();
                // Again each minute, so the elapsed times keep counting.
                sendEmptyMessageDelayed(0, 1000 * 60);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hawk must be initialised before update() reads it in onResume, which runs after
        // onCreateView.
        Hawk.init(getActivity()).build();
        View view = inflater.inflate(R.layout.fragment_bad_servicing, null);
        listView = (ListView) view.findViewById(R.id.lv_servicing);
        hint = (TextView) view.findViewById(R.id.tv_hint);
        // First handler refresh comes a minute from now; onResume already fills the list right
        // away, and the handler then repeats itself.
        handler.sendEmptyMessageDelayed(0, 1000 * 60);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also on the return from a new, settled or cancelled order.
        update();
    }


    private void update() {
        // With no stored list at all, the hint is shown instead of the list.
        if (Hawk.get("bed.order.list") == null) {
            hint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            localOrderList = Hawk.get("bed.order.list");
            Log.d(TAG, "本地订单数量:" + localOrderList.size());
            List<OrderBean> list = new ArrayList<>();
            String user_id = ac.getProperty("user.user_id");
            for (int i = 0; i < localOrderList.size(); i++) {
                String userName = localOrderList.get(i).getUserName();
                Log.d(TAG, "当前用户 " + userName);
                // Orders are matched on user name against the current user id; for example, with
                // three stored orders of which one carries this user's id, the list shows only
                // that one.
                if (userName.equals(user_id)) {
                    list.add(localOrderList.get(i));
                }
            }
            Log.d(TAG, "当前用户订单数量:" + list.size());

            // Orders exist but none belong to this user, so the same hint as an empty store is
            // shown.
            if (list.size() == 0) {
                hint.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                hint.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A new adapter is built on each refresh, so every row is rebound and its elapsed
                // time recomputed.
                adapter = new Adapter(list, getContext());
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the minute loop so update() does not run against a view that has been destroyed.
        handler.removeMessages(0);
    }

    private class Adapter extends BaseAdapter {
        List<OrderBean> list;
        Context mContext;
        private SharedPreferences mSpSetting;
        private SharedPreferences.Editor mSpEditorSetting;

        /**
         * Opens the "setting_sp" preferences once; their flags decide which device activity the
         * health button starts.
         */
        private Adapter(List<OrderBean> list, Context context) {
            this.list = list;
            this.mContext = context;
            Log.d(TAG, "Adapter: listSize" + list.size());
            mSpSetting = this.mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
            mSpEditorSetting =mSpSetting.edit();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every view and listener below is bound again for the current
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bed_servicing, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.tv_oldman_name);
            TextView startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
            Button btnFinish = (Button) convertView.findViewById(R.id.btn_finish);
            Button btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
            TextView timing = (TextView) convertView.findViewById(R.id.tv_timing);
            Button btnHealth = (Button) convertView.findViewById(R.id.btn_health);

            btnHealth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHealthList(list.get(position).getOldManCardID());
                }
            });

            // Elapsed time from the order's start time to now, as computed by TimeUtil; it changes
            // on screen only when update() rebuilds the adapter.
            timing.setText(TimeUtil.getTimeExpend(list.get(position).getStartTime(),
                    TimeUtil.getCurrentTime()) + "");
            name.setText(list.get(position).getOldManName());
            startTime.setText(list.get(position).getStartTime());

            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order object travels as an extra, so OrderBean must be Serializable or
                    // Parcelable; its UUID is passed separately under "id".
                    startActivity(new Intent(getActivity(), ChooseServiceActivity.class)
                            .putExtra("id", list.get(position).getOrderUUID())
                            .putExtra("order", list.get(position)));
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder(position);
                }
            });
            return convertView;
        }


        /**
         * Shows a picker of five measurement types; each choice starts its activity with "from"
         * set to "bed" and the card id under "id".
         */
        private void showHealthList(final String id_card) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("选择设备类型");
            String[] items = {"血压", "血糖", "血氧", "心电", "体温"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = null;
                    switch (which) {
                        // Later checks override earlier ones, so for blood pressure "mumu" wins
                        // over "37", which wins over "maibobo"; maibobo is the default when none
                        // of the keys are stored.
                        case 0:
                            if (mSpSetting.getBoolean("maibobo", true)) {
                                intent = new Intent(mContext, BloodPressureForMBBActivity.class);
                            }
                            if (mSpSetting.getBoolean("37", false)) {
                                intent = new Intent(mContext, BloodPressureActivity.class);
                            }
                            if (mSpSetting.getBoolean("mumu", false)) {
                                intent = new Intent(mContext, BloodPressureForMuMuActivity.class);
                            }
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", id_card);
                            mContext.startActivity(intent);
                            break;
                        case 1:
                            if (mSpSetting.getBoolean("sannuo", true)) {
                                intent = new Intent(mContext, BloodsugarActivity.class);
                            }
                            if (mSpSetting.getBoolean("fengtuoxuetang4", false)) {
                                intent = new Intent(mContext, BloodsugarActivity.class);
                            }
                            // Wins over both checks above, and first stores "is_bs_ble" as false
                            // with a synchronous commit before the low-API blood sugar activity
                            // starts.
                            if (mSpSetting.getBoolean("fengtuoxuetang2", false)) {
                                mSpEditorSetting.putBoolean("is_bs_ble",false);
                                mSpEditorSetting.commit();
                                intent = new Intent(mContext, BloodsugarForLowApiActivity.class);
                            }

                            intent.putExtra("from", "bed");
                            intent.putExtra("id", id_card);
                            mContext.startActivity(intent);
                            break;
                        case 2:
                            // Blood oxygen defaults to the BLE activity; a true "fengtuoxueyang"
                            // replaces it with the other one.
                            if (mSpSetting.getBoolean("yongkang", true)) {
                                intent = new Intent(mContext, BloodOxygenBleActivity.class);
                            }
                            if (mSpSetting.getBoolean("fengtuoxueyang", false)) {
                                intent = new Intent(mContext, BloodOxygenActivity.class);
                            }
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", id_card);
                            mContext.startActivity(intent);
                            break;
                        case 3:
                            // Both keys default to true and the second check runs last, so with
                            // neither key stored the low-API ECG activity is chosen.
                            if (mSpSetting.getBoolean("fengtuoxindian4", true)) {
                                intent = new Intent(mContext, ECGActivity.class);
                            }
                            if (mSpSetting.getBoolean("fengtuoxindian2", true)) {
                               intent = new Intent(mContext, ECGForLowApiActivity.class);
                            }

                            intent.putExtra("from", "bed");
                            intent.putExtra("id", id_card);
                            mContext.startActivity(intent);
                            break;
                        // Body temperature needs API 18 (Jelly Bean MR2) or later, the level that
                        // added Bluetooth Low Energy; older phones only get a toast.
                        case 4:
                            //1.判断版本
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                Intent bodyTempIntnet = new Intent(mContext, BodyTempActivity.class);
                                bodyTempIntnet.putExtra("from", "bed");
                                bodyTempIntnet.putExtra("id", id_card);
                                mContext.startActivity(bodyTempIntnet);
                            }else {
                                AppContext.showToast("您的手机版本不支持蓝牙4.0，暂时无法使用");
                            }

                            break;

                    }
                }
            });
            builder.show();
        }

        /**
         * Asks for confirmation first; the "取消" button has no listener and just closes the dialog.
         */
        private void cancelOrder(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("取消订单");
            builder.setMessage("你确定要取消订单吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrderBean orderBean = list.get(position);
                    // Removal is by object: the filtered list holds the same instances taken from
                    // localOrderList, so both removals hit the same order.
                    list.remove(orderBean);
                    localOrderList.remove(orderBean);
                    // Writing back the full list keeps other users' orders; update() then reloads
                    // it and rebuilds the adapter, so the cancelled row disappears.
                    Hawk.put("bed.order.list", localOrderList);
                    update();
                    AppContext.showToast("订单已取消");
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }
}
