/*
 * Describes the behavior chart web calls: fetching a resident's assessment records and saving or
 * updating one record. The fetch takes a start date, an end date and a history count that defaults
 * to 10. Its reply, ParserGetTemplate, wraps a ResponseStatus and a ResultData that holds the
 * record list and a DynamicLabel set. The DynamicLabel members share their names with the record's
 * text fields. Both request classes extend RequestWebservice and pair their FIELD_ key constants
 * with value fields by name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMBehaviorChart {

	static public class SDMAssessmentBehaviorChartGet extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetBehaviorChartAssessmentRecords";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public String startDate;
		public String endDate;
		public int LastHistoryCount = 10;

		public SDMAssessmentBehaviorChartGet(Context context) {
			super(context);
		}

		
		public static class ParserGetTemplate implements Serializable {
			public ResponseStatus Status;
			public ResultData Result;

		}

	}
	
	/**
	 * ResultData and every type it holds implement Serializable, so the tree can go through Java
	 * serialization; a new member type must also be Serializable, or writing fails with
	 * NotSerializableException.
	 */
	public static class ResultData implements Serializable {
		public ArrayList<DataContractBehaviorDetails> BehaviorChartList;
		public DynamicLabel DynamicLabels;
    }
	
	public static class DataContractBehaviorDetails implements Serializable {
        public int RecordID;
        public String AntecedentEvent;
        public String Behavior;
        public String Consequences;
        public String Intervention;
        public String Conclusion;
        public String DateOfAssessment;
        public String UpdatedBy;
    }
	
	/**
	 * Holds one String for each text column, named like the matching DataContractBehaviorDetails
	 * members, so each label lines up with a record field by name.
	 */
	public static class DynamicLabel implements Serializable {
        public String AntecedentEvent;
        public String Behavior;
        public String Consequences;
        public String Intervention;
        public String Conclusion;
		
	}

	static public class SDMAssessmentBehaviorChartSave extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveUpdateBehaviorChartRecord";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		/**
		 * The DateOfAssessment key pairs with the DateOfAssessment field, and the RecordID key
		 * below pairs with the int recordID.
		 */
		public final String FIELD_AssessmentDate = "DateOfAssessment";
		public final String FIELD_RECORDID = "RecordID";

		public final String FIELD_AntecedentEvent = "AntecedentEvent";
		public final String FIELD_Behavior = "Behavior";
		public final String FIELD_Consequences = "Consequences";
		public final String FIELD_Intervention = "Intervention";

		public final String FIELD_Conclusion = "Conclusion";
		public final String FIELD_ShareWithHandOver = "ShareWithHandOver";
		public final String FIELD_Priority = "Priority";
		public final String FIELD_EmotionID = "EmotionID";
		public final String FIELD_AssignToINT = "AssignToINT";
		
		/**
		 * Most value fields here share the capitalised name of their key; residentRefNo and
		 * recordID do not.
		 */
		public String residentRefNo;
		public String AntecedentEvent;
		public String Behavior;
		public String Consequences;
		public String Intervention;
		public String Conclusion;
		public String DateOfAssessment;
		public String ShareWithHandOver;
		public String Priority;
		public int recordID;
		/**
		 * AssignToINT is a String and EmotionID is an int, and each has a matching key above.
		 */
		public String AssignToINT;
		public int EmotionID;
		public SDMAssessmentBehaviorChartSave(Context context) {
			super(context);
		}
	
	}
}
