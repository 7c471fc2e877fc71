/*
 * Pairs a unit-of-measure type ID with its description; MedicineJunction holds a uomType int and a
 * uomTypeName string of the same kind.
 */
package com.garvotia.cura.hopes.db.entity;

public class MedicineUOMType
{
	private int medicineUOMTypeID;
	private String medicineUOMTypeDescription;
	
	public int getMedicineUOMTypeID() {
		return medicineUOMTypeID;
	}
	public void setMedicineUOMTypeID(int medicineUOMTypeID) {
		this.medicineUOMTypeID = medicineUOMTypeID;
	}
	public String getMedicineUOMTypeDescription() {
		return medicineUOMTypeDescription;
	}
	public void setMedicineUOMTypeDescription(String medicineUOMTypeDescription) {
		this.medicineUOMTypeDescription = medicineUOMTypeDescription;
	}
	
	
}
