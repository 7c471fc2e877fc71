/*
 * Requests the audit review history of one resident for a given module code, optionally limited to
 * a date range. Before sending, each loader records the module code in cacheOtherFilter. When the
 * reply for request ID 227 arrives, that stored value is passed to WebServiceCacheSaveHelper along
 * with the stored resident. The class has no getInstance, so callers construct it directly.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAuditReview extends WSHBase implements JSONWebServiceInterface {

	public void loadAuditReviewHistory(Context context, JSONWebServiceInterface listener, PatientProfile theResident, String auditReviewModuleCode, boolean bForceRefresh) 
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		// Stored on the instance because the reply callback carries no module code. If a second
		// load on this instance runs before the first reply arrives, it overwrites the stored
		// code, and the first reply is then cached under the second module.
		super.cacheOtherFilter = auditReviewModuleCode;
		
		SDMAuditReview.AuditReviewHistory requestMessage = new SDMAuditReview.AuditReviewHistory(context);
		requestMessage.patientReferenceNo 	= super.theResident.getPatientReferenceNo();
		requestMessage.moduleCode			= auditReviewModuleCode;
		
		JSONWebService.doGetAuditReviewHistory(	227, 
												this,
												requestMessage, bForceRefresh);
	}

	/**
	 * Same as the overload above, plus startDate and endDate; note that the argument order puts
	 * bForceRefresh before the dates.
	 */
	public void loadAuditReviewHistory(Context context, JSONWebServiceInterface listener, PatientProfile theResident, String auditReviewModuleCode, boolean bForceRefresh, String dateFrom, String dateTo) {
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		super.cacheOtherFilter = auditReviewModuleCode;
		
		SDMAuditReview.AuditReviewHistory requestMessage = new SDMAuditReview.AuditReviewHistory(context);
		requestMessage.patientReferenceNo 	= super.theResident.getPatientReferenceNo();
		requestMessage.moduleCode			= auditReviewModuleCode;
		requestMessage.startDate = dateFrom;
		requestMessage.endDate = dateTo;
		
		JSONWebService.doGetAuditReviewHistory(227, 
				this,
				requestMessage, bForceRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
		
		switch(requestID)
		{
		case 227:
			// Passes the stored module code as the filter argument, where the other helpers here
			// pass a fixed value.
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, cacheOtherFilter, false);
			break;
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestID,
			MobiException exception) {
		if(super.canInvokeRequesterForFailure())
			super.getListener().onJSONError(status, requestID, exception);
	}
	@Override
	public void onJSONParse(int requestID, Response response) {
	}

}
