package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static helpers that build JSON payloads for resident assessment and record web service calls,
 * then either send them or queue them for offline update.
 */
public class JSONWebService {

	/**
	 * Fetches food chart records for one resident within an optional date range, passing
	 * LastHistoryCount through unchanged. Only JSONException is caught here, so other exceptions,
	 * such as one from a null getObject, reach the caller.
	 */
	public static void doGetAssessmentFoodChart(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMFoodChart.SDMAssessmentFoodChartGet getObject, boolean IsProgressable ) {
		try
		{			
			// A true return means the cache already answered this request, so no payload is built
			// and nothing is posted. The cache key is the service code plus the resident reference
			// number as a string, with the other two keys left empty.
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				// Each key is accumulated once on a fresh object, which behaves like put.
				// Accumulating the same key a second time would turn its value into a JSON array.
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				// Strings.isEmptyOrWhitespace treats null as empty, so a null, empty or blank
				// start date is sent as "" rather than left out. For example, "  " becomes "".
				// EndDate below follows the same rule.
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetAssessmentFoodChartAsync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetFoodChartRecord", jsonInterface, ServiceCode, getObject.context);
				jgetAssessmentFoodChartAsync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}
	
	/**
	 * Saves one food chart entry, posting it when online and queuing it when offline. Every
	 * exception is caught inside this method, so the caller never sees one from here.
	 */
	public static void doSaveAssessmentFoodChart(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMFoodChart.SDMAssessmentFoodChartSave jsonObject ) {
		try {	
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", jsonObject.tokenId);
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			// PatientReferenceNo, MealDateTime, MealTypeDescription and MealPortionAmountID go
			// through convertToString, while MealDetails and MealTypeID are sent as given.
			objsdmloginforJSON.accumulate("PatientReferenceNo", CommonFunctions.convertToString(jsonObject.residentRefNo));
			objsdmloginforJSON.accumulate("MealDateTime", CommonFunctions.convertToString(jsonObject.MealDateTime));
			objsdmloginforJSON.accumulate("MealDetails", jsonObject.MealDetails);
			objsdmloginforJSON.accumulate("MealTypeID", jsonObject.MealTypeID);
			objsdmloginforJSON.accumulate("MealTypeDescription", CommonFunctions.convertToString(jsonObject.MealTypeDescription));
			objsdmloginforJSON.accumulate("MealPortionAmountID", CommonFunctions.convertToString(jsonObject.MealPortionAmountID));
			
			String jsonString = objsdmloginforJSON.toString();
			
			// The body is serialized before the online check, so a queued entry holds exactly the
			// string that would have been posted.
			if(NetworkHelper.HasAppInOnlineMode) {				
				JSONWebServiceAsyncTaskPost jsavegetAssessmentFoodChartAsync = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveFoodChartRecord", jsonInterface, ServiceCode, jsonObject.context);
				jsavegetAssessmentFoodChartAsync.execute();	
			} else {
				// Offline, the service code, body and path are stored for later sending instead of
				// a request being made now. The cache is not consulted on this path.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(ServiceCode, jsonString, "/ResidentService.svc/SaveFoodChartRecord", jsonInterface, true);
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Uses the same request shape as the food chart fetch, including the cache check and date
	 * blanking, but targets the life story endpoint.
	 */
	public static void doGetAssessmentLifeStory(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMLifeStory.SDMLifeStoryGet getObject, boolean IsProgressable ) {
		try
		{			
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetAssessmentLifeStoryASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetPatientLifeStoryDetail", jsonInterface, ServiceCode, getObject.context);
				jgetAssessmentLifeStoryASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}
	
	/**
	 * Saves a life story entry. The key strings, including BlaceOfBirth, are the names the server
	 * reads, so changing their spelling changes the request.
	 */
	public static void doSaveAssessmentLifeStory(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMLifeStory.SDMLifeStorySave jsonObject ) {
		try {	
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", jsonObject.tokenId);
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			objsdmloginforJSON.accumulate("PatientReferenceNo", CommonFunctions.convertToString(jsonObject.residentRefNo));
			objsdmloginforJSON.accumulate("PatientLifeStoryID", jsonObject.PatientLifeStoryID);
			objsdmloginforJSON.accumulate("Date", jsonObject.Date);
			objsdmloginforJSON.accumulate("LifeStoryDesc", jsonObject.LifeStoryDesc);
			objsdmloginforJSON.accumulate("BlaceOfBirth", jsonObject.BlaceOfBirth);
			objsdmloginforJSON.accumulate("MilitaryHistory", jsonObject.MilitaryHistory);
			// The key is PatientMedalDetail, but the value comes from the field
			// PatientMedalDetailsList.
			objsdmloginforJSON.accumulate("PatientMedalDetail", jsonObject.PatientMedalDetailsList);
			
					
			String jsonString = objsdmloginforJSON.toString();
			if(NetworkHelper.HasAppInOnlineMode) {				
				JSONWebServiceAsyncTaskPost jsavegetAssessmentLifeStoryASync = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SavePatientLifeStoryDetails", jsonInterface, ServiceCode, jsonObject.context);
				jsavegetAssessmentLifeStoryASync.execute();	
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(ServiceCode, jsonString, "/ResidentService.svc/SavePatientLifeStoryDetails", jsonInterface, true);
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Saves a resident document record, posting it when online and queuing it when offline, like
	 * the other save methods.
	 */
	public static void doSaveResidentDocuments(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMResidentDocuments.ResidentDocumentSave jsonObject ) {
		try {	
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", jsonObject.tokenId);
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			objsdmloginforJSON.accumulate("PatientReferenceNo", CommonFunctions.convertToString(jsonObject.residentRefNo));
			objsdmloginforJSON.accumulate("FormName", jsonObject.FormName);
			objsdmloginforJSON.accumulate("FileName", jsonObject.FileName);
			objsdmloginforJSON.accumulate("Description", jsonObject.Description);
			// The key is EncryptedDocumentURL, but the value comes from the field
			// EncryptedDocumentString.
			objsdmloginforJSON.accumulate("EncryptedDocumentURL", jsonObject.EncryptedDocumentString);
			objsdmloginforJSON.accumulate("AssessmentCarePlanID", jsonObject.AssessmentCarePlanID);
			objsdmloginforJSON.accumulate("AssessmentCarePlanName", "AssessmentCarePlanName");
			
			String jsonString = objsdmloginforJSON.toString();
			
			if(NetworkHelper.HasAppInOnlineMode) {				
				JSONWebServiceAsyncTaskPost jsavegetAssessmentLifeStoryASync = new JSONWebServiceAsyncTaskPost(jsonString,
						"/ResidentService.svc/SaveResidentDocument", jsonInterface, ServiceCode, jsonObject.context);
				jsavegetAssessmentLifeStoryASync.execute();			
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(ServiceCode, jsonString, "/ResidentService.svc/SaveResidentDocument", jsonInterface, true);
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Fetches resident documents with the same cache check, date blanking and LastHistoryCount as
	 * the other fetch methods.
	 */
	public static void doGetResidentDocuments(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMResidentDocuments.SDMResidentDocumentsGet getObject, boolean IsProgressable ) {
		try
		{			
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetResidentDocumentsASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetResidentDocument", jsonInterface, ServiceCode, getObject.context);
				jgetResidentDocumentsASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}
		
	/**
	 * Fetches daily occurrence records using the shared fetch pattern. A cache hit skips the post
	 * entirely.
	 */
	public static void doGetAssessmentDailyOccurrences(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMDailyOccurrences.SDMDailyOccurrencesGet getObject, boolean IsProgressable ) {
		try
		{			
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetDailyOccurrenceASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetPatientDailyOccurenceDetails", jsonInterface, ServiceCode, getObject.context);
				jgetDailyOccurrenceASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}
	
	/**
	 * Posts to GetResidentDashBoardRecord2 with the fixed service code 1102 instead of a code
	 * supplied by the caller. Unlike the other fetch methods, it does no cache lookup, and unlike
	 * the save methods, it does no online check.
	 */
	public static void doGetDynamicDashboard(JSONWebServiceInterface jsonInterface,RequestGetResidentDashBoardRecord2 getAssessmentDashboard,
											 boolean isProgressable, Context passedContext) {
		try {			
			String residentRefNo=CommonFunctions.convertToString(getAssessmentDashboard.getPatientReferenceNo());
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", getAssessmentDashboard.getTokenID());
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			objsdmloginforJSON.accumulate("PatientReferenceNo", residentRefNo);
			JSONWebServiceAsyncTaskPost jgetAssessmentDashboardAsync = new JSONWebServiceAsyncTaskPost("", "ResidentService.svc/GetResidentDashBoardRecord2", jsonInterface, 1102, passedContext);
			jgetAssessmentDashboardAsync.execute();

		} catch (JSONException jsone) {
			jsone.printStackTrace();

		}
	}

	
	/**
	 * Saves daily occurrence details. Key spellings such as SpirutualFullfillment and
	 * AdditionInformation are sent exactly as written, so they must match what the server expects.
	 */
	public static void doSaveAssessmentDailyOccurrences(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMDailyOccurrences.SDMDailyOccurrencesSave jsonObject ) {
		try {	
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", jsonObject.tokenId);
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			// Only the reference number is converted to a string. Every other field goes into the
			// payload as its own type.
			objsdmloginforJSON.accumulate("PatientReferenceNo", CommonFunctions.convertToString(jsonObject.residentRefNo));
			objsdmloginforJSON.accumulate("PatientDailyOccurrenceID", jsonObject.PatientDailyOccurrenceID);
			objsdmloginforJSON.accumulate("DateAssessment", jsonObject.DateAssessment);
			objsdmloginforJSON.accumulate("SpirutualFullfillment", jsonObject.SpirutualFullfillment);
			objsdmloginforJSON.accumulate("ReligiousObservances", jsonObject.ReligiousObservances);
			objsdmloginforJSON.accumulate("ActivitiesOfInterest", jsonObject.ActivitiesOfInterest);
			objsdmloginforJSON.accumulate("LikeActivities", jsonObject.LikeActivities);
			objsdmloginforJSON.accumulate("GoalOutcome", jsonObject.GoalOutcome);
			objsdmloginforJSON.accumulate("FamilyFriend", jsonObject.FamilyFriend);
			objsdmloginforJSON.accumulate("AdditionInformation", jsonObject.AdditionInformation);
			objsdmloginforJSON.accumulate("NextReviewDate", jsonObject.NextReviewDate);
			objsdmloginforJSON.accumulate("HasInvolved", jsonObject.HasInvolved);
			objsdmloginforJSON.accumulate("PatientDailyOccurrencesSupportPlan", jsonObject.PatientDailyOccurrencesSupportPlan);
	
			
			String jsonString = objsdmloginforJSON.toString();
			
			if(NetworkHelper.HasAppInOnlineMode) {				
				JSONWebServiceAsyncTaskPost jsavegetAssessmentDailyOccurenceASync = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SavePatientDailyOccurenceDetails", jsonInterface, ServiceCode, jsonObject.context);
				jsavegetAssessmentDailyOccurenceASync.execute();	
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(ServiceCode, jsonString, "/ResidentService.svc/SavePatientDailyOccurenceDetails", jsonInterface, true);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the MAR print chart for one resident, following the shared fetch pattern of cache
	 * check, then date blanking, then post.
	 */
	public static void doGetMedicationAdminReocrd(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMMedicationAdminRecord.SDMMedicationAdminRecordGet getObject, boolean IsProgressable ) {
		try
		{			
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetMedicationAdminRecordASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetMARPrintChart", jsonInterface, ServiceCode, getObject.context);
				jgetMedicationAdminRecordASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}

	/**
	 * Fetches suicide assessment forms for one resident using the shared fetch pattern.
	 */
	public static void doGetSuicideAssessment(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMSuicide.SDMSuicideGet getObject, boolean IsProgressable ) {
		try
		{			
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.residentRefNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.residentRefNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetSuicideAssessmentASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetSuicideAssessmentForms", jsonInterface, ServiceCode, getObject.context);
				jgetSuicideAssessmentASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}

	/**
	 * Saves a suicide assessment. The patient number is read from PatientReferenceNo here, not
	 * from residentRefNo as in the other save methods.
	 */
	public static void doSaveSuicideAssessment(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMSuicide.SDMSuicideSave jsonObject ) {
		try {	
			JSONObject objsdmloginforJSON = new JSONObject();
			objsdmloginforJSON.accumulate("TokenID", jsonObject.tokenId);
			objsdmloginforJSON.accumulate("ClientTypeID", "1");
			objsdmloginforJSON.accumulate("PatientReferenceNo", CommonFunctions.convertToString(jsonObject.PatientReferenceNo));
			objsdmloginforJSON.accumulate("DateOfAssessment", jsonObject.DateOfAssessment);
			objsdmloginforJSON.accumulate("NextReviewBy", jsonObject.NextReviewBy);
			objsdmloginforJSON.accumulate("NextReviewDate", jsonObject.NextReviewDate);
			objsdmloginforJSON.accumulate("SuicidalBehaviours", jsonObject.SuicidalBehaviours);
			objsdmloginforJSON.accumulate("PsychiatricDisorders", jsonObject.PsychiatricDisorders);
			objsdmloginforJSON.accumulate("KeySymptoms", jsonObject.KeySymptoms);
			objsdmloginforJSON.accumulate("FamilyHistory", jsonObject.FamilyHistory);
			objsdmloginforJSON.accumulate("Precipitants", jsonObject.Precipitants);
			objsdmloginforJSON.accumulate("ChangeInTreatment", jsonObject.ChangeInTreatment);
			objsdmloginforJSON.accumulate("AccessToFirearms", jsonObject.AccessToFirearms);
			objsdmloginforJSON.accumulate("Internal", jsonObject.Internal);
			objsdmloginforJSON.accumulate("External", jsonObject.External);
			objsdmloginforJSON.accumulate("Ideation", jsonObject.Ideation);
			objsdmloginforJSON.accumulate("Plan", jsonObject.Plan);
			objsdmloginforJSON.accumulate("Behaviours", jsonObject.Behaviours);
			objsdmloginforJSON.accumulate("Intent", jsonObject.Intent);
			objsdmloginforJSON.accumulate("RiskLevel", jsonObject.RiskLevel);
			// The key IsCarePlanUpdated starts with a capital letter, while its source field
			// isCarePlanUpdated does not.
			objsdmloginforJSON.accumulate("IsCarePlanUpdated", jsonObject.isCarePlanUpdated);
			objsdmloginforJSON.accumulate("SaveStatus", jsonObject.SaveStatus);
			objsdmloginforJSON.accumulate("RecordID", jsonObject.RecordID);
			
			String jsonString = objsdmloginforJSON.toString();
			
			if(NetworkHelper.HasAppInOnlineMode) {				
				JSONWebServiceAsyncTaskPost jsaveSuicideAssessmentASync = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveSuicideAssessmentForm", jsonInterface, ServiceCode, jsonObject.context);
				jsaveSuicideAssessmentASync.execute();	
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(ServiceCode, jsonString, "/ResidentService.svc/SaveSuicideAssessmentForm", jsonInterface, true);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the general risk assessment 2 list. Both the cache key and the request body use
	 * PatientReferenceNo rather than residentRefNo.
	 */
	public static void doGetGeneralRiskAssessment2MainList(int ServiceCode, JSONWebServiceInterface jsonInterface,SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet getObject, boolean IsProgressable ) {
		try
		{			
			// The cache key uses the string form of PatientReferenceNo, while the body below
			// carries the field in its original type.
			if(WebServiceCacheHelper.GetJsonCachedResponse(ServiceCode, CommonFunctions.convertToString(getObject.PatientReferenceNo),  "", "", jsonInterface, IsProgressable)==false)
			{				
				JSONObject objsdmloginforJSON = new JSONObject();
				objsdmloginforJSON.accumulate("TokenID", getObject.tokenId);
				objsdmloginforJSON.accumulate("ClientTypeID", "1");
				objsdmloginforJSON.accumulate("PatientReferenceNo", getObject.PatientReferenceNo);
				objsdmloginforJSON.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate)?"":getObject.startDate);
				objsdmloginforJSON.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate)?"":getObject.endDate);
				objsdmloginforJSON.accumulate("LastHistoryCount", getObject.LastHistoryCount);
				JSONWebServiceAsyncTaskPost jgetGeneralRiskAssessment2ASync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "/ResidentService.svc/GetGeneralRiskAssessment2List", jsonInterface, ServiceCode, getObject.context);
				jgetGeneralRiskAssessment2ASync.execute();
			}
			
		}
		catch(JSONException jsone)
		{
			jsone.printStackTrace();
		}
	}

}
