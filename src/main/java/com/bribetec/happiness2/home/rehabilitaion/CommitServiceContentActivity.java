/*
 * Lets a user compose and submit a service record for one person, or view an existing record
 * read-only, with the mode chosen by a boolean intent extra. In edit mode, categories fetched from
 * the server fill a two-level picker whose chosen item id goes into chooseItem. A picked photo is
 * scaled and uploaded at once so its server file id goes into photoId, and a recorded video's path
 * goes into filename. Tapping upload first sends the video if one was recorded and not yet sent,
 * keeps its file id in mVideoId, and only then sends the record with all collected ids, the text
 * and the lon and lat values in one GET request. In read-only mode a serialized record from the
 * intent fills the views, the photo opens in a BigImageView dialog, and the video is downloaded on
 * first tap, then handed to whatever activity handles video/mp4.
 */
package com.bribetec.happiness2.home.rehabilitaion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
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
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForNFC;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.utils.smallvideo.VideoCaptureActivity;
import com.bribetec.happiness2.basic.utils.smallvideo.configuration.CaptureConfiguration;
import com.bribetec.happiness2.basic.utils.smallvideo.configuration.PredefinedCaptureConfigurations;
import com.bribetec.happiness2.recoveryreport.KangfuRecordBean;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the toolbar's menu listener, but its handler returns false, so
 * menu clicks are not consumed here.
 */
public class CommitServiceContentActivity extends BaseActivityForNFC implements Toolbar.OnMenuItemClickListener {


    public static final String COMMIT_SERVICE_OLDMAN_ID = "COMMIT_SERVICE_OLDMAN_ID";
    /**
     * Intent extra key; when it is true the screen opens read-only, and when it is absent it
     * defaults to false, which selects edit mode.
     */
    public static final String COMMIT_SERVICE_JUSTREAD = "COMMIT_SERVICE_JUSTREAD";
    private static final String TAG = "CommServicContAct";
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    public static final int REQUEST_CODE_GETIMAGE_BYIMAGEZONE = 2;
    private Activity mContext;
    /**
     * Set only in edit mode from the COMMIT_SERVICE_OLDMAN_ID extra, and sent as oldman_id when
     * the record is submitted.
     */
    private String oldman_id = "";
    private boolean isUploading = false;
    private String statusMessage = "";
    /**
     * Absolute path of the recorded video returned by the capture activity. It is empty before any
     * recording and null after a cancelled or failed one, which is why callers test it with
     * TextUtils.isEmpty rather than comparing to "".
     */
    private String filename = "";
    /**
     * Server file id for the uploaded video. Once set, later submits skip the video upload and
     * reuse this id, so a failed record request does not resend the video.
     */
    private String mVideoId = "";
    /**
     * Server file id for the uploaded photo. It is filled on a code 200 upload response, reset to
     * empty on a request error, and sent as photo_id, possibly empty.
     */
    private String photoId = "";
    /**
     * Copied from the text box when upload is tapped, so upLoadAll sends the text as it was at
     * that moment.
     */
    private String service_content = "";

