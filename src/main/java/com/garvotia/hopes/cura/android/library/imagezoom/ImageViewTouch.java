/*
 * Three matrices work together. baseMatrix fits the drawable into the padded view. suppMatrix
 * holds the user's zoom and pan. displayMatrix is base followed by supp and is the one given to
 * the ImageView. The pinch, drag and double-tap handlers change only suppMatrix and then call
 * applyMatrix, which corrects the pan before displaying. resetDisplay clears both matrices
 * whenever the drawable or the view size changes.
 */
package com.garvotia.hopes.cura.android.library.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with pinch zoom (1x to 4x), drag while zoomed and double tap to switch between fit
 * and 2x. The image is fitted to the view (centre inside) whenever a new drawable is set or the
 * view changes size.
 */
public class ImageViewTouch extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * A scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom and turns it back into a factor. At scale 3.5 a pinch
                // factor of 1.4 would give 4.9, so the target becomes 4 and the applied factor is
                // 4 / 3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit scale the scroll is not consumed and returns false, so the event can go
                // to the parent.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > MIN_SCALE) {
                    // Resetting suppMatrix returns the image to the fitted view; from fit, a
                    // double tap zooms 2x around the tapped point.
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetDisplay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetDisplay();
    }

    /**
     * Current zoom relative to the fitted image (1 = fitted).
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // suppMatrix only ever gets equal x and y scale factors, so its x scale is the zoom;
        // translation does not change it.
        return matrixValues[Matrix.MSCALE_X];
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // gestureDetector is called before the || so it sees every event, even when the scale
        // detector has already handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        // While zoomed the parent (e.g. a ViewPager) must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return handled || super.onTouchEvent(event);
    }

    private void resetDisplay() {
        // setImageDrawable runs from the super constructor, before the matrices exist.
        if (suppMatrix == null) {
            return;
        }
        // Clearing both matrices makes a new image or a resized view start fitted and unzoomed.
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, an unmeasured view or a drawable without an intrinsic size (such as
        // -1), baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the image. A 1000 x 500 image in a 400 x
            // 400 area is scaled by 0.4 to 400 x 200 and moved down 100.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: no empty border on a side the image overflows, and
     * centred on an axis where it is smaller than the view.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Gives the image's bounds in content-area coordinates after fit and zoom.
            displayMatrix.mapRect(rect);
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            // The first case centres an axis that fits; the other two remove a gap on an
            // overflowing axis. In a 400-wide area, an 800-wide image with left at 50 gets dx =
            // -50, and one with right at 350 gets dx = 50.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction goes into suppMatrix, so later gestures start from the corrected
            // position; displayMatrix is then rebuilt with it.
            suppMatrix.postTranslate(dx, dy);
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(displayMatrix);
    }
}
