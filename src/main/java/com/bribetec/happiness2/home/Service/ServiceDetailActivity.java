/*
 * Shows one service order passed in the launching intent. While the order is in progress, the
 * worker can take up to two photos, collect a handwritten signature and finish the order by
 * swiping. Each photo and the signature is uploaded as soon as it arrives in onActivityResult, and
 * the returned file ids are kept in id1, id2 and oldmanSignId. A one-shot location fix writes
 * latitude, longitude and address into static AppContext fields. finishOrder sends these ids and
 * coordinates together, and on success closes the screen and asks QRGPSService to drop the order.
 */
package com.bribetec.happiness2.home.Service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.QRService;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.SlideRightViewDragHelper;
import com.bribetec.happiness2.home.bed.ReformActivity;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends AppCompatActivity {

    static final String TAG = "QRServiceDetailActivity";
    /**
     * Set once in onCreate from the intent's "data" extra. Every display branch and the finish
     * request read it, so the screen needs that extra.
     */
    QRService.DataBean.ListBean orderDetail;
    @BindView(R.id.swipe_right)
    SlideRightViewDragHelper mSwipeRight;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_service_address)
    TextView mTvServiceAddress;
    @BindView(R.id.tv_service_name)
    TextView mTvServiceName;
    @BindView(R.id.tv_service_start_time)
    TextView mTvServiceStartTime;
    @BindView(R.id.tv_service_type)
    TextView mTvServiceType;
    @BindView(R.id.tv_my_address)
    TextView mTvMyAddress;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    @BindView(R.id.ll_finish_time)
    LinearLayout mLlFinishTime;
    @BindView(R.id.tv_service_finish_time)
    TextView mTvServiceFinishTime;
    @BindView(R.id.iv_sign)
    ImageView mIvSign;
    @BindView(R.id.bt_upload_photo)
    Button mBtUploadPhoto;
    @BindView(R.id.bt_upload_photo2)
    Button mBtUploadPhoto2;
    @BindView(R.id.ll_finish)
    FrameLayout mLlFinish;
    @BindView(R.id.tv_note)
    TextView mTvNote;
    @BindView(R.id.ll_note)
    LinearLayout mLlNote;
    @BindView(R.id.bt_finish_order)
    Button mBtFinishOrder;
    @BindView(R.id.bt_cancel_order)
    Button mBtCancelOrder;
    @BindView(R.id.iv_upload_photo)
    ImageView mIvUploadPhoto;
    @BindView(R.id.iv_upload_photo2)
    ImageView mIvUploadPhoto2;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Runs once per location result, and with once-location set, each start gives one result.
     * Coordinates go into static AppContext fields, not this activity, and finishOrder later sends
     * those fields as lon and lat.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //可在其中解析amapLocation获取相应内容。
            if (aMapLocation != null) {
                // Error code 0 means a good fix. Any other code leaves the previous coordinates
                // and address in place and only shows the error text.
                if (aMapLocation.getErrorCode() == 0) {
                    AppContext.la = String.valueOf(aMapLocation.getLatitude());
                    AppContext.lo = String.valueOf(aMapLocation.getLongitude());
                    AppContext.gpsAddress = aMapLocation.getAddress();
                    mTvMyAddress.setText(AppContext.gpsAddress);

                } else {
                    AppContext.showToast(aMapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Base path for the captured and saved photos. The file names below are joined straight onto
     * this path.
     */
    File tmDir = new File(Environment.getExternalStorageDirectory() + "/happiness1");
    File imgFile = null;
    /**
     * Server file ids of the first and second photo. Each is seeded in onCreate from the order's
     * existing photo_id or set from an upload reply, and finishOrder sends whichever is non-empty.
     */
    String id1, id2;
    @BindView(R.id.bt_sign)
    Button mBtSign;
    /**
     * finishOrder rebuilds this list from id1 and id2, so the split done in onCreate only serves
     * to seed those two fields.
     */
    List<String> photoIds = new ArrayList<>();
    /**
     * File id of the uploaded signature. finishOrder refuses to send the order while it is empty.
     */
    String oldmanSignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        // Binding has to come before any use of the annotated views below; until then those fields
        // are null.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);//返回箭头
        mActionBar.setHomeButtonEnabled(true);//对图标监听

        Hawk.init(this).build();

        //启动定位
        mLocationOption = new AMapLocationClientOption();
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        // Created with the application context. onDestroy stops and destroys it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder text stays until the listener writes the new address. The option
                // is set again before each start.
                mTvMyAddress.setText("正在获取地理位置…");
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            }
        });


        orderDetail = (QRService.DataBean.ListBean) getIntent().getSerializableExtra("data");

        mBtSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });

        mTvName.setText(orderDetail.getOldman_name());

        mTvAddress.setText(orderDetail.getOldman_address());

        mTvServiceAddress.setText(orderDetail.getAddress());

        mTvServiceName.setText(orderDetail.getService_item_name());

        // Timestamps are turned into text by MathUtil.TimeStamp2Date with this pattern, and the
        // finish and cancel times below use the same pattern.
        mTvServiceStartTime.setText(MathUtil.TimeStamp2Date(orderDetail.getStart_service_time(), "yyyy-MM-dd HH:mm:ss"));

        // Type 1 shows a home visit label and type 2 a site service label. Any other value leaves
        // the label as laid out.
        switch (orderDetail.getOrder_type()) {
            case 1:
                mTvServiceType.setText("上门服务");
                break;
            case 2:
                mTvServiceType.setText("站点服务");
                break;
        }

        //进行中
        switch (orderDetail.getOrder_status()) {
            // Status 1 is in progress: all controls stay visible, the swipe and both photo buttons
            // are wired, and a location fix starts at once because only this state can send lon
            // and lat. A status other than 1, 2 or 3 gets none of the branch changes.
            case 1:
                mLlFinishTime.setVisibility(View.GONE);
                // Releasing the slider calls finishOrder, whose failure paths call reback to
                // return the slider.
                mSwipeRight.setOnReleasedListener(new SlideRightViewDragHelper.OnReleasedListener() {
                    @Override
                    public void onReleased() {
                        finishOrder();
                    }
                });
                mBtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 10001 and 10002 name the first and second photo slot. The same number
                        // serves as the request code and selects the output file, the preview view
                        // and which id the upload fills.
                        chooseUploadType(10001);
                    }
                });
                mBtUploadPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseUploadType(10002);
                    }
                });
                mLlNote.setVisibility(View.GONE);
                mLocationClient.startLocation();

                // Existing photo ids are comma separated, and the nth id pairs with the nth entry
                // of thumb_path, which must be at least as long. One id fills only the first slot;
                // more than two ids fill neither slot and load no thumbnail.
                if (!TextUtils.isEmpty(orderDetail.getPhoto_id())) {//已经上传了图片
                    photoIds = new ArrayList<>(Arrays.asList(orderDetail.getPhoto_id().split(",")));
                    switch (photoIds.size()) {
                        case 1:
                            id1 = photoIds.get(0);
                            // Thumbnails load from AppContext.HOST joined with the relative path
                            // the order carries.
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(0)).into(mIvUploadPhoto);
                            break;
                        case 2:
                            id1 = photoIds.get(0);
                            // For example, "12, 34" splits into "12" and " 34". Spaces are removed
                            // from the second id only, so it becomes "34".
                            id2 = photoIds.get(1).replaceAll(" ", "");
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(0)).into(mIvUploadPhoto);
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(1)).into(mIvUploadPhoto2);
                            break;
                    }
                    Log.d(TAG, "onCreate: " + photoIds);
                }

                break;
            // Status 2 is done: editing controls are hidden, the same photo parsing as above fills
            // the thumbnails, and the end time and first signature image are shown.
            case 2://已完成
                mBtSign.setVisibility(View.GONE);
                mLlFinish.setVisibility(View.GONE);
                mBtCancelOrder.setVisibility(View.GONE);
                mBtFinishOrder.setVisibility(View.GONE);
                mBtUploadPhoto.setVisibility(View.GONE);
                mBtUploadPhoto2.setVisibility(View.GONE);
                mLlRefreshAddress.setVisibility(View.GONE);

                mTvNote.setText(orderDetail.getNote());
                Log.d(TAG, "onCreate: " + orderDetail.getEnd_service_time());
                Log.d(TAG, "onCreate: " + orderDetail.getThumb_path());
                if (!TextUtils.isEmpty(orderDetail.getPhoto_id())) {//已经上传了图片
                    photoIds = new ArrayList<>(Arrays.asList(orderDetail.getPhoto_id().split(",")));
                    switch (photoIds.size()) {
                        case 1:
                            id1 = photoIds.get(0);
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(0)).into(mIvUploadPhoto);
                            break;
                        case 2:
                            id1 = photoIds.get(0);
                            id2 = photoIds.get(1).replaceAll(" ", "");
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(0)).into(mIvUploadPhoto);
                            Glide.with(this).load(AppContext.HOST + orderDetail.getThumb_path().get(1)).into(mIvUploadPhoto2);
                            break;
                    }
                    Log.d(TAG, "onCreate: " + photoIds);
                }

                mTvServiceFinishTime.setText(MathUtil.TimeStamp2Date(orderDetail.getEnd_service_time(), "yyyy-MM-dd HH:mm:ss"));
                Log.d(TAG, "onCreate: " + orderDetail.getOldman_path());
                // The signature image loads only when oldman_path has at least one entry.
                if (orderDetail.getOldman_path().size() > 0)
                    Glide.with(this).load(AppContext.HOST + orderDetail.getOldman_path().get(0)).into(mIvSign);
                break;

            // Status 3 is cancelled: the photo previews are hidden as well, and the finish-time
            // row shows the cancel time instead.
            case 3://取消
                mBtSign.setVisibility(View.GONE);
                mLlFinish.setVisibility(View.GONE);
                mBtCancelOrder.setVisibility(View.GONE);
                mBtFinishOrder.setVisibility(View.GONE);
                mBtUploadPhoto.setVisibility(View.GONE);
                mIvUploadPhoto.setVisibility(View.GONE);
                mBtUploadPhoto2.setVisibility(View.GONE);
                mIvUploadPhoto2.setVisibility(View.GONE);
                mLlRefreshAddress.setVisibility(View.GONE);

                mTvNote.setText(orderDetail.getNote());

                mTvServiceFinishTime.setText(MathUtil.TimeStamp2Date(orderDetail.getCancel_service_time(), "yyyy-MM-dd HH:mm:ss"));
                break;
        }
    }

    /**
     * Request code 1 marks the signature screen. onActivityResult uploads a signature only for
     * that code together with RESULT_SIGNED.
     */
    private void sign() {
        Intent intent = new Intent(this, HandWriteActivity.class);
        intent.putExtra("sign_type", 0);
        startActivityForResult(intent, 1);
    }

    private void chooseUploadType(int permissionType) {
        choosePhoto(permissionType);
    }

    File camera1File;
    File camera2File;

    /**
     * Each slot gets its own output file, so the camera writes to camera1 or camera2 and
     * onActivityResult reads that same file. A code other than these two starts the camera with no
     * output file set.
     */
    private void choosePhoto(int permissionType) {
        //i.e.,按下拍照
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        switch (permissionType) {
            case 10001:
                // The name is joined onto the happiness1 path with no separator, giving
                // …/happiness1camera1.png.
                camera1File = new File(tmDir.getAbsolutePath() + "camera1" + ".png");
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera1File));
                break;
            case 10002:
                camera2File = new File(tmDir.getAbsolutePath() + "camera2" + ".png");
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera2File));
                break;
        }
        startActivityForResult(intentFromCapture, permissionType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signature branch and the two photo branches test different request codes, so at most
        // one of them runs for a given result.
        if (requestCode == 1 && resultCode == HandWriteActivity.RESULT_SIGNED) {
            // The signature is read from sign1.png at the storage root, shown at once, and then
            // uploaded.
            File file = new File(Environment.getExternalStorageDirectory() + "/sign1.png");
            mIvSign.setImageURI(Uri.parse(file.getAbsolutePath()));
            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.jpg", file)
                    .params(MathUtil.getParams("from=app"))
                    .build()

                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "DO_UPLOAD onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + jsonObject);
                                // The server message is shown whatever the code is, but only code
                                // 200 stores the id.
                                AppContext.showToast(jsonObject.getString("msg"));
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // This local id1 shadows the photo field, so the reply sets
                                    // only oldmanSignId and leaves the first photo id unchanged.
                                    String id1 = data.getString("file_id");
                                    oldmanSignId = id1;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        Bitmap photo = null;
        // The capture is processed only if the camera wrote the file.
        if (resultCode == RESULT_OK && requestCode == 10001 && camera1File.exists()) {//i.e.,照相
            photo = null;
            // The file reference is replaced by whatever ReformActivity.scal returns, and that
            // file is the one decoded and passed on.
            camera1File = ReformActivity.scal(camera1File);
            FileInputStream fis;
            try {
                fis = new FileInputStream(camera1File);
                photo = BitmapFactory.decodeStream(fis);// 把流转化为Bitmap图片
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed decode returns with no preview or upload, and the slot's id keeps its
            // previous value.
            if (photo == null) {
                return;
            }

            // The captured path is passed along, but saveBitmap writes and uploads its own copy
            // under a slot-specific name.
            saveBitmap(photo, requestCode, camera1File.getAbsolutePath());
        }

        if (resultCode == RESULT_OK && requestCode == 10002 && camera2File.exists()) {
            photo = null;

            camera2File = ReformActivity.scal(camera2File);

            FileInputStream fis;
            try {
                fis = new FileInputStream(camera2File);
                photo = BitmapFactory.decodeStream(fis);// 把流转化为Bitmap图片
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photo == null) {
                return;
            }
            saveBitmap(photo, requestCode, camera2File.getAbsolutePath());
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the slot's own file, then starts the upload.
     * Returns the file's Uri, or null if writing failed, in which case no upload starts.
     */
    private Uri saveBitmap(Bitmap photo, int data, String absolutePath) {
        // The toast appears before any check, so it shows even when no upload follows.
        AppContext.showToast("图片上传中……");
        if (photo != null) {
            if (!tmDir.exists())
                tmDir.mkdir();
            // Each slot writes its own file, so a capture overwrites only that slot's earlier one.
            imgFile = new File(tmDir.getAbsolutePath() + "pic" + data + ".png");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                // The upload starts only after the stream is flushed and closed, so the whole JPEG
                // is written before the request is built. An exception while writing skips the
                // upload.
                upLoadPhoto(data, photo, absolutePath);
                return Uri.fromFile(imgFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.d(TAG, "saveBitmap return null");
            return null;
        }
    }

    private void upLoadPhoto(int type, Bitmap photo, String absolutePath) {
        // imgFile is the file saveBitmap just wrote. The preview is set from the decoded bitmap
        // before the upload starts, so it shows even if the upload fails.
        if (imgFile != null) {
            if (type == 10001)
                mIvUploadPhoto.setImageBitmap(photo);
            else
                mIvUploadPhoto2.setImageBitmap(photo);

            Map<String, String> parmas = new HashMap<>();
            parmas.put("from", "app");
            // The token is the MD5 of the same "from=app" text joined with HttpApi.MD5KEY, and it
            // is sent alongside that text.
            parmas.put("token", MathUtil.MD5("from=app" + HttpApi.MD5KEY));
            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.jpg", imgFile)
                    .params(parmas)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "e: " + e);
                            // The JPEG stays on disk, and the slot's id keeps its earlier value,
                            // so finishOrder sends the older id or none.
                            AppContext.showToast("图片上传失败，已保存至本地");
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            Log.d(TAG, progress + "");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The slot number passed in decides which field the returned
                                    // file_id fills; any type other than 10001 writes id2.
                                    if (type == 10001) {
                                        id1 = data.getString("file_id");
                                        Log.d(TAG, "onResponse: " + id1);
                                    } else
                                        id2 = data.getString("file_id");
                                    AppContext.showToast("图片上传成功");
                                } else
                                    AppContext.showToast("图片上传失败，已保存至本地");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the order for completion. Photos are optional, but the signature id is required. Every
     * failure path returns the slider with reback so the worker can swipe again.
     */
    private void finishOrder() {
        //2个图片ID、签字、定位

        photoIds.clear();
        // The list is rebuilt on each call from id1 and id2, so a retry does not add the same ids
        // twice; empty ids are skipped.
        if (!TextUtils.isEmpty(id1))
            photoIds.add(id1);
        if (!TextUtils.isEmpty(id2))
            photoIds.add(id2);

        if (TextUtils.isEmpty(oldmanSignId)) {
            AppContext.showToast("老人尚未签字");
            return;
        }

        Log.d(TAG, "finishOrder: " + photoIds);
        // photo_id is the list text with the brackets removed: ids 12 and 34 give "12, 34", one id
        // gives "12", and none gives an empty value. lon and lat are the static AppContext fields,
        // so they hold whatever the last good fix wrote.
        OkHttpUtils.post()
                .url(HttpApi.QR_FINISH_ORDER())
                .params(MathUtil.getParams("from=app",
                        "order_id=" + orderDetail.getOrder_id(),
                        "photo_id=" + photoIds.toString().replace("[", "").replace("]", ""),
                        "lon=" + AppContext.lo,
                        "lat=" + AppContext.la,
                        "oldman_sign=" + oldmanSignId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                        mSwipeRight.reback();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            int code = jsonObject.getInt("code");
                            // Only code 200 closes the screen and starts the removal request to
                            // QRGPSService. Any other code, or an unparsable reply, returns the
                            // slider. The server message is shown for both 200 and other codes.
                            if (code == 200) {
                                ServiceDetailActivity.this.finish();
                                finishGPSService();
                            } else
                                mSwipeRight.reback();
                            AppContext.showToast(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppContext.showToast(e.toString());
                            mSwipeRight.reback();
                        }


                    }
                });

    }

    /**
     * Starts QRGPSService with type "remove" and this order's id.
     */
    private void finishGPSService() {
        Intent intent = new Intent(this, QRGPSService.class);
        intent.putExtra("type", "remove");
        intent.putExtra("id", orderDetail.getOrder_id());
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // The client exists once onCreate has run past its creation. It is stopped before it is
        // destroyed.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
