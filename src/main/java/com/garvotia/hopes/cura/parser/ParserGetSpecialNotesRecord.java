/*
 * Parses a SOAP response whose children are special-note records into a
 * ResponseGetSpecialNotesRecord and reports it through a WebServiceInterface. doInBackground runs
 * off the main thread. It wraps each child's properties in a SpecialNote that holds a
 * name-to-string map. onPostExecute then runs on the main thread and calls either onError or
 * onParse with the stored token. The two steps share results only through the
 * responseGetSpecialNotesRecord and parserException fields.
 */
package com.garvotia.hopes.cura.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetSpecialNotesRecord extends AsyncTask<Void, Void, Void>{
	private final static String TAG = "ParserGetSpecialNotesRecord";

    /**
     * ksoap2's text for an empty element; it is replaced by an empty string when read.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";    


    public static final String ROOT_TASK = "SpecialNotesDC";

    public static final String TAG_SPECIAL_NOTES_DATE_TIME	= "SpecialNotesDateTime";
    public static final String TAG_SPECIAL_NOTES_ID 	    = "SpecialNotesID";
    public static final String TAG_SPECIAL_NOTES 			= "SpecialNotes";
   
    ParserException parserException;
    ResponseGetSpecialNotesRecord responseGetSpecialNotesRecord = null;
    /**
     * Reassigned for each child, so once the loop ends it refers only to the last note built.
     */
    SpecialNote specialNote;

    private WebServiceInterface callback;
    private SoapObject response;
    Context mContext;
    private int token;

    public ParserGetSpecialNotesRecord(SoapObject response, int token, WebServiceInterface callback, Context mContext) {
        this.response = response;
        this.callback = callback;
        this.token = token;
        this.mContext = mContext;

    }

    @Override
    protected Void doInBackground(Void... params) {
    	// Built before the try, so a null response reaches onParse as an empty result rather than
    	// an error.
    	responseGetSpecialNotesRecord = new ResponseGetSpecialNotesRecord();
        try {
        	if(response != null)
        	{
            	Logger.showFilteredLog(TAG, "===========================================================");
            	for (int i = 0; i < response.getPropertyCount(); i++) {
            		
            		// A child that is not a SoapObject throws ClassCastException here, and the
            		// catch turns it into a parser error.
            		SoapObject soapFC = (SoapObject) response.getProperty(i);
            	
            		if (soapFC != null) {
            			
            			specialNote = new SpecialNote();
                    	HashMap<String, String> keyValue = new HashMap<String, String>();
                    	
                    	Logger.showFilteredLog(TAG, "i::" + i);
                        PropertyInfo propertyInfoLocal;
                        
                        
            	        for (int j = 0; j < soapFC.getPropertyCount(); j++) {
         									
                			propertyInfoLocal = new PropertyInfo();
    						soapFC.getPropertyInfo(j, propertyInfoLocal);
    						
    							// Null-valued properties are left out of the map entirely rather
    							// than stored as empty strings.
    							if (propertyInfoLocal.getValue() != null) {
    								String value = propertyInfoLocal.getValue().toString();
    								if (EMPTY_STRING_PROPERTY.equals(value))
    									value = "";
    								keyValue.put(propertyInfoLocal.name, value);
    								Logger.showFilteredLog(TAG,	propertyInfoLocal.name + " : " + value);
    								
    							}
    					}
                        
                        
            	        // Each SpecialNote gets the map created for this child alone, so notes
            	        // never share entries.
            	        specialNote.setMapSpecialNotes(keyValue);
       
            	        responseGetSpecialNotesRecord.setListSpecialNotes(specialNote);
                            
                    }
                    
                }
        	}
        	            
        } catch (Exception E) {
        	E.printStackTrace();
            // Once this is set, onPostExecute reports only the error, and notes parsed before the
            // failure are not delivered.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(parserException != null){
            callback.onError(token, parserException);
        }else{
            callback.onParse(token, responseGetSpecialNotesRecord);
        }
    }
}
