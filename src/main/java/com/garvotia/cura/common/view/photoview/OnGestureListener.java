/*
 * Callbacks for drag, fling and scale gestures; the second scale variant also carries dx and dy
 * deltas.
 */
package com.garvotia.cura.common.view.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
