/*
 * Holds string constants that name the shower calendar fragments; each value equals its constant's
 * name, so callers share one spelling.
 */
package com.garvotia.hopes.cura.view.calendar;

public class SHOWERFRAGMENTS {

	public static final String CalendarShowerCreateFragment = "CalendarShowerCreateFragment";
	public static final String FragmentCalendarShowerTime = "FragmentCalendarShowerTime";
	public static final String FragmentCalendarShowerAvailiability = "FragmentCalendarShowerAvailiability";
	public static final String CalendarShowerPlanUpdateFragment = "CalendarShowerPlanUpdateFragment";

}
