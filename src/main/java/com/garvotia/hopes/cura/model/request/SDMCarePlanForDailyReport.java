/*
 * Holds the request and response shapes for fetching a resident's care plan data for a daily
 * report. SDMCarePlanForDailyReportGet holds the service path, the key names and the matching
 * values: resident reference, start and end dates, and a history count. ParserGetTemplate pairs a
 * ResponseStatus with an SDMCarePlanListDC result. That result lists categories, care plans and
 * forms, each with selection flags and a notify-to-kin marker next to its server data.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMCarePlanForDailyReport {


	public static class SDMCarePlanForDailyReportGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetCarePlanForDailyReport";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public String residentRefNo, startDate, endDate;

		/**
		 * LastHistoryCount starts at 10 in every new request unless the caller sets it;
		 * FIELD_LastHistoryCount is the key paired with it.
		 */
		public final String FIELD_LastHistoryCount = "LastHistoryCount";
		public int LastHistoryCount = 10;




		public SDMCarePlanForDailyReportGet(Context context) {
			super(context);
		}

		// ============= GET Response ===================== //
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMCarePlanListDC Result;
		}	

	}
	
	public static class SDMCarePlanListDC implements Serializable
	{								
		/**
		 * Elements are SDMCarePlanContainer.CareGiverGroup, not the CareGiverGroup declared later
		 * in this class.
		 */
		public ArrayList<SDMCarePlanContainer.CareGiverGroup> CareGiverGroupList;		
	
		public ArrayList<CategoryList> CategoryList;
		public ArrayList<CarePlanList> CarePlanList;
		public ArrayList<FormList> FormList;

		public String AuthorizedForVoid;
		public String AuthorizedForVoidOwn;
		public String AuthorizedForNotifyToKin;

	}
		 
	public  class CareGiverGroup implements Serializable{
		public int GroupID;
		public String GroupName;		
	}
	
	public static class CategoryList implements Serializable {
		public String ActiveStatus;
		public int Sequence;
		public int CategoryID;
		public String Name;
		/**
		 * isChecked and isCheckedForFilter are separate flags, so an item's selection and its use
		 * as a filter are kept apart.
		 */
		public boolean isChecked;
		public boolean isCheckedForFilter;
		public boolean isReadOnly;
		public String IsSelectedNotifyToKin;
	}
	
	public static class CarePlanList implements Serializable{
		public String ActiveStatus;
		public int Sequence;
		public int CarePlanID;
		public String Name;
		public boolean isChecked;
		public boolean isCheckedForFilter;		
		public String IsSelectedNotifyToKin;
	}

	public static class FormList implements Serializable{
		public String ActiveStatus;
		public int Sequence;
		public int FormID;
		public String Name;
		public String MenuCode;
		public boolean isChecked;
		public boolean isCheckedForFilter;
		public String IsSelectedNotifyToKin;
	}

}
