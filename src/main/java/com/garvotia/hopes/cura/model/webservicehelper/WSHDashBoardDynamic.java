/*
 * Fetches a resident's dynamic dashboard record and passes the reply on without caching it. The
 * load method builds a RequestGetResidentDashBoardRecord2 from getContext() and the patient's
 * reference number, then sends it with this object as the callback. Replies and errors are
 * forwarded to the listener from getListener when canInvokeRequester or
 * canInvokeRequesterForFailure allow it.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;

public class WSHDashBoardDynamic extends WSHBase implements JSONWebServiceInterface{

	public static WSHDashBoardDynamic getInstance(){
		return new WSHDashBoardDynamic();
	}
	

	public void loadDynamicDashboardGetData(Context context, ResidentDashboardFragment requesterObj, boolean block, PatientProfile curPatient){
		// No gate runs before curPatient is read here, so curPatient must be non-null or this line
		// throws a NullPointerException.
		RequestGetResidentDashBoardRecord2 req = new RequestGetResidentDashBoardRecord2(getContext(), curPatient.getPatientReferenceNo());
		JSONWebService.doGetDynamicDashboard(this, req, block, getContext());
	}
	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestType) {
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException exceptionObj) {
		if (canInvokeRequesterForFailure()) {
			getListener().onJSONError(status, requestType, exceptionObj);
		}
	}

	@Override
	public void onJSONParse(int requestType, Response response) {
	}

}
