/*
 * Groups the alert list data shapes with two web-service requests. One fetches a resident's alerts
 * for a date range and page, with a reply template of a status plus a list of alert records. The
 * other acknowledges alerts for a resident on behalf of a given user.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMAlerts {
	
	/**
	 * Wraps a list of alert records under the name AlertDetailList.
	 */
	public static class AlertsGetDC {
		
		
		public ArrayList<DataContractAlertList> AlertDetailList;
		
		
		
	}
	/**
	 * One alert record; it is Serializable so that instances can be written out through Java
	 * serialization.
	 */
	public static class DataContractAlertList implements Serializable {
		
		public String	AlertID;
		public String	AlertType;
		public String	AlertTypeCode;
		public String	AlertName	;
		public String	AlertDetail	;
		public String	CarePlanID	;
		public String	DueDate	;
		public int 	AlertAssignedTo	;
		public String	AlertDate	;
		public String 	notes;
		public String 	priority;
		public String 	posted;
		public String 	updated;
		public String 	description;
		public String	ReadFlag;
		/**
		 * isChecked and taskPosition have no matching parameter name in this file, and as
		 * primitives they start as false and 0.
		 */
		public boolean	isChecked;
		public int taskPosition;
		public int AlertAssignToID;
		public String IsFormRequireReadAck;
		
		public String taskDate;
		public String residentRefNo;
		public int RelatedModuleID;
		
		public String UpdatedDateTime;
		
	}
	public static class SDMAlertsGet extends RequestWebservice {
		/**
		 * These names are instance fields, not static, so code reads them from a request object
		 * rather than from the class.
		 */
		public final String METHOD_NAME = "/ResidentService.svc/GetAlertsList";
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_CURRENT_PAGE = "currentPage";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		public final String FIELD_LastHistoryCount = "LastHistoryCount";

		public String residentRefNo;
		public int currentPage;
		public String startDate;
		public String endDate;
		/**
		 * Defaults to 10 unless the caller sets another value; currentPage defaults to 0.
		 */
		public int LastHistoryCount = 10;

		public SDMAlertsGet(Context context) {
			super(context);
		}

		/**
		 * Describes the reply: a ResponseStatus plus the list of alert records under Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractAlertList> Result;
		}
	}	
	/**
	 * Holds the resident reference, the alert ids and the acknowledging user for saving an
	 * acknowledgement.
	 */
	public static class SDMAlertAckSave extends RequestWebservice implements Serializable {
		public final String METHOD_NAME = "/ResidentService.svc/SaveAlertAcknowledge";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_AlertIDs = "AlertIDs";
		public final String FIELD_AcknowledgeBy = "AcknowledgeBy";

		public String PatientReferenceNo;
		/**
		 * Several alerts share this single String, so the caller must build any list of ids into
		 * one text value.
		 */
		public String AlertIDs;
		public String AcknowledgeBy;

		public SDMAlertAckSave(Context context) {
			super(context);
		}
	}
}
