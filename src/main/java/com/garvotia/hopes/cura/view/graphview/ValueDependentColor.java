package com.garvotia.hopes.cura.view.graphview;

/**
 * Per-point colour; when set on a style, bar views call it for every bar.
 */
public interface ValueDependentColor {
    int get(GraphViewDataInterface data);
}
