package com.garvotia.cura.common.view.viewpagertransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthTransformation implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Position is measured from the centred page: 0 is centred, -1 is one full page left and 1
        // is one full page right.
        if (position < -1) {
            // The page is off the screen to the left. Hide it
            page.setAlpha(0);
        } else if (position <= 0) {
            // The page is at or left of the center: show it unchanged.
            // Make sure it is opaque
            page.setAlpha(1);
            // Counteract the default slide transition
            page.setTranslationX(0);
            // Keep the page at full size
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            // The page is right of the center and lies behind the current one.
            // Counteract the default slide transition
            page.setTranslationX(-(position) * page.getWidth());
            // Fade the page out, by modifying its alpha value
            page.setAlpha(1 - Math.abs(position));
            // Shrink the page by modifying its scale values
            page.setScaleX(1 - Math.abs(position));
            page.setScaleY(1 - Math.abs(position));

        } else {
            // The page is off the screen to the right. Hide it
            page.setAlpha(0);
        }
    }
}
