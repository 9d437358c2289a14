/*
 * Plays a live video stream for one nursing bed and sends movement commands to that bed. The bed
 * arrives as a serializable extra from the list screen. Its id goes into every command, and its
 * ezopen URL feeds the EZUIKit player. Each button press sets order and orderName, then controlBed
 * posts the order to the server and shows the server's message. The player is stopped in onStop,
 * restarted in onStart only after such a stop, and released in onDestroy.
 */
package com.bribetec.happiness2.home.hulichuang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YaoKongActivity extends AppCompatActivity {

    static final String TAG = "YaoKongActivity";

    AppContext ac = AppContext.getInstance();

    EZUIPlayer mPlayer;
    HuLiChuang.DataBean.ListBean data;

    SharedPreferences mSharedPreferences;
    /**
     * Read from the "yingshi.token" key of the "location" preferences, with a fallback default
     * when the key is absent.
     */
    String YINGSHI_TOKEN;

    String bedId;
    /**
     * order and orderName hold the command from the last button pressed. controlBed reads order,
     * so click sets it before calling controlBed.
     */
    int order;
    String orderName;
    /**
     * True only between onStop and the next onStart. Because of this, the first onStart after
     * onCreate does not start playback a second time.
     */
    boolean playStopped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_kong);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The activity needs the "bed_info" extra set by HuLiChuangActivity. Without it, data is
        // null and the next line throws.
        data = (HuLiChuang.DataBean.ListBean) getIntent().getSerializableExtra("bed_info");
        bedId = data.getId();

        // For bed number 12, the title reads as the person's name followed by "(12)".
        getSupportActionBar().setTitle(data.getOldman_name() + "(" + data.getBed_num() + ")");

        // create a EZUIPlayer
        mPlayer = (EZUIPlayer) findViewById(R.id.player_ui);

        // initialize a EZUIKit
        EZUIKit.initWithAppKey(getApplication(), "YOUR_EZVIZ_APP_KEY");
        // set a AccessToken
        mSharedPreferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        YINGSHI_TOKEN = mSharedPreferences.getString("yingshi.token","YOUR_EZVIZ_ACCESS_TOKEN");
        // The token is set on EZUIKit before the URL is given to the player and playback starts
        // below.
        EZUIKit.setAccessToken(YINGSHI_TOKEN);

        mPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
            @Override
            public void onPlaySuccess() {

            }

            @Override
            public void onPlayFail(EZUIError ezuiError) {
                Log.d(TAG, "onPlayFail: " + ezuiError.getErrorString());
                Log.d(TAG, "onPlayFail: " + ezuiError.toString());
                Log.d(TAG, "onPlayFail: " + ezuiError.getInternalErrorCode());
                Log.d(TAG, "onPlayFail: " + ezuiError.getInternalErrorCode());
                AppContext.showToast(ezuiError.toString());
            }

            @Override
            public void onPrepared() {
                // Called by the player once it is prepared, so playback begins here when the
                // stream is ready.
                mPlayer.startPlay();
            }

            @Override
            public void onPlayTime(Calendar calendar) {

            }

            @Override
            public void onPlayFinish() {

            }

            @Override
            public void onVideoSizeChange(int i, int i1) {

            }
        });

        Log.d(TAG, "onCreate: " + data.getEzopen());
        // The URL is set before startPlay, so the player knows which stream to open.
        mPlayer.setUrl(data.getEzopen());
        mPlayer.startPlay();
    }

    @OnClick({R.id.bt_left_turn,
            R.id.bt_right_turn,
            R.id.bt_lift_back,
            R.id.bt_drop_back,
            R.id.bt_lift_leg,
            R.id.bt_drop_leg,
            R.id.bt_open_bedpan,
            R.id.bt_close_bedpan,
            R.id.bt_memory1,
            R.id.bt_memory2,
            R.id.bt_open_washing,
            R.id.bt_close_washing,
            R.id.bt_reset,})
    public void click(View view){
        // Each button maps to a fixed instruction number from 1 to 13, which goes to the server as
        // "instructions". orderName is used only in the log. For example, bt_lift_back sets order
        // to 3, and the request then carries instructions=3.
        switch (view.getId()){
            case R.id.bt_left_turn:
                order = 1;
                orderName = "左翻";
                break;
            case R.id.bt_right_turn:
                order = 2;
                orderName = "右翻";
                break;
            case R.id.bt_lift_back:
                order = 3;
                orderName = "起背";
                break;
            case R.id.bt_drop_back:
                order = 4;
                orderName = "降背";
                break;
            case R.id.bt_lift_leg:
                order = 5;
                orderName = "抬腿";
                break;
            case R.id.bt_drop_leg:
                order = 6;
                orderName = "落腿";
                break;
            case R.id.bt_open_bedpan:
                order = 7;
                orderName = "便盆开";
                break;
            case R.id.bt_close_bedpan:
                order = 8;
                orderName = "便盆关";
                break;
            case R.id.bt_memory1:
                order = 9;
                orderName = "记忆一";
                break;
            case R.id.bt_memory2:
                order = 10;
                orderName = "记忆二";
                break;
            case R.id.bt_open_washing:
                order = 11;
                orderName = "冲洗开";
                break;
            case R.id.bt_close_washing:
                order = 12;
                orderName = "冲洗关";
                break;
            case R.id.bt_reset:
                order = 13;
                orderName = "复位";
                break;
            default:
                break;
        }
        // controlBed runs after the switch for every annotated button, sending whatever order was
        // just set.
        controlBed();
    }

    private void controlBed(){
        Log.d(TAG, "--------------------");
        Log.d(TAG, "order: " + order + ", orderName: " + orderName);
        PostFormBuilder builder = OkHttpUtils.post().url(HttpApi.CONTROL_NURSING_BED());
        builder.params(MathUtil.getParams("from=app",
                "user_id=" + ac.getProperty("user.user_id"),
                "bed_id=" + bedId,
                "instructions=" + order,
                "angle=5"));
        builder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request is only logged, and the user sees no message.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + jsonObject);
                    // The server's msg is shown whatever its code. A response with no "msg" lands
                    // in the catch below, and nothing is shown.
                    AppContext.showToast(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playStopped) {
            playStopped = false;
            mPlayer.startPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops while the screen is not visible, and the flag lets onStart resume it.
        mPlayer.stopPlay();
        playStopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here and is not used again after this call.
        mPlayer.releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
