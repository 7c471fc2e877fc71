/*
 * Draws a series as straight segments that join consecutive points in array order, and can first
 * fill the area beneath them. Each point maps linearly into the plot: x = graphwidth * (X - minX)
 * / diffX and y = graphheight * (Y - minY) / diffY, shifted right by horstart + 1 and flipped so
 * that larger Y sits higher. The fill pass runs before the line pass, so the line is painted on
 * top of the fill. The fill uses its own paint, which is set through setBackgroundColor.
 */
package com.garvotia.hopes.cura.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LineGraphView extends GraphView {
    /**
     * Paint for the fill strokes; both constructors give it the same color and a 4 px stroke.
     */
    private final Paint paintBackground = new Paint();
    /**
     * Defaults to false, so the fill is drawn only after setDrawBackground(true) is called.
     */
    private boolean drawBackground;

    public LineGraphView(Context context, String title) {
        super(context, title);
        paintBackground.setColor(Color.rgb(20, 40, 60));
        paintBackground.setStrokeWidth(4);
    }

    public LineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintBackground.setColor(Color.rgb(20, 40, 60));
        paintBackground.setStrokeWidth(4);
    }

    /**
     * draw the graph series
     */
    @Override
    public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, GraphViewSeries.GraphViewSeriesStyle style, int componentCount) {
        if (drawBackground) {
            // Every fill stroke starts at the bottom edge of the plot.
            float startY = graphheight + border;
            double lastEndY = 0;
            double lastEndX = 0;
            for (int i = 0; i < values.length; i++) {
                double valY = values[i].getY() - minY;
                double ratY = valY / diffY;
                double y = graphheight * ratY;

                double valX = values[i].getX() - minX;
                double ratX = valX / diffX;
                double x = graphwidth * ratX;

                float endX = (float) x + (horstart + 1);
                // Unlike the line pass, this pass stores screen coordinates in lastEndX and
                // lastEndY, and its points sit 2 px lower.
                float endY = (float) (border - y) + graphheight + 2; // right side up

                if (i > 0) {
                    double startXd = lastEndX;
                    double endXd = endX;

                    double startYd = lastEndY;
                    double endYd = endY;

                    double diff = endXd - startXd;
                    // Draws vertical strokes about 3 px apart with linear interpolation; for
                    // example diff 30 gives stop 11, so u runs 0 to 10 and x2 advances 3 px per
                    // step, reaching endX at u 10.
                    double stop = 1 + (diff / 3f);
                    for (double u = 0; u < stop; u++) {
                        float x2 = (float) (startXd + ((diff * u) / (stop - 1)));
                        float y2 = (float) (startYd + ((endYd - startYd) * u / (stop - 1)));
                        // Skips strokes within one pixel of the left edge at horstart.
                        if (x2 - horstart > 1f)
                            canvas.drawLine(x2, startY, x2, y2, paintBackground);
                    }
                }

                lastEndY = endY;
                lastEndX = endX;
            }
        }

        paint.setStrokeWidth(style.thickness);
        paint.setColor(style.color);
        double lastEndY = 0;
        double lastEndX = 0;
        for (int i = 0; i < values.length; i++) {
            double valY = values[i].getY() - minY;
            double ratY = valY / diffY;
            double y = graphheight * ratY;

            double valX = values[i].getX() - minX;
            double ratX = valX / diffX;
            double x = graphwidth * ratX;

            if (i > 0) {
                float startX = (float) lastEndX + (horstart + 1);
                float startY = (float) (border - lastEndY) + graphheight;
                float endX = (float) x + (horstart + 1);
                float endY = (float) (border - y) + graphheight;
                // connect to the previous data point
                canvas.drawLine(startX, startY, endX, endY, paint);

            }
            // Stores the unshifted plot offsets; the screen shift is applied when the next segment
            // is drawn.
            lastEndY = y;
            lastEndX = x;
        }

    }
    public boolean getDrawBackground() {
        return drawBackground;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public int getBackgroundColor() {
        return paintBackground.getColor();
    }

    /**
     * Overrides View.setBackgroundColor so that it changes only the fill paint and leaves the
     * view's own background unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        paintBackground.setColor(color);
    }

}
