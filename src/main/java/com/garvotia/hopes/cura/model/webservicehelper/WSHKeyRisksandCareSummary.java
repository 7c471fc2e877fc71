/*
 * Requests the key risks and care summary for one resident through JSONWebService. Three overloads
 * cover empty dates, a history count, or a date range. Each checks canInvokeServiceReqeust, sets
 * residentRefNo from the inherited theResident field, and sends the request under code 333 with
 * this helper as callback. Replies go to the caller's listener when canInvokeRequester allows and
 * are then cached against the resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHKeyRisksandCareSummary extends WSHBase implements JSONWebServiceInterface {

    public static WSHKeyRisksandCareSummary getInstance() {
        return new WSHKeyRisksandCareSummary();
    }

    public void loadKeyRisksandCareSummaryGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet info = new SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet(caller);
        info.residentRefNo = WSHKeyRisksandCareSummary.this.theResident.getPatientReferenceNo();
        // Start and end dates are set explicitly to empty strings here, whereas the history-count
        // overload leaves them at the request object's defaults.
        info.startDate = "";
        info.endDate = "";
        JSONWebService.doGetKeyRisksDetails(333, this, info, showProgressDialog);
    }

    public void loadKeyRisksandCareSummaryGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, int maxRecord) {
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet info = new SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet(caller);
        info.residentRefNo = WSHKeyRisksandCareSummary.this.theResident.getPatientReferenceNo();
        // maxRecord goes into LastHistoryCount under the same code 333, so all three overloads
        // share one response path.
        info.LastHistoryCount = maxRecord;
        JSONWebService.doGetKeyRisksDetails(333, this, info, showProgressDialog);
    }

    public void loadKeyRisksandCareSummaryGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, String startDate, String endDate){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet info = new SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet(caller);
        info.residentRefNo = WSHKeyRisksandCareSummary.this.theResident.getPatientReferenceNo();
        // The date range is forwarded as given; nothing here checks its format or order.
        info.startDate = startDate;
        info.endDate = endDate;
        JSONWebService.doGetKeyRisksDetails(333, this, info, showProgressDialog);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // The listener is notified before the cache save, so a listener that throws prevents the
        // save.
        if(canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
        if(requestCode == 333){
            // This save runs for every code 333 reply that reaches the method, whatever
            // canInvokeRequester returned.
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, theResident, "", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        // Errors bypass the cache and reach the listener only when canInvokeRequesterForFailure
        // permits.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(status, requestCode, error);
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }
}
