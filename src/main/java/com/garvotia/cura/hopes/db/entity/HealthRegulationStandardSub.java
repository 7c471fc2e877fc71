/*
 * Holds one sub-entry of a health regulation standard: its own ID, the ID of its main entry, its
 * text and the list of index entries under it, all set and read through plain accessors.
 */
package com.garvotia.cura.hopes.db.entity;

import java.util.ArrayList;

public class HealthRegulationStandardSub
{
	private int hsSubID;
	private int hsMainID;
	private String hsSubText;
	/**
	 * Null until setArlSubIndex is called, and the getter hands back that same list, so changes
	 * made through it are seen here.
	 */
	private ArrayList<HealthRegulationStandardSubIndex> arlSubIndex;
	
	
	
	public ArrayList<HealthRegulationStandardSubIndex> getArlSubIndex() {
		return arlSubIndex;
	}
	public void setArlSubIndex(
			ArrayList<HealthRegulationStandardSubIndex> arlSubIndex) {
		this.arlSubIndex = arlSubIndex;
	}
	public int getHsSubID() {
		return hsSubID;
	}
	public void setHsSubID(int hsSubID) {
		this.hsSubID = hsSubID;
	}
	public int getHsMainID() {
		return hsMainID;
	}
	public void setHsMainID(int hsMainID) {
		this.hsMainID = hsMainID;
	}
	public String getHsSubText() {
		return hsSubText;
	}
	public void setHsSubText(String hsSubText) {
		this.hsSubText = hsSubText;
	}
	
	
}
