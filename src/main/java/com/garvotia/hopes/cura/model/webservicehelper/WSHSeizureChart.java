/*
 * Loads a resident's seizure chart data as one unfiltered request with code 501 and relays the
 * reply. loadSeizureChartGetData checks canInvokeServiceReqeust and sends theResident's reference
 * number. onJSONResponse forwards first and then caches 501 replies under theResident with an
 * empty filter, and errors are forwarded without caching.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSeizureChart extends WSHBase implements JSONWebServiceInterface {
	public static WSHSeizureChart getInstance() {
		return new WSHSeizureChart();
	}

	public void loadSeizureChartGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp) {
		// When the gate refuses, there is no request and no callback.
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMSeizureChart.SDMSeizureChartGet assessmentSeizureChartGet = new SDMSeizureChart.SDMSeizureChartGet(context);
		assessmentSeizureChartGet.residentRefNo = theResident.getPatientReferenceNo();

		JSONWebService.doGetAssessmentSeizureChart(501, this, assessmentSeizureChartGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		// The requester sees the reply before it is cached, and caching still happens if
		// canInvokeRequester refuses.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);

		switch (requestCode) {
		case 501:
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}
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
