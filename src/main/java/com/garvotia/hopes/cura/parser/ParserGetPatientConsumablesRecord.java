/*
 * Converts a SOAP response of patient consumables records into a ResponseGetCommonRecord on a
 * background thread and hands it to the WebServiceInterface on the main thread. Each child object
 * becomes a string map wrapped in its own KeyValueObject, added to the model in response order.
 * Nothing in doInBackground assigns parserException, so the callback is given onParse while that
 * field keeps its initial null.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientConsumablesRecord extends AsyncTask<Void, Void, Void>{

    private static final String TAG = "ParserGetCRCAttendanceRecord";
    /**
     * Element names for consumables records; parsing stores each property under the name the
     * service sends and does not consult these.
     */
    public static final String ROOT_PATIENT_CRC_ATTENDANCE_LIST_RECORD = "PatientConsumablesDC",
            TAG_SERVICE_BY_QTY_ID = "ServiceByQtyID", TAG_PRICE = "Price", TAG_SERVICE_NAME = "ServiceName", TAG_DATE_UTILIZED = "DateUtilized",
            TAG_NOTES = "AdditionalNotes", TAG_UPDATED_BY = "UpdatedBy", TAG_QUANTITY = "Quantity",TAG_REQUESTED_BY = "RequestedBy", TAG_ISSUED_BY = "IssuedBy", TAG_REQUESTED_DATE = "RequestedDate",
            TAG_ISSUED_DATE = "IssuedDate", TAG_DESCRIPTION = "Description",TAG_TOTAL_AMOUNT = "TotalAmount", TAG_IS_BILLED = "IsBilled", TAG_LAST_UPDATED_DATE_TIME = "LastUpdatedDateTime",TAG_SERVICE_ID = "ServiceID";


    private SoapObject response;
    private WebServiceInterface callback;
    private int token;

    ParserException parserException = null;
    ResponseGetCommonRecord responseCommonRecord = null;

    /**
     * Property text equal to this marker is stored as an empty string.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public ParserGetPatientConsumablesRecord(SoapObject response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Created first, so a null response still yields an empty, non-null model.
        responseCommonRecord = new ResponseGetCommonRecord();
        try {
            if(response!=null) {
                Logger.showFilteredLog(TAG,"response commonRecord not null:: " + response.getPropertyCount());
                Logger.showFilteredLog(TAG,"===========================================================");
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // A child that is not a SoapObject throws here; the catch below then stops the
                    // loop, leaving the records added before it in the model.
                    SoapObject soService = (SoapObject) response.getProperty(i);
                    if(soService!=null) {
                        Logger.showFilteredLog(TAG,"i::"+i);
                        HashMap<String, String> mapCommon = new HashMap<String, String>();
                        for (int j = 0; j < soService.getPropertyCount(); j++) {
                            PropertyInfo pi = new PropertyInfo();
                            soService.getPropertyInfo(j, pi);
                            // Properties with null values are left out of the map; a repeated name
                            // keeps its last value.
                            if(pi.getValue()!=null) {
                                String value = pi.getValue().toString();
                                if (EMPTY_STRING_PROPERTY.equals(value))
                                    value = "";
                                Logger.showFilteredLog(TAG, pi.name + " : " + value);
                                mapCommon.put(pi.name, value);
                            }
                        }

                        // A fresh KeyValueObject per record keeps records from sharing a map.
                        KeyValueObject obj = new KeyValueObject();
                        obj.setMapKeyValue(mapCommon);
                        responseCommonRecord.setListCommon(obj);
                    }
                }
            }
        }catch(Exception e){
            // errors are ignored; whatever was parsed so far is delivered
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void async) {
        super.onPostExecute(async);
        // When parserException is still null, as doInBackground leaves it, this takes the onParse
        // branch and passes the model even after an exception.
        if(parserException!=null){
            callback.onError(token, parserException);
        }else {
            callback.onParse(token, responseCommonRecord);
        }
    }
}
