/*
 * Turns a SOAP response of handover-note headers into a ResponseGetHandOverNotesRecord on a
 * background thread, then reports to the WebServiceInterface on the main thread. The constructor
 * stores the response, the request token and the callback. doInBackground walks each header,
 * builds a name-to-value map and hands it to the response model. onPostExecute then reads the
 * parserException and model fields that doInBackground left behind. A nested HandOverNotesDetails
 * element becomes a list of string maps; every other non-null field becomes a string.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.response.ResponseGetHandOverNotesRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class  ParserGetHandOverNotesRecord extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "ParserGetHandOverNotesRecord";
    /**
     * Of these names, doInBackground compares against TAG_HAND_OVER_NOTES_DETAILS alone; every
     * other property is stored under whatever name the service sends.
     */
    public static final String ROOT_HAND_OVER_NOTES = "HandOverNotesDC",
            TAG_DETAILNOTES="DetailNotes",
            TAG_REMARKS = "HandOverNotesRemarks", TAG_NOTES = "HandOverNotes",
            TAG_SUBJECT = "HandOverNotesSubject", TAG_CREATE_BY = "HandOverNotesCreateBy",
            TAG_NOTES_ID="HandOverNotesID",TAG_PRIORITY="Priority",TAG_NOTESTYPE="NotesType",
            TAG_VoidDateTime="VoidDateTime",TAG_VoidBy="VoidBy",TAG_ReasonForVoid="ReasonForVoid",
            TAG_ASSIGNTOUSERID="AssignToUserID",TAG_ASSIGNBYUSERID="AssignByUserID",TAG_DONE_FLAG="DoneFlag",
            TAG_READ_FLAG="ReadFlag",TAG_REASSIGNFLAG="ReAssignedFlag",TAG_ASSIGN_TO="AssignTo",
            TAG_ASSIGNBY="AssignBy",TAG_CARETED_DATE_TIME="CreatedDate",
            TAG_HANDOVERTYPE="HandoverType",TAG_HEADERNOTES="HeaderNotes",TAG_ASSIGNTOUSERIDs = "AssignTo",
            TAG_HAND_OVER_NOTES_DETAILS = "HandOverNotesDetails",TAG_DATE_TIME="HandOverNotesDateTime",TAG_NOTES_DETAILS_ID = "HandOverNotesDetailsID", TAG_PATIENT_REFERENCE_NO = "PatientReferenceNo",TAG_PATIENT_NAME ="PatientName";
    private SoapObject response;
    private WebServiceInterface callback;
    /**
     * Passed back unchanged to onError or onParse so the caller can match the result to its
     * request.
     */
    private int token;

    /**
     * Set by doInBackground and read by onPostExecute; a non-null value makes the callback receive
     * onError instead of onParse.
     */
    ParserException parserException = null;
    ResponseGetHandOverNotesRecord responseHandOverNotes = null;

    /**
     * Property text equal to this marker is replaced by an empty string before it is stored.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public ParserGetHandOverNotesRecord(SoapObject response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Created before the null check, so a null response still yields an empty, non-null model
        // for onParse.
        responseHandOverNotes = new ResponseGetHandOverNotesRecord();
        try {
            if(response!=null) {
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Every top-level property must be a SoapObject; any other type throws
                    // ClassCastException, which the catch turns into a parser error, and the
                    // remaining headers are not read.
                    SoapObject soHandoverNotesHeader = (SoapObject) response.getProperty(i);
                    if(soHandoverNotesHeader!=null) {
                        // Values are Object because a header mixes plain strings with the list
                        // built for HandOverNotesDetails; a repeated property name keeps only its
                        // last value.
                        HashMap<String, Object> mapHandOverNotes = new HashMap<String, Object>();
                        for (int j = 0; j < soHandoverNotesHeader.getPropertyCount(); j++) {
                            PropertyInfo piHandoverNotesRecord = new PropertyInfo();
                            soHandoverNotesHeader.getPropertyInfo(j, piHandoverNotesRecord);
                            // Properties with a null value are logged and left out of the map, so
                            // readers must treat a missing key as absent rather than empty.
                            if(piHandoverNotesRecord.getValue()!=null) {
                                String value = piHandoverNotesRecord.getValue().toString();
                                if (EMPTY_STRING_PROPERTY.equals(value))
                                    value = "";
                                // Example: a header with HandOverNotesSubject and a
                                // HandOverNotesDetails holding two child objects yields
                                // {HandOverNotesSubject=text, HandOverNotesDetails=[map1, map2]}.
                                if(piHandoverNotesRecord.name.equals(TAG_HAND_OVER_NOTES_DETAILS)) {
                                    ArrayList<HashMap<String,String>> listHandOverNotes = new ArrayList<>();
                                    // The details value must itself be a SoapObject; each of its
                                    // non-null children becomes one string map, built with the
                                    // same null-skipping and empty-marker rules as the header.
                                    SoapObject soHandoverNotesDetails = (SoapObject)piHandoverNotesRecord.getValue();
                                    if(soHandoverNotesDetails!=null){

                                        for(int k = 0; k < soHandoverNotesDetails.getPropertyCount(); k++) {
                                            SoapObject soHandoverNotes = (SoapObject)soHandoverNotesDetails.getProperty(k);
                                            if(soHandoverNotes!=null){
                                                HashMap<String,String> mapHandoverNotes = new HashMap<>();
                                                for(int l = 0; l < soHandoverNotes.getPropertyCount(); l++) {
                                                    PropertyInfo piHandoverNotes =  new PropertyInfo();
                                                    soHandoverNotes.getPropertyInfo(l,piHandoverNotes);
                                                    if(piHandoverNotes.getValue()!=null){
                                                        String valHandoverNotes = piHandoverNotes.getValue().toString();
                                                        if(EMPTY_STRING_PROPERTY.equals(valHandoverNotes))
                                                            valHandoverNotes = "";
                                                        mapHandoverNotes.put(piHandoverNotes.name, valHandoverNotes);
                                                    }
                                                }
                                                listHandOverNotes.add(mapHandoverNotes);
                                            }
                                        }
                                    }
                                    // The list is stored even when it is empty, so the key is
                                    // present whenever the element was sent with a value.
                                    mapHandOverNotes.put(piHandoverNotesRecord.name, listHandOverNotes);

                                }else{
                                    mapHandOverNotes.put(piHandoverNotesRecord.name, value);
                                }
                               }else{
                                Logger.showFilteredLog(TAG,"i::"+i+" :: piHandoverNotesRecord NULL");
                            }
                        }
                        // Called once per non-null header, after all of its properties have been
                        // read.
                        responseHandOverNotes.setListMapHandOverNotes(mapHandOverNotes);
                    }else{
                        Logger.showFilteredLog(TAG,"i::"+i+" :: soHandoverNotesHeader NULL");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // After any failure the caller receives only this error; maps already handed to the
            // model are not delivered.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void async) {
        super.onPostExecute(async);
        // Runs on the main thread after doInBackground has finished, so both fields it reads are
        // final for this run.
        if(parserException!=null){
            callback.onError(token, parserException);
        }else {
            callback.onParse(token, responseHandOverNotes);
        }
    }
}
