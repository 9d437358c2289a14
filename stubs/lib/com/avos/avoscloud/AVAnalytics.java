/*
 * Stand-in for LeanCloud's analytics (com.avos.avoscloud, an analytics service): counts the
 * screens the user opens, in memory.
 */
package com.avos.avoscloud;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {
    private static final Map<String, Integer> VIEWS = new HashMap<>();

    public static void onResume(Activity activity) {
        String name = activity.getClass().getName();
        Integer n = VIEWS.get(name);
        VIEWS.put(name, n == null ? 1 : n + 1);
    }

    public static void onPause(Activity activity) {
    }
}
