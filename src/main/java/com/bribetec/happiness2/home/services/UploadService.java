/*
 * Runs a two-step upload in the background for each start request. It posts the image file named
 * by the "imgPath" extra; when the server answers code 200 it reads the returned file id and
 * submits it with the intent's "buy_id" and "position" to EDIT_GOV_ORDER. The file id travels from
 * the first callback to submit() through the photoId field. Each path ends in stopSelf(startId),
 * so the service stops only when the most recent start request finishes, and failures are shown as
 * toasts.
 */
package com.bribetec.happiness2.home.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ezviz.stream.LogUtil;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    static final String TAG = "UploadService";

    Context context;
    private boolean isUploading = false;
    AppContext ac = AppContext.getInstance();
    /**
     * Written by the upload callback just before submit() reads it into the order request.
     */
    private String photoId = "";//1.post 图片的id

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.d(TAG, "--------onStartCommand--------");
        String imgPath = intent.getStringExtra("imgPath");
        Log.d(TAG, "imgPath: " + imgPath);
        // imgPath is required; without it new File(null) throws NullPointerException before any
        // request starts.
        File file = new File(imgPath);
        // The file is sent under form field "files" with the file name files.jpg, whatever the
        // real file is called.
        OkHttpUtils.post().url(HttpApi.DO_UPLOAD())
                .addFile("files", "files.jpg", file)
                .params(MathUtil.getParams("from=app"))//公用参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                        stopSelf(startId);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        isUploading = true;
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 goes on to submit(); any other code shows the server's
                            // msg and ends this start.
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                photoId = object.getString("file_id");
                                // No stopSelf here: submit()'s own callbacks call it once the
                                // second request answers.
                                submit(intent, startId);
                            } else {
                                AppContext.showToast(jsonObject.getString("msg"));
                                stopSelf(startId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppContext.showToast("网络不稳定，图片上传失败");
                            stopSelf(startId);
                        }
                        isUploading = false;
                    }
                });

        // Not sticky: the work needs this start's intent, which a sticky restart would not bring.
        // The real work happens in the asynchronous callbacks, not here.
        return START_NOT_STICKY;
    }

    /**
     * 2. 图片上传成功后提交订单
     */
    private void submit(final Intent intent, final int startId) {

        String buyId = intent.getStringExtra("buy_id");
        // position defaults to 0 when the intent has none, and a missing buy_id is concatenated as
        // the text null.
        int position = intent.getIntExtra("position", 0);
        Log.d(TAG, "buy_id: " + buyId);
        PostFormBuilder builder = OkHttpUtils.post().url(HttpApi.EDIT_GOV_ORDER());
        builder.params(MathUtil.getParams("from=app", "buy_id=" + buyId, "photo_id=" + photoId, "position=" + position));
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast(e.toString());
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            AppContext.showToast(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the reply parsed, so a malformed reply still ends
                        // this start.
                        stopSelf(startId);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "--------onDestroy--------");
    }
}
