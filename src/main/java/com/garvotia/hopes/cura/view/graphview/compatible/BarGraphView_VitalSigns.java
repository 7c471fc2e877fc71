/*
 * Draws a series as bars in equal-width columns, one per value, and scales each bar by the Y range
 * of the series. Any exception raised while drawing goes to ExceptionHelper.HandleException and
 * stops the remaining bars.
 */
package com.garvotia.hopes.cura.view.graphview.compatible;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;

public class BarGraphView_VitalSigns extends GraphView {

    public BarGraphView_VitalSigns(Context context, String title) {
        super(context, title);
    }

    public BarGraphView_VitalSigns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * draw the graph series
     */
    @Override
    public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, GraphViewSeries.GraphViewSeriesStyle style, int componentCount) {
        try {
            float colwidth = graphwidth / values.length;

            paint.setStrokeWidth(style.thickness);

            paint.setColor(style.color);
            for (int i = 0; i < values.length; i++) {
                float valY = (float) (values[i].getY() - minY);
                // Height is the value's share of diffY; for example graphheight 200, minY 0, diffY
                // 50 and y 25 give ratY 0.5 and a 100 px bar.
                float ratY = (float) (valY / diffY);
                float h = graphheight * ratY;

                // When a value-dependent color is present, it replaces style.color for each bar in
                // turn.
                if (style.getValueDependentColor() != null) {
                    paint.setColor(style.getValueDependentColor().get(values[i]));
                }

                float colstart = horstart + (float) (i * colwidth);
                // Each bar runs from its scaled top down to graphheight + border - 1 and stops one
                // pixel short of its column's right edge.
                canvas.drawRect(colstart, (border - h) + graphheight, colstart + (colwidth - 1), graphheight + (border - 1), paint);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

}
