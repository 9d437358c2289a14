/*
 * Stand-in for AMap's navigation SDK (see AmapNaviPage): the route page, a text naming the mode,
 * the start, the end and the straight distance in km; it reports the route as calculated and,
 * when left, that the page was exited.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

public class AmapRouteActivity extends Activity {
    private AmapNaviParams params;
    private INaviInfoCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = AmapNaviPage.getInstance().params;
        callback = AmapNaviPage.getInstance().callback;
        LatLng a = params.getStart().getCoordinate(), b = params.getEnd().getCoordinate();
        float[] metres = new float[1];
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, metres);
        TextView text = new TextView(this);
        text.setText(params.getNaviType() + ": " + params.getStart().getName() + " → " + params.getEnd().getName()
                + String.format(" %.2f km", metres[0] / 1000));
        setContentView(text);
        if (callback != null) callback.onCalculateRouteSuccess(new int[]{Math.round(metres[0])});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) callback.onExitPage(0);
    }
}
