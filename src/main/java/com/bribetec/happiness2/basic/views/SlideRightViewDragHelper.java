/*
 * A drag starts only on an ACTION_DOWN whose x falls within the thumb's current drawn span.
 * onInterceptTouchEvent takes such gestures away from the children, and onTouchEvent moves the
 * thumb by setting its translationX, kept between 0 and maxTranslation. On release, ACTION_UP at
 * full translation calls the listener; any other ending, including ACTION_CANCEL, sends the thumb
 * back. The thumb is found or created once, cached, and first resolved when the view is attached.
 */
package com.bribetec.happiness2.basic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetec.happiness2.R;

/**
 * Swipe-to-confirm: the user drags the thumb (the first child; a plain one when the layout gives
 * none) to the right. Let go at the right end, it stays there and the OnReleasedListener is told;
 * let go before, it goes back. reback() puts the thumb back at the start for another swipe.
 */
public class SlideRightViewDragHelper extends FrameLayout {

    public interface OnReleasedListener {
        void onReleased();
    }

    private View thumb;
    private OnReleasedListener onReleasedListener;
    /**
     * Touch x minus the thumb's translation at ACTION_DOWN, so later moves keep the finger's
     * offset on the thumb.
     */
    private float downX;
    private boolean dragging;

    public SlideRightViewDragHelper(Context context) {
        this(context, null);
    }

    public SlideRightViewDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolving the thumb here adds the default one, when the layout gives none, as soon as
        // the view is attached, so it is in place before any touch.
        thumb();
    }

    public void setOnReleasedListener(OnReleasedListener onReleasedListener) {
        this.onReleasedListener = onReleasedListener;
    }

    public void reback() {
        thumb().setTranslationX(0);
    }

    private View thumb() {
        if (thumb == null) {
            if (getChildCount() > 0) {
                thumb = getChildAt(0);
            } else {
                TextView view = new TextView(getContext());
                view.setText(R.string.slide_right_thumb);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(getResources().getColor(android.R.color.white));
                view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                int width = (int) (64 * getResources().getDisplayMetrics().density);
                addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
                thumb = view;
            }
        }
        return thumb;
    }

    private float maxTranslation() {
        // The free width inside the padding less the thumb's width. A 300px layout with no padding
        // and a 64px thumb lets the thumb travel 236px; a layout narrower than the thumb gives 0.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumb().getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && onThumb(event);
    }

    private boolean onThumb(MotionEvent event) {
        View t = thumb();
        float x = event.getX();
        return x >= t.getLeft() + t.getTranslationX() && x <= t.getRight() + t.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = onThumb(event);
                // Example: with the thumb at translation 50, a touch at x 80 gives downX 30, and a
                // move to x 130 then sets the translation to 100.
                downX = event.getX() - thumb().getTranslationX();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumb().setTranslationX(Math.max(0, Math.min(maxTranslation(), event.getX() - downX)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float max = maxTranslation();
                // Requiring max > 0 keeps a layout with no room to slide from confirming on a tap,
                // because a translation of 0 would otherwise already count as the right end.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && max > 0 && thumb().getTranslationX() >= max) {
                    if (onReleasedListener != null) {
                        onReleasedListener.onReleased();
                    }
                } else {
                    reback();
                }
                return true;
            default:
                return dragging;
        }
    }
}
