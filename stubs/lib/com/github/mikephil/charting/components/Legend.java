// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by Maven Central:
// only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** How the chart labels its lines: one entry per data set, its colour and label. */
public class Legend {
    public enum LegendForm { SQUARE, CIRCLE, LINE }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public LegendForm form = LegendForm.SQUARE;
    public float textSize = 10f;
    public int textColor = Color.BLACK;
    public LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public boolean drawInside;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setVerticalAlignment(LegendVerticalAlignment a) {
        this.vertical = a;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment a) {
        this.horizontal = a;
    }

    public void setOrientation(LegendOrientation o) {
        this.orientation = o;
    }

    public void setDrawInside(boolean inside) {
        this.drawInside = inside;
    }
}
