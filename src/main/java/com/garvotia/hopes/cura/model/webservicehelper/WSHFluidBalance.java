/*
 * Sends a resident's fluid balance, bowel movement chart and daily intake target requests to the
 * JSON web service and caches some replies. Every method runs the inherited
 * canInvokeServiceReqeust check with the resident and returns without sending if it fails. After
 * that it converts theResident's reference number to a string for the request and passes this
 * instance as the callback under a per-method code. onJSONResponse first forwards each reply to
 * the listener, then caches only the fluid balance and bowel chart replies per resident.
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
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart;
import com.garvotia.hopes.cura.model.request.SDMDailyIntaketTarget;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHFluidBalance extends WSHBase implements JSONWebServiceInterface {

    /**
     * Each call creates a separate helper instance.
     */
    public static WSHFluidBalance getInstance() {
        return new WSHFluidBalance();
    }

    /**
     * Sends no date range, so the request carries whatever date defaults SDMFluidBalanceGet has.
     * It is marked deprecated in favour of the ranged overload.
     */
    @Deprecated
    public void loadFluidBalance(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFluidBalance.SDMFluidBalanceGet request = new SDMFluidBalance.SDMFluidBalanceGet(context);
        // The reference number goes through CommonFunctions.convertToString because this request
        // field is a string, unlike the resident reference fields in the other assessment helpers.
        request.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        JSONWebService.doGetFluidBalance(303, WSHFluidBalance.this, request, hitDirectly);
    }

    /**
     * Uses the same code 303 as the deprecated overload, so both replies land in the same
     * per-resident cache entry.
     */
    public void loadFluidBalance(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFluidBalance.SDMFluidBalanceGet request = new SDMFluidBalance.SDMFluidBalanceGet(context);
        request.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        request.startDate = startDate;
        request.endDate = endDate;
        JSONWebService.doGetFluidBalance(303, WSHFluidBalance.this, request, hitDirectly);
    }

    /**
     * Uses FromDate and ToDate field names and code 510, which onJSONResponse caches separately
     * from fluid balance.
     */
    public void loadBowelMovementChart(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String fromDate, String toDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMBowelMovementChart.SDMBowelMovementChartGet request = new SDMBowelMovementChart.SDMBowelMovementChartGet(context);
        request.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        request.FromDate = fromDate;
        request.ToDate = toDate;
        JSONWebService.doGetBowelMovementChart(510, WSHFluidBalance.this, request, hitDirectly);
    }

    /**
     * Passes hitDirectly through even though this is a save. Its code 511 reply is forwarded to
     * the listener but matches no cache branch.
     */
    public void saveDailyIntakeTarget(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, int DailyIntakeTarget, String DailyIntakeTime) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMDailyIntaketTarget.SDMDailyIntaketTargetSave request = new SDMDailyIntaketTarget.SDMDailyIntaketTargetSave(context);
        request.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        request.DailyIntakeTarget = DailyIntakeTarget;
        request.DailyIntakeTime = DailyIntakeTime;
        JSONWebService.doSaveDailyIntakeTarget(511, WSHFluidBalance.this, request, hitDirectly);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        // Forwarding happens before caching, the reverse of the order used in the GAF helper.
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, responseString, requestCode);
        }

        // Codes 303 and 510 are stored with the same arguments, so the request code alone
        // separates their cache entries for a given resident.
        if (requestCode == 303) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        } else if (requestCode == 510) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        }
    }

    /**
     * Failures go straight to the listener when canInvokeRequesterForFailure allows it. The cache
     * is left untouched.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }

    /**
     * Empty on purpose, since replies are handled as raw strings in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
