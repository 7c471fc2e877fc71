/*
 * Parses a SOAP response whose children are task records into a ResponseGetTaskListRecord and
 * reports it through a WebServiceInterface. On a worker thread, doInBackground copies each child's
 * non-null properties into a string map and wraps that map in a Task. onPostExecute then runs on
 * the main thread. It calls onError when parsing threw and onParse otherwise, passing back the
 * token given to the constructor. The background and main-thread steps communicate only through
 * the responseGetTaskListRecord and parserException fields.
 */
package com.garvotia.hopes.cura.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetTaskListRecord extends AsyncTask<Void, Void, Void>{
	private final static String TAG = "ParserGetTaskListRecord";

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";    


    /**
     * Public root and property names for other code; the loop stores whatever property names each
     * child carries and does not check them.
     */
    public static final String ROOT_TASK = "TaskListDC";
    public static final String TASK_MODULECODE = "ModuleCode";
    public static final String TAG_TASK_ASSIGNED_ID = "TaskAssignID";
    public static final String TAG_REASON = "Reason";
    public static final String TAG_TASK_ID = "TaskID";
    public static final String TAG_TASK_NAME = "TaskName";
    public static final String TAG_TASK_DETAIL	= "TaskDetail";
    public static final String TAG_TASK_PRIORITY 			= "TaskPriority";
    public static final String TAG_TASK_STATUS 				= "TaskStatus";
    public static final String TAG_TASK_DUE_DATE 			= "TaskDueDate";
    
    
    /**
     * Timestamp, flag and assignment property names; like those above, the parsing loop never
     * reads them.
     */
    public static final String TAG_CURRENT_SERVER_DATE_TIME 				= "CurrentDateTime";
    public static final String TAG_UPDATED_DATE_TIME 				= "UpdatedDateTime";
    public static final String TAG_IsManualTask 				= "IsManualTask";
    public static final String TAG_REFERENCE_NO				= "PatientReferenceNo";
    public static final String TAG_CarePlanID				= "CarePlanID";
    public static final String TAG_ISGROUPTASK				= "IsGroupTask";
    public static final String TAG_NOTIFY_USER  			="NotifyUser";
    public static final String TAG_ASSIGNED_BY 	 		    = "AssignedBy";
    public static final String TAG_ASSIGNED_TO 	 		    = "AssignedTo";
    
    public static final String TAG_IS_TRANSFER_PATIENT 	 		    = "Is_Transfer_Patient";

   
    /**
     * Priority value strings. TaskPriority is copied exactly as received and is never compared
     * against these.
     */
    public static final String TASK_PRIORITY_HIGH 	 		    = "High";
    public static final String TASK_PRIORITY_MEDIUM 	 		    = "Medium";
    public static final String TASK_PRIORITY_LOW 	 		    = "Low";
    
    
    
    ParserException parserException;
    ResponseGetTaskListRecord responseGetTaskListRecord = null;
    /**
     * Shared field overwritten for each child; after the loop only the latest Task is still
     * referenced here.
     */
    Task task;

    private WebServiceInterface callback;
    private SoapObject response;
    Context mContext;
    private int token;

    public ParserGetTaskListRecord(SoapObject response, int token, WebServiceInterface callback, Context mContext) {
        this.response = response;
        this.callback = callback;
        this.token = token;
        this.mContext = mContext;

    }

    @Override
    protected Void doInBackground(Void... params) {
    	// Allocated first so that onParse never receives null, even when response is null.
    	responseGetTaskListRecord = new ResponseGetTaskListRecord();
        try {
        	if(response != null)
        	{
            	Logger.showFilteredLog(TAG, "===========================================================");
            	for (int i = 0; i < response.getPropertyCount(); i++) {
            		
            		// A child that is not a SoapObject throws here, and the loop stops with the
            		// catch recording a parser error.
            		SoapObject soapFC = (SoapObject) response.getProperty(i);
            	
            		if (soapFC != null) {
            			
            			task = new Task();
                    	HashMap<String, String> keyValue = new HashMap<String, String>();
                    	
                    	Logger.showFilteredLog(TAG, "i::" + i);
                        PropertyInfo propertyInfoLocal;
                        
                        
            	        for (int j = 0; j < soapFC.getPropertyCount(); j++) {
         									
                			propertyInfoLocal = new PropertyInfo();
    						soapFC.getPropertyInfo(j, propertyInfoLocal);
    						
    							// A child with TaskID 12, TaskName anyType{} and a null
    							// TaskDueDate yields {TaskID=12, TaskName=}; the due-date key is
    							// absent, not empty.
    							if (propertyInfoLocal.getValue() != null) {
    								String value = propertyInfoLocal.getValue().toString();
    								if (EMPTY_STRING_PROPERTY.equals(value))
    									value = "";
    								// A property name repeated within one child keeps only its
    								// last value.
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
            // Any exception in the loop, a failed cast included, becomes this fixed parser error,
            // and onPostExecute then drops the partial list.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground has returned, so both fields it reads are
        // already set.
        if(parserException != null){
            callback.onError(token, parserException);
        }else{
            callback.onParse(token, responseGetTaskListRecord);
        }
    }
}
