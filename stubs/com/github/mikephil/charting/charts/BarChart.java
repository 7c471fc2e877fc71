/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), a chart renderer that is
 * not served on Maven Central. Written for this project from its callers: a plain stand-in that
 * keeps what the code gives it and draws nothing more than a plain view.
 * BarChart: a bar chart view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    protected boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }
}
