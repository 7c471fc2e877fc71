/*
 * Describes one laundry provider by numeric ID, name and code, all private and reached through
 * getters and setters.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class LaundryProviderItem {

	/**
	 * The ID is a primitive int, so an unset value reads as 0 rather than null.
	 */
	private int laundryProviderID;
	private String laundryProviderName;
	private String laundryProviderCode;
	public int getLaundryProviderID() {
		return laundryProviderID;
	}
	public void setLaundryProviderID(int laundryProviderID) {
		this.laundryProviderID = laundryProviderID;
	}
	public String getLaundryProviderName() {
		return laundryProviderName;
	}
	public void setLaundryProviderName(String laundryProviderName) {
		this.laundryProviderName = laundryProviderName;
	}
	public String getLaundryProviderCode() {
		return laundryProviderCode;
	}
	public void setLaundryProviderCode(String laundryProviderCode) {
		this.laundryProviderCode = laundryProviderCode;
	}
	
	
}
