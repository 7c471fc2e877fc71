/*
 * Loads the resident profile list with a fixed branch filter and caches replies to request id 175
 * under a filter built from that request. No resident is involved. The check uses the
 * canInvokeServiceReqeust overload without a resident, and the cache save uses the save_JSON
 * overload without a resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResident extends WSHBase implements JSONWebServiceInterface {

	public static WSHResident getInstance() {
		return new WSHResident();
	}

	public void loadResidentForBranch(Context context,
			JSONWebServiceInterface listener, boolean isRefresh) {
		if (!canInvokeServiceReqeust(context, listener))
			return;

		SDMResidentDetailsContainer.SDMResidentProfileListGet info = new SDMResidentDetailsContainer.SDMResidentProfileListGet(context);
		info.baseTypeFilter = "BRANCH";
		// Branch id 0 goes with the "BRANCH" type, and the caller cannot choose another branch
		// through this method.
		info.branchID = 0L;
		// The filter joins the two request fields with an underscore. Both fields are fixed above,
		// so it is the same on every call.
		cacheOtherFilter = CommonFunctions.convertToString(info.baseTypeFilter)
				+ "_" + CommonFunctions.convertToString(info.branchID);

		JSONWebService.doGetResidentList(175, this, info, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
		if (requestId == 175) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					cacheOtherFilter, true);
		}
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
