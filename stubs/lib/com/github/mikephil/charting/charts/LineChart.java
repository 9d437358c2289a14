// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by Maven Central:
// only the members this app calls. A plain view that keeps its LineData and draws the lines,
// the X labels, the legend and the description on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private boolean pinchZoom, scaleEnabled, dragEnabled, touchEnabled = true;
    /** How many x units are drawn at once (0: all), and the first x drawn. */
    private float visibleXRange;
    private float lowestVisibleX = Float.NaN;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public LineData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.selectedListener = l;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** The data changed: draw it again. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Draws at most maxXRange x units at once (the stand-in keeps the larger bound). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXRange = maxXRange;
        invalidate();
    }

    /** Scrolls so that the drawn window starts at x. */
    public void moveViewToX(float xValue) {
        this.lowestVisibleX = xValue;
        invalidate();
    }

    /** Saves the chart as a JPEG in the pictures folder; false when it cannot be written. */
    public boolean saveToGallery(String fileName, int quality) {
        if (getWidth() <= 0 || getHeight() <= 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) return false;
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".jpg"))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Draws the whole chart at once (no animation). */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = 10 * density;
        paint.setTextSize(text);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        float descWidth = paint.measureText(description.getText());
        canvas.drawText(description.getText(), getWidth() - descWidth - 4 * density, getHeight() - 4 * density, paint);
        if (data == null || data.getDataSets().isEmpty()) {
            String empty = "No chart data available.";
            canvas.drawText(empty, (getWidth() - paint.measureText(empty)) / 2, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (!visible(e)) continue;
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        if (!Float.isNaN(axisLeft.min)) minY = axisLeft.min;
        if (!Float.isNaN(axisLeft.max)) maxY = axisLeft.max;
        if (maxX == minX) maxX = minX + 1;
        if (maxY == minY) maxY = minY + 1;
        float left = axisLeft.isEnabled() ? 36 * density : 8 * density;
        float right = getWidth() - (axisRight.isEnabled() ? 36 * density : 12 * density);
        float top = 28 * density;
        float bottom = getHeight() - 2.5f * text;
        float[] frame = {left, top, right, bottom, minX, maxX, minY, maxY};

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (axisLeft.isEnabled()) {
            for (int i = 0; i <= 4; i++) {
                float v = minY + (maxY - minY) * i / 4;
                canvas.drawText(axisLeft.label(v), 2 * density, py(frame, v) + text / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + text * 1.2f : top - text / 2;
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                String label = xAxis.label(x);
                canvas.drawText(label, px(frame, x) - paint.measureText(label) / 2, labelY, paint);
            }
        }
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            Entry prev = null;
            for (Entry e : set.getEntries()) {
                if (!visible(e)) continue;
                if (prev != null) {
                    canvas.drawLine(px(frame, prev.getX()), py(frame, prev.getY()), px(frame, e.getX()), py(frame, e.getY()), paint);
                }
                prev = e;
            }
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                if (!visible(e)) continue;
                canvas.drawCircle(px(frame, e.getX()), py(frame, e.getY()), set.getCircleRadius() * density, paint);
            }
        }
        drawLegend(canvas);
    }

    private void drawLegend(Canvas canvas) {
        paint.setTextSize(legend.textSize * density);
        float form = 12 * density, gap = 6 * density;
        float width = 0;
        for (ILineDataSet set : data.getDataSets()) width += form + gap + paint.measureText(set.getLabel()) + 2 * gap;
        float x = legend.horizontal == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - width
                : legend.horizontal == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - width) / 2 : gap;
        float y = legend.vertical == Legend.LegendVerticalAlignment.BOTTOM ? getHeight() - gap : legend.textSize * density + gap;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            if (legend.form == Legend.LegendForm.LINE) {
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(x, y - legend.textSize * density / 3, x + form, y - legend.textSize * density / 3, paint);
            } else {
                canvas.drawRect(x, y - form * 0.8f, x + form * 0.8f, y, paint);
            }
            x += form + gap;
            paint.setColor(legend.textColor);
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + 2 * gap;
        }
    }

    private boolean visible(Entry e) {
        if (visibleXRange <= 0 || Float.isNaN(lowestVisibleX)) return true;
        return e.getX() >= lowestVisibleX && e.getX() <= lowestVisibleX + visibleXRange;
    }

    private static float px(float[] f, float x) {
        return f[0] + (x - f[4]) / (f[5] - f[4]) * (f[2] - f[0]);
    }

    private static float py(float[] f, float y) {
        return f[3] - (y - f[6]) / (f[7] - f[6]) * (f[3] - f[1]);
    }
}
