/*
 * Holds one menu order entry as a Serializable object. Three fields sit behind getters and
 * setters, and the rest are public fields read and written directly.
 */
package com.garvotia.hopes.cura.model.json.request;

import java.io.Serializable;

public class MenuOrderDetail implements Serializable {

	private String MenuPlannerDetailID;
	private String Remarks;
	private String Feedback;
	/**
	 * These public fields have no accessors, so callers set them directly; their capitalized names
	 * are kept as they stand.
	 */
	public long MealId;
	public String IsTaken;
	public String SelectedOptionalIngridients;
	public float MealOrderedQty;
	public int TotalCalories;
	
	public String getMenuPlannerDetailID() {
		return MenuPlannerDetailID;
	}

	public void setMenuPlannerDetailID(String menuPlannerDetailID) {
		MenuPlannerDetailID = menuPlannerDetailID;
	}

	public String getFeedback() {
		return Feedback;
	}

	public void setFeedback(String feedback) {
		Feedback = feedback;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	
	
}
