/*
 * Plain data holder for one sub-entry: its text, hint and detail, the ID of its parent group, and
 * who last updated it and when, with the date kept as a String.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * One "How do I" entry under a HowDoIMain group.
 */
public class HowDoISub {

	private int howDoISubID;
	/**
	 * Refers to the parent HowDoIMain entry this sub-entry is grouped under.
	 */
	private int howDoIMainID;
	private String howDoISubText;
	private String hint;
	private String detail;
	private String updatedBy;
	private String updatedDate;

	public int getHowDoISubID() {
		return howDoISubID;
	}
	public void setHowDoISubID(int howDoISubID) {
		this.howDoISubID = howDoISubID;
	}
	public int getHowDoIMainID() {
		return howDoIMainID;
	}
	public void setHowDoIMainID(int howDoIMainID) {
		this.howDoIMainID = howDoIMainID;
	}
	public String getHowDoISubText() {
		return howDoISubText;
	}
	public void setHowDoISubText(String howDoISubText) {
		this.howDoISubText = howDoISubText;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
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

	/**
	 * Shows only the ID and the sub-entry text, e.g. "4 Add a resident"; hint and detail are left
	 * out.
	 */
	@Override
	public String toString() {
		return howDoISubID + " " + howDoISubText;
	}
}
