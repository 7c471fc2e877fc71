/*
 * Holds one bookable time slot: an id, its time as a Calendar, and a selected flag that starts
 * false. The available-time adapter shows the slot's mark only while that flag is true.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import java.util.Calendar;

public class GroomingAvailableItem {
	private int availableID;
	private Calendar availableTime;
	private boolean isSelected = false;
	public int getAvailableID() {
		return availableID;
	}
	public void setAvailableID(int availableID) {
		this.availableID = availableID;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public Calendar getAvailableTime() {
		return availableTime;
	}
	public void setAvailableTime(Calendar availableTime) {
		this.availableTime = availableTime;
	}
	
}
