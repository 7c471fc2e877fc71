/*
 * Loads individualised assessment data for one resident in three forms: unfiltered, limited by a
 * history count, or bounded by a start and end date. Each overload checks canInvokeServiceReqeust
 * with the resident and builds the same request type from the inherited theResident field. It then
 * sends the request under code 362 with this helper as callback. onJSONResponse forwards the reply
 * to the caller's listener when canInvokeRequester allows, then caches it against the resident.
 * Errors go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHIndividualiseAssessment extends WSHBase implements JSONWebServiceInterface {

    /**
     * A fresh helper per call keeps each request's listener and resident separate.
     */
    public static WSHIndividualiseAssessment getInstance() {
        return new WSHIndividualiseAssessment();
    }

    public void loadIndividualiseGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet info = new SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet(caller);
        // theResident here is the inherited field; the parameter of the same name shadows it,
        // hence the qualified access.
        info.PatientReferenceNo = WSHIndividualiseAssessment.this.theResident.getPatientReferenceNo();
        JSONWebService.doGetIndividualiseAssessmentList(362, this, info, showProgressDialog);
    }

    public void loadIndividualiseGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, int maxRecord) {
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet info = new SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet(caller);
        info.PatientReferenceNo = WSHIndividualiseAssessment.this.theResident.getPatientReferenceNo();
        // Only LastHistoryCount differs from the first overload; the dates stay at the request
        // object's defaults.
        info.LastHistoryCount = maxRecord;
        JSONWebService.doGetIndividualiseAssessmentList(362, this, info, showProgressDialog);
    }

    public void loadIndividualiseGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, String startDate, String endDate){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet info = new SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet(caller);
        info.PatientReferenceNo = WSHIndividualiseAssessment.this.theResident.getPatientReferenceNo();
        // Dates are passed as strings with no parsing or order check, so the service receives
        // exactly what the caller supplied.
        info.startDate = startDate;
        info.endDate = endDate;
        JSONWebService.doGetIndividualiseAssessmentList(362, this, info, showProgressDialog);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // The listener runs before the cache save, and the save does not depend on
        // canInvokeRequester, so code 362 replies are cached even when the listener is skipped.
        if(canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
        if(requestCode == 362){
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, theResident, "", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        // Errors are not cached and reach the listener only when canInvokeRequesterForFailure
        // permits.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(status, requestCode, error);
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }
}
