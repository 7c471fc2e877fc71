/*
 * Holds the one-letter codes for radio-button and checkbox option types.
 */
package com.garvotia.hopes.cura.view.assessment;

public class DataHelperWaterLowPressure {
    public static final String OPTIONTYPE_RADIOBUTTON = "R";
    public static final String OPTIONTYPE_CHECKBOX = "C";
}
