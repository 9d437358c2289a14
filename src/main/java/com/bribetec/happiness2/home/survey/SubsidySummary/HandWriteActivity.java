/*
 * Lets the user draw a signature with a finger and hands it back through a file on external
 * storage. onCreate puts one SignView into the fl_sign frame and wires the two buttons to it.
 * SignView collects every touch point into a single Path and redraws that path on each event. save
 * renders the same view into a bitmap, so the stored image is what is on screen, white background
 * included. The PNG is fully written before setResult and finish run, so a caller reacting to the
 * result code finds the file complete.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Signature pad. The finger's strokes are drawn on a white pad; bt_clear wipes them, bt_save
 * writes the pad as a PNG to sign1.png on external storage, where the callers read it, and answers
 * result code 100.
 */
public class HandWriteActivity extends AppCompatActivity {

    /** The result code that tells the caller the signature was saved. */
    public static final int RESULT_SIGNED = 100;

    /**
     * Created in onCreate and used by both button handlers, so clear and save always act on the
     * pad that is on screen.
     */
    private SignView mSignView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_write);
        mSignView = new SignView(this);
        ((FrameLayout) findViewById(R.id.fl_sign)).addView(mSignView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignView.clear();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        File file = new File(Environment.getExternalStorageDirectory() + "/sign1.png");
        // A view not yet laid out reports a width and height of 0, and Bitmap.createBitmap throws
        // for a zero size, so each side is held to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mSignView.getWidth()), Math.max(1, mSignView.getHeight()), Bitmap.Config.ARGB_8888);
        // View.draw, unlike onDraw, also paints the white background, so the PNG has no
        // transparent areas behind the strokes.
        mSignView.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AppContext.showToast(e.toString());
            // On a write failure no result is set and the activity stays open with its strokes, so
            // the user can press save again.
            return;
        }
        setResult(RESULT_SIGNED);
        finish();
    }

    /** The pad: black strokes on white, following the finger. */
    static class SignView extends View {
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // Converts 6 dp to pixels: on a screen of density 2 the line is 12 pixels wide, and on
            // density 3 it is 18.
            mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        void clear() {
            // Dropping every subpath and invalidating leaves a blank white pad on the next draw.
            mPath.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each finger-down starts a new subpath, so two separate strokes are not
                    // joined by a straight line.
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes Android deliver the MOVE events that
            // follow to this view. Without it, only dots would be drawn.
            return true;
        }
    }
}
