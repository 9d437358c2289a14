/* Stand-in for AMap's navigation SDK (see AmapNaviPage): what the route page reports back. */
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {
    void onInitNaviFailure();

    void onGetNavigationText(String s);

    void onLocationChange(AMapNaviLocation location);

    void onArriveDestination(boolean b);

    void onStartNavi(int i);

    void onCalculateRouteSuccess(int[] ints);

    void onCalculateRouteFailure(int i);

    void onStopSpeaking();

    void onReCalculateRoute(int i);

    void onExitPage(int i);

    void onStrategyChanged(int i);

    View getCustomNaviView();

    View getCustomNaviBottomView();

    void onArrivedWayPoint(int i);

    void onMapTypeChanged(int i);

    View getCustomMiddleView();
}
