/*
 * Animates a view's layout width from its current width to a target width.
 */
package com.garvotia.cura.common.view.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeWidthAnimation(private val mView: View, private val mWidth: Int) : Animation() {
    private val mStartWidth: Int

    init {
        // Width is read at construction, so a view not yet laid out starts from 0.
        mStartWidth = mView.width
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Example: start 100, target 300, interpolatedTime 0.5 gives 100 + 100 = 200.
        val newWidth = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.layoutParams.width = newWidth
        mView.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
