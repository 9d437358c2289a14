/*
 * Loads service categories and, for a presented card, the card holder's details and balance, all
 * through OkHttpUtils GET requests. initView sets the layout and two vertical RecyclerView lists,
 * and initData fills the category list. A card number, taken from an NFC tag in onNewIntent or
 * from a scanned code posted on the EventBus, starts getOldmanInfor; on success that call shows
 * the name and avatar and then calls getBalance with the same number. Every request sends from=app
 * and the stored user id, and failures are only logged, toasted or spoken.
 */
package com.bribetec.happiness2.home.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityWithTTSNFC;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.NewOldmanCardInfo;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.bean.NewServiceItem;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyServiceActivity extends BaseActivityWithTTSNFC {

    @BindView(R.id.bt_wayOfPay)
    Button mBtWayOfPay;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.view_gotooldmandetail)
    LinearLayout mViewGotooldmandetail;
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.rv_consumerService)
    RecyclerView mRvConsumerService;
    final String TAG = "BuyServiceActivity";
    String strCardNum;
    /**
     * Holds the adapter class from the basic.adapter package, not the CategoryAdapter in this
     * package.
     */
    com.bribetec.happiness2.basic.adapter.CategoryAdapter mCategoryAdapter;
    Gson gson = new Gson();

    @Override
    protected void initData() {

        // Requests the service items for the stored user. The body is parsed as a JSON object
        // before Gson maps it, so a body that is not an object ends in the JSONException catch and
        // the list gets no adapter. Network errors are only logged.
        OkHttpUtils.get().url(HttpApi.GET_SERVICE_ITEM()).params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + jsonObject);
                    NewServiceItem serviceItem = gson.fromJson(jsonObject.toString(), NewServiceItem.class);
                    mCategoryAdapter = new com.bribetec.happiness2.basic.adapter.CategoryAdapter(serviceItem.getData(), BuyServiceActivity.this);
                    mRvCategory.setAdapter(mCategoryAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consumer_service);

        // These lookups assign the RecyclerView fields by id; both lists get a vertical
        // LinearLayoutManager and divider lines.
        mRvConsumerService = (RecyclerView) findViewById(R.id.rv_consumerService);
        mRvConsumerService.setLayoutManager(new LinearLayoutManager(this));
        mRvConsumerService.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        mRvCategory = (RecyclerView) findViewById(R.id.rv_category);
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Acts only when the NFC helper exists and the intent carries a tag it accepts.
        // MathUtil.get10CardNumber turns the tag id into the card number that is looked up.
        if (mNFCApi != null)
            if (mNFCApi.NFCCheckTagApi(intent)) {
                strCardNum = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
                getOldmanInfor(strCardNum);
            }
    }

    /**
     * Runs on the main thread for each posted MessageEvent. A null or empty qrresult is ignored;
     * otherwise the scanned text is used as the card number as it stands.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        if (!TextUtils.isEmpty(event.qrresult)) {
            try {
                strCardNum = event.qrresult;
                getOldmanInfor(strCardNum);
            } catch (Exception e) {
                AppContext.showToast("扫码失败");
            }
        }
    }

    /**
     * 查询老人信息
     *
     * @param strCardNum 卡号
     */
    public void getOldmanInfor(final String strCardNum) {
        // Only code 200 counts as found. In that case the reply is mapped to NewOldmanInfo, the
        // name is shown, oldman_id is stored, the avatar loads from AppContext.HOST plus the thumb
        // path, and the balance request follows for the same card. Any other code shows and speaks
        // the server's msg, and getBalance is not called.
        OkHttpUtils.get().url(HttpApi.OLDMAN_GETINFO()).params(MathUtil.getParams("from=app", "card=" + strCardNum, "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, jsonObject.toString());
                    if (jsonObject.getInt("code") == 200) {
                        newOldmanInfo = gson.fromJson(String.valueOf(jsonObject), NewOldmanInfo.class);
                        tvName.setText(newOldmanInfo.getData().getName());
                        oldman_id = newOldmanInfo.getData().getOldman_id();
                        initAvatar(AppContext.HOST + newOldmanInfo.getData().getExtend().getThumb_path());
                        getBalance(strCardNum);
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                        ttsSpeak(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载头像
     *
     * @param avatar 头像地址
     */
    private void initAvatar(String avatar) {
        // Crops the image to a circle and shows the placeholder from FileUtil.getRandomAvatar
        // until it loads.
        Glide.with(getBaseContext()).load(avatar).bitmapTransform(new CropCircleTransformation(this)).
                placeholder(FileUtil.getRandomAvatar(this)).into(ivAvatar);
    }

    /**
     * 根据卡号查询余额和积分
     */
    public void getBalance(String cardNum) {
        // On code 200 the balance and credit fill their labels, so a balance of 12.5 shows as
        // 余额：12.5, and the balance is also read aloud. Any other code shows and speaks msg.
        OkHttpUtils.get().url(HttpApi.GET_CARD_INFO()).params(MathUtil.getParams("from=app", "card_num=" + cardNum, "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        NewOldmanCardInfo cardInfo = gson.fromJson(jsonObject.toString(), NewOldmanCardInfo.class);
                        tvBalance.setText("余额：" + cardInfo.getData().getBalance());
                        tvIntegration.setText("积分：" + cardInfo.getData().getCredit());
                        ttsSpeak("用户姓名： " + name + " , 该用户卡中余额： " + cardInfo.getData().getBalance() + " 元");
                    } else {
                        AppContext.showToast(jsonObject.getString("msg"));
                        ttsSpeak(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
