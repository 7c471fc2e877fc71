/*
 * Fetches a resident's daily living scale records in three ways, all under call type 336: with
 * empty start and end dates, with a last-N history count, or with a date range. The isCachedLoad
 * field records which kind of load was issued last. After forwarding a result to the listener,
 * onJSONResponse reads that flag to decide whether to save it. Errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDailyLivingScale extends WSHBase implements JSONWebServiceInterface{
    /**
     * Each load sets this before its request is sent, and onJSONResponse reads it when the
     * response arrives. If two loads are issued on one instance before either returns, both
     * responses are judged by the flag of the later one.
     */
    private boolean isCachedLoad;

    public static WSHDailyLivingScale getInstance() {
        return new WSHDailyLivingScale();
    }

    public void loadDailyLivingScaleGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMDailyLivingScale.SDMDailyLivingScaleGet requestGetData = new SDMDailyLivingScale.SDMDailyLivingScaleGet(ctx);
            requestGetData.residentRefNo = theResident.getPatientReferenceNo();
            // The dates are set to empty strings explicitly instead of being left at the request's
            // defaults.
            requestGetData.startDate = "";
            requestGetData.endDate = "";
            isCachedLoad = true;

            JSONWebService.doGetDailyLivingScaleDetails(336, this, requestGetData, showProgress);
        }
    }

    /**
     * Only LastHistoryCount is set here; startDate and endDate keep the request object's defaults.
     */
    public void loadDailyLivingScaleGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, int lastHistoryCount) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMDailyLivingScale.SDMDailyLivingScaleGet requestGetData = new SDMDailyLivingScale.SDMDailyLivingScaleGet(ctx);
            requestGetData.residentRefNo = theResident.getPatientReferenceNo();
            requestGetData.LastHistoryCount = lastHistoryCount;
            isCachedLoad = false;

            JSONWebService.doGetDailyLivingScaleDetails(336, this, requestGetData, showProgress);
        }
    }

    public void loadDailyLivingScaleGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, String startDate, String endDate) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMDailyLivingScale.SDMDailyLivingScaleGet requestGetData = new SDMDailyLivingScale.SDMDailyLivingScaleGet(ctx);
            requestGetData.residentRefNo = theResident.getPatientReferenceNo();
            requestGetData.startDate = startDate;
            requestGetData.endDate = endDate;
            // The date-range load is the bulk download's offline copy, so it is still cached.
            isCachedLoad = true;

            JSONWebService.doGetDailyLivingScaleDetails(336, this, requestGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        // The listener is called whether or not the result is then cached.
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);
        // The last-N load is not saved, so it cannot overwrite the cached list; the others are saved
        // with an empty filter, so save_JSON gets no count or range information.
        if(typeOfWebServiceCall == 336 && isCachedLoad) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        // A failure only reaches the listener, and isCachedLoad stays as the load set it.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
