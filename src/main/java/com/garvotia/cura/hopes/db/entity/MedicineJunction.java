/*
 * Holds one medicine line within a medicine schedule, linking a schedule ID to a medicine ID. It
 * carries dosage, unit, frequency, schedule, route and consumption codes as ints, received and
 * balance counts, review, run-out and expiry times, and copies of the medicine name, treatment,
 * photo and type names. Four flags record a taken, partial, defer or skip choice, and a fifth is a
 * general checked flag. Every member is a plain field with a getter and setter, and nothing here
 * ties the flags together or keeps the names in step with the codes.
 */
package com.garvotia.cura.hopes.db.entity;

public class MedicineJunction
{
	/**
	 * Zero until set, like every int field in this class.
	 */
	private int medicineJunctionID;
	private int medicineScheduleID;
	private int medicineID;
	/**
	 * Each amount sits beside a type code: dosage with dosageType, uom with uomType, frequency
	 * with frequencyType. For example, dosage 2 with a dosageType code gives the amount and its
	 * kind, but nothing here checks that the code exists.
	 */
	private int dosage;
	private int dosageType;
	private int uom;
	private int uomType;
	private int frequency;
	private int frequencyType;
	private int scheduleType;
	private int routeType;
	/**
	 * A consumption method code as a bare int; its values are not defined here.
	 */
	private int comsumptionMethodType;
	/**
	 * Received and balance are separate ints; balance is not worked out from received here, so
	 * callers must update both.
	 */
	private int received;
	private int balance;
	/**
	 * Four separate booleans, each starting false; setting one does not clear the others, so any
	 * one-choice rule belongs to the caller.
	 */
	private boolean isTakenChecked;
	private boolean isPartialChecked;
	private boolean isDeferChecked;
	private boolean isSkipChecked;
	/**
	 * A time string for a deferred dose, set apart from isDeferChecked; nothing here links the
	 * two.
	 */
	private String deferTime;
	/**
	 * Copies of medicine and lookup text kept for display; they are not refreshed when medicineID
	 * or a type code changes.
	 */
	private String medicineName;
	private String treatmentFor;
	private String photo;
	private String dosageTypeName;
	private String freqTypeName;
	private String uomTypeName;
	private String prescribedTime;
	
	public String getPrescribedTime() {
		return prescribedTime;
	}
	public void setPrescribedTime(String prescribedTime) {
		this.prescribedTime = prescribedTime;
	}
	public String getFreqTypeName() {
		return freqTypeName;
	}
	public void setFreqTypeName(String freqTypeName) {
		this.freqTypeName = freqTypeName;
	}
	public String getDosageTypeName() {
		return dosageTypeName;
	}
	public void setDosageTypeName(String dosageTypeName) {
		this.dosageTypeName = dosageTypeName;
	}
	public String getUomTypeName() {
		return uomTypeName;
	}
	public void setUomTypeName(String uomTypeName) {
		this.uomTypeName = uomTypeName;
	}
	/**
	 * Every date and time here is a string with no format enforced, so parsing and comparison
	 * happen outside this class.
	 */
	private String runOutDateTime;
	private String lastReviewDateTime;
	private String nextReviewDateTime;
	private String expiresDate;
	/**
	 * A fifth flag, separate from the four choice flags above, starting false.
	 */
	private boolean isChecked=false;
	
	
	public String getMedicineName() {
		return medicineName;
	}
	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}
	public String getTreatmentFor() {
		return treatmentFor;
	}
	public void setTreatmentFor(String treatmentFor) {
		this.treatmentFor = treatmentFor;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getDeferTime() {
		return deferTime;
	}
	public void setDeferTime(String deferTime) {
		this.deferTime = deferTime;
	}
	/**
	 * Accessors drop the is prefix, so isTakenChecked() reads the isTakenChecked field and
	 * setTakenChecked writes it; the other flags follow the same pattern.
	 */
	public boolean isTakenChecked() {
		return isTakenChecked;
	}
	public void setTakenChecked(boolean isTakenChecked) {
		this.isTakenChecked = isTakenChecked;
	}
	public boolean isPartialChecked() {
		return isPartialChecked;
	}
	public void setPartialChecked(boolean isPartialChecked) {
		this.isPartialChecked = isPartialChecked;
	}
	public boolean isDeferChecked() {
		return isDeferChecked;
	}
	public void setDeferChecked(boolean isDeferChecked) {
		this.isDeferChecked = isDeferChecked;
	}
	public boolean isSkipChecked() {
		return isSkipChecked;
	}
	public void setSkipChecked(boolean isSkipChecked) {
		this.isSkipChecked = isSkipChecked;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public int getMedicineJunctionID() {
		return medicineJunctionID;
	}
	public void setMedicineJunctionID(int medicineJunctionID) {
		this.medicineJunctionID = medicineJunctionID;
	}
	public int getMedicineScheduleID() {
		return medicineScheduleID;
	}
	public void setMedicineScheduleID(int medicineScheduleID) {
		this.medicineScheduleID = medicineScheduleID;
	}
	public int getDosage() {
		return dosage;
	}
	public void setDosage(int dosage) {
		this.dosage = dosage;
	}
	public int getDosageType() {
		return dosageType;
	}
	public void setDosageType(int dosageType) {
		this.dosageType = dosageType;
	}
	public int getUom() {
		return uom;
	}
	public void setUom(int uom) {
		this.uom = uom;
	}
	public int getUomType() {
		return uomType;
	}
	public void setUomType(int uomType) {
		this.uomType = uomType;
	}
	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	public int getFrequencyType() {
		return frequencyType;
	}
	public void setFrequencyType(int frequencyType) {
		this.frequencyType = frequencyType;
	}
	public int getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
	
	public int getRouteType() {
		return routeType;
	}
	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}
	/**
	 * The accessor name matches the field exactly, so callers must use this spelling.
	 */
	public int getComsumptionMethodType() {
		return comsumptionMethodType;
	}
	public void setComsumptionMethodType(int comsumptionMethodType) {
		this.comsumptionMethodType = comsumptionMethodType;
	}
	public int getReceived() {
		return received;
	}
	public void setReceived(int received) {
		this.received = received;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getRunOutDateTime() {
		return runOutDateTime;
	}
	public void setRunOutDateTime(String runOutDateTime) {
		this.runOutDateTime = runOutDateTime;
	}
	public String getLastReviewDateTime() {
		return lastReviewDateTime;
	}
	public void setLastReviewDateTime(String lastReviewDateTime) {
		this.lastReviewDateTime = lastReviewDateTime;
	}
	public String getNextReviewDateTime() {
		return nextReviewDateTime;
	}
	public void setNextReviewDateTime(String nextReviewDateTime) {
		this.nextReviewDateTime = nextReviewDateTime;
	}
	public String getExpiresDate() {
		return expiresDate;
	}
	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}
	public int getMedicineID() {
		return medicineID;
	}
	public void setMedicineID(int medicineID) {
		this.medicineID = medicineID;
	}
	
	
	
}
