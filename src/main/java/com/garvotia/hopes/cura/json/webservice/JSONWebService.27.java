package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMDischarge;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import org.json.JSONObject;

public class JSONWebService {
	public static final String TAG;
	
	/*SDM*/
	public static void doGetServiceLogCategoryDetails(int requestNumber, JSONWebServiceInterface jsoninterface, SDMServiceLog.SDMServiceLogGetCategory details, boolean useCachedData) {
		//--Use cached result if one was delivered
		if (WebServiceCacheHelper.GetJsonCachedResponse(requestNumber, CommonFunctions.convertToString(details.residentRefNo), "", "", jsoninterface, useCachedData)) {
			// When the cache helper delivers a response, posting again would make the interface
			// receive two results.
			return;
		} 
		
		try {
			// Each key is added once to a new object, so accumulate stores a single value, not an
			// array. With org.json, a null value leaves the key out of the body.
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", details.residentRefNo);
			
			jobject.accumulate("CategoryID", details.CategoryID);
			
			String subURL = "/ResidentService.svc/GetPCPRehabGoalDataByCategoryID";
			String jsonString = jobject.toString();
			
			JSONWebServiceAsyncTaskPost jsonwebservicetaskobject = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsoninterface, requestNumber, details.context);
			jsonwebservicetaskobject.execute();
		} catch (Exception ex) {}
	}	
	/**
	 * Builds the full service log record in one body. Every field is sent on every save, including
	 * the flags and their paired names or ID lists.
	 */
	public static void doSaveServiceLogDetails(int requestNumber, JSONWebServiceInterface jsoninterface, SDMServiceLog.SaveServiceLogDetails details) {
		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", details.residentRefNo);

			jobject.accumulate("ServiceLogID", details.ServiceLogID);
			jobject.accumulate("ActiveStatus", details.ActiveStatus);
			jobject.accumulate("SessionDate", details.SessionDate);
			jobject.accumulate("SessionDay", details.SessionDay);
			jobject.accumulate("StartTime", details.StartTime);
			jobject.accumulate("EndTime", details.EndTime);
			jobject.accumulate("SessionDurationInMinutes", details.SessionDurationInMinutes);
			
			jobject.accumulate("IsClient", details.IsClient);
			jobject.accumulate("IsFamily", details.IsFamily);
			jobject.accumulate("FamilyIds", details.FamilyIds);
			jobject.accumulate("IsReferringAgency", details.IsReferringAgency);
			jobject.accumulate("ReferringAgencyName", details.ReferringAgencyName);
			jobject.accumulate("IsStaff", details.IsStaff);
			jobject.accumulate("StaffIds", details.StaffIds);
			jobject.accumulate("IsPotentialAgency", details.IsPotentialAgency);
			jobject.accumulate("PotentialReceivingAgencyName", details.PotentialReceivingAgencyName);
			jobject.accumulate("IsOthers", details.IsOthers);
			jobject.accumulate("OthersName", details.OthersName);
		
			jobject.accumulate("NatureOfSessionId", details.NatureOfSessionId);
			jobject.accumulate("CaseManagementIds", details.CaseManagementIds);
			jobject.accumulate("CounsellingIds", details.CounsellingIds);
			
			jobject.accumulate("IsPCP", details.IsPCP);
			jobject.accumulate("CategoryID", details.CategoryID);
			jobject.accumulate("RehabGoalID", details.RehabGoalID);
			jobject.accumulate("ServiceObjectID", details.ServiceObjectID);
			
			jobject.accumulate("SessionDetails", details.SessionDetails);
			jobject.accumulate("StaffAssessment", details.StaffAssessment);
			jobject.accumulate("SessionOutCome", details.SessionOutCome);
			jobject.accumulate("TravelTimeHours", details.TravelTimeHours);
			jobject.accumulate("TravelTimeMinutes", details.TravelTimeMinutes);
			jobject.accumulate("WaitingTimeHours", details.WaitingTimeHours);
			jobject.accumulate("WaitingTimeMinutes", details.WaitingTimeMinutes);
			
			jobject.accumulate("Participants", details.Participants);
			
			String subURL = "/ResidentService.svc/SaveServiceLogRecord"; 
			String jsonString = jobject.toString(); 
			
			// The mode is read when the call is made. Offline, the body and sub-URL are stored by
			// WebServiceOfflineUpdateHelper, and no network call happens here.
			if (NetworkHelper.HasAppInOnlineMode) {//--at Online mode
				JSONWebServiceAsyncTaskPost jsonwebservicetaskobject = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsoninterface, requestNumber, details.context);
				jsonwebservicetaskobject.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestNumber, jsonString, subURL, jsoninterface, true);
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Updates the care plan status of one suicide assessment. Online it posts right away; offline
	 * it stores the update with the flag set to true.
	 */
	public static void doSaveSuicideAssessmentPCPStatus(int requestNumber, JSONWebServiceInterface jsoninterface, SDMPCPContainer.SDMSuicideAssessmentFormCarePlanStatus details) {
		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			// This endpoint expects the key ResidentRefNo, not the PatientReferenceNo used by the
			// other calls. The server contract depends on the exact key names.
			jobject.accumulate("ResidentRefNo", CommonFunctions.convertToString(details.ResidentRefNo));
			jobject.accumulate("SuicideAssessmentID", details.SuicideAssessmentID);
			String subURL = "/ResidentService.svc/UpdateCarePlanSuicideAssessmentPCPStatus"; 
			String jsonString = jobject.toString(); 
			
			if (NetworkHelper.HasAppInOnlineMode) {//--at Online mode
				JSONWebServiceAsyncTaskPost jsonwebservicetaskobject = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsoninterface, requestNumber, details.context);
				jsonwebservicetaskobject.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestNumber, jsonString, subURL, jsoninterface, true);
			}
		} catch (Exception ex) {}
	}	
	
	/**
	 * The cache key here is only request number and patient reference. StartDate, EndDate and
	 * LastHistoryCount do not change which cached response is returned.
	 */
	public static void doGetIndividualiseAssessmentList(int requestNumber, JSONWebServiceInterface jsoninterface, SDMIndividualizeAssessment.SDMIndividualizeAssessmentGet details, boolean useCachedData) {
		if (WebServiceCacheHelper.GetJsonCachedResponse(requestNumber, CommonFunctions.convertToString(details.PatientReferenceNo), "", "", jsoninterface, useCachedData)) {
			return;
		} 

		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", details.PatientReferenceNo);
			// Strings.isEmptyOrWhitespace is true for null as well, so a null or "   " start date
			// is sent as "" and the key is never left out.
			jobject.accumulate("StartDate", Strings.isEmptyOrWhitespace(details.startDate) ? "" : details.startDate);
			jobject.accumulate("EndDate", Strings.isEmptyOrWhitespace(details.endDate) ? "" : details.endDate);
			jobject.accumulate("LastHistoryCount", details.LastHistoryCount);
			
			String subURL = "/ResidentService.svc/GetIndividualiseAssessmentRecord";
			String jsonString = jobject.toString(); 
			
			JSONWebServiceAsyncTaskPost jsonwebservicetaskobject = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsoninterface, requestNumber, details.context);
			jsonwebservicetaskobject.execute();
		} catch (Exception ex) {}
	}	
	/**
	 * Cached responses are looked up only by request number and patient reference. RecordID is not
	 * part of that key, so two records of one patient under the same request number share one
	 * cache entry.
	 */
	public static void doGetIndividualiseRecordDetailes(int requestNumber, JSONWebServiceInterface jsoninterface, SDMIndividualizeAssessment.SDMIndividualizeAssessmentRecordGet details, boolean useCachedData) {
		if (WebServiceCacheHelper.GetJsonCachedResponse(requestNumber, CommonFunctions.convertToString(details.PatientReferenceNo), "", "", jsoninterface, useCachedData)) {
			return;
		} 
				
		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", details.PatientReferenceNo);
			jobject.accumulate("RecordID", details.RecordID);
			
			String subURL = "/ResidentService.svc/GetIndividualiseAssessmentRecordDetails";
			String jsonString = jobject.toString(); 
			
			JSONWebServiceAsyncTaskPost jsonwebservicetaskobject = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsoninterface, requestNumber, details.context);
			jsonwebservicetaskobject.execute();
		} catch (Exception ex) {} 
	}	
	
	
	/**
	 * Reads the discharge case history for one resident. The cache lookup is passed true whatever
	 * forceServerCall holds, and both the cache key and the request body use the same converted
	 * reference number.
	 */
	public static void doGetDischargeCaseData(int requestNumber, JSONWebServiceInterface jsonInterface, SDMDischarge.SDMDischargeCaseGet details, boolean forceServerCall) {
		try {
			String patientReferenceNo = CommonFunctions.convertToString(details.residentRefNo);
			// On a cache hit the method returns here, so nothing is posted and the interface gets
			// only the cached response.
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestNumber, patientReferenceNo, "", "", jsonInterface, true)) {
				return;
			} 

			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", patientReferenceNo);

			String subURL = "/ResidentService.svc/GetDischargeCaseHistoryList";
			String jsonString = jobject.toString();

			JSONWebServiceAsyncTaskPost jsonWebServiceAsyncTaskPost = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsonInterface, requestNumber, details.context);
			jsonWebServiceAsyncTaskPost.execute();
			
			
		} catch(Exception ex) {
			// Failures while building or starting the request are logged at debug level only. The
			// interface is not called from here.
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	
	
	/**
	 * Saves the discharge case with its signature. The reference, record ID and signature values
	 * all pass through convertToString before they are sent.
	 */
	public static void doSaveDischargeCaseData(int requestNumber, JSONWebServiceInterface jsonInterface, SDMDischarge.SDMDischargeCaseSave details) {
		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(details.residentRefNo));
			
			jobject.accumulate("DischargeCaseRecordId", CommonFunctions.convertToString(details.DischargeCaseRecordId));
			jobject.accumulate("SignatureString", CommonFunctions.convertToString(details.SignatureString));
			jobject.accumulate("SignatureFileName", CommonFunctions.convertToString(details.SignatureFileName));
			
			String subURL = "/ResidentService.svc/SaveDischargeCase";
			String jsonString = jobject.toString();

			if (NetworkHelper.HasAppInOnlineMode) {//--at Online mode
				JSONWebServiceAsyncTaskPost jsonWebServiceAsyncTaskPost = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsonInterface, requestNumber, details.context);
				jsonWebServiceAsyncTaskPost.execute();
			} else {
				// Offline, the update is stored for later sending. The last flag is true only when
				// residentRefNo has non-whitespace text, so a null or "  " reference gives false.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestNumber, jsonString, subURL, jsonInterface, !Strings.isEmptyOrWhitespace(details.residentRefNo));
			}
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	
	
	public static void doSaveDischargeCheckListData(int requestNumber, JSONWebServiceInterface jsonInterface, SDMDischarge.SDMDischargeCheckListSave details) {
		try {
			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(details.residentRefNo));
			
			jobject.accumulate("DischargeCheckListRecordId", CommonFunctions.convertToString(details.DischargeCheckListRecordId));
			jobject.accumulate("SignatureString", CommonFunctions.convertToString(details.SignatureString));
			jobject.accumulate("SignatureFileName", CommonFunctions.convertToString(details.SignatureFileName));
			
			String subURL = "/ResidentService.svc/SaveDischargeCheckList";
			String jsonString = jobject.toString();

			if (NetworkHelper.HasAppInOnlineMode) {//--at Online mode
				JSONWebServiceAsyncTaskPost jsonWebServiceAsyncTaskPost = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsonInterface, requestNumber, details.context);
				jsonWebServiceAsyncTaskPost.execute();
			} else {
				// The same flag rule applies here: it is true only when residentRefNo is not null,
				// empty or whitespace.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestNumber, jsonString, subURL, jsonInterface, !Strings.isEmptyOrWhitespace(details.residentRefNo));
			}

		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	
	/**
	 * Reads the discharge checklist history. It uses the same cache rule as
	 * doGetDischargeCaseData, with true passed to the cache lookup.
	 */
	public static void doGetDischargeCheckListData(int requestNumber, JSONWebServiceInterface jsonInterface, SDMDischarge.SDMDischargeCheckListGet details, boolean forceServerCall) {
		try {
			String patientReferenceNo = CommonFunctions.convertToString(details.residentRefNo);
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestNumber, patientReferenceNo, "", "", jsonInterface, true)) {
				return;
			} 

			JSONObject jobject = new JSONObject();
			jobject.accumulate("TokenID", details.tokenId);
			jobject.accumulate("ClientTypeID", "1");
			jobject.accumulate("PatientReferenceNo", patientReferenceNo);

			String subURL = "/ResidentService.svc/GetDischargeCheckListHistory";
			String jsonString = jobject.toString();

			JSONWebServiceAsyncTaskPost jsonWebServiceAsyncTaskPost = new JSONWebServiceAsyncTaskPost(jsonString, subURL, jsonInterface, requestNumber, details.context);
			jsonWebServiceAsyncTaskPost.execute();
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
}
