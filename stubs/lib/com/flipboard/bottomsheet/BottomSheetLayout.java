/*
 * Stand-in for Flipboard's bottomsheet library (not served by the registry): a layout that shows
 * a sheet view over its content, at the bottom, above a dimmed layer; a tap on the dimmed layer or
 * dismissSheet() takes it away.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View dim;
    private View sheet;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return sheet != null;
    }

    public void showWithSheetView(View sheetView) {
        if (sheet != null) dismissSheet();
        dim = new View(getContext());
        dim.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sheet = sheetView;
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheet == null) return;
        removeView(sheet);
        removeView(dim);
        sheet = null;
        dim = null;
    }
}
