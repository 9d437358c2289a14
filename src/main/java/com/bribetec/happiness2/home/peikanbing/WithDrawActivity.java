/*
 * Shows the escort's balance and sends a withdrawal: onCreate fetches the balance for the stored
 * user id, and the button posts the entered amount with the same id. The server's msg is toasted
 * on every parsed withdrawal reply, and only code 200 closes the screen; the amount is sent as
 * typed, after trimming.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/** Withdraws from the escort's balance (shown from PKB_GET_USER_COUNT) with PKB_WITHDRAW. */
public class WithDrawActivity extends AppCompatActivity {
    static final String TAG = "WithDrawActivity";
    /**
     * Read once when the activity object is built, before onCreate, and reused by both requests.
     */
    String userId = AppContext.getInstance().getProperty("user.user_id");
    TextView tvBalance;
    /**
     * Kept as fields so the balance callback and the button listener can reach the views.
     */
    EditText etMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkb_withdraw);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pkb_withdraw_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvBalance = findViewById(R.id.tv_balance);
        etMoney = findViewById(R.id.et_money);
        OkHttpUtils.post()
                .url(HttpApi.PKB_GET_USER_COUNT())
                .params(MathUtil.getParams("from=app", "user_id=" + userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_GET_USER_COUNT: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson fills UserCount, and the money text goes into tv_balance unchanged.
                        UserCount info = new Gson().fromJson(response, UserCount.class);
                        if (info.getCode() == 200) {
                            tvBalance.setText(info.getData().getMoney());
                        }
                    }
                });
        findViewById(R.id.bt_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes on as is, so an empty field sends an empty amount.
                withdraw(etMoney.getText().toString().trim());
            }
        });
    }

    /**
     * Posts the amount with the user id; the screen closes only when the server answers with code
     * 200, and stays open on any other code or a network error.
     */
    private void withdraw(String money) {
        OkHttpUtils.post()
                .url(HttpApi.PKB_WITHDRAW())
                .params(MathUtil.getParams("from=app", "user_id=" + userId, "money=" + money))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_WITHDRAW: " + e);
                        // A network failure is both logged and toasted, unlike the balance fetch,
                        // which only logs.
                        AppContext.showToast("网络错误，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // msg is read before code, so a reply lacking msg throws and nothing
                            // is toasted or closed.
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                finish();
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
            // The up arrow returns like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
