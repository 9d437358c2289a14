/*
 * Shows a prompt and a looping animation asking the user to tap an old-man card against the phone,
 * then turns each tapped card into a server lookup. NFC listening runs only between onResume and
 * onPause, and tags arrive through onNewIntent. The tag ID goes through MathUtil.get10CardNumber
 * and is sent as the card parameter of a GET request. A response with code 200 is parsed into
 * OldmanInfoByCard, posted on EventBus and saved under the "ordman_info" preferences. The views,
 * animation and preference editor are set up in onCreate and used later by onNewIntent and the
 * request callbacks.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.api.NFCApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNfcCardActivity extends AppCompatActivity {
    final String TAG = "SearchNfcCardActivity";
    NFCApi mNFCApi = null;
    /**
     * Read only for the "user.user_id" property, which is sent as user_id with every lookup.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Kept as a field so showReadFailure can stop the looping tap animation before swapping in the
     * failure image.
     */
    private AnimationDrawable animationDrawable;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_anim)
    ImageView mIvAnim;
    public SharedPreferences mSP;
    /**
     * Created once in onCreate and reused by every response; written values persist only when
     * commit runs.
     */
    public SharedPreferences.Editor mSPEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        // Width fills the screen and height wraps the layout, so the window is only as tall as its
        // content.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout, and must precede any use of mTvTitle or mIvAnim.
        ButterKnife.bind(this);

        mNFCApi = new NFCApi(this, this);
        mNFCApi.InitNfc();

        mTvTitle.setText("请将老人卡置于手机后方");
        mIvAnim.setImageResource(R.drawable.anim_phone_and_card);
        // The cast holds only while anim_phone_and_card is an animation drawable; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mIvAnim.getDrawable();
        animationDrawable.start();

        mSP = getSharedPreferences("ordman_info", Context.MODE_PRIVATE);
        mSPEditor = mSP.edit();
    }

    /**
     * onNewIntent方法，更新Activity的Intent。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mNFCApi != null) {
            // A non-NFC intent and a missing NFCApi both end in the same failure state.
            boolean isNFC_card = mNFCApi.NFCCheckTagApi(intent);
            if (isNFC_card) {  //判断是否是NFC卡
                //拿到卡号
                String cardID = mNFCApi.getNFC_ID();
                //卡号是16进制的，先转化为10进制的
                String cardNumber = MathUtil.get10CardNumber(cardID);
                //获取老人信息
                getOldmanInfor(cardNumber);

            } else {
                showReadFailure();
            }
        } else {
            showReadFailure();
        }
        // The screen closes once the lookup has answered; a failed read or request leaves it open
        // for another tap.
    }

    private void showReadFailure() {
        animationDrawable.stop();
        mIvAnim.setImageResource(R.drawable.get_card_failure);
        mTvTitle.setText("刷卡失败，请重试");
    }

    //获取老人卡信息
    private void getOldmanInfor(String cardId) {
        GetBuilder dmpGetBuilder = OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO());
        dmpGetBuilder.params(MathUtil.getParams("from=app", "card=" + cardId, "user_id=" + ac.getProperty("user.user_id"
                )));
        dmpGetBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "通过老人卡号获取老人信息失败：" + e);
                // Only the UI is reset; the listener stays on, so another tap starts a fresh
                // request.
                showReadFailure();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "返回老人信息" + jsonObject.toString());
                    // Only code 200 counts as success; any other code shows the server's "msg" as
                    // a toast, and a missing "code" or "msg" throws a JSONException.
                    if (jsonObject.getInt("code") == 200) {
                        OldmanInfoByCard oldmanInfor = new Gson().fromJson(String.valueOf(jsonObject), OldmanInfoByCard.class);
                        /*
                        eventbus 发送老人信息
                         */
                        MessageEvent mMessageEvent = new MessageEvent();
                        mMessageEvent.oldman = oldmanInfor;
                        // The event is posted before the preferences are written, so a subscriber
                        // that reads them during delivery may still see the previous card holder.
                        EventBus.getDefault().post(mMessageEvent);
//                        通过sharepreference 存储老人信息
                        mSPEditor.putString("ordman_name", oldmanInfor.getData().getName()); //老人姓名
                        mSPEditor.putString("ordman_id", oldmanInfor.getData().getOldman_id());//老人id
                        mSPEditor.putString("ordman_card_id", oldmanInfor.getData().getCard_info().getCard_id()); //老人卡的id

                        // This key starts with "oldman_" while its siblings start with "ordman_";
                        // readers must use the exact spelling.
                        mSPEditor.putString("oldman_card_number", oldmanInfor.getData().getCard_info().getCard_num()); //老人卡号

                        String thumbPath = oldmanInfor.getData().getThumb_path();
                        // A null or empty thumb path is stored as "" rather than the bare host;
                        // for a thumb path "/a.jpg" the stored value is AppContext.HOST +
                        // "/a.jpg".
                        mSPEditor.putString("ordman_photo_path",
                                TextUtils.isEmpty(thumbPath) ? "" : AppContext.HOST + thumbPath); //老人头像
                        // commit writes synchronously and returns a success flag, which is ignored
                        // here.
                        mSPEditor.commit();
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; no failure state is shown.
                    Log.d(TAG, "首先判断老人卡是否过期" + e);
                }
                // Runs after success, a non-200 code and a parse error alike.
                finish();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNFCApi != null) {
            mNFCApi.startNFC_Listener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNFCApi != null) {
            // Mirrors onResume, so tags are listened for only while this screen is in the
            // foreground.
            mNFCApi.stopNFC_Listener();
        }
    }

}
