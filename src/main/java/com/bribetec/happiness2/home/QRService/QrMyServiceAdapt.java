/*
 * Shows a user's QR service orders in a RecyclerView, one row per DataBean.ListBean, and lets the
 * user act on them. Each row shows the elder name, the service item name and an asset image.
 * Tapping the row opens QRServiceDetailActivity. Rows with order status 1 also get finish and
 * cancel buttons: each asks for confirmation in a dialog and posts to the server, and on code 200
 * stops GPS tracking for that order through QRGPSService and removes the row from the shared list.
 * A health button launches a measurement screen chosen from device flags in the "setting_sp"
 * preferences.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.QRService.DataBean;
import com.bribetec.happiness2.basic.utils.MathUtil;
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
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class QrMyServiceAdapt extends RecyclerView.Adapter<QrServiceViewHolder> {

    static final String TAG = "QrMyServiceAdapt";
    Context mContext;
    /**
     * Backing list, held by reference: add, and the removals after a successful finish or cancel,
     * change the caller's list in place, while update swaps in a new reference.
     */
    List<DataBean.ListBean> mList;
    /**
     * Holds the device-choice flags read by the health button handlers; together with the editor
     * it stays null when the constructor gets a null context.
     */
    private SharedPreferences mSpSetting;
    private SharedPreferences.Editor mSpEditorSetting;

    public QrMyServiceAdapt(Context mContext, List<DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        if (mContext != null) {
            mSpSetting = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
            mSpEditorSetting = mSpSetting.edit();
        }
    }

    @Override
    public QrServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_qr_service, parent, false);
        QrServiceViewHolder vh = new QrServiceViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final QrServiceViewHolder holder, final int position) {
        holder.getTvOldmanName().setText(mList.get(position).getOldman_name());
        holder.getTvServiceName().setText(mList.get(position).getService_item_name());
        // On the HOST_JINGKOU host the service-name block is hidden and the elder name moves to
        // the start edge.
        if (AppContext.HOST.equals(AppContext.HOST_JINGKOU)){
            holder.getLl_service_name().setVisibility(View.GONE);
            holder.getLl_oldman_name().setGravity(Gravity.START);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index used here is the one captured at bind time; removals call
                // notifyDataSetChanged, so rows are rebound with fresh positions before the next
                // click.
                Intent intent = new Intent(mContext, QRServiceDetailActivity.class);
                intent.putExtra("data", mList.get(position));
                mContext.startActivity(intent);
            }
        });

        try {
            Glide.with(mContext).load("file:///android_asset/qr/" + mList.get(position).getPar_service_item_name() + ".png").into(holder.getIvServicePic());
        } catch (Exception e) {

        }

        // Only status 1 orders get the operation area and its listeners; for every other status
        // the whole area is hidden, so listeners left on a reused holder cannot be reached.
        if (mList.get(position).getOrder_status() == 1) {
            holder.getBtFinishService().setVisibility(View.VISIBLE);
            holder.getLlOperationArea().setVisibility(View.VISIBLE);

            holder.getBtCancelService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder(position);
                }
            });
            holder.getBtFinishService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On HOST_JINGKOU, finishing goes through the detail screen instead of
                    // finishOrder's confirmation dialog.
                    if (AppContext.HOST.equals(AppContext.HOST_JINGKOU)){
                        Intent intent = new Intent(mContext, QRServiceDetailActivity.class);
                        intent.putExtra("data", mList.get(position));
                        mContext.startActivity(intent);
                    }
                    else
                        finishOrder(position);
                }
            });
        } else {
            holder.getLlOperationArea().setVisibility(View.GONE);
        }

        // The editor exists only if the constructor got a non-null context. Without it, no health
        // button is wired for any row. A reused row shows the button only when its own item measures.
        holder.getBtHealth().setVisibility(View.GONE);
        if (mSpEditorSetting != null){
            // The item name is tested against the blood pressure, blood sugar, blood oxygen, ECG
            // and body temperature keywords in that order; the first match decides the screen, and
            // no match leaves the button hidden.
            if (mList.get(position).getService_item_name().contains("血压")) {
                holder.getBtHealth().setVisibility(View.VISIBLE);
                holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Each later flag overrides the earlier ones: with nothing stored the
                        // defaults pick BloodPressureForMBBActivity, and if "mumu" is stored true
                        // the MuMu screen is used whatever "maibobo" and "37" hold.
                        if (mSpSetting.getBoolean("maibobo", true)) {
                            intent = new Intent(mContext, BloodPressureForMBBActivity.class);
                        }
                        if (mSpSetting.getBoolean("37", false)) {
                            intent = new Intent(mContext, BloodPressureActivity.class);
                        }
                        if (mSpSetting.getBoolean("mumu", false)) {
                            intent = new Intent(mContext, BloodPressureForMuMuActivity.class);
                        }
                        // Every measurement screen gets "from" set to "bed" and "id" set to the
                        // elder's ID card from this row.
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
                        // "sannuo" (default true) and "fengtuoxuetang4" both lead to
                        // BloodsugarActivity; "fengtuoxuetang2" is checked last, wins, and first
                        // writes "is_bs_ble" as false with commit, so the flag is saved
                        // synchronously before the screen starts.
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
                        // With nothing stored, "yongkang" defaults true and selects the BLE
                        // screen; a stored true "fengtuoxueyang" switches to BloodOxygenActivity.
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
                        // Both flags default true, so with nothing stored the second check wins
                        // and ECGForLowApiActivity starts; ECGActivity is reached only when
                        // "fengtuoxindian2" is stored false and "fengtuoxindian4" is not.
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

            }else if (mList.get(position).getService_item_name().contains("体温")) {
                holder.getBtHealth().setVisibility(View.VISIBLE);
                holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // JELLY_BEAN_MR2 (API 18) is the level that added Bluetooth LE support;
                        // below it only a toast is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                            Intent intent = new Intent(mContext, BodyTempActivity.class);
                            intent.putExtra("from", "bed");
                            intent.putExtra("id", mList.get(position).getId_card());
                            mContext.startActivity(intent);
                        }else {
                            AppContext.showToast("您的手机版本不支持蓝牙4.0，暂时无法使用");
                        }

                    }

                });

            }
        }


    }

    /**
     * Confirms, then posts QR_FINISH_ORDER with the order id and the current AppContext.lo and
     * AppContext.la as lon and lat. On code 200 the row is cleaned up and a second post to
     * QR_FINISH_YUANTONG_ORDER is made with the order id from the response's data object; that
     * request's result is only logged. The server's msg is toasted for every parsed reply, whether
     * it succeeded or not.
     */
    private void finishOrder(final int position) {

        // The item is captured before the dialog opens, so the callbacks act on this order even if
        // the list changes while the dialog or request is pending.
        final DataBean.ListBean item = mList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("结束订单");
        builder.setMessage("若您需要上传照片，请在订单详情中结束本订单。确定直接结束订单吗？");
        builder.setPositiveButton("直接结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The coordinates are read when the user confirms, not when the dialog is built.
                OkHttpUtils.post().url(HttpApi.QR_FINISH_ORDER())
                        .params(MathUtil.getParams("from=app",
                                "order_id=" + item.getOrder_id(),
                                "lon=" + AppContext.lo,
                                "lat=" + AppContext.la
                        )).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Unparsable JSON or a missing key throws JSONException, which is only
                        // printed; if data.order_id is missing, this happens after the row is
                        // already removed, and the msg toast is skipped.
                        JSONObject res = null;
                        try {
                            res = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + res);
                            if (res.getInt("code") == 200) {
                                // Tracking is stopped and the row removed for the order this
                                // dialog was opened for.
                                finishGPSService(item.getOrder_id());
                                // Removal is by object, not by index, so a shifted list still
                                // loses the right row.
                                mList.remove(item);
                                QrMyServiceAdapt.this.notifyDataSetChanged();
                                //同时调用原通订单的结束接口
                                OkHttpUtils.post().url(HttpApi.QR_FINISH_YUANTONG_ORDER())
                                        .params(MathUtil.getParams("from=app",
                                                "order_id=" + res.getJSONObject("data").getString("order_id")
                                        )).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, "QR_FINISH_YUANTONG_ORDER onError: " + e);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d(TAG, "QR_FINISH_YUANTONG_ORDER onResponse: " + response);

                                    }
                                });
                            }
                            AppContext.showToast(res.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton("算了", null);
        builder.show();

    }

    /**
     * Asks for a free-text reason in an EditText inside the dialog and posts QR_CANCEL_ORDER with
     * the order id and that note as "note". On code 200 it does the same cleanup as finishing,
     * minus the second request.
     */
    private void cancelOrder(final int position) {

        final DataBean.ListBean item = mList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("取消订单原因");
        final EditText etNote = new EditText(mContext);
        builder.setView(etNote);
        builder.setPositiveButton("确定取消订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // TextUtils.isEmpty rejects only an empty entry, so a reason of spaces is still
                // sent; an empty entry sends nothing and asks for a reason while the dialog
                // closes.
                if (!TextUtils.isEmpty(etNote.getText())) {
                    OkHttpUtils.post().url(HttpApi.QR_CANCEL_ORDER())
                            .params(MathUtil.getParams("from=app",
                                    "order_id=" + item.getOrder_id(),
                                    "note=" + etNote.getText()
                            )).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject res = null;
                            try {
                                res = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + res);
                                if (res.getInt("code") == 200) {
                                    finishGPSService(item.getOrder_id());
                                    mList.remove(item);
                                    QrMyServiceAdapt.this.notifyDataSetChanged();
                                }
                                AppContext.showToast(res.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    AppContext.showToast("请说明取消原因");
                }
            }
        });
        builder.setNegativeButton("算了", null);
        builder.show();
    }


    /**
     * Tells QRGPSService to drop tracking for this order by sending "type" set to "remove" and
     * "id" set to the order id; both success paths call it before removing the row.
     */
    private void finishGPSService(String order_id) {
        Intent i = new Intent(mContext, QRGPSService.class);
        i.putExtra("type", "remove");
        i.putExtra("id", order_id);
        mContext.startService(i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference, so later add calls append into this new list.
     */
    public void update(List<DataBean.ListBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws every row rather than notifying just the inserted range.
     */
    public void add(List<DataBean.ListBean> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

}
