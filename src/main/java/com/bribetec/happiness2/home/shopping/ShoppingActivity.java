package com.bribetec.happiness2.home.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.ProductAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.ProductInfor;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购: the organisation's purchase-on-behalf orders (a row opens ProductDetailActivity) and the
 * way to a new one (NewProductActivity).
 */
public class ShoppingActivity extends AppCompatActivity {
    private static final String TAG = "ShoppingActivity";
    private RecyclerView mRvProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRvProduct = (RecyclerView) findViewById(R.id.rv_product);
        mRvProduct.setLayoutManager(new LinearLayoutManager(this));
        mRvProduct.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /** The list is loaded again each time the screen shows, so a finished or new order shows. */
    @Override
    protected void onResume() {
        super.onResume();
        AppContext ac = AppContext.getInstance();
        OkHttpUtils.get().url(HttpApi.GET_PRODUCT_INFO())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "service_id=" + ac.getProperty("user.service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_PRODUCT_INFO " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        ProductInfor productInfor = new Gson().fromJson(response, ProductInfor.class);
                        mRvProduct.setAdapter(new ProductAdapter(productInfor, ShoppingActivity.this));
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_new_product:
                startActivity(new Intent(this, NewProductActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
