/*
 * Loads a resident's repositioning list for the date window supplied by MobiApplication and caches
 * replies to request id 387 after handing them to the listener. The reference number is read from
 * the inherited theResident field, not from the resident argument.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHRepositioning extends WSHBase implements JSONWebServiceInterface {

	public static WSHRepositioning getInstance() {
		return new WSHRepositioning();
	}

	public void loadRepositioningGetData(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		RequestBedSoreTurning.GetRepositioningList info = new RequestBedSoreTurning.GetRepositioningList(context);
		info.residentRefNo = theResident.getPatientReferenceNo();
		// Unlike the date-range loaders in the other helpers, the caller cannot choose this range:
		// both ends come from MobiApplication at call time.
		info.startDate = MobiApplication.getDownloadableStartDate();
		info.endDate = MobiApplication.getDownloadableEndDate();

		JSONWebService.doGetRepositioningList(387, this, info, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
		// The cache filter is empty, so every load for a resident saves under the same filter
		// value.
		if (requestId == 387) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId, MobiException error) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestId, error);
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		// no parsing
	}
}
