/*
 * Loads one service order from the server by its order card and shows it, then lets the staff
 * member move it on with the single order button. loadOrder fetches the order, and show renders it
 * and records orderId, status and orderFrom. onClick picks the request from those same fields, and
 * post reloads the order after a success so that show redraws the new state. Photos and a voice
 * note are uploaded as soon as they are chosen or recorded. Their returned ids gather in
 * photoAdapter and voiceId and are only sent when the order is finished.
 */
package com.bribetec.happiness2.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.Photo;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.audio.AudioRecorderButton;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import me.nereo.multi_image_selector.MultiImageSelector;
import okhttp3.Call;

/**
 * 订单详情: one service order (extra order_card; order_from when the list opens it). The staff
 * member starts the service (an app order is received first), adds photos and a voice note while
 * serving, and finishes it with them.
 */
public class OrderDetailActivity extends AppCompatActivity {
    private static final String TAG = "OrderDetailActivity";
    /**
     * Request code matched in onActivityResult for the image picker's result.
     */
    private static final int REQUEST_IMAGE = 1;

    /**
     * These view fields have no initialiser. They are used right after ButterKnife.bind in
     * onCreate, which has to have filled them by then.
     */
    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvAddress;
    TextView mOrderCode;
    TextView mOrderTime;
    TextView mOrderContent;
    Button mBtnOrder;
    View mBtnUploadPhoto;
    TextView mOrderExpectTime;
    ImageView mIvSelectImage;
    TextView mOrderPrice;
    ImageView ivStatus;
    LinearLayout btGettime;
    TextView tvOldmanName;
    TextView tvCardnumber;
    FrameLayout flCard;
    ScrollView scrollView;
    TextView mOrderStartTime;
    TextView mOrderEndTime;
    TextView mOrderSpendTime;
    LinearLayout mLlOrderTime;
    AudioRecorderButton mBtnVoice;
    Button mBtAddPhoto;
    RecyclerView mRvPhotos;
    LinearLayout mLlUploadPic;

