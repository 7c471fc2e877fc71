/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), a chart renderer that is
 * not served on Maven Central. Written for this project from its callers: a plain stand-in that
 * keeps what the code gives it and draws nothing more than a plain view.
 * Easing: the easing curves an animation can use.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }
}
