/*
 * Fetches the assessment for a resident as task 183 and caches the reply under a filter built from
 * an advanced-search ID. loadMustNutritional gates on canInvokeServiceReqeust, stores that ID in
 * the inherited cacheOtherFilter, and sends a request with the theResident reference number and a
 * record ID of "0". onJSONResponse forwards allowed replies to getListener() and then saves task
 * 183 using whatever cacheOtherFilter holds at that moment.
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
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMustNutritional extends WSHBase implements JSONWebServiceInterface {

    public WSHMustNutritional()
    {
        super();
    }

    public static WSHMustNutritional getInstance(){
        return new WSHMustNutritional();
    }

    public void loadMustNutritional(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, int advSearchId) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        // advSearchId is not sent to the service; it only becomes the cache filter, and since the
        // field is read again when the reply arrives, a second load on the same instance before
        // then would change the filter the first reply is saved under.
        cacheOtherFilter = CommonFunctions.convertToString(advSearchId);
        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet taskData = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.recordID = "0";
        JSONWebService.doGetAssessmentMUSTNutritionalGet(183, this, taskData, ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        if (canInvokeRequester(responseStatus))
            getListener().onJSONResponse(responseStatus, response, taskID);

        if(taskID == 183){
            // Unlike most helpers here, the filter is not empty, so results for different search
            // IDs are saved with different filter arguments.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, cacheOtherFilter, false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
