package com.garvotia.hopes.cura.view.graphview;

import android.graphics.Color;

/**
 * The points of one plotted series and the style they are drawn in. GraphView hands the values
 * and the style to its subclass's drawSeries.
 */
public class GraphViewSeries {

    /**
     * Line thickness or bar stroke and colour; a ValueDependentColor, when set, colours each bar
     * by its value instead.
     */
    public static class GraphViewSeriesStyle {
        public int color = Color.rgb(0, 119, 204);
        public int thickness = 3;
        private ValueDependentColor valueDependentColor;

        public GraphViewSeriesStyle() {
        }

        public ValueDependentColor getValueDependentColor() {
            return valueDependentColor;
        }
    }

    final GraphViewDataInterface[] values;
    final GraphViewSeriesStyle style;

    public GraphViewSeries(GraphViewDataInterface[] values) {
        this.values = values == null ? new GraphViewDataInterface[0] : values;
        this.style = new GraphViewSeriesStyle();
    }
}
