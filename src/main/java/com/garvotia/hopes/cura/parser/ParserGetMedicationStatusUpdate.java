/*
 * Converts a SOAP response of medication status update records into a
 * ResponseGetMedicationStatusUpdate on a background thread and reports it to the
 * WebServiceInterface on the main thread. doInBackground copies each record's properties into a
 * string map, wraps it in a KeyValueObject and adds it to the model. onPostExecute then chooses
 * onError or onParse from the parserException field that doInBackground leaves behind.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetMedicationStatusUpdate;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetMedicationStatusUpdate extends AsyncTask<Void, Void, Void>{

    private static final String TAG = "ParserGetMedicationStatusUpdate";
    /**
     * Element names for this record type; doInBackground stores every property under the name the
     * service sends, so these constants are not consulted while parsing.
     */
    public static final String ROOT_PATIENT_MEDICATION_STATUS_UPDATE = "PatientMedicationStatusUpdateDC",
            TAG_STATUS_UPDATE_ID = "StatusUpdateID", TAG_MEDICATION_STATUS = "MedicationStatus",
            TAG_UPDATED_DATE = "UpdatedDate", TAG_UPDATED_BY = "UpdatedBy", TAG_PATIENT_REFERENCE_NO = "PatientReferenceNo";


    private SoapObject response;
    private WebServiceInterface callback;
    private int token;

    ParserException parserException = null;
    ResponseGetMedicationStatusUpdate responseGetMedicationStatusUpdate = null;

    /**
     * Property text equal to this marker is stored as an empty string.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public ParserGetMedicationStatusUpdate(SoapObject response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Created before parsing, so the callback receives a non-null object even when response is
        // null.
        responseGetMedicationStatusUpdate = new ResponseGetMedicationStatusUpdate();
        try {
            if(response!=null) {
                Logger.showFilteredLog(TAG,"response responseCRCAttendanceRecord not null:: " + response.getPropertyCount());
                Logger.showFilteredLog(TAG,"===========================================================");
                // Each child must be a SoapObject. A cast failure ends the loop, and only the error
                // reaches the callback.
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    SoapObject soService = (SoapObject) response.getProperty(i);
                    // Null children are skipped without a log entry and add nothing to the model.
                    if(soService!=null) {
                        Logger.showFilteredLog(TAG,"i::"+i);
                        HashMap<String, String> mapCommon = new HashMap<String, String>();
                        for (int j = 0; j < soService.getPropertyCount(); j++) {
                            PropertyInfo pi = new PropertyInfo();
                            soService.getPropertyInfo(j, pi);
                            // Null-valued properties are left out, so a missing key in the map
                            // means the service sent no value.
                            if(pi.getValue()!=null) {
                                String value = pi.getValue().toString();
                                if (EMPTY_STRING_PROPERTY.equals(value))
                                    value = "";
                                Logger.showFilteredLog(TAG, pi.name + " : " + value);
                                // A repeated property name keeps only its last value.
                                mapCommon.put(pi.name, value);
                            }
                        }

                        // Each record gets its own KeyValueObject, so records never share a map.
                        KeyValueObject obj = new KeyValueObject();
                        obj.setMapKeyValue(mapCommon);
                        responseGetMedicationStatusUpdate.setListMedicationStatus(obj);
                    }
                }
            }
        }catch(Exception e){
            // The exception itself is dropped without a stack trace; only the generic parser error
            // code and message reach the callback.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void async) {
        super.onPostExecute(async);
        // Runs on the main thread after doInBackground; the token lets the caller match the result
        // to its request.
        if(parserException!=null){
            callback.onError(token, parserException);
        }else {
            callback.onParse(token, responseGetMedicationStatusUpdate);
        }
    }
}
