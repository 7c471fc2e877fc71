/*
 * Fetches the ZBI4 form for a resident through JSONWebService under request id 522 and relays the
 * reply to the caller's listener. The three overloads send the same SDMZBI4Get request, with
 * either nothing extra, a history count, or a start and end date added. In onJSONResponse the raw
 * JSON is cached against theResident first, and it is then forwarded only if canInvokeRequester
 * accepts the status.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHZBI4 extends WSHBase implements JSONWebServiceInterface {

	/**
	 * A fresh instance per call, so inherited fields are not shared between callers.
	 */
	public static WSHZBI4 getInstance(){
		return new WSHZBI4();
	}
	
	public void loadZBI4Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		// Returns silently when the base-class check fails. Past it, theResident supplies the
		// reference number, so it must be set by then.
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI4.SDMZBI4Get jsonData = new SDMZBI4.SDMZBI4Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetZBI4Form(522, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Same request plus LastHistoryCount, still sent under id 522.
	 */
	public void loadZBI4Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,int LastHistoryCount){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI4.SDMZBI4Get jsonData = new SDMZBI4.SDMZBI4Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.LastHistoryCount = LastHistoryCount;
		
		JSONWebService.doGetZBI4Form(522, this, jsonData, isShowProgress);	
	}
	
	/**
	 * The start and end strings are passed through unchecked, so their format must match what the
	 * service accepts.
	 */
	public void loadZBI4Form(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,String startDate,String endDate){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMZBI4.SDMZBI4Get jsonData = new SDMZBI4.SDMZBI4Get(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.startDate = startDate;
		jsonData.endDate = endDate;

		JSONWebService.doGetZBI4Form(522, this, jsonData, isShowProgress);	
	}
	
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonData,
			int requestId) {


			// The cache write happens for every 522 reply, before and independent of the
			// forwarding check below.
			if (requestId == 522) {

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
		// Nothing is cached on failure, and the listener hears about it only if
		// canInvokeRequesterForFailure allows.
		if(canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestId, ex);			
	}

}
