/*
 * Four public static string fields hold the module code values; they are not final, so any code
 * can reassign them at run time.
 */
package com.garvotia.hopes.cura.view.doctornotes;

public class DataHelperDoctorNotes {
    public static String RELATEDMODULECODE_MEDICATION="MEDICATION";
    public static String RELATEDMODULECODE_WOUNDDRESSING="WOUNDDRESSING";
    public static String RELATEDMODULECODE_COGNITIVELYIMPAIRED="COGNITIVELYIMPAIRED";
    public static String RELATEDMODULECODE_COGNITIVELYINTACT="COGNITIVELYINTACT";
}
