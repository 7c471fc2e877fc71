/*
 * Holds one medicine's reference data: numeric ID, name, a photo string, supplier, what it treats,
 * side effects and precautions. Each field is private and reached only through plain getters and
 * setters, with no checks on any value.
 */
package com.garvotia.cura.hopes.db.entity;

public class Medicine
{
	private int medicineID;
	private String medicineName;
	/**
	 * A String; nothing here checks or interprets its content.
	 */
	private String photo;
	private String suppliedBy;
	private String treatmentFor;
	private String sideAffect;
	private String precaution;
	
	public int getMedicineID() {
		return medicineID;
	}
	public void setMedicineID(int medicineID) {
		this.medicineID = medicineID;
	}
	public String getMedicineName() {
		return medicineName;
	}
	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSuppliedBy() {
		return suppliedBy;
	}
	public void setSuppliedBy(String suppliedBy) {
		this.suppliedBy = suppliedBy;
	}
	public String getTreatmentFor() {
		return treatmentFor;
	}
	public void setTreatmentFor(String treatmentFor) {
		this.treatmentFor = treatmentFor;
	}
	public String getSideAffect() {
		return sideAffect;
	}
	public void setSideAffect(String sideAffect) {
		this.sideAffect = sideAffect;
	}
	public String getPrecaution() {
		return precaution;
	}
	public void setPrecaution(String precaution) {
		this.precaution = precaution;
	}
	
	
}
