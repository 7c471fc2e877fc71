/*
 * Loads a resident's food chart assessment from the JSON web service, optionally limited by a date
 * range, and caches the reply. Both overloads check the inherited canInvokeServiceReqeust with the
 * resident and return early on failure. Otherwise they send code 257 with this instance as the
 * callback. The reply is forwarded to the listener first and then cached for the resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHFoodChart extends WSHBase implements JSONWebServiceInterface {

    public static WSHFoodChart getInstance() {
        return new WSHFoodChart();
    }

    /**
     * Sets no dates, so the request keeps SDMAssessmentFoodChartGet's defaults for startDate and
     * endDate.
     */
    public void loadFoodChartGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFoodChart.SDMAssessmentFoodChartGet request = new SDMFoodChart.SDMAssessmentFoodChartGet(context);
        // Reads the inherited theResident instead of the resident parameter.
        request.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetAssessmentFoodChart(257, WSHFoodChart.this, request, hitDirectly);
    }

    public void loadFoodChartGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFoodChart.SDMAssessmentFoodChartGet request = new SDMFoodChart.SDMAssessmentFoodChartGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = startDate;
        request.endDate = endDate;
        // Same code as the undated overload, so both write the same cache entry for the resident.
        JSONWebService.doGetAssessmentFoodChart(257, WSHFoodChart.this, request, hitDirectly);
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        // The listener receives the reply before it is written to the cache.
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, responseString, requestCode);
        }

        if (requestCode == 257) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        }
    }

    /**
     * Errors are only forwarded; no cache entry is written or cleared.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