    private String orderCard;
    private String orderFrom;
    /**
     * orderId and status stay null until the first show runs; onClick reads both to build its
     * request.
     */
    private String orderId;
    private String status;
    /**
     * Starts empty, so finishing without a voice note sends voice_id with nothing after the equals
     * sign. A later recording replaces the earlier id, so only the last one is sent.
     */
    private String voiceId = "";
    /**
     * Local path of the picked photo that is waiting to be uploaded; null when nothing is pending.
     */
    private String selectedImage;
    /**
     * Starts with an empty list. show swaps in a new adapter only for finished orders, so photos
     * added while serving survive the reloads that post triggers.
     */
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.start_order_detail);
        orderCard = getIntent().getStringExtra("order_card");
        orderFrom = getIntent().getStringExtra("order_from");

        photoAdapter = new PhotoAdapter(new ArrayList<Photo>(), this);
        mRvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvPhotos.setAdapter(photoAdapter);
        mBtAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection with a camera option. The chosen path comes back in
                // onActivityResult under REQUEST_IMAGE and is only uploaded when btn_upload_photo
                // is tapped.
                MultiImageSelector.create(OrderDetailActivity.this).showCamera(true).single().start(OrderDetailActivity.this, REQUEST_IMAGE);
            }
        });
        mBtnVoice.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // A voice note is uploaded as soon as recording stops, passed as a non-photo so
                // its id goes to voiceId; the length in seconds is not used.
                upload(new File(filePath), false);
            }
        });
        loadOrder();
    }

    private void loadOrder() {
        // Fetches the order by its card. On code 200 the data object is rendered; otherwise the
        // server's msg is shown. A parse error, including a missing key that show needs, is only
        // logged, so the screen may be left half filled.
        OkHttpUtils.post().url(HttpApi.GET_INFOR_ORDER())
                .params(MathUtil.getParams("from=app", "order_card=" + orderCard,
                        "user_id=" + AppContext.getInstance().getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "GET_INFOR_ORDER onError: " + e);
                        AppContext.showToast(R.string.start_network_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                show(jsonObject.getJSONObject("data"));
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "GET_INFOR_ORDER: " + e);
                        }
                    }
                });
    }

    /**
     * Every field is read with getString, so a missing key throws and stops the rendering at that
     * point.
     */
    private void show(JSONObject order) throws JSONException {
        // The orderId and status saved here decide which request onClick sends.
        orderId = order.getString("id");
        status = order.getString("service_status");
        // A pushed order comes without order_from: the order's own is used.
        if (orderFrom == null) {
            orderFrom = order.getString("order_from");
        }
        Glide.with(this)
                .load(AppContext.HOST + order.getString("thumb_path"))
                .bitmapTransform(new CropCircleTransformation(this))
                .placeholder(FileUtil.getRandomAvatar(this))
                .into(mIvAvatar);
        mTvName.setText(order.getString("name"));
        mTvAddress.setText(order.getString("address"));
        mOrderCode.setText(order.getString("order_card"));
        mOrderTime.setText(order.getString("add_time"));
        mOrderContent.setText(order.getString("service_item_name"));
        mOrderPrice.setText(order.getString("price"));
        mOrderExpectTime.setText(order.getString("expect_time"));
        tvOldmanName.setText(order.getString("name"));
        tvCardnumber.setText(order.getString("card_num"));
        mOrderStartTime.setText(order.getString("start_time"));
        mOrderEndTime.setText(order.getString("end_time"));
        mOrderSpendTime.setText(order.getString("spend_time"));
        // The start, end and spend block is hidden while start_time is an empty string.
        mLlOrderTime.setVisibility(order.getString("start_time").isEmpty() ? View.GONE : View.VISIBLE);

        // Both are reset first because show runs again after every successful post. Without the
        // reset, a strip made visible for status 2 would stay shown once the order is done.
        mBtnOrder.setVisibility(View.VISIBLE);
        mLlUploadPic.setVisibility(View.GONE);
        switch (status) {
            case "2":
                ivStatus.setImageResource(R.drawable.ic_order_serving);
                mBtnOrder.setText(R.string.start_end_service);
                mLlUploadPic.setVisibility(View.VISIBLE);
                break;
            case "3":
            case "4":
            case "5":
            case "7":
            case "8":
            case "9":
                ivStatus.setImageResource(R.drawable.ic_order_done);
                mBtnOrder.setVisibility(View.GONE);
                // The photos the order was finished with, which stay as they are.
                List<Photo> photos = new ArrayList<>();
                JSONArray kept = order.getJSONArray("photos");
                for (int i = 0; i < kept.length(); i++) {
                    // The id is left null, and the url is made absolute by prefixing
                    // AppContext.HOST; for example, a url of uploads/a.jpg becomes HOST followed
                    // by uploads/a.jpg.
                    photos.add(new Photo(null, AppContext.HOST + kept.getJSONObject(i).getString("url")));
                }
                photoAdapter = new PhotoAdapter(photos, this);
                mRvPhotos.setAdapter(photoAdapter);
                break;
            default:
                // Not yet served: started, or an app order received first (10 once it is received).
                ivStatus.setImageResource(R.drawable.ic_order_waiting);
                // Example: an app order with status 1 shows the receive label. Once received, its
                // status is 10 and it shows begin service, as does any order that did not come
                // from the app.
                mBtnOrder.setText("app".equals(orderFrom) && !"10".equals(status) ? R.string.begin_receive_order : R.string.start_begin_service);
                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order:
                // The branches match the labels set in show. Status 2 finishes the order with the
                // uploaded photo ids and voice id. An app order not yet received (status other
                // than 10) is received. Anything else is started with the current AppContext.la
                // and lo position.
                if ("2".equals(status)) {
                    post(HttpApi.SERVICE_OVER(), MathUtil.getParams("from=app", "order_id=" + orderId,
                            "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                            "photo_ids=" + photoAdapter.getPhotoIds(), "voice_id=" + voiceId));
                } else if ("app".equals(orderFrom) && !"10".equals(status)) {
                    post(HttpApi.START_RECEIVE_ORDER(), MathUtil.getParams("from=app", "order_id=" + orderId,
                            "user_id=" + AppContext.getInstance().getProperty("user.user_id")));
                } else {
                    post(HttpApi.SERVICE_ORDER(), MathUtil.getParams("from=app", "order_id=" + orderId,
                            "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                            "lat=" + AppContext.la, "lon=" + AppContext.lo));
                }
                break;
            case R.id.btn_upload_photo:
                // Nothing has been picked yet, or the last pick was already uploaded, since a
                // successful upload clears selectedImage.
                if (selectedImage == null) {
                    AppContext.showToast(R.string.start_choose_photo);
                } else {
                    upload(new File(selectedImage), true);
                }
                break;
        }
    }

    /** Starts, receives or finishes the order, then shows it as it now is. */
    private void post(String url, Map<String, String> params) {
        // The server's msg is shown whatever the code; only code 200 reloads the order, which
        // redraws the button for the new status.
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppContext.showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        loadOrder();
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: " + e);
                }
            }
        });
    }

    /** Uploads a photo (added to the strip) or the voice note (sent when the order is finished). */
    private void upload(final File file, final boolean isPhoto) {
        // Sends the file as a multipart part named files; on code 200, the response's data.file_id
        // becomes the photo or voice id.
        OkHttpUtils.post()
                .url(HttpApi.DO_UPLOAD())
                .addFile("files", file.getName(), file)
                .params(MathUtil.getParams("from=app"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "DO_UPLOAD onError: " + e);
                        AppContext.showToast(R.string.start_network_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppContext.showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                String fileId = jsonObject.getJSONObject("data").getString("file_id");
                                if (isPhoto) {
                                    // The photo is shown from its local path together with the
                                    // server's id, which getPhotoIds later sends when the order is
                                    // finished.
                                    photoAdapter.add(new Photo(fileId, file.getAbsolutePath()));
                                    // Clearing the pick and restoring the add icon makes the
                                    // upload button ask for a new photo rather than send this one
                                    // again.
                                    selectedImage = null;
                                    mIvSelectImage.setImageResource(R.drawable.ic_order_add_photo);
                                } else {
                                    voiceId = fileId;
                                }
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "DO_UPLOAD: " + e);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker was started in single mode, so the first path in the result list is the
            // only one.
            selectedImage = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).get(0);
            Glide.with(this).load(selectedImage).into(mIvSelectImage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home case still falls through to the super call, so the super call's return value is
        // reported for every item.
        return super.onOptionsItemSelected(item);
    }
}
