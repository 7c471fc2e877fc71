package com.garvotia.cura.common;

/**
 * Filter selections a list screen remembers while its activity lives (the host activities clear
 * them when they are created).
 */
public class ActivityViewStateHolder {
    public static String COMPLAINTCATEGORY = "";
    public static String CAREPLANLISTCATEGORY = "";
    public static String PERSONALbELONGINGSCATEGORY = "";
}
