/*
 * Plain data holder for one schedule row: its ID, its date and time as Strings, and the
 * prescriber.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * One medicine schedule row: date, time and prescriber.
 */
public class MedicineSchedule {

	private int medicineScheduleID;
	/**
	 * Date and time are kept as separate Strings, so no parsing or validation happens here.
	 */
	private String date;
	private String time;
	private String prescribedBy;

	public int getMedicineScheduleID() {
		return medicineScheduleID;
	}
	public void setMedicineScheduleID(int medicineScheduleID) {
		this.medicineScheduleID = medicineScheduleID;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPrescribedBy() {
		return prescribedBy;
	}
	public void setPrescribedBy(String prescribedBy) {
		this.prescribedBy = prescribedBy;
	}

	/**
	 * Gives ID, date and time separated by spaces; prescribedBy is not included.
	 */
	@Override
	public String toString() {
		return medicineScheduleID + " " + date + " " + time;
	}
}
