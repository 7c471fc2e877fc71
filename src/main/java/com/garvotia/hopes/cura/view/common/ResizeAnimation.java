/*
 * Animates a view's layout height between two pixel values by rewriting its layout params on every
 * animation frame.
 */
package com.garvotia.hopes.cura.view.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    View view;
    final int targetHeight;
    int startHeight;

    public ResizeAnimation(View view, int toHeight, int startHeight) {
        this.view = view;
        this.targetHeight = toHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        // Height moves from startHeight to targetHeight. With start 100 and toHeight 50, the height is 75
        // halfway and 50 at the end.
        newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        // The view must already have layout params. requestLayout makes the new height take effect
        // on the next layout pass.
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change while the animation runs.
        return true;
    }


}
