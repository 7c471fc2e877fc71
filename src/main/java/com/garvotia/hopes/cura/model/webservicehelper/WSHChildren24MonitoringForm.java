/*
 * Serves a resident's 24-hour monitoring form records. It loads a history list, with or without
 * start and end dates, under call type 547, and one record's detail under 548. Each load runs the
 * inherited guard, fills a request from theResident and sends it with this object as the callback.
 * onJSONResponse caches both call types with an empty filter and then forwards to the listener if
 * allowed, while errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHChildren24MonitoringForm extends WSHBase implements JSONWebServiceInterface{
    public static WSHChildren24MonitoringForm getInstance() {
        return new WSHChildren24MonitoringForm();
    }

    /**
     * With no dates given, the request's startDate and endDate keep whatever the request object
     * starts with.
     */
    public void loadChildren24MonitoringFormHistory(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet requestGetData = new SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet(ctx);
            requestGetData.PatientReferenceNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetChildren24HrsMonitoringHistory(547, this, requestGetData, showProgress);
        }
    }

    /**
     * Uses the same call type as the undated overload, so its response reaches save_JSON with
     * identical arguments.
     */
    public void loadChildren24MonitoringFormHistory(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, String startDate, String endDate) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet requestGetData = new SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet(ctx);
            requestGetData.PatientReferenceNo = theResident.getPatientReferenceNo();
            requestGetData.startDate = startDate;
            requestGetData.endDate = endDate;

            JSONWebService.doGetChildren24HrsMonitoringHistory(547, this, requestGetData, showProgress);
        }
    }

    /**
     * clinicalNoteID is sent as the record ID of the form whose detail is loaded.
     */
    public void loadChildren24HrsMonitoringDetail(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, int clinicalNoteID) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet requestGetData = new SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet(ctx);
            requestGetData.PatientReferenceNo = theResident.getPatientReferenceNo();
            requestGetData.ChildrenMonitoringFormRecordID = clinicalNoteID;

            JSONWebService.doGetChildren24HrsMonitoringDetail(548, this, requestGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        // Saving comes before forwarding, so the cache is written even when canInvokeRequester
        // declines the listener call.
        if(typeOfWebServiceCall == 547) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }
        // Detail responses for different records all reach save_JSON with the same empty filter;
        // the record ID is not among its arguments.
        if(typeOfWebServiceCall == 548) {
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
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
