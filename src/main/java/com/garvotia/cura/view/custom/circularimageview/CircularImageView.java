/*
 * The constructor prepares a white stroke paint that is 2 dp wide and switches the view to a
 * software layer. onDraw clips the normal image drawing to a circle inset by the border width and
 * then strokes the ring on top, unclipped. A shadow layer is added to the ring only while
 * shadowColor is not transparent. Both setters invalidate, so the next draw uses the new colour.
 */
package com.garvotia.cura.view.custom.circularimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image in a circle with a border ring and a soft shadow.
 */
public class CircularImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private float borderWidth;
    private int shadowColor = Color.TRANSPARENT;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 2 dp to pixels, e.g. 6 px at a density of 3.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        // The software layer lets the paint's shadow layer be drawn around the ring, which
        // hardware rendering does not support for shapes on older platforms.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The inset keeps the ring inside the view. For a 100 x 80 view at density 2 the border is
        // 4 px and the radius is min(50, 40) - 4 = 36.
        float radius = Math.min(cx, cy) - borderWidth;
        // A view too small for the border draws the image unclipped and without a ring.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }

        if (shadowColor != Color.TRANSPARENT) {
            // The blur radius is twice the border width and the shadow is offset downward by half
            // of it.
            borderPaint.setShadowLayer(borderWidth * 2, 0, borderWidth / 2, shadowColor);
        } else {
            borderPaint.clearShadowLayer();
        }

        // Save and restore limit the circular clip to the image, so the ring drawn afterwards is
        // not cut off.
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        // The stroke is centred on the radius, so half its width lies outside it, in the inset.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
