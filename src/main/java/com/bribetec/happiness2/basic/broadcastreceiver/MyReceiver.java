/*
 * Handles JPush broadcasts. It logs registration and connection changes, cancels the notifications
 * JPush reports as received, opens the bed screen when a tapped alert mentions SOS, and acts on
 * custom messages according to their title. For BedOldmanSos, miniapp and timebank it posts a form
 * request through OkHttpUtils, parses the JSON reply, and then either starts an activity or posts
 * a system notification. For manual it builds the notification directly from the extra JSON of the
 * message. A reply whose code is not 200 is shown as a toast, and JSON parse errors are only
 * printed.
 */
package com.bribetec.happiness2.basic.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.YingShi.PlayActivity;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.Camera;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.TimeBank.zhuanqu.TimeBankItemDetailActivity;
import com.bribetec.happiness2.home.bed.BedOldmanActivity;
import com.bribetec.happiness2.home.peikanbing.JieDanActivity;
import com.bribetec.happiness2.home.peikanbing.OrderDetail;
import com.bribetec.happiness2.task.OrderDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光自定义消息类
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Branches on the intent action. Inside the custom-message branch, the titles are tested with
     * separate if statements rather than else-if, but each test compares the same title, so at
     * most one of them runs.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        // Declared final so the asynchronous callbacks below can still read the message text after
        // onReceive has returned.
        final Bundle bundle = intent.getExtras();

        //注册
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //接受自定义消息
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: ");
            // The title selects the handler below, the message becomes the notification text, and
            // the extra carries the ids.
            Log.d(TAG, "onReceive: " + bundle.getString(JPushInterface.EXTRA_TITLE));
            Log.d(TAG, "onReceive: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.d(TAG, "onReceive: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            // For an SOS, the extra holds an oldman id. The reply describes a camera, which is
            // opened straight in PlayActivity with no notification shown.
            if ("BedOldmanSos".equals(bundle.getString(JPushInterface.EXTRA_TITLE))) {//床位老人sos
                PostFormBuilder postFormBuilder;
                postFormBuilder = OkHttpUtils.post().url(HttpApi.BED_GET_CAMERA());
                String fromApp = "from=app";
                // Removes every [ and ] character, so an extra of [42] is sent as oldman_id=42.
                String id = "oldman_id=" + bundle.getString(JPushInterface.EXTRA_EXTRA).replace("[", "").replace("]", "");
                postFormBuilder.params(MathUtil.getParams(fromApp, id))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            if (jsonObject.getInt("code") == 200) {
                                Gson gson = new Gson();
                                // The Camera is parsed from the whole reply object, not from a
                                // data field, so its fields are read from the top level of the
                                // response.
                                Camera mCamera = gson.fromJson(jsonObject.toString(), Camera.class);

                                Intent intent = new Intent(context, PlayActivity.class);
                                intent.putExtra("camera", mCamera);
                                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
                                // not an activity. CLEAR_TOP reuses an existing PlayActivity in
                                // the task and closes the activities above it, so a second copy is
                                // not stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // A manual transfer needs no network call: the order id is read from the extra JSON
            // and passed to OrderDetailActivity under the key order_card.
            if ("manual".equals(bundle.getString(JPushInterface.EXTRA_TITLE))) {//人工转单
                try {
                    // If the extra is not JSON or has no id, this throws JSONException. That
                    // exception is only printed, and no notification is shown.
                    JSONObject jb = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String id = jb.getString("id");

                    Intent intent1 = new Intent(context, OrderDetailActivity.class);
                    intent1.putExtra("order_card", id);
                    // The pending intent uses id.hashCode() as its request code with
                    // FLAG_CANCEL_CURRENT. A repeat push for the same order cancels the earlier
                    // pending intent, so tapping opens the newest extras.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    //设置pendingintent让他跳转
                    PendingIntent intent_go = PendingIntent.getActivity(context, id.hashCode(), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
                    Notification mNotification = new Notification.Builder(context)
                            .setContentTitle("服务订单")
                            .setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE))
                            .setSmallIcon(R.drawable.logo512)
                            .setContentIntent(intent_go)
                            .build();
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id and request code follow the order id, so notifications for
                    // different orders stay side by side, each opening its own order.
                    manager.notify(id.hashCode(), mNotification);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unlike manual, this branch fetches the order from the server first, and the
            // notification carries the parsed order object.
            if ("miniapp".equals(bundle.getString(JPushInterface.EXTRA_TITLE))) {//陪看病转单
                try {
                    JSONObject jb = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // The integer id is used below as both the request code and the notification
                    // id. A new push for the same order therefore replaces its earlier
                    // notification instead of adding a second one.
                    final int orderId = jb.getInt("id");
                    PostFormBuilder postFormBuilder;
                    postFormBuilder = OkHttpUtils.post().url(HttpApi.PKB_GET_ORDER_INFO());
                    String fromApp = "from=app";
                    // For example, an id of 7 is sent as order_id=7 together with from=app.
                    String order_id = "order_id=" + orderId;
                    postFormBuilder.params(MathUtil.getParams(fromApp, order_id))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            // A network failure is both logged and shown as a toast here, whereas
                            // the SOS branch only logs it.
                            AppContext.showToast("接受陪看病转单推送遇到问题：" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + jsonObject);

                                if (jsonObject.getInt("code") == 200) {
                                    Gson gson = new Gson();
                                    // The TypeToken gives Gson the nested ListBean type. Only the
                                    // data object of the reply is parsed into it.
                                    Type jsonType = new TypeToken<OrderDetail.DataBean.ListBean>() {
                                    }.getType();
                                    OrderDetail.DataBean.ListBean mlistbean = gson.fromJson(jsonObject.getJSONObject("data").toString(), jsonType);
                                    Log.d(TAG, "onResponse: " + mlistbean.getId());
                                    Intent intent = new Intent(context, JieDanActivity.class);
                                    intent.putExtra("orderDetails", mlistbean);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    //设置pendingintent让他跳转
                                    PendingIntent intent_go = PendingIntent.getActivity(context, orderId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    Notification mNotification = new Notification.Builder(context)
                                            .setContentTitle("陪看病")
                                            .setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE))
                                            .setSmallIcon(R.drawable.logo512)
                                            .setContentIntent(intent_go)
                                            .build();
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.notify(orderId, mNotification);
                                } else {
                                    AppContext.showToast("接受陪看病转单推送遇到问题：" + jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Follows the same flow as miniapp, but calls the time bank detail endpoint with the
            // parameter named id and opens TimeBankItemDetailActivity.
            if ("timebank".equals(bundle.getString(JPushInterface.EXTRA_TITLE))) {  //时间银行
                try {
                    JSONObject jb = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // The id read here is sent as id=<value> and is also reused as the pending
                    // intent request code and the notification id.
                    final int timebankId = jb.getInt("id");
                    PostFormBuilder postFormBuilder;
                    postFormBuilder = OkHttpUtils.post().url(HttpApi.TB_GET_ORDER_DETAIL());
                    String fromApp = "from=app";
                    String order_id = "id=" + timebankId;
                    postFormBuilder.params(MathUtil.getParams(fromApp, order_id))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast("接受时间银行推送遇到问题：" + e.toString());

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + jsonObject);
                                if (jsonObject.getInt("code") == 200) {
                                    Gson gson = new Gson();
                                    Type jsonType = new TypeToken<TimeBankRecord.DataBean.ListBean>() {
                                    }.getType();
                                    TimeBankRecord.DataBean.ListBean mlistbean = gson.fromJson(jsonObject.getJSONObject("data").toString(), jsonType);
                                    Log.d(TAG, "onResponse: " + mlistbean.getId());
                                    Intent intent = new Intent(context, TimeBankItemDetailActivity.class);
                                    // The parsed record goes under the key data, and the literal
                                    // push goes under the key type.
                                    intent.putExtra("data", mlistbean);
                                    intent.putExtra("type", "push");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    //设置pendingintent让他跳转
                                    PendingIntent intent_go = PendingIntent.getActivity(context, timebankId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    Notification mNotification = new Notification.Builder(context)
                                            .setContentTitle("时间银行")
                                            .setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE))
                                            .setSmallIcon(R.drawable.logo512)
                                            .setContentIntent(intent_go)
                                            .build();
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.notify(timebankId, mNotification);
                                } else {
                                    AppContext.showToast("接受时间银行推送遇到问题：" + jsonObject.getString("msg"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //接受通知
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Reads the id of the notification JPush has just reported, and the cancel call below
            // removes that notification from the shade at once.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户点击通知
            if (bundle.getString(JPushInterface.EXTRA_ALERT).contains("SOS")) {//老幼床位
                Intent intent1 = new Intent(context, BedOldmanActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent1);
            }
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


}
