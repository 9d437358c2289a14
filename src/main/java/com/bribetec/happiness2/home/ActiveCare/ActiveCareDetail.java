/*
 * Records a care visit for one elder, who is handed in as the Serializable "data" entry of the
 * "data" bundle extra. On creation it starts a one-shot location fix; the result is stored in
 * AppContext's static la, lo and gpsAddress and shown in the address field. A photo picked through
 * the multi-image selector is scaled and previewed. submit uploads that photo to DO_UPLOAD and
 * passes the returned file_id to uploadRecord, or calls uploadRecord with "" when no photo was
 * picked. The screen finishes only when UPLOAD_RECORD answers with code 200.
 */
package com.bribetec.happiness2.home.ActiveCare;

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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.ActiveCareOldmanInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.bed.ReformActivity;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a care record for the elder handed in (Bundle extra "data", entry "data"): what was done,
 * a photo from the picker and the phone's GPS fix with its address (UPLOAD_RECORD).
 */
public class ActiveCareDetail extends AppCompatActivity {
    static final String TAG = "ActiveCareDetail";
    /**
     * Request code that onActivityResult matches to tell the picker's answer apart.
     */
    static final int REQUEST_PHOTO = 1;
    ActiveCareOldmanInfo.DataBean oldman;
    EditText etContent;
    ImageView ivPhoto;
    TextView tvAddress;
    /**
     * Scaled photo waiting to be sent; while it is null, submit skips the file upload.
     */
    File photo;
    AppContext ac = AppContext.getInstance();
    AMapLocationClient mLocationClient;

    /** Shrinks a picked photo before upload; the same as ReformActivity.scal. */
    public static File scal(File imgFile) {
        return ReformActivity.scal(imgFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activecare_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The starter must put a Bundle under "data" that holds the elder under "data"; without it
        // this line throws and the screen does not open.
        oldman = (ActiveCareOldmanInfo.DataBean) getIntent().getBundleExtra("data").getSerializable("data");
        ((TextView) findViewById(R.id.tv_name)).setText(oldman.getName());
        etContent = (EditText) findViewById(R.id.et_content);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ((Button) findViewById(R.id.bt_upload_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-choice picker that also offers the camera; its answer comes back to
                // onActivityResult under REQUEST_PHOTO.
                MultiImageSelector.create(ActiveCareDetail.this).showCamera(true).single().start(ActiveCareDetail.this, REQUEST_PHOTO);
            }
        });
        ((Button) findViewById(R.id.bt_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        AMapLocationClientOption option = new AMapLocationClientOption();
        // One-shot mode: the client delivers a single fix for this start, and the listener below
        // handles it.
        option.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 marks a good fix; a failed one leaves the shared static la, lo and
                // gpsAddress as they were, and uploadRecord sends whatever they hold.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    AppContext.la = String.valueOf(aMapLocation.getLatitude());
                    AppContext.lo = String.valueOf(aMapLocation.getLongitude());
                    AppContext.gpsAddress = aMapLocation.getAddress();
                    tvAddress.setText(AppContext.gpsAddress);
                }
            }
        });
        mLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // In single mode the picker's "select_result" list carries one path, so only its first
            // entry is used.
            List<String> paths = data.getStringArrayListExtra("select_result");
            // A new pick replaces the earlier photo, which is shrunk by ReformActivity.scal before
            // it is kept and previewed.
            photo = scal(new File(paths.get(0)));
            Glide.with(this).load(photo).into(ivPhoto);
        }
    }

    private void submit() {
        // Empty care content stops submission before anything is uploaded.
        if (TextUtils.isEmpty(etContent.getText())) {
            AppContext.showToast("请填写关怀内容");
            return;
        }
        if (photo == null) {
            uploadRecord("");
            return;
        }
        // First step of the two-step send: the file goes under form field "files", and only a code
        // 200 answer with data.file_id leads on to the record upload.
        OkHttpUtils.post()
                .url(HttpApi.DO_UPLOAD())
                .params(MathUtil.getParams("from=app"))
                .addFile("files", photo.getName(), photo)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                uploadRecord(object.getJSONObject("data").getString("file_id"));
                            } else {
                                AppContext.showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * photoId is the server's file_id, or "" for a record without a photo.
     */
    private void uploadRecord(String photoId) {
        // Sends the user and service ids from the stored properties, the elder's id, the typed
        // content and the shared position; a null gpsAddress is sent as "" rather than as the text
        // "null".
        OkHttpUtils.post()
                .url(HttpApi.UPLOAD_RECORD())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "service_id=" + ac.getProperty("user.service_id"),
                        "oldman_id=" + oldman.getOldman_id(),
                        "context=" + etContent.getText(),
                        "address=" + (AppContext.gpsAddress == null ? "" : AppContext.gpsAddress),
                        "lon=" + AppContext.lo,
                        "lat=" + AppContext.la,
                        "photo_id=" + photoId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + object);
                            // The server's msg is shown whatever the code; only code 200 closes
                            // the screen.
                            AppContext.showToast(object.getString("msg"));
                            if (object.getInt("code") == 200) {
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
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
