/*
 * Holds public string constants naming the care plan, care record and night care plan fragment
 * screens. The value of each constant is exactly the text of its own name, so it can be used
 * wherever that screen name is needed as a fixed text key.
 */
package com.garvotia.hopes.cura.view.careplan;

public class CAREPLANFRAGMENTS {
    public static final String CarePlanFragment = "CarePlanFragment";
    public static final String DynamicCarePlanFragment = "DynamicCarePlanFragment";
    public static final String CarePlanDetailMUSTNutritionalFragment = "CarePlanDetailMUSTNutritionalFragment";
    public static final String CarePlanDetailFragment = "CarePlanDetailFragment";
    public static final String CareRecordFragment = "CareRecordFragment";
    public static final String CareRecordDetailFragment = "CareRecordDetailFragment";
    public static final String NightCarePlanDetailFragment = "NightCarePlanDetailFragment";
    public static final String NightCarePlanFragment = "NightCarePlanFragment";
}
