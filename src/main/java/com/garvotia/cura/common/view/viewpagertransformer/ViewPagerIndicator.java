/*
 * Draws one dot per page of a ViewPager, filling the selected page's dot and outlining the rest.
 * setViewPager detaches from any previous pager and adapter, then registers this view as the new
 * pager's page-change listener and as a data-set observer of its adapter. Measuring and drawing
 * both take the count from getCount. Adapter changes trigger a new layout and a redraw, while a
 * page selection only triggers a redraw.
 */
package com.garvotia.cura.common.view.viewpagertransformer;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled. The count
 * is either fixed by setViewPager(pager, count) or, when not given (or given as 0), read from the
 * pager's adapter each time it changes.
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Converted to pixels once in the constructor; at density 2 a dot has radius 8 px and adjacent
     * dots are 16 px apart.
     */
    private static final float DOT_RADIUS_DP = 4f;
    private static final float DOT_GAP_DP = 8f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int fixedCount;
    private int currentPage;

    /**
     * requestLayout is needed besides invalidate because a changed page count changes the measured
     * width.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = context.getResources().getDisplayMetrics().density;
        radius = DOT_RADIUS_DP * density;
        gap = DOT_GAP_DP * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, 0);
    }

    /**
     * A count of 0 or less leaves the count to the adapter. Only the adapter the pager has at this
     * call is observed, while getCount always reads the pager's current adapter.
     */
    public void setViewPager(ViewPager viewPager, int count) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        this.fixedCount = count;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Starts from the pager's current item so the right dot is filled before any
            // selection.
            currentPage = viewPager.getCurrentItem();
            observedAdapter = viewPager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(dataSetObserver);
            }
        }
        requestLayout();
        invalidate();
    }

    public void setDotColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    private int getCount() {
        if (fixedCount > 0) {
            return fixedCount;
        }
        if (viewPager != null && viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getCount();
        // Adds the dot diameters and the gaps between them; the +1 covers the fraction lost by the
        // int cast. At density 2 with 3 pages and no padding: 3*16 + 2*16 + 1 = 81 px. With 0
        // pages Math.max keeps the gap term at 0.
        final int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        final int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getCount();
        if (count <= 0) {
            return;
        }
        final float totalWidth = count * 2 * radius + (count - 1) * gap;
        final float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row in the padded area; cx is the first dot's centre and advances one
        // diameter plus a gap per dot.
        float cx = getPaddingLeft() + (contentWidth - totalWidth) / 2 + radius;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                // The outline radius shrinks by half the stroke width so the stroke's outer edge
                // matches the filled dot's edge.
                canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
            }
            cx += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A currentPage outside 0..count-1 leaves every dot outlined.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
