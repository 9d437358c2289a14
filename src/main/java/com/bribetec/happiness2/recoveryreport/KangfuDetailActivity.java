/*
 * A screen for recording a rehabilitation service visit, or for viewing one that already exists.
 * In edit mode the user enters text, may add one photo (from the gallery or the camera) and one
 * short video, and then uploads them. In read mode the screen fills the text, the time and the
 * photo from a serialized record passed in the intent. Uploading runs as a chain of callbacks:
 * upLoadPhoto stores photoId and calls uploadVideo, which stores mVideoId and calls upLoadAll, and
 * upLoadAll sends both ids with the text. The fields imgFile, filename, photoId, mVideoId and
 * service_content carry state between the button handler, onActivityResult and these callbacks.
 */
package com.bribetec.happiness2.recoveryreport;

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
import com.bribetec.happiness2.home.rehabilitaion.KangfuServiceBean;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class KangfuDetailActivity extends BaseActivityForNFC implements Toolbar.OnMenuItemClickListener{

    private static final String TAG = "CommServicContAct";

    /**启动本页面需要传递过来的参数.
     * @parm oldman_id  老人id
     * @parm justread  是否只查看已有记录
     * */
    public static final String COMMIT_SERVICE_OLDMAN_ID ="COMMIT_SERVICE_OLDMAN_ID";
    /**
     * When this extra is true, onCreate reads a Bundle extra "data" that holds the record under
     * the key "data". When it is false or absent, onCreate reads the COMMIT_SERVICE_OLDMAN_ID
     * extra instead.
     */
    public static final String COMMIT_SERVICE_JUSTREAD ="COMMIT_SERVICE_JUSTREAD";


    @BindView(R.id.et_service_content)
    EditText etServiceContent;
    @BindView(R.id.iv_add_photo) ImageView ivAddPhoto;
    @BindView(R.id.btn_add_photo) Button mBtnAddPhoto;
    @BindView(R.id.btn_add_video) Button mBtnAddVideo;
    @BindView(R.id.iv_add_video) ImageView ivAddVideo;
    @BindView(R.id.btn_upload) Button btnUpload;
    @BindView(R.id.tv_title_video) TextView mTvTitleVideo;

    @BindView(R.id.tv_time) TextView tvTime;

    @BindView(R.id.tv_name) TextView tvName;

    //oldman_id
    private String oldman_id="";
    private Activity mContext;
    private boolean isUploading = false;
    private String statusMessage = "";
    /**
     * Holds the video path returned by the capture screen. It is set to null on cancel or error,
     * and both getThumbnail and TextUtils.isEmpty treat null as "no video".
     */
    private String filename="";
    /**
     * mVideoId and photoId hold file ids returned by the upload endpoint. Once one is set,
     * upLoadData skips re-uploading that file, so a retry after a partial failure resumes the
     * chain where it stopped.
     */
    private String mVideoId= "";
    private String photoId = "";
    private String service_content = "";

    //相册或相机要用
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    public static final int REQUEST_CODE_GETIMAGE_BYIMAGEZONE = 2;

    //图片文件
    File imgFile = null;
    //图库 或相机 原始文件
    File cameraFile;
    Uri tempPhotoUri;
    /**
     * The camera output, saveBitmap and getTempUri all use the same name, pic.png, in this
     * directory. Each new photo therefore overwrites the previous one.
     */
    File tmDir = new File(Environment.getExternalStorageDirectory()+"/happiness1");

    KangfuRecordBean.DataBean.ListBean data;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kangfu_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setOnMenuItemClickListener(this);

        mContext = this;
        //黄油刀绑定view ID
        ButterKnife.bind(this);

        // This must run before getBigImageView creates any BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(this));

        tvName.setText(ac.getProperty("user.name"));

        // Edit mode only needs the old man id and today's date. Read mode fills the fields from
        // the passed record instead.
        if (!getIntent().getBooleanExtra(COMMIT_SERVICE_JUSTREAD,false)) {
            oldman_id = getIntent().getStringExtra(COMMIT_SERVICE_OLDMAN_ID);
            // Shows only month and day, for example "03-07".
            SimpleDateFormat simpleDateFormat= new SimpleDateFormat("MM-dd");
            tvTime.setText(simpleDateFormat.format(new Date()));
        }else{
            mTvTitleVideo.setText("点击下图播放康复视频");

            Bundle data1 = getIntent().getBundleExtra("data");
            data = (KangfuRecordBean.DataBean.ListBean) data1.getSerializable("data");

            // Keeps the characters from index 11 onward. When the first 11 characters are a
            // 10-character date and a space, only the time part remains. A value shorter than 11
            // characters makes substring throw.
            tvTime.setText(data.getAssess_time().substring(11,data.getAssess_time().length()));
            etServiceContent.setText(data.getService_content());
            // Tapping the preview opens it in the full-size viewer. When the record has no photo,
            // a toast is shown instead.
            if(!TextUtils.isEmpty(data.getPhotopath_1())) {
                Glide.with(this).load(AppContext.HOST + data.getPhotopath()).into(ivAddPhoto);
                ivAddPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBigImageView(AppContext.HOST+data.getPhotopath(), AppContext.HOST+ data.getPhotopath_1());
                    }
                });
            }else{
                AppContext.showToast("没有照片");
            }

        }



        // Requests the service items for the current user_id and service_id, which come from ac.
        // The response is parsed into KangfuServiceBean, and failures are only logged.
        OkHttpUtils.get()
                .url(HttpApi.KANGFU_GET_SERVICE_ITEM())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "service_id=" + ac.getProperty("user.service_id")))
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            Gson gson1 = new Gson();
                            KangfuServiceBean bean = gson1.fromJson(jsonObject.toString(), KangfuServiceBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    /**
     * Shows the image in a BigImageView, with a pie progress indicator, inside a plain
     * AlertDialog. The dialog has no buttons, so it closes through back or a tap outside.
     */
    private void getBigImageView(String url,String thumbnailUrl){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        BigImageView bigImageView = new BigImageView(this);
        bigImageView.setProgressIndicator(new ProgressPieIndicator());
        bigImageView.showImage(
                Uri.parse(url),
                Uri.parse(thumbnailUrl)
        );
        builder1.setView(bigImageView);
        builder1.show();
    }


    @OnClick({R.id.btn_add_photo,R.id.btn_add_video,R.id.btn_upload})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_photo:
                showSelectPhotoDialog();
                break;
            case R.id.btn_add_video:
                startVideoCaptureActivity();
                break;
            case R.id.btn_upload:
                // The network is checked before any validation, so with no connection the user
                // sees only the network toast.
                if(NetUtil.isNetworkConnected(this)){
                    service_content = etServiceContent.getText().toString();
                    if (!TextUtils.isEmpty(service_content)) {
                        // The upload starts at once if either a photo or a video is present. With
                        // neither, the user must confirm, and the negative button (null listener)
                        // just closes the dialog.
                        if (imgFile != null || !TextUtils.isEmpty(filename)) {
                            upLoadData();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("服务图片或者服务视频尚未上传，是否直接上传");
                            builder.setNegativeButton("否，先上传图片视频", null);
                            builder.setPositiveButton("是，直接上传", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    upLoadData();
                                }
                            });
                            builder.show();
                        }
                    }else{
                        AppContext.showToast("尚未填写服务内容");
                    }

                }else{
                    AppContext.showToast(R.string.no_network);
                }
                break;
        }
    }


    //以下为拍摄视频
    private void startVideoCaptureActivity(){
        CaptureConfiguration configuration = createCaptureConfiguration();


        final Intent intent = new Intent(this, VideoCaptureActivity.class);
        intent.putExtra("com.jmolsmobile.extracaptureconfiguration", configuration);

        //这里传空，生成的视频文件名由拍摄页面分配
        intent.putExtra("com.jmolsmobile.extraoutputfilename", "");

        startActivityForResult(intent,101);
    }

    private CaptureConfiguration createCaptureConfiguration(){
        return  new CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.MEDIUM, 60, -1, true);
    }

    //将图片保存到本地文件，返回保存的uri
    private Uri saveBitmap(Bitmap bitmap){

        if (bitmap!=null){
            Log.d(TAG, "saveBitmap bitmap!= null ");
        }else {
            Log.d(TAG, "saveBitmap bitmap =null ");

        }
        if (bitmap!=null) {
            if (!tmDir.exists()) {
                tmDir.mkdir();
            }
            imgFile = new File(tmDir, "pic.png");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();

                return Uri.fromFile(imgFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        Log.d(TAG, "saveBitmap return null");
        return null;
    }

    /**
     * 选择上传照片方式
     */
    private void showSelectPhotoDialog() {
        CharSequence[] items = {"从相册选择", "从拍照选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传照片");
        builder.setItems(items, (dialogInterface, i) -> {
            if (i == 0) {
                toAlbum();
            } else if (i == 1) {
                toCamera();
            }
        }).create();
        builder.setNegativeButton("取消", null);
        builder.show();

    }

    /**
     * 从拍照选择
     */
    private void toCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        tmDir.mkdirs();
        cameraFile = new File(tmDir, "pic.png");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * 从相册选择
     */
    private void toAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /**
     * Makes sure tmDir/pic.png exists (createNewFile does nothing if it is already there) and
     * stores its Uri in tempPhotoUri. Creation errors are only printed.
     */
    private Uri getTempUri() {
        File file = new File(tmDir, "pic.png");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempPhotoUri = Uri.fromFile(file);
        return tempPhotoUri;
    }

    /**
     * Files under 200 KiB are returned unchanged. Larger ones are decoded with a sample size
     * derived from sca = sqrt(size / 200 KiB), then rewritten as a quality-50 JPEG in a new file
     * from createImageFile. Example: a 1 MiB file gives 1024/200 = 5.12, sca ≈ 2.26, and
     * inSampleSize = (int)(2.76) = 2, so each side is roughly halved.
     */
    public static File scal(File file) {
        long fileSize = file.length();
        if (fileSize >= 200 * 1024) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight and returns no pixels.
            op.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath(),op);

            int height = op.outHeight;
            int width = op.outWidth;

            double sca = Math.sqrt(fileSize / (200 * 1024f));

            //缩小的参数在这里调节
            op.outHeight = (int) (height/sca);
            op.outWidth = (int) (width/sca);


            // Adding 0.5 before the int cast rounds sca to the nearest integer.
            op.inSampleSize = (int) (sca+0.5);
            op.inJustDecodeBounds = false;

            bmp= BitmapFactory.decodeFile(file.getPath(),op);

            File ff = new File(createImageFile().getPath());
            try {
                FileOutputStream fos = new FileOutputStream(ff);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("", "sss ok " + ff.length());
            // If the bitmap is already recycled, the compressed file is copied into a further
            // fresh file and that copy is returned. Otherwise the bitmap is freed and ff itself is
            // returned.
            if(bmp.isRecycled()){
                file  = new File(createImageFile().getPath());
                copyFileUsingFileChannels(ff,file);
            }else {
                bmp.recycle();
                file = ff;
            }

        }
        return file;
    }

    /**
     * File.createTempFile adds a generated part after the timestamp prefix, so two calls in the
     * same second still get different files. The happiness1 directory is created first if it does
     * not exist.
     */
    public static Uri createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory()+"/happiness1");
        storageDir.mkdirs();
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
     * Copies the whole source in one transferFrom starting at position 0. Errors are printed
     * rather than thrown, and the finally block closes whichever channels were opened.
     */
    public static void copyFileUsingFileChannels(File source, File dest) {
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
     * Handles three results: video capture (101), camera and gallery. The video branch does not
     * return, but the two photo branches below cannot match 101.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bmp = null;


        //拍摄视频
        if(requestCode == 101){
            // The capture screen returns the recorded file's path in the same extra key that
            // startVideoCaptureActivity filled.
            if(resultCode == RESULT_OK){
                filename = intent.getStringExtra("com.jmolsmobile.extraoutputfilename");
                Log.d(TAG, filename);
                statusMessage =  String.format(getString(R.string.status_capturesuccess), filename);

            } else if(resultCode == RESULT_CANCELED){
                filename = null;
                statusMessage = getString(R.string.status_capturecancelled);

            } else if(resultCode == VideoCaptureActivity.RESULT_ERROR){
                //拍摄失败
                filename = null;
                statusMessage = getString(R.string.status_capturefailed);

            }
            updateStatusAndThumbnail();
        }

        // 判断是否是从拍照选择
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
            if (cameraFile == null) {
                cameraFile = new File(tmDir, "pic.png");
            }
            if (cameraFile.exists()){
                // The camera photo is shrunk with scal, decoded, and then passed to saveBitmap.
                // saveBitmap re-encodes it at quality 100 into pic.png, so the file that gets
                // uploaded is pic.png, not the scaled file.
                cameraFile = scal(cameraFile);
                try {
                    FileInputStream fis = new FileInputStream(cameraFile);
                    bmp = BitmapFactory.decodeStream(fis);
                    fis.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (bmp != null) {
                    saveBitmap(bmp);
                    ivAddPhoto.setImageBitmap(bmp);
                }
            }
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
            if (intent == null) {
                return;
            }
            try {
                Uri uri = intent.getData();
                Log.d(TAG, "gallery " + uri);
                ivAddPhoto.setImageURI(uri);
                getTempUri();

                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    try {
                        bmp = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                    saveBitmap(bmp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }



        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows a frame from the recorded video, or the grey placeholder when there is no video or no
     * frame can be extracted.
     */
    private void updateStatusAndThumbnail() {
        if(statusMessage == null){
            statusMessage = getString(R.string.status_nocapture);
        }

        Bitmap thumbnail = getThumbnail();
        if(thumbnail != null){
            ivAddVideo.setImageBitmap(thumbnail);
        } else {
            ivAddVideo.setImageResource(R.drawable.default_img_grey);
        }
    }

    /**
     * A null filename means no video, so the method returns no thumbnail.
     */
    private Bitmap getThumbnail(){
        if(filename == null){
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(filename,
                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * 提交保存数据
     */
    private void upLoadData(){
        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);

        TextView tvProgress = dialogView.findViewById(R.id.tv_progress);
        tvProgress.setText("正在上传，请稍后");
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(this);
        progressDialogBuilder.setTitle("上传进度");
        progressDialogBuilder.setView(dialogView);
        progressDialogBuilder.setCancelable(false);
        Dialog progressDialog = progressDialogBuilder.create();
        progressDialog.show();

        if (TextUtils.isEmpty(photoId) && imgFile != null) {
            upLoadPhoto(progressDialog, tvProgress);
            Log.d(TAG, "upLoadPhoto");

        }else if (TextUtils.isEmpty(mVideoId) && !TextUtils.isEmpty(filename)) {
            uploadVideo(progressDialog, tvProgress);
            Log.d(TAG, "uploadVideo");
        } else {
            upLoadAll(progressDialog);
            Log.d(TAG, "upLoadAll");
        }

    }

    /**
     * 提交数据
     * @param progressDialog progress
     */
    private void upLoadAll(final Dialog progressDialog){
        AppContext context = AppContext.getInstance();
        String user_id = context.getProperty("user.user_id");
        String service_id = context.getProperty("user.service_id");

        OkHttpUtils.get()
                .url(HttpApi.REHABILITATION_UPLOAD_ADD())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + user_id,
                        "oldman_id=" + oldman_id,
                        "service_id=" + service_id,
                        "photo_id=" + photoId,
                        "video_id=" + mVideoId,
                        "service_content=" + service_content))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                            AppContext.showToast(getString(R.string.upload_error));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            if (jsonObject.getInt("code") == 200) {
                                AppContext.showToast("上传成功");
                                if (!mContext.isFinishing()) {
                                    onBackPressed();
                                }
                            } else {
                                AppContext.showToast(getString(R.string.upload_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();

                    }
                });
    }

    /**
     * 上传文件，获得文件ID
     */

    private void upLoadPhoto(Dialog progressDialog, TextView tvProgress) {
        if (imgFile != null) {
            Map<String, String> params = new HashMap<>();
            params.put("from", "app");
            params.put("token", MathUtil.MD5("from=app" + HttpApi.MD5KEY));

            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.jpg", imgFile)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "e: " + e);
                            AppContext.showToast("网络不稳定，图片上传失败");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // isUploading is true while upload progress is reported and is reset
                            // to false once a response arrives.
                            KangfuDetailActivity.this.isUploading = true;
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    photoId = data.getString("file_id");
                                    uploadVideo(progressDialog, tvProgress);

                                } else {

                                    AppContext.showToast("网络不稳定，图片上传失败");
                                    progressDialog.dismiss();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppContext.showToast("网络不稳定，图片上传失败");
                                progressDialog.dismiss();
                            }
                            KangfuDetailActivity.this.isUploading = false;
                        }
                    });
        }
    }

    /**
     * Uploads the recorded video the same way as the photo, then continues to upLoadAll. With no
     * video path, it goes straight to upLoadAll.
     */
    private void uploadVideo(Dialog progressDialog, TextView tvProgress) {
        if (!TextUtils.isEmpty(filename)) {
            File videoFile = new File(filename);

            Map<String, String> params = new HashMap<>();
            params.put("from", "app");
            params.put("token", MathUtil.MD5("from=app" + HttpApi.MD5KEY));

            OkHttpUtils.post()
                    .url(HttpApi.DO_UPLOAD())
                    .addFile("files", "files.mp4", videoFile)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "e: " + e);
                            AppContext.showToast("网络不稳定，视频上传失败");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            Log.d(TAG, progress + "");
                            KangfuDetailActivity.this.isUploading = true;
                            // progress runs from 0 to 1, so 0.437 shows as (int)(43.7) = 43 %.
                            tvProgress.setText((int)(progress*100)+" %");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    mVideoId = data.getString("file_id");
                                    Log.d(TAG, "mVideoId:" + mVideoId);
                                    upLoadAll(progressDialog);
                                } else {

                                    AppContext.showToast("网络不稳定，视频上传失败");
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppContext.showToast("网络不稳定，视频上传失败");
                                progressDialog.dismiss();
                            }
                            KangfuDetailActivity.this.isUploading = false;
                        }
                    });
        }else {
            upLoadAll(progressDialog);
            Log.d(TAG, "upLoadAll");
        }
    }

    /**
     * Only delegates to the superclass. upLoadAll calls it to close the screen after a successful
     * submit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returning false reports that no toolbar menu item was handled here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
