/*
 * Fetches location master data, which needs no resident or filter, then passes on the reply and
 * caches it. loadLocationMaster sends an SDMLocationMasterGet under id 305 with this object as the
 * callback, and onJSONResponse forwards the reply and then caches it for that id.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Has no getInstance, so callers construct it with the implicit public constructor.
 */
public class WSHLocationMaster extends WSHBase implements JSONWebServiceInterface {
	
	/**
	 * asyncCall is passed through to doGetLocationMaster unchanged.
	 */
	public void loadLocationMaster(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean asyncCall) {
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm) == false)
			return;
		
		SDMLocationMaster.SDMLocationMasterGet locationMasterGetRequest = new SDMLocationMaster.SDMLocationMasterGet(context);
		JSONWebService.doGetLocationMaster(305, this, locationMasterGetRequest, asyncCall);
	}
	
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);	
		
		// Cached with the save_JSON form that takes no resident, using an empty filter and true as
		// the last flag, where the per-resident helpers pass false.
		if (requestId == 305)
		{
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, "", true);
		}
	}

	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		// Errors are passed on through canInvokeRequesterForFailure and are not cached.
		if (this.canInvokeRequesterForFailure())
			getListener().onJSONError(responceStatus, requestId, mobiEx);				
	}

	@Override
	public void onJSONParse(int requestId, Response response) {}
}
