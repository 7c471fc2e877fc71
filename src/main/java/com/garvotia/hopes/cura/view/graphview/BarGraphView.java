/*
 * Draws a series as vertical bars on a GraphView, one per value, each in an equal-width column.
 * Bar height scales by graphheight / componentCount, not by the Y range.
 */
package com.garvotia.hopes.cura.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BarGraphView extends GraphView {

    public BarGraphView(Context context, String title) {
        super(context, title);
    }

    public BarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * draw the graph series
     */
    @Override
    public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, GraphViewSeries.GraphViewSeriesStyle style, int componentCount) {
        try {
            // Example: width 300 with 3 values gives 100 px columns, and the right edge at
            // colwidth - 1 leaves a one-pixel gap between bars.
            float colwidth = graphwidth / values.length;
            // bar height per unit of value is derived from the component count
            float heightPerUnit = graphheight / componentCount;

            paint.setStrokeWidth(style.thickness);

            paint.setColor(style.color);
            for (int i = 0; i < values.length; i++) {
                float valY = (float) (values[i].getY() - minY);
                // Example: graphheight 200, componentCount 4, y 3 and minY 1 give 2 * 50 = 100 px,
                // measured up from the bottom edge at graphheight + border.
                float h = valY * heightPerUnit;

                if (style.getValueDependentColor() != null) {
                    paint.setColor(style.getValueDependentColor().get(values[i]));
                }

                float colstart = horstart + (float) (i * colwidth);
                canvas.drawRect(colstart, (border - h) + graphheight, colstart + (colwidth - 1), graphheight + (border - 1), paint);
            }
        } catch (Exception ex) {
        }
    }

}
