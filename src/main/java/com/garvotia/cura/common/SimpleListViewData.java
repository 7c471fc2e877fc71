/*
 * Plain data holder for one labelled entry with up to two values, an optional colour for each
 * value, a header flag and two links, each with encryption and server-URL flags. Constructors
 * taking an int resolve the label from a string resource through the application context, while
 * those taking a String use it as given. SameValues is computed only in the constructors that
 * receive a second value.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.MobiApplication;

public class SimpleListViewData {
	public String LabelText;
	public String ValueText;
	/**
	 * Set once at construction by comparing the two values. Later edits to ValueText or Value2Text
	 * do not recompute it, and the constructors without a second value leave it false.
	 */
	public boolean SameValues;
	public boolean isRowHeader = false;
	/**
	 * Empty unless one of the colour constructors is used.
	 */
	public String TextBoxColor = "";
	public String TextBoxColor2 = "";
	public boolean IsLink1Encrypted;
	public boolean IsLink1ServerURL;
	public String LinkURL1;
	public boolean IsLink2Encrypted;
	public boolean IsLink2ServerURL;
	public String LinkURL2;
	public String Value2Text;
	
	public SimpleListViewData(int labelRId, String valueText){
		// labelRId must be a string resource id, since it is resolved through the application
		// context's getString.
		LabelText = MobiApplication.getAppContext().getString(labelRId);
		ValueText = valueText;
	}
	
	public SimpleListViewData(int labelRId, String valueText, String value2Text){
		LabelText = MobiApplication.getAppContext().getString(labelRId);
		ValueText = valueText;
		Value2Text = value2Text;
		
		// For example, ("5", "5") gives SameValues true and ("5", "6") gives false. The comparison
		// itself is done by CommonFunctions.ifStringsSame.
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	public SimpleListViewData(int labelRId, String valueText, String value2Text, String valueTextColor, String value2TextColor){
		LabelText = MobiApplication.getAppContext().getString(labelRId);
		ValueText = valueText;
		Value2Text = value2Text;
		this.TextBoxColor = valueTextColor;
		this.TextBoxColor2 = value2TextColor;
		
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	/**
	 * Leaves Value2Text null and SameValues false.
	 */
	public SimpleListViewData(String labelText, String valueText){
		LabelText = labelText;
		ValueText = valueText;
	}
	
	public SimpleListViewData(String labelText, String valueText, String value2Text){
		LabelText = labelText;
		ValueText = valueText;
		Value2Text = value2Text;
		
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	public SimpleListViewData(String labelText, String valueText, String value2Text, String valueTextColor, String value2TextColor){
		LabelText = labelText;
		ValueText = valueText;
		Value2Text = value2Text;
		this.TextBoxColor = valueTextColor;
		this.TextBoxColor2 = value2TextColor;
		
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	/**
	 * isRowHeader marks the entry as a header, and the value comparison still runs as in the other
	 * constructors.
	 */
	public SimpleListViewData(int labelRId, String valueText, String value2Text, boolean rowHeaderTitle){
		LabelText = MobiApplication.getAppContext().getString(labelRId);
		ValueText = valueText;
		Value2Text = value2Text;
		this.isRowHeader = rowHeaderTitle;
		
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	public SimpleListViewData(String labelText, String valueText, String value2Text, boolean rowHeaderTitle){
		LabelText = labelText;
		ValueText = valueText;
		Value2Text = value2Text;
		this.isRowHeader = rowHeaderTitle;
		
		if(CommonFunctions.ifStringsSame(valueText, value2Text))
			SameValues = true;
		else
			SameValues = false;
	}
	
	/**
	 * Stores the first link together with flags saying whether it is encrypted and whether it is a
	 * server URL. Calling it again overwrites all three fields.
	 */
	public void setLink1(String linkURL, boolean isEncrypted, boolean isServerURL){
		
		this.LinkURL1 = linkURL;
		this.IsLink1Encrypted = isEncrypted;
		this.IsLink1ServerURL = isServerURL;
		
	}
	
	/**
	 * Same as setLink1, but for the second link's fields.
	 */
	public void setLink2(String linkURL, boolean isEncrypted, boolean isServerURL){
		
		this.LinkURL2 = linkURL;
		this.IsLink2Encrypted = isEncrypted;
		this.IsLink2ServerURL = isServerURL;
		
	}
}
