package com.garvotia.hopes.cura.view.seizurechart;

/**
 * Simple class to save the status.
 */
public class SeizureChartStatusHelper {

	/**
	 * Reload flags shared across screens. The list screen reloads in onResume while its flag is
	 * true and clears it after a successful load.
	 */
	public static boolean isReloadRequired_SeizureListScreen = false, isReloadRequired_SeizureHistoryScreen =false, isReloadRequired_SeizureCalendarScreen =false;

	
	
}
