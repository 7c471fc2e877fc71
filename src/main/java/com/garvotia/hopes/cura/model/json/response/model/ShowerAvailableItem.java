/*
 * Holds a start time and an end time as text. Nothing here parses them or checks that StartTime
 * comes before EndTime.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class ShowerAvailableItem {
	private String EndTime;
	private String StartTime;
	
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
	
}
