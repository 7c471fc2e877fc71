/*
 * Holds one index line under a standard sub-entry: its text, a detail string, an added flag, and
 * who last updated it and when, the date kept as text. Only getters and setters.
 */
package com.garvotia.cura.hopes.db.entity;

public class HealthRegulationStandardSubIndex
{
	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	private int hsSubIndexID;
	/**
	 * Shares its name with the ID field of HealthRegulationStandardSub, which lets an index line
	 * be matched to its sub-entry.
	 */
	private int hsSubID;
	private String hsSubIndexText;
	private String detail;
    /**
     * False on every new object; only setAdded changes it.
     */
    private boolean isAdded = false;
	private String updatedBy;
	private String updatedDate;
	
	
	
	public int getHsSubIndexID() {
		return hsSubIndexID;
	}
	public void setHsSubIndexID(int hsSubIndexID) {
		this.hsSubIndexID = hsSubIndexID;
	}
	public int getHsSubID() {
		return hsSubID;
	}
	public void setHsSubID(int hsSubID) {
		this.hsSubID = hsSubID;
	}
	public String getHsSubIndexText() {
		return hsSubIndexText;
	}
	public void setHsSubIndexText(String hsSubIndexText) {
		this.hsSubIndexText = hsSubIndexText;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	
	
}
