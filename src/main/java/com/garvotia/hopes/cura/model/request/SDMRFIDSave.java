/*
 * Request model for saving an RFID against a resident, keyed by PatientReferenceNo and RFID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

import java.io.Serializable;

public class SDMRFIDSave implements Serializable {

	/**
	 * Because it is a static nested class, it does not inherit Serializable from SDMRFIDSave; only
	 * its own superclass chain decides that.
	 */
	public static class SDMSavePatientRFID extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveRFID";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_RFID = "RFID";
		public String patientReferenceNo;
		public String rfid;
		
		public SDMSavePatientRFID(Context context) {
			super(context);
		}
		/**
		 * Fills both values at construction, while the context-only constructor leaves them null
		 * for the caller to assign.
		 */
		public SDMSavePatientRFID(Context context,String _patientReferenceNo, String _rfid) {
			super(context);
			this.patientReferenceNo = _patientReferenceNo;
			this.rfid = _rfid;
		}

	}
}
