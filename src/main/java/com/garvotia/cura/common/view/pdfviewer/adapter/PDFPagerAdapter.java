package com.garvotia.cura.common.view.pdfviewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvotia.cura.common.view.pdfviewer.util.EmptyClickListener;

/**
 * PDF pager adapter with a page zoom (PdfScale) and a page click listener; built with
 * {@link Builder}.
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter {

    protected PdfScale scale = new PdfScale();
    protected View.OnClickListener pageClickListener = new EmptyClickListener();

    public PDFPagerAdapter(Context context, String pdfPath) {
        super(context, pdfPath);
    }

    public PDFPagerAdapter(Context context, String pdfPath, int offScreenSize) {
        super(context, pdfPath, offScreenSize);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = (ImageView) super.instantiateItem(container, position);
        imageView.setOnClickListener(pageClickListener);
        if (scale != null && scale.getScale() != PdfScale.DEFAULT_SCALE) {
            imageView.setPivotX(scale.getCenterX());
            imageView.setPivotY(scale.getCenterY());
            imageView.setScaleX(scale.getScale());
            imageView.setScaleY(scale.getScale());
        }
        return imageView;
    }

    public PdfScale getScale() {
        return scale;
    }

    public static class Builder {
        Context context;
        String pdfPath = "";
        float scale = PdfScale.DEFAULT_SCALE;
        float centerX = 0f;
        float centerY = 0f;
        int offScreenSize = DEFAULT_OFFSCREENSIZE;
        float renderQuality = DEFAULT_QUALITY;
        View.OnClickListener pageClickListener = new EmptyClickListener();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setScale(PdfScale scale) {
            this.scale = scale.getScale();
            this.centerX = scale.getCenterX();
            this.centerY = scale.getCenterY();
            return this;
        }

        public Builder setCenterX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        public Builder setCenterY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        public Builder setRenderQuality(float renderQuality) {
            this.renderQuality = renderQuality;
            return this;
        }

        public Builder setOffScreenSize(int offScreenSize) {
            this.offScreenSize = offScreenSize;
            return this;
        }

        public Builder setPdfPath(String path) {
            this.pdfPath = path;
            return this;
        }

        public Builder setOnPageClickListener(View.OnClickListener listener) {
            if (listener != null) {
                pageClickListener = listener;
            }
            return this;
        }

        public PDFPagerAdapter create() {
            PDFPagerAdapter adapter = new PDFPagerAdapter(context, pdfPath, offScreenSize);
            adapter.scale = new PdfScale(scale, centerX, centerY);
            adapter.renderQuality = renderQuality;
            adapter.pageClickListener = pageClickListener;
            return adapter;
        }
    }
}
