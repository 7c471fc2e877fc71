/*
 * Models the pre-admission assessment calls: a get whose reply is read as a Status plus one
 * DataContractAssessment holding assessment, care-need and score lists, and a save. Each request
 * class pairs a METHOD_NAME service path with FIELD_ key strings and public value fields, which
 * the caller fills after construction.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPreAdmissionAssessmentForm {
	
	public static class SDMPreAdmissionAssessmentFormtGet extends RequestWebservice {
		/**
		 * Reply shape for this get: a ResponseStatus next to a single DataContractAssessment, not
		 * a list of them.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractAssessment Result;
		}

		public final String METHOD_NAME = "/ResidentService.svc/GetPreAdmissionRecord";

		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String PatientReferenceNo;
		public String startDate;
		public String endDate;
		/**
		 * Starts at 10 on every new instance unless the caller assigns another value.
		 */
		public int LastHistoryCount = 10;
		public SDMPreAdmissionAssessmentFormtGet(Context context) {
			super(context);
		}
	}
	
	public static class DataContractAssessment{
		public ArrayList<DataContractAssessmentList> AssessmentList;
		public ArrayList<DataContrctCareNeeds> careNeedsList;
		public ArrayList<DataContractScore> scoreList;
		
	}
	public static class DataContractAssessmentList implements Serializable{
		public int AssessmentId;
		/**
		 * Read back under the key the save sends it with (FIELD_AssessmentDate).
		 */
		public String DateOfAssessment;
		
	}
	public static class DataContrctCareNeeds{
		
	}
	/**
	 * Bounds of one score band; both default to 0, and nothing here requires scoreFrom to be at
	 * most scoreTo.
	 */
	public static class DataContractScore{
		public int scoreFrom;
		public int scoreTo;
		
	}

	public static class DataContract
	{

	}
	
	public static class SDMPersonalCheckListSave extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SavePreAdmissionRecord";

		public final String FIELD_YEAR = "Year";
		public final String FIELD_MONTH = "Month";
		public final String FIELD_REMARKS = "Remarks";
		public final String FIELD_PERSONALCARE_ACTIVITY_DETAILS = "PersonalCareActivityDetails";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		 
	   	public String patientReferenceNo;
		public String DateOfAssessment;
	    /**
	     * year and month are ints with no initializer, so they stay 0 if the caller never sets
	     * them.
	     */
	    public int year;
	    public int month;
	    public String remarks;
	    public String PersonalCareActivityDetails;



		public SDMPersonalCheckListSave(Context context) {
			super(context);
		}
	}
}
