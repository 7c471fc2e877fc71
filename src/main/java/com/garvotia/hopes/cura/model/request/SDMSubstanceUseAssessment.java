/*
 * Holds the shapes for substance use assessments. A read for one resident within a date window
 * returns score ranges plus submitted and draft assessments. A save request carries the four
 * screening answers, total score, risk level and review details. In the FIELD_ constants,
 * FIELD_AssessmentDate and FIELD_RECORDID hold the keys DateOfAssessment and
 * SubstanceUseAssesmentID, which match the response fields rather than the constant names.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSubstanceUseAssessment {
	/**
	 * Integer score band with a level name and possible interventions. TotalScore on an assessment
	 * is also an int, so a score can be compared with From and To without conversion.
	 */
	public static class DataContractSubstanceUseScoreRangeList implements Serializable{
		public int From;
		public int To;
		public String LevelName;
		public String PossibleInterventions;
	}
	/**
	 * One assessment as returned. NextReviewBy is an int here, unlike the string employee code
	 * used in the staffing model.
	 */
	public static class DataContractAssessmentList implements Serializable{
		public int SubstanceUseAssesmentID;
	    public String DateOfAssessment;
	 	public String CutDownAnswer;
	 	public String AnnoyedAnswer;
	 	public String GuiltyAnswer;
	 	public String EyeOpenerAnswer;
	 	public int TotalScore;
	 	public String LevelOfRisk;
	 	public String NextReviewDate;
	 	public int NextReviewBy;
	 	public String ActiveStatus;
	 	public String UpdatedBy; 
	 	public String UpdatedDate;
	 	public String IsPcpPlan; 
	}
	 
	/**
	 * Submitted and draft assessments share one row type and differ only in which list holds them.
	 */
	public static class SubstanceUseAssessmentGetDC {
		public ArrayList<DataContractSubstanceUseScoreRangeList> RangeList;
		public ArrayList<DataContractAssessmentList> SubstanceUseAssesmentList;
		public ArrayList<DataContractAssessmentList> SubstanceUseAssesmentDraftList;
	}
	public static class SDMSubstanceUseAssessmentGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetSubstanceUseAssessmentDetails";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String  FIELD_START_DATE = "StartDate";
		public final String  FIELD_END_DATE = "EndDate";
		public final String  FIELD_LastHistoryCount = "LastHistoryCount";
		
		/**
		 * Starts at 10; FIELD_LastHistoryCount holds its key.
		 */
		public int LastHistoryCount = 10;
		
		public SDMSubstanceUseAssessmentGet(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public static class ParserGetTemplate{
			public SubstanceUseAssessmentGetDC Result; 
			public ResponseStatus Status;
		}
	}
	/**
	 * recordID pairs with the SubstanceUseAssesmentID key. IsCarePlanUpdated has a key here, while
	 * the returned row carries IsPcpPlan instead.
	 */
	public static class SDMSubstanceUseSave extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/SaveSubstanceUseAssessment";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_RECORDID = "SubstanceUseAssesmentID";
		public final String FIELD_CutDownAnswer = "CutDownAnswer"; 
		public final String FIELD_AnnoyedAnswer = "AnnoyedAnswer"; 
		public final String FIELD_GuiltyAnswer = "GuiltyAnswer"; 
		public final String FIELD_EyeOpenerAnswer = "EyeOpenerAnswer"; 
		public final String FIELD_IsCarePlanUpdated = "IsCarePlanUpdated"; 
		public final String FIELD_NextReviewBy = "NextReviewBy"; 
		public final String FIELD_NextReviewDate = "NextReviewDate"; 
		public final String FIELD_TotalScore = "TotalScore"; 
		public final String FIELD_LevelOfRisk = "LevelOfRisk"; 
		public final String FIELD_ActiveStatus = "ActiveStatus";
		
		public SDMSubstanceUseSave(Context contextOnwer) {
			super(contextOnwer);
		}

		public String residentRefNo;
		public String DateOfAssessment; 
		public int recordID;  
		public String CutDownAnswer; 
		public String AnnoyedAnswer; 
		public String GuiltyAnswer; 
		public String EyeOpenerAnswer;
		public String IsCarePlanUpdated; 
		public int NextReviewBy; 
		public String NextReviewDate; 
		public int  TotalScore; 
		public String LevelOfRisk; 
		public String ActiveStatus;
		
	}
}
