/*
 * Loads a resident's daily life activity for one year, month and branch under call type 309. The
 * year and month form a filter key kept in cacheOtherFilter. That key is passed to the request
 * and, when the response arrives, to the cache save, so each month is stored apart from the
 * others. The listener is called first, then the result is cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDailyLifeActivity extends WSHBase implements JSONWebServiceInterface{
    /**
     * The private constructor leaves getInstance as the only way to create an instance.
     */
    private WSHDailyLifeActivity(){}

    public static WSHDailyLifeActivity getInstance() {
        return new WSHDailyLifeActivity();
    }

    public void loadDailyLifeActivity(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, int year, int month, int branchId) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            // The key is the year, an underscore and the month with no padding, so month 3 ends in
            // "_3", not "_03". branchId is not part of the key.
            cacheOtherFilter = year + "_" + month;
            SDMDailyLifeActivity.SDMDailyLifeActivityGet requestGetData = new SDMDailyLifeActivity.SDMDailyLifeActivityGet(ctx);
            requestGetData.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            requestGetData.Year = year;
            requestGetData.Month = month;
            requestGetData.BranchId = branchId;

            // This doGetDailyLifeActivity overload also takes the filter key alongside the
            // request.
            JSONWebService.doGetDailyLifeActivity(309, this, requestGetData, cacheOtherFilter, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);

        if(typeOfWebServiceCall == 309) {
            // cacheOtherFilter still holds the key set by the last load on this instance, so the
            // save is filed under that load's year and month.
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, cacheOtherFilter, false);
        }
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        // Errors are only forwarded, and cacheOtherFilter is left as the load set it.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
