package com.garvotia.cura.common.view.photoview;

/**
 * Same dx and dy shape as OnGestureListener.onDrag, but public for outside callers.
 */
public interface OnViewDragListener {

	/**
	 * Callback for when dragging is being detected.
	 * 
	 * @param dx
	 *            - the delta along the X-Axis
	 * @param dy
	 *            - the delta along the Y-Axis
	 */
	void onDrag(float dx, float dy);
}
