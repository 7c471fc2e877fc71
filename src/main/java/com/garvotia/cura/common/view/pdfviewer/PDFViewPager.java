/*
 * Pager that shows a PDF through a PDFPagerAdapter, taking the file path either from the
 * constructor or from the first PDFViewPager styleable attribute in layout XML. Both constructors
 * store the context before calling init, because init and initAdapter read it. Subclasses that
 * override init or initAdapter have their versions run from these constructors, before the
 * subclass constructor body. The adapter is built with PDFPagerAdapter.Builder and given the
 * pager's offscreen page limit.
 */
package com.garvotia.cura.common.view.pdfviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.pdfviewer.adapter.PDFPagerAdapter;
import com.garvotia.hopes.cura.R;

public class PDFViewPager extends ViewPager {
    protected Context context;
    public PDFViewPager(Context context, String asset) {
        super(context);
        this.context = context;
        init(asset);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    protected void init(String asset) {
        initAdapter(context, asset);
    }

    protected void init(AttributeSet attrs) {
        // In the layout editor only a placeholder drawable is shown and no adapter is created.
        if(isInEditMode()){
            setBackgroundResource(R.drawable.flaticon_pdf_dummy);
            return;
        }
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PDFViewPager);
            String asset = styledAttrs.getString(0);
            if (asset != null && asset.length() > 0) {
               initAdapter(context, asset);
            }
            // A missing or empty path leaves the pager with no adapter; recycle releases the
            // TypedArray in either case.
            styledAttrs.recycle();
        }
    }

    protected void initAdapter(Context context, String assetFileName) {
        // The offscreen page limit is read when the adapter is built, so a limit set later does
        // not reach the adapter.
        PDFPagerAdapter adapter = new PDFPagerAdapter.Builder(context)
                .setPdfPath(assetFileName)
                .setOffScreenSize(getOffscreenPageLimit())
                .create();

        setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException thrown while the superclass intercepts a touch is swallowed
        // and the event is not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
