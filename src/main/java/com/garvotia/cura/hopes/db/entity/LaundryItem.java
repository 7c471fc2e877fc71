/*
 * Holds one laundry item: its ID, type and name, price strings for several cleaning services and
 * remarks, plus order fields for quantity, cleaning type, total and a junction ID. Every field is
 * set and read through plain accessors, and nothing is computed from another field.
 */
package com.garvotia.cura.hopes.db.entity;

public class LaundryItem
{
	private int itemID;
	private int itemType;
	private String itemName;
	/**
	 * Prices and the total are strings, so any sum must parse them first, and no number format is
	 * checked here.
	 */
	private String washPressPrice;
	private String pressOnly;
	private String washOnly;
	private String dryPrice;
	private String remarks;
	private String totalAmount;
	/**
	 * Setting qty does not update totalAmount; the caller keeps the two in step.
	 */
	private int qty;
	private int cleaningType;
	/**
	 * Zero until set, like every int field in this class.
	 */
	private int laundryJunctionID;
	public int getLaundryJunctionID() {
		return laundryJunctionID;
	}
	public void setLaundryJunctionID(int laundryJunctionID) {
		this.laundryJunctionID = laundryJunctionID;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public int getCleaningType() {
		return cleaningType;
	}
	public void setCleaningType(int cleaningType) {
		this.cleaningType = cleaningType;
	}
	
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getDryPrice() {
		return dryPrice;
	}
	public void setDryPrice(String dryPrice) {
		this.dryPrice = dryPrice;
	}
	public String getWashPressPrice() {
		return washPressPrice;
	}
	public void setWashPressPrice(String washPressPrice) {
		this.washPressPrice = washPressPrice;
	}
	public String getWashOnly() {
		return washOnly;
	}
	public void setWashOnly(String washOnly) {
		this.washOnly = washOnly;
	}
	public String getPressOnly() {
		return pressOnly;
	}
	public void setPressOnly(String pressOnly) {
		this.pressOnly = pressOnly;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
