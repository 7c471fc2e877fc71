/*
 * Queues outgoing service calls for later sending by storing each SOAP object or JSON string as an
 * offline row, then answers the caller as though the server had already succeeded. A parent save
 * replaces TokenID with OFFLINE_TOKEN, serializes the request, writes it through
 * OfflineFileDetailUpdateSqliteHelper with the current server URL, builds a success response and
 * raises the offline-update flag. Child saves reuse the static parentTokenID and parentChildLinkID
 * left by the latest parent save, so a child must be saved after its parent and before any other
 * parent. Every entry point is static synchronized on the class.
 */
package com.garvotia.cura.common.offlinemode;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.OfflineFileDetailUpdateSqliteHelper;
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

public class WebServiceOfflineFileDetailUpdateHelper
{
    public static final String TAG = "WebServiceOfflineFileDetailUpdateHelper";
	
	/**
	 * Type codes stored with each row to say how its payload was serialized: "S" for a SOAP
	 * object's text, "J" for a JSON string.
	 */
	public static final String WEBSERVICETYPESOAP = "S";
	public static final String WEBSERVICETYPEJSON = "J";
	
	public static final int TOKEN_SAVE_INCIDENT_REPORT_SIGNATURES = 1;
	
	public static final String EXTRA_uniqueIdentifier = "uniqueIdentifier";
	
	public static final String EXTRA_serverSaveFilePathWithoutExtension = "serverSaveFilePathWithoutExtension";
	public static final String EXTRA_localFilePath = "localFilePath";
	public static final String EXTRA_userTokenID = "userTokenID";
	public static final String EXTRA_PatientReferenceNo = "PatientReferenceNo";
	public static final String EXTRA_relatedModuleCode = "relatedModuleCode";
	public static final String EXTRA_remarks = "remarks";
	public static final String EXTRA_OfflineFileName = "OfflineFileName";
	public static final String EXTRA_OfflineFilePath = "OfflineFilePath";
	
	/**
	 * Token of the latest parent save, written as the parent reference on later child rows; it
	 * stays "0" until a parent save runs.
	 */
	private static String parentTokenID = "0";
	
	/**
	 * Queues a top-level SOAP call. With addLog true a resident must be selected, because that
	 * resident's patient name is encrypted and kept with the row; otherwise the call logs an error
	 * and stores nothing. A null soapObject also stops here: the property update fails inside its
	 * own catch, serialization yields "", and the empty check returns.
	 */
	public static synchronized void saveSOAPOfflineUpdate(int tokenID, SoapObject soapObject, String webMethodName, WebServiceInterface webServiceInterfaceObj, boolean addLog)
	{
		// The link ID and token are assigned before any check, so they change even when the call
		// then returns without storing anything.
		parentChildLinkID = CommonFunctions.getUniqueID();
		parentTokenID = CommonFunctions.convertToString(tokenID);
		// TokenID is overwritten before serialization, so the queued text holds OFFLINE_TOKEN
		// rather than the live token.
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
		OfflineFileDetailUpdateSqliteHelper offlineFileDetailUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(MobiApplication.getAppContext());
		// Top-level rows pass an empty parent token and 0, where child rows pass the parent's
		// token and 1; both carry parentChildLinkID.
		offlineFileDetailUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineFileDetailUpdateHelper.WEBSERVICETYPESOAP,
			serializedSoap,
			webMethodName,
			"", 
			0, 
			parentChildLinkID,
			patientName,
			"",
            getServerURL());
		
		// The caller gets a synthesized success with IsOfflineSave set and an xsd anyType
		// primitive whose value is "1", so its normal success path runs without a network reply.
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

