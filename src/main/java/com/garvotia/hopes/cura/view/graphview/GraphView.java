package com.garvotia.hopes.cura.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple chart: vertical labels down the left edge with a grid line for each, horizontal labels
 * along the bottom (one per column), and the series drawn in between by the subclass
 * (BarGraphView, LineGraphView, BarGraphView_VitalSigns) through drawSeries.
 *
 * The y range is the manual bounds when set, otherwise the data's own minimum and maximum. The
 * vertical labels are spread evenly from the top (first label) to the bottom (last label), so
 * callers list them from the largest value down. componentCount, passed to drawSeries, is the
 * number of steps between the vertical labels.
 */
public abstract class GraphView extends View {

    /**
     * Label colours, grid colour and label text size.
     */
    public static class GraphViewStyle {
        private int verticalLabelsColor = Color.WHITE;
        private int horizontalLabelsColor = Color.WHITE;
        private int gridColor = Color.DKGRAY;
        private float textSize = 30f;

        public int getVerticalLabelsColor() {
            return verticalLabelsColor;
        }

        public void setVerticalLabelsColor(int verticalLabelsColor) {
            this.verticalLabelsColor = verticalLabelsColor;
        }

        public int getHorizontalLabelsColor() {
            return horizontalLabelsColor;
        }

        public void setHorizontalLabelsColor(int horizontalLabelsColor) {
            this.horizontalLabelsColor = horizontalLabelsColor;
        }

        public int getGridColor() {
            return gridColor;
        }

        public void setGridColor(int gridColor) {
            this.gridColor = gridColor;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }
    }

    protected final Paint paint = new Paint();
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private String title;
    private String[] horlabels;
    private String[] verlabels;
    private boolean manualYAxis;
    private double manualMaxYValue;
    private double manualMinYValue;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title == null ? "" : title;
        paint.setAntiAlias(true);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.title = "";
        paint.setAntiAlias(true);
    }

    /**
     * Draws one series into the graph area. x runs from horstart over graphwidth; y is measured up
     * from graphheight + border.
     */
    public abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border,
                                    double minX, double minY, double diffX, double diffY, float horstart,
                                    GraphViewSeries.GraphViewSeriesStyle style, int componentCount);

    public void addSeries(GraphViewSeries newSeries) {
        series.add(newSeries);
        invalidate();
    }

    public void setHorizontalLabels(String[] horlabels) {
        this.horlabels = horlabels;
        invalidate();
    }

    public void setVerticalLabels(String[] verlabels) {
        this.verlabels = verlabels;
        invalidate();
    }

    /**
     * Fixes the y axis to run from min (bottom) to max (top) instead of following the data.
     */
    public void setManualYAxisBounds(double max, double min) {
        manualMaxYValue = max;
        manualMinYValue = min;
        manualYAxis = true;
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    private double getMinY() {
        if (manualYAxis) return manualMinYValue;
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewDataInterface v : s.values) min = Math.min(min, v.getY());
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private double getMaxY() {
        if (manualYAxis) return manualMaxYValue;
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewDataInterface v : s.values) max = Math.max(max, v.getY());
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    private double getMinX() {
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewDataInterface v : s.values) min = Math.min(min, v.getX());
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewDataInterface v : s.values) max = Math.max(max, v.getX());
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = graphViewStyle.getTextSize();
        paint.setTextSize(textSize);
        paint.setStrokeWidth(0);

        float border = textSize;
        float height = getHeight();
        float width = getWidth() - 1;

        String[] vLabels = verlabels == null ? new String[0] : verlabels;
        String[] hLabels = horlabels == null ? new String[0] : horlabels;

        float horstart = 0;
        for (String label : vLabels) {
            if (label != null) horstart = Math.max(horstart, paint.measureText(label));
        }
        horstart += textSize / 2;

        float titleHeight = (title != null && title.length() > 0) ? textSize : 0;
        float graphheight = height - (2 * border) - titleHeight;
        float graphwidth = width - horstart;
        if (graphheight <= 0 || graphwidth <= 0) return;
        float top = border + titleHeight;

        // vertical labels and the horizontal grid
        paint.setTextAlign(Paint.Align.LEFT);
        int vers = vLabels.length - 1;
        for (int i = 0; i < vLabels.length; i++) {
            float y = vers > 0 ? (graphheight / vers) * i + top : top + graphheight;
            paint.setColor(graphViewStyle.getGridColor());
            canvas.drawLine(horstart, y, width, y, paint);
            paint.setColor(graphViewStyle.getVerticalLabelsColor());
            if (vLabels[i] != null) canvas.drawText(vLabels[i], 0, y + textSize / 3, paint);
        }

        // horizontal labels, one centred under each column
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(graphViewStyle.getHorizontalLabelsColor());
        for (int i = 0; i < hLabels.length; i++) {
            float x = horstart + (graphwidth / hLabels.length) * (i + 0.5f);
            if (hLabels[i] != null) canvas.drawText(hLabels[i], x, height - 4, paint);
        }

        if (title != null && title.length() > 0) {
            canvas.drawText(title, horstart + graphwidth / 2, textSize, paint);
        }

        double minX = getMinX();
        double minY = getMinY();
        double diffX = getMaxX() - minX;
        double diffY = getMaxY() - minY;
        int componentCount = Math.max(vers, 1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (GraphViewSeries s : series) {
            // The subclasses measure y from graphheight + border, so the title offset is folded
            // into the border they are given.
            drawSeries(canvas, s.values, graphwidth, graphheight, top, minX, minY, diffX, diffY, horstart, s.style, componentCount);
        }
    }
}
