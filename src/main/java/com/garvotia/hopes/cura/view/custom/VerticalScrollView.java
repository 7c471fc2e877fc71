/*
 * Decides per gesture whether the ScrollView may take a touch stream from its children.
 * onInterceptTouchEvent adds up horizontal and vertical travel from the touch-down, and while
 * horizontal travel leads it declines to intercept. Otherwise ScrollView's own logic decides.
 */
package com.garvotia.hopes.cura.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes a gesture only when it moves more vertically than horizontally, so the
 * horizontal pagers and lists inside it still get their sideways swipes.
 */
public class VerticalScrollView extends ScrollView {

    /**
     * Total travel on each axis since the last ACTION_DOWN, and the previous touch point.
     */
    private float xDistance, yDistance, lastX, lastY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset at each new gesture so earlier swipes do not count.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed. Example: moves of (+10, +2) then (−8, +3) give x 18
                // and y 5, so the gesture is left to the child.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Only a strictly larger horizontal total declines; a tie goes on to ScrollView's
                // own check.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
