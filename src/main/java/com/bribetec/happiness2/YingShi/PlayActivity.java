/*
 * Shows the live stream of one camera. The Camera object comes from the intent extra "camera": its
 * name titles the toolbar, its access token goes to EZUIKit, and its ezopen address goes to the
 * player. Playback is started from the onPrepared callback, not from onCreate, and a failure is
 * shown as a toast. onDestroy releases the player.
 */
package com.bribetec.happiness2.YingShi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.Camera;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;

import java.util.Calendar;

/**
 * Plays the live stream of the camera given in the extra "camera" (an elder's EZVIZ camera).
 */
public class PlayActivity extends AppCompatActivity {
    /**
     * The player view from the layout; the callbacks start it and onDestroy releases it.
     */
    EZUIPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar, so getSupportActionBar is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent must carry a Camera under "camera". Without one, camera is null and the next
        // line throws a NullPointerException.
        Camera camera = (Camera) getIntent().getSerializableExtra("camera");
        getSupportActionBar().setTitle(camera.getData().getName());

        mPlayer = (EZUIPlayer) findViewById(R.id.player_ui);
        EZUIKit.initWithAppKey(getApplication(), "YOUR_EZVIZ_APP_KEY");
        EZUIKit.setAccessToken(camera.getData().getAccess_token());
        // The callback is set before setUrl, so the player already has it when it is given the
        // stream address.
        mPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
            @Override
            public void onPlaySuccess() {
            }

            @Override
            public void onPlayFail(EZUIError error) {
                // The error text is shown as a toast through AppContext.
                AppContext.showToast(error.toString());
            }

            @Override
            public void onPrepared() {
                // Playback starts only once the player reports that it is prepared.
                mPlayer.startPlay();
            }

            @Override
            public void onPlayTime(Calendar calendar) {
            }

            @Override
            public void onPlayFinish() {
            }

            @Override
            public void onVideoSizeChange(int width, int height) {
            }
        });
        mPlayer.setUrl(camera.getData().getEzopen());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the screen is destroyed.
        mPlayer.releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back. The call still falls through to super, and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
