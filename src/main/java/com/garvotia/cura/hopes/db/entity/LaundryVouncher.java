/*
 * Holds one laundry voucher: numeric ID and voucher number, the provider by ID and name, a status
 * code, requested, collected and return dates, the resident ID and a total quantity. The fields
 * have capitalized names but are private and are reached only through the getters and setters.
 */
package com.garvotia.cura.hopes.db.entity;

public class LaundryVouncher
{
	private int VouncherID;
	private String VouncherNo;
	private int LaundryProviderID;
	/**
	 * A bare int code; no values are defined or checked here.
	 */
	private int Status;
	/**
	 * Dates are plain strings, so any parsing or ordering is left to callers.
	 */
	private String ReturnDate;
	private String RequestedDate;
	private String CollectedDate;
	private String ResidentID;
	private String LaundryProviderName;
	/**
	 * Kept as a string, unlike the int qty of LaundryItem, so totals must be parsed before any
	 * arithmetic.
	 */
	private String TotalQty;
	
	public int getVouncherID() {
		return VouncherID;
	}
	public void setVouncherID(int vouncherID) {
		VouncherID = vouncherID;
	}
	public String getVouncherNo() {
		return VouncherNo;
	}
	public void setVouncherNo(String vouncherNo) {
		VouncherNo = vouncherNo;
	}
	public int getLaundryProviderID() {
		return LaundryProviderID;
	}
	public void setLaundryProviderID(int laundryProviderID) {
		LaundryProviderID = laundryProviderID;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getReturnDate() {
		return ReturnDate;
	}
	public void setReturnDate(String returnDate) {
		ReturnDate = returnDate;
	}
	public String getRequestedDate() {
		return RequestedDate;
	}
	public void setRequestedDate(String requestedDate) {
		RequestedDate = requestedDate;
	}
	public String getCollectedDate() {
		return CollectedDate;
	}
	public void setCollectedDate(String collectedDate) {
		CollectedDate = collectedDate;
	}
	public String getResidentID() {
		return ResidentID;
	}
	public void setResidentID(String residentID) {
		ResidentID = residentID;
	}
	public String getLaundryProviderName() {
		return LaundryProviderName;
	}
	public void setLaundryProviderName(String laundryProviderName) {
		LaundryProviderName = laundryProviderName;
	}
	public String getTotalQty() {
		return TotalQty;
	}
	public void setTotalQty(String totalQty) {
		TotalQty = totalQty;
	}
	
	
	
}