            // The saved-offline notice follows the callback here, and is sent only when a callback
            // was given.
            notifyUserOfOfflineSave();
		}
		// Reached only after a row is written, whether or not a callback exists, so a null
		// listener still marks data as pending.
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
	}
	
	/**
	 * Generated at each parent save and written on that parent row and on every child row saved
	 * after it, which groups them.
	 */
	private static String parentChildLinkID = "";
	/**
	 * Queues a SOAP child record. The property named by propertyName is set to
	 * PARENTRECORDIDPLACEHOLDER, so the stored text carries that literal marker in place of its
	 * value, and the row is tied to the parent through parentTokenID and parentChildLinkID. No
	 * resident check, patient name or user notice applies here.
	 */
	public static synchronized void saveSOAPOfflineUpdateChildRecord(int tokenID, SoapObject soapObject, String webMethodName, WebServiceInterface webServiceInterfaceObj, String propertyName)
	{
		updateLocalTokenID(soapObject);
		updateProperty(soapObject, propertyName, "PARENTRECORDIDPLACEHOLDER");
		String soapObjectSerialized = getSoapXML(soapObject);
		if(CommonFunctions.isNullOrEmpty(soapObjectSerialized))
		{
			Log.e(TAG, "saveSOAPOfflineUpdateChildRecord failed");
			return;
		}
		
		OfflineFileDetailUpdateSqliteHelper offlineFileDetailUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(MobiApplication.getAppContext());
		offlineFileDetailUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineFileDetailUpdateHelper.WEBSERVICETYPESOAP,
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
	 * XML Schema namespace and its anyType name, used only to build the response objects handed to
	 * callers.
	 */
	private static final String dummyNameSpace = "http://www.w3.org/2001/XMLSchema";
	private static final String dummyName = "anyType"; 
	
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
	 * Walks every property by index and replaces the value of each whose name matches, so
	 * duplicate names are all changed; a name that is absent changes nothing. Failures, such as a
	 * null object, go to ExceptionHelper and leave any earlier replacements in place.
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
	 * Returns the object's toString text, or "" if that throws, which the save methods treat as a
	 * reason to store nothing.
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
	 * Same as the six-argument form with an empty uniqueIdentifier.
	 */
	public static synchronized void saveJSONOfflineUpdate(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, boolean addLog) {
        saveJSONOfflineUpdate(tokenID, jsonString, webMethodName, wsi, addLog, "");
    }
    /**
     * Read at each save so every row records the base URL in force when it was queued;
     * convertToString turns the returned value into text.
     */
    private static String getServerURL() {
        String strServerURL = CommonFunctions.convertToString(Request.getServerBaseURL());
        return strServerURL;
    }
	/**
	 * Queues a top-level JSON call along the same steps as the SOAP version, but also rejects an
	 * empty webMethodName and stores uniqueIdentifier on the row. Input that does not parse as a
	 * JSON object becomes "" in the TokenID step and is refused by the empty check.
	 */
	public static synchronized void saveJSONOfflineUpdate(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, boolean addLog, String uniqueIdentifier) {
		parentChildLinkID = CommonFunctions.getUniqueID();
		parentTokenID = CommonFunctions.convertToString(tokenID);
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
		OfflineFileDetailUpdateSqliteHelper offlineFileDetailUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(MobiApplication.getAppContext());
		offlineFileDetailUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineFileDetailUpdateHelper.WEBSERVICETYPEJSON,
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
			// The caller receives Gson output of a record whose Status is this response and whose
			// Result is 1, the JSON counterpart of the SOAP "1" primitive.
			ResponseModel.SaveRecordReturnsLong result = new ResponseModel.SaveRecordReturnsLong();
			result.Status = responseStatus;
			result.Result = 1L;
			String jsonResultReturnString = getAsJsonString(result);
            // Unlike the SOAP path, the notice is sent before the callback runs.
            notifyUserOfOfflineSave();
            wsi.onJSONResponse(responseStatus, jsonResultReturnString, tokenID);
		}
		SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);
	}
	
	/**
	 * TokenID and then propertyName are rewritten in one chain, and a failure at either step
	 * yields "", which stops the save. Example: {"TokenID":7,"ParentID":12} with propertyName
	 * "ParentID" becomes an object whose TokenID is "OFFLINE_TOKEN" and ParentID is
	 * "PARENTRECORDIDPLACEHOLDER". No notice is sent for child rows.
	 */
	public static synchronized void saveJSONOfflineUpdateChildRecord(int tokenID, String jsonString, String webMethodName, JSONWebServiceInterface wsi, String propertyName)
	{
		jsonString = updatePropertyJson(updateLocalTokenIDJson(jsonString), propertyName, "PARENTRECORDIDPLACEHOLDER");;
		if(CommonFunctions.isNullOrEmpty(jsonString) || CommonFunctions.isNullOrEmpty(webMethodName))
		{
			Log.e(TAG, "saveJSONOfflineUpdateChildRecord failed");
			return;
		}
		
		OfflineFileDetailUpdateSqliteHelper offlineFileDetailUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(MobiApplication.getAppContext());
		offlineFileDetailUpdateSqliteHelper.createOfflineData(
			CommonFunctions.convertToString(tokenID),
			WebServiceOfflineFileDetailUpdateHelper.WEBSERVICETYPEJSON,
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
	
	private static String getAsJsonString(ResponseModel.SaveRecordReturnsLong result)
	{
		Gson gson = new Gson();
		String jsonString = gson.toJson(result);
		return jsonString;
	}
	
	/**
	 * Returns "" on any failure, matching updatePropertyJson, so callers need a single empty
	 * check.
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
	 * Parses the text as a JSON object and replaces the key only when it exists at the top level,
	 * making its value a string; nested keys are not searched. The result is re-serialized, so
	 * spacing and key order may differ from the input. Unparseable text, including a JSON array,
	 * returns "".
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

    /**
     * Broadcasts ACTION_SHOWCUSTOMMESSAGE with the saved-offline text in EXTRA_ARGUMENT1;
     * setPackage limits delivery to receivers in this app. Any exception is passed to
     * ExceptionHelper, so a failed notice does not interrupt the save method.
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
}
