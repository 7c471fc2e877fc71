/*
 * Fetches a resident's medication receive-balance data from the web service. It requests either
 * the entry list (task 623, optionally limited to a start and end date) or the history for one
 * medication (task 624). Each load method first passes the context, requester and patient to the
 * inherited canInvokeServiceReqeust check and returns without sending anything when that check
 * fails. Otherwise it fills a request object with the reference number of the inherited
 * theResident and hands it to JSONWebService, with this helper, not the requester, as the
 * callback. Replies return through onJSONResponse, which caches the raw JSON for both task IDs and
 * then forwards to getListener(), while errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMedicationReceiveBalance extends WSHBase implements JSONWebServiceInterface {

    public WSHMedicationReceiveBalance()
    {
        super();
    }

    /**
     * Builds a new helper on every call instead of handing out a shared one.
     */
    public static WSHMedicationReceiveBalance getInstance(){
        return new WSHMedicationReceiveBalance();
    }

    public void loadMedicationEntryList(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet taskData = new SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        // 623 is the ID onJSONResponse matches to cache the list; the date-range overload below
        // reuses it, so both replies land in the same cache branch.
        JSONWebService.doGetMedicationEntryList(623, this, taskData, ignoreCache);
    }
    /**
     * Works like the overload above, but copies the two date strings into the request exactly as
     * given, with no format or ordering check here.
     */
    public void loadMedicationEntryList(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient,String startDate, String endDate) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet taskData = new SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.startDate = startDate;
        taskData.endDate = endDate;
        JSONWebService.doGetMedicationEntryList(623, this, taskData,  ignoreCache);
    }

    public void loadMedicationEntryHistoryList(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, int MedicationID){
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet taskData = new SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.MedicationID = MedicationID;
        // 624 routes the reply to the second cache branch in onJSONResponse; the medication ID is
        // sent to the service but is not part of the cache filter, which is empty.
        JSONWebService.doGetMedicationEntryHistoryList(624, this, taskData,  ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        // Caching runs before the listener check, so the JSON is saved even when
        // canInvokeRequester rejects the status; the status itself is passed to save_JSON.
        if(taskID == 623){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
        else if(taskID == 624){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }

        if (canInvokeRequester(responseStatus)) getListener().onJSONResponse(responseStatus, response, taskID);
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        // Nothing is cached on error; the failure only reaches the listener when
        // canInvokeRequesterForFailure allows it.
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
