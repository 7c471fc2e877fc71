/*
 * Defines the service-log data exchanged with the resident web service: a read request, a category
 * lookup request and a save request, plus the shapes of what comes back. SDMServiceLogGet returns
 * a DataContractServiceLog that bundles the selectable staff, family, agency, case-management and
 * counselling lists with the existing ServiceLogList entries. SDMServiceLogGetCategory fetches the
 * rehab goals for one CategoryID, and each goal carries its own service objects.
 * SaveServiceLogDetails mirrors one DataContractServiceLogDetails entry as request fields, each
 * matched by a FIELD_ key string. Each response shape implements Serializable so it can be passed
 * as a Java serialized object.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMServiceLog {


	/**
	 * This is a three-level lookup: a category list holds rehab goals, and each goal holds the
	 * service objects that belong to it. A picked RehabGoalID's options are therefore found in
	 * that goal's ServiceObjectList.
	 */
	public static class DataContractCategoryList implements Serializable{
		public ArrayList<DataContractRehabGoal> RehabGoalList;
	}
	public static class DataContractRehabGoal implements Serializable{
		public int RehabGoalID;
		public String RehabGoalName;
		public ArrayList<DataContractServiceObject> ServiceObjectList;
	}
	public static class DataContractServiceObject implements Serializable{
		public int ServiceObjectID;
		public String ServiceObjectName;
	}
	/**
	 * Used for both StaffList and FamilyList. SelectedStatus sits beside the ID and name so a
	 * selection travels with the item.
	 */
	public static class DataContractMembers implements Serializable{
		public int PersonID;
		public String PersonName;
		public boolean SelectedStatus;
	}
	public static class DataContractReferringAgency implements Serializable{
		public int ID;
		public String Name;
		public boolean SelectedStatus;
	}
	/**
	 * Both CaseManagementList and CounsellingList in DataContractServiceLog use this shape rather
	 * than DataContractCounselling. isGroupChecked is kept separately from SelectedStatus.
	 */
	public static class DataContractCaseManagement implements Serializable{
		public int ID;
		public String Name;
		public boolean SelectedStatus;
		public boolean isGroupChecked;
	}
	/**
	 * Its child list holds DataContractChildCaseManagement items, whose flag is
	 * clientSelectedStatus rather than SelectedStatus.
	 */
	public static class DataContractCounselling implements Serializable{
		public String CounsellingID;
		public String CounsellingName;
		public boolean isGroupChecked;
		public List<DataContractChildCaseManagement> ChildCounsellingListDC;
	}
	public static class DataContractChildCaseManagement implements Serializable{
		public int ChildCaseManagementID;
		public String ChildCaseManagementName;
		public boolean clientSelectedStatus;
	}
	public static class DataContractChildCounselling implements Serializable{
		public int ChildCounsellingID;
		public String ChildCounsellingName;
		public boolean clientSelectedStatus;
	}
	/**
	 * Holds one saved log entry as returned. Several flags have a matching text field: IsStaff
	 * goes with StaffIds, IsFamily with FamilyIds, IsReferringAgency with ReferringAgencyName,
	 * IsPotentialAgency with PotentialReceivingAgencyName, and IsOthers with IsOthersName. Travel
	 * and waiting time are each split into hour and minute ints, while session length is one total
	 * in SessionDurationInMinutes.
	 */
	public static class DataContractServiceLogDetails implements Serializable{
		public int ServiceLogID;
		public int CategoryID;
		public int RehabGoalID;
		public int ServiceObjectID;
		public String CaseManagementIds;
		public String CounsellingIds;
		/**
		 * This field is named IsOthersName here, while the save request sends the same value under
		 * the OthersName key.
		 */
		public String IsOthersName;
		public boolean IsStaff;
		public boolean IsFamily;
		public boolean IsClient;
		public boolean IsPCP;
		public boolean IsReferringAgency;
		public boolean IsPotentialAgency;
		public boolean IsOthers;
		public String ReferringAgencyName;
		public String PotentialReceivingAgencyName;
		public String SessionDate;
		public String SessionDay;
		public String StartTime;
		public String EndTime;
		public int TravelTimeHours;
		public int TravelTimeMinutes;
		public int WaitingTimeHours;
		public int WaitingTimeMinutes;
		public int SessionDurationInMinutes;
		public int NatureOfSessionId;
		public String SessionDetails;
		public String SessionOutCome;
		public String StaffAssessment;
		public String ActiveStatus;
		public String StaffIds;
		public String FamilyIds;
		public String UpdatedDate;
		public String UpdatedBy;
	}
	/**
	 * Payload of SDMServiceLogGet: the pickable option lists together with the existing
	 * ServiceLogList entries. ReferringAgencyList and PotentialReceivingAgencyList share one
	 * element type.
	 */
	public static class DataContractServiceLog implements Serializable{
		public ArrayList<DataContractCategoryList> CategoryList;
		public ArrayList<DataContractMembers> StaffList;
		public ArrayList<DataContractMembers> FamilyList;
		public ArrayList<DataContractCaseManagement> CaseManagementList;
		public ArrayList<DataContractCaseManagement> CounsellingList;
		public ArrayList<DataContractReferringAgency> ReferringAgencyList;
		public ArrayList<DataContractReferringAgency> PotentialReceivingAgencyList;
		public ArrayList<DataContractServiceLogDetails> ServiceLogList;
	}
	/**
	 * METHOD_NAME and FIELD_RESIDENTREFNO are static, so they can be read without an instance,
	 * while the date and count keys are per-instance finals. LastHistoryCount starts at 10 unless
	 * reassigned.
	 */
	public static class SDMServiceLogGet extends RequestWebservice {
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public static final String METHOD_NAME = "/ResidentService.svc/GetServiceLogRecord";
		public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";


		public String residentRefNo;
		public String startDate;
		public String endDate;
		public int LastHistoryCount = 10;

		public SDMServiceLogGet(Context _context) {
			super(_context);
		}

		public static class ParserGetTemplate {

			public DataContractServiceLog Result;
			public ResponseStatus Status;
		}

	}
	/**
	 * Asks for the rehab goals of one CategoryID for residentRefNo. The answer is a single
	 * DataContractCategoryList, not a list of them.
	 */
	public static class SDMServiceLogGetCategory extends RequestWebservice {

		public static final String METHOD_NAME = "/ResidentService.svc/GetPCPRehabGoalDataByCategoryID";
		public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public static final String FIELD_CATEGORYID = "CategoryID";


		public String residentRefNo;
		public int CategoryID;

		public SDMServiceLogGetCategory(Context _context) {
			super(_context);
		}

		public static class ParserGetTemplate {

			public DataContractCategoryList Result;
			public ResponseStatus Status;
		}

	}

	/**
	 * Every key here is static final, unlike the mixed keys of SDMServiceLogGet. The value fields
	 * follow DataContractServiceLogDetails, except that OthersName stands in for IsOthersName and
	 * an added Participants string has no counterpart in the returned entry.
	 */
	public static class SaveServiceLogDetails extends RequestWebservice {
		public static final String METHOD_NAME = "/ResidentService.svc/SaveServiceLogRecord";
		public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public static final String FIELD_RECORDID = "ServiceLogID";
		public static final String FIELD_CATEGORY_ID = "CategoryID";
		public static final String FIELD__IS_PCP = "IsPCP";
		public static final String FIELD_REHAB_GOAL_ID = "RehabGoalID";
		public static final String FIELD_SERVICE_OBJECT_ID = "ServiceObjectID";
		public static final String FIELD_CASE_MANAGEMENT_IDS = "CaseManagementIds";
		public static final String FIELD_COUNSELLING_IDS = "CounsellingIds";
		public static final String FIELD_OTHERS_NAME = "OthersName";
		public static final String FIELD_IS_STAFF = "IsStaff";
		public static final String FIELD_IS_FAMILY = "IsFamily";
		public static final String FIELD_IS_CLIENT = "IsClient";


		public static final String FIELD_IS_REFERRING_AGENCY = "IsReferringAgency";
		public static final String FIELD_IS_POTENTIAL_AGENCY = "IsPotentialAgency";
		public static final String FIELD_IS_OTHERS = "IsOthers";


		public static final String FIELD_REFERRING_AGENCY_NAME = "ReferringAgencyName";
		public static final String FIELD_POTENTIAL_AGENCY_NAME = "PotentialReceivingAgencyName";
		public static final String FIELD_SESSION_DATE = "SessionDate";
		public static final String FIELD_SESSION_DAY = "SessionDay";
		public static final String FIELD_START_TIME = "StartTime";
		public static final String FIELD_END_TIME = "EndTime";
		public static final String FIELD_TRAVEL_TIME_HOURS = "TravelTimeHours";
		public static final String FIELD_TRAVEL_TIME_MINUTES = "TravelTimeMinutes";
		public static final String FIELD_WAITING_TIME_HOURS = "WaitingTimeHours";
		public static final String FIELD_WAITING_TIME_MINUTES = "WaitingTimeMinutes";
		public static final String FIELD_SESSION_DURATION = "SessionDurationInMinutes";
		public static final String FIELD_NATURE_OF_SESSION_ID = "NatureOfSessionId";
		public static final String FIELD_SESSION_DETAILS = "SessionDetails";
		public static final String FIELD_SESSION_OUT_COME = "SessionOutCome";
		public static final String FIELD_STAFF_ASSESSMENT = "StaffAssessment";
		public static final String FIELD_ACTIVE_STATUS = "ActiveStatus";
		public static final String FIELD_STAFF_IDS = "StaffIds";
		public static final String FIELD_FAMILY_IDS = "FamilyIds";
		public static final String FIELD_PARTICIPANTS = "Participants";


		public String residentRefNo;
		public int ServiceLogID;
		public int CategoryID;
		public boolean IsPCP;
		public int RehabGoalID;
		public int ServiceObjectID;
		public String CaseManagementIds;
		public String CounsellingIds;
		public String OthersName;
		public boolean IsStaff;
		public boolean IsFamily;
		public boolean IsClient;

		public boolean IsReferringAgency;
		public boolean IsPotentialAgency;
		public boolean IsOthers;


		public String ReferringAgencyName;
		public String PotentialReceivingAgencyName;
		public String SessionDate;
		public String SessionDay;
		public String StartTime;
		public String EndTime;
		public int TravelTimeHours;
		public int TravelTimeMinutes;
		public int WaitingTimeHours;
		public int WaitingTimeMinutes;
		public int SessionDurationInMinutes;
		public int NatureOfSessionId;
		public String SessionDetails;
		public String SessionOutCome;
		public String StaffAssessment;
		public String ActiveStatus;
		public String StaffIds;
		public String FamilyIds;
		public String Participants;

		public SaveServiceLogDetails(Context _context) {
			super(_context);
		}
	}

}
