/*
 * Holds one lookup entry: ID, name, code, category code and ID, color, rating and order number. It
 * is Serializable, so a whole entry can be written out and read back.
 */
package com.garvotia.cura.hopes.db.entity;

import java.io.Serializable;

public class MasterLookup implements Serializable
{
	public int MasterLookupID;
	public String MasterLookupName;
	public String MasterLookupCode;
	public String CategoryCode;
	/**
	 * ColorCode, Rating and MasterLookupOrderNo have no accessors, so they are read and written as
	 * public fields, as MasterLookupHelper does for the order number.
	 */
	public String ColorCode;
	/**
	 * A String, while MasterLookupID is an int.
	 */
	public String CategoryID;
	public int Rating;
	public int MasterLookupOrderNo;
	
	public int getMasterLookupID() {
		return MasterLookupID;
	}
	public void setMasterLookupID(int masterLookupID) {
		MasterLookupID = masterLookupID;
	}
	public String getMasterLookupName() {
		return MasterLookupName;
	}
	public void setMasterLookupName(String masterLookupName) {
		MasterLookupName = masterLookupName;
	}
	public String getMasterLookupCode() {
		return MasterLookupCode;
	}
	public void setMasterLookupCode(String masterLookupCode) {
		MasterLookupCode = masterLookupCode;
	}
	public String getCategoryCode() {
		return CategoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	
	
	

}
