/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), a chart renderer that is
 * not served on Maven Central. Written for this project from its callers: a plain stand-in that
 * keeps what the code gives it and draws nothing more than a plain view.
 * PieChart: a pie chart view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Keeps each pie setting the code gives it in a protected field and draws nothing from them,
 * unlike the chart library, whose pie chart renders its data with these settings.
 */
public class PieChart extends Chart<PieData> {

    protected boolean mUsePercentValues;
    protected CharSequence mCenterText = "";
    protected boolean mDrawCenterText = true;
    protected boolean mDrawHole = true;
    protected int mHoleColor;
    protected int mTransparentCircleColor;
    protected int mTransparentCircleAlpha;
    protected float mHoleRadiusPercent = 50f;
    protected float mTransparentCircleRadiusPercent = 55f;
    protected float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;
    protected int mEntryLabelColor;
    protected float mEntryLabelTextSize;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }
}
