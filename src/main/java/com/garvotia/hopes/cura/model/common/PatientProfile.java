/*
 * Describes one patient or resident for display: identity, stay, contact and status fields, many
 * left public so callers read them directly, plus a raw string map kept separately. Several
 * getters substitute fallbacks instead of returning null or blank values, the ID getter prefers a
 * newer field over an older one, and setting the assigned forms menu codes also recomputes a
 * derived flag. Shared types from elsewhere in the app supply task alerts and quick-access data.
 */
package com.garvotia.hopes.cura.model.common;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PatientProfile extends MobiObject{
	private static final long serialVersionUID = 5773734821150398189L;
	/**
	 * Public fields such as this one can be read and written directly, skipping any fallback logic
	 * the matching getter applies.
	 */
	public String patientProfileID;
	private String patientReferenceNo;
	private String patientName;
	private String patientAccountType;
	private String nricNumber;
	private String nricType;
	private String gender;
	private String patientDOB;
	private String patientAge;
	private String admissionDate;
	private String dischargeDate;
	/**
	 * Read through getPatientWard to get "N/A" when this is null, empty or whitespace; direct
	 * reads see the raw value.
	 */
	public String patientWard;
	public String patientBed;
	private String subsidyPercent;
	private String branchName;
	/**
	 * Separate from RAFCategory below; getRafCategory and setRafCategory touch only this field.
	 */
	public String rafCategory;
	private String patientStatus;
	private String drugAllergies;
	private String DietDetails;
	private String homeNumber;
	private String officeNumber;
	private String mobileNumber;
	/**
	 * Has a setter but no getter, so callers read the field directly.
	 */
	public String patientPhoto;
	public String patientBedLabel;
	public String criticalRemark;
	/**
	 * Booleans default to false when the object is built and stay so until a caller sets them.
	 */
	public boolean ClientHasSomePendingIndicationRequired;
	public boolean hasOverDueTask;
	public boolean hasUpComingTask;
	public String NEWS2Score;
	/**
	 * Explicitly null until assigned; no getter supplies a fallback.
	 */
	public String NEWS2Level =  null;

	public String NEWS2DateTime;

	public String DNAREnabled;
	public String AssignedDoctorsList;
	public String UpdatedByDoctor;
	public String PatientCategoryCode;
	public boolean HasIncident;
	/**
	 * When it has visible text, getNricNumber returns this instead of nricNumber.
	 */
	public String IDNumber;
	public String IDType;
	private String AssignedFormsMenuCodes ;
	public boolean IsTransferPatient;
	public String DOLSLabel;
	public String IDLabel;
	public boolean HasMCA;
	public String IsDOLS;
	public String ScheduledStartDate;
	public String ScheduledEndDate;
	public String PatientLikes;
	public String PatientDislikes;
	public boolean ClientForOtherFilter;
	public String DisplayPersonalisedDashboard;
	public String GSFName;
	public int GSFID;
	public String BranchID;
	public String RAFCategory;
	public String RFID;
	public String HomeDistanceFromBranchInMiles;
	public boolean HasAllergies;
	public boolean HasFluid;
	public boolean HasVitalSings;
	public boolean isSelected = false;
	
	public String PreferredFormOfAddress;
	public String OtherFormOfAddress;
	public String DoNotAddressAs;
	private String address;
	
	/**
	 * Recomputed by setAssignedFormsMenuCodes on each call and stays false until that setter first
	 * runs, though being public it can also be written directly.
	 */
	public boolean ClientIsAssignedFormsHasMenuCodes = false; //default value false
	/**
	 * Not initialised, so it is null until assigned; check before iterating.
	 */
	public ArrayList<TaskBasicInfo> arrTaskAlert;
	public String dailyReportID;
	public double latitude;
	public double longitude;
	public Calendar checkInTime;
	/**
	 * Independent of isSelected above; both flags start false.
	 */
	public boolean clientSelectedStatus=false;
	public SharedDataModal.ResidentQuickAccessResidentData quickInfoData;

	/**
	 * Short two-letter type codes exposed as constants.
	 */
	public final static String TypeRespiteCare = "RC";
	public final static String TypeHomeCare = "HC";
	public final static String TypeCareHome = "PM";
	private boolean isTaskAvailable;
	private boolean isNotesAvailable;
	private boolean isInCriticalList;
	/**
	 * Starts empty; the getter hands out this same map, so edits a caller makes change the
	 * profile, while the setter replaces it wholesale.
	 */
	private HashMap<String, String> mapPatient = new HashMap<>();
	public Calendar dueCalendar;
	private int reason;

	public String getPreferredFormOfAddress() {
		// Strings.isEmptyOrWhitespace is true for null, empty or whitespace-only text, so each of
		// those yields "N/A".
		return Strings.isEmptyOrWhitespace(PreferredFormOfAddress) ? "N/A" : PreferredFormOfAddress;
	}
														
	public void setPreferredFormOfAddress(String preferredFormOfAddress) {
		PreferredFormOfAddress = preferredFormOfAddress;
	}
	public String getOtherFormOfAddress() {
		return OtherFormOfAddress;
	}
	public void setOtherFormOfAddress(String otherFormOfAddress) {
		OtherFormOfAddress = otherFormOfAddress;
	}
	public String getDoNotAddressAs() {
		return DoNotAddressAs;
	}
	public void setDoNotAddressAs(String doNotAddressAs) {
		DoNotAddressAs = doNotAddressAs;
	}

	/**
	 * Integer code with no fallback; defaults to 0.
	 */
	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
																			  
	public String getNricNumber() {
		// Prefers IDNumber whenever it has visible text; for example IDNumber "  " is blank, so
		// the stored nricNumber is returned, while IDNumber "A1" wins even if nricNumber is set.
		// The setter still writes only nricNumber.
		return !Strings.isEmptyOrWhitespace(IDNumber) ? IDNumber :nricNumber;
	}
	public void setNricNumber(String nricNumber) {
		this.nricNumber = nricNumber;
	}
	public String getPatientAccountType() {
		return patientAccountType;
	}
	public void setPatientAccountType(String patientAccountType) {
		this.patientAccountType = patientAccountType;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPatientDOB() {
		return patientDOB;
	}
	public void setPatientDOB(String patientDOB) {
		this.patientDOB = patientDOB;
	}
	public String getAdmissionDate() {
		return admissionDate;
	}
	public void setAdmissionDate(String admissionDate) {
		this.admissionDate = admissionDate;
	}
	public String getDischargeDate() {
		return dischargeDate;
	}
	public void setDischargeDate(String dischargeDate) {
		this.dischargeDate = dischargeDate;
	}
	public String getPatientWard() {
		return Strings.isEmptyOrWhitespace(patientWard) ? "N/A" : patientWard;
	}
	public void setPatientWard(String patientWard) {
		this.patientWard = patientWard;
	}
	public String getPatientBed() {
		// Same blank-to-"N/A" rule as the ward: a bed of " " is shown as "N/A".
		return Strings.isEmptyOrWhitespace(patientBed)? "N/A": patientBed;
	}
	public String getPatientBedLabel() {
		// Blank labels fall back to the literal "Room :", so the label always has display text.
		return Strings.isEmptyOrWhitespace(patientBedLabel) ? "Room :" : patientBedLabel;
	}

	public void setPatientBed(String patientBed) {
		this.patientBed = patientBed;
	}
	public void setPatientBedLabel(String patientBedLabel) {
		this.patientBedLabel = patientBedLabel;
	}

	public String getSubsidyPercent() {
		return subsidyPercent;
	}
	public void setSubsidyPercent(String subsidyPercent) {
		this.subsidyPercent = subsidyPercent;
	}
	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public String getRafCategory() {
		return rafCategory;
	}
	public void setRafCategory(String rafCategory) {
		this.rafCategory = rafCategory;
	}
	public String getPatientStatus() {
		return patientStatus;
	}
	public void setPatientStatus(String patientStatus) {
		this.patientStatus = patientStatus;
	}
	public String getNricType() {
		return nricType;
	}
	public void setNricType(String nricType) {
		this.nricType = nricType;
	}
	public String getPatientAge() {
		return patientAge;
	}
	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}
	public String getHomeNumber() {
		return homeNumber;
	}
	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}
	public String getOfficeNumber() {
		return officeNumber;
	}
	public void setOfficeNumber(String officeNumber) {
		this.officeNumber = officeNumber;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setPatientPhoto(String patientPhoto) {
		this.patientPhoto = patientPhoto;
	}

	public String getDrugAllergies() {
		return drugAllergies;
	}
	public void setDrugAllergies(String drugAllergies) {
		this.drugAllergies = drugAllergies;
	}
	public String getDietDetails() {
		return DietDetails;
	}
	public void setDietDetails(String dietDetails) {
		DietDetails = dietDetails;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPatientProfileID() {
		return patientProfileID;
	}

	public void setPatientProfileID(String patientProfileID) {
		this.patientProfileID = patientProfileID;
	}

	public HashMap<String, String> getMapPatient() {
		return mapPatient;
	}

	public void setMapPatient(HashMap<String, String> mapPatient) {
		this.mapPatient = mapPatient;
	}

	public boolean isInCriticalList() {
		return isInCriticalList;
	}

	public void setInCriticalList(boolean inCriticalList) {
		isInCriticalList = inCriticalList;
	}

	public String getCriticalRemark() {
		// Only null is replaced by an empty string; blank or whitespace remarks are returned as
		// stored.
		return criticalRemark == null ? "" : criticalRemark;
	}

	public void setCriticalRemark(String criticalRemark) {
		this.criticalRemark = criticalRemark;
	}

	public boolean isTaskAvailable() {
		return isTaskAvailable;
	}

	public void setTaskAvailable(boolean taskAvailable) {
		isTaskAvailable = taskAvailable;
	}

	public boolean isNotesAvailable() {
		return isNotesAvailable;
	}

	public void setNotesAvailable(boolean notesAvailable) {
		isNotesAvailable = notesAvailable;
	}

	/**
	 * @return the assignedFormsMenuCodes
	 */
	public String getAssignedFormsMenuCodes() {
		return AssignedFormsMenuCodes;
	}

	/**
	 * @param assignedFormsMenuCodes the assignedFormsMenuCodes to set
	 */
	public void setAssignedFormsMenuCodes(String assignedFormsMenuCodes) {
		// Stores the converted string, but the flag below is computed from the raw argument with
		// every comma removed.
		AssignedFormsMenuCodes = CommonFunctions.convertToString(assignedFormsMenuCodes);
		String newValue = CommonFunctions.getReplacedString( assignedFormsMenuCodes, ",", "");

		// A value made only of commas counts as empty: ",," becomes "" and clears the flag, while
		// "A,B" becomes "AB" and sets it.
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(newValue))
			this.ClientIsAssignedFormsHasMenuCodes = true;
		else
			this.ClientIsAssignedFormsHasMenuCodes = false;
	}
    public String getRFID() {
		// Null or blank RFID is reported as an empty string rather than null.
		return Strings.isEmptyOrWhitespace(RFID) ? "" : RFID;
    }

	/**
	 * The care provider of a resident is the branch (home) that cares for them, so this is BranchID.
	 */
	public String getPatientCareProviderID() {
		// Returned as stored, with no blank fallback, unlike the ward and bed getters.
		return BranchID;
	}
}
