/*
 * Draws a green rectangle around one tracked face on the overlay. updateFace stores the latest
 * Face and asks for a redraw; draw then maps the face from preview coordinates to view coordinates
 * through the overlay's helpers, mirroring horizontally for the front camera.
 */
package com.garvotia.cura.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;

/**
 * Draws a box around a tracked face on the FaceDetectorCameraOverlay.
 */
public class FaceGraphic extends FaceDetectorCameraOverlay.Graphic {
    private static final float BOX_STROKE_WIDTH = 5.0f;

    private final Paint mBoxPaint;
    /**
     * Volatile because updateFace may run off the UI thread while draw reads the field during
     * drawing.
     */
    private volatile Face mFace;
    private int mFaceId;

    public FaceGraphic(FaceDetectorCameraOverlay overlay) {
        super(overlay);
        mBoxPaint = new Paint();
        mBoxPaint.setColor(Color.GREEN);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    public void setId(int id) {
        mFaceId = id;
    }

    public int getId() {
        return mFaceId;
    }

    /** Takes the latest face position and redraws. */
    public void updateFace(Face face) {
        mFace = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Copied to a local once, so a concurrent updateFace can't change the face halfway through
        // drawing.
        Face face = mFace;
        if (face == null) {
            return;
        }
        // The face center is translated (scaled and mirrored for the front camera), but the half
        // sizes below are only scaled, since a width stays the same when mirrored.
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        float xOffset = scaleX(face.getWidth() / 2.0f);
        float yOffset = scaleY(face.getHeight() / 2.0f);
        canvas.drawRect(x - xOffset, y - yOffset, x + xOffset, y + yOffset, mBoxPaint);
    }
}
