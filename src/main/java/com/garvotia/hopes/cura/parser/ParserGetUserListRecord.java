/*
 * Parses a SOAP response whose children are user records into a ResponseGetUserListRecord of User
 * objects. Before the values are stored, it decrypts the user-name and display-name fields. The
 * constructor fetches a CryptLib from CryptHelper before the task runs. doInBackground builds one
 * map per child on a worker thread, and onPostExecute then calls onError or onParse on the main
 * thread with the stored token. This parser does not log property values.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetUserListRecord extends AsyncTask<Void, Void, Void>{
	private final static String TAG = "ParserGetUserListRecord";

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";    

    /**
     * Public names for other code. Only TAG_USER_NAME and TAG_USERDISPLAYNAME are consulted here,
     * to pick which fields to decrypt.
     */
    public static final String ROOT_HAND_OVER_NOTES = "userIDList";

    public static final String TAG_USER_ID                = "UserID";
    public static final String TAG_USER_NAME              = "UserName";
    public static final String TAG_IsAdmin                = "IsAdmin";
    public static final String TAG_PinNumber              = "PINNumber";
    public static final String TAG_StaffProfileID         = "StaffProfileID";
    public static final String TAG_IMAGEACCESS_URL        = "ImageAccessURL";
    public static final String TAG_USERDISPLAYNAME        = "UserDisplayName";
    public static final String TAG_ISNEXTSHIFTUSER        = "IsInNextShift";
    public static final String TAG_ISINGROUP              = "IsInGroup";

   
    ParserException parserException = null;
    ResponseGetUserListRecord responseUserListRecord = null;

    private WebServiceInterface callback;
    private SoapObject response;
    private int token;
    /**
     * Obtained once in the constructor and reused for every encrypted field in the response.
     */
    CryptLib _cryptLib;

    public ParserGetUserListRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
        _cryptLib = CryptHelper.getCryptLibObj();
    }
    
    

    @Override
    protected Void doInBackground(Void... params) {
        // Allocated before the try, so a null response reaches onParse as an empty user list.
        responseUserListRecord = new ResponseGetUserListRecord();
        try {
        	if(response != null)
        	{
        		for (int i = 0; i < response.getPropertyCount(); i++) {
            		
            		// A child that is not a SoapObject throws here. Parsing stops, and only the error
            		// reaches the callback.
            		SoapObject soapFC = (SoapObject) response.getProperty(i);
            	
            		if (soapFC != null) {
            			
                        PropertyInfo propertyInfoLocal;
                        HashMap<String, String> keyValue = new HashMap<String, String>();
                        
                        
            	        for (int j = 0; j < soapFC.getPropertyCount(); j++) {
         									
                			propertyInfoLocal = new PropertyInfo();
    						soapFC.getPropertyInfo(j, propertyInfoLocal);
    						
    							// Properties with a null value get no key; only non-null values
    							// are converted and possibly decrypted.
    							if (propertyInfoLocal.getValue() != null) {
    								String value = propertyInfoLocal.getValue().toString();
    								if (EMPTY_STRING_PROPERTY.equals(value))
    									value = "";
    								
    								

    								// User name fields arrive encrypted
    								if (CommonFunctions.ifStringsSame(propertyInfoLocal.name, ParserGetUserListRecord.TAG_USER_NAME) || CommonFunctions.ifStringsSame(propertyInfoLocal.name, ParserGetUserListRecord.TAG_USERDISPLAYNAME))
    									value = _cryptLib.decrypt(value);
    								
    								// Decryption runs after the anyType{} mapping, so an empty
    								// name reaches decrypt as an empty string. Any exception from
    								// decrypt is caught below like any other parse error.
    								keyValue.put(propertyInfoLocal.name, value);
    							}
    					}
                        
            	        // One User is made for each non-null child, after all of that child's
            	        // properties have been read.
            	        User user = new User();
            	        user.setMapUser(keyValue);
       
            	        responseUserListRecord.setListUsers(user);
                    }
                }
        	}
        	            
        } catch (Exception E) {
        	// The caught exception itself is dropped and no stack trace is printed; only the fixed
        	// code and message remain.
        	parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A failure during parsing ends in onError, not in onParse with the users read up to that
        // point.
        if(parserException != null){
            callback.onError(token, parserException);
        }else{
            callback.onParse(token, responseUserListRecord);
        }
    }
}
