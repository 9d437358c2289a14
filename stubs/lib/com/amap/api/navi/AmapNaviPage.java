/*
 * Stand-in for AMap's navigation SDK (com.amap.api.navi, a navigation engine that can't be had
 * here): showRouteActivity opens a plain route page (AmapRouteActivity) naming the start and the
 * end with the straight distance between them, and reports the route to the caller's callback.
 */
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    AmapNaviParams params;
    INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.params = params;
        this.callback = callback;
        Intent intent = new Intent(context, AmapRouteActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
