/*
 * Loads a resident's life story assessment through JSONWebService under request code 506, either
 * unfiltered or for a start-to-end date range. Both overloads check canInvokeServiceReqeust and
 * take the reference number from the inherited theResident field. onJSONResponse caches code 506
 * replies against the resident before deciding whether to forward them to the caller's listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLifeStory extends WSHBase implements JSONWebServiceInterface {

    public static WSHLifeStory getInstance() {
        return new WSHLifeStory();
    }

    public void loadLifeStoryGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident) {
        if (!canInvokeServiceReqeust(caller, listener, theResident)) return;

        SDMLifeStory.SDMLifeStoryGet info = new SDMLifeStory.SDMLifeStoryGet(caller);
        // The qualified access reads the inherited field, since the parameter theResident shadows
        // it.
        info.residentRefNo = WSHLifeStory.this.theResident.getPatientReferenceNo();
        JSONWebService.doGetAssessmentLifeStory(506, this, info, showProgressDialog);
    }

    public void loadLifeStoryGetData(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, String startDate, String endDate) {
        if (!canInvokeServiceReqeust(caller, listener, theResident)) return;

        SDMLifeStory.SDMLifeStoryGet info = new SDMLifeStory.SDMLifeStoryGet(caller);
        info.residentRefNo = WSHLifeStory.this.theResident.getPatientReferenceNo();
        // Dates are forwarded as the caller gave them, without validation.
        info.startDate = startDate;
        info.endDate = endDate;
        JSONWebService.doGetAssessmentLifeStory(506, this, info, showProgressDialog);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // Saving first means the reply is cached even if canInvokeRequester declines it or the
        // listener throws.
        if (requestCode == 506) {
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, theResident, "", false);
        }
        if (canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        // Errors are not cached and reach the listener only when canInvokeRequesterForFailure
        // permits.
        if (canInvokeRequesterForFailure())
            getListener().onJSONError(status, requestCode, error);
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }
}
