package com.garvotia.cura.common.view;

import android.content.Context;

/**
 * Divider lines between the rows of a RecyclerView, drawn by the AndroidX divider decoration.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
