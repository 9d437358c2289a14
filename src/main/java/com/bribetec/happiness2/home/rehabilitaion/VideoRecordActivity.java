/*
 * Drives one video capture through the Android Camera and MediaRecorder APIs. onCreate sets up the
 * window and registers the activity as the SurfaceView's callback. onResume opens the camera, and
 * on the first open it also picks a preview size and focus mode; surfaceChanged then attaches the
 * preview to the surface. The button handler switches between startRecord, which hands the
 * unlocked camera to the recorder and writes an MP4 under external storage, and stopRecord. These
 * callbacks share the camera, recorder, surface holder, chosen size, output path and isRecording
 * flag.
 */
package com.bribetec.happiness2.home.rehabilitaion;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribetec.happiness2.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Portrait-only recording screen. The camera is opened on resume and released on pause, and one
 * button toggles a single MediaRecorder session. Stopping answers the recorded file (RESULT_OK,
 * extra "com.jmolsmobile.extraoutputfilename") and closes the screen.
 */
public class VideoRecordActivity extends Activity implements SurfaceHolder.Callback {

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.bt_start)
    Button btStart;

    /**
     * surfaceCreated and surfaceChanged fill this and surfaceDestroyed clears it. startRecord
     * reads it for the recorder's preview surface, so recording needs a live surface first.
     */
    private SurfaceHolder mSurfaceHolder; //视图保持器

    private Camera camera;
    private MediaRecorder mediaRecorder;

    /**
     * Set true only after MediaRecorder.start succeeds, and cleared at the end of stopRecord
     * whether or not stopping worked. The button handler and surfaceDestroyed both branch on it.
     */
    private boolean isRecording = false;
    /**
     * Built in startRecord before prepare; stopRecord then either returns it to the caller or
     * deletes the file.
     */
    private String path; // the file being recorded

    /**
     * Chosen once in initCamera and kept across later resumes of the same instance.
     */
    private Camera.Size size;

    private int Camera_Facing = CameraInfo.CAMERA_FACING_BACK; //录制视频的摄像头

    /**
     * Maps the display rotation from getRotation to the degrees passed to
     * Camera.setDisplayOrientation; in the locked portrait layout, rotation 0 gives 90.
     */
    private static final SparseIntArray orientations = new SparseIntArray();
    static {
        orientations.append(Surface.ROTATION_0, 90);
        orientations.append(Surface.ROTATION_90, 0);
        orientations.append(Surface.ROTATION_180, 270);
        orientations.append(Surface.ROTATION_270, 180);
    }

    /**
     * Orders sizes by width alone, ascending, so heights play no part and 800x600 ties with
     * 800x480. Collections.sort is stable, so tied sizes keep the order the camera listed them in.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * requestWindowFeature is rejected once content is set, so this must run before
     * setContentView, as onCreate does.
     */
    private void setWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
        setContentView(R.layout.video_record_view);

        ButterKnife.bind(this);

        initView();
    }

    /**
     * The local holder here shadows the field of the same name, so the field stays null until
     * surfaceCreated fills it.
     */
    private void initView() {
        SurfaceHolder mSurfaceHolder = surfaceView.getHolder();

        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        mSurfaceHolder.setKeepScreenOn(true);

        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on every resume because onPause releases it.
        initCamera();

    }

    private void initRecord() {
        CamcorderProfile profile = null;
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        else
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);

        mediaRecorder.setProfile(profile);
    }

    private void initCamera() {
        // Opens the camera whose id equals Camera_Facing only when the device reports exactly two
        // cameras; with any other count it calls Camera.open() with no id.
        if (Camera.getNumberOfCameras() == 2) {
            camera = Camera.open(Camera_Facing);
        } else {
            camera = Camera.open();
        }

        CameraSizeComparator comparator = new CameraSizeComparator();
        Camera.Parameters mParameters = camera.getParameters();

        // Runs only while no size has been chosen, so the size search, the focus mode and
        // setParameters happen on the first open only.
        if (size == null) {
            List<Camera.Size> sizeList = mParameters.getSupportedPreviewSizes();
            // After sorting by width, the loop takes the first size at least 800 wide and 480
            // high: from 640x480, 800x600 and 1280x720 it picks 800x600. If no size qualifies, the
            // first entry, which is the narrowest, is used.
            Collections.sort(sizeList, comparator);
            for (int i = 0; i < sizeList.size(); i++) {
                Camera.Size psize = sizeList.get(i);
                if (psize.width >= 800 && psize.height >= 480) {
                    size = psize;
                    break;
                }
            }
            if (size == null) size = sizeList.get(0);

            // Prefers continuous video focus and falls back to auto focus; if neither is
            // supported, the camera keeps its current mode.
            List<String> supportedFocusModes = mParameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) { //连续对焦
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) { //自动对焦
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(mParameters);
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation(); //display rotation
        int displayOrientation = orientations.get(rotation);

        camera.setDisplayOrientation(displayOrientation);
    }

    @Override
    protected void onPause() {
        // Releases the camera before the superclass pause because a camera can be held by only one
        // client at a time; onResume reopens it.
        releaseCamera();
        super.onPause();
    }

    /** 释放camera */
    private void releaseCamera() {
        // Any RuntimeException from stopping or releasing is swallowed, and the finally block
        // nulls camera either way, so surfaceChanged and startRecord then see no camera.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.unlock();
                camera.release();
            }
        } catch (RuntimeException e) {
            // 忽略释放时的异常
        } finally {
            camera = null;
        }
    }

    /** 释放mediaRecorder */
    private void releaseMediaRecorder() {
        // Nulling the field makes startRecord build a new recorder next time.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * 创建视图触发事件
     * @param holder 视图保持器
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;

        // With no open camera, as after releaseCamera, only the holder is stored and no preview
        // starts. A failure to attach or start the preview releases the camera and closes the
        // screen.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recording in progress means startRecord unlocked the camera for the recorder, so it is
        // relocked before the recorder and camera are released.
        if (isRecording && camera != null) {
            camera.lock();
        }
        surfaceView = null;
        mSurfaceHolder = null;
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * Toggles on isRecording: the first click starts and the next one stops. A start that failed
     * leaves the flag false, so the next click tries to start again.
     */
    @OnClick(R.id.bt_start)
    public void onClick() {
        if (!isRecording) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    /** 停止录制 */
    private void stopRecord() {
        // On success the path goes back to the caller as RESULT_OK and the activity finishes. If
        // stop throws, the recorder is reset, the partial file is deleted and the screen stays
        // open; either way isRecording ends false.
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            btStart.setText("开始");
            setResult(RESULT_OK, new Intent().putExtra("com.jmolsmobile.extraoutputfilename", path));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) mediaRecorder.reset();
            new File(path).delete();
        }
        isRecording = false;
    }

    /** 开始录制 */
    private void startRecord() {
        // The recorder is created on first use and then reused; stopRecord and the failure path
        // only reset it.
        if (mediaRecorder == null)
            mediaRecorder = new MediaRecorder();

        // Preview is stopped and the camera unlocked before setCamera, because MediaRecorder can
        // only drive an unlocked camera.
        if (camera != null) {
            camera.stopPreview();
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }

        /**
         * 自己设置录制参数
         */
        try {
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // their settings, then output file, prepare and start. Calling out of order throws,
            // which lands in the catch below.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); //音频输入源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); //视频输入源
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //视频输出格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); //视频编码格式
            // 1 * 1024 * 1024 gives a video bit rate of 1,048,576 bits per second.
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024); //视频码率
            mediaRecorder.setVideoFrameRate(30); //设置视频帧频率
            /**
             * 设置视频尺寸,与预览大小一致,这里高宽需要设置对,不然会报错
             */
            mSurfaceHolder.setFixedSize(800, 1280);
            // The preview size chosen on the first resume, as the camera lists it.
            mediaRecorder.setVideoSize(size.width, size.height);
            // 60 * 1000 is 60,000 milliseconds, one minute of recording.
            mediaRecorder.setMaxDuration(60 * 1000); //设置 录制最大时间 单位毫秒.
            mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            // Output goes to a videos folder under external storage, created if absent, as
            // <millis>.mp4 named from the current time. If the storage path is null, nothing is
            // prepared and isRecording stays false.
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            if (sdcardPath != null) {
                File dir = new File(sdcardPath + "/videos");
                if (!dir.exists())
                    dir.mkdir();

                path = dir + "/" + System.currentTimeMillis() + ".mp4";
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecording = true; //正在录制
                btStart.setText("停止");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            if (camera != null) {
                camera.lock();
                camera.startPreview();
            }
        }
    }
}
