/*
 * Holds the name prefixes for radio group and radio button controls.
 */
package com.garvotia.cura.common;

public class DynamicControlHelper {
    public  static final String CONTROLPREFIX_RADIOGROUP="RDGR";
    public  static final String CONTROLPREFIX_RADIOBUTTON="RDBT";
}
