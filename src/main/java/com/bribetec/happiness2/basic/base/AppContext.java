package com.bribetec.happiness2.basic.base;

import android.app.Application;
import android.widget.Toast;

import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.bean.LoginUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The application: holds the server host, the login properties, the last GPS fix and the toasts
 * for all screens. HOST and the properties come from assets/app.properties; a JVM system property
 * named "happiness2." and the key (for example -Dhappiness2.app.host=http://127.0.0.1:8080) overrides
 * the file.
 */
public class AppContext extends Application {

    // The service's deployments; the screens compare HOST with these to pick a site's behaviour.
    public static String HOST_ANQIU = "https://anqiu.example";
    public static String HOST_GULOU = "https://gulou.example";
    public static String HOST_GULOU_TEST = "https://gulou-test.example";
    public static String HOST_JINGZHOU = "https://jingzhou.example";
    public static String HOST_JINGKOU = "https://jingkou.example";
    public static String HOST_TEST = "https://test.example";
    public static String HOST_LIUHE = "https://liuhe.example";
    public static String HOST_LAIYANG = "https://laiyang.example";
    public static String HOST_APLID = "https://aplid.example";

    /** The server every HttpApi URL is built on: the "app.host" setting. */
    public static String HOST;

    /** The last GPS fix and its address, written by the location callbacks. */
    public static String la, lo, gpsAddress;

    private static AppContext instance;
    private final Properties properties = new Properties();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try (InputStream in = getAssets().open("app.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HOST = getProperty("app.host");
        // The outside platforms of the health screens, where a setting names the host to use.
        String platform = getProperty("health.platform.host");
        HttpApi.GET_TOKEN = onHost(HttpApi.GET_TOKEN, platform);
        HttpApi.INSERT_DATA = onHost(HttpApi.INSERT_DATA, platform);
        String citizenCard = getProperty("citizen.card.host");
        HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO = onHost(HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO, citizenCard);
        HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO_TEST = onHost(HttpApi.GET_CITIZEN_CARD_OLDMAN_INFO_TEST, citizenCard);
    }

    /** The url with its scheme and host replaced by host, or the url itself when host is null. */
    private static String onHost(String url, String host) {
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * The value of a property, or null when it is not set. The signed-in user's keys come from the
     * login, kept in the running application's preferences (a screen may hold an older AppContext).
     */
    public String getProperty(String key) {
        String value = System.getProperty("happiness2." + key);
        if (value == null) value = instance.getSharedPreferences(LOGIN_SP, MODE_PRIVATE).getString(key, null);
        return value != null ? value : properties.getProperty(key);
    }

    /** The preferences file the signed-in staff member is kept in across restarts. */
    static final String LOGIN_SP = "login_user";

    /** Signs the staff member of a login in (MainActivity's login): the user.* keys that the screens read. */
    public void saveLoginUser(LoginUser loginUser) {
        LoginUser.DataBean d = loginUser.getData();
        instance.getSharedPreferences(LOGIN_SP, MODE_PRIVATE).edit()
                .putString("user.user_id", d.getUser_id())
                .putString("user.service_id", d.getService_id())
                .putString("user.service_name", d.getService_name())
                .putString("user.name", d.getName())
                .putString("user.photo", d.getPhoto())
                .commit();
    }

    /** The staff member signed in on this phone: user.user_id, user.name, user.photo. */
    public LoginUser getLoginUser() {
        return new LoginUser(new LoginUser.DataBean(getProperty("user.user_id"), getProperty("user.name"), getProperty("user.photo")));
    }

    /** Signs the time-bank user of a login in (HomeFragment's time-bank dialog): timebank.user_id. */
    public void saveTimeBankUserInfo(LoginUser loginUser) {
        properties.setProperty("timebank.user_id", loginUser.getData().getUser_id());
    }

    public static String getLa() {
        return la;
    }

    public static String getLo() {
        return lo;
    }

    public static void showToast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int resId) {
        showToast(instance.getString(resId));
    }

    public static void showToastShort(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(int resId) {
        showToastShort(instance.getString(resId));
    }

    /** Screens kept by name so that a later screen can close them (destoryActivity). */
    private static final java.util.Map<String, android.app.Activity> destoryMap = new java.util.HashMap<>();

    public static void addDestoryActivity(android.app.Activity activity, String name) {
        destoryMap.put(name, activity);
    }

    /** Finishes the screen kept under this name, if any. */
    public static void destoryActivity(String name) {
        android.app.Activity activity = destoryMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }
}
