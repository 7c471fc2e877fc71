package com.garvotia.hopes.cura.view.graphview;

/**
 * Supplies axis label text; one method serves both axes, told apart by isValueX.
 */
public interface CustomLabelFormatter {
    /**
     * formats value
     *
     * @param value to format
     * @param isValueX is it the x value
     *          true if label to format is x value,
     *          false if label to format is y value
     * @return the new value
     */
    String formatLabel(double value, boolean isValueX);
}
