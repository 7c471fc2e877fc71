/*
 * Serves stored web service responses from a local SQLite cache and stores new ones, keeping SOAP
 * and JSON records apart by an "S" or "J" type marker. A read looks up the record by service id,
 * request key, user id and patient id. In online mode a record is used only while it is younger
 * than its allowed cache time; offline, any stored record is used whatever its age. A SOAP record
 * is parsed back into a ksoap2 envelope and handed to the caller's callback like a server reply,
 * with the status flagged IsLocalCache. All methods are static and synchronized on the class, so
 * cache reads, writes and clears run one at a time.
 */
package com.garvotia.cura.common;

import android.util.Xml;
import android.widget.Toast;

import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.cura.hopes.db.WebServiceDataCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.WebServiceDataCacheEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;

public class WebServiceCacheHelper {
	private static final String UTF8_Encoding = "UTF-8";
	
	/**
	 * Fallback age limit, used when a record's own allowed cache time is zero or negative.
	 */
	private static final int CACHEDEFAULTTIMEINMINUTES = 3;
	
	/**
	 * Same as the full overload, with the last-sync toast turned on.
	 */
	public static synchronized boolean GetSoapCachedResponse(int serviceConstantID, String request_Key, String passed_UserID, String passed_PatientID, WebServiceInterface webServiceInterface, boolean considerLastCallInMinutes) {
		return GetSoapCachedResponse(serviceConstantID, request_Key, passed_UserID, passed_PatientID, webServiceInterface, considerLastCallInMinutes, true);
	}
	/**
	 * Returns true only when the callback was invoked with cached data; false tells the caller to
	 * go to the server. Any exception is swallowed and reported as false.
	 */
	public static synchronized boolean GetSoapCachedResponse(int serviceConstantID, String request_Key, String passed_UserID, String passed_PatientID, WebServiceInterface webServiceInterface, boolean considerLastCallInMinutes, boolean showLastSyncMessage) {
		boolean cachedDataAvailable = false;
		
		try
		{
			//if in online mode, cache data will be used only if it is within the allowed cache time. otherwise just pick it from server
			//if in offline mode, will always use cache since offline will return only cached data. 
		
			boolean IN_ONLINE_MODE = NetworkHelper.HasAppInOnlineMode;
			// Online callers that set considerLastCallInMinutes skip the cache entirely and get
			// false at once, before the database is opened.
			if(IN_ONLINE_MODE && considerLastCallInMinutes)
			{
				return cachedDataAvailable;
			}
			
			WebServiceDataCacheSQLiteHelper cacheHelper = new WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext());
			
			WebServiceDataCacheEntity cacheEntity = cacheHelper.GetCachedData(CommonFunctions.convertToString(serviceConstantID), request_Key, passed_UserID, passed_PatientID, "S");
			if(cacheEntity != null)
			{
				if(webServiceInterface != null)
				{
					if((CommonFunctions.isNullOrEmpty(cacheEntity.CachedLocalDateTime) == false) && 
					   (CommonFunctions.isNullOrEmpty(cacheEntity.ResponseData) == false))
					{
						
						Calendar lastCachedCalendar = CommonUtils.convertServerDateTimeStringToCalendar(cacheEntity.CachedLocalDateTime);
						
						if (IN_ONLINE_MODE) {
							Calendar validCachedCalendar =  Calendar.getInstance();
							
							// The cutoff is now minus the allowed minutes. For example, with 5
							// allowed minutes at 10:00 the cutoff is 9:55: a record cached at 9:57
							// is used, and one cached at 9:50 is rejected as stale.
							if (cacheEntity.AllowedCacheTimeInMinutes > 0) {
								validCachedCalendar.add(Calendar.MINUTE, -(cacheEntity.AllowedCacheTimeInMinutes));
							} else {
								validCachedCalendar.add(Calendar.MINUTE, -(CACHEDEFAULTTIMEINMINUTES));
							}
							
							// In online mode an unparseable timestamp counts as stale; offline
							// this check is skipped, so such a record can still be served.
							if (lastCachedCalendar == null || (validCachedCalendar.getTimeInMillis() > lastCachedCalendar.getTimeInMillis())) {
								return cachedDataAvailable;
							}
						}
						
						// Null here means the stored XML could not be parsed, held a SOAP fault,
						// or had an empty body.
						Object soapResponse = reConstructSoap(cacheEntity.ResponseData); 
						
						if(soapResponse != null)
						{
							if(webServiceInterface != null)
							{
								ResponseStatus responseStatus = new ResponseStatus();
								responseStatus.setSuccess(true);
								responseStatus.setMessage("");
								
								responseStatus.IsLocalCache = true;
								
								SoapObject soapResult = null;
								SoapPrimitive soapPrimitiveResult = null;
								
								// A body with a single property arrives here as a SoapObject or a
								// SoapPrimitive. A body with several properties comes back as a
								// Vector, matches neither branch, and yields no callback and
								// false.
								if (soapResponse instanceof SoapObject)
								{
									soapResult = (SoapObject) soapResponse;
									// The callback is given the inner "Result" element, not the
									// outer response object.
									soapResult = (SoapObject) soapResult.getProperty("Result");
								}
								else if (soapResponse instanceof SoapPrimitive)
								{
									soapPrimitiveResult = (SoapPrimitive) soapResponse;
								}
								
								if (soapResult != null || soapPrimitiveResult != null) 
								{
									// The callback gets either the object result or the primitive
									// result, with the other left null.
									webServiceInterface.onResponse(responseStatus, soapResult, soapPrimitiveResult, "", serviceConstantID);
									cachedDataAvailable = true;
									
									if(showLastSyncMessage)
									{
										// The toast reports when the data was cached, formatted
										// with the user's date-time format.
										String lastSyncedDateTime = CommonUtils.getFormattedDate(lastCachedCalendar, CommonFunctions.getUserDateTimeFormat());
										String message = " Last Sync : "+ lastSyncedDateTime;
										
										AppUtils.showToastMessageForDuration(MobiApplication.getAppContext(), message, Toast.LENGTH_SHORT);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			cachedDataAvailable = false;
		}
		
		return cachedDataAvailable;
	}
	
	
	/**
	 * JSON counterpart of the SOAP read. It does the same lookup with marker "J" and applies the
	 * same freshness rules, but passes the stored string to onJSONResponse unparsed and shows no
	 * toast. Returns true only when the callback ran.
	 */
	public static synchronized boolean GetJsonCachedResponse(int serviceConstantID, String request_Key, String passed_UserID, String passed_PatientID, JSONWebServiceInterface jSONWebServiceInterface, boolean considerLastCallInMinutes) {
		boolean cachedDataAvailable = false;
		
		try
		{
			//if in online mode, cache data will be used only if it is within the allowed cache time. otherwise just pick it from server
			//if in offline mode, will always use cache since offline will return only cached data. 
			
			boolean IN_ONLINE_MODE = NetworkHelper.HasAppInOnlineMode;
			if(IN_ONLINE_MODE && considerLastCallInMinutes)
			{
				return cachedDataAvailable;
			}
			
			WebServiceDataCacheSQLiteHelper cacheHelper = new WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext());
			
			WebServiceDataCacheEntity cacheEntity = cacheHelper.GetCachedData(CommonFunctions.convertToString(serviceConstantID), request_Key, passed_UserID, passed_PatientID, "J");
			if(cacheEntity != null)
			{
				if(jSONWebServiceInterface != null)
				{
					if((CommonFunctions.isNullOrEmpty(cacheEntity.CachedLocalDateTime) == false) && 
							(CommonFunctions.isNullOrEmpty(cacheEntity.ResponseData) == false))
					{
						Calendar lastCachedCalendar = CommonUtils.convertServerDateTimeStringToCalendar(cacheEntity.CachedLocalDateTime);
						
						if (IN_ONLINE_MODE) {
							Calendar validCachedCalendar =  Calendar.getInstance();
							
							if (cacheEntity.AllowedCacheTimeInMinutes > 0) {
								validCachedCalendar.add(Calendar.MINUTE, -(cacheEntity.AllowedCacheTimeInMinutes));
							} else {
								validCachedCalendar.add(Calendar.MINUTE, -(CACHEDEFAULTTIMEINMINUTES));
							}
							
							if (lastCachedCalendar == null || (validCachedCalendar.getTimeInMillis() > lastCachedCalendar.getTimeInMillis())) {
								return cachedDataAvailable;
							}
						}
							
						if(jSONWebServiceInterface != null)
						{
							com.garvotia.hopes.cura.model.json.response.ResponseStatus jsonResponseStatus = new com.garvotia.hopes.cura.model.json.response.ResponseStatus();
							
							jsonResponseStatus.setSuccess(true);
							jsonResponseStatus.setMessage("");
							
							jsonResponseStatus.IsLocalCache = true;
							
							// The raw cached JSON text goes to the callback, which does any
							// parsing.
							jSONWebServiceInterface.onJSONResponse(jsonResponseStatus, cacheEntity.ResponseData, serviceConstantID);
							cachedDataAvailable = true;
							
							String lastSyncedDateTime = CommonUtils.getFormattedDate(lastCachedCalendar, CommonFunctions.getUserDateTimeFormat());
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			cachedDataAvailable = false;
		}
		
		return cachedDataAvailable;
	}
	

	//Stores the soap ws response in db
	public static synchronized void saveCachedsoapResponse(int serviceConstantID, String requestPatientId, String requestUserId, String requestKey, String responseData, int cacheTime)
	{
		try
		{
			// Null or empty responses are not stored, so an empty reply leaves any existing record
			// untouched.
			if(CommonFunctions.isNullOrEmpty(responseData) == true)
			{
				return;
			}
			
			WebServiceDataCacheSQLiteHelper cacheHelper = new WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext());
			// Note the reordering: this method takes the patient id before the user id, while the
			// store takes request key, then user, then patient. The "S" marker matches the one
			// GetSoapCachedResponse looks up. Failures are dropped silently.
			cacheHelper.saveCachedData(CommonFunctions.convertToString(serviceConstantID), requestKey, requestUserId, requestPatientId, responseData, cacheTime, "S");
		}
		catch (Exception ex) {
		}
	}
	
	//Stores the json ws response in db
	public static synchronized void saveCachedJsonResponse(int serviceConstantID, String requestPatientId, String requestUserId, String requestKey, String responseData, int cacheTime)
	{
		try
		{
			if(CommonFunctions.isNullOrEmpty(responseData) == true)
			{
				return;
			}
			
			WebServiceDataCacheSQLiteHelper cacheHelper = new WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext());
			// Same as the SOAP save but tagged "J"; failures are dropped silently, so a caller
			// cannot tell whether anything was stored.
			cacheHelper.saveCachedData(CommonFunctions.convertToString(serviceConstantID), requestKey, requestUserId, requestPatientId, responseData, cacheTime, "J");
		}
		catch (Exception ex) {
		}
	}
	
	
	public static synchronized boolean clearWebServiceCache() {
		// The "LASTBULKDOWNLOAD" key-value entry is removed along with the cached responses; the
		// return value reflects only the cache table delete.
		new KeyValueSQLiteHelper(MobiApplication.getAppContext()).deleteData("LASTBULKDOWNLOAD");
		
		WebServiceDataCacheSQLiteHelper cacheHelper = new WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext());
		return cacheHelper.deleteCachedData();
	}
	
	
	/**
	 * Turns stored SOAP XML back into its result object, returning null instead of throwing on any
	 * parse failure or fault.
	 */
	private static synchronized Object reConstructSoap(String responseData)
	{
		Object object = null;
		
		try
		{
			byte[] buffer = responseData.getBytes(UTF8_Encoding);
			
			// Parsed as SOAP 1.1, so the stored text must be a 1.1 envelope.
			SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(bais, UTF8_Encoding);
		
			soapSerializationEnvelope.parse(xpp);
			// A fault thrown here is caught below and becomes null.
			return getSoapResultObject(soapSerializationEnvelope.bodyIn);
		}
		catch (Exception ex) {
		}
		
		return object;
	}

	/**
	 * Unwraps a parsed SOAP body: it throws a body that is a fault, returns null when there are no
	 * properties, returns the property itself when there is one, and returns a Vector of all
	 * properties in order when there are more.
	 */
	public static synchronized Object getSoapResultObject(final Object bodyIn) throws SoapFault {

		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}

		// Any body that is not KvmSerializable fails this cast with a ClassCastException.
		final KvmSerializable ks = (KvmSerializable) bodyIn;
		if (ks.getPropertyCount() == 0) {
			return null;
		}

		if (ks.getPropertyCount() == 1) {
			return ks.getProperty(0);
		} 
		else 
		{
			final Vector<Object> res = new Vector<Object>();
			for (int i = 0; i < ks.getPropertyCount(); i++) {
				res.add(ks.getProperty(i));
			}

			return res;
		}
	}
	
}
