package com.garvotia.hopes.cura.view.medication;

/**
 * Cells of one column of the MAR chart. MARChartRecyclerAdapter builds a list of ViewHolderData
 * per column (one cell per dose, then placeholder cells up to the shared row count) and inflates
 * one cell view for each.
 */
public class MARSubHorizontalRecyclerAdapter {

    public static class ViewHolderData {
        /** Text shown in the cell; null for placeholder cells. */
        public String name;
        /** False for the placeholder cells that pad a column. */
        public boolean dataAvailable;

        public ViewHolderData() {
        }
    }
}
