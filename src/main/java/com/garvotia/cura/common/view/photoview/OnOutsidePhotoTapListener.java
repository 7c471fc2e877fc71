package com.garvotia.cura.common.view.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the user taps on the view outside of the photo.
     *
     * @param view - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);
}
