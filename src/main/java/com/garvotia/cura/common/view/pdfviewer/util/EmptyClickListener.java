package com.garvotia.cura.common.view.pdfviewer.util;

import android.view.View;

/**
 * Click listener that ignores all clicks.
 */
public class EmptyClickListener implements View.OnClickListener {
    /**
     * Does nothing, so a view can take clicks without any effect.
     */
    @Override
    public void onClick(View v) {}
}
