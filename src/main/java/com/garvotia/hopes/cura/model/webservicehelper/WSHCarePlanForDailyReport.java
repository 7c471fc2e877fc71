/*
 * Fetches the care plan data for a resident's daily report under call type 559 once the inherited
 * guard accepts the context, listener and resident. The raw response is cached first and then
 * handed to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHCarePlanForDailyReport extends WSHBase implements JSONWebServiceInterface{
    /**
     * Each call returns a fresh instance.
     */
    public static WSHCarePlanForDailyReport getInstance() {
        return new WSHCarePlanForDailyReport();
    }

    public void loadCarePlanForDailyReportGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet requestCarePlanForDailyReportGetData = new SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet(ctx);
            // The reference number is assigned as returned, without the String conversion that
            // WSHCarePlan applies.
            requestCarePlanForDailyReportGetData.residentRefNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetCarePlanForDailyReport(559, this, requestCarePlanForDailyReportGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        // Caching runs before the listener guard, so the response is saved even when the listener
        // is not called.
        if(typeOfWebServiceCall == 559) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }

        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        // Errors are forwarded under the failure guard; nothing is saved for them.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
