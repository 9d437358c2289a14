/*
 * Shows the logged-in user's profile screen: a round avatar and name from the stored login, plus
 * an order count and income fetched from the server, with links to the order, message, income-flow
 * and withdrawal screens. onCreate binds the views, reads the user from AppContext, starts the
 * count request and wires the click handlers. The request's callback fills the two count fields
 * when the reply arrives. Until then, or if the request fails, those fields keep the text from the
 * layout.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.LoginUser;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineActivity extends AppCompatActivity {

    static final String TAG = "MineActivity";
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_withdraw_cash)
    TextView tvWithdrawCash;
    @BindView(R.id.ll_order)
    LinearLayout mLlOrder;

    /**
     * The login user, read from AppContext in onCreate; its data supplies the avatar path and the
     * name.
     */
    LoginUser user;
    @BindView(R.id.ll_message)
    LinearLayout mLlMessage;

    /**
     * Shared app context whose properties supply the user id sent with the count request.
     */
    AppContext ac = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Binding must come before any use of the @BindView fields, which are null until then.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, and a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        user = AppContext.getInstance().getLoginUser();
        // The avatar URL is HOST followed by the user's photo path. A random avatar from FileUtil
        // shows while the image loads, and the image is cropped to a circle.
        Glide.with(this)
                .load(AppContext.HOST + user.getData().getPhoto())
                .placeholder(FileUtil.getRandomAvatar(this))
                .bitmapTransform(new CropCircleTransformation(this))
                .into(ivAvatar);
        tvName.setText(user.getData().getName());

        // The request starts before the listeners are set and its reply arrives asynchronously, so
        // the screen appears at once and the counts fill in later.
        initData();

        mLlOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, PKBOrderActivity.class));
            }
        });
        mLlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, PKBNoticeListActivity.class));
            }
        });
        // Both the order row and the order count open PKBOrderActivity, so either tap reaches the
        // same order list.
        tvOrderNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, PKBOrderActivity.class));
            }
        });
        tvIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, PKBFLOWActivity.class));
            }
        });
        tvWithdrawCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, WithDrawActivity.class));
            }
        });
    }

    private void initData() {
        // Posts from=app and the stored user id to the URL from HttpApi.PKB_GET_USER_COUNT.
        OkHttpUtils.post()
                .url(HttpApi.PKB_GET_USER_COUNT())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, and the income and order views are left
                        // unchanged.
                        Log.d(TAG, "PKB_SEARCH_USER: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "PKB_SEARCH_USER: " + jsonObject);
                            // The reply is parsed twice: first as a JSONObject to read code, then,
                            // only when code is 200, by Gson into UserCount for the money and
                            // count. Any other code leaves the views alone, and a malformed reply
                            // or a missing code ends in the JSONException handler.
                            if (jsonObject.getInt("code") == 200) {
                                UserCount info = new Gson().fromJson(response, UserCount.class);
                                tvIncome.setText(info.getData().getMoney());
                                tvOrderNumber.setText(info.getData().getCount());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back press runs first, and the item is still passed on to the superclass, whose
            // result is returned.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
