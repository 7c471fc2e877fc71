/*
 * Draws a vertical slider by reusing the horizontal SeekBar with width and height swapped.
 * Measuring and sizing swap the dimensions, drawing rotates the canvas, and touches are turned
 * into progress directly from the vertical position.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar drawn and touched bottom to top: the bar is rotated a quarter turn and touches are
 * mapped from the view's height to the progress.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the dimensions swapped, so the superclass lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if horizontal using swapped specs, then swaps the result back so the view is
        // tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating -90 degrees and shifting by the height makes the horizontal drawing run from
        // bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Repeats the size handling with the current size so the superclass places the track and
        // thumb again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    // Top of the view maps to max and bottom to 0. For example, max 100, height
                    // 400 and a touch at y=100 give 100 - 25 = 75. Touches outside the view are
                    // clamped into 0..max.
                    int progress = getMax() - (int) (getMax() * event.getY() / height);
                    setProgress(Math.max(0, Math.min(getMax(), progress)));
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                    performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Touches are consumed even on cancel, so parents never receive this gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
