package com.garvotia.cura.common.view.photoview;

import android.view.View;

/**
 * Unlike OnPhotoTapListener, this takes a plain View and has no rule limiting taps to the photo.
 */
public interface OnViewTapListener {

	/**
	 * A callback to receive a tap event when the PhotoView is tapped.
	 * 
	 * @param view
	 *            - View the user tapped.
	 * @param x
	 *            - where the user tapped from the left of the Drawable, as
	 *            percentage of the Drawable width.
	 * @param y
	 *            - where the user tapped from the top of the Drawable, as
	 *            percentage of the Drawable height.
	 */
	void onViewTap(View view, float x, float y);
}
