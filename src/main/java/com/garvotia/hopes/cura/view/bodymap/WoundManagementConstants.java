/*
 * Holds the identifiers of the four wound management submodules in three parallel forms, a code
 * string, a display name and a number from 1 to 4, plus the names of dynamic control types.
 */
package com.garvotia.hopes.cura.view.bodymap;

public class WoundManagementConstants
{
	
	public static final String WOUNDMANAGEMENTSUBMODULECODE_WOUNDDRESSING = "WOUNDDRESSING";

	public static final String WOUNDMANAGEMENTSUBMODULECODE_COGNINITIVELYINTACT = "COGNINITIVELYINTACT";
	public static final String WOUNDMANAGEMENTSUBMODULECODE_COGNITIVIVELYIMPAIRED = "COGNITIVIVELYIMPAIRED";
	public static final String WOUNDMANAGEMENTSUBMODULECODE_BODYMAP = "BODYMAP";

	public static final String WOUNDMANAGEMENTSUBMODULENAME_WOUNDDRESSING = "Wound Dressing";

	public static final String WOUNDMANAGEMENTSUBMODULENAME_COGNINITIVELYINTACT = "Cognitively Intact Pain Assessment";
	public static final String WOUNDMANAGEMENTSUBMODULENAME_COGNITIVIVELYIMPAIRED = "Cognitively Impaired Pain Assessment";
	public static final String WOUNDMANAGEMENTSUBMODULENAME_BODYMAP = "Body Map";

	/**
	 * Each number pairs with the code and name that share its suffix, for example WOUNDDRESSING is
	 * code WOUNDDRESSING, name Wound Dressing and value 1.
	 */
	public static final int WOUNDMANAGEMENTSUBMODULEVALUE_WOUNDDRESSING = 1;
	public static final int WOUNDMANAGEMENTSUBMODULEVALUE_COGNINITIVELYINTACT = 2;
	public static final int WOUNDMANAGEMENTSUBMODULEVALUE_COGNITIVIVELYIMPAIRED = 3;
	public static final int WOUNDMANAGEMENTSUBMODULEVALUE_BODYMAP = 4;

	/**
	 * Control type names as plain strings.
	 */
	public static String DYNAMICCONTROTYPE_TEXTBOX = "TextBox";
	public static String DYNAMICCONTROTYPE_DROPDOWNLIST = "DropDownList";
	public static String DYNAMICCONTROTYPE_CHECKBOXLIST = "CheckBoxList";
}
