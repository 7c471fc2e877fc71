/*
 * Passes the context to RequestWebservice and adds no fields, keys or path of its own.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestSavePatientMedicationStatus extends RequestWebservice 
{
	public RequestSavePatientMedicationStatus(Context context) {
		super(context);
	}

}
