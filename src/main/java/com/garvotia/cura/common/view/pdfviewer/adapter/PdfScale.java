package com.garvotia.cura.common.view.pdfviewer.adapter;

/**
 * Zoom of a PDF page: the scale factor and the point (in view pixels) it is centred on.
 */
public class PdfScale {
    public static final float DEFAULT_SCALE = 1.0f;

    private float scale = DEFAULT_SCALE;
    private float centerX = 0f;
    private float centerY = 0f;

    public PdfScale() {
    }

    public PdfScale(PdfScale scale) {
        this.scale = scale.getScale();
        this.centerX = scale.getCenterX();
        this.centerY = scale.getCenterY();
    }

    public PdfScale(float scale, float centerX, float centerY) {
        this.scale = scale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
