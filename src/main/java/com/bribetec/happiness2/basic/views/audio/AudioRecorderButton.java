/*
 * Records microphone audio while the button is held down. A touch down builds a MediaRecorder that
 * writes AMR narrow-band audio to voice.amr in the cache directory. A release stops it and reports
 * the length in seconds and the file path to the listener. A cancelled gesture, or a stop that
 * throws, ends the recording without reporting it. mRecorder is null whenever nothing is
 * recording, which is how stop knows it has nothing to do, for example after start failed.
 */
package com.bribetec.happiness2.basic.views.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;

import java.io.File;

/**
 * 按住说话: records a voice note from the microphone while it is held down and hands the file to
 * its listener when it is let go. Each note is recorded into the same file, replacing the last.
 */
public class AudioRecorderButton extends Button {
    private static final String TAG = "AudioRecorderButton";

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.start_voice_hold);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                stop(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops and releases the recorder but drops the note, so the
                // listener hears nothing.
                stop(false);
                break;
        }
        // Returning true for every event, the ACTION_DOWN included, is what lets the view receive
        // the later UP or CANCEL of the same gesture; move events pass through the switch
        // untouched.
        return true;
    }

    private void start() {
        mFile = new File(getContext().getCacheDir(), "voice.amr");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start; any call that throws lands in the catch, which frees the recorder
            // and leaves mRecorder null.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only once recording has really begun; stop measures the
            // note's length from it.
            mStartTime = SystemClock.elapsedRealtime();
            setText(R.string.start_voice_release);
        } catch (Exception e) {
            Log.d(TAG, "start: " + e);
            mRecorder.release();
            mRecorder = null;
            AppContext.showToast(R.string.start_voice_failed);
        }
    }

    /** Ends the recording; a kept one goes to the listener. */
    private void stop(boolean keep) {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.d(TAG, "stop: " + e);
            // stop throws when no valid audio was captured, as on a very short press, so such a
            // note is released without being reported.
            keep = false;
        }
        mRecorder.release();
        mRecorder = null;
        setText(R.string.start_voice_hold);
        if (keep && mListener != null) {
            // Length is elapsed milliseconds over 1000, e.g. a 2500 ms hold gives 2.5 seconds.
            mListener.onFinish((SystemClock.elapsedRealtime() - mStartTime) / 1000f, mFile.getAbsolutePath());
        }
    }
}
