/*
 * String constants that name the four grooming fragments; each value is spelled exactly like its
 * field name.
 */
package com.garvotia.hopes.cura.view.groomingservice;

public class GROOMINGFRAGMENTS {
	public static final String GroomingFragment = "GroomingFragment";
	public static final String GroomingCalendarFragment = "GroomingCalendarFragment";
	public static final String GroomingSummaryFragment = "GroomingSummaryFragment";
	public static final String GroomingConfirmationFragment = "GroomingConfirmationFragment";
}
