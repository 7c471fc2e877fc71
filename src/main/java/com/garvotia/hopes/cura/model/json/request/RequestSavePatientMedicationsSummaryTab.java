/*
 * Groups three medication-related requests. The outer class names the
 * SavePatientMedicationsSummaryTab path and keys, but keeps its values in static fields that its
 * constructor never sets. GetImageHistory asks for a resident's medication photo history, whose
 * reply fits ParserGetTemplate as a status plus a list of GetImageData entries. SaveImageData
 * carries one photo with its notes to the gallery save call. Both nested requests preset default
 * values in their constructors, and the caller may overwrite them.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestSavePatientMedicationsSummaryTab extends RequestWebservice 
{
	/***
	 * Method Name:/ResidentService.svc/SavePatientMedicationsSummaryTab
	 * 
	 * 
	"TokenID","ClientTypeID","MedicationDetails","PatientReferenceNo"
	 */
	
	public static final String METHOD_NAME="/ResidentService.svc/SavePatientMedicationsSummaryTab";
	

	public static final String FIELD_TOKEN_ID="TokenID";
	/**
	 * These value fields are static, so one value is shared by every instance and every caller.
	 * Setting one for a request changes it for all others too.
	 */
	public static String tokenID;
	
	public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
	public static String clientTypeID;
	
	public static final String FIELD_RESIDENT_ID="PatientReferenceNo";
	public static String residentID;
	
	public static final String FIELD_MEDICATION_DETAILS="MedicationDetails";
	public static String MedicationDetails;

	
	
	
	public RequestSavePatientMedicationsSummaryTab(Context context) {
		super(context);
	}

	public static class GetImageHistory extends RequestWebservice
	{
		/**
		 * Serializable reply shape: Status plus the list of history entries in Result.
		 */
		public static class ParserGetTemplate implements Serializable
		{
			public ResponseStatus Status;
			public ArrayList<GetImageData> Result;
		}

		/**
		 * Unlike the outer class, the path and keys here are final instance fields, so they must
		 * be read through an instance, not the class.
		 */
		public final String METHOD_NAME="/ResidentService.svc/GetMedicationPhotoGalleryHistory";
		public final String FIELD_PatientReferenceNo="PatientReferenceNo";
		public String patientReferenceNo;
		public final String FIELD_STAR_DATE="StartDate";
		public String startDate;
		public final String FIELD_END_DATE="EndDate";
		public String endDate;
		public final String FIELD_MedicationPhotoGalleryID="MedicationPhotoGalleryID";
		public String MedicationPhotoGalleryID;
		public final String FIELD_ActiveStatus="ActiveStatus";
		public String ActiveStatus;

		public GetImageHistory(Context context)
		{
			super(context);
			// The defaults "0" and "Y" stay in place unless the caller overwrites these public
			// fields.
			MedicationPhotoGalleryID="0";
			ActiveStatus="Y";
		}
	}

	/**
	 * One entry of ParserGetTemplate.Result; its MedicationPhotoGalleryID is an int.
	 */
	public static class GetImageData implements Serializable {
		public String Notes;
		public String OrginalPhotoName;
		public String PhotoPath;
		public String UpdatedDate;
		public int MedicationPhotoGalleryID;
		public String NotificationDisplayNames;
		public String PhotoName;
		public String NotificationUserIDs;
		public String UpdatedByName;
		public String PatientReferenceNo;
	}

	public static class SaveImageData extends RequestWebservice
	{
		public final String METHOD_NAME="/ResidentService.svc/SaveMedicationPhotoGallery";

		public final String FIELD_MedicationPhotoGalleryID="MedicationPhotoGalleryID";
		/**
		 * An int here, while GetImageHistory keeps the same key as a String.
		 */
		public int MedicationPhotoGalleryID;
		public final String FIELD_PatientReferenceNo="PatientReferenceNo";
		public String PatientReferenceNo;
		public final String FIELD_Notes="Notes";
		public String Notes;
		public final String FIELD_NotificationUserIDs="NotificationUserIDs";
		public String NotificationUserIDs;
		public final String FIELD_OrginalPhotoName="OrginalPhotoName";
		public String OrginalPhotoName;
		public final String FIELD_FileNameExt="FileNameExt";
		public String FileNameExt;
		public final String FIELD_ActiveStatus="ActiveStatus";
		public String ActiveStatus;
		public final String FIELD_EncryptedImageString="EncryptedImageString";
		/**
		 * Filled by the caller; this class does not encode or check the image string.
		 */
		public String EncryptedImageString;

		public SaveImageData(Context context)
		{
			super(context);
			// Every instance starts with extension "JPG" and status "Y" until the caller changes
			// them.
			FileNameExt="JPG";
			ActiveStatus="Y";
		}
	}
}
