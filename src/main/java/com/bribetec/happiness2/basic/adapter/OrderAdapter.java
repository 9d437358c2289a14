/*
 * Lists service orders from an OrderListInfo in a RecyclerView, one item_order_new row per entry
 * of getData().getList(). onBindViewHolder fills in the texts and a round avatar. It then resets
 * the start and cancel buttons to the defaults each holder captured from its layout, and sets them
 * from service_status, order_from and order_is_service. Row clicks and the start button open
 * OrderDetailActivity through gotoOrderDetailActivity. The cancel button asks for one of two
 * reasons and posts a return or cancel request; on code 200 it removes the entry from the shared
 * list and redraws every row.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.OrderListInfo;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.task.OrderDetailActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the OrderListInfo it was given rather than a copy, so a removal after a successful request
 * changes that same object. Every read goes through mapList.getData().getList(), so data and list
 * must stay non-null while the adapter is in use.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OrderAdapter";
    private OrderListInfo mapList;
    /**
     * Used for Glide, string resources, dialogs and startActivity. No FLAG_ACTIVITY_NEW_TASK is
     * added, so this should be an Activity context.
     */
    private Context mContext;
    public OrderAdapter(Context context,OrderListInfo orderListInfo){
        mapList=orderListInfo;
        Log.d(TAG, ""+mapList);
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes its layout params from the RecyclerView while the
        // RecyclerView itself adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_new, parent, false);
        return new SampleViewHolder(view);
    }

    /**
     * Opens the detail screen for one order, passing its card value as "order_card" and its source
     * as "order_from". The row click and the start button both come here with the same two values.
     */
    private void gotoOrderDetailActivity(String orderCard,String orderFrom) {
        Intent intent=new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("order_card",orderCard);
        intent.putExtra("order_from",orderFrom);

        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder has one view type and always returns a
        // SampleViewHolder.
        SampleViewHolder mHolder = (SampleViewHolder) holder;

        // Final so the click listeners below can capture it. Every get(position) call in this
        // method reads this same entry.
        final OrderListInfo.DataBean.ListBean listBean=mapList.getData().getList().get(position);
        mHolder.getTvName().setText(mapList.getData().getList().get(position).getName());
        mHolder.getTvServicename().setText(mapList.getData().getList().get(position).getService_item_name());
        mHolder.getTvTime().setText(mapList.getData().getList().get(position).getExpect_time());
        mHolder.getTvAddress().setText(mapList.getData().getList().get(position).getAddress());

        // The image URL is AppContext.HOST with the entry's thumb path appended. It is cropped to
        // a circle, and the drawable from FileUtil.getRandomAvatar shows until the image loads or
        // if loading fails.
        Glide.with(mContext)
                .load(AppContext.HOST+mapList.getData().getList().get(position).getThumb_path())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(FileUtil.getRandomAvatar(mContext))
                .into(mHolder.getIvAvatar());

        // Switching on a String throws NullPointerException if order_from is null. Values other
        // than "pc" and "app" leave whatever source text this recycled row showed last.
        switch (mapList.getData().getList().get(position).getOrder_from()) {
            case "pc":
                mHolder.tvOrderFrom.setText(mContext.getString(R.string.order_from_organization));
                break;
            case "app":
                mHolder.tvOrderFrom.setText(mContext.getString(R.string.order_from_app));
                break;
        }

        // Holders are reused across positions, so the text and visibility a previous binding set
        // must be undone first. Any status the switch below doesn't handle then shows the layout's
        // own defaults.
        mHolder.getBtStartService().setText(mHolder.defaultStartText);
        mHolder.getBtStartService().setVisibility(mHolder.defaultStartVisibility);
        mHolder.getBtCancelService().setVisibility(mHolder.defaultCancelVisibility);
        // The status cases only change what they name. For example, status "10" with order_from
        // "pc" changes nothing and keeps the defaults restored above.
        switch (mapList.getData().getList().get(position).getService_status()) {
            // Statuses "0" and "1" are handled the same way. For "pc" both buttons show with the
            // default start text. For "app" the cancel button is hidden and the start button shows
            // begin_receive_order. Any other source keeps the defaults.
            case "0":
                if (listBean.getOrder_from().equals("pc")) {
                    mHolder.getBtCancelService().setVisibility(View.VISIBLE);
                    mHolder.getBtStartService().setVisibility(View.VISIBLE);
                } else if (listBean.getOrder_from().equals("app")) {
                    mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                    mHolder.getBtStartService().setVisibility(View.VISIBLE);
                    mHolder.getBtStartService().setText(R.string.begin_receive_order);
                }
                break;
            case "1":
                if (listBean.getOrder_from().equals("pc")) {
                    mHolder.getBtCancelService().setVisibility(View.VISIBLE);
                    mHolder.getBtStartService().setVisibility(View.VISIBLE);
                } else if (listBean.getOrder_from().equals("app")) {
                    mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                    mHolder.getBtStartService().setVisibility(View.VISIBLE);
                    mHolder.getBtStartService().setText(R.string.begin_receive_order);
                }
                break;
            // Status "2" shows only the start button and replaces its text with a fixed string.
            case "2":
                mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                mHolder.getBtStartService().setVisibility(View.VISIBLE);
                mHolder.getBtStartService().setText("结束服务");
                break;
            case "3":
                mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                mHolder.getBtStartService().setVisibility(View.INVISIBLE);
                break;
            case "4":
              //不允许取消
                mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                mHolder.getBtStartService().setVisibility(View.INVISIBLE);
                break;
          // Status "6" shows both buttons with the default start text.
          case "6":
              mHolder.getBtCancelService().setVisibility(View.VISIBLE);
              mHolder.getBtStartService().setVisibility(View.VISIBLE);
              break;
                    // Statuses "5", "7", "8" and "9" hide both buttons.
                    case "5":
                    case "7":
                    case "8":
                      mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                      mHolder.getBtStartService().setVisibility(View.INVISIBLE);
                      break;
                    case "9":
                      mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                      mHolder.getBtStartService().setVisibility(View.INVISIBLE);
                      break;
                    // Status "10" changes the buttons only for "app" orders.
                    case "10":
                    if (listBean.getOrder_from().equals("app")) {
                        mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
                        mHolder.getBtStartService().setVisibility(View.VISIBLE);
                    }
                      break;
        }

        // order_is_service 为 1 代表已被接单
        if (mapList.getData().getList().get(position).getOrder_is_service() != 1) {
            // The order is not yet accepted. This clears any status text left from a recycled row
            // and makes the whole row open the detail screen.
            mHolder.getTvOrderStatus().setText("");
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoOrderDetailActivity(mapList.getData().getList().get(position).getOrder_card(),listBean.getOrder_from());
                }
            });
        } else {
            // An accepted order overrides the status switch above: both buttons are hidden
            // whatever service_status was. The row listener is set to null so one from an earlier
            // binding of this holder doesn't remain.
            mHolder.getTvOrderStatus().setText("已被接单");
            mHolder.itemView.setOnClickListener(null);
            mHolder.getBtCancelService().setVisibility(View.INVISIBLE);
            mHolder.getBtStartService().setVisibility(View.INVISIBLE);
        }

        // Set on every binding, even when the button is hidden. It goes to the same detail screen
        // as the row click.
        mHolder.getBtStartService().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               gotoOrderDetailActivity(mapList.getData().getList().get(position).getOrder_card(),listBean.getOrder_from());
            }
        });

        mHolder.getBtCancelService().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A one-element array because the dialog's anonymous listener can only capture a
                // final local, yet the selection must change. It starts at 0, matching the item
                // preselected below.
                final int[] choose = new int[1];
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setTitle("无故取消订单将会影响日后接单");
                String items[]={"订单派错","老人取消"};
                // Item 0 is checked when the dialog opens. If the user presses the positive button
                // without tapping an item, choose[0] is still 0 and the first branch (the return
                // request) runs.
                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d(TAG, ""+i);
                        choose[0]=i;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0 posts to RETURN_ORDER with a return_content field. Index 1 posts
                        // to CANCEL_ORDER with a cancel_content field. Both otherwise send the
                        // same user_id, order_id and from values.
                        switch (choose[0]) {
                            case 0:
                                // The token is the MD5 of the four posted fields written as
                                // key=value pairs in alphabetical key order, with HttpApi.MD5KEY
                                // appended. Changing a posted value or key here means changing
                                // this string to match.
                                String TOKEN=(MathUtil.MD5("from=app&" +
                                        "order_id=" +
                                        listBean.getId() +
                                        "&return_content=订单派错" +
                                        "&user_id=" +
                                        BaseActivityForHealth.ac.getProperty("user.user_id")+HttpApi.MD5KEY));
                                Log.d(TAG,"getId: "+listBean.getId()+" +TOKEN: "+TOKEN);
                                // user_id is read from the "user.user_id" property of
                                // BaseActivityForHealth.ac, the same call used in the token.
                                OkHttpUtils
                                        .post()
                                        .url(HttpApi.RETURN_ORDER())
                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                        .addParams("order_id", listBean.getId())
                                        .addParams("from", "app")
                                        .addParams("return_content", "订单派错")
                                        .addParams("token",TOKEN)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d(TAG,e.toString());
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                // A code other than 200 shows the response's "msg"
                                                // as a toast and leaves the list alone. A body that
                                                // isn't JSON, or that lacks "code" or "msg", ends in
                                                // the JSONException catch and is only printed.
                                                try {
                                                    JSONObject json=new JSONObject(response);
                                                    Log.d(TAG, json.toString());
                                                    if (json.getInt("code")!=200) {
                                                        AppContext.showToast(json.getString("msg"));
                                                    } else {
                                                        // The order has left this list.
                                                        mapList.getData().getList().remove(listBean);
                                                        // A full refresh rebinds every visible row, so each
                                                        // row's listeners capture the shifted positions
                                                        // after the removal.
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                break;
                            case 1:
                                // Same token scheme as the first branch. cancel_content now sorts
                                // first, so it leads the string.
                                String TOKEN2=(MathUtil.MD5("cancel_content=老人取消" +
                                        "&from=app" +
                                        "&order_id="+
                                        listBean.getId() +
                                        "&user_id="+
                                        BaseActivityForHealth.ac.getProperty("user.user_id") +
                                        HttpApi.MD5KEY));
                                OkHttpUtils
                                        .post()
                                        .url(HttpApi.CANCEL_ORDER())
                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                        .addParams("order_id", listBean.getId())
                                        .addParams("from", "app")
                                        .addParams("cancel_content", "老人取消")
                                        .addParams("token",TOKEN2)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d(TAG,e.toString());
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                try {
                                                    JSONObject json=new JSONObject(response);
                                                    Log.d(TAG, json.toString());
                                                    // Same handling as the return request: toast on any
                                                    // non-200 code, remove and refresh on success.
                                                    if (json.getInt("code")!=200) {
                                                        AppContext.showToast(json.getString("msg"));
                                                    } else {
                                                        // The order has left this list.
                                                        mapList.getData().getList().remove(listBean);
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                break;
                        }
                    }
                });
                // A null listener just closes the dialog, so no request is sent.
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list, so entries removed by the cancel flow are no longer counted after
        // notifyDataSetChanged.
        return mapList.getData().getList().size();
    }

    /**
     * Looks up each row's views once, and records the start button's text and both buttons'
     * visibility as laid out so that onBindViewHolder can restore them on reuse.
     */
    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvServicename;
        private TextView tvTime;
        private TextView tvAddress;

        private ImageView ivAvatar;

        private ImageView ivServiceItem;

        public TextView getTvOrderStatus() {
            return tvOrderStatus;
        }

        private TextView tvOrderStatus;
        private Button btStartService;

        private Button btCancelService;

        private TextView tvOrderFrom;

        /**
         * Filled once in the constructor and only read afterwards. They are the baseline every
         * binding resets to.
         */
        private CharSequence defaultStartText;
        private int defaultStartVisibility;
        private int defaultCancelVisibility;

        public ImageView getIvServiceItem() {
            return ivServiceItem;
        }

        public Button getBtStartService() {
            return btStartService;
        }

        public Button getBtCancelService() {
            return btCancelService;
        }

        public TextView getTvAddress() {
            return tvAddress;
        }

        public ImageView getIvAvatar() {
            return ivAvatar;
        }

        public void setIvAvatar(ImageView ivAvatar) {
            this.ivAvatar = ivAvatar;
        }

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public TextView getTvServicename() {
            return tvServicename;
        }

        public SampleViewHolder(View view) {
            super(view);
            tvName= (TextView) view.findViewById(R.id.tv_name);
            tvOrderFrom = (TextView) view.findViewById(R.id.tv_order_from);
            tvServicename= (TextView) view.findViewById(R.id.tv_serviceName);
            tvTime= (TextView) view.findViewById(R.id.tv_time);
            tvAddress= (TextView) view.findViewById(R.id.tv_address);
            ivAvatar= (ImageView) view.findViewById(R.id.iv_avatar);
            btStartService= (Button) view.findViewById(R.id.bt_startService);
            btCancelService= (Button) view.findViewById(R.id.bt_cancelService);
            ivServiceItem= (ImageView) view.findViewById(R.id.iv_serviceitem);
            tvOrderStatus= (TextView) view.findViewById(R.id.tv_orderStatus);
            // Read here because the constructor runs on a freshly inflated view before any binding
            // has changed these buttons, so the values are the layout's own.
            defaultStartText = btStartService.getText();
            defaultStartVisibility = btStartService.getVisibility();
            defaultCancelVisibility = btCancelService.getVisibility();
        }
    }
}
