/*
 * setProgress clamps the value to 0-100 and asks for a redraw. onDraw then paints a full grey
 * ring, a green arc over it and the centred percentage, with every size taken from the view's
 * shorter side.
 */
package com.bribetec.happiness2.basic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to the progress (0-100), with the percentage in its middle.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the radius leaves one stroke of room. A
        // 200x200 view gives a stroke of 20 and a radius of 80, so the ring's outer edge reaches
        // 90 from the centre.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#43A047"));
        // An angle of -90 is twelve o'clock. Progress 25 sweeps 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setColor(Color.parseColor("#212121"));
        String text = progress + "%";
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f + r / 6, paint);
    }
}