    @BindView(R.id.iv_add_photo)
    ImageView ivAddPhoto;
    @BindView(R.id.iv_add_video)
    ImageView ivAddVideo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.bt_choose_item)
    Button mBtChooseItem;
    @BindView(R.id.btn_add_photo)
    Button mBtnAddPhoto;
    @BindView(R.id.btn_add_video)
    Button mBtnAddVideo;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.tv_title_video)
    TextView mTvTitleVideo;
    @BindView(R.id.et_service_content)
    EditText etServiceContent;
    File cameraFile;
    Toolbar toolbar;
    String[] categoryNames;
    /**
     * Parallel to categoryNames: index i of categoryNames is the name of entry i here, and getItem
     * relies on this to map a dialog position back to its children.
     */
    List<KangfuServiceBean.DataBean> kangFuItemList;
    /**
     * The record being shown in read-only mode; it stays null in edit mode.
     */
    KangfuRecordBean.DataBean.ListBean data;
    /**
     * Photo file picked in the selector, replaced by its scaled copy when it was large. The upload
     * button checks it to decide whether to prompt.
     */
    File imgFile = null;
    /**
     * Id of the single item chosen in the second picker dialog, sent as service_item_ids; it stays
     * empty if nothing was chosen.
     */
    String chooseItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_service_content);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setOnMenuItemClickListener(this);
        mContext = this;
        // The viewer library is initialized here, before getBigImageView can build any
        // BigImageView from a tap.
        BigImageViewer.initialize(GlideImageLoader.with(this));
        tvName.setText(ac.getProperty("user.name"));
        // Mode switch: without the read-only flag the screen is prepared for entry, otherwise it
        // only displays the record passed in.
        if (!getIntent().getBooleanExtra(COMMIT_SERVICE_JUSTREAD, false)) {
            oldman_id = getIntent().getStringExtra(COMMIT_SERVICE_OLDMAN_ID);
            // Shows the current month and day, each as two digits, joined by a hyphen.
            tvTime.setText(new SimpleDateFormat("MM-dd").format(new Date()));
            mBtChooseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getItem();
                }
            });
            // The category request is asynchronous, so categoryNames and kangFuItemList stay null
            // until a non-empty response arrives.
            OkHttpUtils.get()
                    .url(HttpApi.KANGFU_GET_SERVICE_ITEM())
                    .params(MathUtil.getParams("from=app",
                            "user_id=" + ac.getProperty("user.user_id"),
                            "service_id=" + ac.getProperty("user.service_id"))
                    )
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request is only logged, so the picker lists stay unfilled.
                            Log.d(TAG, "onError: " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + result);

                                // The string is parsed again by Gson into the bean. The JSONObject
                                // step above serves the log line and makes malformed JSON end in
                                // the JSONException branch.
                                KangfuServiceBean kangfuServiceBean = new Gson().fromJson(result.toString(), KangfuServiceBean.class);
                                // An empty data list leaves both fields as they were.
                                if (kangfuServiceBean.getData().size() > 0) {//先获取到信息
                                    kangFuItemList = kangfuServiceBean.getData();
                                    categoryNames = new String[kangFuItemList.size()];
                                    for (int i = 0; i < kangFuItemList.size(); i++) {
                                        categoryNames[i] = kangFuItemList.get(i).getName();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            //只读，不可添加
            mBtnAddPhoto.setVisibility(View.GONE);
            mBtnAddVideo.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
            // Making the text box unfocusable keeps the shown service content from being edited.
            etServiceContent.setFocusable(false);
            mTvTitleVideo.setText("\u70b9\u51fb\u4e0b\u56fe\u64ad\u653e\u5eb7\u590d\u89c6\u9891");

            // The record arrives as a Serializable stored under "data" inside a bundle that is
            // itself stored under the extra "data".
            data = (KangfuRecordBean.DataBean.ListBean) getIntent().getBundleExtra("data").getSerializable("data");
            // Drops the first 11 characters of assess_time and shows the rest.
            tvTime.setText(data.getAssess_time().substring(11,data.getAssess_time().length()));
            etServiceContent.setText(data.getService_content());
            // The check is on photopath_1, while the preview loads photopath, both prefixed with
            // AppContext.HOST.
            if (!TextUtils.isEmpty(data.getPhotopath_1())) {
                //不为空，那么可以加个imageview展示图片
                Glide.with(CommitServiceContentActivity.this)
                        .load(AppContext.HOST + data.getPhotopath())
                        .into(ivAddPhoto);
                // A tap passes photopath as the first URL and photopath_1 as the second to
                // getBigImageView.
                ivAddPhoto.setOnClickListener(v -> {
                    getBigImageView(AppContext.HOST + data.getPhotopath(), AppContext.HOST + data.getPhotopath_1());
                });//这里做下图片的展示，用大图查看器吧

            } else {
                AppContext.showToast("\u6ca1\u6709\u7167\u7247");
            }
            // Joins item names, each followed by a space; for two items "A" and "B" the button
            // reads "A B ".
            if (data.getItem_info().size() > 0) {
                String items = "";
                for (int i = 0; i < data.getItem_info().size(); i++) {
                    items = items + data.getItem_info().get(i).getItem_name() + " ";
                }
                mBtChooseItem.setText(items);
            } else {
                mBtChooseItem.setText("\u6ca1\u9009\u62e9\u9879\u76ee");
            }
            if (!TextUtils.isEmpty(data.getVideopath())) {
                //不为空，点击播放视频，本地没有则先下载
                ivAddVideo.setOnClickListener(v -> {
                    // The local path is the external storage root plus the server video path with
                    // its first 16 characters removed. getVideo uses the same expression for its
                    // download target, so after one download this check finds the file.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + data.getVideopath().substring(16, data.getVideopath().length()));
                    // With no local copy, the tap downloads the video, and getVideo starts
                    // playback when the download finishes; otherwise the existing file is played
                    // at once.
                    if (!file.exists()) {
                        //去下载
                        Log.d(TAG, "onClick: \u4e0b\u8f7d\u89c6\u9891");
                        getVideo(AppContext.HOST + data.getVideopath());
                    } else {
                        Log.d(TAG, "\u64ad\u653e\u89c6\u9891" + file.getAbsolutePath());
                        Uri uri = Uri.parse("file://" + file.getPath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                });
            } else {
                AppContext.showToast("\u6ca1\u6709\u89c6\u9891");
            }

        }


    }

    /**
     * Shows two chained dialogs: the first lists categoryNames, and choosing category i opens a
     * second dialog listing that category's children.
     */
    private void getItem() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("\u9009\u62e9\u5eb7\u590d\u5927\u7c7b");
        alertBuilder.setItems(categoryNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Position i matches kangFuItemList because categoryNames was filled from that
                // list in the same order.
                final List<KangfuServiceBean.DataBean.ChildBean> itemList = kangFuItemList.get(i).getChild();
                String[] itemNames = new String[itemList.size()];
                for (int j = 0; j < itemList.size(); j++) {
                    itemNames[j] = itemList.get(j).getName();
                }
                AlertDialog.Builder itemBuilder = new AlertDialog.Builder(mContext);
                itemBuilder.setTitle("\u9009\u62e9\u5eb7\u590d\u9879\u76ee");
                itemBuilder.setItems(itemNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mBtChooseItem.setText(itemList.get(i).getName());
                        // Each choice replaces the earlier one, so only one item id is kept,
                        // together with its name on the button.
                        chooseItem = itemList.get(i).getId();//得到选中的，这里只做单选
                    }
                });
                itemBuilder.show();
            }
        });
        alertBuilder.show();
    }

    /**
     * Downloads the read-only record's video to external storage, shows progress in the video
     * title, and starts playback once the file is written.
     */
    private void getVideo(String url) {
        Log.d(TAG, "onResponse: " + url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        data.getVideopath().substring(16, data.getVideopath().length())
                ) {

                    // A failed download only shows a toast. Another tap retries, since the file
                    // still does not exist.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u6216\u68c0\u67e5\u7f51\u7edc");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // Restores the title text that the progress updates replaced.
                        mTvTitleVideo.setText("\u70b9\u51fb\u4e0b\u56fe\u64ad\u653e\u5eb7\u590d\u89c6\u9891");
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.d("URI:::::::::", uri.toString());
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Log.d(TAG, "inProgress: " + progress);
                        // Progress arrives as a fraction; 0.437 becomes (int) 43.7, shown as 43%.
                        mTvTitleVideo.setText("\u4e0b\u8f7d\u8fdb\u5ea6:" + (int) (progress * 100) + "%");
                    }
                });
    }

    /**
     * Shows the two image URLs in a BigImageView with a pie progress indicator, inside a plain
     * alert dialog.
     */
    private void getBigImageView(String url, String url_thumb) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        BigImageView bigImageView = new BigImageView(this);
        bigImageView.setProgressIndicator(new ProgressPieIndicator());
        bigImageView.showImage(Uri.parse(url), Uri.parse(url_thumb));
        alertBuilder.setView(bigImageView);
        alertBuilder.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * ButterKnife routes the add photo, add video and upload buttons here. In read-only mode these
     * buttons are hidden.
     */
    @OnClick({R.id.btn_add_photo, R.id.btn_add_video, R.id.btn_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_photo:
                //拍照or从相册获取好了
                showSelectPhotoDialog();
                break;
            case R.id.btn_add_video:
                //录像or本地视频
                startVideoCaptureActivity();
                break;
            case R.id.btn_upload:
                //点击提交，判空，然后upload
                if (NetUtil.isNetworkConnected(this)) {
                    service_content = etServiceContent.getText().toString();
                    // The prompt appears only when neither a photo was picked nor a video
                    // recorded. imgFile is set as soon as a photo is picked, and cleared only if
                    // its upload request fails. filename is null after a cancelled recording, and
                    // TextUtils.isEmpty treats that as empty.
                    if (imgFile == null && TextUtils.isEmpty(filename)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                        builder.setMessage("\u670d\u52a1\u56fe\u7247\u6216\u8005\u670d\u52a1\u89c6\u9891\u5c1a\u672a\u4e0a\u4f20\uff0c\u662f\u5426\u76f4\u63a5\u4e0a\u4f20");
                        builder.setNegativeButton("\u5426\uff0c\u5148\u4e0a\u4f20\u56fe\u7247\u89c6\u9891", null);
                        builder.setPositiveButton("\u662f\uff0c\u76f4\u63a5\u4e0a\u4f20", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                upLoadData();
                            }
                        });
                        builder.show();
                    } else {
                        // With a photo or a recording present, upload starts without a prompt.
                        upLoadData();
                    }
                } else {
                    AppContext.showToast(R.string.no_network);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the video capture screen with a 720P, MEDIUM quality configuration. The result comes
     * back to onActivityResult under request code 101.
     */
    private void startVideoCaptureActivity() {
        /** 视频格式 720P MEDIUM*/
        CaptureConfiguration captureConfiguration = createCaptureConfiguration();
        Intent intent = new Intent(CommitServiceContentActivity.this, VideoCaptureActivity.class);
        intent.putExtra("com.jmolsmobile.extracaptureconfiguration", captureConfiguration);
        // The output name is passed empty, and the path of the recording comes back under the same
        // extra key.
        intent.putExtra("com.jmolsmobile.extraoutputfilename", "");
        startActivityForResult(intent, 101);
    }

    private CaptureConfiguration createCaptureConfiguration() {
        PredefinedCaptureConfigurations.CaptureResolution cr = PredefinedCaptureConfigurations.CaptureResolution.RES_720P;
        PredefinedCaptureConfigurations.CaptureQuality cq = PredefinedCaptureConfigurations.CaptureQuality.MEDIUM;
        return new CaptureConfiguration(cr, cq, 1 * 60, -1, true);
    }

    private Uri saveBitmap(Bitmap bm) {
        if (bm != null) {
            Log.d("CommServicContAct", "saveBitmap bitmap!= null ");
        } else {
            Log.d("CommServicContAct", "saveBitmap bitmap =null ");
        }
        if (bm != null) {
            //尝试创建目录
            if (!tmDir.exists()) {
                tmDir.mkdir();
            }
            imgFile = new File(tmDir.getAbsolutePath() + "pic.png");
            try {
                BufferedOutputStream bos;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                //指定格式
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                return Uri.fromFile(imgFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "saveBitmap return null");
            return null;
        }
        return null;
    }

    /**
     * Opens the image selector for one image, with the camera offered. Its result returns under
     * request code 10001 as the "select_result" string list.
     */
    private void showSelectPhotoDialog() {
        MultiImageSelector.create(CommitServiceContentActivity.this)
                .showCamera(true)
                .single()
                .start(CommitServiceContentActivity.this, 10001);
    }

    private void toCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(tmDir.getAbsolutePath() + "pic.png");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(camera, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    private void toAlbum() {
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    Uri tempPhotoUri;
    File tmDir = new File(Environment.getExternalStorageDirectory() + "/happiness1");

    private Uri getTempUri() {
        File file = new File(tmDir.getAbsolutePath() + "pic.png");
        try {
            //刚才建个文件吧
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempPhotoUri = Uri.fromFile(file);
        return tempPhotoUri;
    }

    /**
     * Shrinks an image file of 200 KB or more by decoding it with a sample size and re-encoding it
     * as JPEG at quality 50 into a new file from createImageFile. Smaller files are returned as
     * the same File object.
     */
    public static File scal(File fileToScal) {
        File fileName = fileToScal;
        long fileSize = fileToScal.length();
        final long fileMaxSize = 200 * 1024;
        if (fileSize >= fileMaxSize) {
            // Ratio of the file size to the 204800-byte limit; an 819200-byte file gives a = 4.0.
            double a = fileSize / (float) fileMaxSize;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image bounds, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileToScal.getPath(), options);
            int height = options.outHeight;
            int width = options.outWidth;
            double intHeight = height / Math.sqrt(a);
            double intWidth = width / Math.sqrt(a);
            options.outHeight = (int) (intHeight);
            options.outWidth = (int) (intWidth);

            // Rounds the square root of the ratio to the nearest integer. For a = 4.0, sqrt is 2
            // and 2.5 truncates to a sample size of 2, halving each side. For a 300 KB file, a =
            // 1.5 and 1.22 + 0.5 truncates to 1, so the image keeps its size and only the
            // quality-50 re-encode makes it smaller.
            double scaleTemp = Math.sqrt(a) + 0.5;
            options.inSampleSize = (int) (scaleTemp);

            // The second decode produces the actual pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmapScal = BitmapFactory.decodeFile(fileToScal.getPath(), options);

            fileName = new File(createImageFile().getPath());
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(fileName);
                bitmapScal.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("", "sss ok " + fileName.length());
            // The bitmap is recycled once it has been written, releasing its pixel memory.
            if (!bitmapScal.isRecycled()) {
                bitmapScal.recycle();
            } else {
                File newFile = new File(createImageFile().getPath());
                copyFileUsingFileChannels(fileName, newFile);
                return newFile;
            }
        }
        return fileName;
    }

    /**
     * Creates an empty file in the happiness1 directory on external storage, named "JPEG_" plus a
     * second-resolution timestamp plus random characters from createTempFile plus ".jpg". Two
     * calls in the same second therefore still get different files.
     */
    public static Uri createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName =
                "JPEG_" + timeStamp + "_";
        File storageDir =
                new File(Environment.getExternalStorageDirectory() + "/happiness1");
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(image);
    }

    /**
     * Copies the whole source into dest through NIO channels, starting at position 0 for the
     * source's full size. IO errors are printed, and the channels are closed in finally.
     */
    public static void copyFileUsingFileChannels(File source, File dest) {
        // 两个NIO FileChannels
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles two results: request 101 from video capture sets filename and the video thumbnail,
     * and request 10001 from the image selector scales and uploads the chosen photo at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                //返回结果发生了变化
                filename = data.getStringExtra("com.jmolsmobile.extraoutputfilename");
                Log.d(TAG, filename);
                statusMessage = String.format(getString(R.string.status_capturesuccess), filename);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                filename = null;
                statusMessage = getString(R.string.status_capturecancelled);
            } else if (resultCode == VideoCaptureActivity.RESULT_ERROR) {
                filename = null;
                statusMessage = getString(R.string.status_capturefailed);
            }
            // Runs for every capture result, so a cancelled recording also resets the preview to
            // the default image.
            updateStatusAndThumbnail();
        }
        // The null check covers leaving the selector without a choice, which returns no data.
        if (requestCode == 10001 && data != null) {
            // The selector ran in single mode, and only the first path is used.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            Log.d(TAG, "onActivityResult: " + paths.get(0));
            imgFile = new File(paths.get(0));
            // Large photos are replaced by a scaled JPEG copy before upload; imgFile then points
            // to that copy.
            imgFile = scal(imgFile);
            // Uploads the photo as the "files" part right after it is picked, so the record later
            // refers to it only by photoId.
            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .params(MathUtil.getParams("from=app")
                    )
                    .addFile("files", imgFile.getName(), imgFile)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            // Clearing both fields after a request error brings back the missing
                            // media prompt on the next upload tap, unless a video was recorded.
                            imgFile = null;
                            photoId = "";
                            AppContext.showToast(getString(R.string.upload_error));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                Log.d(TAG, "onResponse: " + result);
                                AppContext.showToast(result.getString("msg"));
                                // photoId and the preview change only on code 200. Another code
                                // leaves the earlier photoId, which upLoadAll will still send.
                                if (result.getInt("code") == 200) {
                                    photoId = result.getJSONObject("data").getString("file_id");
                                    Glide.with(mContext)
                                            .load(imgFile.getAbsolutePath())
                                            .into(ivAddPhoto);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // The base class still receives every result after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //update Status and preview img
    //更新状态和图片
    private void updateStatusAndThumbnail() {
        if (statusMessage == null) {
            statusMessage = getString(R.string.status_nocapture);
        }
        // get thumb nail and display
        Bitmap videoThumbnail = getThumbnail();
        if (videoThumbnail != null) {
            ivAddVideo.setImageBitmap(videoThumbnail);
        } else {
            ivAddVideo.setImageResource(R.drawable.default_img_grey);
        }
    }

    /**
     * 获取缩略图
     *
     */
    private Bitmap getThumbnail() {
        // A null filename comes from a cancelled or failed recording, and no thumbnail is made.
        if (filename == null) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(filename, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then either uploads the video first or
     * sends the record at once. Every failure and completion path in uploadVideo and upLoadAll
     * calls dismiss, and that is how the dialog closes.
     */
    private void upLoadData() {

        //上传进度条
        //创建进度条
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);
        TextView progress = (TextView) ll.findViewById(R.id.tv_progress);
        progress.setText("\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u4e0a\u4f20\u8fdb\u5ea6");
        builder.setView(ll);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
        //上传视频
        if (TextUtils.isEmpty(mVideoId) && !TextUtils.isEmpty(filename)) {
            uploadVideo(dialog, progress);
            Log.d(TAG, "uploadVideo");
        } else {
            upLoadAll(dialog);
            Log.d(TAG, "upLoadAll");
        }
    }

    /**
     * Sends the record as one GET request carrying the user, person, service ids, the photo and
     * video file ids, the text, the chosen item id and AppContext.lo and AppContext.la. Ids never
     * set go out as empty strings.
     */
    private void upLoadAll(Dialog dialog) {
        // User values are read from AppContext.getInstance() into a local variable.
        AppContext ac = AppContext.getInstance();
        String user_id = ac.getProperty("user.user_id");
        String service_id = ac.getProperty("user.service_id");
        OkHttpUtils.get()
                .url(HttpApi.REHABILITATION_UPLOAD_ADD())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + user_id,
                        "oldman_id=" + oldman_id,//老人id
                        "service_id=" + service_id,
                        "photo_id=" + photoId,
                        "video_id=" + mVideoId,
                        "service_content=" + service_content,//服务内容
                        "service_item_ids=" + chooseItem,
                        "lon=" + AppContext.lo,//lo
                        "lat=" + AppContext.la//la
                )).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        AppContext.showToast(getString(R.string.upload_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, "REHABILITATION_UPLOAD_ADD onResponse: " + result);
                            //code200 就是success
                            if (result.getInt("code") == 200) {
                                AppContext.showToast("\u4e0a\u4f20\u6210\u529f");
                                if (!mContext.isFinishing()) {
                                    onBackPressed();
                                }
                            } else {
                                AppContext.showToast(getString(R.string.upload_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after any response, including an unparseable one
                        // or a non-200 code.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Uploads the recorded file as "files.mp4", whatever the recording's own name. On code 200 it
     * stores the returned file_id in mVideoId and hands the same dialog to upLoadAll.
     */
    private void uploadVideo(final Dialog dialog, final TextView progress) {
        if (!TextUtils.isEmpty(filename)) {
            final File file = new File(filename);
            Map<String, String> params = new HashMap<>();
            params.put("from", "app");
            // The parameters are built by hand here: "from" is "app", and "token" is the MD5 of
            // "from=app" followed by HttpApi.MD5KEY.
            params.put("token", MathUtil.MD5("from=app" + HttpApi.MD5KEY));

            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.mp4", file)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //失败
                            Log.d(TAG, "e: " + e);
                            AppContext.showToast("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
                            dialog.dismiss();
                        }

                        @Override
                        public void inProgress(float progr, long total, int id) {
                            super.inProgress(progr, total, id);
                            Log.d(TAG, "" + progr);

                            isUploading = true;
                            // The upload fraction is shown as a whole percent, for example 0.5 as
                            // "50 %".
                            progress.setText((int) (progr * 100) + " %");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                Log.d(TAG, result.toString());

                                //成功取到response，并不意味上传成功，必须根据code判断上传成功来没
                                if (result.getInt("code") == 200) {
                                    //取到了file_id 注意判空
                                    JSONObject data = result.getJSONObject("data");
                                    mVideoId = data.getString("file_id");
                                    Log.d(TAG, "mVideoId:" + mVideoId);
                                    //然后去上传其他的数据
                                    upLoadAll(dialog);
                                } else {
                                    //失败了
                                    AppContext.showToast("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
                                    // On a non-200 code, a parse failure or a request error the
                                    // dialog closes, and the record is not sent.
                                    dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppContext.showToast("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
                                dialog.dismiss();
                            }

                            isUploading = false;
                        }
                    });
        } else {
            upLoadAll(dialog);
            Log.d(TAG, "upLoadAll");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
