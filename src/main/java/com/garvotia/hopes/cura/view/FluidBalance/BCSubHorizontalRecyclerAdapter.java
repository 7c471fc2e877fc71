package com.garvotia.hopes.cura.view.FluidBalance;

/**
 * Cells of one column of the bowel movement chart. BowelChartRecyclerAdapter builds a list of
 * ViewHolderData per column (a filled cell per entry, then blank cells up to the shared row count)
 * and inflates one cell view for each.
 */
public class BCSubHorizontalRecyclerAdapter {

    public static class ViewHolderData {
        /** Text shown in the cell. */
        public String name;
        /** False for the blank cells that pad a column. */
        public boolean dataAvailable;

        public ViewHolderData() {
        }
    }
}
