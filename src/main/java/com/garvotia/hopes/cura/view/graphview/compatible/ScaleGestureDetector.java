package com.garvotia.hopes.cura.view.graphview.compatible;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch-zoom detector for the graph views. The platform detector does the work
 * (RealScaleGestureDetector); listeners are handed this wrapper, whose scale factor is the
 * platform detector's.
 */
public class ScaleGestureDetector {

    /**
     * Override onScale to react to a pinch; return true when the scale was used.
     */
    public static class SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }

    private final RealScaleGestureDetector realScaleGestureDetector;

    public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
        realScaleGestureDetector = new RealScaleGestureDetector(context, this, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return realScaleGestureDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return realScaleGestureDetector.getScaleFactor();
    }
}
