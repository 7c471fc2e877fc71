/*
 * Loads a resident's review form records, either as the last historyCount entries or within a
 * start and end date, then passes the response to the requester. Both loaders share the
 * canInvokeServiceReqeust gate, build a review form request for theResident and send it as request
 * code 532, with this object receiving the callbacks. Replies with code 532 are cached under
 * theResident with an empty filter before the requester is told, and errors bypass the cache.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHReviewForm extends WSHBase implements JSONWebServiceInterface {
	public static WSHReviewForm getInstance() {
		return new WSHReviewForm();
	}

	public void loadReviewFormGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, int historyCount) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMReviewForm.SDMReviewFormGet complaintsGet = new SDMReviewForm.SDMReviewFormGet(context);
		complaintsGet.residentRefNo = theResident.getPatientReferenceNo();
		// Only this overload sets LastHistoryCount; the dated overload leaves it at the request's
		// default.
		complaintsGet.LastHistoryCount = historyCount;

		JSONWebService.doGetReviewForm(532, this, complaintsGet, hitWebEvenIfCacheExists);
	}
	public void loadReviewFormGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMReviewForm.SDMReviewFormGet complaintsGet = new SDMReviewForm.SDMReviewFormGet(context);
		complaintsGet.residentRefNo = theResident.getPatientReferenceNo();

		// The dates are passed through as given and are neither checked nor formatted here.
		complaintsGet.startDate =startDate;
		complaintsGet.endDate = endDate;
		
		JSONWebService.doGetReviewForm(532, this, complaintsGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		switch (requestCode) {
		case 532:
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}

		// The requester is notified after caching, and only when canInvokeRequester accepts the
		// status.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);
	}

	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
