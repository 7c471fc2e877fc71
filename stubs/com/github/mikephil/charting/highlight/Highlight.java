/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), a chart renderer that is
 * not served on Maven Central. Written for this project from its callers: a plain stand-in that
 * keeps what the code gives it and draws nothing more than a plain view.
 * Highlight: a selected value of a chart (the stand-in selects none).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private int dataSetIndex;

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
