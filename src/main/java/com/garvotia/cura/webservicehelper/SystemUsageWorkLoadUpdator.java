/*
 * Reports a resident's data-usage workload to the server. A non-empty resident id is put into a
 * request built from the application context. The request is sent through JSONWebService under
 * request tag 189, with this object as the callback. The callbacks are empty, so the reply is
 * ignored.
 */
package com.garvotia.cura.webservicehelper;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDataUsageWorkLoadUpdator;
import com.garvotia.hopes.cura.model.response.Response;

public class SystemUsageWorkLoadUpdator implements JSONWebServiceInterface {


    public void updateResidentDataUsageWorkLoad(String residentId) {
        try {
            // A null or empty id returns without sending anything.
            if(CommonFunctions.isNullOrEmpty(residentId)){
                return;
            }

            SDMDataUsageWorkLoadUpdator.SDMResidentDataUsageWorkLoadUpdator requestData = new SDMDataUsageWorkLoadUpdator.SDMResidentDataUsageWorkLoadUpdator(MobiApplication.getAppContext());
            requestData.residentRefNo = residentId;

            // Any exception from building or sending the request is caught and dropped silently.
            JSONWebService.doUpdateResidentDataUsageWorkLoad(189, this, requestData);
        }catch (Exception ex){
        }
    }




    @Override
    public void onJSONParse(int reqTag, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String data, int reqTag) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int reqTag, MobiException error) {

    }
}
