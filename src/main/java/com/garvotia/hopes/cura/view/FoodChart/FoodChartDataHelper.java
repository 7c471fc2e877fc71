package com.garvotia.hopes.cura.view.FoodChart;

/**
 * Declares an empty class with no fields or methods.
 */
public class FoodChartDataHelper {

}
