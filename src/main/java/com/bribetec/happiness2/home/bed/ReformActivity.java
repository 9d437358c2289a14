/*
 * Collects checkbox choices, counts and a note about fittings and devices for one oldman record,
 * and posts them to the server. The record arrives as a serialized intent extra and fills the name
 * and address labels. The photo button opens a single-image picker; the chosen image is shrunk by
 * scal, previewed and uploaded, and the returned file id is kept in ids. submit then sends the
 * flags, counts, note, user id, oldman id and that photo id in one request, and closes the screen
 * only when the reply code is 200. Because ids is shared between the upload callback and submit, a
 * photo is included only if its upload has answered before submit runs.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedApply;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReformActivity extends AppCompatActivity {

    static final String TAG = "ReformActivity";

    @BindView(R.id.bt_submit)
    Button mBtSubmit;
    @BindView(R.id.tv_oldman_name)
    TextView mTvOldmanName;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    @BindView(R.id.cb_uhandrail)
    CheckBox mCbUhandrail;
    @BindView(R.id.cb_1handrail)
    CheckBox mCb1handrail;
    @BindView(R.id.cb_siren)
    CheckBox mCbSiren;
    @BindView(R.id.cb_recco)
    CheckBox mCbRecco;
    @BindView(R.id.cb_net)
    CheckBox mCbNet;
    @BindView(R.id.cb_camera)
    CheckBox mCbCamera;
    @BindView(R.id.et_camera)
    EditText mEtCamera;
    @BindView(R.id.cb_bed)
    CheckBox mCbBed;
    @BindView(R.id.et_bed)
    EditText mEtBed;
    @BindView(R.id.cb_watch)
    CheckBox mCbWatch;
    @BindView(R.id.et_watch)
    EditText mEtWatch;
    @BindView(R.id.cb_wechat)
    CheckBox mCbWechat;
    @BindView(R.id.et_wechat)
    EditText mEtWechat;
    @BindView(R.id.bt_take_witness_photo)
    Button mBtTakeWitnessPhoto;
    @BindView(R.id.et_note)
    EditText mEtNote;
    @BindView(R.id.iv_witness)
    ImageView mIvWitness;
    /**
     * Set from the "oldman" intent extra in onCreate. Its name and address are shown, and its id
     * is sent by submit.
     */
    BedApply.DataBean.ListBean oldman;
    /**
     * Used in submit to read the user.user_id property sent with the form.
     */
    AppContext ac = AppContext.getInstance();

    /**
     * File id of the most recently uploaded witness photo. Each successful upload overwrites it,
     * and until one succeeds it stays null, so submit then sends the text photo_ids=null.
     */
    String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reform);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The starting intent must carry a serializable "oldman" extra of this bean type, because
        // the next two lines read from it straight away.
        oldman = (BedApply.DataBean.ListBean) getIntent().getSerializableExtra("oldman");
        mTvOldmanAddress.setText(oldman.getAddress());
        mTvOldmanName.setText(oldman.getOldman_name());
        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mBtTakeWitnessPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
    }


    private void openGallery() {
        // Request code 10001 here is the one onActivityResult matches to pick up the chosen image.
        MultiImageSelector.create(ReformActivity.this)
                .showCamera(true)
                // 设置模式 (支持 单选/MultiImageSelector.MODE_SINGLE 或者 多选/MultiImageSelector.MODE_MULTI)
                .single()
                .start(ReformActivity.this, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so any earlier photo and its ids stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // 获取返回的图片列表
                    List<String> path = data.getStringArrayListExtra("select_result");
                    // The picker runs in single mode, so the select_result list is taken to hold
                    // the chosen image at index 0.
                    String photo = path.get(0);
                    // scal returns either the original file or a smaller JPEG copy. The original
                    // comes back when the file is under 200 KB or cannot be re-encoded. Whichever
                    // file is returned is the one both previewed and uploaded.
                    final File file = scal(new File(photo));
                    mIvWitness.setVisibility(View.VISIBLE);
                    Glide.with(this).load(file.getAbsolutePath()).into(mIvWitness);
                    // Uploads the file as the multipart field files. The callback runs later, so
                    // ids is set only once the server answers.
                    OkHttpUtils.post()
                            .url(HttpApi.DO_UPLOAD())
                            .params(MathUtil.getParams("from=app"))
                            .addFile("files", file.getName(), file)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast("图片上传失败");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + object);
                                        // The server's msg is shown whether or not the upload
                                        // succeeded. Only code 200 with a data.file_id stores the
                                        // id.
                                        AppContext.showToast(object.getString("msg"));
                                        if (object.getInt("code") == 200) {
                                            JSONObject o = object.getJSONObject("data");
                                            ids = o.getString("file_id");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
            }
        }
    }


    /***
     * 图片的缩放方法
     *
     * @param imgFile ：源文件
     * @return File
     */
    public static File scal(File imgFile) {
        // The size in bytes decides both whether to shrink and by how much.
        long length = imgFile.length();
        // Builds the temp-file prefix by removing every AgingModification- and .png from the name
        // and appending a dash; for example, AgingModification-42.png becomes 42-.
        String imageFileName = imgFile.getName().replace("AgingModification-", "").replace(".png", "") + "-";
        Log.d(TAG, "scal: " + imageFileName);
        // Files under 204800 bytes are returned unchanged.
        if (length >= 200 * 1024) {
            Bitmap bitmap = null;
            // Target size in KB that the scale factor below is measured against.
            int imgFileSize = 200;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds true, this call fills only the image dimensions into options
            // and allocates no pixels.
            BitmapFactory.decodeFile(imgFile.getPath(), options);
            options.outHeight = (int) (options.outHeight / Math.sqrt((float) length / (1024f * imgFileSize)));
            options.outWidth = (int) (options.outWidth / Math.sqrt((float) length / (1024f * imgFileSize)));
            // The sample size is the square root of the size ratio to 200 KB, rounded; the square
            // root is used because sampling shrinks both width and height. For example, an
            // 819200-byte file gives a ratio of 4, a square root of 2 and inSampleSize 2; a
            // 1843200-byte file gives a ratio of 9 and inSampleSize 3.
            options.inSampleSize = (int) (Math.sqrt((float) length / (1024f * imgFileSize)) + 0.5);
            // Switched back so that the next decode returns real pixels.
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            // A file that cannot be decoded is returned as it is.
            if (bitmap == null) {
                return imgFile;
            }

            // A temp file in external storage receives the re-encoded image. If it cannot be
            // created, the bitmap is freed and the original file is returned.
            Uri uri = ReformActivity.createImageFile(imageFileName);
            if (uri == null) {
                bitmap.recycle();
                return imgFile;
            }
            File f = new File(uri.getPath());
            FileOutputStream stream;
            try {
                stream = new FileOutputStream(f);
                // Re-encodes as JPEG at quality 50 whatever the source format was. An IOException
                // is only printed, and f is still returned below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sss ok " + f.length());
            // After writing, the bitmap is recycled to free its pixel memory, and f is returned.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            } else {
                File input = f;
                File output = new File(ReformActivity.createImageFile(imageFileName).getPath());
                ReformActivity.copyFileUsingFileChannels(input, output);
                return output;
            }
            return f;
        }
        return imgFile;
    }

    //创建图片文件名
    static Uri createImageFile(String imgName) {
        // Create an image file name
        String HOME_ROOT_DIR = "" + Environment.getExternalStorageDirectory();
        // Images go directly in the root of external storage.
        File out = new File(HOME_ROOT_DIR);
        String imageFileName = imgName;
        Log.d(TAG, "imageFileName: " + imageFileName);
        File image = null;
        try {
            // createTempFile creates the file on disk and inserts generated characters between the
            // prefix and .jpg, so repeated calls with one prefix yield distinct files, such as
            // 42-<digits>.jpg.
            image = File.createTempFile(
                    imageFileName,         /*  prefix */
                    ".jpg",                /*  suffix */
                    out                    /*  directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "createImageFile: " + e);
        }
        Log.d(TAG, "createImageFile: " + image);
        // A null result signals that creation failed with an IOException; scal checks for it
        // before writing.
        return image == null ? null : Uri.fromFile(image);
    }


    /**
     * Copies source into dest with one channel transfer of the whole source length, starting at
     * position 0. The FileOutputStream creates or truncates dest, and IOExceptions are printed
     * rather than thrown.
     */
    static void copyFileUsingFileChannels(File source, File dest) {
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
                inputChannel.close();
                outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends every field in one POST. Each checkbox becomes 1 or 0, and each count and the note are
     * sent as the EditText text as typed, even when empty. photo_ids carries whatever the last
     * upload stored.
     */
    private void submit() {
        OkHttpUtils.post()
                .url(HttpApi.BED_INSTALL_REFORM())
                .params(MathUtil.getParams(
                        "from=app",
                        "note=" + mEtNote.getText(),
                        "photo_ids=" + ids,
                        "user_id=" + ac.getProperty("user.user_id"),
                        "oldman_id=" + oldman.getOldman_id(),
                        "u_type_armrest=" + (mCbUhandrail.isChecked() ? "1" : "0"),
                        "handrail=" + (mCb1handrail.isChecked() ? "1" : "0"),
                        "gas_alarm=" + (mCbSiren.isChecked() ? "1" : "0"),
                        "beeper=" + (mCbRecco.isChecked() ? "1" : "0"),
                        "internet=" + (mCbNet.isChecked() ? "1" : "0"),
                        "camera=" + (mCbCamera.isChecked() ? "1" : "0"),
                        "camera_num=" + mEtCamera.getText(),
                        "intelligent_bed=" + (mCbBed.isChecked() ? "1" : "0"),
                        "intelligent_bed_num=" + mEtBed.getText(),
                        "watch=" + (mCbWatch.isChecked() ? "1" : "0"),
                        "watch_num=" + mEtWatch.getText(),
                        "wechat_sos=" + (mCbWechat.isChecked() ? "1" : "0"),
                        "wechat_sos_num=" + mEtWechat.getText()
                ))
                .build()
                .execute(new StringCallback() {
                    // A transport failure shows the exception text and leaves the screen open, so
                    // the form can be sent again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + object);
                            // Only code 200 closes the screen. The server's msg is shown for every
                            // parsed reply, after finish when the request succeeded.
                            if (object.getInt("code") == 200) {
                                ReformActivity.this.finish();
                            }
                            AppContext.showToast(object.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key; super still runs afterwards, and its
            // result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
