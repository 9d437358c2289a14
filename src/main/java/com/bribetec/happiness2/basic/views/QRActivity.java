/*
 * The camera is opened in onResume and released in onPause, while the preview surface comes and
 * goes through the SurfaceHolder callbacks. Whichever of onResume and surfaceCreated runs second,
 * finding the other part ready, starts the preview. Every preview frame is handed to ZXing's QR
 * reader; frames with no readable code are dropped and scanning goes on. The first decoded text is
 * posted on the default EventBus, and then the activity finishes.
 */
package com.bribetec.happiness2.basic.views;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Scans a QR code with the camera and answers with MessageEvent.qrresult, then closes.
 */
public class QRActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QRActivity";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() can throw when the camera is busy or not allowed. The exception is
            // only logged, mCamera stays null, and the check below turns that into a toast.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.d(TAG, "onResume: " + e);
        }
        if (mCamera == null) {
            AppContext.showToast(R.string.camera_unavailable);
            return;
        }
        mCamera.setPreviewCallback(this);
        // When the surface is not ready yet, surfaceCreated starts the preview instead.
        if (mHolder != null) startPreview();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "startPreview: " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Removing the callback before release keeps onPreviewFrame from running against a
            // released camera. mCamera is set to null so the next onResume opens a fresh one.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the luminance plane at the start of the frame is read, across the full preview
        // size. This matches the layout of the camera's default NV21 preview data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The callback is removed at once so later frames cannot post a second result before
            // the activity closes.
            camera.setPreviewCallback(null);
            MessageEvent event = new MessageEvent();
            event.qrresult = result.getText();
            EventBus.getDefault().post(event);
            finish();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            // no code in this frame yet
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes a later onResume wait for surfaceCreated rather than use a
        // surface that is gone.
        mHolder = null;
    }
}
