/*
 * Pairs a dosage type ID with its description; MedicineJunction holds a dosageType int and a
 * dosageTypeName string of the same kind.
 */
package com.garvotia.cura.hopes.db.entity;

public class MedicineDosageType
{
	private int medicineDosageTypeID;
	private String dosageTypeDescription;
	
	public int getMedicineDosageTypeID() {
		return medicineDosageTypeID;
	}
	public void setMedicineDosageTypeID(int medicineDosageTypeID) {
		this.medicineDosageTypeID = medicineDosageTypeID;
	}
	public String getDosageTypeDescription() {
		return dosageTypeDescription;
	}
	public void setDosageTypeDescription(String dosageTypeDescription) {
		this.dosageTypeDescription = dosageTypeDescription;
	}
	
	
}
