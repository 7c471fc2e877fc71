/*
 * Fetches the ZBI12 form for a resident through JSONWebService under request id 520 and passes the
 * reply to the caller's listener. The three load overloads build the same SDMZBI12Get request,
 * adding either a history count or a start and end date, and each sends with this helper as the
 * callback. When the reply comes back, onJSONResponse first writes the raw JSON to the cache
 * against theResident, then forwards it if canInvokeRequester allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHZBI12 extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Each call builds a new helper, so inherited state such as theResident is never shared
	 * between callers.
	 */
	public static WSHZBI12 getInstance(){
		return new WSHZBI12();
	}
	
	public void loadZBI12Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		// Returns without sending or calling back when the base-class check fails. Otherwise
		// theResident must already be set, because its reference number goes into the request.
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI12.SDMZBI12Get jsonData = new SDMZBI12.SDMZBI12Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetZBI12Form(520, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Adds LastHistoryCount to the otherwise identical request; the id stays 520.
	 */
	public void loadZBI12Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,int LastHistoryCount){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI12.SDMZBI12Get jsonData = new SDMZBI12.SDMZBI12Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.LastHistoryCount = LastHistoryCount;
		
		JSONWebService.doGetZBI12Form(520, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Dates are copied into the request as strings with no validation here.
	 */
	public void loadZBI12Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,String startDate,String endDate){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI12.SDMZBI12Get jsonData = new SDMZBI12.SDMZBI12Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.startDate = startDate;
		jsonData.endDate = endDate;

		JSONWebService.doGetZBI12Form(520, this, jsonData, isShowProgress);	
	}
	
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonData,
			int requestId) {


			// Caching comes before forwarding and does not depend on canInvokeRequester, so a 520
			// reply is stored even when the listener is not told.
			if (requestId == 520) {

				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData, requestId, theResident, "", false);

			}



			if(canInvokeRequester(responseStatus)) {

				getListener().onJSONResponse(responseStatus, jsonData, requestId);

			}
		
	}

	@Override
	public void onJSONParse(int requestId, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestId,
			MobiException ex) {
		// Failures are not cached. They reach the listener only when canInvokeRequesterForFailure
		// permits.
		if(canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestId, ex);			
	}

}
