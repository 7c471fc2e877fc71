/*
 * Holds one order detail row as plain fields filled through setters: the meal and its type, the
 * order and summary it belongs to, the resident, and the free-text special request and feedback.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * One ordered meal of a resident in a menu order summary.
 */
public class CalendarMenuOrderSummaryDetail {

	private int orderDetailID;
	private int mealID;
	private String mealName;
	private int mealTypeID;
	private String mealTypeName;
	private int orderID;
	/**
	 * The resident is keyed by a String ID, unlike the int IDs of the meal, order and summary.
	 */
	private String residentID;
	private String residentName;
	private String specialRequest;
	private String feedback;
	/**
	 * Links the detail to its order summary, alongside orderID for the order itself.
	 */
	private int orderSummaryID;

	public void setOrderDetailID(int orderDetailID) {
		this.orderDetailID = orderDetailID;
	}
	public void setMealID(int mealID) {
		this.mealID = mealID;
	}
	public void setMealName(String mealName) {
		this.mealName = mealName;
	}
	public void setMealTypeID(int mealTypeID) {
		this.mealTypeID = mealTypeID;
	}
	public void setMealTypeName(String mealTypeName) {
		this.mealTypeName = mealTypeName;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}
	public void setResidentName(String residentName) {
		this.residentName = residentName;
	}
	public void setSpecialRequest(String specialRequest) {
		this.specialRequest = specialRequest;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public void setOrderSummaryID(int orderSummaryID) {
		this.orderSummaryID = orderSummaryID;
	}
}
