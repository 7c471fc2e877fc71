/*
 * Builds a list of EmergencyContact objects from a SOAP response of contact records on a
 * background thread, then hands the list to a ResponseGetPatientEmergencyContactRecord and the
 * callback on the main thread. doInBackground fills listEmergencyContacts with one contact per
 * non-null child, each holding a string map of that child's properties. onPostExecute attaches the
 * list to the model only when no parserException was recorded, so an error result never carries
 * partial contacts.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.EmergencyContact;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetPatientEmergencyContactRecord extends AsyncTask<Void, Void, Void>{
    private static final String TAG = "ParserGetPatientEmergencyContactRecord";

    private SoapObject response;
    private WebServiceInterface callback;
    private int token;

    /**
     * Reassigned for every record; it holds the contact currently being filled.
     */
    EmergencyContact emergencyContact;
    ArrayList<EmergencyContact> listEmergencyContacts;
    ResponseGetPatientEmergencyContactRecord responseGetPatientEmergencyContactRecord = null;

    /**
     * Property names a contact map may contain; the parser stores every property under the name
     * the service sends and does not check against these.
     */
    private static final String TAG_RELATION_NAME = "RelationName",
            TAG_REFERENCE_NO = "PatientReferenceNo",
            TAG_RELATIONSHIP = "Relationship",
            TAG_NRIC_NUMBER = "NRICNumber",
            TAG_HOME_CONTACT_NO = "HomeContactNo",
            TAG_MOBILE_CONTACT_NO = "MobileContactNo",
            TAG_OFFICE_CONTACT_NO = "OfficeContactNo",
            TAG_IS_PRIMARY_CONTACT = "IsPrimaryContact";

    public static final String ROOT_LOGIN_USER = "ParserGetPatientEmergencyContactRecord";
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    ParserException parserException = null;

    public ParserGetPatientEmergencyContactRecord(SoapObject response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Both the model and the list are recreated on each run, so a null response yields an
        // empty list attached to a non-null model.
        responseGetPatientEmergencyContactRecord = new ResponseGetPatientEmergencyContactRecord();
        listEmergencyContacts = new ArrayList<EmergencyContact>();
        try {
            if(response!=null) {
                Logger.showFilteredLog(TAG,"Emergency contact not null:: " + response.getPropertyCount());
                Logger.showFilteredLog(TAG,"===========================================================");
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // A child that is not a SoapObject throws ClassCastException, ending the loop
                    // and sending the caller an error.
                    SoapObject soContact = (SoapObject) response.getProperty(i);
                    if(soContact!=null) {
                        emergencyContact = new EmergencyContact();
                        HashMap<String, String> mapEmergencyContact = new HashMap<String, String>();
                        Logger.showFilteredLog(TAG,"i::"+i);
                        for (int j = 0; j < soContact.getPropertyCount(); j++) {
                            PropertyInfo pi = new PropertyInfo();
                            soContact.getPropertyInfo(j, pi);
                            // Null values are skipped and the anyType{} marker becomes an empty
                            // string; a repeated name keeps its last value.
                            if(pi.getValue()!=null) {
                                String value = pi.getValue().toString();
                                if (EMPTY_STRING_PROPERTY.equals(value))
                                    value = "";
                                mapEmergencyContact.put(pi.name, value);
                                Logger.showFilteredLog(TAG, pi.name + " : " + value);
                            }
                        }
                        // The map is attached before the contact joins the list, so every listed
                        // contact has a map, even an empty one.
                        emergencyContact.setMapEmergencyContact(mapEmergencyContact);
                        listEmergencyContacts.add(emergencyContact);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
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
            // The list is set here on the main thread rather than during parsing, so the model is
            // completed only when parsing succeeded.
            responseGetPatientEmergencyContactRecord.setListEmergencyContacts(listEmergencyContacts);
            callback.onParse(token, responseGetPatientEmergencyContactRecord);
        }
    }
}
