/*
 * Sends wound-care requests for a resident through JSONWebService and relays the replies to the
 * caller's listener. The requests cover dressing records, the primary-dressing master list and the
 * cognitive-state records. Each load method runs the base-class precondition check first, fills a
 * request object from the SDMWoundManagement types, and sends it with a fixed request id, using
 * this helper as the callback. When a reply arrives, onJSONResponse uses that same id to choose
 * how the raw JSON is written to the cache, so the ids in the load methods and in the cache
 * branches must stay equal.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHWoundManagement extends WSHBase implements JSONWebServiceInterface{

	/**
	 * Builds a new helper on every call, so separate callers never share inherited fields such as
	 * theResident.
	 */
	public static WSHWoundManagement getInstance(){
		return new WSHWoundManagement();
	}


	public void loadWoundDressingData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		// If the base-class check fails, nothing is sent and no callback is made from here. Past
		// the check, the reference number is read from theResident rather than from residentData,
		// so that field must hold the resident by this point.
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMWoundDressingGet jsonData = new SDMWoundManagement.SDMWoundDressingGet(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetWoundDressing(198, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Same request as the basic overload, with LastHistoryCount also set; all three overloads
	 * share request id 198 and therefore the same cache branch.
	 */
	public void loadWoundDressingData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,int LastHistoryCount){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMWoundDressingGet jsonData = new SDMWoundManagement.SDMWoundDressingGet(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.LastHistoryCount = LastHistoryCount;
		
		JSONWebService.doGetWoundDressing(198, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Date-range variant. The dates go into the request as given, with no parsing or checking, so
	 * their format must already match what the service accepts.
	 */
	public void loadWoundDressingData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData,String startDate,String endDate){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMWoundDressingGet jsonData = new SDMWoundManagement.SDMWoundDressingGet(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		jsonData.startDate = startDate;
		jsonData.endDate = endDate;

		JSONWebService.doGetWoundDressing(198, this, jsonData, isShowProgress);	
	}
	
	
	/**
	 * Master-list call. It uses the check without a resident, and its reply is later cached under
	 * id 200 with no resident attached.
	 */
	public void loadPrimaryDressingMaster(Context context,JSONWebServiceInterface listener,boolean isShowProgress){
		if(!canInvokeServiceReqeust(context,listener))
			return;
		
		SDMWoundManagement.SDMPrimaryDressingMasterGet jsonData = new SDMWoundManagement.SDMPrimaryDressingMasterGet(context);
		JSONWebService.doGetWoundPrimaryDressingMaster(200, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Same master-list request narrowed by a start and end date, still under id 200.
	 */
	public void loadPrimaryDressingMaster(Context context,JSONWebServiceInterface listener,boolean isShowProgress, String startDate, String endDate){
		if(!canInvokeServiceReqeust(context,listener))
			return;
		
		SDMWoundManagement.SDMPrimaryDressingMasterGet jsonData = new SDMWoundManagement.SDMPrimaryDressingMasterGet(context);
		jsonData.startDate = startDate;
		jsonData.endDate = endDate;
		
		JSONWebService.doGetWoundPrimaryDressingMaster(200, this, jsonData, isShowProgress);	
	}
	
	/**
	 * Sent under id 204, which onJSONResponse caches against theResident.
	 */
	public void loadCognitivelyIntactData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMCognitivelyIntactGet jsonData = new SDMWoundManagement.SDMCognitivelyIntactGet(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetCognitivelyIntact(204, this, jsonData, isShowProgress);
	}
	
	/**
	 * Sent under id 207, which onJSONResponse also caches against theResident.
	 */
	public void loadCognitivelyImpairedData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMCognitivelyImpairedGet jsonData = new SDMWoundManagement.SDMCognitivelyImpairedGet(context);
		jsonData.residentRefNo = this.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetCognitivelyImpaired(207, this, jsonData, isShowProgress);
	}
	
	// Builds the request only; no service call is made for the body map.
	public void loadBodyMapAssessmentData(Context context,JSONWebServiceInterface listener,boolean isShowProgress,PatientProfile residentData){
		if(!canInvokeServiceReqeust(context,listener, residentData))
			return;
		
		SDMWoundManagement.SDMWoundBodyMapGet jsonData = new SDMWoundManagement.SDMWoundBodyMapGet(context);
		// Unlike the other loaders, this one reads the reference number from residentData itself
		// rather than from theResident.
		jsonData.residentRefNo = residentData.getPatientReferenceNo();
	}

	
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonData,
			int requestId) {


		// Forwarding happens only when canInvokeRequester accepts the status. The block below runs
		// in every case, after the listener call has returned.
		if(canInvokeRequester(responseStatus))
		{
			getListener().onJSONResponse(responseStatus, jsonData, requestId);
		}

		{
			// Only the four ids this class sends are cached. 200 is saved without a resident
			// because its request carried none, and 198, 204 and 207 are saved with theResident;
			// any other id is forwarded but never written.
			if (requestId == 198)
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData,requestId, theResident, "",false);
			else if (requestId == 200)
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData,requestId, "",false);
			else if (requestId == 204)
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData,requestId, theResident, "",false);
			else if (requestId == 207)
				WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData,requestId, theResident, "",false);
		}


	}

	/**
	 * Parsed responses are not handled here; callers receive the raw JSON through onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestId,
			MobiException ex) {
		// Failures are never cached. They reach the listener only when
		// canInvokeRequesterForFailure permits.
		if(canInvokeRequesterForFailure())
			getListener().onJSONError(responseStatus, requestId, ex);		
	}
	
}
