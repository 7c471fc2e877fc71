/*
 * Defines the summary row for an assessment form, a wrapper list of such rows, and a request that
 * fetches a resident's form summaries for a date range, capped at a history count. The reply
 * template pairs a status with the wrapper.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMAssessmentFormSummary {
	
	/**
	 * One summary row: total score, assessment and next review dates, reviewer, and the menu code,
	 * form name and page type of the form.
	 */
	public static class DataContractFormsList  implements Serializable {
			
			
			
			public int	TotalScore;
			public String	DateOfAssessment	;
			public String	NextReviewDate	;
			/**
			 * NextReviewBy is a String here, while the arousal level chart record keeps it as an
			 * int.
			 */
			public String	NextReviewBy	;
			public String	MenuCode	;
			public String	FormName	;
			public String	PageType	;
			
			
	}
	public static class AssessmentFormSummaryGetDC {
		
		
		public ArrayList<DataContractFormsList> FormDetailList;
		
		
		
	}
	public static class SDMAssessmentFormSummaryGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetAssessmentFormSummary";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * Defaults to 10 unless the caller sets another value.
		 */
		public int LastHistoryCount = 10;

		public SDMAssessmentFormSummaryGet(Context context) {
			super(context);
		}

		/**
		 * Describes the reply: a ResponseStatus plus the wrapper holding the summary rows under
		 * Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public AssessmentFormSummaryGetDC Result;
		}
	}	
	
}
