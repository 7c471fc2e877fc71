/*
 * ListView whose interception of child touch events can be switched off through a static flag. The
 * flag is shared by every instance of the class, and any touch the list itself handles turns it
 * back on.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static boolean isScrollEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Resets the shared flag before normal handling, so code that clears it must clear it
        // again for later gestures.
        isScrollEnabled = true;

        return super.onTouchEvent(ev);
    }

    /**
     * Intercepts touch events only while scrolling is enabled; otherwise
     * the events are left to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScrollEnabled)
          return super.onInterceptTouchEvent(event);

        return false;
    }
}
