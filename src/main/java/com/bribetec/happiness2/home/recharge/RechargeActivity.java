/*
 * Both ways of reading a card end in getBalance: an NFC tag arrives through onNewIntent and a QR
 * result through the event bus, and each sets Card_id. getBalance asks the backend who owns the
 * card and what its balance is, then shows and speaks both and stores oldman_id and name. recharge
 * needs that stored oldman_id and a typed amount, asks for confirmation, then posts the amount. A
 * successful post clears the amount field and runs the lookup again, so the balance shown is
 * refreshed.
 */
package com.bribetec.happiness2.home.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityWithTTSNFC;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: the elder's card is read by NFC or QR as on the meal screen, its balance shown, and the
 * typed amount recharged onto the elder's account.
 */
public class RechargeActivity extends BaseActivityWithTTSNFC {
    private static final String TAG = "RechargeActivity";
    private EditText etMoney;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        etMoney = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.bt_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that NFCCheckTagApi accepts as a tag starts a lookup. The tag ID is
        // passed through MathUtil.get10CardNumber before it is used as the card.
        if (mNFCApi != null && mNFCApi.NFCCheckTagApi(intent)) {
            Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            getBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent messageEvent) {
        // An event with an empty qrresult is ignored, so other MessageEvents on the bus do not
        // start a lookup.
        if (!TextUtils.isEmpty(messageEvent.qrresult)) {
            Card_id = messageEvent.qrresult;
            getBalance();
        }
    }

    /** 通过卡号获取老人和余额 */
    private void getBalance() {
        // Clearing these first makes recharge refuse while a lookup is pending or after it failed.
        // This way money cannot go to the elder of a previously read card.
        oldman_id = "";
        name = "";
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "card=" + Card_id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_OLDMAN_CARD_INFO " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On any other code only the backend's msg is spoken. The old name and balance
                    // labels stay on screen even though oldman_id is already cleared.
                    if (object.getInt("code") == 200) {
                        OldmanInfoByCard.DataBean data = new Gson().fromJson(response, OldmanInfoByCard.class).getData();
                        name = data.getName();
                        oldman_id = data.getOldman_id();
                        tvName.setText(name);
                        tvBalance.setText("余额：" + data.getCard_info().getCard_balance() + " 元");
                        ttsSpeak("用户姓名：" + name + "，余额：" + data.getCard_info().getCard_balance() + "元");
                    } else {
                        ttsSpeak(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void recharge() {
        // The amount is sent as the trimmed typed text, and this method checks only that it is not
        // empty.
        final String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(oldman_id)) {
            ttsSpeak("请先刷卡或扫码");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            ttsSpeak("请输入充值金额");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认充值");
        builder.setMessage("是否确定为" + name + "充值" + money + "元？");
        // A null listener means cancelling just dismisses the dialog and sends nothing.
        builder.setNegativeButton("取消充值", null);
        builder.setPositiveButton("确定充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // oldman_money carries the typed amount; service_money is sent as 0 in this
                // request.
                OkHttpUtils.post().url(HttpApi.RECHARGE_ACCOUNT())
                        .params(MathUtil.getParams("from=app",
                                "user_id=" + ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "oldman_money=" + money,
                                "service_money=0"))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "RECHARGE_ACCOUNT " + e);
                        AppContext.showToast("服务器错误，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The backend's msg is spoken whatever the code. On 200, getBalance
                            // clears oldman_id again until the refreshed balance arrives, so a
                            // second recharge must wait for it.
                            ttsSpeak(object.getString("msg"));
                            if (object.getInt("code") == 200) {
                                etMoney.setText("");
                                getBalance();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        builder.show();
    }
}
