/*
 * Stores web service requests made while offline as rows in OfflineDataUpdateSqliteHelper and
 * reports success to the caller at once. Each parent save replaces TokenID with OFFLINE_TOKEN,
 * serializes the SOAP object or JSON text, records token, service type, method name, patient name
 * and server URL, then builds a success response flagged IsOfflineSave and sets the pending-update
 * preference. Child saves mark a named field with PARENTRECORDIDPLACEHOLDER and take parentTokenID
 * and parentChildLinkID from the latest parent save, so a child must follow its own parent with no
 * other parent save between them. Each call runs under the class lock.
 */
package com.garvotia.cura.common.offlinemode;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WebServiceOfflineUpdateHelper
{
    public static final String TAG = "WebServiceOfflineUpdateHelper";

	/**
	 * "S" marks rows whose payload is SOAP object text and "J" rows holding JSON text.
	 */
	public static final String WEBSERVICETYPESOAP = "S";	
	public static final String WEBSERVICETYPEJSON = "J";
	/**
	 * Initial "0" is what a child row records as its parent token if no parent save has run yet.
	 */
	private static String parentTokenID = "0";

    /**
     * Sends the saved-offline message as an app-local broadcast for a receiver of
     * ACTION_SHOWCUSTOMMESSAGE; exceptions, for example from a missing context, go to
     * ExceptionHelper instead of reaching the save method.
     */
    private static void notifyUserOfOfflineSave() {
		try {
			Intent cast = new Intent("ACTION_SHOWCUSTOMMESSAGE");
			cast.putExtra("EXTRA_ARGUMENT1", MobiApplication.getAppContext().getString(R.string.message_savedinoffline));
			cast.setPackage(MobiApplication.getAppContext().getPackageName());
			if(MobiApplication.getAppContext() != null) {
				MobiApplication.getAppContext().sendBroadcast(cast);
			}
		} catch (Exception exc) {
			ExceptionHelper.HandleException(exc);
		}
    }

    /**
     * Requires a non-empty serialized object; with addLog true it also requires a selected
     * resident, whose patient name is encrypted with encryptLocal and stored on the row. Either
     * failure logs and returns before the database, callback or pending flag are touched.
     */
    public static synchronized void saveSOAPOfflineUpdate(int tokenID, SoapObject soapObject, String webMethodName, WebServiceInterface webServiceInterfaceObj, boolean addLog)
	{
		// Set first, so a later child call sees this token and link ID even if this call stops at
		// a check below.
		parentChildLinkID = CommonFunctions.getUniqueID();
		parentTokenID = CommonFunctions.convertToString(tokenID);
		// Changes the caller's SoapObject in place; afterwards that object holds OFFLINE_TOKEN as
		// its TokenID value.
		updateLocalTokenID(soapObject);
		String serializedSoap = getSoapXML(soapObject);
		if (addLog && MobiApplication.theSelectedResident == null) {
			Log.e(TAG, "saveSOAPOfflineUpdate failed");
			return;
		}
		if(CommonFunctions.isNullOrEmpty(serializedSoap))
		{
			Log.e(TAG, "saveSOAPOfflineUpdate failed");
			return;
		}
		String patientName = "";
		if(addLog) {
			patientName = CryptHelper.getCryptLibObj().encryptLocal(MobiApplication.theSelectedResident.getPatientName());
		}
		OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
		// Parent row: empty parent token and 0; only child rows store a parent token and 1.
		offlineDataUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineUpdateHelper.WEBSERVICETYPESOAP,
			serializedSoap,
			webMethodName,
			"", 
			0, 
			parentChildLinkID,
			patientName,
                "",
            getServerURL());
		
		if(webServiceInterfaceObj != null)
		{
			ResponseStatus responseStatus = new ResponseStatus();
			responseStatus.setSuccess(true);
			responseStatus.setMessage("");
			responseStatus.IsOfflineSave = true;
			// The response carries an xsd anyType primitive with value "1", so callers parse a
			// result of "1" without any network reply.
			SoapObject responseSoapObject = new SoapObject(dummyNameSpace,dummyName);
			String samplePropertyName = "1";
			SoapPrimitive sp = new SoapPrimitive(dummyNameSpace, dummyName, samplePropertyName);

			webServiceInterfaceObj.onResponse(responseStatus, responseSoapObject, sp, samplePropertyName, tokenID);

			// The notice is sent only when a callback exists, after it returns.
			notifyUserOfOfflineSave();
		}
		// Set after every stored row and skipped on every early return.
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
	}
	/**
	 * Shared between parent and child saves: a new value per parent save, copied onto each
	 * following child row.
	 */
	private static String parentChildLinkID = "";
	/**
	 * Child SOAP rows skip the resident check and patient name, store parentTokenID with a 1, and
	 * send no user notice. webMethodName is not checked here, unlike the JSON child path.
	 */
	public static synchronized void saveSOAPOfflineUpdateChildRecord(int tokenID, SoapObject soapObject, String webMethodName, WebServiceInterface webServiceInterfaceObj, String propertyName)
	{
		updateLocalTokenID(soapObject);
		// Example: a property "ParentID" holding 12 ends up holding PARENTRECORDIDPLACEHOLDER; if
		// no property has that name, the object is left as it was.
		updateProperty(soapObject, propertyName, "PARENTRECORDIDPLACEHOLDER");
		String soapObjectSerialized = getSoapXML(soapObject);
		if(CommonFunctions.isNullOrEmpty(soapObjectSerialized))
		{
			Log.e(TAG, "saveSOAPOfflineUpdateChildRecord failed");
			return;
		}
		
		OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
		offlineDataUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineUpdateHelper.WEBSERVICETYPESOAP,
			soapObjectSerialized,
			webMethodName,
			parentTokenID, 
			1, 
			parentChildLinkID,
			"",
                "",
                getServerURL());
		
		if(webServiceInterfaceObj != null)
		{
			ResponseStatus responseStatus = new ResponseStatus();
			responseStatus.setSuccess(true);
			responseStatus.setMessage("");
			responseStatus.IsOfflineSave = true;
			SoapObject responseSoapObject = new SoapObject(dummyNameSpace,dummyName);
			String samplePropertyName = "1";
			SoapPrimitive sp = new SoapPrimitive(dummyNameSpace, dummyName, samplePropertyName);
			
			webServiceInterfaceObj.onResponse(responseStatus, responseSoapObject, sp, samplePropertyName, tokenID);
		}
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
	}
	
	/**
	 * XML Schema namespace and anyType, used to build the SoapObject and SoapPrimitive returned to
	 * callers.
	 */
	private static final String dummyNameSpace = "http://www.w3.org/2001/XMLSchema";
	private static final String dummyName = "anyType"; 
	
	/**
	 * Errors are already handled inside updateProperty, so the save continues past this call
	 * either way.
	 */
	private static synchronized void updateLocalTokenID(SoapObject soapObject)
	{
		try{
		updateProperty(soapObject, "TokenID", "OFFLINE_TOKEN");
		}
		catch(Exception exc)
		{
		
		}
	}
	
	/**
	 * Compares each property's name with propertyToUpdate and sets every match at its index, so
	 * repeated names all change. A null soapObject throws on getPropertyCount and is reported
	 * through ExceptionHelper.
	 */
	private static synchronized void updateProperty(SoapObject soapObject, String propertyToUpdate, String updateValue)
	{
		try{
			for(int nIdx=0; nIdx<soapObject.getPropertyCount(); nIdx++)
			{
				PropertyInfo pInfo = new PropertyInfo();
				soapObject.getPropertyInfo(nIdx, pInfo);
				if(CommonFunctions.ifStringsSame(propertyToUpdate, pInfo.name))
				{
					pInfo.setValue(updateValue);
					soapObject.setProperty(nIdx, pInfo.getValue());
				}
			}
		}
		catch(Exception exc)
		{
			ExceptionHelper.HandleException(exc);
		}
	}
	
	/**
	 * An empty result on exception makes the caller log a failure and return.
	 */
	private static synchronized String getSoapXML(SoapObject soapObjectSerialized)
	{
		try{
			String softSerialized = soapObjectSerialized.toString();
			return softSerialized;
		}
		catch(Exception exc)
		{
		
		}
		return "";
	}
	
	/**
	 * Delegates with "" as the unique identifier.
	 */
	public static synchronized void saveJSONOfflineUpdate(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, boolean addLog) {
		saveJSONOfflineUpdate(tokenID, jsonString, webMethodName, wsi, addLog, "");
	}

    /**
     * Captured at save time so the stored row names the server base URL of that moment.
     */
    private static String getServerURL() {
        String strServerURL = CommonFunctions.convertToString(Request.getServerBaseURL());
        return strServerURL;
    }

    /**
     * Mirrors the SOAP parent save for JSON, also refusing an empty webMethodName and storing
     * uniqueIdentifier. Example: {"TokenID":5} becomes {"TokenID":"OFFLINE_TOKEN"} before storage,
     * while "not json" becomes "" and the call logs and returns.
     */
    public static synchronized void saveJSONOfflineUpdate(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, boolean addLog, String uniqueIdentifier) {
        parentChildLinkID = CommonFunctions.getUniqueID();
        parentTokenID = CommonFunctions.convertToString(tokenID);
        // Reassigns the local copy only; the caller's string is unchanged since Java strings are
        // immutable.
        jsonString = updateLocalTokenIDJson(jsonString);
        if (addLog && MobiApplication.theSelectedResident == null) {
            Log.e(TAG, "saveJSONOfflineUpdate failed");
            return;
        }
        if(CommonFunctions.isNullOrEmpty(jsonString) || CommonFunctions.isNullOrEmpty(webMethodName)) {
            Log.e(TAG, "saveJSONOfflineUpdate failed");
            return;
        }
        String patientName = "";
        if(addLog) {
            patientName = CryptHelper.getCryptLibObj().encryptLocal(MobiApplication.theSelectedResident.getPatientName());
        }
        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
        offlineDataUpdateSqliteHelper.createOfflineData(
            CommonFunctions.convertToString(tokenID),
            WebServiceOfflineUpdateHelper.WEBSERVICETYPEJSON,
            jsonString,
            webMethodName,
            "",
            0,
            parentChildLinkID,
            patientName,
            uniqueIdentifier,
			getServerURL());

        if(wsi != null) {
            com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus = new com.garvotia.hopes.cura.model.json.response.ResponseStatus();
            responseStatus.setSuccess(true);
            responseStatus.setMessage("");
            responseStatus.IsOfflineSave = true;
            ResponseModel.SaveRecordReturnsLong result = new ResponseModel.SaveRecordReturnsLong();
            result.Status = responseStatus;
            result.Result = 1L;
            // Gson renders the Status and Result fields, with Result 1, as the body passed to
            // onJSONResponse.
            String jsonResultReturnString = getAsJsonString(result);
            // On this path the notice goes out before the callback.
            notifyUserOfOfflineSave();
            wsi.onJSONResponse(responseStatus, jsonResultReturnString, tokenID);
        }
        SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
    }

	/**
	 * Both rewrites must succeed, since either returns "" on bad JSON and the empty check then
	 * stops the save; the method name must also be non-empty. No notice is sent for child rows.
	 */
	public static synchronized void saveJSONOfflineUpdateChildRecord(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, String propertyName)
	{
		jsonString = updatePropertyJson(updateLocalTokenIDJson(jsonString), propertyName, "PARENTRECORDIDPLACEHOLDER");;
		if(CommonFunctions.isNullOrEmpty(jsonString) || CommonFunctions.isNullOrEmpty(webMethodName))
		{
			Log.e(TAG, "saveJSONOfflineUpdateChildRecord failed");
			return;
		}
		
		OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
		offlineDataUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID), 
			WebServiceOfflineUpdateHelper.WEBSERVICETYPEJSON, 
			jsonString,
			webMethodName,
			parentTokenID, 
			1, 
			parentChildLinkID,
				"",
                "",
				getServerURL());
		
		if(wsi != null)
		{
			com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus = new com.garvotia.hopes.cura.model.json.response.ResponseStatus();
			responseStatus.setSuccess(true);
			responseStatus.setMessage("");
			responseStatus.IsOfflineSave = true;
			ResponseModel.SaveRecordReturnsLong result = new ResponseModel.SaveRecordReturnsLong();
			result.Status = responseStatus;
			result.Result = 1L;
			String jsonResultReturnString = getAsJsonString(result);
			wsi.onJSONResponse(responseStatus, jsonResultReturnString, tokenID);
		}
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
	}
	
	/**
	 * A new Gson per call; nothing is kept between responses.
	 */
	private static String getAsJsonString(ResponseModel.SaveRecordReturnsLong result)
	{
		Gson gson = new Gson();
		String jsonString = gson.toJson(result);
		return jsonString;
	}
	
	/**
	 * Returns "" rather than throwing, so callers only test the result for emptiness.
	 */
	private static synchronized String updateLocalTokenIDJson(String jsonString)
	{
		try{
			return updatePropertyJson(jsonString, "TokenID", "OFFLINE_TOKEN");
		}
		catch(Exception exc)
		{
			return "";
		}
	}
	
	/**
	 * Only a top-level key is replaced, and only if already present; the new value is always a
	 * string. Output is re-serialized by JSONObject, so formatting may differ from the input, and
	 * anything that is not a JSON object yields "".
	 */
	private static synchronized String updatePropertyJson(String jsonString, String propertyToUpdate, String updateValue)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has(propertyToUpdate))
			{
				jsonObject.put(propertyToUpdate, updateValue);
			}
			return jsonObject.toString();
		}
		catch(Exception exc)
		{
		}
		return "";
	}

}
