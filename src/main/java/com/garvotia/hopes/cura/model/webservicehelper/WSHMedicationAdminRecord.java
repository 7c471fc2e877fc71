/*
 * Requests a resident's medication administration records for a date range and relays the reply.
 * The loader runs the inherited guard, fills in the reference number and the start and end dates,
 * and sends the request under key 528 with this helper as callback. onJSONResponse caches the
 * reply for theResident before deciding whether to notify the listener, and onJSONError passes
 * failures on when allowed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMedicationAdminRecord extends WSHBase implements JSONWebServiceInterface  {

    public static WSHMedicationAdminRecord getInstance() {
        return new WSHMedicationAdminRecord();
    }


    public void loadWSHMedicationAdminRecord(Context context, JSONWebServiceInterface iListener, boolean cacheable, PatientProfile residentInfo, String startDate, String endDate)
    {
        // When the guard fails, the method returns without sending anything or calling the
        // listener.
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;


        SDMMedicationAdminRecord.SDMMedicationAdminRecordGet mySDMMedicationAdminRecordGet = new SDMMedicationAdminRecord.SDMMedicationAdminRecordGet(context);
        mySDMMedicationAdminRecordGet.residentRefNo = theResident.getPatientReferenceNo();
        // The dates are copied as given; no format or range check happens here.
        mySDMMedicationAdminRecordGet.startDate = startDate;
        mySDMMedicationAdminRecordGet.endDate = endDate;


        // Key 528 must match the case in onJSONResponse for the reply to be cached.
        JSONWebService.doGetMedicationAdminReocrd(528, this, mySDMMedicationAdminRecordGet, cacheable);
    }

    /****
     * JSONWebServiceInterface
     */

    @Override
    public void onJSONParse(int queryKey, Response myResponse) {
    }

    @Override
    public void onJSONResponse(ResponseStatus myResponseStatus, String myResponseValue, int queryKey) {
        // The cache write comes before the listener check, so the reply is saved even when the
        // listener is not notified.
        switch (queryKey)
        {
            case 528:
                WebServiceCacheSaveHelper.save_JSON(myResponseStatus, myResponseValue, queryKey, theResident, "", false);
                break;
        }

        boolean canInvoke_Requester = canInvokeRequester(myResponseStatus);
        if (canInvoke_Requester)
            getListener().onJSONResponse(myResponseStatus, myResponseValue, queryKey);
    }

    @Override
    public void onJSONError(ResponseStatus myResponseStatus, int queryKey, MobiException ex) {
        // Only the listener is told of a failure; no cache entry is written.
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(myResponseStatus, queryKey, ex);
        }

    }
}
