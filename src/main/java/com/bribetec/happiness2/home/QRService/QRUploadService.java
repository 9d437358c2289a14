/*
 * Uploads one image and then attaches it to an order, as a service that is started but cannot be
 * bound. Each start reads imgPath from its intent and posts the file to the upload endpoint. On
 * code 200 it stores data.file_id in photoId and calls submit, which posts order_id, photo_id and
 * position to the order-edit endpoint. Every outcome that these callbacks handle, in either
 * request, ends with stopSelf for that start's id, and failures show a toast. photoId and
 * isUploading belong to the service instance and are shared by all starts.
 */
package com.bribetec.happiness2.home.QRService;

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
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRUploadService extends Service {

    Context context;
    final static String TAG = "QRUploadService";
    /**
     * Set to true while progress callbacks arrive and back to false once the upload reply has been
     * handled.
     */
    private boolean isUploading = false;
    /**
     * Holds the file_id from the latest successful upload; submit sends this value as photo_id.
     */
    private String photoId = "";
    AppContext ac = AppContext.getInstance();
    public QRUploadService() {

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "--------onStartCommand--------");

        // The caller must put imgPath in the intent; a null path makes the File constructor below
        // throw.
        String imgPath = intent.getStringExtra("imgPath");
        Log.d(TAG, "imgPath: " + imgPath);
        File file = new File(imgPath);
        OkHttpUtils.post()
                .url(HttpApi.DO_UPLOAD())
                .addFile("files", "files.jpg", file)
                .params(MathUtil.getParams("from=app"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.d("QRUploadService", "onError: " + e);
                        AppContext.showToast(e.toString());
                        // stopSelf(startId) stops the service only when startId is the most recent
                        // start, so an earlier start that finishes does not cut off a later one.
                        stopSelf(startId);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        isUploading = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                photoId = dataObject.getString("file_id");
                                // The intent and startId are passed along so that submit reads the
                                // same start's extras and stops the same start.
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
                        // Runs after every branch, including a caught parse error.
                        isUploading = false;

                    }
                });

        // Not sticky: the work needs this start's intent, which a sticky restart would not bring.
        return START_NOT_STICKY;
    }

    /**
     * Reads order_id and position from the same intent that carried imgPath; position defaults to
     * 0 when the extra is absent.
     */
    private void submit(Intent intent, int startId) {
        String order_id = intent.getStringExtra("order_id");
        int position = intent.getIntExtra("position", 0);
        Log.d(TAG, "order_id: " + order_id);
        // Builds the same parameter list as the request below, for logging only.
        Log.d(TAG, "Params: " + MathUtil.getParams("from=app",
                "order_id=" + order_id,
                "photo_id=" + photoId,
                "position=" + position));
        OkHttpUtils.post()
                .url(HttpApi.QR_EDIT_ORDER())
                .params(MathUtil.getParams("from=app",
                        "order_id=" + order_id,
                        "photo_id=" + photoId,
                        "position=" + position))
                .build()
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
                            // The server's msg is shown whether the edit succeeded or not.
                            AppContext.showToast(jsonObject.getString("msg"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after both a parsed reply and a parse failure, so this start
                        // always ends here.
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
