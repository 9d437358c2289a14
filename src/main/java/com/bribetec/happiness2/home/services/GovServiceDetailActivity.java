/*
 * Shows one service order passed in the launching intent and lets the worker finish or cancel it,
 * with photos as evidence. When AppContext.HOST equals HOST_ANQIU, a four-slot grid is used: each
 * picked image is compressed with Luban and handed to UploadService, and the picked paths are
 * saved per order in Hawk under "data" on back press and restored in initView. In the other mode,
 * two buttons each upload one image to DO_UPLOAD and keep the returned file id, and finishOrder
 * joins the two ids into photo_id. When orderType is "online", finishing first fetches the
 * person's GPS, then runs a range check, then posts GOV_END_ORDER from a confirm dialog, while
 * cancelling asks for a reason and posts GOV_CANCEL_ORDER. Both requests close the screen when the
 * reply code is 200.
 */
package com.bribetec.happiness2.home.services;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.QRService.Photos;
import com.bribetec.happiness2.home.QRService.PhotosAdapter;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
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

public class GovServiceDetailActivity extends AppCompatActivity {

    final static String TAG = "GovServiceDetail";
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_service_name) TextView tvServiceName;
    @BindView(R.id.ll_service) LinearLayout llService;
    @BindView(R.id.tv_service_start_time)
    TextView tvServiceStartTime;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.ll_note)
    LinearLayout llNote;
    @BindView(R.id.iv_upload_photo) ImageView ivUploadPhoto;
    @BindView(R.id.bt_upload_photo) Button btUploadPhoto;
    @BindView(R.id.iv_upload_photo2) ImageView ivUploadPhoto2;
    @BindView(R.id.bt_upload_photo2) Button btUploadPhoto2;
    @BindView(R.id.bt_cancel_order) Button btCancelOrder;
    @BindView(R.id.bt_finish_order) Button btFinishOrder;
    /**
     * File id returned by DO_UPLOAD for request code 1; it stays empty until an upload succeeds
     * and is the first part of photo_id.
     */
    String currentPhotoId = "";
    /**
     * File id for request code 2; it is the part of photo_id after the comma.
     */
    String currentPhotoId2 = "";
    Context mContext = this;
    /**
     * Only the value "online" lets getGps and the cancel dialog send their requests.
     */
    String orderType;
    /**
     * Filled by getGps from the reply's data object; if that request fails or the reply has no
     * lat/lon, they keep their earlier values (null at first) and go as they are to the range
     * check.
     */
    String currentOldmanLat, currentOldmanLon;
    @BindView(R.id.rv_photos)
    RecyclerView rvPhotos;
    /**
     * Four Photos slots built by initPhotos; in grid mode a slot's index is also the request code
     * that onActivityResult gets back.
     */
    private List<Photos> list = new ArrayList<>();
    PhotosAdapter adapter;
    /**
     * Order from the "orderData" extra; its order_id keys saveMap and its id is sent as buy_id.
     */
    GovOrder.DataBean.ListBean order;
    @BindView(R.id.ll_photo)
    LinearLayout llPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_service_detail);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must be read before initView runs, because initView and every request use order.
        order = (GovOrder.DataBean.ListBean) getIntent().getSerializableExtra("orderData");
        Log.d(TAG, "orderData: " + order);
        orderType = getIntent().getStringExtra("orderType");
        Log.d(TAG, "orderType: "+ orderType);

        // Hawk is set up here, before initView reads "data".
        Hawk.init(this).build();
        initView();
        initData();

    }

    /**
     * Map from order_id to a string such as "0=/a.jpg,1=,2=,3=,"; it is loaded whole from Hawk and
     * written back whole in onBackPressed, so entries for other orders are kept.
     */
    Map<String, String> saveMap = new HashMap<>();
    private void initView() {

        // Only grid mode swaps the two-photo section for the grid; otherwise the views keep the
        // visibility they had after setContentView.
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            rvPhotos.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.GONE);
        }

        // Restore previously picked photo paths saved as "0=url,1=url,..."
        if (Hawk.get("data") != null) {
            saveMap = Hawk.get("data");
            // Example: "0=/a.jpg,1=,2=,3=," splits on commas into "0=/a.jpg", "1=", "2=", "3="
            // (the trailing empty piece is dropped). Only "0=/a.jpg" splits on "=" into two parts,
            // so slot 0 gets "/a.jpg" and the others stay "". A path that itself contains "="
            // gives more than two parts and is not restored.
            String str = saveMap.get(order.getOrder_id());
            if (!TextUtils.isEmpty(str)) {
                String[] arr = str.split(",");
                Log.d(TAG, "arr的长度: " + arr.length);
                // The slots must exist before the loop below writes URLs into them.
                initPhotos();
                if (arr.length > 0) {
                    // Reads exactly four entries, matching the four slots onBackPressed writes.
                    for (int i = 0; i < 4; i++) {
                        Photos photos = list.get(i);
                        String[] anArr = arr[i].split("=");
                        if (anArr.length == 2) {
                            photos.setUrl(anArr[1]);
                        }
                    }
                }
            } else {
                initPhotos();
            }
        } else {
            initPhotos();
        }
        // Two-column grid; a tap passes the item's position to takePhoto as the request code,
        // which is how onActivityResult finds the slot.
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PhotosAdapter(this, list);
        rvPhotos.setAdapter(adapter);
        adapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                takePhoto(position);
            }
        });


        // Request codes 1 and 2 are the two values the non-grid branch of onActivityResult
        // handles.
        btUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(1);
            }
        });
        btUploadPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(2);
            }
        });
        btCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
        // Finishing goes through getGps so the coordinates are fetched before finishOrder's range
        // check.
        btFinishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGps();
            }
        });

        tvName.setText(order.getOldman_name());
        tvAddress.setText(order.getAddress());
        tvServiceName.setText(order.getService_item_name());
        tvServiceStartTime.setText(MathUtil.TimeStamp2Date(order.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Posts oldman_id and then always calls finishOrder, from onError and from onResponse, so the
     * finish dialog can still appear when no location came back. For orderType values other than
     * "online" the button does nothing.
     */
    private void getGps() {
        if (orderType.equals("online")) {
            OkHttpUtils
                    .post()
                    .url(HttpApi.GET_OLDMAN_GPS())
                    .params(MathUtil.getParams("from=app", "oldman_id="+order.getOldman_id()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GET_OLDMAN_GPS onError: " + e);
                            finishOrder(order);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d(TAG, "GET_OLDMAN_GPS onResponse: " + jsonObject);
                                currentOldmanLat = jsonObject.getJSONObject("data").getString("lat");
                                currentOldmanLon = jsonObject.getJSONObject("data").getString("lon");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed outside the try so a reply that cannot be parsed still moves
                            // on to finishing.
                            finishOrder(order);
                        }
                    });
        }
    }

    private void initData() {

    }

    /**
     * Runs the range check, builds photo_id for the current mode, and shows a confirm dialog whose
     * positive button posts the end request with the note from the on-screen etNote.
     */
    private void finishOrder(final GovOrder.DataBean.ListBean order) {

        // When the check returns true for the current coordinates, the method stops here and no
        // dialog is shown.
        if (NewGovOrderActivity.isNotInRange(this, currentOldmanLat, currentOldmanLon)) {
            return;
        }

        String photoIds;

        // Grid mode sends an empty photo_id, since its images go through UploadService. The other
        // mode sends "id1,id2"; for example, with only the first upload done, "17" and "" give
        // "17,".
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            photoIds = "";
        } else {
            photoIds = currentPhotoId + "," + currentPhotoId2;
        }
        Log.d(TAG, "photoIds: " + photoIds);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("结束服务");
        builder.setMessage("服务是否完成？");

            // A final copy so the anonymous listener can capture it.
            final String finalPhotoIds = photoIds;
            builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "Params: " + MathUtil.getParams("from=app", "buy_id="+order.getId(), "note=" + etNote.getText().toString(), "photo_id=" + finalPhotoIds));
                    Log.d(TAG, "GOV_END_ORDER(): "+ HttpApi.GOV_END_ORDER());
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GOV_END_ORDER())
                            .params(MathUtil.getParams("from=app", "buy_id="+order.getId(), "note=" + etNote.getText().toString(), "photo_id=" + finalPhotoIds))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_END_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "GOV_END_ORDER onResponse: " + jsonObject);
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        // The server's msg is shown for every code, but only 200
                                        // closes the activity.
                                        if (jsonObject.getInt("code") == 200) {
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            // A null listener makes the button just dismiss the dialog.
            builder.setNegativeButton("关闭", null);
            builder.show();

    }

    /**
     * Asks for a cancel reason in a dialog. The local etNote here hides the field of the same
     * name, so the note sent is the text typed in the dialog, not the one on the form.
     */
    private void cancelOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消服务");
        builder.setMessage("服务是否取消？");
        final EditText etNote = new EditText(this);
        etNote.setHint("请填写取消原因");
        builder.setView(etNote);
        builder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For orders that are not "online", confirming only closes the dialog.
                if (orderType.equals("online")) {
                    OkHttpUtils
                            .post()
                            .url(HttpApi.GOV_CANCEL_ORDER())
                            .params(MathUtil.getParams("from=app", "buy_id=" + order.getId(), "note=" + etNote.getText().toString()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_CANCEL_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "GOV_CANCEL_ORDER onResponse: " + jsonObject);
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
            }
        });
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    /**
     * Opens the single-image picker; code comes back as the request code in onActivityResult.
     */
    private void takePhoto(int code) {
        MultiImageSelector.create(this).single().start(this, code);
    }

    /**
     * Handed from startCompress's callback to startService; they hold the compressed path and the
     * slot of the most recent successful compression.
     */
    String imgPath;
    int position;

    /**
     * Appends to list rather than replacing it; initView calls it once on each path, so the list
     * ends with four slots.
     */
    private void initPhotos() {
        for (int i=0; i<photo.length; i++) {
            Photos photos = new Photos(photo[i]);
            // Each slot records its own index, 0 to 3.
            photos.setOrderId(i);
            photos.setUrl("");
            list.add(photos);
        }
    }

    /**
     * Its length sets the slot count to four. Instance initializers run before onCreate, so it is
     * already set when initPhotos reads it, even though it is declared later.
     */
    private String[] photo = {"照片1", "照片2", "照片3", "照片4"};

    @Override
    protected void onActivityResult(final int REQUESTCODE, int resultCode, Intent data) {

        // In grid mode, REQUESTCODE is the tapped slot's index, 0 to 3.
        if (AppContext.HOST.equals(AppContext.HOST_ANQIU)) {
            if (resultCode == RESULT_OK) {

                // "select_result" holds the picked paths; the picker is in single mode, so only
                // the first entry is used.
                List<String> path = data.getStringArrayListExtra("select_result");
                Log.d(TAG, "onActivityResult: " + path.get(0));
                final String filePath = path.get(0);

                // startCompress copies position into slot right away, because compression finishes
                // later and another pick could change position in the meantime.
                position = REQUESTCODE;
                startCompress(filePath);

                // The slot stores the original picked path, not the compressed one, and
                // onBackPressed saves this path.
                list.get(REQUESTCODE).setUrl(filePath);
                Log.d(TAG, "REQUESTCODE: "+ REQUESTCODE);
                Log.d(TAG, "currentPhotoId: "+ list.get(REQUESTCODE).getPicId());
                Log.d(TAG, "!!!!!!!!!!!!!!" + list.get(REQUESTCODE).getUrl());
                position = REQUESTCODE;

                adapter.updateList(list);
            }
        } else {
            // The other mode: request codes 1 and 2 come from the two buttons and upload the
            // picked file directly.
            if (REQUESTCODE == 1) {
                if (resultCode == RESULT_OK) {

                    List<String> path = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "onActivityResult: " + path.get(0));
                    final String filePath = path.get(0);
                    File file = new File(filePath);

                    // Multipart upload under the field "files". On code 200 it keeps data.file_id
                    // and shows the local file with Glide.
                    OkHttpUtils
                            .post()
                            .url(HttpApi.DO_UPLOAD())
                            .addFile("files", "files.jpg", file)
                            .params(MathUtil.getParams("from=app"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "DO_UPLOAD() onError: " + e);
                                    AppContext.showToast("上传照片时网络错误："+e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jsonObject);
                                        if (jsonObject.getInt("code") == 200) {
                                            //生成文件ID
                                            currentPhotoId = jsonObject.getJSONObject("data").getString("file_id");
                                            Glide.with(mContext).load(filePath).into(ivUploadPhoto);
                                        }
                                        // For request code 1 msg is shown on every reply; the code
                                        // 2 branch below shows it only when the code is not 200.
                                        AppContext.showToast(jsonObject.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            } else if (REQUESTCODE == 2) {
                if (resultCode == RESULT_OK) {

                    List<String> path = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "onActivityResult: " + path.get(0));
                    final String filePath = path.get(0);
                    File file = new File(filePath);

                    OkHttpUtils
                            .post()
                            .url(HttpApi.DO_UPLOAD())
                            .addFile("files", "files.jpg", file)
                            .params(MathUtil.getParams("from=app"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "DO_UPLOAD() onError: " + e);
                                    AppContext.showToast("上传照片时网络错误："+e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jsonObject);
                                        if (jsonObject.getInt("code") == 200) {
                                            //生成文件ID
                                            currentPhotoId2 = jsonObject.getJSONObject("data").getString("file_id");
                                            Glide.with(mContext).load(filePath).into(ivUploadPhoto2);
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

        // Called for every request and result code, including cancelled picks.
        super.onActivityResult(REQUESTCODE, resultCode, data);
    }

    /**
     * Compresses the picked file on Luban's background flow and, on success, starts the upload
     * service for the slot captured at call time. ignoreBy(100) sets Luban's size threshold below
     * which a file is not compressed.
     */
    private void startCompress(String filePath) {
        Log.d(TAG, "-------onStartCompress------");

        final File file = new File(filePath);
        final int slot = position;

        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(Environment.getExternalStorageDirectory() + "/happiness1")
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        Log.d(TAG, "path: "+path);
                        // Empty paths and .gif files (in any letter case) are left out of
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //压缩开始前调用，可以在方法内启动 loading UI
                        Log.d(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        //压缩成功后调用，返回压缩后的图片文件
                        Log.d(TAG, "onSuccess");

                        //将压缩图路径赋予得到imgPath
                        imgPath = compressFile.getPath();
                        Log.d(TAG, "imgPath: " + imgPath);

                        //启动上传图片服务
                        position = slot;
                        // If compression fails, onError below only logs, so nothing is uploaded
                        // and the slot keeps its local path.
                        startService();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        Log.d(TAG, "onError");
                    }
                }).launch();//启动压缩
    }

    /**
     * Sends buy_id, the compressed imgPath and the slot position to UploadService. This
     * no-argument helper differs from Context.startService(Intent), which it calls.
     */
    private void startService() {
        Log.d(TAG, "--------START-------");
        Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("buy_id", order.getId());
        Log.d(TAG, "orderId: " + order.getId());
        intent.putExtra("imgPath", imgPath);
        Log.d(TAG, "imgPath; " + imgPath);
        intent.putExtra("position", position);
        startService(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so the photo paths are saved on that
        // exit too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves each slot's path under this order's order_id. For example, with only slot 0 picked it
     * stores "0=/a.jpg,1=,2=,3=,", the form initView parses. Exits through finish() after a code
     * 200 reply skip this save.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        String note = "";

        // Every slot is written, empty ones too, so initView always finds four entries.
        for (int i=0; i<list.size(); i++) {
            note += i + "=" + list.get(i).getUrl() + ",";
        }

        saveMap.put(order.getOrder_id(), note);
        Hawk.put("data", saveMap);

    }
}
