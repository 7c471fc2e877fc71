/*
 * One plotted point whose x and y the series drawers read.
 */
package com.garvotia.hopes.cura.view.graphview;

public interface GraphViewDataInterface {
    public double getX();
    public double getY();
}
