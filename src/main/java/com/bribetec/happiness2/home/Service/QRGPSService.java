/*
 * Runs a background service that uploads the device position for a set of tracked order ids.
 * onCreate starts AMap location updates, and each successful fix stores lat/lon and posts them to
 * QR_ADD_GPS once per tracked id. Intents with a "type" extra of "add" or "remove" and an "id"
 * extra maintain that id list. Removing the last id stops the service, and onDestroy then stops
 * and releases the location client.
 */
package com.bribetec.happiness2.home.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRGPSService extends Service {
    AppContext ac = AppContext.getInstance();
    /**
     * Order ids whose position is uploaded on each fix; the "add" branch keeps it free of
     * duplicates, and while it is empty fixes upload nothing.
     */
    List<String> ids = new ArrayList<>();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Called by the location client for every fix; null fixes and fixes with a non-zero error code
     * are ignored, so lat/lon keep their previous values and nothing is posted.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    lat = String.valueOf(aMapLocation.getLatitude());
                    lon = String.valueOf(aMapLocation.getLongitude());
                    recordOrderGPS();
                }
            }
        }
    };
    /**
     * Latest coordinates as strings, written by the listener just before recordOrderGPS reads
     * them; null until the first successful fix.
     */
    String lat, lon;
    static final String TAG = "QRGPSService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "--------onCreate--------");
        // Location starts as soon as the service is created, before any id has arrived; fixes in
        // that window upload nothing because ids is empty.
        openGPS();
    }

    private void openGPS() {
        mLocationOption = new AMapLocationClientOption();
        // 5 * 60 * 1000 = 300000 ms, so a fix is requested about every five minutes.
        mLocationOption.setInterval(5 * 60 * 1000);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // Listener and option are attached before starting, so fixes from the start are delivered
        // to mLocationListener with the five-minute interval.
        mLocationClient.startLocation();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; null tells callers that binding is not
        // supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "--------onStartCommand--------");
        // Android passes a null intent when it restarts a sticky service; such an intent has no
        // extras, so the id list is left as it is.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand: " + intent.getStringExtra("id"));
        Log.d(TAG, "onStartCommand: " + intent.getStringExtra("type"));

        // "add" appends the id only if it is absent, so starting the service twice for one order
        // still gives one upload per fix.
        if (intent.getStringExtra("type").equals("add")) {
            if (!ids.contains(intent.getStringExtra("id")))
                ids.add(intent.getStringExtra("id"));
        }
        // "remove" drops the id, and an emptied list stops the service. For example, ids ["7"]
        // plus remove "7" leaves size 0, so stopSelf runs, followed by onDestroy.
        if (intent.getStringExtra("type").equals("remove")) {
            ids.remove(intent.getStringExtra("id"));
            if (ids.size() == 0)
                stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * ADD_GPS 方法
     */
    private void recordOrderGPS() {
        // Sends one POST per tracked id, all with the same coordinates; two ids mean two requests
        // per fix. Responses are only logged and failures are not retried.
        if (ids.size() > 0)
            for (int i = 0; i < ids.size(); i++) {

                OkHttpUtils.post()
                        .url(HttpApi.QR_ADD_GPS())
                        .params(MathUtil.getParams(
                                "from=app",
                                "user_id=" + ac.getProperty("user.user_id"),
                                "order_id=" + ids.get(i),
                                "lon=" + lon,
                                "lat=" + lat))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(response);
                                    Log.d(TAG, "onResponse: " + object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "--------onDestroy--------");
        if (mLocationClient != null) {
            // Updates are stopped before the client is released in onDestroy.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

    }
}
