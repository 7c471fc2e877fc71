package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMStaffingModel implements Serializable{
	
	/**
	 * The totals, ScoreForAlgorithm, Group and GroupWeight are plain fields. Nothing here derives
	 * them from Q1 to Q11, so the caller must set them to agree with the answers.
	 */
	public static class SDMResidentStaffingModelSave extends RequestWebservice implements Serializable{
		public final String METHOD_NAME = "/ResidentService.svc/SaveResidentStaffingModel";
		/**
		 * The key is PatientReferenceNo even though the constant says RESIDENTREFNO. Request keys
		 * must match these strings, not the Java names.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_SaveStatus = "SaveStatus";
		public final String FIELD_RecordID = "RecordID";
		public final String FIELD_AssessmentDate = "AssessmentDate";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_Q1 = "Q1";
		public final String FIELD_Q2 = "Q2";
		public final String FIELD_Q3 = "Q3";
		public final String FIELD_Q4 = "Q4";
		public final String FIELD_Q5 = "Q5";
		public final String FIELD_TotalADLScore = "TotalADLScore";
		public final String FIELD_Q6 = "Q6";
		public final String FIELD_Q7 = "Q7";
		public final String FIELD_TotalContinenceScore = "TotalContinenceScore";
		public final String FIELD_ScoreForAlgorithm = "ScoreForAlgorithm";
		public final String FIELD_Q8 = "Q8";
		public final String FIELD_Q9 = "Q9";
		public final String FIELD_Q10 = "Q10";
		public final String FIELD_Q11 = "Q11";
		public final String FIELD_TotalMentalScore = "TotalMentalScore";
		public final String FIELD_Group = "Group";
		public final String FIELD_GroupWeight = "GroupWeight";

		public SDMResidentStaffingModelSave(Context contextOnwer) {
			super(contextOnwer);
		}
		 
		
		public String PatientReferenceNo;
		public String AssessmentDate;
		/**
		 * Kept as a String code here, while the substance use types hold NextReviewBy as an int.
		 */
		public String NextReviewBy;    //Employee Code
		public String NextReviewDate;    	
		public int Q1;					//Physically dependent	ADL Score: Dropdown or Edittext
		public int  Q2;					//Physically dependent  ADL Score: Dropdown or Edittext
		public int Q3;					//Physically dependent	ADL Score: Dropdown or Edittext
		public int Q4;					//Physically dependent  ADL Score: Dropdown or Edittext
		public int Q5;
		public int TotalADLScore;
		public int  Q6;				    //Urinary massive incontinence Continence Score: Radiobutton
		public int Q7;				    //Bowel massive incontinence   Continence Score: Radiobutton
		public int Q8;					//Distressed  Mental Score: Radio button
		public int Q9;                 //Socially inappropriate behaviour  Mental Score: Radio button
		public int Q10; 				    //Restless  						   Mental Score: Radio button
		public int Q11;					//Depressed/withdrawn  		       Mental Score: Radio button
		public int TotalContinenceScore;        
		public int TotalMentalScore;           
		public String Group;
		public int ScoreForAlgorithm;           
		public String GroupWeight;  
		public int  RecordID;
		public String SaveStatus;
	}
	
	public static class SDMStaffingModelHistoryGet extends RequestWebservice{
		public final String METHOD_NAME = "/ResidentService.svc/GetResidentStaffingModelHistory";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String  FIELD_START_DATE = "StartDate";
		public final String  FIELD_END_DATE = "EndDate";
		public final String  FIELD_LastHistoryCount = "LastHistoryCount";

		/**
		 * Sent under LastHistoryCount. It asks for the last 10 records unless the caller changes
		 * it.
		 */
		public int LastHistoryCount = 10;
		
		public SDMStaffingModelHistoryGet(Context contextOnwer) {
			super(contextOnwer);
		}
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public static class ParserGetTemplate{
			public HistoryDC Result; 
			public ResponseStatus Status;
		}
	}
	
	/**
	 * Holds at most one draft, as a single record, whereas the dynamic forms return a DraftList.
	 */
	public static class HistoryDC implements Serializable{

		public ArrayList<HistoryList> HistoryList;
		public HistoryList DraftRecord;
	}
	
	
	/**
	 * A single history record, despite the name. It mirrors the save fields and adds
	 * IsCarePlanUpdated, UpdatedBy and UpdatedDate, but has no Group or GroupWeight.
	 */
	public static class HistoryList implements Serializable{
		
		public int  RecordID ;  
	    public String AssessmentDate;
	    public int Q1 ;					//Physically dependent	ADL Score: Dropdown or Edittext
	    public int Q2 ;					//Physically dependent   ADL Score: Dropdown or Edittext
	    public int Q3 ;					//Physically dependent	ADL Score: Dropdown or Edittext
	    public int Q4 ;					//Physically dependent  ADL Score: Dropdown or Edittext
	    public int Q5 ;               
	    public int TotalADLScore ;
	    public int Q6 ;				    //Urinary massive incontinence Continence Score: Radiobutton
	    public int Q7 ;				    //Bowel massive incontinence   Continence Score: Radiobutton
	    public int TotalContinenceScore ;      
	    public int ScoreForAlgorithm ;           
	    public int Q8 ;					//Distressed  Mental Score: Radio button
	    public int Q9 ;                 //Socially inappropriate behaviour  Mental Score: Radio button
	    public int Q10 ;				    //Restless  						   Mental Score: Radio button
	    public int Q11 ;				    //Depressed/withdrawn  		       Mental Score: Radio button
	    public int TotalMentalScore ;           
	    public String NextReviewBy;    //Employee Code
	    public String NextReviewDate;       
	    public String IsCarePlanUpdated;
	    
	    public String UpdatedBy; 			
	    public String UpdatedDate;
		
	}
}
