/*
 * Models the suicide assessment exchange with a resident service: SDMSuicideGet holds a fetch's
 * resident reference, date range and history count, and its ParserGetTemplate gives the reply
 * shape, a ResponseStatus with an SDMSuicideDC. That result holds draft forms, saved forms and
 * risk level rows, and SDMSuicideSave repeats one form's fields with a FIELD_ key for each so the
 * form can be written back.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSuicide {
	//GET Suicide Assessment Form Data
	public static class SDMSuicideGet extends RequestWebservice {
		/**
		 * Non-static, so each request object carries its own copy of the service path.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetSuicideAssessmentForms";
		/**
		 * Reply shape only: a ResponseStatus beside an SDMSuicideDC, with no logic of its own.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;			
			public SDMSuicideDC Result;
		}
		
		//PatientReferenceNo, StartDate, EndDate
		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * residentRefNo is paired with the key PatientReferenceNo, so the field name and the key
		 * differ.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public  final String FIELD_LastHistoryCount = "LastHistoryCount";
		/**
		 * A request that never sets this keeps the default of 10.
		 */
		public int LastHistoryCount = 10;

		public SDMSuicideGet(Context context) {
			super(context);
			
		}
		
	}
	
	/**
	 * DraftRecord and SuicideAssessmentForms share the SuicideAssessmentForm type, so drafts and
	 * saved forms have the same fields; each list is null until assigned.
	 */
	public static class SDMSuicideDC implements Serializable{
		public ArrayList<SuicideAssessmentForm> DraftRecord;
		public ArrayList<SuicideAssessmentForm> SuicideAssessmentForms;
		public ArrayList<RiskLevelDetail> RiskLevelDetail;
	}
	
	/**
	 * isSelected defaults to false for each new row.
	 */
	public static class RiskLevelDetail implements Serializable{
		public String RiskLevel;
		public String Suicidality;
		public String PossibleInterventions;
		public String Risk;
		public boolean isSelected;
	}
	/**
	 * NextReviewBy and RecordID are ints that default to 0; every other field is a String that
	 * defaults to null.
	 */
	public static class SuicideAssessmentForm implements Serializable{
		public String SaveStatus;
		public String NextReviewDate;
		public int NextReviewBy;
		public String IsCarePlanUpdated;
		public String DateOfAssessment;
		public String RiskLevel;
		public String External;
		public String KeySymptoms;
		public String Plan;
		public String AccessToFirearms;
		public String SuicidalBehaviours;
		public String Precipitants;
		public int RecordID;
		public String ChangeInTreatment;
		public String Internal;
		public String FamilyHistory;
		public String Ideation;
		public String Behaviours;
		public String Intent;
		public String PsychiatricDisorders;
	}
	

	public static class SDMSuicideSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveSuicideAssessmentForm";
		
	    /**
	     * Mirrors SuicideAssessmentForm, but the care plan flag is spelled isCarePlanUpdated here
	     * while its key FIELD_isCarePlanUpdated is IsCarePlanUpdated.
	     */
	    public String SaveStatus;
	    public String NextReviewDate;
	    public int NextReviewBy;
	    public String isCarePlanUpdated;
	    public String DateOfAssessment;
	    public String RiskLevel;
	    public String External;
	    public String KeySymptoms;
	    public String Plan;
	    public String AccessToFirearms;
	    public String SuicidalBehaviours;
	    public String Precipitants;
	    public int RecordID;
	    public String ChangeInTreatment;
	    public String Internal;
	    public String FamilyHistory;
	    public String Ideation;
	    public String Behaviours;
	    public String Intent;
	    public String PsychiatricDisorders;
	
	    /**
	     * Unlike SDMSuicideGet, the resident reference field here has the same name as its key.
	     */
	    public String PatientReferenceNo;
	    
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_SuicidalBehaviours = "SuicidalBehaviours";
		public final String FIELD_PsychiatricDisorders = "PsychiatricDisorders";
		public final String FIELD_KeySymptoms = "KeySymptoms";
		public final String FIELD_FamilyHistory = "FamilyHistory";
		public final String FIELD_Precipitants = "Precipitants";
		public final String FIELD_ChangeInTreatment = "ChangeInTreatment";
		public final String FIELD_AccessToFirearms = "AccessToFirearms";
		public final String FIELD_Internal = "Internal";
		public final String FIELD_External = "External";
		public final String FIELD_Ideation = "Ideation";
		public final String FIELD_Plan = "Plan";
		public final String FIELD_Behaviours = "Behaviours";
		public final String FIELD_Intent = "Intent";
		public final String FIELD_RiskLevel = "RiskLevel";
		public final String FIELD_isCarePlanUpdated = "IsCarePlanUpdated";
		public final String FIELD_SaveStatus = "SaveStatus";
		public final String FIELD_RecordID = "RecordID";
		
		public SDMSuicideSave(Context context) {
			super(context);		
			
		}
	}

}
