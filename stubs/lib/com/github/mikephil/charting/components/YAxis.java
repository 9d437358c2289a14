// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by Maven Central:
// only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** Which side's axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }

    /** The fixed bounds of the axis (NaN: taken from the data). */
    public float min = Float.NaN, max = Float.NaN;
    boolean drawGridLines = true;
    int axisLineColor;

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }
}
