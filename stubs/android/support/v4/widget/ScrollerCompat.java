/*
 * Stand-in for support-v4's ScrollerCompat as hellocharts 1.5.8 calls it (the pom leaves com.android.support out
 * beside AndroidX; a Gradle build's Jetifier points these calls at androidx.core.widget.ScrollerCompat): each member
 * hands the call to AndroidX's ScrollerCompat.
 */
package android.support.v4.widget;

import android.content.Context;

public final class ScrollerCompat {

    private final androidx.core.widget.ScrollerCompat scroller;

    private ScrollerCompat(Context context) {
        scroller = androidx.core.widget.ScrollerCompat.create(context);
    }

    public static ScrollerCompat create(Context context) {
        return new ScrollerCompat(context);
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }
}
