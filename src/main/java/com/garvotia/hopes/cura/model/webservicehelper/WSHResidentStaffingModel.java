/*
 * Fetches a resident's staffing model history through JSONWebService, optionally limited to a
 * start and end date, and relays the outcome to the requester. Both load methods pass the
 * canInvokeServiceReqeust gate, build a history request for theResident's reference number and
 * submit it under request code 613 with this object as the callback. onJSONResponse caches the 613
 * reply against theResident and otherFilter before forwarding it, while errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResidentStaffingModel extends WSHBase implements JSONWebServiceInterface {
	public static WSHResidentStaffingModel getInstance(){
		return new WSHResidentStaffingModel();
	}
	
	/**
	 * Cache filter text shared between the dated load and onJSONResponse. Only the dated overload
	 * assigns it, so until such a call it is null and replies are cached with an empty filter.
	 */
	String otherFilter;
	
	public void loadStaffingModelHistory(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp){
		// When the gate refuses, nothing is sent and no callback follows.
		if (!canInvokeServiceReqeust(context, jwsi, pp))
    		return;
		
		SDMStaffingModel.SDMStaffingModelHistoryGet staffmodelHitoryGet = new SDMStaffingModel.SDMStaffingModelHistoryGet(context);
		staffmodelHitoryGet.residentRefNo = theResident.getPatientReferenceNo(); 
		
		// 613 ties this request to the case in onJSONResponse. Changing one without the other
		// stops the reply from being cached.
		JSONWebService.doGetStaffingModelHistory(613, this, staffmodelHitoryGet, hitWebEvenIfCacheExists);
	}
	public void loadStaffingModelHistory(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate){
		if (!canInvokeServiceReqeust(context, jwsi, pp))
    		return;
		
		SDMStaffingModel.SDMStaffingModelHistoryGet staffmodelHitoryGet = new SDMStaffingModel.SDMStaffingModelHistoryGet(context);
		staffmodelHitoryGet.residentRefNo = theResident.getPatientReferenceNo(); 
		
		staffmodelHitoryGet.startDate =startDate;
		staffmodelHitoryGet.endDate = endDate; 
		// The two dates are joined with a comma, so start "A" and end "B" give "A,B". Null dates
		// give "null,null" by Java string concatenation.
		otherFilter = startDate + "," + endDate;
		
		JSONWebService.doGetStaffingModelHistory(613, this, staffmodelHitoryGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		switch (requestCode) {
		case 613:
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, otherFilter == null ? "" : otherFilter, false);
		}
		
		switch (requestCode) {
		case 613:
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, otherFilter == null ? "" : otherFilter, false);
		        break;
		}
		
		// The requester hears of the reply only after the cache write, and only when
		// canInvokeRequester accepts the status.
		if(canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);
	}
	
	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Failures skip the cache and reach the requester only when canInvokeRequesterForFailure
		// allows.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
