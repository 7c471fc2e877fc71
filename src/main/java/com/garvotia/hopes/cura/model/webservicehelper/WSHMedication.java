/*
 * Fetches drug round resident status and the medication list for audit review, and relays each
 * reply. Both loaders run the inherited guard and send a request with this helper as callback. Key
 * 219 carries the current date and time formatted for the server and needs no resident; key 226
 * carries the resident's reference number. onJSONResponse forwards to the listener when allowed,
 * then caches 219 without a resident and 226 under theResident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class WSHMedication extends WSHBase implements JSONWebServiceInterface {

    public static WSHMedication getInstance() {
        return new WSHMedication();
    }


    public void loadDrugRoundResidentStatus(Context context, JSONWebServiceInterface iListener, boolean cacheable)
    {
        // Uses the guard overload without a resident, because this request is not tied to one
        // resident.
        if (!canInvokeServiceReqeust(context, iListener))
            return;


        SDMMedicationContainer.MedicationDrugRoundResidentStatus mySdmMdModelDrugRoundGet = new SDMMedicationContainer.MedicationDrugRoundResidentStatus(context);
        // The time is taken when the request is built, not when the reply arrives.
        mySdmMdModelDrugRoundGet.DrugDateTime = CommonUtils.getCurrentDateTimeStringForServer();

        JSONWebService.doGetDrugRoundTimeResidentStatus(219, this, mySdmMdModelDrugRoundGet, cacheable);
    }

    public void loadMedicationsAuditReview(Context context, JSONWebServiceInterface iListener, PatientProfile residentInfo, boolean cacheable) {
        // The resident-taking guard is used here, because the request below needs theResident's
        // reference number.
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;


        SDMMedicationContainer.MedicationListForAuditReview myRequestGet = new SDMMedicationContainer.MedicationListForAuditReview(context);
        myRequestGet.patientReferenceNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetMedicationListForAuditReview(226, this, myRequestGet, cacheable);
    }




    /****
     * JSONWebServiceInterface
     */

    @Override
    public void onJSONParse(int queryKey, Response myResponse) {
    }

    @Override
    public void onJSONResponse(ResponseStatus myResponseStatus, String myResponseValue, int queryKey) {
        boolean canInvoke_Requester = canInvokeRequester(myResponseStatus);

        if (canInvoke_Requester)
            getListener().onJSONResponse(myResponseStatus, myResponseValue, queryKey);


        switch (queryKey)
        {
            case 219:
                // Saved with the save_JSON overload that takes no resident, matching the
                // resident-free request for key 219.
                WebServiceCacheSaveHelper.save_JSON(myResponseStatus, myResponseValue, queryKey, "", false);
                break;

            case 226:
                // Key 226 is cached under theResident, so its data is stored per resident.
                WebServiceCacheSaveHelper.save_JSON(myResponseStatus, myResponseValue, queryKey, theResident, "", false);
                break;


        }

    }

    @Override
    public void onJSONError(ResponseStatus myResponseStatus, int queryKey, MobiException ex) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(myResponseStatus, queryKey, ex);
        }

    }

}
