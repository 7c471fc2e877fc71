/*
 * Parses a SOAP response whose children are to-do records into the task-list response type and
 * reports it through a WebServiceInterface. On a worker thread, doInBackground copies each child's
 * non-null properties into a string map held by a Task. onPostExecute then runs on the main thread
 * and calls onError when parsing threw, or onParse with the collected list otherwise. In both
 * cases it passes back the constructor's token.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetToDoListRecord extends AsyncTask<Void, Void, Void>{
	/**
	 * Same tag string as the task-list parser, so log lines from both parsers share one tag.
	 */
	private final static String TAG = "ParserGetTaskListRecord";

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";    


    
    /**
     * Public to-do property names; the loop keeps every name the response sends without checking
     * it against these.
     */
    public static final String TAG_TO_DO_LIST_ID = "ToDoListID";
    public static final String TAG_TO_DO_DESCRIPTION = "ToDoDescription";
    public static final String TAG_DUE_DATE = "DueDate";
    public static final String TAG_STATUS = "Status";
    public static final String TAG_TO_DO_PRIORITY = "ToDoPriority";
    public static final String TAG_UPDATED_DATE_TIME = "UpdatedDateTime";
    
   
    ParserException parserException;
    /**
     * To-do items are delivered in the task-list response type, each one wrapped as a Task.
     */
    ResponseGetTaskListRecord responseGetTaskListRecord = null;
    Task task;

    private WebServiceInterface callback;
    private SoapObject response;
    private int token;

    public ParserGetToDoListRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;

    }

    @Override
    protected Void doInBackground(Void... params) {
    	responseGetTaskListRecord = new ResponseGetTaskListRecord();
        try {
        	if(response != null)
        	{
            	Logger.showFilteredLog(TAG, "===========================================================");
            	for (int i = 0; i < response.getPropertyCount(); i++) {
            		
            		// A child that is not a SoapObject throws here, which ends the loop and sets a
            		// parser error.
            		SoapObject soapFC = (SoapObject) response.getProperty(i);
            	
            		if (soapFC != null) {
            			
            			task = new Task();
                    	HashMap<String, String> keyValue = new HashMap<String, String>();
                    	
                    	Logger.showFilteredLog(TAG, "i::" + i);
                        PropertyInfo propertyInfoLocal;
                        
                        
            	        for (int j = 0; j < soapFC.getPropertyCount(); j++) {
         									
                			propertyInfoLocal = new PropertyInfo();
    						soapFC.getPropertyInfo(j, propertyInfoLocal);
    						
    							// Properties with a null value get no key at all, while an empty
    							// element is stored as an empty string.
    							if (propertyInfoLocal.getValue() != null) {
    								String value = propertyInfoLocal.getValue().toString();
    								if (EMPTY_STRING_PROPERTY.equals(value))
    									value = "";
    								keyValue.put(propertyInfoLocal.name, value);
    								Logger.showFilteredLog(TAG,	propertyInfoLocal.name + " : " + value);
    								
    							}
    					}
                        
                        
            	        task.setMapTask(keyValue);
       
            	        responseGetTaskListRecord.setListTask(task);
                            
                    }
                    
                }
        	}
        	            
        } catch (Exception E) {
        	E.printStackTrace();
            // Setting this makes onPostExecute report only the error, so any items parsed before
            // the failure are not delivered.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The token comes back unchanged with either outcome.
        if(parserException != null){
            callback.onError(token, parserException);
        }else{
            callback.onParse(token, responseGetTaskListRecord);
        }
    }
}
