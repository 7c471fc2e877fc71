/*
 * Holds one meal-order row for a resident: the meal and meal type ordered, the order id, the
 * resident's id and name, and free-text feedback and special request. MenuOrderSummaryItem groups
 * these rows under a meal date in its OrderDetail list.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class MenuOrderSummaryDetailItem {
	/**
	 * Feedback and SpecialRequest are free text and stay null when never set.
	 */
	private String Feedback;
	/**
	 * MealID, MealTypeID and orderID are int and read 0 until set, while ResidentID is a String.
	 */
	private int MealID;
	private String MealName;
	private int MealTypeID;
	private String MealTypeName;
	private int orderID;
	private String ResidentID;
	private String ResidentName;
	private String SpecialRequest;

	public String getFeedback() {
		return Feedback;
	}
	public void setFeedback(String feedback) {
		this.Feedback = feedback;
	}
	public int getMealID() {
		return MealID;
	}
	public void setMealID(int mealID) {
		this.MealID = mealID;
	}
	public String getMealName() {
		return MealName;
	}
	public void setMealName(String mealName) {
		this.MealName = mealName;
	}
	public int getMealTypeID() {
		return MealTypeID;
	}
	public void setMealTypeID(int mealTypeID) {
		this.MealTypeID = mealTypeID;
	}
	public String getMealTypeName() {
		return MealTypeName;
	}
	public void setMealTypeName(String mealTypeName) {
		this.MealTypeName = mealTypeName;
	}
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getResidentID() {
		return ResidentID;
	}
	public void setResidentID(String residentID) {
		this.ResidentID = residentID;
	}
	public String getResidentName() {
		return ResidentName;
	}
	public void setResidentName(String residentName) {
		this.ResidentName = residentName;
	}
	public String getSpecialRequest() {
		return SpecialRequest;
	}
	public void setSpecialRequest(String specialRequest) {
		this.SpecialRequest = specialRequest;
	}
	
}
