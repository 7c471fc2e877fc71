/*
 * Pager variant whose XML route also reads a scale factor, from styleable index 2 with a default
 * of 1.0, and passes it to the adapter builder. The string-path constructor goes through
 * initAdapter, which builds the adapter without a scale, as the parent does. Both constructors
 * rely on the parent constructor calling init, which dispatches to the overrides here. Touch
 * interception swallows the same exception as the parent.
 */
package com.garvotia.cura.common.view.pdfviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garvotia.cura.common.view.pdfviewer.adapter.PDFPagerAdapter;
import com.garvotia.hopes.cura.R;

public class PDFViewPagerZoom extends PDFViewPager {
    public PDFViewPagerZoom(Context context, String asset) {
        super(context, asset);
    }

    public PDFViewPagerZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAdapter(Context context, String assetFileName) {
        PDFPagerAdapter adapter = new PDFPagerAdapter.Builder(context)
                .setPdfPath(assetFileName)
                .setOffScreenSize(getOffscreenPageLimit())
                .create();

        setAdapter(adapter);
    }

    @Override
    protected void init(AttributeSet attrs) {
        if(isInEditMode()){
            setBackgroundResource(R.drawable.flaticon_pdf_dummy);
            return;
        }
        if (attrs != null) {
            // Reuses the PDFViewPager styleable: index 0 holds the asset path and index 2 the
            // scale.
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PDFViewPager);
            String asset = styledAttrs.getString(0);
            // The scale is read even when the path is empty, in which case it goes unused.
            float scale = styledAttrs.getFloat(2, 1.0f);
            if (asset != null && asset.length() > 0) {
                PDFPagerAdapter pdfPagerAdapter= new PDFPagerAdapter.Builder(context)
                        .setPdfPath(asset)
                        .setScale(scale)
                        .setOffScreenSize(getOffscreenPageLimit())
                        .create();
                // Set directly instead of through initAdapter, so the scale reaches the builder.
                setAdapter(pdfPagerAdapter);
            }
            styledAttrs.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass's touch interception is swallowed and
        // the touch is not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
