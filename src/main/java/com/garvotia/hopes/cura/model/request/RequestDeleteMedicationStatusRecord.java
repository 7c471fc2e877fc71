/*
 * SOAP request whose method is UpdateMedicationStatusRecord, carrying only a status update ID. The
 * ID is set once in the constructor and exposed read-only.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestDeleteMedicationStatusRecord extends Request {

	public static final String METHOD_NAME = "UpdateMedicationStatusRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestDeleteMedicationStatusRecord.METHOD_NAME;

	public static final String FIELD_STATUS_UPDATE_ID = "StatusUpdateID";

	private String statusUpdateID;

	public RequestDeleteMedicationStatusRecord(Context aContext, String statusUpdateID) {
		super(aContext);
		this.statusUpdateID = statusUpdateID;
	}

	public String getStatusUpdateID() {
		return statusUpdateID;
	}

	

}
