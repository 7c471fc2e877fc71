/*
 * Models the care plan summary fetch: SDMSummaryOfCareplansGet holds a resident reference, a date
 * range and a history count defaulting to 10, and its ParserGetTemplate pairs a ResponseStatus
 * with an AssessmentFormSummaryGetDC whose list holds one DataContractCarePlansList per care plan.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSummaryOfCareplans {
	//GET CarePlans Summary
	public static class SDMSummaryOfCareplansGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetCarePlanSummary";
		public static class ParserGetTemplate {
			public ResponseStatus Status;			
			public AssessmentFormSummaryGetDC Result;
		}
		
		//PatientReferenceNo, StartDate, EndDate
		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * residentRefNo is paired with the key PatientReferenceNo.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public  final String FIELD_LastHistoryCount = "LastHistoryCount";
		public int LastHistoryCount = 10;

		public SDMSummaryOfCareplansGet(Context context) {
			super(context);
		}
	}

	/**
	 * Not Serializable, unlike its DataContractCarePlansList items.
	 */
	public static class AssessmentFormSummaryGetDC {
		public ArrayList<DataContractCarePlansList> CarePlanDetailList;
	}
	
	public static class DataContractCarePlansList implements Serializable{
		public String Status;
		public String NextReviewDate;
		/**
		 * NextReviewBy is a String here, whereas the suicide form stores it as an int.
		 */
		public String NextReviewBy;
		public String DateOfAssessment;
		public String CarePlanCode;
		public String CarePlanName;
		public String MenuCode;
		public int CarePlanID;
	}
	
}
