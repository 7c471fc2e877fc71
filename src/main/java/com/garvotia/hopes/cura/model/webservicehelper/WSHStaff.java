/*
 * Marked deprecated, this class fetches a staff list for a caller-built SDMStaffGet request under
 * request code 141. loadStaffList derives cacheOtherFilter from the request's staff and staff-type
 * IDs and sends it with the request. onJSONResponse forwards the reply and then caches it with
 * that filter and no resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;

@Deprecated
public class WSHStaff extends WSHBase implements JSONWebServiceInterface
{
	 
	@Deprecated
    public void loadStaffList(Context context, JSONWebServiceInterface jwsi, SDMStaff.SDMStaffGet staffGet, boolean hitWebEvenIfCacheExists)
    {
    	if (!canInvokeServiceReqeust(context, jwsi))
    		return;
    	
    	// The empty string makes this a string concatenation even if both IDs are numeric, so 12
    	// and 3 give "123". The value is kept on the instance for the cache save in
    	// onJSONResponse.
    	cacheOtherFilter = staffGet.staffID + "" + staffGet.staffTypeID;
    	JSONWebService.doGetStaffList(141,this, staffGet, hitWebEvenIfCacheExists, cacheOtherFilter);
    }
	
    @Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
    	// The requester is notified before caching; the cache write below runs either way.
    	if(canInvokeRequester(status))
    		getListener().onJSONResponse(status, responseContent, requestCode);
    	
    	switch (requestCode) {
		case 141:
		        // Uses the save_JSON overload without a resident, since no resident is involved in
		        // this request.
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, cacheOtherFilter, true);
		}
	}
	
	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode,	MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode,	ex);
	}
}
