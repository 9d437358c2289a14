/*
 * Shows one service order passed in the intent and lets the worker act on it according to its
 * status: open orders get cancel, finish and photo controls plus a one-shot location fix, while
 * finished and cancelled orders are shown read-only. Server calls are OkHttpUtils form posts whose
 * JSON replies carry code, msg and data, and a code of 200 closes the screen and tells
 * QRGPSService to drop the order. With HOST_ANQIU, four photo slots live in a grid, each pick is
 * compressed with Luban and handed to QRUploadService, and the slot paths are saved per order in
 * Hawk under "data" when the user backs out. Otherwise a single photo is uploaded directly and its
 * returned file id is sent with the finish request, and the location listener writes the fix into
 * AppContext, where finishOrder reads it.
 */
package com.bribetec.happiness2.home.QRService;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.ActiveCare.ActiveCareDetail;
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class QRServiceDetailActivity extends AppCompatActivity {
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_my_address)
    TextView mTvMyAddress;
    @BindView(R.id.tv_service_name)
    TextView mTvServiceName;
    @BindView(R.id.tv_service_type)
    TextView mTvServiceType;
    @BindView(R.id.tv_service_start_time)
    TextView mTvServiceStartTime;
    @BindView(R.id.tv_service_finish_time)
    TextView mTvServiceFinishTime;
    @BindView(R.id.iv_upload_photo)
    ImageView mIvUploadPhoto;
    @BindView(R.id.bt_cancel_order)
    Button mBtCancelOrder;
    @BindView(R.id.bt_finish_order)
    Button mBtFinishOrder;
    @BindView(R.id.bt_upload_photo)
    Button mBtUploadPhoto;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    @BindView(R.id.ll_finish_time)
    LinearLayout mLlFinishTime;
    @BindView(R.id.ll_note)
    LinearLayout mLlNote;
    @BindView(R.id.tv_note)
    TextView mTvNote;
    @BindView(R.id.ll_service)
    LinearLayout mLlService;
    @BindView(R.id.ll_photo)
    LinearLayout llPhoto;
    @BindView(R.id.rv_photos)
    RecyclerView rvPhotos;
    @BindView(R.id.page)
    LinearLayout page;

    /**
     * Configured in onCreate as a one-shot client, so each startLocation call delivers at most one
     * fix to mLocationListener; stopped and destroyed in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The order shown on this screen, read from the intent extra "data"; every handler reads its
     * order id from here, so the caller must supply it or onCreate fails at the first getter.
     */
    com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean orderDetail;
    /**
     * Server file id of the last direct upload; stays null until an upload returns code 200.
     */
    String ids;
    static final String TAG = "QRServiceDetailActivity";
    /**
     * Photo slot (0 to 3) whose result is being compressed; set from the request code and restored
     * from the captured slot before startService reads it.
     */
    int position;
    /**
     * Starts out wrapping the slot list; for a finished order under HOST_ANQIU it is replaced by
     * an adapter over the saved photo paths.
     */
    PhotosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_service_details);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Registers this activity with AppContext under TAG.
        AppContext.addDestoryActivity(this, TAG);
        // Hawk must be built before the Hawk.get and Hawk.put calls below and in onBackPressed.
        Hawk.init(this)
                .build();

        // HOST_JINGKOU swaps the service row for the note row here, but an open order hides the
        // note row again in the status switch.
        if (AppContext.HOST.equals(AppContext.HOST_JINGKOU)) {
            mLlService.setVisibility(View.GONE);
            mLlNote.setVisibility(View.VISIBLE);
        }
        // Once-location mode means the listener fires a single time per start; the refresh row
        // below restarts it to get a new fix.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);

        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            }
        });
        orderDetail = (com.bribetec.happiness2.basic.bean.QRService.DataBean.ListBean) getIntent().getSerializableExtra("data");

        rvPhotos.setLayoutManager(new GridLayoutManager(QRServiceDetailActivity.this, 2));
        // The list field is already created by its initializer at this point, though it stays
        // empty until initPhotos fills it.
        adapter = new PhotosAdapter(QRServiceDetailActivity.this, list);
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            rvPhotos.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.GONE);
        }
        mTvName.setText(orderDetail.getOldman_name());
        mTvAddress.setText(orderDetail.getAddress());
        mTvServiceName.setText(orderDetail.getService_item_name());
        mTvServiceStartTime.setText(MathUtil.TimeStamp2Date(orderDetail.getStart_service_time(), "yyyy-MM-dd HH:mm:ss"));
        // Order types other than 1 and 2 leave the type text as laid out.
        switch (orderDetail.getOrder_type()) {
            case 1:
                mTvServiceType.setText("上门服务");
                break;
            case 2:
                mTvServiceType.setText("站点服务");
                break;
        }
        // Status 1 wires the actions, status 2 shows the finish time and photos, status 3 shows
        // the cancel time; any other status leaves every control visible but without click
        // handlers.
        switch (orderDetail.getOrder_status()) {
            case 1:
                mLlFinishTime.setVisibility(View.GONE);
                mBtCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder();
                    }
                });
                mBtFinishOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // HOST_JINGKOU hands finishing to QRServiceActivity with the order, the
                        // uploaded file id and the order's coordinates instead of posting here.
                        if (AppContext.HOST.equals(AppContext.HOST_JINGKOU)) {
                            Intent intent = new Intent(QRServiceDetailActivity.this, QRServiceActivity.class);
                            intent.putExtra("order_id", orderDetail.getOrder_id());
                            intent.putExtra("id_card", orderDetail.getId_card());
                            intent.putExtra("ids", ids);
                            intent.putExtra("oldmanLo", orderDetail.getLon());
                            intent.putExtra("oldmanLa", orderDetail.getLat());
                            startActivity(intent);
                        } else {
                            finishOrder();
                        }
                    }
                });
                mBtUploadPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosePhoto();
                    }
                });
                mLlNote.setVisibility(View.GONE);
                // Only an open order asks for a location, so only it fills the "my address" field
                // on entry.
                mLocationClient.startLocation();
                if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
                    rvPhotos.setVisibility(View.VISIBLE);
                    llPhoto.setVisibility(View.GONE);
                    rvPhotos.setAdapter(adapter);
                    // The grid position is passed on as the picker's request code, so
                    // onActivityResult receives the slot index back.
                    adapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            takePhoto(position);
                        }
                    });
                    // Saved entries have the form written by onBackPressed, for example
                    // "0=/a.jpg,1=/b.jpg,2=/c.jpg,3=/d.jpg,"; split(",") drops the trailing empty
                    // piece and yields four "index=path" pairs.
                    if (Hawk.get("data") != null) {
                        saveMap = Hawk.get("data");
                        String temp = saveMap.get(orderDetail.getOrder_id());
                        if (!TextUtils.isEmpty(temp)) {
                            String[] arr = temp.split(",");
                            Log.d(TAG, "arr的长度: " + arr.length);
                            // initPhotos creates the four empty slots that the loop below fills by
                            // index.
                            initPhotos();
                            if (arr.length > 0) {
                                // Each pair is split on "="; a pair such as "2=" splits to one
                                // piece, so that slot keeps no url.
                                for (int i = 0; i < 4; i++) {
                                    Photos photo = list.get(i);
                                    String[] s = arr[i].split("=");
                                    if (s.length == 2) {
                                        photo.setUrl(s[1]);
                                    }
                                }
                            }
                        } else {//该订单没有相机图片，初始化空相机图片
                            initPhotos();
                        }
                    } else {//初始化空相机图片
                        initPhotos();
                    }


                }
                break;
            case 2:
                mBtCancelOrder.setVisibility(View.GONE);
                mBtFinishOrder.setVisibility(View.GONE);
                mBtUploadPhoto.setVisibility(View.GONE);
                mLlRefreshAddress.setVisibility(View.GONE);
                mTvNote.setText(orderDetail.getNote());
                Log.d(TAG, "onCreate: " + orderDetail.getEnd_service_time());

                if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
                    // A finished order gets a separate read-only list built from the server's
                    // photo paths; the slot list and the restored Hawk data are not used for
                    // display.
                    List<Photos> temp = new ArrayList<>();
                    if (orderDetail.getPhoto_path() != null) {
                        List<String> list = orderDetail.getPhoto_path();
                        if (list != null && list.size() > 0) {
                            initPhotos();
                            for (int i = 0; i < list.size(); i++) {
                                String picPath = list.get(i);
                                Photos p = new Photos("");
                                p.setUrl(picPath);
                                temp.add(p);
                            }
                        }
                    }
                    adapter = new PhotosAdapter(QRServiceDetailActivity.this, temp);
                    rvPhotos.setAdapter(adapter);
                    // Taps on a finished order's photos do nothing.
                    adapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });

                } else {
                    // Only the first thumbnail is shown, loaded from AppContext.HOST followed by
                    // the stored relative path.
                    if (orderDetail.getThumb_path().size() > 0) {
                        Glide.with(QRServiceDetailActivity.this).load(AppContext.HOST + orderDetail.getThumb_path().get(0)).into(mIvUploadPhoto);
                    }
                }
                mTvServiceFinishTime.setText(MathUtil.TimeStamp2Date(orderDetail.getEnd_service_time(), "yyyy-MM-dd HH:mm:ss"));
                break;
            case 3://已取消
                mBtCancelOrder.setVisibility(View.GONE);
                mBtFinishOrder.setVisibility(View.GONE);
                mBtUploadPhoto.setVisibility(View.GONE);
                mIvUploadPhoto.setVisibility(View.GONE);
                mLlRefreshAddress.setVisibility(View.GONE);
                mTvNote.setText(orderDetail.getNote());
                // A cancelled order shows its cancel time in the finish-time field.
                mTvServiceFinishTime.setText(MathUtil.TimeStamp2Date(orderDetail.getCancel_service_time(), "yyyy-MM-dd HH:mm:ss"));
                rvPhotos.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The slot index doubles as the request code, which keeps slots 0 to 3 apart from the 10001
     * code used by choosePhoto.
     */
    private void takePhoto(int position) {
        MultiImageSelector.create(QRServiceDetailActivity.this)
                .single()
                .start(QRServiceDetailActivity.this, position);
    }

    /**
     * Labels for the four slots; their count sets how many slots initPhotos creates.
     */
    private String[] photo = {"照片1", "照片2", "照片3", "照片4"};
    private List<Photos> list = new ArrayList<>();

    /**
     * Appends four slots with ids 0 to 3 to the list; it does not clear it, so each call adds four
     * more.
     */
    private void initPhotos() {
        for (int i = 0; i < photo.length; i++) {
            Photos p = new Photos(photo[i]);
            p.setOrderId(i);
            list.add(p);
        }

    }

    /**
     * Single-photo pick with the camera offered, reported back under request code 10001 to the
     * non-ANQIU branch of onActivityResult.
     */
    private void choosePhoto() {
        MultiImageSelector selector = MultiImageSelector.create(QRServiceDetailActivity.this);
        selector.showCamera(true);
        selector.single();
        selector.start(QRServiceDetailActivity.this, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Under HOST_ANQIU every successful result is treated as a slot pick, with the request
        // code used directly as the index into the slot list.
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            if (resultCode == RESULT_OK) {
                List<String> list = data.getStringArrayListExtra("select_result");
                Log.d(TAG, "onActivityResult: " + list.get(0));
                String path = list.get(0);
                // Store the slot before compression starts, because startCompress keeps it for
                // this pick.
                position = requestCode;
                startCompress(path);
                // The slot shows the original picked path right away, while the compressed copy is
                // what QRUploadService receives.
                this.list.get(requestCode).setUrl(path);
                Log.d(TAG, "REQUESTCODE: " + requestCode);
                Log.d(TAG, "currentPhotoId: " + this.list.get(requestCode).getPicId());
                adapter.updateList(this.list);
            }
        } else {
            // Outside HOST_ANQIU only the 10001 pick is handled; the photo is shrunk, previewed
            // and uploaded at once.
            if (resultCode == RESULT_OK && requestCode == 10001) {
                List<String> list = data.getStringArrayListExtra("select_result");
                Log.d(TAG, "onActivityResult: " + list.get(0));
                String path = list.get(0);
                // The file returned by ActiveCareDetail.scal is what is previewed and uploaded.
                File file = ActiveCareDetail.scal(new File(path));//加一个压缩
                Glide.with(QRServiceDetailActivity.this).load(file.getAbsolutePath()).into(mIvUploadPhoto);

                PostFormBuilder build = OkHttpUtils.post().url(HttpApi.DO_UPLOAD());
                build.params(MathUtil.getParams("from=app"))
                        .addFile("files", file.getName(), file)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e);
                                AppContext.showToast(e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject object;
                                try {
                                    object = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + object);
                                    // The server message is shown whether or not the upload
                                    // succeeded; ids changes only on code 200.
                                    AppContext.showToast(object.getString("msg"));
                                    if (object.getInt("code") == 200) {
                                        JSONObject data = object.getJSONObject("data");
                                        // ids holds the server file id of the last uploaded photo.
                                        // finishOrder sends it as photo_id, and the JINGKOU flow
                                        // passes it to QRServiceActivity. If no upload has
                                        // succeeded yet, finishOrder sends an empty value.
                                        ids = data.getString("file_id");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }

    }

    //压缩开始
    String imgPath;

    /**
     * Compresses one picked image into the happiness1 folder on external storage; the slot is
     * copied into a final local so the asynchronous callback still knows which slot it serves.
     */
    private void startCompress(String path) {
        Log.d(TAG, "-------onStartCompress------");
        final File file = new File(path);
        final int slot = position;
        // ignoreBy(100) leaves files under 100 KB uncompressed, and the filter returns false for
        // empty paths and .gif names, which excludes them from compression.
        Luban.with(this).load(file).ignoreBy(100).setTargetDir(Environment.getExternalStorageDirectory() + "/happiness1").filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                Log.d(TAG, "path: " + path);
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");

            }

            @Override
            public void onSuccess(File file) {
                Log.d(TAG, "onSuccess");
                // The compressed file's path is kept in imgPath for startService to read.
                imgPath = file.getPath();
                Log.d(TAG, "imgPath: " + imgPath);
                position = slot;
                startService();
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError");

            }

        }).launch();

    }

    /**
     * Hands the order id, the compressed path and the slot to QRUploadService; the upload itself
     * happens there.
     */
    private void startService() {
        Log.d(TAG, "--------START-------");
        Intent intent = new Intent(QRServiceDetailActivity.this, QRUploadService.class);
        intent.putExtra("order_id", orderDetail.getOrder_id());
        Log.d(TAG, "order_id: " + orderDetail.getOrder_id());
        intent.putExtra("imgPath", imgPath);
        Log.d(TAG, "imgPath; " + imgPath);
        // position is read here, when compression finishes, not when the photo was picked. It
        // holds the slot of the pick whose compression finished.
        intent.putExtra("position", position);
        startService(intent);
    }

    private void finishOrder() {
        String s;
        // Under HOST_ANQIU photos go up through QRUploadService, so the finish request carries an
        // empty photo_id.
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            s = "";
        } else {
            s = ids == null ? "" : ids;
        }
        Log.d(TAG, "PARAMS: " + MathUtil.getParams("from=app", "order_id=" + orderDetail.getOrder_id(), "photo_id=" + s, "lon=" + AppContext.lo, "lat=" + AppContext.la));
        PostFormBuilder build = OkHttpUtils.post().url(HttpApi.QR_FINISH_ORDER());
        // lon and lat are whatever AppContext holds, set by the last successful fix in
        // mLocationListener.
        build.params(MathUtil.getParams("from=app", "order_id=" + orderDetail.getOrder_id(), "photo_id=" + s, "lon=" + AppContext.lo, "lat=" + AppContext.la))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + object);
                    // On code 200 the screen closes, GPS tracking for the order stops, and a
                    // second request is posted for the order id the server returns, whose result
                    // is only logged.
                    if (object.getInt("code") == 200) {
                        finish();
                        finishGPSService();
                        PostFormBuilder build1 = OkHttpUtils.post().url(HttpApi.QR_FINISH_YUANTONG_ORDER());
                        // If the reply's data lacks order_id, the JSONException lands in the catch
                        // after finish() already ran, and no message toast is shown.
                        build1.params(MathUtil.getParams("from=app", "order_id=" + object.getJSONObject("data").getString("order_id")))
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "QR_FINISH_YUANTONG_ORDER onError: " + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d(TAG, "QR_FINISH_YUANTONG_ORDER onResponse: " + response);
                            }
                        });
                    }
                    // Reached for both success and failure codes, so the server's message is
                    // always shown once the reply parses.
                    AppContext.showToast(object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for a cancel reason in a dialog and posts it with the order id; the reason must be
     * non-empty before anything is sent.
     */
    private void cancelOrder() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(QRServiceDetailActivity.this);
        dialog.setTitle("取消原因");
        final EditText etNote = new EditText(QRServiceDetailActivity.this);
        dialog.setView(etNote);
        dialog.setPositiveButton("确定取消订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!TextUtils.isEmpty(etNote.getText())) {
                    PostFormBuilder build = OkHttpUtils.post().url(HttpApi.QR_CANCEL_ORDER());
                    build.params(MathUtil.getParams("from=app", "order_id=" + orderDetail.getOrder_id(), "note=" + etNote.getText()))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            AppContext.showToast(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + object);
                                // As with finishing, a 200 closes the screen and stops GPS
                                // tracking for this order.
                                if (object.getInt("code") == 200) {
                                    finish();
                                    finishGPSService();
                                }
                                AppContext.showToast(object.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The button still closes the dialog, so the user has to open it again to
                    // enter a reason.
                    AppContext.showToast("请说明取消原因");
                }
            }
        });
        dialog.setNegativeButton("算了", null);
        dialog.show();
    }

    /**
     * Sends QRGPSService a "remove" request with this order's id.
     */
    private void finishGPSService() {//关闭GPS后台上传
        Intent intent = new Intent(QRServiceDetailActivity.this, QRGPSService.class);
        intent.putExtra("type", "remove");
        intent.putExtra("id", orderDetail.getOrder_id());
        startService(intent);
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only a fix with error code 0 updates AppContext and the address text; other
                // results are dropped silently.
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    Log.d(TAG, "onLocationChanged: " + aMapLocation);
                    AppContext.la = String.valueOf(aMapLocation.getLatitude());
                    AppContext.lo = String.valueOf(aMapLocation.getLongitude());
                    AppContext.gpsAddress = aMapLocation.getAddress();
                    mTvMyAddress.setText(AppContext.gpsAddress);
                }
            }
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also saves the photo slots.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order id to slot string map, reloaded from Hawk before each write so entries for other
     * orders are kept.
     */
    Map<String, String> saveMap = new HashMap<>();

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the save below still runs in this call.
        super.onBackPressed();
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            String paths = "";
            // Each slot becomes "index=url,", for example four slots give
            // "0=/a.jpg,1=/b.jpg,2=/c.jpg,3=/d.jpg,"; a cancelled order never fills the list, so
            // its entry becomes an empty string.
            for (int i = 0; i < list.size(); i++) {
                paths = paths + i + "=" + list.get(i).getUrl() + ",";
            }
            // the other orders' slots stay as stored (a finished order's screen never loaded them)
            if (Hawk.get("data") != null) saveMap = Hawk.get("data");
            saveMap.put(orderDetail.getOrder_id(), paths);//订单，url组
            Hawk.put("data", saveMap);

        }
    }

    /**
     * Stops the one-shot location client and releases it when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

}
