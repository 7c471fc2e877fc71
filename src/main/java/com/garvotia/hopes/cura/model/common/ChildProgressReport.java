package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

/**
 * One option of a progress record question: the option text and its value attribute.
 */
public class ChildProgressReport extends MobiObject{
	private static final long serialVersionUID = 1L;
	private String text;
	private String value;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
