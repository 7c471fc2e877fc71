/*
 * Sends a caller-built patient RFID save request through JSONWebService under request id 544 and
 * relays the outcome to the listener without caching anything. Unlike the other helpers it has no
 * getInstance factory. It checks the call with the canInvokeServiceReqeust overload that takes no
 * resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHRFIDSave extends WSHBase implements JSONWebServiceInterface {

	public void saveRFID(Context context, JSONWebServiceInterface listener,
			SDMRFIDSave.SDMSavePatientRFID data) {
		if (!canInvokeServiceReqeust(context, listener))
			return;
		// data goes to the service as received; this method sets none of its fields.
		JSONWebService.doSaveRFID(544, this, data);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId,
			MobiException error) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestId, error);
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		// no parsing
	}
}
