/*
 * Groups the request and reply shapes for audit review web calls: fetching review history, saving
 * a review result and saving a follow-up action. Each request class extends RequestWebservice, is
 * built from an Android Context, and carries a METHOD_NAME service path, FIELD_ key-name constants
 * and public value fields that pair with those keys by name. The history fetch's ParserGetTemplate
 * describes its reply as a ResponseStatus plus a list of DataContractAuditReviewHistory rows. None
 * of these classes declares a method of its own.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMAuditReview {

	static public class AuditReviewHistory extends RequestWebservice {
		/**
		 * METHOD_NAME is an instance field, not static, so it can only be read from a request
		 * object.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetAuditReviewHistory";

		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		/**
		 * The key keeps mixed case, and its value comes from the LastHistoryCount field below.
		 */
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		/**
		 * These two keys are static, unlike the date and count keys above, so code can reach them
		 * through the class without building a request.
		 */
		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final static String FIELD_MODULECODE = "ModuleCode";

		public String patientReferenceNo;
		public String startDate;
		public String endDate;
		public String moduleCode;

		/**
		 * Defaults to 10, so a caller that wants a different count must set it.
		 */
		public int LastHistoryCount = 10;

		public AuditReviewHistory(Context context) {
			super(context);
		}

		/**
		 * Reply shape for the history fetch: a ResponseStatus and a list of
		 * DataContractAuditReviewHistory rows.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractAuditReviewHistory> Result;

		}

	}

	/**
	 * One history row; dates and yes/no values such as HasIncidentReport and
	 * AuditReviewSuccessStatus are Strings, so the reader must parse them.
	 */
	static public class DataContractAuditReviewHistory {
		public int TaskID;
		public int PriorityID;
		public String ClientPriorityName;
		public int AuditID;

		public String DueDate;
		public String Remarks;
		public String RemedialAction;
		public String IncidentReportRefNo;
		public int IncidentReportID;
		public String HasIncidentReport;

		public String AuditRemarks;
		public String AuditReviewDate;
		public String AuditReviewedByName;

		public String PatientReferenceNo;
		public String AuditReviewSuccessStatus;
		public String RemedialActionStatus;
		public String AssignToName;

	}

	/**
	 * One medication stock line; BalanceQty and StockQty are floats, so fractional quantities fit.
	 */
	static public class DataContractAuditDetail {

		public int PatientMedicationID;
		public int PatientMedicationReceivedID;

		public String MedicationName;
		public String BatchNo;
		public float BalanceQty;
		public float StockQty;
	}

	static public class AuditTrailReviewSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveMedicationAuditReviewRecord";

		public AuditTrailReviewSave(Context context) {
			super(context);
		}

		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		/**
		 * The AuditReviewDetail key pairs with auditReviewDetail, a single String, so the caller
		 * must pack all details into that one value.
		 */
		public final static String FIELD_AUDITDETAIL = "AuditReviewDetail";

		/**
		 * The AuditStatus key carries the value held in auditReviewStatus, whose name differs from
		 * the key.
		 */
		public final static String FIELD_AUDITSTATUS = "AuditStatus";
		public final static String FIELD_AUDITREMARKS = "AuditRemarks";
		public final static String FIELD_MODULECODE = "ModuleCode";

		public String moduleCode;
		public String patientReferenceNo;
		public String auditReviewDetail;
		public String auditReviewStatus;
		public String auditRemarks;

	}

	static public class AuditTrailActionSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveAuditActionRecord";

		public AuditTrailActionSave(Context context) {
			super(context);
		}

		public final static String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		/**
		 * The audit id sent under this key is held in auditReviewID below.
		 */
		public final static String FIELD_AuditID = "AuditID";
		public final static String FIELD_TaskID = "TaskID";

		public final static String FIELD_PRIORITY = "Priority";
		public final static String FIELD_REMEDIALACTION = "RemedialAction";
		public final static String FIELD_REMARKS = "Remarks";

		/**
		 * ReAssignToUserID takes the int reassignToUserID, while the raise-incident choice under
		 * IsRaiseIncidentReport is a String.
		 */
		public final static String FIELD_REASSIGNTOUSERID = "ReAssignToUserID";
		public final static String FIELD_DUEDATE = "DueDate";
		public final static String FIELD_IsRAISEINCIDENTREPORT = "IsRaiseIncidentReport";

		public final static String FIELD_IncidentReportID = "IncidentReportID";

		public final static String FIELD_MODULECODE = "ModuleCode";

		public String moduleCode;
		public String patientReferenceNo;
		public int taskID;
		public int auditReviewID;
		public int incidentReportID;

		public String priority;
		public String remedialAction;
		public String remarks;

		public String raiseIncidentReport;
		public int reassignToUserID;
		public String dueDate;
	}

}
