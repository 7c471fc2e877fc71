/*
 * Hosts the camera's SurfaceView and sizes it to the preview's aspect ratio. Starting the camera
 * needs three things: a call to start(), a created surface, and the camera permission.
 * startIfReady() is tried on start(), on surfaceCreated and on each layout pass, and it acts only
 * once both flags are set. When the camera starts, the preview size is sent to an attached
 * overlay, swapped to match the screen orientation, and old face graphics are cleared. stop()
 * pauses the source and keeps it; release() frees it and drops the reference.
 */
package com.garvotia.cura.common.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the preview of a Mobile Vision CameraSource in a SurfaceView and tells the
 * FaceDetectorCameraOverlay the preview size, so face graphics line up with the picture.
 * The camera starts once both start() was called and the surface exists.
 */
public class FaceDetectorCameraSurfacePreview extends ViewGroup {
    private static final String TAG = "FaceDetectorPreview";

    private final SurfaceView mSurfaceView;
    /**
     * Set by start() and cleared only after the camera actually starts, so a start that is refused
     * or that fails is tried again on a later call.
     */
    private boolean mStartRequested;
    /**
     * Tracks the SurfaceHolder lifecycle; the camera can't be given a holder before its surface
     * exists.
     */
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private FaceDetectorCameraOverlay mOverlay;

    public FaceDetectorCameraSurfacePreview(Context context) {
        this(context, null);
    }

    public FaceDetectorCameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStartRequested = false;
        mSurfaceAvailable = false;
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * With a null source the running camera is stopped (not released), the reference becomes null,
     * and nothing is started.
     */
    public void start(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            // If the surface isn't ready yet this does nothing; surfaceCreated or the next
            // onLayout retries the start.
            startIfReady();
        }
    }

    /**
     * The overlay is stored before starting so startIfReady can pass it the preview size.
     */
    public void start(CameraSource cameraSource, FaceDetectorCameraOverlay overlay) throws IOException {
        mOverlay = overlay;
        start(cameraSource);
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    /**
     * After release the source can't be restarted; a new CameraSource must be passed to start().
     */
    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            // Without the permission it returns with mStartRequested still true, so a later layout
            // or surface callback tries again.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "Camera permission not granted");
                return;
            }
            // If this throws IOException, mStartRequested stays true and the exception goes to the
            // caller.
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                if (size != null) {
                    // The preview size is reported landscape-oriented, so the shorter side becomes
                    // the overlay width in portrait. For example, a 1280x720 preview gives
                    // setCameraInfo(720, 1280, …) in portrait and (1280, 720, …) in landscape.
                    int min = Math.min(size.getWidth(), size.getHeight());
                    int max = Math.max(size.getWidth(), size.getHeight());
                    if (isPortraitMode()) {
                        mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                    } else {
                        mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                    }
                }
                // Drops graphics left from an earlier session so stale face boxes don't stay on
                // screen.
                mOverlay.clear();
            }
            // Cleared only after a successful start, so later layout passes don't start the camera
            // again.
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The camera is not stopped here; only the flag changes, so the next surfaceCreated
            // can start it again if a start is still pending.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback aspect ratio used before a camera source or its preview size is known.
        int width = 320;
        int height = 240;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }
        // In portrait the preview's long side runs vertically, so width and height are swapped to
        // match the screen.
        if (isPortraitMode()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        int childWidth = layoutWidth;
        // Fits the preview inside the layout while keeping its ratio, first by width and then by
        // height if too tall. Example: preview 720x1280 (portrait) in 1080x1500 gives height 1920,
        // which is over 1500, so the child is 843x1500.
        int childHeight = (int) (((float) layoutWidth / (float) width) * height);
        if (childHeight > layoutHeight) {
            childHeight = layoutHeight;
            childWidth = (int) (((float) layoutHeight / (float) height) * width);
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // Every child, not only the SurfaceView, gets the same box anchored at the top-left
            // corner.
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }

        try {
            // A layout pass is another chance to start the camera if start() came before the
            // surface or the size was known.
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, is treated as portrait.
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
