package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.request.RequestParameter;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds JSON requests as RequestParameter objects and posts them (JSONWebServiceAsyncTaskPost),
 * for screens that take the request and the call apart.
 */
public class WebServiceController {

    /**
     * The resident's medications for today, answered as a ConsumptionMedicineListResponseItem.
     * The body is that of JSONWebService.prepareGetPatientMedicationsByDayForTab, plus the care
     * provider.
     */
    public static RequestParameter getRequestParameter_forResidentConsumptionMedicine(String residentID, String careProviderID) {
        RequestParameter param = new RequestParameter(RequestGetPatientMedicationsByDayForTab.METHOD_NAME);
        param.addParameter(RequestGetPatientMedicationsByDayForTab.FIELD_MEDICATION_DATE, CommonUtils.getCurrentServer());
        param.addParameter(RequestGetPatientMedicationsByDayForTab.FIELD_RESIDENT_ID, residentID);
        param.addParameter(RequestGetPatientMedicationsByDayForTab.FIELD_CLIENT_TYPE_ID, "1");
        param.addParameter("CareProviderID", careProviderID);
        return param;
    }

    /**
     * Posts the request with the logged-in user's token; the reply reaches callback under
     * requestCode.
     */
    public static void getActionListAPIdata(Context context, RequestParameter param, JSONWebServiceInterface callback, int requestCode) {
        String body = "";
        try {
            JSONObject jobject = new JSONObject();
            for (Map.Entry<String, String> entry : param.getParameters().entrySet()) {
                jobject.accumulate(entry.getKey(), entry.getValue());
            }
            jobject.accumulate(RequestGetPatientMedicationsByDayForTab.FIELD_TOKEN_ID, SharedPreferenceUtils.getTokenId(context));
            body = jobject.toString();
        } catch (Exception e) {
        }
        new JSONWebServiceAsyncTaskPost(body, param.getMethodName(), callback, requestCode, context).execute(new String[0]);
    }
}
