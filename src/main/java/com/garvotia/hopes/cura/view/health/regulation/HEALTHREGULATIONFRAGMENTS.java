/*
 * Holds three fixed uppercase string constants so that health regulation code can share one
 * spelling of each.
 */
package com.garvotia.hopes.cura.view.health.regulation;

public class HEALTHREGULATIONFRAGMENTS {
    public static final String HealthRegulationFragment = "REGULATIONS & STANDARDS";
    public static final String HealthCheckListFragment = "SAFETY CHECK LIST";
    public static final String HealthHSLocation = "LOCATION";
}
