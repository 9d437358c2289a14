/*
 * Stand-in for the EZVIZ UIKit (a video cloud that can't be had here): keeps the app key and the
 * access token that the screens set.
 */
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    static String appKey;
    static String accessToken;

    public static void initWithAppKey(Application application, String key) {
        appKey = key;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
