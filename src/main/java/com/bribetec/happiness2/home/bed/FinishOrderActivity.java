/*
 * Shows an abnormal-event order passed in through the intent and lets the worker close it with a
 * written result and two photos. onCreate binds the views, initData fills the text views from the
 * order, and initView wires up the buttons. Each photo button opens a single-image picker under
 * its own request code. onActivityResult uploads the chosen file and, on success, stores the
 * returned file id in currentPhotoId or currentPhotoId2 and shows the picture. upload needs the
 * result text and both ids, posts them with the order id, and closes the screen on code 200.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishOrderActivity extends AppCompatActivity {


    static final String TAG = "FinishOrderActivity";
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.bt_photo)
    Button btPhoto;
    @BindView(R.id.iv_photo2)
    ImageView ivPhoto2;
    @BindView(R.id.bt_photo2)
    Button btPhoto2;
    @BindView(R.id.bt_finish)
    Button btFinish;
    AppContext ac = AppContext.getInstance();
    /**
     * Set once in initData from the intent. It is used for display and supplies order_id when the
     * order is finished.
     */
    Abnormal.DataBean.ListBean order;
    public Context mContext = this;
    /**
     * The two request codes must differ, because onActivityResult tells the photo slots apart only
     * by them.
     */
    int REQUEST_IMAGE1 = 100;
    int REQUEST_IMAGE2 = 200;
    /**
     * Empty until the upload for its slot succeeds. A later successful upload replaces it, and
     * upload() refuses to submit while either id is empty.
     */
    String currentPhotoId = "";
    String currentPhotoId2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_order);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // initData writes into bound text views, so it must come after ButterKnife.bind.
        initData();
        initView();

    }

    private void initView() {
        btPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        btPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto2();
            }
        });
        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    private void takePhoto() {
        // single() limits the picker to one image. The result comes back to onActivityResult
        // tagged with REQUEST_IMAGE1.
        MultiImageSelector.create(this).single().start(FinishOrderActivity.this, REQUEST_IMAGE1);
    }

    private void takePhoto2() {
        MultiImageSelector.create(this).single().start(FinishOrderActivity.this, REQUEST_IMAGE2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Cancelling the picker keeps the previous id and image for
        // that slot.
        if (requestCode == REQUEST_IMAGE1) {
            if (resultCode == RESULT_OK) {
                // The picker returns its paths under "select_result". In single mode the first
                // entry is the chosen file.
                List<String> paths = data.getStringArrayListExtra("select_result");
                Log.d(TAG, "onActivityResult: " + paths.get(0));
                final String filePath = paths.get(0);
                File file = new File(filePath);
                //上传照片
                OkHttpUtils.post()
                        .url(HttpApi.DO_UPLOAD())
                        .addFile("files", "files.jpg", file)
                        .params(MathUtil.getParams("from=app"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // A failed upload leaves currentPhotoId unchanged, so a previously
                                // uploaded photo still counts.
                                Log.d(TAG, "DO_UPLOAD() onError: " + e);
                                AppContext.showToast("上传照片时网络错误：" + e);

                            }

                            @Override
                            public void onResponse(String response, int i) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + jsonObject);
                                    // On code 200 the server's data.file_id is kept for
                                    // submission. The preview is loaded from the local file path,
                                    // not from the server. Other codes show the server's msg.
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        currentPhotoId = dataObj.getString("file_id");
                                        Glide.with(getApplicationContext())
                                                .load(filePath)
                                                .into(ivPhoto);
                                    } else {
                                        AppContext.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        } else if (requestCode == REQUEST_IMAGE2) {
            // Same flow as the first slot, but it fills currentPhotoId2 and ivPhoto2.
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                Log.d(TAG, "onActivityResult: " + paths.get(0));
                final String filePath = paths.get(0);
                File file = new File(filePath);
                //上传照片
                OkHttpUtils.post()
                        .url(HttpApi.DO_UPLOAD())
                        .addFile("files", "files.jpg", file)
                        .params(MathUtil.getParams("from=app"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                Log.d(TAG, "DO_UPLOAD() onError: " + e);
                                AppContext.showToast("上传照片时网络错误：" + e);

                            }

                            @Override
                            public void onResponse(String response, int i) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + jsonObject);
                                    if (jsonObject.getInt("code") == 200) {
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        currentPhotoId2 = dataObj.getString("file_id");
                                        Glide.with(getApplicationContext())
                                                .load(filePath)
                                                .into(ivPhoto2);
                                    } else {
                                        AppContext.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }
    }

    private void initData() {
        // The caller must put the order under "orderData"; the lines below read it without a null
        // check.
        order = (Abnormal.DataBean.ListBean) getIntent().getSerializableExtra("orderData");
        Log.d(TAG, "order: " + order);
        tvAddress.setText(order.getAddress());
        tvContent.setText(order.getContent());
        tvName.setText(order.getOldman_name());
        tvPhone.setText(order.getPhone());
        // add_time is turned into text by MathUtil.TimeStamp2Date using the given year-month-day
        // hour:minute:second pattern.
        tvTime.setText(MathUtil.TimeStamp2Date(order.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
        tvTypeName.setText(order.getType_name());
    }

    private void upload() {
        // Checks run in order, first the result text and then both photos. The first failing check
        // shows its toast and stops the request.
        if (TextUtils.isEmpty(etResult.getText())) {
            AppContext.showToast("请填写结果");
            return;
        }
        if (TextUtils.isEmpty(currentPhotoId) || TextUtils.isEmpty(currentPhotoId2)) {
            AppContext.showToast("请上传照片");
            return;
        }
        // Both ids are sent as one comma-joined value. For example, ids "12" and "34" give
        // photos=12,34.
        OkHttpUtils.post()
                .url(HttpApi.END_ABNORMAL_EVENT())
                .params(MathUtil.getParams("from=app",
                        "user_id="+ac.getProperty("user.user_id"),
                        "order_id="+order.getId(),
                        "result="+etResult.getText(),
                        "photos="+currentPhotoId+","+currentPhotoId2))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.d(TAG, "CHANGE_BED_ORDER_STATUS onError: " + e);
                        // A network failure keeps the screen open with the inputs intact, so the
                        // user can tap finish again.
                        AppContext.showToast("网络错误：" + e);

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "CHANGE_BED_ORDER_STATUS onResponse: " + jsonObject);
                            // The server's msg is shown for every parsed reply. On code 200 the
                            // screen then finishes and a second toast confirms it.
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                finish();
                                AppContext.showToast("订单已完成");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, and the call still passes through to
        // super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
