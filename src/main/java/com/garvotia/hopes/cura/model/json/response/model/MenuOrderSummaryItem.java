/*
 * Groups the order rows of one meal date: MealDate as text and an OrderDetail list of
 * MenuOrderSummaryDetailItem, itself carried in the Result of MenuOrderSummaryResponseItem.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.util.ArrayList;

public class MenuOrderSummaryItem {
	private String MealDate;
	private ArrayList<MenuOrderSummaryDetailItem> OrderDetail;
	
	public String getMealDate() {
		return MealDate;
	}
	public void setMealDate(String mealDate) {
		this.MealDate = mealDate;
	}
	public ArrayList<MenuOrderSummaryDetailItem> getOrderDetail() {
		return OrderDetail;
	}
	public void setOrderDetail(ArrayList<MenuOrderSummaryDetailItem> orderDetail) {
		this.OrderDetail = orderDetail;
	}
	
}
