/*
 * Declares plain data holders for a medical-history lookup. SDMMedicalHistoryGet extends
 * RequestWebservice with a path string, key-name constants and a resident reference value. Its
 * ParserGetTemplate pairs a ResponseStatus with a ResultMedicalHistoryDC, which bundles history
 * entries, attached documents, access-rights users and several ID/Name lookup lists. No member
 * holds logic, and all data sits in public fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMMedicalHistory {
	/**
	 * ID/Name pair, used as the element type of five lookup lists in ResultMedicalHistoryDC.
	 */
	public static class Type implements Serializable{
		public int ID;
		public String Name;
	}
	public static class AccessRightsUsers implements Serializable{
		public int UserID;
	}
	public static class MedicalHistoryDocuments implements Serializable{
		public String CreatedBy;
		public String DocumentAccessURL;
		public String FileGUID;
		public String GivenFileName;
		public String PhysicalFileName;
		public String RecordID;
		public String RelatedModuleCode;
	}
	/**
	 * Every value here, including the dates and IsConfidential, is held as a String rather than a
	 * date or boolean type.
	 */
	public static class DataContractMedicalHistory implements Serializable{
		public String CategoryName;
		public String Condition;
		public String CreatedBy;
		public String DateFrom;
		public String DateTo;
		public String IsConfidential;
		public String Notes;
		public String OtherCondition;
		public String Problem;
		public String ProblemState;
		public String ProblemStatus;
		public String Severity;
		public String Type;
		public String UpdatedBy;
		public String UpdatedDate;
	}
	/**
	 * Every list element type in this file implements Serializable, as do ArrayList and String, so
	 * a whole result graph can go through Java serialization.
	 */
	public static class ResultMedicalHistoryDC implements Serializable{
		public ArrayList<AccessRightsUsers> AccessRightsUsers;
		public ArrayList<Type> CategoryList;
		public ArrayList<Type> ConditioinList;
		public ArrayList<DataContractMedicalHistory> MedicalHistory;
		public ArrayList<MedicalHistoryDocuments> MedicalHistoryDocuments;
		public String OtherCategoryText;
		public String OtherDiagnosisCategory;
		public String PrimaryDaignosisCategory;
		public ArrayList<Type> ProblemList;
		
		public ArrayList<Type> SeverityList;
		
		public ArrayList<Type> StateList;
	}
	public static class SDMMedicalHistoryGet extends RequestWebservice
	{
		/**
		 * This path is static and not final, unlike the instance-final paths of the other request
		 * classes, so one value is shared by all instances and can be reassigned.
		 */
		public static String METHOD_NAME = "/ResidentService.svc/GetMedicalHistory";
		public SDMMedicalHistoryGet(Context $context) {
			super($context);
		}
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_BranchID = "BranchID";
		public String residentRefNo;
		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public ResultMedicalHistoryDC Result;
		}
	}
}
