/*
 * Decides whether a web service response should go into the local cache and under which user and
 * patient ids, then hands it to WebServiceCacheHelper. Only responses that succeeded and were not
 * themselves served from the cache are stored, so replayed cached data is not written back here.
 * The overloads differ in whether a patient reference number is part of the key, and in whether a
 * failure is reported to ExceptionHelper or dropped. Every record is stored with a cache time of
 * five minutes.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

public class WebServiceCacheSaveHelper {
	
	
	public static synchronized void save_SOAP (int serviceConstantID, ResponseStatus responseStatus, String responseData, String requestKey, boolean isUserSpecific)
	{
		try
		{
			if (validateSoapWebServiceCacheStatus(responseStatus) == false) {
				return;
			}
			
			// With isUserSpecific false, the record is keyed with an empty user id rather than the
			// signed-in user's id.
			String userID = isUserSpecific ? getCurrentUserID() : "";
			// This overload never keys by patient.
			String patientID = "";
			int cachedMinutes = 5; //if no cache is specified, it would cache for given min
			
			WebServiceCacheHelper.saveCachedsoapResponse(serviceConstantID, patientID, userID, requestKey, responseData, cachedMinutes);
		}
		catch (Exception ex) {
		}
	}
	
	public static synchronized void save_SOAP (int serviceConstantID, ResponseStatus responseStatus, String responseData, PatientProfile patient, String requestKey, boolean isUserSpecific)
	{
		try
		{
			if (validateSoapWebServiceCacheStatus(responseStatus) == false) {
				return;
			}
			
			String userID = isUserSpecific ? getCurrentUserID() : "";
			// A null patient gives an empty patient id, the same key the patientless overload
			// uses.
			String patientID = (patient != null) ? CommonFunctions.convertToString(patient.getPatientReferenceNo()) : "";
			int cachedMinutes = 5; //if no cache is specified, it would cache for given min
			
			WebServiceCacheHelper.saveCachedsoapResponse(serviceConstantID, patientID, userID, requestKey, responseData, cachedMinutes);
		}
		catch (Exception ex) {
			// Unlike the patientless overload, this one passes failures to ExceptionHelper.
			ExceptionHelper.HandleException(ex);
		}
	}
	
	
	public static synchronized void save_JSON (com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseData, int serviceConstantID, String requestKey, boolean isUserSpecific)
	{
		// Checked before the try block; the validator catches its own errors, so a null status
		// returns false without throwing.
		if (validateJsonWebServiceCacheStatus(responseStatus) == false) {
			return;
		}
		
		try
		{
			String userID = isUserSpecific ? getCurrentUserID() : "";
			String patientID = "";
			int cachedMinutes = 5; //if no cache is specified, it would cache for given min
			
			WebServiceCacheHelper.saveCachedJsonResponse(serviceConstantID, patientID, userID, requestKey, responseData, cachedMinutes);
		}
		catch (Exception ex) {
		}
	}
	
	
	public static synchronized void save_JSON (com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseData, int serviceConstantID, PatientProfile patient, String requestKey, boolean isUserSpecific)
	{
		if (validateJsonWebServiceCacheStatus(responseStatus) == false) {
			return;
		}

		try
		{
			String userID = isUserSpecific ? getCurrentUserID() : "";
			String patientID = (patient != null) ? CommonFunctions.convertToString(patient.getPatientReferenceNo()) : "";
			int cachedMinutes = 5; //if no cache is specified, it would cache for given min
			
			WebServiceCacheHelper.saveCachedJsonResponse(serviceConstantID, patientID, userID, requestKey, responseData, cachedMinutes);
		}
		catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	
	
	/**
	 * Returns an empty string when user details are missing or unreadable, so a user-specific save
	 * falls back to an empty user id instead of failing.
	 */
	private static synchronized String getCurrentUserID() {
		String currentUserID = "";
		
		try
		{
			currentUserID = SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).getUserId();
		}
		catch (Exception ex) {
			currentUserID = "";
		}
		
		return currentUserID;
	}
	
	private static synchronized boolean validateSoapWebServiceCacheStatus(ResponseStatus responseStatus) {
		boolean isValid = false;
		
		try
		{
			// A null status throws here and is reported as invalid.
			isValid = (responseStatus.IsLocalCache == false && responseStatus.isSuccess());
		}
		catch (Exception ex) {
			isValid = false;
		}
		
		return isValid;
	}
	
	private static synchronized boolean validateJsonWebServiceCacheStatus(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus) {
		boolean isValid = false;
		
		try
		{
			isValid = (responseStatus.IsLocalCache == false && responseStatus.isSuccess());
		}
		catch (Exception ex) {
			isValid = false;
		}
		
		return isValid;
	}
	
	/**
	 * Reads back the resident's medication list that MedicationAdministrationListFragment stored with
	 * save_JSON (apiKey 6, empty request key, not user specific). Returns null when nothing is stored.
	 */
	public static synchronized java.util.ArrayList<com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem> loadPreviousData_forResidentConsumptionMedicine(PatientProfile patient)
	{
		try
		{
			// A null patient maps to an empty id, matching how save_JSON keys a null patient.
			String patientID = (patient != null) ? CommonFunctions.convertToString(patient.getPatientReferenceNo()) : "";
			// Arguments follow the store's order: service id, request key, user id, patient id,
			// type marker. The empty user id matches a save made with isUserSpecific false.
			com.garvotia.cura.hopes.db.entity.WebServiceDataCacheEntity cacheEntity = new com.garvotia.cura.hopes.db.WebServiceDataCacheSQLiteHelper(MobiApplication.getAppContext()).GetCachedData("6", "", "", patientID, "J");
			if (cacheEntity == null || CommonFunctions.isNullOrEmpty(cacheEntity.ResponseData)) {
				return null;
			}
			// Malformed JSON makes Gson throw, and the catch below turns that into null.
			com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem saved = new com.google.gson.Gson().fromJson(cacheEntity.ResponseData, com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem.class);
			return (saved != null) ? saved.getResult() : null;
		}
		catch (Exception ex) {
			return null;
		}
	}
}
