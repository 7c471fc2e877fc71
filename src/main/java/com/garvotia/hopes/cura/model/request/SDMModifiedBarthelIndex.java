/*
 * Models the modified Barthel index calls: a get request whose parsed result bundles score-level
 * bands, past assessments and the question list with its options, and a save request that sends
 * the resident, assessment date and chosen items as strings. Both requests follow the same pattern
 * of a METHOD_NAME, FIELD_ key constants and caller-filled public fields on a RequestWebservice
 * subclass, and the remaining nested classes are the public-field shapes of the data.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves only as a namespace; every nested type is static and needs no instance of this class.
 */
public class SDMModifiedBarthelIndex {


	public static class SDMModifiedBarthelIndexGet extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/GetModifiedBarthelIndexRecord";
		/**
		 * The constant is named after the resident but holds the key PatientReferenceNo, paired
		 * with residentRefNo below.
		 */
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		/** Strings for storing input value. */
		public String residentRefNo;
		public String startDate;
		public String endDate;

		/**
		 * Starts at 10 and keeps that value unless the caller assigns another count.
		 */
		public int LastHistoryCount = 10;

		/** Constructor. */
		public SDMModifiedBarthelIndexGet(Context context) {
			super(context);

		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			public ModifiedBarthelIndexGetDC Result;
			public ResponseStatus Status;

		}

	}
	
	public static class ModifiedBarthelIndexGetDC implements Serializable{			
		
			
			public ArrayList<DataContractLevelOfScoreMasterLookUp> LevelOfRiskLookUp;			
			public ArrayList<DataContractAssessmentList> AssessmentList;
			public ArrayList<ModifiedBarthelIndexMasterLookUpList> OptionsMasterLookUp;
	}
	
	
	/**
	 * One score band row: RangeFrom and RangeTo are its integer bounds and LevelName its label,
	 * with RiskLevelID as its id.
	 */
	public static class DataContractLevelOfScoreMasterLookUp
	{
		public int RiskLevelID;
		public int RangeFrom;
		public int RangeTo;		
		public String LevelName;
	}	

	/**
	 * Holds the question together with screen state: isOpened starts false and SelectedOptionID
	 * and SelectedValue start at 0 until a choice is recorded.
	 */
	public static class ModifiedBarthelIndexMasterLookUpList
	{
		public int LastModifiedBarthelIndexItemID;
		public int QuestionID;
		public String QuestionTitle;
		public ArrayList<DataContractQuestionMasterLookup> RadioOption; 
		public boolean isOpened = false;		
		public int SelectedOptionID = 0;
		public int SelectedValue = 0;
		public String SelectedRemarks;		
	}
	
	public static class DataContractQuestionMasterLookup
	{
		public int OptionID;
		public String OptionDescription;
		public int OptionScore;	
		/**
		 * Defaults to false, so no option of a new instance is checked.
		 */
		public boolean checkedStatus;
	}
	
	public static class DataContractAssessmentList implements Serializable 
	{
		public ArrayList<DataContractModifiedBarthelIndexAssesmentDetailList> AssessmentDetailList;
		public String DateOfAssessment;
		public int ModifiedBarthelRecordID;
		/**
		 * TotalScore is an int while LevelOfRisk is a label string, not a RiskLevelID.
		 */
		public int TotalScore;
		public String LevelOfRisk;
	}
	
	
	public static class DataContractModifiedBarthelIndexAssesmentDetailList
	{
		public int QuestionID;
		
		public String QuestionTitle;
		public int SelectedOptionID;
		public int SelectedScore;	
		public String Remarks;
	}
	
	
/////////////////Save///////////////////////////////
	public static class SDMModifiedBarthelIndexSave extends RequestWebservice {

		/** Strings for input. */
		public final String METHOD_NAME = "/ResidentService.svc/SaveModifiedBarthelIndexRecord";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		/**
		 * The selected items go under this key as one string in ModifiedBarthelIndexSeletedItems,
		 * so structured selections must be encoded to text first.
		 */
		public final String FIELD_MODIFIEDBARTHELINDEX_SELECTEDITEMS = "ModifiedBarthelIndexSeletedItems";
		
		/** Strings for storing input value. */

		public String assessmentDate;
		public String residentRefNo;

		public String ModifiedBarthelIndexSeletedItems;
		public String recordID;
		/** Constructor. */
		public SDMModifiedBarthelIndexSave(Context context) 		
		{
			
			super(context);
		}
	}
	
	
	
	
	
	/**
	 * Carries one answered question as its id, chosen option, score and remarks, the same shape as
	 * an assessment detail row without QuestionTitle.
	 */
	public static class DataContractSelectedItems
	{
		public int QuestionID;
		public int OptionID;
		public int SelectedScore;
		public String Remarks;
	}

}
