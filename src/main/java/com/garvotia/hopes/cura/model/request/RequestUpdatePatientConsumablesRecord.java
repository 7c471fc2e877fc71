/*
 * Holds an update to one patient consumables entry for a SOAP call. It stores a
 * service-by-quantity ID, patient reference, service ID, usage date, description, quantity and
 * notes, plus who requested and issued the item and the dates of each. Values are set once in the
 * constructor and read through getters, and a static method also exposes the ID key name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdatePatientConsumablesRecord extends Request {
	public static final String FIELD_SERVICE_BY_QTY_ID = "ServiceByQuantityID";

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_SERVICE_ID = "ServiceID";
	public static final String FIELD_DATE_UTILIZED = "DateUtilized";
	public static final String FIELD_DESCRIPTION = "Description";
	public static final String FIELD_QUANTITY = "Quantity";
	/**
	 * The key for notes is "AdditionalNotes", while the field and getter are named notes.
	 */
	public static final String FIELD_NOTES = "AdditionalNotes";
	public static final String FIELD_REQUESTED_BY = "RequestedBy";
	public static final String FIELD_ISSUE_BY = "IssuedBy";
	public static final String FIELD_REQUESTED_DATE = "RequestedDate";
	public static final String FIELD_ISSUED_DATE = "IssuedDate";
	
	private String patientReferenceNo;
	private String serviceByQuantityID;
	private String serviceID;
	private String dateUtilized;
	private String description;
	/**
	 * Quantity is a String like every other value; it is not parsed or range-checked, so "0", ""
	 * or a negative figure pass through unchanged.
	 */
	private String quantity;
	private String notes;
	private String requestedBy;
	private String issuedBy;
	private String requestedDate;
	private String issuedDate;
	
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdatePatientConsumablesRecord";
	public static final String METHOD_NAME = "UpdatePatientConsumablesRecord";
	/**
	 * The first string is the service-by-quantity ID, placed before the patient reference. All
	 * eleven values are Strings, so a swapped argument compiles without warning.
	 */
	public RequestUpdatePatientConsumablesRecord(Context context, String serviceByQuantityId, String patientReferenceNo,String serviceID,
			String dateUtilized,String description,String quantity,String notes,String requestedBy,String issuedBy,String requestedDate,String issuedDate) {
		super(context);
		
		this.serviceByQuantityID = serviceByQuantityId;
		this.patientReferenceNo = patientReferenceNo;
		
		this.serviceID = serviceID;
		this.dateUtilized = dateUtilized;
		this.description = description;
		this.quantity = quantity;
		this.notes = notes;
		this.requestedBy = requestedBy;
		this.issuedBy = issuedBy;
		this.requestedDate = requestedDate;
		this.issuedDate = issuedDate;
	}
	
	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getServiceID() {
		return serviceID;
	}

	public String getDateUtilized() {
		return dateUtilized;
	}

	public String getDescription() {
		return description;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getServiceByQuantityID() {
		return serviceByQuantityID;
	}
	
	public String getNotes(){
		return notes;
	}

	public String getRequestedBy() {
		return requestedBy;
	}

	public String getIssuedBy() {
		return issuedBy;
	}

	public String getRequestedDate() {
		return requestedDate;
	}

	public String getIssuedDate() {
		return issuedDate;
	}
	
	/**
	 * Returns the same constant as reading FIELD_SERVICE_BY_QTY_ID directly, and needs no
	 * instance.
	 */
	public static String getFieldServiceByQtyId(){
		return FIELD_SERVICE_BY_QTY_ID;
	}

}
