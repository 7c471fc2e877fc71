/*
 * Holds one laundry voucher line as plain data: the item, its voucher, the laundry provider, the
 * resident, three dates, the quantity, the cleaning type and a set of prices. Every getter returns
 * its field unchanged and every setter stores its argument with no check or conversion, so values
 * leave exactly as they were set. LaundryVoucherDetailResponseItem carries these objects in its
 * Result list.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class LaundryVoucherDetail {
	/**
	 * The int identifiers and Status read 0 until set, so a 0 cannot be told apart from a value
	 * that was never supplied.
	 */
	private int ItemID;
	private int LaundryJunctionID;
	private int VouncherID;
	private String VouncherNo;
	private int LaundryProviderID;
	private int Status;
	/**
	 * The three dates are kept as text. Nothing here parses or orders them, so their format is
	 * whatever the setter was given.
	 */
	private String ReturnDate;
	private String RequestedDate;
	private String CollectedDate;
	/**
	 * ResidentID is text while the other identifiers are int, so code reading it must not assume
	 * it parses as a number.
	 */
	private String ResidentID;
	/**
	 * Qty and the four price fields are Strings too, so any arithmetic on them needs a parse that
	 * can fail on empty or non-numeric text.
	 */
	private String Qty;
	private String Remarks;
	private String CleaningType;
	private String ItemName;
	private String DryPrice;
	private String WashPressPrice;
	private String WashOnly;
	private String PressOnly;
	private String LaundryProviderName;

	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		this.ItemID = itemID;
	}
	public int getLaundryJunctionID() {
		return LaundryJunctionID;
	}
	public void setLaundryJunctionID(int laundryJunctionID) {
		this.LaundryJunctionID = laundryJunctionID;
	}
	public int getVouncherID() {
		return VouncherID;
	}
	public void setVouncherID(int vouncherID) {
		this.VouncherID = vouncherID;
	}
	public String getVouncherNo() {
		return VouncherNo;
	}
	public void setVouncherNo(String vouncherNo) {
		this.VouncherNo = vouncherNo;
	}
	public int getLaundryProviderID() {
		return LaundryProviderID;
	}
	public void setLaundryProviderID(int laundryProviderID) {
		this.LaundryProviderID = laundryProviderID;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		this.Status = status;
	}
	public String getReturnDate() {
		return ReturnDate;
	}
	public void setReturnDate(String returnDate) {
		this.ReturnDate = returnDate;
	}
	public String getRequestedDate() {
		return RequestedDate;
	}
	public void setRequestedDate(String requestedDate) {
		this.RequestedDate = requestedDate;
	}
	public String getCollectedDate() {
		return CollectedDate;
	}
	public void setCollectedDate(String collectedDate) {
		this.CollectedDate = collectedDate;
	}
	public String getResidentID() {
		return ResidentID;
	}
	public void setResidentID(String residentID) {
		this.ResidentID = residentID;
	}
	public String getQty() {
		return Qty;
	}
	public void setQty(String qty) {
		this.Qty = qty;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		this.Remarks = remarks;
	}
	public String getCleaningType() {
		return CleaningType;
	}
	public void setCleaningType(String cleaningType) {
		this.CleaningType = cleaningType;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		this.ItemName = itemName;
	}
	public String getDryPrice() {
		return DryPrice;
	}
	public void setDryPrice(String dryPrice) {
		this.DryPrice = dryPrice;
	}
	public String getWashPressPrice() {
		return WashPressPrice;
	}
	public void setWashPressPrice(String washPressPrice) {
		this.WashPressPrice = washPressPrice;
	}
	public String getWashOnly() {
		return WashOnly;
	}
	public void setWashOnly(String washOnly) {
		this.WashOnly = washOnly;
	}
	public String getPressOnly() {
		return PressOnly;
	}
	public void setPressOnly(String pressOnly) {
		this.PressOnly = pressOnly;
	}
	public String getLaundryProviderName() {
		return LaundryProviderName;
	}
	public void setLaundryProviderName(String laundryProviderName) {
		this.LaundryProviderName = laundryProviderName;
	}

}
