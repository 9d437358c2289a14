/*
 * Starts the app: onCreate begins periodic location updates, then shows the home grid if
 * AppContext already has a "user.user_id", or otherwise opens a login dialog. Every failed login
 * path opens the dialog again, so it keeps returning until a login succeeds or the user taps exit.
 * A successful reply goes to AppContext.saveLoginUser before showHome, which reads the name and
 * service name back through getProperty for the toolbar subtitle. The location listener writes
 * each good fix into AppContext's static la, lo and gpsAddress. onDestroy stops and releases the
 * client that startLocation created.
 */
package com.bribetec.happiness2.basic.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.bean.LoginUser;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.HomeFragment;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 首页: the program's start. Asks the staff member to sign in when no one is signed in, then hosts
 * the home grid (HomeFragment). While it runs it keeps the phone's GPS fix in AppContext.la, lo and
 * gpsAddress, which the other screens read.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Log tag for login request errors, unparsable replies and location errors.
     */
    static final String TAG = "MainActivity";
    /**
     * Shared AppContext singleton, taken once when the class loads; both the login check and the
     * subtitle read from it.
     */
    public static AppContext ac = AppContext.getInstance();
    /**
     * Created in startLocation, which onCreate always calls first, so it is set by the time
     * onDestroy uses it.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Location starts before the login branch, so fixes are collected even while the login
        // dialog is still up.
        startLocation();
        // Only the presence of user.user_id decides; a stored id skips the dialog entirely.
        if (ac.getProperty("user.user_id") == null) {
            login();
        } else {
            showHome();
        }
    }

    private void showHome() {
        // Joins the two stored properties with " · ", giving e.g. "name · organisation".
        getSupportActionBar().setSubtitle(ac.getProperty("user.name") + " · " + ac.getProperty("user.service_name"));
        // replace rather than add, so a second call to showHome swaps the fragment instead of
        // stacking another HomeFragment in the container.
        getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    /**
     * The staff login (dialog_login). A signed-in user is kept by AppContext; a refused login shows
     * the server's message and the login again.
     */
    private void login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.start_login_title);
        // Inflated with a null parent because the dialog supplies its own frame through setView.
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_login, null);
        final EditText etAccount = (EditText) layout.findViewById(R.id.et_account);
        final EditText etPassword = (EditText) layout.findViewById(R.id.et_password);
        builder.setView(layout);
        // Back or an outside tap cannot dismiss the dialog, so the only ways out are a successful
        // login or the exit button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.start_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button has already closed this dialog, so each refusal path,
                // including these empty-field checks, calls login() to build a fresh one; the
                // typed text is not carried over.
                if (TextUtils.isEmpty(etAccount.getText())) {
                    AppContext.showToast("请输入账号");
                    login();
                } else if (TextUtils.isEmpty(etPassword.getText())) {
                    AppContext.showToast("请输入密码");
                    login();
                } else {
                    // Account and password go through MathUtil.getParams as key=value strings
                    // along with from=app; the reply arrives later on the callback, not in this
                    // method.
                    OkHttpUtils.post().url(HttpApi.NEW_LOGIN_URL())
                            .params(MathUtil.getParams(
                                    "from=app",
                                    "username=" + etAccount.getText(),
                                    "password=" + etPassword.getText()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // Network or HTTP failure: the exception text is shown and the
                                    // dialog reopened.
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast(e.toString());
                                    login();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // msg is shown for every reply that parses, whether or not
                                        // the login succeeded.
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        // Only code 200 counts as success; any other code reopens
                                        // the dialog.
                                        if (jsonObject.getInt("code") == 200) {
                                            // The whole reply is turned back into JSON text and
                                            // mapped onto LoginUser, whose data holds user_id,
                                            // name, photo, service_id and service_name.
                                            ac.saveLoginUser(new Gson().fromJson(jsonObject.toString(), LoginUser.class));
                                            showHome();
                                        } else {
                                            login();
                                        }
                                    } catch (Exception e) {
                                        // A reply that is not JSON, or lacks msg or code, ends up
                                        // here and also reopens the dialog.
                                        Log.d(TAG, "onResponse: " + e);
                                        login();
                                    }
                                }
                            });
                }
            }
        });
        builder.setNegativeButton(R.string.start_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the activity leads to onDestroy, which stops location updates.
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Updates stop before the client is destroyed; the client is not used again afterwards.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /** Keeps the phone's latest fix, and its address, where the other screens read it. */
    private void startLocation() {
        // Built on the application context, so the client does not hold a reference to this
        // activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // One fix every 60 * 1000 = 60000 ms, that is every minute.
        mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(60 * 1000));
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 is success; only then are the shared fields overwritten, so a
                // failed fix leaves the previous values in place.
                if (location.getErrorCode() == 0) {
                    // Coordinates are kept as strings through String.valueOf, e.g. 32.06 becomes
                    // "32.06".
                    AppContext.la = String.valueOf(location.getLatitude());
                    AppContext.lo = String.valueOf(location.getLongitude());
                    AppContext.gpsAddress = location.getAddress();
                } else {
                    Log.d(TAG, "location error: " + location.getErrorInfo());
                }
            }
        });
        // Updates begin only after the option and the listener are in place.
        mLocationClient.startLocation();
    }
}
