/*
 * Pairs a frequency type ID with its description; MedicineJunction holds a frequencyType int and a
 * freqTypeName string of the same kind.
 */
package com.garvotia.cura.hopes.db.entity;

public class MedicineFrequencyType
{
	private int medicineFrequencyTypeID;
	private String frequencyTypeDescription;
	
	public int getMedicineFrequencyTypeID() {
		return medicineFrequencyTypeID;
	}
	public void setMedicineFrequencyTypeID(int medicineFrequencyTypeID) {
		this.medicineFrequencyTypeID = medicineFrequencyTypeID;
	}
	public String getFrequencyTypeDescription() {
		return frequencyTypeDescription;
	}
	public void setFrequencyTypeDescription(String frequencyTypeDescription) {
		this.frequencyTypeDescription = frequencyTypeDescription;
	}
	
	
}
