/*
 * Reads a SOAP response of patient assessment records on a background thread, turning each child
 * object into a string map handed to a ResponseGetPatientAssessmentRecord. The model or a
 * ParserException then goes to the WebServiceInterface on the main thread, and onPostExecute
 * relies on the two fields that doInBackground sets.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientAssessmentRecord extends AsyncTask<Void, Void, Void>{

    private static final String TAG = "ParserGetPatientAssessmentRecord";

    private SoapObject response;
    private WebServiceInterface callback;
    private int token;

    ParserException parserException = null;
    ResponseGetPatientAssessmentRecord responseAssessment = null;

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public ParserGetPatientAssessmentRecord(SoapObject response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Created before the null check, so a null response still produces an empty, non-null
        // model for onParse.
        responseAssessment = new ResponseGetPatientAssessmentRecord();
        try {
            if(response!=null) {
                Logger.showFilteredLog(TAG,"Assessment not null:: " + response.getPropertyCount());
                Logger.showFilteredLog(TAG,"===========================================================");
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // A child that is not a SoapObject throws ClassCastException, which ends
                    // parsing and turns the result into an error.
                    SoapObject soAssessmentHeader = (SoapObject) response.getProperty(i);
                    if(soAssessmentHeader!=null) {
                        HashMap<String, String> mapAssessment = new HashMap<String, String>();
                        Logger.showFilteredLog(TAG,"i::"+i);
                        for (int j = 0; j < soAssessmentHeader.getPropertyCount(); j++) {
                            PropertyInfo piAssessment = new PropertyInfo();
                            soAssessmentHeader.getPropertyInfo(j, piAssessment);
                            // Null values are skipped and the anyType{} marker becomes an empty
                            // string; a repeated name keeps its last value.
                            if(piAssessment.getValue()!=null) {
                                String value = piAssessment.getValue().toString();
                                if (EMPTY_STRING_PROPERTY.equals(value))
                                    value = "";
                                mapAssessment.put(piAssessment.name, value);
                                Logger.showFilteredLog(TAG, piAssessment.name + " : " + value);
                            }
                        }
                        // Called once per non-null child, after all of its properties are read;
                        // the model decides how repeated calls combine.
                        responseAssessment.setMapAssessment(mapAssessment);
                     }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // After any failure only the error reaches the callback, even if some maps were
            // already handed to the model.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void async) {
        super.onPostExecute(async);
        if(parserException!=null){
            callback.onError(token, parserException);
        }else {
            callback.onParse(token, responseAssessment);
        }
    }
}
