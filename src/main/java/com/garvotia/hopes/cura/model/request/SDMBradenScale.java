/*
 * Describes the Braden scale assessment web calls: a fetch that returns question definitions, past
 * assessments and risk level bands in one BradenScaleGetDC, and a save that sends the selected
 * answers. Each question holds its options. Each assessment holds four scores, a total, a risk
 * level name and per-question selections, and the selections share QuestionID with the questions.
 * SDMAssessmentBradenScaleSave extends RequestWebservice like the fetch and carries the selections
 * as one String in bradenScaleSelectedItems.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMBradenScale {

	static public class SDMAssessmentBradenScaleGet extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetBradenScaleAssessmentRecord";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public String startDate;
		public String endDate;
		/**
		 * Defaults to 10, so a caller that wants a different count must set it.
		 */
		public int LastHistoryCount = 10;

		public SDMAssessmentBradenScaleGet(Context context) {
			super(context);
		}

		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public BradenScaleGetDC Result;
		}

	}
	
	public static class BradenScaleGetDC {
        public ArrayList<DataContractBradenScaleQuestionList> QuestionList;
        public ArrayList<DataContractAssessmentBradenScaleDetials> AssessmentList;
        public ArrayList<DataContractBradenScaleRiskLevelList> RiskLevelList;
    }
	/**
	 * Each band is an int range from RangeFrom to RangeTo, with a LevelName and its own ID.
	 */
	public static class DataContractBradenScaleRiskLevelList {
        public int RangeFrom;
        public int RangeTo;
        public String LevelName;
        public int BradenScaleRiskLevelID;
    }
	
	public static class DataContractAssessmentBradenScaleDetials {
        public int BradenScaleScoreID;
        public String DateOfAssessment;
        
        public String Type;
        public int Score1;
        public int Score2;
        public int Score3;
        public int Score4;
        public int TotalScore;
        /**
         * LevelOfRisk is a name String; RiskLevelList supplies the int ranges and names that go
         * with it.
         */
        public String LevelOfRisk;        
        public ArrayList<DataContractBradenScaleAssesmentList> AssessmentDetailList;
    }
	
	public static class DataContractBradenScaleAssesmentList {
		public int LastBradenScaleItemID;
		public int QuestionID;
		public int SelectedScore;
		public int SelectedOptionID;
    }
	
	public static class DataContractBradenScaleQuestionList {
        public int QuestionID;
        public int LastBradenScaleItemID;
        public String QuestionTitle;
        public String QuestionHint;        
        /**
         * isOpened, SelectedOptionID and SelectedValue sit beside the question definition, so one
         * object holds both the fetched question and a current choice.
         */
        public boolean isOpened;
        public ArrayList<DataContractBradenScaleQuestionOptions> QuestionOptions;

        public int SelectedOptionID;
        public int SelectedValue;
    }
	
	public static class DataContractBradenScaleQuestionOptions {
        public int OptionID;
        public String OptionHint;
        public int OptionValue;
        public String OptionTitle;
        public int OptionSequenceNo;        
        /**
         * checkedStatus is a per-option boolean kept beside the option's value and sequence
         * number.
         */
        public boolean checkedStatus;
    }

	static public class SDMAssessmentBradenScaleSave extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveUpdateBradenScaleRecord";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_BradenScaleSeletedItems = "BradenScaleSeletedItems";
		
		public String residentRefNo;		
		public String assessmentDate;
		/**
		 * recordID is a String and has no FIELD_ constant among the keys above.
		 */
		public String recordID;
		/**
		 * A single String, not a list; DataContractBradenScaleSelectedItems has the QuestionID,
		 * LastBradenScaleItemID, SelectedOptionID and SelectedScore members for one selection.
		 */
		public String bradenScaleSelectedItems;
	
		public SDMAssessmentBradenScaleSave(Context context) {
			super(context);
		}
	
	}
	
	/**
	 * Has the same four members as DataContractBradenScaleAssesmentList, in a different order.
	 */
	public static class DataContractBradenScaleSelectedItems {
        public int QuestionID;
        public int LastBradenScaleItemID;
        public int SelectedOptionID;        
        public int SelectedScore;
    }
	
}
