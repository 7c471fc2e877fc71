/*
 * Each helper returns at once when the activity has no action bar.
 */
package com.garvotia.cura.common;

import androidx.appcompat.app.ActionBar;

/**
 * Small null-safe action bar changes.
 */
public class ActionBarHelper {

    public static void displayTitle(ActionBar actionBar, String title) {
        if (actionBar == null) return;
        // Enables title display so the title shows even if the bar had it hidden.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    public static void hideActionBar(ActionBar actionBar) {
        if (actionBar == null) return;
        actionBar.hide();
    }
}
