package com.bribetec.happiness2.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Screen size and drawing helpers: the ECG paper grid drawn behind the waveform.
 */
public class ViewUtil {
    public static int SCREEN_WIDTH_PIXELS;

    /** Reads the screen's width in pixels. */
    public static void init(Context context) {
        SCREEN_WIDTH_PIXELS = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Lays the view out at width x height and draws it into a bitmap of that size. */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * ECG paper: a fine pink grid every 1/49 of the width, and a darker line every fifth.
     */
    public static class DrawView extends View {
        private final Paint paint = new Paint();

        public DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.parseColor("#FFF5F5"));
            float step = getWidth() / 49f;
            for (int i = 0; step > 0 && i * step <= Math.max(getWidth(), getHeight()); i++) {
                paint.setColor(i % 5 == 0 ? Color.parseColor("#F08080") : Color.parseColor("#FAD4D4"));
                paint.setStrokeWidth(i % 5 == 0 ? 2 : 1);
                canvas.drawLine(i * step, 0, i * step, getHeight(), paint);
                canvas.drawLine(0, i * step, getWidth(), i * step, paint);
            }
        }
    }
}
