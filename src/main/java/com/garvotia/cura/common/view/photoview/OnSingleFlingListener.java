package com.garvotia.cura.common.view.photoview;

import android.view.MotionEvent;

/**
 *
 * Interface definition for a callback to be invoked when Fling be call with Before ScaleZoom.
 * */

public interface OnSingleFlingListener {

	/**
	 * Fling gesture happened before ScaleZoom.
	 * Return true meaning has consumed this event so the
	 * other listeners will not receive this event.
	 * @return true if the event was consumed
	 */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
