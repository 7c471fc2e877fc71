/*
 * Wraps the platform scale detector so that each onScale it reports is forwarded to the given
 * listener, passing the given detector and returning that listener's result. All other callbacks
 * keep the platform defaults.
 */
package com.garvotia.hopes.cura.view.graphview.compatible;

import android.content.Context;

public class RealScaleGestureDetector extends android.view.ScaleGestureDetector {
    public RealScaleGestureDetector(Context context, final ScaleGestureDetector fakeScaleGestureDetector, final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
        super(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                return fakeListener.onScale(fakeScaleGestureDetector);
            }
        });
    }
}
