package com.garvotia.cura.common;

import java.util.ArrayList;

/**
 * Points of the bar and line charts. xValue is the position on the x axis, xDescription its
 * label; sortValue orders points (SortHelper); recordIdentifier ties a point to its record;
 * rawXValue keeps the server date the point was made from.
 */
public class DataHelperChart {

    public static class MyDataBarChart {
        public float yValue;
        public String yDescription;
        public int xValue;
        public String xDescription;
        public String sortValue;
        public int recordIdentifier;
        public String rawXValue;

        public MyDataBarChart(float yValue, String yDescription, int xValue, String xDescription, String sortValue, int recordIdentifier) {
            ResetValue(yValue, yDescription, xValue, xDescription, sortValue, recordIdentifier);
        }

        public void ResetValue(float yValue, String yDescription, int xValue, String xDescription, String sortValue, int recordIdentifier) {
            this.yValue = yValue;
            this.yDescription = yDescription;
            this.xValue = xValue;
            this.xDescription = xDescription;
            this.sortValue = sortValue;
            this.recordIdentifier = recordIdentifier;
        }

        /**
         * The first point at this x position, or null.
         */
        public static MyDataBarChart getObjectByxValue(ArrayList<MyDataBarChart> items, int xValue) {
            if (items == null) return null;
            for (MyDataBarChart item : items) {
                if (item != null && item.xValue == xValue)
                    return item;
            }
            return null;
        }
    }

    public static class MyDataLineChart {
        public float yValue;
        public String yDescription;
        public int xValue;
        public String xDescription;
        public String sortValue;
        public int recordIdentifier;
        public String rawXValue;

        public MyDataLineChart(float yValue, String yDescription, int xValue, String xDescription, String sortValue, int recordIdentifier) {
            ResetValue(yValue, yDescription, xValue, xDescription, sortValue, recordIdentifier);
        }

        public void ResetValue(float yValue, String yDescription, int xValue, String xDescription, String sortValue, int recordIdentifier) {
            this.yValue = yValue;
            this.yDescription = yDescription;
            this.xValue = xValue;
            this.xDescription = xDescription;
            this.sortValue = sortValue;
            this.recordIdentifier = recordIdentifier;
        }
    }
}
