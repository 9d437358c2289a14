/*
 * Stand-in for the EZVIZ UIKit player view. There is no video cloud here: the view shows the
 * stream address and whether it plays. Like the real player it prepares a URL in the background
 * and reports onPrepared later on the main thread; a play without a URL or without a kit set up
 * fails through onPlayFail.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;

public class EZUIPlayer extends TextView {

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();

        void onVideoSizeChange(int width, int height);
    }

    private EZUIPlayerCallBack callBack;
    private String url;
    private boolean playing;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && EZUIPlayer.this.url != null) callBack.onPrepared();
            }
        });
    }

    public void startPlay() {
        if (url == null || url.isEmpty() || EZUIKit.appKey == null || EZUIKit.accessToken == null) {
            if (callBack != null) callBack.onPlayFail(new EZUIError("UE_ERROR_PARAM", 1));
            return;
        }
        playing = true;
        setText("▶ " + url);
        if (callBack != null) {
            callBack.onVideoSizeChange(getWidth(), getHeight());
            callBack.onPlaySuccess();
        }
    }

    public void stopPlay() {
        playing = false;
        setText("■ " + (url == null ? "" : url));
    }

    public void releasePlayer() {
        stopPlay();
        url = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
