/*
 * Lets a service worker record a product bought on behalf of an elderly person. The person is
 * identified first, either by an NFC card in onNewIntent or by a scanned QR result arriving as a
 * MessageEvent; both call getOldmanInfor, whose reply fills the name, avatar and oldman_id. The
 * worker then types the product name and price and picks an expected date. newProduct checks that
 * a person is loaded and all four fields are filled, asks for confirmation by dialog and voice,
 * then sends a signed request and closes the screen on success.
 */
package com.bribetec.happiness2.home.shopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityWithTTSNFC;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增代购产品
 */
public class NewProductActivity extends BaseActivityWithTTSNFC implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = "NewProductActivity";
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_product_name)
    EditText etProductName;
    @BindView(R.id.et_product_price)
    EditText etProductPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.bt_gettime)
    LinearLayout btGettime;
    @BindView(R.id.bt_new_product)
    Button btNewProduct;
    /**
     * Set from the last NFC tag read; the QR path passes its result straight to the lookup and
     * leaves this untouched.
     */
    String card_num;
    /**
     * Empty until a person lookup succeeds; newProduct refuses to go on while it is empty.
     */
    String oldman_id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newproduct);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setOnMenuItemClickListener(this);
        // Binding must follow setContentView so the annotated views already exist.
        ButterKnife.bind(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that are not a recognized NFC tag, or that arrive while mNFCApi is null, are
        // ignored.
        if (null != mNFCApi && mNFCApi.NFCCheckTagApi(intent)) {
            Log.d(TAG, "onNewIntent: " + mNFCApi.getNFC_ID());
            card_num = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            Log.d(TAG, "onNewIntent: " + card_num);

            getOldmanInfor(card_num);
        }
    }

    private void getOldmanInfor(String card) {
        Log.d(TAG, card);
        // The token is the MD5 of the parameters in alphabetical key order with HttpApi.MD5KEY
        // appended; the values here must stay identical to the ones added to the request below.
        String s = "card=" + card + "&from=app&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY;
        String token = MathUtil.MD5(s);
        OkHttpUtils.get().url(HttpApi.OLDMAN_GETINFO())
                .addParams("card", card)
                .addParams("from", "app")
                .addParams("user_id", ac.getProperty("user.user_id"))
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged; any person already loaded stays on
                        // screen.
                        Log.d(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            // Code 200 replaces the current person's name, id and avatar; any
                            // other code speaks the server's msg and leaves the previous person in
                            // place.
                            if (jsonObject.getInt("code") == 200) {
                                NewOldmanInfo newOldmanInfo = new Gson().fromJson(response, NewOldmanInfo.class);
                                tvName.setText(newOldmanInfo.getData().getName());
                                oldman_id = newOldmanInfo.getData().getOldman_id();
                                initAvatar(AppContext.HOST + newOldmanInfo.getData().getExtend().getThumb_path());
                                ttsSpeak("用户姓名：" + newOldmanInfo.getData().getName());
                            } else {
                                ttsSpeak(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initAvatar(String path) {
        // Shows a random avatar from FileUtil until the image arrives, and crops the loaded image
        // to a circle.
        Glide.with(this)
                .load(path)
                .bitmapTransform(new CropCircleTransformation(this))
                .placeholder(FileUtil.getRandomAvatar(this))
                .into(ivAvatar);
    }

    @OnClick({R.id.bt_new_product, R.id.bt_gettime})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_new_product:
                newProduct();
                break;
            case R.id.bt_gettime:
                // c is read once when the row is tapped, so both the picker's start and the check
                // below use that moment's date.
                final Calendar c = Calendar.getInstance();
                DatePicker picker = new DatePicker(this);
                // Only the current year through five years ahead can be chosen.
                picker.setRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 5);
                // Calendar months count from 0, hence the +1 to match the picker's 1 to 12 months.
                picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // 以 yyyyMMdd 数值比较所选日期与今天
                        int picked = Integer.parseInt(year) * 10000 + Integer.parseInt(month) * 100 + Integer.parseInt(day);
                        // Packing keeps calendar order: December 31 gives year*10000+1231, which
                        // stays below January 1 of the next year at (year+1)*10000+101; >= lets
                        // today itself be picked.
                        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
                        if (picked >= today) {
                            // This text is later sent unchanged as pro_expect_time, and its
                            // emptiness is one of newProduct's checks.
                            tvTime.setText(year + "-" + month + "-" + day);
                        } else {
                            ttsSpeak("预期时间不能在今天之前");
                        }
                    }
                });
                picker.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // Events without a QR result are ignored, so other MessageEvent posts start no lookup.
        if (!TextUtils.isEmpty(event.qrresult)) {
            try {
                getOldmanInfor(event.qrresult);
            } catch (Exception e) {
                AppContext.showToast("请扫星河加密二维码");
            }
        }
    }

    private void newProduct() {

        // Checks run in order: a loaded person first, then the four fields; each failure only
        // speaks a prompt and sends nothing.
        if (!TextUtils.isEmpty(oldman_id)) {
            if (!TextUtils.isEmpty(etProductName.getText().toString())
                    && !TextUtils.isEmpty(etProductPrice.getText().toString())
                    && !TextUtils.isEmpty(tvName.getText().toString())
                    && !TextUtils.isEmpty(tvTime.getText().toString())) {


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("确认信息");
                builder.setMessage("老人姓名：" + tvName.getText() + "\n代购产品名称：" + etProductName.getText()
                        + "\n老人期望送达时间：" + tvTime.getText() + "\n是否确认？");

                // The spoken prompt leaves out the expected time that the dialog shows.
                ttsSpeak("老人姓名：" + tvName.getText() + " ,代购产品名称：" + etProductName.getText() + " ,是否确认？");

                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Signed the same way as the lookup: keys in alphabetical order, values
                        // read from the views at the moment of confirming, MD5KEY appended.
                        String s = "from=app&oldman_id=" + oldman_id
                                + "&pro_expect_time=" + tvTime.getText()
                                + "&pro_name=" + etProductName.getText()
                                + "&pro_price=" + etProductPrice.getText()
                                + "&service_id=" + ac.getProperty("user.service_id")
                                + "&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY;
                        String token = MathUtil.MD5(s);
                        OkHttpUtils.get().url(HttpApi.PROCUREMENT_ADD())
                                .addParams("from", "app")
                                .addParams("user_id", ac.getProperty("user.user_id"))
                                .addParams("service_id", ac.getProperty("user.service_id"))
                                .addParams("oldman_id", oldman_id)
                                .addParams("pro_name", etProductName.getText().toString())
                                .addParams("pro_price", etProductPrice.getText().toString())
                                .addParams("pro_expect_time", tvTime.getText().toString())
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
                                                // On success the screen closes; any other code
                                                // speaks the server's msg and keeps the entered
                                                // values on screen.
                                                finish();
                                                AppContext.showToast("添加成功！");
                                            } else {
                                                ttsSpeak(jsonObject.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                builder.show();
            } else {
                ttsSpeak("请完整填写内容！");
            }
        } else {
            ttsSpeak("尚未录入老人信息！");
        }
    }

    @Override
    protected void initData() {

    }
}
