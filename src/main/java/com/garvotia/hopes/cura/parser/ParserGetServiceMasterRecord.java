/*
 * Turns a SOAP response whose children are service records into a ResponseGetCommonRecord and
 * reports it to a WebServiceInterface. The constructor stores the response, a token and the
 * callback. Running the task calls doInBackground on a worker thread, which builds one
 * name-to-string map per child. onPostExecute then runs on the main thread and hands the token and
 * result to the callback. The two phases pass data only through the responseCommonRecord and
 * parserException fields.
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

public class ParserGetServiceMasterRecord extends AsyncTask<Void, Void, Void>{
	private final static String TAG = "ParserGetServiceMasterRecord";

    /**
     * Text ksoap2 gives for an element with no content; the parser stores it as an empty string
     * instead.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";    


    public static final String ROOT_PATIENT_CRC_ATTENDANCE_LIST_RECORD = "ServiceMasterDC";

    /**
     * Public property names for other code; the parsing loop never consults them and keeps every
     * property name the response carries.
     */
    public static final String TAG_SERVICE_ID                           = "ServiceID";
    public static final String TAG_SERVICE_NAME                         = "ServiceName";
    public static final String TAG_PRICE                                = "Price";
    public static final String TAG_ITEM_CODE                            = "ItemCode";

   
    ParserException parserException = null;
    ResponseGetCommonRecord responseCommonRecord = null;

    private WebServiceInterface callback;
    private SoapObject response;
    private int token;

    public ParserGetServiceMasterRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;

    }
    
    

    @Override
    protected Void doInBackground(Void... params) {
    	// Created before the try, so onPostExecute still gets a non-null result when response is
    	// null or the first child throws.
    	responseCommonRecord = new ResponseGetCommonRecord();
        try {
        	if(response != null)
        	{
        		Logger.showFilteredLog(TAG, "response commonRecord not null:: " + response.getPropertyCount());
            	Logger.showFilteredLog(TAG, "===========================================================");
            	for (int i = 0; i < response.getPropertyCount(); i++) {
            		
            		// A child that is not a SoapObject throws here, and the catch below ends the
            		// loop, so later children are skipped.
            		SoapObject soapFC = (SoapObject) response.getProperty(i);
            	
            		if (soapFC != null) {
                    	Logger.showFilteredLog(TAG, "i::" + i);
                        PropertyInfo propertyInfoLocal;
                        HashMap<String, String> keyValue = new HashMap<String, String>();
                        
                        
            	        for (int j = 0; j < soapFC.getPropertyCount(); j++) {
         									
                			propertyInfoLocal = new PropertyInfo();
    						soapFC.getPropertyInfo(j, propertyInfoLocal);
    						
    							// A null-valued property gets no key, while an empty element
    							// becomes an empty string: a child with ServiceID 5, ServiceName
    							// anyType{} and a null Price gives {ServiceID=5, ServiceName=}.
    							if (propertyInfoLocal.getValue() != null) {
    								String value = propertyInfoLocal.getValue().toString();
    								if (EMPTY_STRING_PROPERTY.equals(value))
    									value = "";
    								Logger.showFilteredLog(TAG,	propertyInfoLocal.name + " : " + value);
    								// If a property name repeats within one child, the later value
    								// overwrites the earlier one.
    								keyValue.put(propertyInfoLocal.name, value);
    							}
    					}
                        
                        
                        KeyValueObject keyValueObject = new KeyValueObject();
        				keyValueObject.setMapKeyValue(keyValue);
        				responseCommonRecord.setListCommon(keyValueObject);
                            
                    }
                    
                }
        	}
        	            
        } catch (Exception E) {
        	// Parse errors are ignored; whatever was parsed so far is returned.
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Nothing in this class assigns parserException, so this branch goes to onParse even after
        // an exception was caught.
        if(parserException != null){
            callback.onError(token, parserException);
        }else{
            callback.onParse(token, responseCommonRecord);
        }
    }
}
