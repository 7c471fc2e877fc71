/*
 * A mutable tree node for building XML: it holds a name, a namespace that defaults to an empty
 * string, text, attributes and ordered child nodes. MobiXmlGenerator walks this tree to write the
 * XML.
 */
package com.garvotia.hopes.cura.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobiXML {
	
	private static final long serialVersionUID = -4056843126738668810L;
	private String nameSpace = "";
	private String name;
	private List<MobiXML> innerElements;
	private String text;
	private HashMap<String, String> attributes;

	public MobiXML(String name,String value){
		this.name = name;
		this.text = value;
	}
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
	public String getNameSpace() {
		return nameSpace;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Appends and does not replace; the child list is created on the first add, so
	 * getInnerElements returns null until a child is added.
	 */
	public void setInnerElement(MobiXML innerElement) {
		if (innerElements==null) {
			innerElements = new ArrayList<MobiXML>();
		}
		
		innerElements.add(innerElement);
	}
	public List<MobiXML> getInnerElements() {
		return innerElements;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * The map is created on first use; a repeated key overwrites the earlier value, and HashMap
	 * gives no fixed attribute order in the output.
	 */
	public void setAttribute(String key,String value) {
		if (attributes==null) {
			attributes = new HashMap<String, String>();
		}
		attributes.put(key, value);
		
	}
}
