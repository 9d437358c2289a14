/*
 * A lighter base for NFC screens that owns one NFCApi and one text-to-speech engine per screen.
 * The NFCApi sits in the static mNFCApi slot while the screen is resumed, and its listener starts
 * in onResume and stops in onPause. On destroy, the slot is cleared only if it still holds this
 * screen's instance.
 */
package com.bribetec.happiness2.basic.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.bribetec.happiness2.basic.api.NFCApi;

public abstract class BaseActivityForNFC extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private static final String TAG = "BaseActivityForNFC";
    private TextToSpeech tts;                               //申明TextToSpeech 对象
    private AudioManager audioManager = null;
    private int TTS_CHECK_CODE = 0;
    public static NFCApi mNFCApi;
    private NFCApi ownNFCApi;
    public AppContext ac = AppContext.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tts = new TextToSpeech(this,this);

        // 初始化NFC相关功能
        ownNFCApi = new NFCApi(this, this);
        // The static slot lets code that does not hold a reference to the screen reach the active
        // NFCApi.
        mNFCApi = ownNFCApi;
        mNFCApi.InitNfc();
    }

    /**
     * 提示并朗读文本，先停止正在播放的语音
     *
     * @param text
     */
    public void ttsSpeak(final String text) {
        // Unlike the health base class, every spoken message here is also shown as a toast.
        AppContext.showToast(text);
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "未能获取语音系统", Toast.LENGTH_LONG).show();
        }
    }

    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audioManager.setSpeakerphoneOn(true);

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        // Takes back the shared slot from any screen that was resumed in the meantime.
        mNFCApi = ownNFCApi;
        if (mNFCApi != null) {
            mNFCApi.startNFC_Listener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
        // Stops this screen's own instance even if another screen has since taken the static slot.
        if (ownNFCApi != null) {
            ownNFCApi.stopNFC_Listener();
        }
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, " onDestroy() ");
        // Clears the slot only if it still holds this screen's NFCApi, so a screen resumed in the
        // meantime keeps its own.
        if (mNFCApi == ownNFCApi) {
            mNFCApi = null;
        }
        ownNFCApi = null;
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
