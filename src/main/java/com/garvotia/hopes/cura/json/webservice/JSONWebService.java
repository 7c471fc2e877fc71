package com.garvotia.hopes.cura.json.webservice;

import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.request.RequestGetEventCalendarPhotosList;
import com.garvotia.hopes.cura.model.json.request.RequestGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.request.RequestGetHelpMenu;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyContactList;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyOwnNotesList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMapHistory;
import com.garvotia.hopes.cura.model.json.request.RequestGetStaffList;
import com.garvotia.hopes.cura.model.json.request.RequestGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.request.RequestSaveBodyResource;
import com.garvotia.hopes.cura.model.json.request.RequestSaveLaundry;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientBodyMap;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentWorkingPolicy;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for ResidentService.svc calls. Each method builds a JSON body and posts it
 * on a JSONWebServiceAsyncTaskPost. Cached reads first try WebServiceCacheHelper. Saves fall back
 * to the offline update queue when the app is not in online mode. Nothing is returned, and any
 * response arrives later through the supplied JSONWebServiceInterface.
 */
public class JSONWebService  {

	public static final String TAG = "JSONWebService";


	public static void doGetLaundryProviderList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetLaundryProviderList request)
	{
		String jsonRequest = prepareGetLaundryProviderList(request);
		// execute() returns at once, so the response is never available when this method returns.
		JSONWebServiceAsyncTaskPost taskExecutor = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetLaundryProviderList", webserviceinterface, RequestID, request.context);
		taskExecutor.execute();
	}

	public static void doGetLaundryItemList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetLaundryItemList request)
	{
		String jsonRequest = prepareGetLaundryItemList(request);
		JSONWebServiceAsyncTaskPost taskExecutor = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetLaundryItemList", webserviceinterface, RequestID, request.context);
		taskExecutor.execute();
	}

	public static void doGetLaundrySummaryList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetLaundrySummaryList request)
	{
		String jsonRequest = prepareGetLaundrySummaryList(request);
		JSONWebServiceAsyncTaskPost taskExecutor = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetLaundrySummaryList", webserviceinterface, RequestID, request.context);
		taskExecutor.execute();
	}
	public static void doGetLaundryVoucherDetails(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetLaundryVoucherDetail request)
	{
		String jsonRequest = prepareGetLaundryVoucherDetails(request);
		JSONWebServiceAsyncTaskPost taskExecutor = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetLaundryVoucherDetail", webserviceinterface, RequestID, request.context);
		taskExecutor.execute();
	}
	public static void doSaveLaundry(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestSaveLaundry request)
	{
		String jsonRequest = prepareSaveLaundry(request);
		// The body is built before the branch, so the same JSON is either posted now or stored for
		// later. HasAppInOnlineMode is read once per call, and a mode change after this point does
		// not reroute the request.
		if(NetworkHelper.HasAppInOnlineMode) {
			JSONWebServiceAsyncTaskPost taskExecutor = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveLaundry", webserviceinterface, RequestID, request.context);
			taskExecutor.execute();
		}
		else
		{
			// The final flag is true only when the request carries a resident ID that is not null,
			// empty or whitespace. The other offline saves in this class always pass true.
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(RequestID, jsonRequest, "/ResidentService.svc/SaveLaundry", webserviceinterface, (!Strings.isEmptyOrWhitespace(request.getResidentID())));
		}
	}

	public static void doGetPatientBodyMap(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetPatientBodyMap request, boolean isRefreshRequested){
		// On a false result no cached response was delivered, so the request is posted. On true
		// the method ends without touching the network. Only the resident ID is given as a key, in
		// the first slot.
		if(!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, CommonFunctions.convertToString(request.getResidentID()), "", "", webserviceinterface, isRefreshRequested))
		{
			String jsonRequest = prepareGetPatientBody(request);
			JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetPatientBodyMap", webserviceinterface, RequestID, request.context);
			jsonPost.execute();
		}
	}


	/**
	 * The working policy is cached under the resident reference number. A cache hit skips both
	 * building the body and the post.
	 */
	public static void doGetResidentWorkingPolicys(int RequestID, JSONWebServiceInterface webserviceinterface, SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet request, boolean isRefreshRequested) {
		try {
			if (!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, CommonFunctions.convertToString(request.residentRefNo), "", "", webserviceinterface, isRefreshRequested)) {
				// accumulate behaves like put here only because each key is added once. Adding the
				// same key a second time would turn its value into a JSON array.
				JSONObject jsonObjData = new JSONObject();
				jsonObjData.accumulate("TokenID", request.tokenId);
				// ClientTypeID is sent as the string "1" in every body built by hand in this
				// class.
				jsonObjData.accumulate("ClientTypeID", "1");
				jsonObjData.accumulate("PatientReferenceNo", request.residentRefNo);
				// Null, empty and whitespace-only dates are all sent as "", so there is one form
				// for "no date".
				jsonObjData.accumulate("StartDate", (Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate));
				jsonObjData.accumulate("EndDate", (Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate));
				jsonObjData.accumulate("LastHistoryCount", request.LastHistoryCount);
				String jsonString = jsonObjData.toString();
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetWorkingPolicy", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
	/**
	 * History, delete and list calls never consult the cache and have no offline path. They always
	 * post directly, whatever the online mode.
	 */
	public static void doGetPatientBodyMapHistory(final int RequestID, final JSONWebServiceInterface webserviceinterface, final RequestGetPatientBodyMapHistory request){
		String jsonRequest = prepareGetPatientBodyHistory(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetPatientBodyMapHistory", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doSavePatientBodyMap(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestSavePatientBodyMap request){
		String jsonRequest = prepareSavePatientBodyMap(request);
		if(NetworkHelper.HasAppInOnlineMode) {
			JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SavePatientBodyMap", webserviceinterface, RequestID, request.context);
			jsonPost.execute();
		}
		else
		{
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(RequestID, jsonRequest, "/ResidentService.svc/SavePatientBodyMap",webserviceinterface,true);
		}
	}
	public static void doSavePatientBodyMapResources(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestSaveBodyResource request){
		String jsonRequest = prepareSaveBodyMapResource(request);
		if(NetworkHelper.HasAppInOnlineMode) {
			JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveBodyMapResources", webserviceinterface, RequestID, request.context);
			// Unlike the other calls here, which use execute() and so wait on AsyncTask's shared
			// serial executor, resource uploads go to the thread pool. Several can run at once and
			// do not queue behind other pending requests, so their completion order is not fixed.
			jsonPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			// When offline, resources are queued as a child record, with "BodyMapID" handed to the
			// helper. This differs from the parent body map save, which goes through
			// saveJSONOfflineUpdate.
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(RequestID, jsonRequest, "/ResidentService.svc/SaveBodyMapResources",webserviceinterface,"BodyMapID");
		}
	}
	public static void doDeletePatientBodyMap(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestDeletePatientBodyMap request){
		String jsonRequest = prepareDeletePatientBody(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/DeletePatientBodyMap", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetGroomingServiceItem(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetGroomingServiceItem request){
		String jsonRequest = prepareGetGroomingServiceItem(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetGroomingServicePlanItemList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetMyOwnNotesList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetMyOwnNotesList request){
		String jsonRequest = prepareGetMyOwnNoteList(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetMyOwnNotesList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetMyContactList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetMyContactList request){
		String jsonRequest = prepareGetMyContactList(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetMyContactList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetHelpMenu(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetHelpMenu request){
		String jsonRequest = prepareGetHelp(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetHelpMenu", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetStaffList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetStaffList request){
		String jsonRequest = prepareGetStaffList(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetStaffList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}
	public static void doGetEventCalendarPhotosList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetEventCalendarPhotosList request){
		String jsonRequest = prepareGetEvenCalendarPhotosList(request);
		// The same rule applies here: the request is posted on every call, with no cache lookup.
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetEventCalanderImageDetails ", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}

	public static void doGetUpcomingTrainingPlanList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetTrainingPlanList request){
		String jsonRequest = prepareGetTrainingPlanList(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetUpcomingTrainingPlanList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}

	public static void doGetMyTrainingPlanList(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetTrainingPlanList request){
		String jsonRequest = prepareGetTrainingPlanList(request);
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetUpcomingTrainingPlanList", webserviceinterface, RequestID, request.context);
		jsonPost.execute();
	}

	public static void doGetCareGiverRecord(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final RequestGetCareGiverRecord request, boolean isRefreshRequested){
		// Here the cache key is the user ID in the second slot, with the first and fourth slots
		// empty. The other cached reads in this class are keyed by resident.
		if(!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, "", request.userId, "", webserviceinterface, isRefreshRequested))
		{
			String jsonRequest = prepareGetCareGiverRecord(request);
			JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetCareGiverRecord", webserviceinterface, RequestID, request.context);
			jsonPost.execute();
		}
	}

	public static void doGetAssessmentOralHealth(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetOralHealthGet request, boolean isRefreshRequested){
		try {
			String key1 = CommonFunctions.convertToString(request.residentRefNo );
			String key4 = CommonFunctions.convertToString(request.OralHealthMasterID );

			// The lookup uses two keys, the resident reference and the master ID. Different
			// assessments for the same resident are therefore looked up under different keys.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, key1, "", key4, webserviceinterface, isRefreshRequested)) {
				JSONObject jsonobj = new JSONObject();
				jsonobj.accumulate("TokenID", request.tokenId);
				jsonobj.accumulate("ClientTypeID", "1");
				// The converted key1 string is sent rather than request.residentRefNo, so this
				// field is always a JSON string. The safeguard read sends the raw field instead.
				jsonobj.accumulate("ResidentRefNo", key1);
				jsonobj.accumulate("OralHealthAssessmentMasterID", request.OralHealthMasterID);
				jsonobj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate));
				jsonobj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate));
				jsonobj.accumulate("LastHistoryCount", request.LastHistoryCount);
				String jsonRequest = jsonobj.toString();
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetOralHealthAssessmentRecord", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			}
		} catch (Exception ex) {}
	}


	public static void doSaveAssessmentOralHealth(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetOralHealthSave request){
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.accumulate("TokenID", request.tokenId);
			jsonobj.accumulate("ClientTypeID", "1");
			jsonobj.accumulate("ResidentRefNo", request.residentRefNo);
			jsonobj.accumulate("OralHealthAssessmentMasterID", request.oralHealthAssessmentMasterID);
			jsonobj.accumulate("AssessmentDate", request.assessmentDate);
			jsonobj.accumulate("NextReviewDate", request.nextReviewDate);
			jsonobj.accumulate("DentistName", request.dentistName);
			jsonobj.accumulate("DentistTelephone", request.dentistTelephone);
			jsonobj.accumulate("MouthCareUnderTakenBy", request.mouthCareUnderTakenBy);
			jsonobj.accumulate("WearDentures", request.wearDentures);
			jsonobj.accumulate("UpperJaw", request.upperJaw);
			jsonobj.accumulate("LowerJaw", request.lowerJaw);
			jsonobj.accumulate("GeneralQuestionList", request.generalQuestionList);
			jsonobj.accumulate("UpperSetQuestionList", request.upperSetQuestionList);
			jsonobj.accumulate("LowerSetQuestionList", request.lowerSetQuestionList);
			jsonobj.accumulate("IsLinkToDailyReport", CommonUtils.convertString(request.IsLinkToDailyReport));
			String jsonRequest = jsonobj.toString();
			// When online the body is posted at once. Otherwise the identical body is queued for
			// the same endpoint path with the flag set to true.
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveOralHealthAssessmentRecord", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(RequestID, jsonRequest, "/ResidentService.svc/SaveOralHealthAssessmentRecord", webserviceinterface, true);
			}
		} catch (Exception ex) {}
	}


	public static void doGetAssessmentSafeGuard(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetSafeGuardGet request,
												boolean isRefreshRequested){
		try {
			String key1 = CommonFunctions.convertToString(request.residentRefNo );
			String key4 = CommonFunctions.convertToString(request.safeGuardHeaderID );

			if (!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, key1, "", key4, webserviceinterface, isRefreshRequested)) {
				JSONObject jsonobj = new JSONObject();
				jsonobj.accumulate("TokenID", request.tokenId);
				jsonobj.accumulate("ClientTypeID", "1");
				jsonobj.accumulate("ResidentRefNo", request.residentRefNo);
				jsonobj.accumulate("SafeGuardHeaderID", request.safeGuardHeaderID);
				jsonobj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate));
				jsonobj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate));
				jsonobj.accumulate("LastHistoryCount", request.LastHistoryCount);
				String jsonRequest = jsonobj.toString();
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetSafeGuardAssessmentRecord", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			}
		} catch (Exception ex) {}
	}


	public static void doSaveAssessmentSafeGuard(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetSafeGuardSave request){
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.accumulate("TokenID", request.tokenId);
			jsonobj.accumulate("ClientTypeID", "1");
			jsonobj.accumulate("ResidentRefNo", request.residentRefNo);
			jsonobj.accumulate("SafeGuardMasterID", request.safeGuardMasterID);
			jsonobj.accumulate("AssessmentDate", request.assessmentDate);
			jsonobj.accumulate("NextReviewDate", request.nextReviewDate);
			jsonobj.accumulate("ResidentInvolved", request.residentInvolved);
			jsonobj.accumulate("ConcernedAboutMentalHealth", request.concernedAboutMentalCare);
			jsonobj.accumulate("AdditionalInfo", request.additionalInfo);
			jsonobj.accumulate("GeneralQuestionList", request.generalQuestionList);
			jsonobj.accumulate("HazardEnvironment", request.hazardEnvironmentList);
			String jsonRequest = jsonobj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveSafeGuardAssessmentRecord", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(RequestID, jsonRequest, "/ResidentService.svc/SaveSafeGuardAssessmentRecord", webserviceinterface, true);
			}
		} catch (Exception ex) {}
	}


	/**
	 * The cache lookup is keyed by resident reference and record ID, in the first and fourth
	 * slots.
	 */
	public static void doGetAssessmentConsentPhoto(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetConsentPhotoGet request,
												   boolean isRefreshRequested){
		try {
			String key1 = CommonFunctions.convertToString(request.residentRefNo );
			String key4 = CommonFunctions.convertToString(request.recordID );

			if (!WebServiceCacheHelper.GetJsonCachedResponse(RequestID, key1, "", key4, webserviceinterface, isRefreshRequested)) {
				JSONObject jsonobj = new JSONObject();
				jsonobj.accumulate("TokenID", request.tokenId);
				jsonobj.accumulate("ClientTypeID", "1");
				// The consent-photo calls name the resident field PatientReferenceNo, as the
				// working-policy call does. The oral-health and safeguard calls use ResidentRefNo
				// instead.
				jsonobj.accumulate("PatientReferenceNo", request.residentRefNo);
				jsonobj.accumulate("RecordID", request.recordID);
				jsonobj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate));
				jsonobj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate));
				jsonobj.accumulate("LastHistoryCount", request.LastHistoryCount);
				String jsonRequest = jsonobj.toString();
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetConsentPhotography", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			}
		} catch (Exception ex) {}
	}


	public static void doSaveAssessmentConsentPhoto(final int RequestID, final JSONWebServiceInterface webserviceinterface,  final SDMAssessmentContainer.SDMAssessmnetConsentPhotoSave request){
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.accumulate("TokenID", request.tokenId);
			jsonobj.accumulate("ClientTypeID", "1");
			jsonobj.accumulate("PatientReferenceNo", request.residentRefNo);
			// This endpoint's key names differ in casing and spelling from the other endpoints in
			// this class. They are sent exactly as written, so any change to them changes what
			// SaveConsentPhotography receives.
			jsonobj.accumulate("Record_id", request.recordId);
			jsonobj.accumulate("Assesment_date", request.assessmentDate);
			jsonobj.accumulate("Additional_info", request.additionalInfo);
			jsonobj.accumulate("Reson_for_Photograph", request.reasonPhotography);
			jsonobj.accumulate("Consent_given", request.consentGiven);
			String jsonRequest = jsonobj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveConsentPhotography", webserviceinterface, RequestID, request.context);
				jsonPost.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(RequestID, jsonRequest, "/ResidentService.svc/SaveConsentPhotography", webserviceinterface, true);
			}
		} catch (Exception ex) {}
	}



}
