/*
 * Gathers the request and response shapes for medication administration: access-rights lookups,
 * saving administration status and the next reminder time, drug-round status per resident, an
 * audit-review medication list and a review check. Each request class extends RequestWebservice
 * and holds a path string, key-name constants and value fields. The get requests nest a
 * ParserGetTemplate that pairs a ResponseStatus with a call-specific Result. The only method,
 * getUOMDescription, formats a unit-of-measure label for audit-review rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicationContainer {
	public static class DataContractAccessRightUser implements Serializable{
		public String BranchID;
		public String FormID;
		public String StaffID;
	}
	/**
	 * Four lists of the same BranchID/FormID/StaffID entry type, one list for each kind of change
	 * right named by the field.
	 */
	public static class DataContractAccessedUser implements Serializable{
		public ArrayList<DataContractAccessRightUser> DrugControlledChangeRights;
		public ArrayList<DataContractAccessRightUser> MedicationEntryChangeRights;
		public ArrayList<DataContractAccessRightUser> PRNMedicineChangeRights;
		public ArrayList<DataContractAccessRightUser> StatusPartialAllChangeRights;
	}
	public static class MedicationSaveAccessRightsUsers extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetMedicationSaveAccessRightsUsers";
		public MedicationSaveAccessRightsUsers(Context $context) {
			super($context);
		}
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public String residentRefNo;
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public DataContractAccessedUser Result;
		}
	}
	public static class SDMMedicationAdministrationSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SavePatientMedicationStatus";
		public SDMMedicationAdministrationSave(Context $context) {
			super($context);
		}
		/**
		 * These key constants are static, so they can be read without an instance, unlike the
		 * instance constants in the other request classes of this file.
		 */
		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final static String FIELD_ADMINISTEREDDATETIME = "AdministeredDateTime";
		public final static String FIELD_MEDICATIONLIST = "MedicationList";
		public final static String FIELD_ENDORSEDBYDATETIME = "EndorsedByDateTime";
		public final static String FIELD_ENDORSEDBYDISPLAYNAME = "EndorsedByDisplayName";
		public final static String FIELD_ENDORSEDBYUSERNAME = "EndorsedByUserName";
		public final static String FIELD_LocationApplied = "LocationApplied";
		public final static String FIELD_FileGUID = "FileGUID";
		public String administeredDateTime;
		public String endorsementDateTime;
		public String endorsementDisplayName;
		public String endorsementUserName;
		public String patientReferenceNo;
		/**
		 * The medication list is held as one String, not as a list of
		 * SDMMedicationAdministrationItemSave objects.
		 */
		public String medicationList;
	}
	/**
	 * One administered dose item. It does not implement Serializable, unlike the data-contract
	 * classes above it, so Java serialization of it fails. Flags such as ConsentFlag and
	 * IsControlledDrug are Strings, while quantities and rates are doubles.
	 */
	public static class SDMMedicationAdministrationItemSave
	{
		public int DosageID;
		public int MedicationStatusID;
		public String PlannedDateTime;
		public String MedicationStatusCode;
		public String NextPlannedDateTime;
		public String ActionTaken;
		public double DosagePerTime;
		public int ApplicationMethodID;
		public String ConsentFlag;
		public String IsControlledDrug;
		public String IsBlisterPackMedication;
		public int PatientMedicationReceivedID;
		public int WitnessedBy;
		public String ReturnToWhomID;
		public int ReasonID;
		public double TakenQuantity;
		public double ReturnQuantity;
		public String BloodTest;
		public String BloodSugar;
		public String StartTime;
		public String EndTime;
		public String ReturnDate;
		public String Reason;
		public String IsFlushedWithWater;
		public String LocationApplied;
		public String ConsentFileID;
		public String Remarks;
		public String FileGUID;
		public String PulseRate;
		public String SystolicBP;
		public String DiastolicBP;
		public String TimeRotated;
		public String MedType;
		public double RateOfFeed;

		public int PatientMedicationID;
		public int ConsumptionRecordID;
		public String evidenceFileNames;
		public int selectedListPosition;
		public String NextReminderDateTime;
		public String NextAdjustedDateTime;

		public int DeferByMinutes;
	}
	public static class SDMMedicationAdministrationNextRoundTimeSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveMedicationNextReminderDateTime";
		public SDMMedicationAdministrationNextRoundTimeSave(Context $context) {
			super($context);
		}
		public static final String FIELD_ConsumptionRecordID = "ConsumptionRecordID";
		public static final String FIELD_NextReminderDateTime = "NextReminderDateTime";
		public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";

		public int ConsumptionRecordID;
		public String NextReminderDateTime;
		public String PatientReferenceNo;
	}

	public static class DataContractMedicationDocumentList implements Serializable
	{
		public String DocumentAccessURL;
		public String FileGUID;
		public String GivenFileName;
		public String PhysicalFileName;
		public String RecordID;
		public String RelatedModuleCode;
	}
	public static class DataContractMedicationBatchNumberMaster implements Serializable
	{
		public String BatchNo;
		public int PatientMedicationReceivedID;
	}
	/**
	 * This class and the drug-round classes below do not implement Serializable.
	 */
	public static class DataContractMedicationReviewedCheck
	{
		public int PatientMedicationID;
		public int Status;
	}

	public static class DataContractDrugRoundMaster
	{
		public String DrugRoundTime;
		/**
		 * Holds a colour as a hex string.
		 */
		public String DrugTimeColorHexValue;
	}
	public static class DataContractMedicationRoundPatientStatus
	{
		public String DrugRoundTime;
		/**
		 * A String, not a boolean.
		 */
		public String HasPendingDrugForAdministration;

	}
	public static class DataContractMedicationRoundPatientDetail
	{
		public String PatientReferenceNo;
		public ArrayList<DataContractMedicationRoundPatientStatus> MedicationStatusList;

	}
	/**
	 * Result of the drug-round lookup. It holds a per-patient list, each entry carrying per-round
	 * statuses, plus the standard round list. DrugRoundTime is the only field that a status entry
	 * and a round entry share.
	 */
	public static class DataContractMedicationRoundPatient
	{
		public ArrayList<DataContractMedicationRoundPatientDetail> PatientStatusList;
		public ArrayList<DataContractDrugRoundMaster> StandardDrugRoundMasterList;
	}

	public static class MedicationDrugRoundResidentStatus extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetMedicationDrugRoundResidentList";
		public MedicationDrugRoundResidentStatus(Context $context) {
			super($context);
		}
		/**
		 * The key name differs from the name of the value field below it.
		 */
		public final String FIELD_DRUGDATETIME = "MedicationDate";
		public String DrugDateTime;
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public DataContractMedicationRoundPatient Result;
		}
	}

    /**
     * One row of the audit-review list; quantities are floats and IsControlledDrug is a String.
     */
    public static class DataContractMedicationForAuditReview
    {
        public int MedicationID;
		public String MedicationName;
		public float DosageQty;
		public String DosageUnitName;
		public float UOMQty;
		public String UOMUnitName;
		public float BookQty;
		public String IsControlledDrug;
		public String LocationType;
		public String MedicationImageURL;
		public String BatchNo;
		public int MedicationReceivedID;
		
		/**
		 * Builds "quantity unit": for example, UOMQty 2.5 and UOMUnitName "ml" give "2.5 ml".
		 * String.valueOf(float) always prints a decimal part, so 10 gives "10.0 ml". The unit goes
		 * through CommonFunctions.convertToString, and any exception while building the text
		 * returns an empty string instead of propagating.
		 */
		public String getUOMDescription()
		{
			try
			{
                return String.valueOf(this.UOMQty) + " " + CommonFunctions.convertToString(this.UOMUnitName);
			}
			catch(Exception e)
            {
				return "";
			}
		}
    }

    public static class MedicationListForAuditReview extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetMedicationListForAuditReview";
		public MedicationListForAuditReview(Context $context) {
			super($context);
		}
        public static final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public String patientReferenceNo;
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			/**
			 * Unlike the other templates, Result here is a bare list of rows rather than a wrapper
			 * object.
			 */
			public ArrayList<DataContractMedicationForAuditReview> Result;
		}
    }

	public static class MedicationInitialReviewCheckGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/IsMedicationReviewed";
		public MedicationInitialReviewCheckGet(Context $context) {
			super($context);
		}
		public final String FIELD_PatientMedicationID = "PatientMedicationID";
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			/**
			 * Result is typed Object, so its shape is not fixed here, and callers must check its
			 * runtime type before casting.
			 */
			public Object Result;
		}
	}
}
