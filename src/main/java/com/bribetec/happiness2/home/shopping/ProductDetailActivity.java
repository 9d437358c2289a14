/*
 * Shows the details of one purchase order and lets the user finish or cancel it. onCreate binds
 * the views and calls initData. initData fetches the order named by the intent's "id" extra, fills
 * the views and keeps the elder's card number. Finishing goes through a dialog that offers cash or
 * card payment. Card payment is accepted only after onNewIntent has matched an NFC scan to that
 * card number and shown flCard. Every request carries an MD5 token built from its own parameters.
 * A successful finish or cancel closes the activity, and failures are spoken through ttsSpeak.
 */
package com.bribetec.happiness2.home.shopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForNFC;
import com.bribetec.happiness2.basic.bean.ProductDetailInfor;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivityForNFC {
    private static final String TAG = "ProductDetailActivity";
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_oldman_name)
    TextView mTvOldmanName;
    @BindView(R.id.tv_product_name)
    TextView mTvProductName;
    @BindView(R.id.tv_product_price)
    TextView mTvProductPrice;
    @BindView(R.id.tv_product_time)
    TextView mTvProductTime;
    @BindView(R.id.tv_product_finishtime)
    TextView mTvProductFinishtime;
    @BindView(R.id.tv_product_canceltime)
    TextView mTvProductCanceltime;
    @BindView(R.id.bt_cancelProduct)
    Button mBtCancelProduct;
    @BindView(R.id.bt_overProduct)
    Button mBtOverProduct;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.bt_gettime)
    LinearLayout btGettime;
    @BindView(R.id.ll_button_product)
    LinearLayout llButtonProduct;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cardnumber)
    TextView tvCardnumber;
    @BindView(R.id.fl_card)
    FrameLayout flCard;
    /**
     * Request signature, overwritten just before each request is sent, so it only ever matches the
     * parameters of the latest request.
     */
    private String token;
    /**
     * Set once in initData and reused as the "id" parameter and hash input of the finish and
     * cancel requests.
     */
    private String product_id;
    /**
     * Stays null until a detail response with code 200 arrives, so an NFC scan before then always
     * counts as a mismatch.
     */
    private String card_num;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Must follow setContentView because binding looks the views up in the inflated layout,
        // and the font and initData steps below both use bound fields.
        ButterKnife.bind(this);
        // This typeface is applied only to the card number text that appears after a matching
        // scan.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Farrington-7B-Qiqi.ttf");
        tvCardnumber.setTypeface(typeFace);
        initData();
    }

    private void initData() {
        //获取intent中的商品id
        product_id = getIntent().getStringExtra("id");
        // The token is the MD5 of the parameters joined as key=value with "&" in alphabetical key
        // order (from, id, service_id, user_id), followed directly by HttpApi.MD5KEY with no
        // separator. For example, id 7 hashes "from=app&id=7&service_id=…&user_id=…" plus the key.
        token = MathUtil.MD5("from=app&id=" + product_id + "&service_id=" + ac.getProperty("user.service_id") + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
        // The query parameters carry the same values that went into the token, so changing one
        // side without the other makes them disagree.
        OkHttpUtils.get().url(HttpApi.GET_PRODUCT_ONE_DETAIL_INFO())
                .addParams("from", "app")
                .addParams("id", product_id)
                .addParams("user_id", ac.getProperty("user.user_id"))
                .addParams("service_id", ac.getProperty("user.service_id"))
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the views keep their layout defaults and card_num stays null,
                        // so card payment can never be verified on this screen.
                        Log.d(TAG, e.toString());
                        ttsSpeak("网络错误！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // Only code 200 fills the views, and any other code shows the server's
                            // "msg" as a toast. A body that is not JSON or has no "code" lands in
                            // the JSONException catch and is only printed.
                            if (jsonObject.getInt("code") == 200) {
                                ProductDetailInfor productDetailInfo = new Gson().fromJson(response, ProductDetailInfor.class);
                                mTvOldmanName.setText(productDetailInfo.getData().getOldman_name());
                                // Kept for two later uses: comparison with the scanned tag in
                                // onNewIntent and the card_num parameter of a card finish.
                                card_num = productDetailInfo.getData().getOldman_card_num();
                                // The photo value is a path joined to AppContext.HOST; when it is
                                // null or empty the avatar view keeps whatever the layout shows.
                                if (!TextUtils.isEmpty(productDetailInfo.getData().getOldman_photo())) {
                                    initAvatar(AppContext.HOST + productDetailInfo.getData().getOldman_photo());
                                }
                                mTvProductName.setText(productDetailInfo.getData().getPro_name());
                                mTvProductPrice.setText(productDetailInfo.getData().getPro_price());
                                // The expected time is shown as a date only, while the finish and
                                // cancel times below also include hours, minutes and seconds.
                                mTvProductTime.setText(MathUtil.TimeStamp2Date(productDetailInfo.getData().getPro_expect_time(), "yyyy-MM-dd"));
                                // Status 0 hides both time lines and keeps the action buttons. 1
                                // shows the finish time and 2 shows the cancel time, each hiding
                                // the buttons. Any other value changes nothing, leaving the
                                // layout's visibility.
                                switch (productDetailInfo.getData().getPro_status()) {
                                    case 0:
                                        ivStatus.setImageResource(R.drawable.pic_producting);
                                        mTvProductCanceltime.setVisibility(View.GONE);
                                        mTvProductFinishtime.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        ivStatus.setImageResource(R.drawable.pic_finish);
                                        mTvProductFinishtime.setText(MathUtil.TimeStamp2Date(productDetailInfo.getData().getPro_finish_time(), "yyyy-MM-dd HH:mm:ss"));
                                        mTvProductFinishtime.setVisibility(View.VISIBLE);
                                        mTvProductCanceltime.setVisibility(View.GONE);
                                        // Hiding the button row stops a finished order from being
                                        // finished or cancelled again from this screen.
                                        llButtonProduct.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        ivStatus.setImageResource(R.drawable.pic_cancel);
                                        mTvProductCanceltime.setText(MathUtil.TimeStamp2Date(productDetailInfo.getData().getPro_cancel_time(), "yyyy-MM-dd HH:mm:ss"));
                                        mTvProductCanceltime.setVisibility(View.VISIBLE);
                                        mTvProductFinishtime.setVisibility(View.GONE);
                                        llButtonProduct.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                com.bribetec.happiness2.basic.base.AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载老人的头像
     *
     * @param url
     */
    private void initAvatar(String url) {
        // Shows a random avatar from FileUtil while the image loads, then crops the loaded bitmap
        // into a circle.
        Glide.with(this)
                .load(url)
                .placeholder(FileUtil.getRandomAvatar(this))
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvAvatar);
    }

    /**
     * 返回事件
     *
     * @param item 按钮
     * @return 布尔值
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back; the returned value still comes from the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both buttons share this handler, which picks the action by view id; the listeners are
     * attached by the binding class.
     */
    @OnClick({R.id.bt_cancelProduct, R.id.bt_overProduct})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancelProduct:
                cancelProduct();
                break;
            case R.id.bt_overProduct:
                overProduct();
                break;
        }
    }

    //完成代购事件
    private void overProduct() {
        ttsSpeak("是否已完成代购？");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定完成吗？");
        // Inflated with a null parent, so the dialog layout's root layout parameters are not
        // applied; the views are found on this instance before it is handed to the builder.
        LinearLayout dialogProduct = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_finishproduct, null);
        dialogProduct.findViewById(R.id.ll_price);
        final EditText etPrice = (EditText) dialogProduct.findViewById(R.id.et_product_price);
        final EditText etContent = (EditText) dialogProduct.findViewById(R.id.et_finishcontent);
        RadioButton rbcash = (RadioButton) dialogProduct.findViewById(R.id.rb_cash);
        final RadioButton rbCard = (RadioButton) dialogProduct.findViewById(R.id.rb_card);
        builder.setView(dialogProduct);
        builder.setNegativeButton("取消", null);
        // A standard AlertDialog closes after the positive button even when validation below
        // fails, so a missing field only produces a spoken prompt and the user must reopen the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Anything other than the card option being checked counts as cash, including the
                // case where neither radio button is checked.
                boolean isCash;
                if (rbCard.isChecked()) {
                    isCash = false;
                } else {
                    isCash = true;
                }
                if (isCash) {
                    // The cash path requires a remark but accepts an empty price, which is then
                    // sent and hashed as an empty string.
                    if (TextUtils.isEmpty(etContent.getText().toString())) {
                        ttsSpeak("现金支付，必须填写备注！");
                    } else {
                        // The same signing rule as initData, with the keys from, id, lat, lon,
                        // price, pro_content, pro_pay_way, service_id, user_id in alphabetical
                        // order and pay way 2. Latitude and longitude are read from the static
                        // AppContext.la and AppContext.lo at this moment.
                        token = MathUtil.MD5("from=app&id=" + product_id + "&lat=" + com.bribetec.happiness2.basic.base.AppContext.la + "&lon=" + com.bribetec.happiness2.basic.base.AppContext.lo + "&price=" + etPrice.getText() + "&pro_content=" + etContent.getText() + "&pro_pay_way=2&service_id=" + ac.getProperty("user.service_id") + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
                        OkHttpUtils.get().url(HttpApi.PROCUREMENT_FINISH())
                                .addParams("from", "app")
                                .addParams("id", product_id)
                                .addParams("pro_pay_way", "2")
                                .addParams("price", etPrice.getText() + "")
                                .addParams("lon", com.bribetec.happiness2.basic.base.AppContext.lo)
                                .addParams("lat", com.bribetec.happiness2.basic.base.AppContext.la)
                                .addParams("pro_content", etContent.getText() + "")
                                .addParams("user_id", ac.getProperty("user.user_id"))
                                .addParams("service_id", ac.getProperty("user.service_id"))
                                .addParams("token", token)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d(TAG, e.toString());
                                        ttsSpeak("网络错误！");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.d(TAG, jsonObject.toString());
                                            if (jsonObject.getInt("code") == 200) {
                                                ttsSpeak("代购完成！");
                                                // Closing the activity on success returns to the
                                                // previous screen, so the finished order is not
                                                // shown again here.
                                                finish();
                                            } else {
                                                ttsSpeak(jsonObject.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } else {
                    // flCard becomes visible only in onNewIntent after a scanned tag matches
                    // card_num, so this check stands for "elder card verified".
                    if (flCard.getVisibility() == View.VISIBLE) {
                        // The card path requires a price but accepts an empty remark, the reverse
                        // of the cash path.
                        if (TextUtils.isEmpty(etPrice.getText().toString())) {
                            ttsSpeak("刷卡支付中,必须填写金额！");
                        } else {
                            // card_num is hashed first because it sorts before "from"
                            // alphabetically; pay way is 1 here, and card_num is also sent as a
                            // parameter.
                            token = MathUtil.MD5("card_num=" + card_num + "&from=app&id=" + product_id + "&lat=" + com.bribetec.happiness2.basic.base.AppContext.la + "&lon=" + com.bribetec.happiness2.basic.base.AppContext.lo + "&price=" + etPrice.getText() + "&pro_content=" + etContent.getText() + "&pro_pay_way=1&service_id=" + ac.getProperty("user.service_id") + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
                            OkHttpUtils.get().url(HttpApi.PROCUREMENT_FINISH())
                                    .addParams("from", "app")
                                    .addParams("id", product_id)
                                    .addParams("pro_pay_way", "1")
                                    .addParams("price", etPrice.getText() + "")
                                    .addParams("pro_content", etContent.getText() + "")
                                    .addParams("lon", com.bribetec.happiness2.basic.base.AppContext.lo)
                                    .addParams("card_num", card_num)
                                    .addParams("lat", com.bribetec.happiness2.basic.base.AppContext.la)
                                    .addParams("user_id", ac.getProperty("user.user_id"))
                                    .addParams("service_id", ac.getProperty("user.service_id"))
                                    .addParams("token", token)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d(TAG, e.toString());
                                            ttsSpeak("网络错误！");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                Log.d(TAG, jsonObject.toString());
                                                if (jsonObject.getInt("code") == 200) {
                                                    ttsSpeak("代购完成！");
                                                    finish();
                                                } else {
                                                    ttsSpeak(jsonObject.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // The card option was chosen, but no matching card has been scanned since
                        // the screen opened.
                        ttsSpeak("刷卡支付中，尚未刷卡！");
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nothing happens when mNFCApi is null or when NFCCheckTagApi rejects the intent, so
        // unrelated intents are ignored.
        if (mNFCApi != null) {
            if (mNFCApi.NFCCheckTagApi(intent)) {
                // The tag ID is converted by MathUtil.get10CardNumber before being compared with
                // the stored card number; a null card_num always takes the mismatch branch.
                if (card_num != null && card_num.equals(MathUtil.get10CardNumber(mNFCApi.getNFC_ID()))) {
                    ttsSpeak("老人卡已验证");
                    // Showing the card panel is what enables the card payment path in the finish
                    // dialog.
                    flCard.setVisibility(View.VISIBLE);
                    tvName.setText(mTvOldmanName.getText());
                    // Each digit is followed by a space, with one extra space after positions 0, 3
                    // and 6. For 1234567890 this gives "1  2 3 4  5 6 7  8 9 0 ", in groups of
                    // one, three, three and three.
                    String numberString = "";
                    char[] chars = MathUtil.get10CardNumber(mNFCApi.getNFC_ID()).toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        numberString += chars[i] + " ";
                        if (i == 0 || i == 3 || i == 6) {
                            numberString += " ";
                        }
                    }
                    tvCardnumber.setText(numberString);
                } else {
                    ttsSpeak("老人不匹配");
                }
            }
        }
    }


    //取消代购事件
    private void cancelProduct() {
        // Cancelling always asks for a reason through this dialog before any request is sent.
        ttsSpeak("是否取消代购？");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要取消吗？");
        LinearLayout dialogCancelProduct = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_cancelproduct, null);
        final EditText etCancelContent = (EditText) dialogCancelProduct.findViewById(R.id.et_cancelcontent);
        builder.setView(dialogCancelProduct);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty reason sends nothing and only speaks a prompt; the dialog still closes.
                if (!TextUtils.isEmpty(etCancelContent.getText().toString())) {
                    // Signed with the keys from, id, pro_content, service_id, user_id in
                    // alphabetical order, followed by HttpApi.MD5KEY.
                    token = MathUtil.MD5("from=app&id=" + product_id + "&pro_content=" + etCancelContent.getText() + "&service_id=" + ac.getProperty("user.service_id") + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
                    OkHttpUtils.get().url(HttpApi.PROCUREMENT_CANCEL())
                            .addParams("from", "app")
                            .addParams("id", product_id)
                            .addParams("pro_content", etCancelContent.getText().toString())
                            .addParams("user_id", ac.getProperty("user.user_id"))
                            .addParams("service_id", ac.getProperty("user.service_id"))
                            .addParams("token", token)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, e.toString());
                                    ttsSpeak("网络错误！");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, jsonObject.toString());
                                        if (jsonObject.getInt("code") == 200) {
                                            ttsSpeak("取消成功");
                                            // On success the activity closes, just as it does
                                            // after a successful finish.
                                            finish();
                                        } else {
                                            ttsSpeak(jsonObject.getString("msg"));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else {
                    ttsSpeak("尚未填写取消原因");
                }
            }
        });
        builder.show();
    }


}
