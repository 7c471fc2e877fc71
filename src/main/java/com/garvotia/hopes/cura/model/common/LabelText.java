package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.HashMap;

/**
 * One configurable label: its text and the attributes the server sent with it (may be null).
 */
public class LabelText extends MobiObject{
	private static final long serialVersionUID = 1L;
	private String label;
	private HashMap<String, String> attributes;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public HashMap<String, String> getAttributes() {
		return attributes;
	}
	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}
}
