/*
 * String keys naming three food-menu fragments; each constant's value equals its own name.
 */
package com.garvotia.hopes.cura.view.calendar;

public class FOODMENUFRAGMENTS {
	public static final String ResidentByMealFragment = "ResidentByMealFragment";
public static final String SelectResidentFragment = "SelectResidentFragment";
public static final String SelectFoodFragment = "SelectFoodFragment";
}
