/*
 * Models a progress record form as a tree of ProgressRecord nodes. Each node keeps its attributes
 * as plain strings, a list of answer options and a list of nested ProgressRecord elements, which
 * may themselves nest further.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.ArrayList;

/**
 * One element of a progress record form: its attributes (elemtype, text, sequenceNumber, value,
 * selecttype), its options (child elements) and its inner elements. Both lists start empty.
 */
public class ProgressRecord extends MobiObject{
	private static final long serialVersionUID = 1L;
	private String elementType;
	private String text;
	/**
	 * Kept as the string it was given; nothing here parses or checks it as a number.
	 */
	private String sequenceNo;
	private String value;
	private String selectType;
	/**
	 * Both lists are created here, so before any setter runs the getters return empty lists rather
	 * than null.
	 */
	private ArrayList<ChildProgressReport> listChild = new ArrayList<ChildProgressReport>();
	private ArrayList<ProgressRecord> listInnerRecord = new ArrayList<ProgressRecord>();
	
	public String getElementType() {
		return elementType;
	}
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getSelectType() {
		return selectType;
	}
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}
	public ArrayList<ChildProgressReport> getListChild() {
		return listChild;
	}
	/**
	 * Adds one option to the list.
	 */
	public void setListChild(ChildProgressReport child) {
		this.listChild.add(child);
	}
	public ArrayList<ProgressRecord> getListInnerRecord() {
		return listInnerRecord;
	}
	/**
	 * Replaces the list outright rather than appending, and it keeps the caller's list object;
	 * passing null makes getListInnerRecord return null.
	 */
	public void setListInnerRecord(ArrayList<ProgressRecord> listInnerRecord) {
		this.listInnerRecord = listInnerRecord;
	}
}
