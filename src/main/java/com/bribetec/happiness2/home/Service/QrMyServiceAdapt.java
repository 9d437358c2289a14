/*
 * RecyclerView adapter for the user's service orders, built by QRServiceDetailFragment over the
 * list it loaded. Each row shows oldman_name, the service item name and an asset icon, and tapping
 * it opens ServiceDetailActivity with that order. Orders with order_status 1 also get cancel and
 * finish buttons. Each button confirms in an AlertDialog and posts to the server; on code 200 it
 * tells QRGPSService to stop tracking the order and removes the row. Finishing also posts a
 * follow-up QR_FINISH_YUANTONG_ORDER request. Rows whose service name contains "测量" get a button
 * that opens HealthDeviceActivity.
 */
package com.bribetec.happiness2.home.Service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.health.HealthDeviceActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class QrMyServiceAdapt extends RecyclerView.Adapter<QrServiceViewHolder> {
    Context mContext;
    static final String TAG = "QrMyServiceAdapt";
    /**
     * Same list object the fragment passed in, so removals and add change the fragment's list as
     * well.
     */
    List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean> mList;
    /**
     * Opened from "setting_sp" in private mode; stays null when the adapter is built with a null
     * context.
     */
    private SharedPreferences mSpSetting;
    private SharedPreferences.Editor mSpEditorSetting;

    public QrMyServiceAdapt(Context mContext, List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        if (mContext != null) {
            mSpSetting = mContext.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
            mSpEditorSetting = mSpSetting.edit();
        }
    }

    @Override
    public QrServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_qr_service, parent, false);
        return new QrServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QrServiceViewHolder holder, final int position) {
        holder.getTvOldmanName().setText(mList.get(position).getOldman_name());
        holder.getTvServiceName().setText(mList.get(position).getService_item_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order bean is passed whole as an extra, which requires it to be Serializable
                // or Parcelable.
                Intent intent = new Intent(mContext, ServiceDetailActivity.class);
                intent.putExtra("data", mList.get(position));
                mContext.startActivity(intent);
            }
        });
        try {//加载手机提供的图片，根据文件名加载
            // Same asset-naming scheme as the category list: assets/qr/<service_item_name>.png,
            // and load errors are swallowed.
            Glide.with(mContext).load("file:///android_asset/qr/" + mList.get(position).getService_item_name() + ".png").into(holder.getIvServicePic());
        } catch (Exception o) {
        }
        /*********************************************************/
        //                      操作区相关内容
        /*********************************************************/
        if (mList.get(position).getOrder_status() == 1) {
            //操作区可见
            holder.getLlOperationArea().setVisibility(View.VISIBLE);
            //取消服务按钮
            holder.getBtCancelService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; cancelOrder resolves it to the bean
                    // immediately.
                    cancelOrder(position);
                }
            });
            holder.getBtFinishService().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishOrder(position);
                }
            });
        } else {
            // Rows are recycled, so this branch must hide the area explicitly; otherwise a row
            // that earlier showed a status-1 order would keep its buttons.
            holder.getLlOperationArea().setVisibility(View.GONE);
        }
        /*********************************************************/
        //                     测量按钮
        /*********************************************************/
        if (mList.get(position).getService_item_name().contains("测量")) {
            // Matched by substring, so any service name containing "测量" shows the button.
            holder.getBtHealth().setVisibility(View.VISIBLE);
            holder.getBtHealth().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HealthDeviceActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Hidden explicitly for the same recycling reason as the operation area.
            holder.getBtHealth().setVisibility(View.GONE);
        }

    }

    /**
     * 结束订单
     */
    private void finishOrder(final int position) {
        // The bean is captured when the dialog opens; the request and the later removal use this
        // object, not the position.
        final com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean item = mList.get(position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("结束订单");
        builder.setMessage("若您需要上传照片，请在订单详情中结束本订单。确定直接结束订单吗？");
        builder.setPositiveButton("直接结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the order id with AppContext.lo/la as they are at the moment of
                // confirming.
                OkHttpUtils.post()
                        .url(HttpApi.QR_FINISH_ORDER())
                        .params(MathUtil.getParams(
                                "from=app",
                                "order_id=" + item.getOrder_id(),
                                "lon=" + AppContext.lo,
                                "lat=" + AppContext.la))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e);
                                AppContext.showToast(e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + object);
                                    if (object.getInt("code") == 200) {
                                        // The order this dialog was opened for is used,
                                        // because the list may have changed while it was in
                                        // flight.
                                        finishGPSService(item.getOrder_id());
                                        mList.remove(item);
                                        notifyDataSetChanged();

                                        // The follow-up uses the order_id from the response's data
                                        // object, and its result is only logged. If data or
                                        // order_id is missing, a JSONException jumps to the catch
                                        // below, which skips the toast even though the row was
                                        // already removed.
                                        OkHttpUtils.post()
                                                .url(HttpApi.QR_FINISH_YUANTONG_ORDER())
                                                .params(MathUtil.getParams(
                                                        "from=app",
                                                        "order_id=" + object.getJSONObject("data").getString("order_id")))
                                                .build()
                                                .execute(new StringCallback() {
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

                                    // The server's msg is shown for both success and failure
                                    // codes.
                                    AppContext.showToast(object.getString("msg"));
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
     * 取消订单
     */
    private void cancelOrder(final int position) {
        final com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean item = mList.get(position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("取消订单原因");
        // A fresh EditText is the dialog body and holds the required cancellation reason.
        final EditText etNote = new EditText(mContext);
        builder.setView(etNote);
        builder.setPositiveButton("确定取消订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty reason shows a prompt and sends nothing; the dialog still closes
                // because AlertDialog buttons dismiss it, so the user has to tap cancel again.
                if (!TextUtils.isEmpty(etNote.getText())) {
                    OkHttpUtils.post()
                            .url(HttpApi.QR_CANCEL_ORDER())
                            .params(MathUtil.getParams(
                                    "from=app",
                                    "order_id=" + item.getOrder_id(),
                                    "note=" + etNote.getText()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast(e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + object);
                                        // Same success handling as finishOrder, but with no
                                        // follow-up request.
                                        if (object.getInt("code") == 200) {
                                            // As in finishOrder, the order this dialog was opened
                                            // for is used, so the right row is
                                            // removed.
                                            finishGPSService(item.getOrder_id());
                                            mList.remove(item);
                                            notifyDataSetChanged();
                                        }

                                        AppContext.showToast(object.getString("msg"));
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
     * 取消GPS记录
     *
     * @param orderId 需要取消订单的id
     */
    private void finishGPSService(String orderId) {
        // Sends "remove" for the order. If QRGPSService is not running, startService creates it;
        // removing from its empty list then leaves size 0, so it stops itself again.
        Intent intent = new Intent(mContext, QRGPSService.class);
        intent.putExtra("type", "remove");
        intent.putExtra("id", orderId);
        mContext.startService(intent);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void update(List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean> mList) {
        // Only the reference is swapped, so later removals affect the new list, not the fragment's
        // original one.
        this.mList = mList;
        notifyDataSetChanged();

    }


    public void add(List<com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean> list) {

        // Appends to the shared list and redraws every row.
        mList.addAll(list);
        notifyDataSetChanged();

    }
}
