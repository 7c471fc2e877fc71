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
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import android.content.Context;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.view.supportplan.Dialog_SupportPlanSelectUsers;
import android.util.Log;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicSettings;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import org.json.JSONArray;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.RequestFinalWish;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.request.SDMAuthentication;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.request.RequestGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.request.RequestGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.request.RequestGetOrderedMenuSummaryForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestEventMemberList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryByMedicationIDTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestSaveEvent;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.model.json.request.RequestGetCarePlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetNightCarePlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPersonalizeCareList;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart;
import com.garvotia.hopes.cura.model.request.SDMDailyIntaketTarget;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.request.SDMDataUsageWorkLoadUpdator;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.request.SDMPushNotification;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMChangePassword;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.request.SDMCareGiverGroupList;
import com.garvotia.hopes.cura.model.request.SDMConsentAgreementSave;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.model.request.SDMNormalDischargedResidents;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.request.SDMDischarge;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.request.SDMTimeLine;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import java.util.ArrayList;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;

/**
 * Static entry points for ResidentService.svc calls. Each method builds a JSON body and posts it
 * on a JSONWebServiceAsyncTaskPost. Cached reads first try WebServiceCacheHelper. Saves fall back
 * to the offline update queue when the app is not in online mode. Nothing is returned, and any
 * response arrives later through the supplied JSONWebServiceInterface.
 */
public class JSONWebService  {

    /**
     * Log tag used when the admission-approval and offline-settings requests log a caught
     * exception.
     */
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
		JSONWebServiceAsyncTaskPost jsonPost = new JSONWebServiceAsyncTaskPost(jsonRequest,  "/ResidentService.svc/GetEventCalanderImageDetails", webserviceinterface, RequestID, request.context);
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

	/* Waterlowpressure */
	public static void doGetAssessmentWaterLowPressureSafe(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// When GetJsonCachedResponse reports a hit, no request is built or posted. The lookup
			// uses the resident reference and record ID only, so StartDate, EndDate and
			// LastHistoryCount do not affect which cached response is used.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.recordID), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				// JSONObject.accumulate adds a key once and turns a repeated key into a JSON
				// array, so each key must be added only once per request. A null value leaves the
				// key out of the body entirely.
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				// ClientTypeID is sent as the string "1", not a number, in every request built
				// here.
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				jsonRequest.accumulate("RecordID", objRequest.recordID);
				// Null or blank dates become "" so StartDate and EndDate are always present in the
				// body. Passing null to accumulate would drop the key instead.
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				// Nothing is returned from this method. The callback and webservice ID handed to
				// the poster are the only route by which the caller learns of the result.
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetWaterLowPressureAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the water-low-pressure save body, then posts it or queues it for offline upload.
	 * Remarks travel under the key "WPFRemarks".
	 */
	public static void doSaveAssessmentWaterLowPressureRisk(int webServiceId, JSONWebServiceInterface jQuestion_WSI, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");
			jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
			jsonRequest.accumulate("AssessmentDate", objRequest.assessmentDate);
			jsonRequest.accumulate("NextReviewDate", objRequest.nextReviewDate);
			jsonRequest.accumulate("TotalScore", objRequest.totalScore);
			jsonRequest.accumulate("GeneralQuestionList", objRequest.generalQuestionList);
			jsonRequest.accumulate("WPFRemarks", objRequest.remarks);
			jsonRequest.accumulate("IsLinkToDailyReport", CommonUtils.convertString(objRequest.IsLinkToDailyReport));

			String jsonRequestString = jsonRequest.toString();
			// The online flag is read once, after the body is built. When offline, the same body
			// and endpoint are queued instead of posted, so a queued save carries exactly what
			// would have been sent online.
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord", jQuestion_WSI, webServiceId, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, jsonRequestString, "/ResidentService.svc/SaveWaterLowPressureAssessmentRecord", jQuestion_WSI, true);
			}
		}
		catch (Exception ex)
		{
			
		}
	}

	/**
	 * Fetches self-administered medicine records for one resident and header, unless a cached
	 * response is found first.
	 */
	public static void doGetAssessmentSelfMedicine(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// The header ID takes the record-ID place in the cache lookup, so different headers
			// for one resident are looked up separately.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.selfAdminMedicineHeaderId), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				jsonRequest.accumulate("SelfAdminMedicineHeaderID", objRequest.selfAdminMedicineHeaderId);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetSelfAdminMedicineRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the self-administered medicine save body, then posts it or queues it for offline
	 * upload.
	 */
	public static void doSaveAssessmentSelfMedicine(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");

			jsonRequest.accumulate("ResidentRefNo", objRequest.ResidentRefNo);
			jsonRequest.accumulate("RecordID", objRequest.RecordID);
			jsonRequest.accumulate("AssessmentDate", objRequest.AssessmentDate);
			jsonRequest.accumulate("NextReviewDate", objRequest.NextReviewDate);
			jsonRequest.accumulate("ResidentInvolved", objRequest.ResidentInvolved);
			jsonRequest.accumulate("LevelOfAdministration", objRequest.LevelOfAdministration);
			jsonRequest.accumulate("SelfAdminSupportAtLevel1And2", objRequest.SelfAdminSupportAtLevel1And2);
			jsonRequest.accumulate("Observation", objRequest.Observation);
			jsonRequest.accumulate("AdditionalInfo", objRequest.AdditionalInfo);
			// The three list fields go through CommonFunctions.convertToString before being added.
			// The other save methods add their list fields as they are.
			jsonRequest.accumulate("GeneralQuestionList", CommonFunctions.convertToString(objRequest.GeneralQuestionList));
			jsonRequest.accumulate("MedicineAddList", CommonFunctions.convertToString(objRequest.MedicineAddList));
			jsonRequest.accumulate("MedicineDeleteList", CommonFunctions.convertToString(objRequest.MedicineDeleteList));


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveSelfAdminMedicineRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveSelfAdminMedicineRecord", emptyCallBack, true);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Fetches MUST nutritional records for one resident and record, unless a cached response is
	 * found first.
	 */
	public static void doGetAssessmentMUSTNutritionalGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"",CommonFunctions.convertToString(objRequest.recordID), emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("ResidentRefNo", objRequest.residentRefNo);
				// This getter sends RecordID through CommonFunctions.convertToString and the dates
				// through CommonUtils.convertString, rather than the blank check the other getters
				// use.
				jsonRequest.accumulate("RecordID", CommonFunctions.convertToString(objRequest.recordID));
				jsonRequest.accumulate("StartDate", CommonUtils.convertString(objRequest.startDate));
				jsonRequest.accumulate("EndDate", CommonUtils.convertString(objRequest.endDate));
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetMustNutritionalAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/* Braden Scale */
	public static void doGetAssessmentBradenScaleGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBradenScale.SDMAssessmentBradenScaleGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// Only the resident reference is passed to the cache lookup, with both other parts
			// empty. A cached response for a resident is therefore reused whatever date range or
			// history count is requested.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				// The Braden, manual handling, behaviour chart and swallowing endpoints receive
				// the resident as PatientReferenceNo. The other requests send ResidentRefNo.
				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetBradenScaleAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the Braden scale save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentBradenScale(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBradenScale.SDMAssessmentBradenScaleSave objRequest)
	{
		try
		{
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", objRequest.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");

            jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
            // The key is sent exactly as spelled here. Renaming it changes the field name in the
            // body.
            jsonRequest.accumulate("BradenScaleSeletedItems", objRequest.bradenScaleSelectedItems);
            jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveUpdateBradenScaleRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveUpdateBradenScaleRecord", emptyCallBack, true);
			}
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/* ManualHandling */
	public static void doGetAssessmentManualHandling(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMManualHandling.SDMAssessmentManualHandlingGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				// MenuCode is fixed for this request, so callers cannot choose it.
				jsonRequest.accumulate("MenuCode", "MN_MANUALHANDLING");
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetManualHandlingMasterRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the manual handling save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentManualHandling(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMManualHandling.SDMAssessmentManualHandlingSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("AnswerDetailList", objRequest.AnswerDetailList);
			jsonRequest.accumulate("TotalScore", objRequest.TotalScore);
			jsonRequest.accumulate("ManualHandlingID", objRequest.ManualHandlingID);
			// This key is "DateofAssessment" with a lower-case "of", while the other save methods
			// send "DateOfAssessment". JSON keys are case-sensitive, so the spelling is part of
			// the payload.
			jsonRequest.accumulate("DateofAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));
			jsonRequest.accumulate("SettingID", objRequest.settingID);

			String jsonRequestString = jsonRequest.toString();
			// Offline saves keep the same endpoint path, so a queued request can later be sent to
			// the same service method.
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveManualHandlingRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveManualHandlingRecord", emptyCallBack, true);
			}
		}
		catch (Exception ex)
		{

		}
	}

	/* Behavior Chart */
	public static void doGetAssessmentBehaviorChartGet(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBehaviorChart.SDMAssessmentBehaviorChartGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"","", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");



				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);


				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetBehaviorChartAssessmentRecords",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the behaviour chart save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentBehaviorChart(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMBehaviorChart.SDMAssessmentBehaviorChartSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.DateOfAssessment));
			jsonRequest.accumulate("RecordID", objRequest.recordID);
			jsonRequest.accumulate("AntecedentEvent", objRequest.AntecedentEvent);
			jsonRequest.accumulate("Behavior", objRequest.Behavior);
			jsonRequest.accumulate("Consequences", objRequest.Consequences);
			jsonRequest.accumulate("Intervention", objRequest.Intervention);
			jsonRequest.accumulate("Conclusion", convertToString(objRequest.Conclusion));
			jsonRequest.accumulate("ShareWithHandOver", convertToString(objRequest.ShareWithHandOver));


			jsonRequest.accumulate("Priority", convertToString(objRequest.Priority));
			jsonRequest.accumulate("EmotionID", objRequest.EmotionID);
			jsonRequest.accumulate("AssignToINT", convertToString(objRequest.AssignToINT));

			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveUpdateBehaviorChartRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveUpdateBehaviorChartRecord", emptyCallBack, true);
			}
		}
		catch (JSONException ex)
		{

		}
	}






	/* Swallowing Assessment */
	public static void doGetSwallowingAssessment(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMSwallowingAssessment.SDMAssessmentSwallowingGet objRequest, boolean isSessionRenewal)
	{
		try
		{
			// As in doGetAssessmentBradenScaleGet, only the resident reference is passed to the
			// cache lookup.
			if (!WebServiceCacheHelper.GetJsonCachedResponse(webserviceID,CommonFunctions.convertToString(objRequest.residentRefNo),"", "", emptyCallBack, isSessionRenewal)) {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.accumulate("TokenID", objRequest.tokenId);
				jsonRequest.accumulate("ClientTypeID", "1");

				jsonRequest.accumulate("PatientReferenceNo", objRequest.residentRefNo);
				jsonRequest.accumulate("StartDate", Strings.isEmptyOrWhitespace(objRequest.startDate) ? "" : objRequest.startDate);
				jsonRequest.accumulate("EndDate", Strings.isEmptyOrWhitespace(objRequest.endDate) ? "" : objRequest.endDate);
				jsonRequest.accumulate("LastHistoryCount", objRequest.LastHistoryCount);

				String jsonRequestString = jsonRequest.toString();
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString,
						"/ResidentService.svc/GetSALTAssessmentRecord",
						(JSONWebServiceInterface) emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Builds the swallowing assessment save body, then posts it or queues it for offline upload.
	 */
	public static void doSaveAssessmentSwallowing(int webserviceID, JSONWebServiceInterface emptyCallBack, SDMSwallowingAssessment.SDMAssessmentSwallowingSave objRequest)
	{
		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.accumulate("TokenID", objRequest.tokenId);
			jsonRequest.accumulate("ClientTypeID", "1");


			jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(objRequest.residentRefNo));
			jsonRequest.accumulate("DateOfAssessment", CommonFunctions.convertToString(objRequest.assessmentDate));
			jsonRequest.accumulate("ObservationIDs", objRequest.ObservationIDs);
			jsonRequest.accumulate("ObservationDetails", objRequest.ObservationDetails);
			jsonRequest.accumulate("MedicalDiagnosisDetails", objRequest.MedicalDiagnosisDetails);
			jsonRequest.accumulate("CurrentDietDetails", objRequest.CurrentDietDetails);
			jsonRequest.accumulate("MedicationDetails", objRequest.MedicationDetails);
			jsonRequest.accumulate("ProgressiveStatus", objRequest.ProgressiveStatus);
			jsonRequest.accumulate("ProgressiveRemarks", objRequest.ProgressiveRemarks);
			jsonRequest.accumulate("OtherStatus", objRequest.OtherStatus);
			jsonRequest.accumulate("OtherRemarks", objRequest.OtherRemarks);
			jsonRequest.accumulate("DietRemarks", objRequest.DietRemarks);
			// The key is sent exactly as spelled here. Renaming it changes the field name in the
			// body.
			jsonRequest.accumulate("MediactionDifficultyStatus", objRequest.MediactionDifficultyStatus);
			jsonRequest.accumulate("DetailRemarks", objRequest.DetailRemarks);
			jsonRequest.accumulate("LevelOfRisk", objRequest.LevelOfRisk);


			String jsonRequestString = jsonRequest.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost poster = new JSONWebServiceAsyncTaskPost(jsonRequestString, "/ResidentService.svc/SaveSALTAssessmentRecord", emptyCallBack, webserviceID, objRequest.context);
				poster.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webserviceID, jsonRequestString, "/ResidentService.svc/SaveSALTAssessmentRecord", emptyCallBack, true);
			}
		} catch (JSONException e) {
            e.printStackTrace();
        }
    }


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
			JSONWebServiceAsyncTaskPost jgetAssessmentDashboardAsync = new JSONWebServiceAsyncTaskPost(objsdmloginforJSON.toString(), "ResidentService.svc/GetResidentDashBoardRecord2", jsonInterface, 1102, passedContext);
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


    /**
     * Fetch for the general risk assessment history: cache first, then POST. Get requests are
     * never queued offline. When the cache does not answer, they are posted whatever the value of
     * NetworkHelper.HasAppInOnlineMode.
     */
    public static void doGetGeneralRiskAssessment2(int requestID, final JSONWebServiceInterface parentReference, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get getParameter, boolean isForceUpdate){
        try {
            // A true result means the cache step has already answered this request, so no POST is
            // sent. The cache is keyed by the resident reference number as a string, with the two
            // extra keys empty. isForceUpdate is passed through unchanged.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.PatientReferenceNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();

            // accumulate behaves like put here because each key is added only once. A null value
            // leaves the key out of the body.
            obj.accumulate("TokenID", getParameter.tokenId);
            // ClientTypeID is always the string "1" in every request of this class.
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", getParameter.PatientReferenceNo);
            // recordId is sent under RiskId, the same key the save uses for RecordID.
            obj.accumulate("RiskId", getParameter.recordId);
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount);

            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetGeneralRiskAssessment2SubHistory", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The save path skips the cache. It chooses between posting now and queuing for later by
     * NetworkHelper.HasAppInOnlineMode, read once when the body is ready.
     */
    public static void doSaveGeneralRiskAssessment2(int requestID, final JSONWebServiceInterface parentReference, SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Save saveParameter) {
        // Every exception from building or dispatching is caught and dropped below. A failure
        // leaves nothing posted or queued, and this method does not call back to parentReference.
        try {
            JSONObject obj = new JSONObject();

            obj.accumulate("TokenID", saveParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            // The save converts the reference number to a string, while the get requests send it
            // as given.
            obj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveParameter.PatientReferenceNo));
            obj.accumulate("DateOfAssessment", saveParameter.DateOfAssessment);
            obj.accumulate("NextReviewByUserIDs", saveParameter.NextReviewByUserIDs);
            obj.accumulate("NextReviewDate", saveParameter.NextReviewDate);
            obj.accumulate("ReviewPeriod", saveParameter.ReviewPeriod);
            obj.accumulate("RiskId", saveParameter.RecordID);
            obj.accumulate("RiskTitle", saveParameter.RiskTitle);
            obj.accumulate("RiskCategoryID", saveParameter.RiskCategoryID);
            obj.accumulate("RiskDetail", saveParameter.RiskDetail);
            obj.accumulate("PotentialHazard", saveParameter.PotentialHazard);
            obj.accumulate("HazardLevelID", saveParameter.HazardLevelID);
            obj.accumulate("AffecedPeople", saveParameter.AffecedPeople);
            obj.accumulate("MeasureRisk", saveParameter.MeasureRisk);
            obj.accumulate("LikelihoodID", saveParameter.LikelihoodID);
            obj.accumulate("AffectedDetail", saveParameter.AffectedDetail);
            obj.accumulate("PersonsInvolvedStaff", saveParameter.PersonsInvolvedStaff);
            obj.accumulate("PersonsInvolvedOthers", saveParameter.PersonsInvolvedOthers);
            obj.accumulate("AdditionalControl", saveParameter.AdditionalControl);
            obj.accumulate("RiskRating", saveParameter.RiskRating);
            obj.accumulate("SaveStatus", saveParameter.SaveStatus);
            // These four values go through CommonUtils.convertString before sending, while the
            // other fields are passed to accumulate as they are.
            obj.accumulate("IsLinkToDailyReport", CommonUtils.convertString(saveParameter.IsLinkToDailyReport));
            obj.accumulate("IsRequireAcknowledge", CommonUtils.convertString(saveParameter.IsRequireAcknowledge));
            obj.accumulate("UserType", CommonUtils.convertString(saveParameter.UserType));
            obj.accumulate("AssignToIDs", CommonUtils.convertString(saveParameter.AssignToIDs));

            String echoString = obj.toString();
            // Both branches carry the same JSON string and endpoint path. A save queued offline is
            // therefore sent later with exactly the body built above, so any change to the body
            // affects both paths.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/SaveGeneralRiskAssessment2", parentReference, requestID, saveParameter.context).execute();
            } else {
                // Offline mode update
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, echoString, "/ResidentService.svc/SaveGeneralRiskAssessment2", parentReference, true);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Fetch for the ZBI12 form over an optional date range, with the same cache-then-POST order as
     * the other gets.
     */
    public static void doGetZBI12Form(int requestID, final JSONWebServiceInterface parentReference, SDMZBI12.SDMZBI12Get getParameter, boolean isForceUpdate){
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.residentRefNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", getParameter.tokenId);
            obj.accumulate("ClientTypeID","1");
            obj.accumulate("PatientReferenceNo", getParameter.residentRefNo);
            // Null, empty and whitespace-only dates are all sent as "", so the key is always
            // present; for example "  " is sent as "". Any other value is sent untrimmed.
            obj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(getParameter.startDate))?"":getParameter.startDate );
            obj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(getParameter.endDate))?"":getParameter.endDate );
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount );
            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetZBI12FormDetails", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * ZBI12 save: twelve answers plus TotalScore, which is sent as given and not computed here.
     * The same key names are reused by the ZBI4 save.
     */
    public static void doSaveZBI12Form(int requestID, final JSONWebServiceInterface parentReference, SDMZBI12.SaveZBI12FormSave saveParameter) {
        try {
            JSONObject obj = new JSONObject();

            obj.accumulate("TokenID", saveParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveParameter.residentRefNo) );
            obj.accumulate("ZaritBurdenInterviewID", saveParameter.ZaritBurdenInterviewID);
            obj.accumulate("DateOfAssessment", saveParameter.DateOfAssessment);
            obj.accumulate("Question1", saveParameter.Question1);
            obj.accumulate("Question2", saveParameter.Question2);
            obj.accumulate("Question3", saveParameter.Question3);
            obj.accumulate("Question4", saveParameter.Question4);
            obj.accumulate("Question5", saveParameter.Question5);
            obj.accumulate("Question6", saveParameter.Question6);
            obj.accumulate("Question7", saveParameter.Question7);
            obj.accumulate("Question8", saveParameter.Question8);
            obj.accumulate("Question9", saveParameter.Question9);
            obj.accumulate("Question10", saveParameter.Question10);
            obj.accumulate("Question11", saveParameter.Question11);
            obj.accumulate("Question12", saveParameter.Question12);
            obj.accumulate("TotalScore", saveParameter.TotalScore);
            obj.accumulate("IsCarePlan", saveParameter.isCarePlanUpdated);
            obj.accumulate("ActiveStatus", saveParameter.ActiveStatus);
            obj.accumulate("NextReviewDate", saveParameter.NextReviewDate);
            obj.accumulate("NextReviewBy", saveParameter.NextReviewBy);
            obj.accumulate("AssessmentDoneFamily", saveParameter.AssessmentDoneFamily);
            obj.accumulate("AssessmentDoneStaff", saveParameter.AssessmentDoneStaff);
            obj.accumulate("IsAssessmentDoneForFamilyMemebrs", saveParameter.IsAssessmentDoneForFamilyMemebrs);
            obj.accumulate("IsAssessmentDoneForStaff", saveParameter.IsAssessmentDoneForStaff);

            String echoString = obj.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/SaveZBI12Form", parentReference, requestID, saveParameter.context).execute();
            } else {
                // Offline mode update
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, echoString, "/ResidentService.svc/SaveZBI12Form", parentReference, true);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Fetch for the ZBI4 form. The body has the same shape as the ZBI12 fetch and only the
     * endpoint differs.
     */
    public static void doGetZBI4Form(int requestID, final JSONWebServiceInterface parentReference, SDMZBI4.SDMZBI4Get getParameter, boolean isForceUpdate){
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.residentRefNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", getParameter.tokenId);
            obj.accumulate("ClientTypeID","1");
            obj.accumulate("PatientReferenceNo", getParameter.residentRefNo);
            obj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(getParameter.startDate))?"":getParameter.startDate );
            obj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(getParameter.endDate))?"":getParameter.endDate );
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount );
            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetZBI4FormDetails", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * ZBI4 save: four answers plus TotalScore as given. The keys mirror the ZBI12 save so both
     * forms share one field layout on the wire.
     */
    public static void doSaveZBI4Form(int requestID, final JSONWebServiceInterface parentReference, SDMZBI4.SDMZBI4FormSave saveParameter) {
        try {
            JSONObject obj = new JSONObject();

            obj.accumulate("TokenID", saveParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveParameter.residentRefNo) );
            // The ZBI4 form id goes out under the same key name the ZBI12 save uses for its
            // interview id. SaveStatus below is likewise sent as ActiveStatus. The server sees
            // only these key names.
            obj.accumulate("ZaritBurdenInterviewID", saveParameter.FormID);
            obj.accumulate("DateOfAssessment", saveParameter.DateOfAssessment);
            obj.accumulate("Question1", saveParameter.Question1);
            obj.accumulate("Question2", saveParameter.Question2);
            obj.accumulate("Question3", saveParameter.Question3);
            obj.accumulate("Question4", saveParameter.Question4);
            obj.accumulate("TotalScore", saveParameter.TotalScore);
            obj.accumulate("IsCarePlan", saveParameter.isCarePlanUpdated);
            obj.accumulate("ActiveStatus", saveParameter.SaveStatus);
            obj.accumulate("NextReviewDate", saveParameter.NextReviewDate);
            obj.accumulate("NextReviewBy", saveParameter.NextReviewBy);
            obj.accumulate("AssessmentDoneFamily", saveParameter.AssessmentDoneFamily);
            obj.accumulate("AssessmentDoneStaff", saveParameter.AssessmentDoneStaff);
            obj.accumulate("IsAssessmentDoneForFamilyMemebrs", saveParameter.IsAssessmentDoneForFamilyMemebrs);
            obj.accumulate("IsAssessmentDoneForStaff", saveParameter.IsAssessmentDoneForStaff);

            String echoString = obj.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/SaveZBI4Form", parentReference, requestID, saveParameter.context).execute();
            } else {
                // Offline mode update
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, echoString, "/ResidentService.svc/SaveZBI4Form", parentReference, true);
            }
        } catch (Exception e) {
        }
    }

    // MCA form
    public static void doGetMCA(int requestID, final JSONWebServiceInterface parentReference, SDMMCA.SDMMCAGet getParameter, boolean isForceUpdate){
        try {
            // A cache hit returns before any body is built, as in the other fetches.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.residentRefNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", getParameter.tokenId);
            obj.accumulate("ClientTypeID","1");
            obj.accumulate("PatientReferenceNo", getParameter.residentRefNo);
            obj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(getParameter.startDate))?"":getParameter.startDate );
            obj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(getParameter.endDate))?"":getParameter.endDate );
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount );
            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetMentalCapacityFormDetails", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mental capacity save. It follows the same online-or-queue rule as the other saves, but its
     * catch prints the stack trace instead of staying silent.
     */
    public static void doSaveMCA(int requestID, final JSONWebServiceInterface parentReference, SDMMCA.SDMMCASave saveParameter) {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", saveParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveParameter.residentRefNo) );
            obj.accumulate("DateOfAssessment", saveParameter.DateOfAssessment);
            obj.accumulate("HasImpairment", saveParameter.HasImpairment);
            obj.accumulate("IsWashing", saveParameter.IsWashing);
            obj.accumulate("IsFeeding", saveParameter.IsFeeding);
            obj.accumulate("IsChanging", saveParameter.IsChanging);
            obj.accumulate("IsDressing", saveParameter.IsDressing);
            obj.accumulate("Other", saveParameter.Other);
            obj.accumulate("DecisionDetail", saveParameter.DecisionDetail);
            obj.accumulate("IsUnderstandDecision", saveParameter.IsUnderstandDecision);
            obj.accumulate("IsRetainInfo", saveParameter.IsRetainInfo);
            obj.accumulate("IsDiscussDecision", saveParameter.IsDiscussDecision);
            obj.accumulate("IsCommunicate", saveParameter.IsCommunicate);
            obj.accumulate("HasCapacity", saveParameter.HasCapacity);
            obj.accumulate("Detail", saveParameter.Detail);
            obj.accumulate("ReviewDate", saveParameter.ReviewDate);
            obj.accumulate("NameOfAssessor", saveParameter.NameOfAssessor);
            // ReviewByUserID travels under the key NextReviewBy, matching the name the ZBI saves
            // use.
            obj.accumulate("NextReviewBy", saveParameter.ReviewByUserID);
            obj.accumulate("AssessorUsername", saveParameter.AssessorUsername);
            obj.accumulate("ContactDetail", saveParameter.ContactDetail);

            String echoString = obj.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/SaveMentalCapacityForm", parentReference, requestID, saveParameter.context).execute();
            } else {
                // Offline mode update
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, echoString, "/ResidentService.svc/SaveMentalCapacityForm", parentReference, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Support Plan
    public static void doGetSupportPlanUsers(int requestID, final JSONWebServiceInterface parentReference, Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.SDMSupportPlanUsersGet getParameter, boolean isForceUpdate){
        try {
            // The users list is cached under the resident reference number alone. A cached answer
            // is therefore tied to the resident, not to the date range or LastHistoryCount.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.residentRefNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", getParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", getParameter.residentRefNo);
            obj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(getParameter.startDate)) ? "" : getParameter.startDate);
            obj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(getParameter.endDate)) ? "" : getParameter.endDate);
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount);
            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetSupportPlanUserListRecord", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void doGetSupportPlan(int requestID, final JSONWebServiceInterface parentReference, SDMSupportPlan.SDMSupportPlanGet getParameter, boolean isForceUpdate){
        try {
            // As above, the cache key ignores the dates and LastHistoryCount. Two calls for one
            // resident with different ranges can be answered from the same entry unless
            // isForceUpdate is set.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(getParameter.residentRefNo), "", "", parentReference, isForceUpdate)){
                return;
            }
            JSONObject obj = new JSONObject();
            obj.accumulate("TokenID", getParameter.tokenId);
            obj.accumulate("ClientTypeID", "1");
            obj.accumulate("PatientReferenceNo", getParameter.residentRefNo);
            obj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(getParameter.startDate)) ? "" : getParameter.startDate);
            obj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(getParameter.endDate)) ? "" : getParameter.endDate);
            obj.accumulate("LastHistoryCount", getParameter.LastHistoryCount);
            String echoString = obj.toString();

            new JSONWebServiceAsyncTaskPost(echoString, "/ResidentService.svc/GetSupportPlanDetails", parentReference, requestID, getParameter.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the support plan body from the request and either posts it or queues it, depending on
     * the online flag. Each section (Home, Safe, Aspirate, Health, Physical, Abuse) sends the same
     * seven outcome fields plus a user field.
     */
    public static void doSaveSupportPlan(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMSupportPlan.SDMSupportPlanSave saverequest) {
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            // accumulate behaves like put only while each key is new. A repeated key turns the
            // value into a JSON array, so every key in this body must stay unique. A null value
            // leaves the key out instead of sending JSON null.
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            // ClientTypeID is sent as the string "1", not a number, in every request in this
            // class.
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            objJsonDoUserAction.accumulate("SupportPlanID",saverequest.SupportPlanID);
            objJsonDoUserAction.accumulate("DateOfAssessment",saverequest.DateOfAssessment);
            objJsonDoUserAction.accumulate("LifeInMovement",saverequest.LifeInMovement);
            objJsonDoUserAction.accumulate("LifeInFuture",saverequest.LifeInFuture);
            objJsonDoUserAction.accumulate("WantToChange",saverequest.WantToChange);
            objJsonDoUserAction.accumulate("HomeOCWantToAchieve",saverequest.HomeOCWantToAchieve);
            objJsonDoUserAction.accumulate("HomeOCHowtodo",saverequest.HomeOCHowtodo);
            objJsonDoUserAction.accumulate("HomeOCWho",saverequest.HomeOCWho);
            objJsonDoUserAction.accumulate("HomeOCWhen",saverequest.HomeOCWhen);
            objJsonDoUserAction.accumulate("HomeOCAchieved",saverequest.HomeOCAchieved);
            objJsonDoUserAction.accumulate("HomeOCNext",saverequest.HomeOCNext);
            objJsonDoUserAction.accumulate("HomeOCIsAchieved",saverequest.HomeOCIsAchieved);
            objJsonDoUserAction.accumulate("HomeUser", saverequest.HomeUser);
            objJsonDoUserAction.accumulate("SafeOCWantToAchieve",saverequest.SafeOCWantToAchieve);
            // The key repeats its prefix three times and must match the request field name exactly
            // as written.
            objJsonDoUserAction.accumulate("SafeOCSafeOCSafeOCHowtodo", saverequest.SafeOCSafeOCSafeOCHowtodo);
            objJsonDoUserAction.accumulate("SafeOCWho",saverequest.SafeOCWho);
            objJsonDoUserAction.accumulate("SafeOCWhen",saverequest.SafeOCWhen);
            objJsonDoUserAction.accumulate("SafeOCAchieved",saverequest.SafeOCAchieved);
            objJsonDoUserAction.accumulate("SafeOCNext",saverequest.SafeOCNext);
            objJsonDoUserAction.accumulate("SafeOCIsAchieved",saverequest.SafeOCIsAchieved);
            objJsonDoUserAction.accumulate("SafeUser",saverequest.SafeUser);
            objJsonDoUserAction.accumulate("AspirateOCWantToAchieve",saverequest.AspirateOCWantToAchieve);
            objJsonDoUserAction.accumulate("AspirateOCHowtodo",saverequest.AspirateOCHowtodo);
            objJsonDoUserAction.accumulate("AspirateOCWho",saverequest.AspirateOCWho);
            objJsonDoUserAction.accumulate("AspirateOCWhen",saverequest.AspirateOCWhen);
            objJsonDoUserAction.accumulate("AspirateOCAchieved",saverequest.AspirateOCAchieved);
            objJsonDoUserAction.accumulate("AspirateOCNext",saverequest.AspirateOCNext);
            objJsonDoUserAction.accumulate("AspirateOCIsAchieved",saverequest.AspirateOCIsAchieved);
            objJsonDoUserAction.accumulate("AspirationUser", saverequest.AspirationUser);
            objJsonDoUserAction.accumulate("HealthOCWantToAchieve",saverequest.HealthOCWantToAchieve);
            objJsonDoUserAction.accumulate("HealthOCHowtodo",saverequest.HealthOCHowtodo);
            objJsonDoUserAction.accumulate("HealthOCWho",saverequest.HealthOCWho);
            objJsonDoUserAction.accumulate("HealthOCWhen",saverequest.HealthOCWhen);
            objJsonDoUserAction.accumulate("HealthOCAchieved",saverequest.HealthOCAchieved);
            objJsonDoUserAction.accumulate("HealthOCNext",saverequest.HealthOCNext);
            objJsonDoUserAction.accumulate("HealthOCIsAchieved",saverequest.HealthOCIsAchieved);
            objJsonDoUserAction.accumulate("HealthUser", saverequest.HealthUser);
            objJsonDoUserAction.accumulate("PhysicalOCWantToAchieve", saverequest.PhysicalOCWantToAchieve);
            objJsonDoUserAction.accumulate("PhysicalOCHowtodo", saverequest.PhysicalOCHowtodo);
            objJsonDoUserAction.accumulate("PhysicalOCWho", saverequest.PhysicalOCWho);
            objJsonDoUserAction.accumulate("PhysicalOCWhen", saverequest.PhysicalOCWhen);
            objJsonDoUserAction.accumulate("PhysicalOCAchieved", saverequest.PhysicalOCAchieved);
            objJsonDoUserAction.accumulate("PhysicalOCNext",   saverequest.PhysicalOCNext);
            objJsonDoUserAction.accumulate("PhysicalOCIsAchieved", saverequest.PhysicalOCIsAchieved);
            objJsonDoUserAction.accumulate("PhysicalUser", saverequest.PhysicalUser);
            objJsonDoUserAction.accumulate("AbuseOCWantToAchieve",saverequest.AbuseOCWantToAchieve);
            objJsonDoUserAction.accumulate("AbuseOCHowtodo", saverequest.AbuseOCHowtodo);
            objJsonDoUserAction.accumulate("AbuseOCWho", saverequest.AbuseOCWho);
            objJsonDoUserAction.accumulate("AbuseOCWhen", saverequest.AbuseOCWhen);
            objJsonDoUserAction.accumulate("AbuseOCAchieved",saverequest.AbuseOCAchieved);
            objJsonDoUserAction.accumulate("AbuseOCNext", saverequest.AbuseOCNext);
            objJsonDoUserAction.accumulate("AbuseOCIsAchieved", saverequest.AbuseOCIsAchieved);
            objJsonDoUserAction.accumulate("AbuseUser", saverequest.AbuseUser);
            objJsonDoUserAction.accumulate("NextReviewBy", saverequest.NextReviewBy);
            objJsonDoUserAction.accumulate("NextReviewDate", saverequest.NextReviewDate);

            // The body is serialized once before the mode check, so the online and offline
            // branches always carry byte-identical JSON.
            String postDataString = objJsonDoUserAction.toString();
			// SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveSupportPlan",
                        jsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                // Offline, the same serialized body and path are handed to the offline update
                // helper instead of being posted. Nothing else in this method reacts to that
                // choice.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveSupportPlan", jsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches GAF history for one resident, unless the cache helper already handled the request.
     * There is no offline branch, so the request is posted whatever the online flag says.
     */
    public static void doGetGAF(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMGAF.SDMGAFGet saverequest,boolean showprogressbar){
        try {
            // The cache lookup is keyed only by request code and resident number; the date range
            // and LastHistoryCount play no part in it. When the helper returns true the method
            // stops here, so no request is posted for that call.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",jsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            // The raw resident number is sent here, while the save methods convert it with
            // convertToString first. The JSON type of this value can therefore differ between get
            // and save.
            objJsonDoUserAction.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            // A null, empty or whitespace-only date is sent as "", so the key is always present.
            // For example, "  " goes out as "", while "2" goes out unchanged.
            objJsonDoUserAction.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonDoUserAction.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonDoUserAction.accumulate("LastHistoryCount", saverequest.LastHistoryCount);
            String postDataString = objJsonDoUserAction.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetGAFForm",
                    jsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            // Only JSONException is caught here, so any other runtime exception from the cache
            // helper or the task propagates to the caller. The save methods instead catch every
            // Exception.
            e.printStackTrace();
        }

    }
    /**
     * Builds and sends or queues a GAF save. On any exception, nothing is sent.
     */
    public static void doSaveGAF(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMGAF.SDMGAFSave saverequest){
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            objJsonDoUserAction.accumulate("DateOfAssessment",saverequest.DateOfAssessment);
            objJsonDoUserAction.accumulate("GAFCode", saverequest.GAFCode);
            objJsonDoUserAction.accumulate("NextReviewDate",saverequest.NextReviewDate);
            objJsonDoUserAction.accumulate("NextReviewBy",saverequest.NextReviewBy);
            objJsonDoUserAction.accumulate("ActiveStatus",saverequest.ActiveStatus);
            objJsonDoUserAction.accumulate("IsCarePlan", saverequest.IsCarePlan);

            String postDataString = objJsonDoUserAction.toString();
            // SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveGAFForm",
                        jsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveGAFForm", jsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches review form history; it follows the same cache-then-post order as doGetGAF.
     */
    public static void doGetReviewForm(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMReviewForm.SDMReviewFormGet saverequest,boolean showprogressbar){
        try {

            // The lookup takes the resident number as a string, although the body below sends it
            // unconverted. Date range and history count are not passed to the cache check.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",jsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            objJsonDoUserAction.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonDoUserAction.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonDoUserAction.accumulate("LastHistoryCount", saverequest.LastHistoryCount);
            String postDataString = objJsonDoUserAction.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetReviewFormHistory",
                    jsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds and sends or queues a review form save. The signature entries carry an access URL,
     * file name and date for each signer.
     */
    public static void doSaveReviewForm(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMReviewForm.ReviewFormDCSave saverequest){
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            // The key differs from the field name: AssessmentDate is sent as DateOfAssessment. The
            // same applies to ActiveStatus below, which is sent as SaveStatus. Renaming the field
            // must not change the key.
            objJsonDoUserAction.accumulate("DateOfAssessment", saverequest.AssessmentDate);
            objJsonDoUserAction.accumulate("NextReviewDate", saverequest.NextReviewDate);
            objJsonDoUserAction.accumulate("NextReviewBy", saverequest.NextReviewBy);
            // Unlike doSaveGAF, which sends the status as ActiveStatus, this form sends it under
            // SaveStatus.
            objJsonDoUserAction.accumulate("SaveStatus", saverequest.ActiveStatus);
            objJsonDoUserAction.accumulate("IsCarePlan", saverequest.IsCarePlan);
            objJsonDoUserAction.accumulate("RecordID", saverequest.RecordID);
            objJsonDoUserAction.accumulate("PatientName", saverequest.PatientName);
            objJsonDoUserAction.accumulate("Gender", saverequest.Gender);
            objJsonDoUserAction.accumulate("Age", saverequest.Age);
            objJsonDoUserAction.accumulate("DateOfAdmission", saverequest.DateOfAdmission);
            objJsonDoUserAction.accumulate("TerminationDate", saverequest.TerminationDate);
            objJsonDoUserAction.accumulate("ReviewReason", saverequest.ReviewReason);
            objJsonDoUserAction.accumulate("Dignosis", saverequest.Dignosis);
            objJsonDoUserAction.accumulate("Medication", saverequest.Medication);
            objJsonDoUserAction.accumulate("Comments", saverequest.Comments);
            objJsonDoUserAction.accumulate("ProgressGoal1", saverequest.ProgressGoal1);
            objJsonDoUserAction.accumulate("ProgressGoal2", saverequest.ProgressGoal2);
            objJsonDoUserAction.accumulate("ProgressGoal3", saverequest.ProgressGoal3);
            objJsonDoUserAction.accumulate("Others", saverequest.Others);
            objJsonDoUserAction.accumulate("CounsellorRecommendations", saverequest.CounsellorRecommendations);
            objJsonDoUserAction.accumulate("CounsellorName", saverequest.CounsellorName);
            objJsonDoUserAction.accumulate("CounsellorSignatureAccessURL", saverequest.CounsellorSignatureAccessURL);
            objJsonDoUserAction.accumulate("CounsellorSignatureFileName", saverequest.CounsellorSignatureFileName);
            objJsonDoUserAction.accumulate("CounsellorSignatureDate", saverequest.CounsellorSignatureDate);
            objJsonDoUserAction.accumulate("CommitteRecommendations", saverequest.CommitteRecommendations);
            objJsonDoUserAction.accumulate("PanelDoctorName", saverequest.PanelDoctorName);
            objJsonDoUserAction.accumulate("DoctorSignatureAccessURL", saverequest.DoctorSignatureAccessURL);
            objJsonDoUserAction.accumulate("DoctorSignatureFileName", saverequest.DoctorSignatureFileName);
            objJsonDoUserAction.accumulate("DoctorSignatureDate", saverequest.DoctorSignatureDate);
            objJsonDoUserAction.accumulate("DirectorName", saverequest.DirectorName);
            objJsonDoUserAction.accumulate("DirectorSignatureAccessURL", saverequest.DirectorSignatureAccessURL);
            objJsonDoUserAction.accumulate("DirectorSignatureFileName", saverequest.DirectorSignatureFileName);
            objJsonDoUserAction.accumulate("DirectorSignatureDate", saverequest.DirectorSignatureDate);

            String postDataString = objJsonDoUserAction.toString();
            // SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveReviewForm",
                        jsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveReviewForm", jsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches seizure chart records; the cache is checked first and the request is posted without
     * regard to online mode.
     */
    public static void doGetAssessmentSeizureChart(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMSeizureChart.SDMSeizureChartGet saverequest,boolean showprogressbar){
        try {

            // The cache is checked before anything is built. Only the request code and resident
            // number reach the helper, so two calls with different dates share one cache decision.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",jsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonSaveRequest = new JSONObject();
            objJsonSaveRequest.accumulate("TokenID", saverequest.tokenId);
            objJsonSaveRequest.accumulate("ClientTypeID", "1");

            objJsonSaveRequest.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            objJsonSaveRequest.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonSaveRequest.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonSaveRequest.accumulate("LastHistoryCount", saverequest.LastHistoryCount);

            String postDataString = objJsonSaveRequest.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetSeizureChartRecord",
                    jsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            // Only JSONException is handled; other exceptions reach the caller.
            Log.d(TAG, e.getMessage(), e);
        }

    }
    /**
     * Builds and sends or queues a seizure chart save. Its keys come from constants on the request
     * type.
     */
    public static void doSaveSeizureChart(int requestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMSeizureChart.SDMAssessmentSeizureChartSave saverequest){
        try {
            JSONObject objJsonSaveRequest = new JSONObject();
            objJsonSaveRequest.accumulate("TokenID", saverequest.tokenId);
            objJsonSaveRequest.accumulate("ClientTypeID", "1");
            objJsonSaveRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saverequest.residentRefNo));

            // Keys come from the request object's own constants, not literals. If any of them
            // matched "TokenID", "ClientTypeID" or "PatientReferenceNo", accumulate would turn
            // that entry into an array. Every value is converted to a string first, so numbers and
            // dates all go out as JSON strings.
            objJsonSaveRequest.accumulate(saverequest.FILED_FitChartID,CommonFunctions.convertToString(saverequest.FitChartID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_SeizureDateTime, CommonFunctions.convertToString(saverequest.SeizureDateTime));
            objJsonSaveRequest.accumulate(saverequest.FIELD_AntecedentBehviourID, CommonFunctions.convertToString(saverequest.AntecedentBehviourID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Duration, CommonFunctions.convertToString(saverequest.Duration));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Description, CommonFunctions.convertToString(saverequest.Description));
            objJsonSaveRequest.accumulate(saverequest.FIELD_SeizureChartTypeID, CommonFunctions.convertToString(saverequest.SeizureChartTypeID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_InterventionsAndRecovery, CommonFunctions.convertToString(saverequest.InterventionsAndRecovery));
            objJsonSaveRequest.accumulate(saverequest.FIELD_ActivityBeforeSeizure, CommonFunctions.convertToString(saverequest.ActivityBeforeSeizure));
            objJsonSaveRequest.accumulate(saverequest.FIELD_RecoveryTimeOfSeizure, CommonFunctions.convertToString(saverequest.RecoveryTimeOfSeizure));
            objJsonSaveRequest.accumulate(saverequest.FIELD_MedicalTreatmentRequired, CommonFunctions.convertToString(saverequest.MedicalTreatmentRequired));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Remarks, CommonFunctions.convertToString(saverequest.Remarks));

            String postDataString = objJsonSaveRequest.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveSeizureChartRecord",
                        jsonWebServiceInterface, requestCode, saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveSeizureChartRecord", jsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
            // Any exception, including one from building the body, ends the call here. In that
            // case nothing is posted or queued, and this method does not call the interface.
            Log.d(TAG, e.getMessage(), e);
        }
    }


    /**
     * Sends a MUST nutritional assessment to SaveMUSTNutritionalAssessmentRecord. It posts when
     * online and queues when offline. Any exception is discarded with no callback from this
     * method.
     */
    public static void doSaveAssessmentMUSTNutritional(int extraID, JSONWebServiceInterface callbackInstance, SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave data) {
        try {
            JSONObject o = new JSONObject();
            // Each key is accumulated once on a fresh object, so accumulate acts like put here.
            // Adding the same key twice would turn its value into a JSON array.
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");
            o.accumulate("ResidentRefNo", CommonFunctions.convertToString(data.residentRefNo));

            o.accumulate("DateOfAssessment", CommonFunctions.convertToString(data.assessmentDate));
            o.accumulate("NextReviewDate", CommonFunctions.convertToString(data.nextReviewDate));

            o.accumulate("TotalScore", CommonFunctions.convertToString(data.totalScore));
            o.accumulate("MustNutritionalScoreID", CommonFunctions.convertToString(data.mustNutritionalScoreID));
            o.accumulate("Height", CommonFunctions.convertToString(data.height));
            o.accumulate("Weight", CommonFunctions.convertToString(data.weight));
            o.accumulate("UnplannedWeight", CommonFunctions.convertToString(data.unPlannedWeightLoss));
            o.accumulate("UnitHeight", CommonFunctions.convertToString(data.unitHeight));
            o.accumulate("UnitWeight", CommonFunctions.convertToString(data.unitWeight));
            o.accumulate("UnitUnplannedWeight", CommonFunctions.convertToString(data.unitUnPlannedWeight));
            o.accumulate("BMI", CommonFunctions.convertToString(data.bmi));

            o.accumulate("Score1", CommonFunctions.convertToString(data.score1));
            o.accumulate("Score2", CommonFunctions.convertToString(data.score2));
            o.accumulate("Score3", CommonFunctions.convertToString(data.score3));

            // The service matches these key strings exactly, so keep them character for character
            // even where they differ from the field names.
            o.accumulate("ULNALenght", CommonFunctions.convertToString(data.ULNALenght));
            o.accumulate("MUAC", CommonFunctions.convertToString(data.MUAC));
            o.accumulate("MUACBMICategory", CommonFunctions.convertToString(data.MUACBMICategory));
            o.accumulate("IsLinkToDailyReport", CommonFunctions.convertToString(data.IsLinkToDailyReport));
            o.accumulate("UserType", CommonFunctions.convertToString(data.userType));
            // The NextReviewByIDs key is filled from data.userId, not from a field with a matching
            // name.
            o.accumulate("NextReviewByIDs", CommonFunctions.convertToString(data.userId));
            o.accumulate("RefuseToTakeWeight", CommonFunctions.convertToString(data.RefuseToTakeWeight));

            // Serialised once, so the same string is used for both the online post and the offline
            // queue.
            String json = o.toString();

            String urlSave = "/ResidentService.svc/SaveMUSTNutritionalAssessmentRecord";
            // Offline, the finished JSON and endpoint are stored for a later send instead of being
            // posted. The body is built the same way in both modes, so any key change affects
            // queued requests too.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(extraID, json, urlSave, callbackInstance, true);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads fall-prevention risk records for one resident. The cache is tried first, and a network
     * request is made only if it does not answer.
     */
    public static void doGetAssessmentFallPreventionRisk(int extraID, JSONWebServiceInterface callbackInstance, SDMFallPreventionRisk.SDMFallPreventionRiskGet data, boolean isRetrieveFromCacheIfAvailable) {

        try {
            // A true result ends the call here and no request is posted. Only the resident
            // reference number distinguishes cache entries, so the start date, end date and
            // history count do not change which cached response is used.
            if (WebServiceCacheHelper.GetJsonCachedResponse(extraID, CommonFunctions.convertToString(data.residentRefNo), "", "", callbackInstance, isRetrieveFromCacheIfAvailable))
            {
                return;
            }

            JSONObject o = new JSONObject();
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");

            o.accumulate("PatientReferenceNo", data.residentRefNo);
            // Strings.isEmptyOrWhitespace is true for null, empty or all-blank input. Any of these
            // is sent as "", so the service never sees null or padded whitespace for the date
            // range.
            o.accumulate("StartDate", (Strings.isEmptyOrWhitespace(data.startDate) ? "" : data.startDate));
            o.accumulate("EndDate", (Strings.isEmptyOrWhitespace(data.endDate) ? "" : data.endDate));
            o.accumulate("LastHistoryCount", data.LastHistoryCount);
            String json = o.toString();

            String urlSave = "/ResidentService.svc/GetFallPreventionRiskMasterRecord";

            // Fetches always post. Only saves have an offline queue path.
            new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
        } catch (JSONException ex) {
            // Only JSONException is caught, so a runtime exception from the cache helper or the
            // network task reaches the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Saves one fall-prevention risk record. It posts when online and queues when offline. A JSON
     * error is only printed, and the callback is not invoked from here.
     */
    public static void doSaveAssessmentFallPreventionRisk(int extraID, JSONWebServiceInterface callbackInstance, SDMFallPreventionRisk.SDMFallPreventionRiskSave data) {

        try {

            JSONObject o = new JSONObject();
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");

            o.accumulate("PatientReferenceNo", CommonFunctions.convertToString(data.residentRefNo));
            o.accumulate("DateOfAssessment", CommonFunctions.convertToString(data.DateOfAssessment));

            // These values go in without string conversion. JSONObject.accumulate drops a key
            // whose value is null, so a null field is left out of the body rather than sent as an
            // empty value.
            o.accumulate("RiskSeverity", data.RiskSeverity);
            o.accumulate("RiskDescription", data.RiskDescription);
            o.accumulate("ResidentInfo", data.ResidentInfo);
            o.accumulate("HowItIsManaged", data.HowItIsManaged);
            o.accumulate("Probability", data.Probability);
            o.accumulate("Severity", data.Severity);
            o.accumulate("RiskScore", data.RiskScore);
            o.accumulate("RecommendedActions", data.RecommendedActions);
            o.accumulate("RecommendedActionsID", data.RecommendedActionsID);
            o.accumulate("IsLinkToDailyReport", CommonUtils.convertString(data.IsLinkToDailyReport));

            String json = o.toString();

            String urlSave = "/ResidentService.svc/SaveFallPreventionRiskRecord";
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(extraID, json, urlSave, callbackInstance, true);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves a review of an existing fall risk assessment, identified by FallRiskAssessmentID. It
     * posts when online and queues when offline.
     */
    public static void doSaveFallPreventionRiskReview(int extraID, JSONWebServiceInterface callbackInstance, SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave data) {

        try {

            JSONObject o = new JSONObject();
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");

            o.accumulate("PatientReferenceNo", CommonFunctions.convertToString(data.residentRefNo));
            // This is passed without conversion, so a null value leaves the key out of the body
            // entirely.
            o.accumulate("FallRiskAssessmentID", data.FallRiskAssessmentID);

            o.accumulate("ReviewerName", data.ReviewerName);
            o.accumulate("ReviewByDate", data.ReviewByDate);
            o.accumulate("NextReviewDate", data.NextReviewDate);
            o.accumulate("Remarks", data.Remarks);
            o.accumulate("FileUploadUniqueID", data.FileUploadUniqueID);
            o.accumulate("ReviewByType", data.ReviewByType);

            String json = o.toString();

            String urlSave = "/ResidentService.svc/SaveFallRiskAssessmentReviewRecord";
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(extraID, json, urlSave, callbackInstance, true);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the admission nursing assessment. Each option group is sent as separate Is* flags plus
     * an *Detail text for the "others" choice. Any exception is discarded silently.
     */
    public static void doSaveAdmissionNursingAssessment(int extraID, JSONWebServiceInterface callbackInstance, SDMAssessmentContainer.SDMAdmissionAssessmentNursingSave data) {
        try {
            JSONObject o = new JSONObject();
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");

            o.accumulate("ResidentRefNo", CommonFunctions.convertToString(data.ResidentRefNo));
            o.accumulate("DateOfAssessment", CommonFunctions.convertToString(data.DateOfAssessment));
            o.accumulate("IsAdmitFromHome", CommonFunctions.convertToString(data.IsAdmitFromHome));

            o.accumulate("IsAdmitFromHospital", CommonFunctions.convertToString(data.IsAdmitFromHospital));

            o.accumulate("IsAdmitFromOthers", CommonFunctions.convertToString(data.IsAdmitFromOthers));
            o.accumulate("AdmitFromHospitalName", CommonFunctions.convertToString(data.AdmitFromHospitalName));
            o.accumulate("AdmitFromOtherDetail", CommonFunctions.convertToString(data.AdmitFromOtherDetail));

            o.accumulate("IsAccompaniedByFamily", CommonFunctions.convertToString(data.IsAccompaniedByFamily));

            o.accumulate("IsAccompaniedByFriend", CommonFunctions.convertToString(data.IsAccompaniedByFriend));

            o.accumulate("IsAccompaniedByOthers", CommonFunctions.convertToString(data.IsAccompaniedByOthers));
            o.accumulate("AccompaniedByOtherDetail", CommonFunctions.convertToString(data.AccompaniedByOtherDetail));

            o.accumulate("IsConditionOnArrivalAlert", CommonFunctions.convertToString(data.IsConditionOnArrivalAlert));

            o.accumulate("IsConditionOnArrivalUnConcious", CommonFunctions.convertToString(data.IsConditionOnArrivalUnConcious));

            o.accumulate("IsConditionOnArrivalOthers", CommonFunctions.convertToString(data.IsConditionOnArrivalOthers));
            o.accumulate("ConditionOnArrivalOtherDetail", CommonFunctions.convertToString(data.ConditionOnArrivalOtherDetail));
            o.accumulate("ConditionOnArrivalTemperature", CommonFunctions.convertToString(data.ConditionOnArrivalTemperature));
            o.accumulate("ConditionOnArrivalRespiratory", CommonFunctions.convertToString(data.ConditionOnArrivalRespiratory));
            o.accumulate("ConditionOnArrivalWeight", CommonFunctions.convertToString(data.ConditionOnArrivalWeight));
            o.accumulate("ConditionOnArrivalPulse", CommonFunctions.convertToString(data.ConditionOnArrivalPulse));
            o.accumulate("ConditionOnArrivalBloodPressure", CommonFunctions.convertToString(data.ConditionOnArrivalBloodPressure));

            o.accumulate("IsDrugAllergyYes", CommonFunctions.convertToString(data.IsDrugAllergyYes));

            o.accumulate("IsDrugAllergyNo", CommonFunctions.convertToString(data.IsDrugAllergyNo));
            o.accumulate("DrugAllergyYesDetail", CommonFunctions.convertToString(data.DrugAllergyYesDetail));

            o.accumulate("IsMentalStateOreiented", CommonFunctions.convertToString(data.IsMentalStateOreiented));

            o.accumulate("IsMentalStateConfused", CommonFunctions.convertToString(data.IsMentalStateConfused));

            o.accumulate("IsMentalStateDisturbed", CommonFunctions.convertToString(data.IsMentalStateDisturbed));
            o.accumulate("IsMentalStateOthers", CommonFunctions.convertToString(data.IsMentalStateOthers));
            o.accumulate("MentalStateOthersDetail", CommonFunctions.convertToString(data.MentalStateOthersDetail));

            o.accumulate("IsSpeechAppropriate", CommonFunctions.convertToString(data.IsSpeechAppropriate));
            o.accumulate("IsSpeechInAppropriate", CommonFunctions.convertToString(data.IsSpeechInAppropriate));
            o.accumulate("IsSpeechAphasic", CommonFunctions.convertToString(data.IsSpeechAphasic));
            o.accumulate("IsSpeechOthers", CommonFunctions.convertToString(data.IsSpeechOthers));
            o.accumulate("SpeechOthersDetail", CommonFunctions.convertToString(data.SpeechOthersDetail));

            o.accumulate("IsMobilityInDependent", CommonFunctions.convertToString(data.IsMobilityInDependent));
            o.accumulate("IsMobilityRequirePhysicalAssistance", CommonFunctions.convertToString(data.IsMobilityRequirePhysicalAssistance));

            o.accumulate("IsMobilityBedRidden", CommonFunctions.convertToString(data.IsMobilityBedRidden));
            o.accumulate("IsMobilityTotalAssistance", CommonFunctions.convertToString(data.IsMobilityTotalAssistance));

            o.accumulate("IsMobilityOthers", CommonFunctions.convertToString(data.IsMobilityOthers));

            o.accumulate("MobilityOthersDetail", CommonFunctions.convertToString(data.MobilityOthersDetail));

            o.accumulate("IsDietFull", CommonFunctions.convertToString(data.IsDietFull));

            o.accumulate("IsDietSoft", CommonFunctions.convertToString(data.IsDietSoft));
            o.accumulate("IsDietMinced", CommonFunctions.convertToString(data.IsDietMinced));
            o.accumulate("IsDietPuree", CommonFunctions.convertToString(data.IsDietPuree));
            o.accumulate("IsDietDiabetic", CommonFunctions.convertToString(data.IsDietDiabetic));
            o.accumulate("IsDietLowSalt", CommonFunctions.convertToString(data.IsDietLowSalt));

            o.accumulate("IsDietOthers", CommonFunctions.convertToString(data.IsDietOthers));
            o.accumulate("DietOthersDetail", CommonFunctions.convertToString(data.DietOthersDetail));

            o.accumulate("IsFeedingNoAssistance", CommonFunctions.convertToString(data.IsFeedingNoAssistance));

            o.accumulate("IsFeedingRequireSupervision", CommonFunctions.convertToString(data.IsFeedingRequireSupervision));
            o.accumulate("IsFeedingTotalAssistance", CommonFunctions.convertToString(data.IsFeedingTotalAssistance));
            o.accumulate("IsFeedingNGT", CommonFunctions.convertToString(data.IsFeedingNGT));

            o.accumulate("IsToiletingIndipendent", CommonFunctions.convertToString(data.IsToiletingIndipendent));

            o.accumulate("IsToiletingRequireSupervision", CommonFunctions.convertToString(data.IsToiletingRequireSupervision));
            o.accumulate("IsToiletingTotalAssistance", CommonFunctions.convertToString(data.IsToiletingTotalAssistance));
            o.accumulate("IsToiletingInContinent", CommonFunctions.convertToString(data.IsToiletingInContinent));

            o.accumulate("IsEliminationUrinaryNormal", CommonFunctions.convertToString(data.IsEliminationUrinaryNormal));
            o.accumulate("IsEliminationUrinaryInContinence", CommonFunctions.convertToString(data.IsEliminationUrinaryInContinence));
            o.accumulate("IsEliminationUrinaryUCatheter", CommonFunctions.convertToString(data.IsEliminationUrinaryUCatheter));
            o.accumulate("IsEliminationUrinaryOthers", CommonFunctions.convertToString(data.IsEliminationUrinaryOthers));
            o.accumulate("EliminationUrinaryOthersDetail", CommonFunctions.convertToString(data.EliminationUrinaryOthersDetail));

            o.accumulate("IsBowelHabitDaily", CommonFunctions.convertToString(data.IsBowelHabitDaily));

            o.accumulate("IsBowelHabitOthers", CommonFunctions.convertToString(data.IsBowelHabitOthers));
            o.accumulate("BowelHabitOthersDetail", CommonFunctions.convertToString(data.BowelHabitOthersDetail));

            o.accumulate("IsSkinConditionNormal", CommonFunctions.convertToString(data.IsSkinConditionNormal));

            o.accumulate("IsSkinConditionOthers", CommonFunctions.convertToString(data.IsSkinConditionOthers));
            o.accumulate("SkinConditionOthersDetail", CommonFunctions.convertToString(data.SkinConditionOthersDetail));
            o.accumulate("OthersDetail", CommonFunctions.convertToString(data.OthersDetail));


            String json = o.toString();

            String urlSave = "/ResidentService.svc/SaveNursingAssessmentRecord";

            // This posts even when the app is in offline mode. Unlike the other saves, nothing is
            // queued through WebServiceOfflineUpdateHelper.
            new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the dynamic care plan for one resident. The cache is tried first, and any exception
     * while building or posting is discarded.
     */
    public static void doGetDynamicCarePlan(int extraID, JSONWebServiceInterface callbackInstance, SDMCarePlanContainer.SDMDynamicCarePlanGet data, boolean isRetrieveFromCacheIfAvailable) {
        String residentRefNo = CommonFunctions.convertToString(data.residentRefNo);
        // This cache check sits outside the try block, so an exception from it reaches the caller
        // instead of being swallowed below. A true result ends the call before any request is
        // built.
        if (WebServiceCacheHelper.GetJsonCachedResponse(extraID, residentRefNo, "", "", callbackInstance, isRetrieveFromCacheIfAvailable))
        {
            return;
        }

        try {
            JSONObject o = new JSONObject();
            o.accumulate("TokenID", data.tokenId);
            o.accumulate("ClientTypeID", "1");

            // The key name comes from the request class rather than a literal, so it must stay in
            // step with what GetDynamicCarePlanRecord reads.
            o.accumulate(data.FIELD_PATIENTREFERENCENO, residentRefNo);

            // A null or blank date is normalised to "" in the same way as the fall-prevention
            // fetch.
            o.accumulate("StartDate", (Strings.isEmptyOrWhitespace(data.startDate) ? "" : data.startDate));
            o.accumulate("EndDate", (Strings.isEmptyOrWhitespace(data.endDate) ? "" : data.endDate));
            o.accumulate("LastHistoryCount", data.LastHistoryCount);
            String json = o.toString();

            // This is a read endpoint despite the variable name it shares with the save methods.
            String urlSave = "/ResidentService.svc/GetDynamicCarePlanRecord";

            new JSONWebServiceAsyncTaskPost(json, urlSave, callbackInstance, extraID, data.context).execute();
        } catch (Exception ex) {
        }
    }


    public static void doGetDynamicCarePlanHistory(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet request, boolean showLoader){
        int requestKey = action;
        String detailKey =  CommonFunctions.convertToString(request.residentRefNo);
        // The cache is looked up by the action code and the resident reference number only. On a
        // hit, the cached response goes to the interface and no request is sent. This lookup sits
        // outside the try, so an exception thrown by it reaches the caller.
        if(WebServiceCacheHelper.GetJsonCachedResponse(requestKey, detailKey, "", "", jsonWebServiceInterface, showLoader))
            return;

        try {
            // accumulate makes an array only when a key is added twice. Every key here is added
            // once, so each one stays a single value.
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            // The converted reference sent here is the same value used as the cache key above, so
            // the two always agree.
            params.accumulate(request.FIELD_PATIENTREFERENCENO, detailKey);
            params.accumulate("CarePlanID", request.CarePlanID);
            // isEmptyOrWhitespace is true for null, "" and space-only text, so each of these is
            // sent as "" and the key is always present. For example, "  " becomes "". Any other
            // text is sent as it is, untrimmed.
            params.accumulate("StartDate", (Strings.isEmptyOrWhitespace(request.startDate)?"":request.startDate));
            params.accumulate("EndDate", (Strings.isEmptyOrWhitespace(request.endDate)?"":request.endDate));
            params.accumulate("LastHistoryCount", request.LastHistoryCount);

            String jsonString = params.toString();
            // The action code is passed on as the request key. It is the same value used for the
            // cache lookup above.
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetDynamicCarePlanRecordHistory", jsonWebServiceInterface, requestKey, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }

    /**
     * This save has no online check and no offline branch, so it always posts. It also skips any
     * cache lookup.
     */
    public static void doSaveDynamicCarePlanDocument(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanDocumentSave request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            params.accumulate("DocumentOriginalName", CommonFunctions.convertToString(request.documentOriginalName));
            params.accumulate("DocumentSaveName", CommonFunctions.convertToString(request.documentSaveName));
            params.accumulate("CarePlanDocumentType", CommonFunctions.convertToString(request.carePlanDocumentType));
            params.accumulate("FileContent", CommonFunctions.convertToString(request.fileContent));
            params.accumulate("CarePlanMasterID", CommonFunctions.convertToString(request.carePlanMasterID));

            String jsonString = params.toString();
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveCarePlanDocumentRecord", jsonWebServiceInterface, requestKey, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }

    /**
     * Of the save methods, this one and the case close are the only ones that give the offline
     * entry a description.
     */
    public static void doSaveDynamicCarePlanRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCarePlanSave request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.PatientReferenceNo));
            params.accumulate("AssessmentDate", CommonFunctions.convertToString(request.AssessmentDate));
            // CurrentReviewDate is filled from AssessmentDate, so both keys always carry the same
            // value.
            params.accumulate("CurrentReviewDate", CommonFunctions.convertToString(request.AssessmentDate));
            params.accumulate("CarePlanID", CommonFunctions.convertToString(request.CarePlanID));
            params.accumulate("CarePlanMasterID", CommonFunctions.convertToString(request.CarePlanMasterID));
            params.accumulate("AnswerDetailList", CommonFunctions.convertToString(request.AnswerDetailList));
            params.accumulate("NextReviewDate", CommonFunctions.convertToString(request.NextReviewDate));
            params.accumulate("NextReviewByUserID", CommonFunctions.convertToString(request.NextReviewByUserID));
            params.accumulate("NextReviewByUserIDs", CommonFunctions.convertToString(request.NextReviewByUserIDs));
            params.accumulate("NextReviewByGroupIDs", CommonFunctions.convertToString(request.NextReviewByGroupIDs));
            params.accumulate("IsDraft", CommonFunctions.convertToString(request.IsDraft));
            params.accumulate("PreparedByUsername", CommonFunctions.convertToString(request.PreparedByUsername));
            // IsSubstantialChange and CarePlanName are added without the string conversion used
            // above. If either is null, accumulate stores nothing and the key is left out of the
            // body.
            params.accumulate("IsSubstantialChange", request.IsSubstantialChange);
            params.accumulate("CarePlanName", request.CarePlanName);

            params.accumulate("IsRequireAcknowledge", CommonUtils.convertString(request.IsRequireAcknowledge));
            params.accumulate("UserType", CommonUtils.convertString(request.UserType));
            params.accumulate("AssignToIDs", CommonUtils.convertString(request.AssignToIDs));

            String jsonString = params.toString();
            // Offline, the finished JSON body and its endpoint are handed to the offline update
            // helper instead of being posted. The body is built before this check, so both paths
            // carry identical content.
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveDynamicCarePlanRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                // The care plan name becomes the description stored with the offline entry. The
                // body above adds the name unconverted, while this description uses the converted
                // form.
                String description = CommonFunctions.convertToString(request.CarePlanName);
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveDynamicCarePlanRecord", jsonWebServiceInterface, true, description);
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveDynamicCarePlanReviewRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCareSaveReview request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            params.accumulate("CarePlanID", CommonFunctions.convertToString(request.carePlanID));
            params.accumulate("CarePlanMasterID", CommonFunctions.convertToString(request.carePlanMasterID));
            params.accumulate("ReviewByUsername", CommonFunctions.convertToString(request.reviewByUsername));
            params.accumulate("ReviewByDateTime", CommonFunctions.convertToString(request.reviewByDateTime));
            params.accumulate("ReviewByType", CommonFunctions.convertToString(request.reviewByType));
            // Evaluation is added unconverted, so a null leaves the key out of the body.
            params.accumulate("Evaluation", request.Evaluation);

            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveDynamicCarePlanReviewRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                // Offline reviews are stored with an empty description, unlike the care plan save
                // and case close, which pass the plan name.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveDynamicCarePlanReviewRecord", jsonWebServiceInterface, true, "");
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveDynamicCarePlanConsentRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCareSaveConsent request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            params.accumulate("CarePlanID", CommonFunctions.convertToString(request.carePlanID));
            params.accumulate("CarePlanMasterID", CommonFunctions.convertToString(request.carePlanMasterID));
            params.accumulate("ConsentByPatientFlag", CommonFunctions.convertToString(request.consentByPatientFlag));
            params.accumulate("PatientConsentDateTime", CommonFunctions.convertToString(request.patientConsentDateTime));
            params.accumulate("PatientAttachedDocumentName", CommonFunctions.convertToString(request.patientAttachedDocumentName));
            params.accumulate("AuthorityList", CommonFunctions.convertToString(request.patientAuthorityList));
            params.accumulate("DeletedAuthorityList", CommonFunctions.convertToString(request.deletedPatientAuthorityList));
            params.accumulate("CarePlanName", CommonFunctions.convertToString(request.carePlanName));
            params.accumulate("IsSubstantialChange", request.IsSubstantialChange);
            // IsSubstantialChange and IsDraft go in unconverted here, while the dynamic care plan
            // save passes IsDraft through convertToString.
            params.accumulate("IsDraft", request.IsDraft);
            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveDynamicCarePlanConsentRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveDynamicCarePlanConsentRecord", jsonWebServiceInterface, true, "");
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveCarePlanConsentRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanConsentSave request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            params.accumulate("CarePlanTypeID", CommonFunctions.convertToString(request.carePlanTypeID));
            params.accumulate("PatientCarePlanID", CommonFunctions.convertToString(request.patientCarePlanID));
            params.accumulate("ConsentByPatientFlag", CommonFunctions.convertToString(request.consentByPatientFlag));
            params.accumulate("PatientConsentDateTime", CommonFunctions.convertToString(request.patientConsentDateTime));
            params.accumulate("PatientAttachedDocumentName", CommonFunctions.convertToString(request.patientAttachedDocumentName));
            params.accumulate("AuthorityList", CommonFunctions.convertToString(request.patientAuthorityList));
            params.accumulate("DeletedAuthorityList", CommonFunctions.convertToString(request.deletedPatientAuthorityList));
            params.accumulate("CarePlanName", CommonFunctions.convertToString(request.carePlanName));

            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveResidentCarePlanConsentRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveResidentCarePlanConsentRecord", jsonWebServiceInterface, true, "");
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveCarePlanReviewRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanReviewSave request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            params.accumulate("CarePlanTypeID", CommonFunctions.convertToString(request.CarePlanTypeID));
            params.accumulate("CarePlanName", CommonFunctions.convertToString(request.carePlanName));
            params.accumulate("PatientCarePlanID", CommonFunctions.convertToString(request.PatientCarePlanID));
            params.accumulate("ReviewByUsername", CommonFunctions.convertToString(request.reviewByUsername));
            params.accumulate("ReviewByDateTime", CommonFunctions.convertToString(request.reviewByDateTime));
            params.accumulate("NextReviewUserID", CommonFunctions.convertToString(request.nextReviewByUserID));
            params.accumulate("NextReviewDateTime", CommonFunctions.convertToString(request.nextReviewDateTime));
            params.accumulate("ReviewByType", CommonFunctions.convertToString(request.reviewByType));
            params.accumulate("Evaluation", request.Evaluation);

            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveResidentCarePlanReviewRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveResidentCarePlanReviewRecord", jsonWebServiceInterface, true, "");
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveDynamicCarePlanBulkConsentRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCareSaveBulkConsent request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));

            // CarePlanList goes through convertToString like the single-value fields. It is not
            // built into a JSONArray here.
            params.accumulate("CarePlanList", CommonFunctions.convertToString(request.CarePlanList));
            params.accumulate("ConsentByPatientFlag", CommonFunctions.convertToString(request.consentByPatientFlag));
            params.accumulate("PatientConsentDateTime", CommonFunctions.convertToString(request.patientConsentDateTime));
            params.accumulate("PatientAttachedDocumentName", CommonFunctions.convertToString(request.patientAttachedDocumentName));
            params.accumulate("AuthorityList", CommonFunctions.convertToString(request.patientAuthorityList));

            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveDynamicCarePlanBatchConsentRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                // Bulk consent is stored offline with an empty description, as with the other
                // consent saves.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveDynamicCarePlanBatchConsentRecord", jsonWebServiceInterface, true, "");
            }
        }
        catch (Exception e) {}
    }

    public static void doSaveDynamicCarePlanCloseCaseRecord(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDynamicCarePlanCloseCase request){
        int requestKey = action;
        try {
            JSONObject params			= new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            params.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.PatientReferenceNo));
            params.accumulate("CarePlanID", CommonFunctions.convertToString(request.CarePlanID));
            params.accumulate("AssessmentID", CommonFunctions.convertToString(request.AssessmentID));
            params.accumulate("EndorsedByUsername", CommonFunctions.convertToString(request.EndorsedByUsername));

            String jsonString = params.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveDynamicCarePlanCaseCloseRecord", jsonWebServiceInterface, requestKey, request.context);
                async.execute();
            }
            else{
                // The care plan name is used only as the offline description. It is not one of the
                // fields in this body.
                String description = CommonFunctions.convertToString(request.CarePlanName);
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestKey, jsonString, "/ResidentService.svc/SaveDynamicCarePlanCaseCloseRecord", jsonWebServiceInterface, true, description);
            }
        }
        catch (Exception e) {}
    }

    public static void  doGetCarePlanList(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanGet request, boolean showLoader){
        try {
            int requestKey = action;
            String detailKey =  CommonFunctions.convertToString(request.residentRefNo);
            // Same cache rule as the history call, keyed by action and resident reference. Here
            // the lookup sits inside the try, so a failure in it is caught.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestKey, detailKey, "", "", jsonWebServiceInterface, showLoader))
                return;

            JSONObject params = new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");
            params.accumulate("ResidentRefNo", detailKey);
            String jsonString = params.toString();
            // The fetch methods post whatever the online flag says. Only the save methods, apart
            // from the document save, check it.
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetResidentCarePlanRecord", jsonWebServiceInterface, requestKey, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }

    /**
     * Same flow as the care plan list, with its own endpoint. The cache entry is keyed by this
     * method's action code and the resident reference.
     */
    public static void  doGetNightCarePlanList(int action, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNightCarePlanGet request, boolean showLoader){
        try {
            int requestKey = action;
            String detailKey =  CommonFunctions.convertToString(request.residentRefNo);
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestKey, detailKey, "", "", jsonWebServiceInterface, showLoader))
                return;

            JSONObject params = new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");
            params.accumulate("ResidentRefNo", detailKey);
            String jsonString = params.toString();
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetResidentNightCarePlanRecord", jsonWebServiceInterface, requestKey, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }

    /**
     * There is no cache lookup here, so the header list is fetched on every call. The action code
     * goes straight to the request as its key.
     */
    public static void  doGetPersonalizeCareRecordHeaderList(int action, JSONWebServiceInterface jsonWebServiceInterface,  SDMCarePlanContainer.SDMPersonalCareRecordHeaderGet request){
        try {
            JSONObject params = new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            // The resident reference and activity are added unconverted, so a null value leaves
            // that key out of the body.
            params.accumulate("ResidentRefNo", request.residentRefNo);
            params.accumulate("ActivityID", request.activityID);
            String jsonString = params.toString();
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetResidentPersonalCareRecord", jsonWebServiceInterface, action, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }

    /**
     * Like the header call, this always posts and never consults the cache or the online flag.
     */
    public static void  doGetPersonalizeCareRecordDetailList(int action, JSONWebServiceInterface jsonWebServiceInterface,  SDMCarePlanContainer.SDMPersonalCareRecordDetailGet request){
        try {
            JSONObject params = new JSONObject();
            params.accumulate("TokenID", request.tokenId);
            params.accumulate("ClientTypeID", "1");

            // The header ID and activity are added unconverted, so a null value leaves that key
            // out.
            params.accumulate("PersonalCareHeaderID", request.personalCareHeaderID);
            params.accumulate("ActivityID", request.activityID);
            String jsonString = params.toString();
            JSONWebServiceAsyncTaskPost async = new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/GetResidentPersonalCareRecordDetailRecord", jsonWebServiceInterface, action, request.context);
            async.execute();
        }
        catch (Exception e) {}
    }


    /**
     * Fetches personal care activity records. There is no cache lookup and no offline branch, so
     * this always posts, even when the app is not in online mode.
     */
    public static void doGetPersonalCareActivity(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMPersonalRecordActivity sdmPersonalRecordActivity){
        try {
            JSONObject jo = new JSONObject();
            // A null tokenId is not sent as JSON null. org.json removes the key on a null value,
            // so TokenID is simply left out of the body. The same applies to every other field
            // passed without convertToString.
            jo.accumulate("TokenID", sdmPersonalRecordActivity.tokenId);
            // ClientTypeID goes out as the string "1", not a number, on every request in this
            // class.
            jo.accumulate("ClientTypeID", "1");
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetPersonalCareActivityRecord";

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    sdmPersonalRecordActivity.context);
            // The post runs asynchronously. The method returns before any response arrives, and
            // the outcome reaches the caller only through jsonWebServiceInterface.
            task.execute();
        } catch (Exception e) {
        }
    }
    /**
     * Saves the GAF scale chosen for a care plan. When the app is not in online mode, the exact
     * body and suffix are stored for a later offline update instead of being posted.
     */
    public static void doSaveGAFFormCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMGAFFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            // GAFScaleID is sent with its own JSON type rather than being converted to a string
            // like ResidentRefNo.
            jo.accumulate("GAFScaleID", receiver.GAFScaleID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/UpdateCarePlanGAFForm";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves the Sheehan disability scale for a care plan, with the same online/offline split as
     * the other save methods.
     */
    public static void doSaveSheehanFormCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("SheehanDisabilityID", receiver.SheehanDisabilityID);
            String data = jo.toString();
            // The suffix is sent exactly as written. The endpoint name differs from this method's
            // name, so renaming it would change the target.
            String urlSuffix = "/ResidentService.svc/UpdateDisablityScaleRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the daily living scale for a care plan, with the same online/offline split.
     */
    public static void doSaveDailyLivingAssessmentCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("DailyLivingScaleID", receiver.DailyLivingScaleID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/UpdateCarePlanDailyLivingScale";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves a care plan record. Almost every field goes through convertToString, so each value
     * reaches the service in that helper's string form.
     */
    public static void doSaveCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.saveObject.ResidentRefNo));
            jo.accumulate("CarePlanID", CommonFunctions.convertToString(receiver.saveObject.CarePlanID));
            jo.accumulate("AssessmentDate", CommonFunctions.convertToString(receiver.saveObject.AssessmentDate));
            jo.accumulate("AssessmentDetails", CommonFunctions.convertToString(receiver.saveObject.AssessmentDetails));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.saveObject.NextReviewDate));
            // This is the only field here not passed through convertToString. It keeps its own
            // JSON type and is left out of the body if null.
            jo.accumulate("NextReviewByUserID", receiver.saveObject.NextReviewByUserID);
            jo.accumulate("Goals", CommonFunctions.convertToString(receiver.saveObject.Goals));
            jo.accumulate("IsPersonInvolved", CommonFunctions.convertToString(receiver.saveObject.IsPersonInvolved));
            jo.accumulate("TreatmentPlan", CommonFunctions.convertToString(receiver.saveObject.TreatmentPlan));
            jo.accumulate("AdditionalInfo", CommonFunctions.convertToString(receiver.saveObject.AdditionalInfo));
            jo.accumulate("RelatedAssessmentCode", CommonFunctions.convertToString( receiver.saveObject.RelatedAssessmentCode));
            jo.accumulate("RelatedModuleRecordID", CommonFunctions.convertToString(receiver.saveObject.RelatedModuleRecordID));
            jo.accumulate("CarePlanTypeID", CommonFunctions.convertToString(receiver.saveObject.CarePlanTypeID));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Saves a night care plan record. It has the same shape as doSaveCarePlan, plus the bed and
     * assistance fields and minus the review user, treatment plan and related-record fields.
     */
    public static void doSaveNightCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNightCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.saveObject.ResidentRefNo));
            jo.accumulate("CarePlanID", CommonFunctions.convertToString(receiver.saveObject.CarePlanID));
            jo.accumulate("AssessmentDate", CommonFunctions.convertToString(receiver.saveObject.AssessmentDate));
            jo.accumulate("AssessmentDetails", CommonFunctions.convertToString(receiver.saveObject.AssessmentDetails));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.saveObject.NextReviewDate));
            jo.accumulate("Goals", CommonFunctions.convertToString(receiver.saveObject.Goals));
            jo.accumulate("IsPersonInvolved", CommonFunctions.convertToString(receiver.saveObject.IsPersonInvolved));
            jo.accumulate("SettingForBed", CommonFunctions.convertToString(receiver.saveObject.SettingForBed));
            jo.accumulate("AssistanceAtNight", CommonFunctions.convertToString(receiver.saveObject.AssistanceAtNight));
            jo.accumulate("AssistanceInMorning", CommonFunctions.convertToString(receiver.saveObject.AssistanceInMorning));
            jo.accumulate("AdditionalInfo", CommonFunctions.convertToString(receiver.saveObject.AdditionalInfo));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentNightCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves a personal care record. Unlike the other save methods, it has no offline branch and
     * always posts, whatever the online mode.
     */
    public static void doSavePersonalCareRecord(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMPersonalCareRecordSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // These fields are passed without convertToString, so each keeps its own JSON type and
            // any null one is left out of the body.
            jo.accumulate("CheckListDetail", receiver.checkListDetail);
            jo.accumulate("AssessmentDateTime", receiver.assessmentDateTime);
            jo.accumulate("ResidentRefNo", receiver.residentRefNo);
            // The JSON key is PersonalCareHeaderID, while the value comes from careRecordHeaderID.
            // The key must stay as the service expects it.
            jo.accumulate("PersonalCareHeaderID", receiver.careRecordHeaderID);
            jo.accumulate("Remarks", receiver.remarks);
            jo.accumulate("ActivityID", receiver.activityID);
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentPersonalCareRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a nutritional care plan. When the cache helper reports it has handled the request,
     * it returns early and nothing is posted. isForcedRefresh is passed straight to that helper.
     */
    public static void doGetNutritionalCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNutritionalCarePlanGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            // The cache lookup is keyed on the resident reference and record ID, both converted to
            // strings, with an empty user part.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(receiver.residentRefNo), "", CommonFunctions.convertToString(receiver.recordID), jsonWebServiceInterface, isForcedRefresh))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.residentRefNo));
            jo.accumulate("RecordID", CommonFunctions.convertToString(receiver.recordID));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetNutritionalCarePlanRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }


    /**
     * Saves a nutritional care plan, with the same online/offline split as the other care plan
     * saves.
     */
    public static void doSaveNutritionalCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNutritionalCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.residentRefNo));
            jo.accumulate("NutritionalCarePlanID", CommonFunctions.convertToString(receiver.nutritionalCarePlanID));
            jo.accumulate("DateOfAssessment", CommonFunctions.convertToString(receiver.dateOfAssessment));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.nextReviewDate));
            jo.accumulate("Likes", CommonFunctions.convertToString(receiver.likes));
            jo.accumulate("Dislikes", CommonFunctions.convertToString(receiver.disLikes));
            jo.accumulate("TypeRisk", CommonFunctions.convertToString(receiver.typeRisk));
            jo.accumulate("OtherInformation", CommonFunctions.convertToString(receiver.otherInformation));
            jo.accumulate("PlanOfSupport", CommonFunctions.convertToString(receiver.planOfSupport));
            jo.accumulate("FurtherInformation", CommonFunctions.convertToString(receiver.furtherInformation));
            jo.accumulate("AimOrOutComes", CommonFunctions.convertToString(receiver.aimOrOutComes));
            // The JSON key is HasInvolved, while the value comes from hasResidentInvolved.
            jo.accumulate("HasInvolved", CommonFunctions.convertToString(receiver.hasResidentInvolved));
            jo.accumulate("NutritionalCarePlanDetail", CommonFunctions.convertToString(receiver.nutritionalCarePlanDetail));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveNutritionalCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the resident list for a filter and branch. It is answered from the cache when the
     * helper reports a hit, and no request is posted in that case.
     */
    public static void doGetResidentList(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentProfileListGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            // The cache page ID joins the filter and branch with an underscore. For example,
            // filter "2" and branch 5 give "2_5". Together with userId this forms the cache lookup
            // for the list.
            String pageID = CommonFunctions.convertToString(receiver.baseTypeFilter) + "_" + CommonFunctions.convertToString(receiver.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, "", receiver.userId, pageID, jsonWebServiceInterface, isForcedRefresh))
                return;


            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // These two values are sent with their own JSON types, while the cache page ID above
            // uses their string forms.
            jo.accumulate("BaseFilterType", receiver.baseTypeFilter);
            jo.accumulate("BranchID", receiver.branchID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetResidentList";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }
    /**
     * Fetches only the residents assigned to the user. The cache page ID is built the same way as
     * in doGetResidentList; requestID is what is passed to separate the two lookups.
     */
    public static void doGetAssignedResidentList(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            String pageID = CommonFunctions.convertToString(receiver.baseTypeFilter) + "_" + CommonFunctions.convertToString(receiver.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, "", receiver.userId, pageID, jsonWebServiceInterface, isForcedRefresh))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("BaseFilterType", receiver.baseTypeFilter);
            jo.accumulate("BranchID", receiver.branchID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetAssignedResidentList";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a resident's bio data. The cache lookup is keyed on the resident reference alone.
     */
    public static void doGetResidentBioData(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentBioDataGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            String pageID = CommonFunctions.convertToString(receiver.residentRefNo);
            // This call passes true as the refresh flag rather than the isForcedRefresh parameter.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, pageID, "", "", jsonWebServiceInterface, true))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // The bio data endpoints take the resident reference under the key PatientReferenceNo,
            // not ResidentRefNo.
            jo.accumulate("PatientReferenceNo", CommonFunctions.convertToString(receiver.residentRefNo));
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetResidentBioDataRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Saves a resident's bio data, including two address blocks. Every value is sent in
     * convertToString form. When the app is not in online mode, the body is stored for a later
     * offline update.
     */
    public static void doSaveResidentBioData(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentBioDataSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("Name", CommonFunctions.convertToString(receiver.Name));
            jo.accumulate("MiddleName", CommonFunctions.convertToString(receiver.MiddleName));
            jo.accumulate("SurName", CommonFunctions.convertToString(receiver.SurName));
            jo.accumulate("GenderID", CommonFunctions.convertToString(receiver.GenderID));
            jo.accumulate("DateOfBirth", CommonFunctions.convertToString(receiver.DateOfBirth));
            jo.accumulate("Age", CommonFunctions.convertToString(receiver.Age));
            jo.accumulate("MaritalStatusID", CommonFunctions.convertToString(receiver.MaritalStatusID));
            jo.accumulate("SpokenLanguageID", CommonFunctions.convertToString(receiver.SpokenLanguageID));
            jo.accumulate("OtherLanguage", CommonFunctions.convertToString(receiver.OtherLanguage));
            jo.accumulate("NationalityID", CommonFunctions.convertToString(receiver.NationalityID));
            jo.accumulate("MobileNumber", CommonFunctions.convertToString(receiver.MobileNumber));
            jo.accumulate("Email", CommonFunctions.convertToString(receiver.Email));
            jo.accumulate("CountryID", CommonFunctions.convertToString(receiver.CountryID));
            jo.accumulate("PostalCode", CommonFunctions.convertToString(receiver.PostalCode));
            jo.accumulate("BuildingName", CommonFunctions.convertToString(receiver.BuildingName));
            jo.accumulate("BlockNo", CommonFunctions.convertToString(receiver.BlockNo));
            jo.accumulate("LevelNo", CommonFunctions.convertToString(receiver.LevelNo));
            jo.accumulate("UnitNo", CommonFunctions.convertToString(receiver.UnitNo));
            jo.accumulate("StreetName", CommonFunctions.convertToString(receiver.StreetName));
            // The Address2_ keys carry the second address block and mirror the first block's
            // fields one for one.
            jo.accumulate("Address2_CountryID", CommonFunctions.convertToString(receiver.Address2_CountryID));
            jo.accumulate("Address2_PostalCode", CommonFunctions.convertToString(receiver.Address2_PostalCode));
            jo.accumulate("Address2_BuildingName", CommonFunctions.convertToString(receiver.Address2_BuildingName));
            jo.accumulate("Address2_BlockNo", CommonFunctions.convertToString(receiver.Address2_BlockNo));
            jo.accumulate("Address2_LevelNo", CommonFunctions.convertToString(receiver.Address2_LevelNo));
            jo.accumulate("Address2_UnitNo", CommonFunctions.convertToString(receiver.Address2_UnitNo));
            jo.accumulate("Address2_StreetName", CommonFunctions.convertToString(receiver.Address2_StreetName));
            jo.accumulate("RFID", CommonFunctions.convertToString(receiver.RFID));
            // IsOverrideRFID is sent as a string, like every other field in this body.
            jo.accumulate("IsOverrideRFID", CommonFunctions.convertToString(receiver.IsOverrideRFID));
            jo.accumulate("GSFID", CommonFunctions.convertToString(receiver.GSFID));
            jo.accumulate("PatientCategoryCode", CommonFunctions.convertToString(receiver.PatientCategoryCode));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentBioDataRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if(NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }
      
    /**
     * Builds the contact save request from the container, then either posts it or queues it
     * offline. An exception while building or sending ends the method silently, and this method
     * makes no callback to webServiceInterface. The same empty-catch pattern is used throughout
     * the class.
     */
    public static void doSaveResidentContact(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentContactSave container) {
        try {
            JSONObject jo = new JSONObject();
            // accumulate on a key that is not yet present acts like put. Adding the same key a
            // second time would turn its value into a JSON array, so each key is added exactly
            // once.
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");

            // The contact fields pass through CommonFunctions.convertToString, while TokenID is
            // added as it stands.
            jo.accumulate("RecordID", CommonFunctions.convertToString(container.RecordID));
            jo.accumulate("ContactType", CommonFunctions.convertToString(container.ContactType));
            // The server key is SubContactType, taken from the container field ContactSubType.
            jo.accumulate("SubContactType", CommonFunctions.convertToString(container.ContactSubType));
            jo.accumulate("Name", CommonFunctions.convertToString(container.Name));
            jo.accumulate("RelationshipID", CommonFunctions.convertToString(container.RelationshipID));
            jo.accumulate("OtherRelationship", CommonFunctions.convertToString(container.RelationshipOthers));
            jo.accumulate("OccupationID", CommonFunctions.convertToString(container.OccupationID));
            jo.accumulate("OtherOccupation", CommonFunctions.convertToString(container.OccupationOthers));
            jo.accumulate("GenderID", CommonFunctions.convertToString(container.GenderID));
            jo.accumulate("MobileContactNo", CommonFunctions.convertToString(container.MobileContactNo));
            jo.accumulate("HomeContactNo", CommonFunctions.convertToString(container.HomeContactNo));
            jo.accumulate("OfficeContactNo", CommonFunctions.convertToString(container.OfficeContactNo));
            jo.accumulate("EmailID", CommonFunctions.convertToString(container.EmailID));
            jo.accumulate("SkypeID", CommonFunctions.convertToString(container.SkypeID));
            jo.accumulate("BlockNo", CommonFunctions.convertToString(container.BlockNo));
            jo.accumulate("LevelNo", CommonFunctions.convertToString(container.LevelNo));
            jo.accumulate("UnitNo", CommonFunctions.convertToString(container.UnitNo));
            jo.accumulate("StreetName", CommonFunctions.convertToString(container.StreetName));
            jo.accumulate("BuildingName", CommonFunctions.convertToString(container.BuildingName));
            jo.accumulate("CityName", CommonFunctions.convertToString(container.CityName));
            jo.accumulate("CountryID", CommonFunctions.convertToString(container.CountryID));
            jo.accumulate("PostalCode", CommonFunctions.convertToString(container.PostalCode));
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.Remarks));
            jo.accumulate("DataSourceCategory", CommonFunctions.convertToString(container.DataSourceCategory));

            String jsonData = jo.toString();
            // Only this save and doCreateDiscussionContent check online mode. When offline, the
            // same JSON body and service path are queued for a later send instead of being posted.
            // Every other method in this class posts whatever the mode.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonData, "/ResidentService.svc/SaveResidentContactRecord", webServiceInterface, callID, container.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callID, jsonData, "/ResidentService.svc/SaveResidentContactRecord", webServiceInterface, true);
            }
        } catch (Exception fc) {
        }
    }

    /**
     * Reads lifestyle and history records for one resident, cached per residentRefNo alone. The
     * start date, end date and LastHistoryCount are not part of the cache key.
     */
    public static void doGetResidentLifeStyleAndHistoryData(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet container, boolean loadFromCache) {
        try {
            // When the cache helper returns true, the method stops there and no request is built
            // or sent. loadFromCache is passed through so the helper can decide whether a cached
            // response may be used.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.residentRefNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            // A null, empty or whitespace-only start date is sent as "", so the key is always
            // present as a string. EndDate on the next line follows the same rule, written with
            // the condition inverted.
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentLifeStyleAndHistoryDataRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    // NOK Photo
    public static void doGetPhotoVideo(int callID, JSONWebServiceInterface webServiceInterface, SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet container, boolean loadFromCache) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.residentRefNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // The container's residentRefNo is sent under the key PatientReferenceNo. ShowAll is
            // always "Y" for this request.
            jo.accumulate("PatientReferenceNo", container.residentRefNo);
            jo.accumulate("ShowAll", "Y");
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetNOKDocumentRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception ex) {

        }
    }

    // Resident Dimentia Photo
    public static void doGetResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet container, boolean loadFromCache) {
        try {
            // Cached per patientReferenceNo alone, so a different date range can be answered from
            // the same cached entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.patientReferenceNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", container.patientReferenceNo);
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetPatientDementiaPhotosRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Uploads a dementia photo with its file name, extension and remarks. It is posted only and
     * never queued offline; the notes update and the delete below work the same way.
     */
    public static void doSaveResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", container.patientReferenceNo);
            jo.accumulate("Photo", container.photo);
            jo.accumulate("FileName", container.fileName);
            jo.accumulate("FileExtension", container.fileExtension);
            jo.accumulate("RecordID", container.recordID);
            // The container's notes are sent under the server key Remarks.
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.notes));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/SavePatientDementiaPhotoRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doUpdateResidentDimentiaPhotoNotes(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("RecordID", container.recordID);
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.notes));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/UpdatePatientDementiaPhotoNotesRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doDeleteResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("RecordID", container.recordID);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/DeletePatientDementiaPhotoRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //-- resident Contacts
    public static void doGetResidentContactListData(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentContactsListGet container, boolean loadFromCache) {
        try {
            String residentRefNo = CommonFunctions.convertToString(container.residentRefNo);
            String contactType = CommonFunctions.convertToString(container.contactType);

            // contactType is part of the cache key, so lists for different contact types of one
            // resident are cached apart. The same converted values go to both the cache and the
            // request body.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, residentRefNo, "", contactType, webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", residentRefNo);
            jo.accumulate("ContactType", contactType);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentContactsRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //-- resident food allergies
    public static void doGetResidentFoodAllergyList(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet container) {
        // No cache lookup and no loadFromCache flag here, so every call posts to the server.
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentFoodAllergyRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //--- Notification
    public static void doGetResidentBirthDay(int callID, JSONWebServiceInterface webServiceInterface, SDMNotificationContainer.SDMBirthDayNotificationGet container, boolean loadFromCache) {
        try {
            String searchText = container.clientCacheOtherFilters;
            // The cache is keyed on userId and clientCacheOtherFilters only. fromDate and toDate
            // are not passed to the lookup, so a date range that differs but has the same filter
            // string can be served the same cached entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, "", container.userId, searchText, webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("FromDate", container.fromDate);
            jo.accumulate("ToDate", container.toDate);

            // Runs on the thread pool rather than the serial executor that execute() uses. This
            // request therefore does not wait behind other AsyncTasks queued through execute().
            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetBirthDayResidentsRecord", webServiceInterface, callID, container.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception fc) {
        }
    }
    //--- Discussion
    public static void doGetDiscussionUserList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionUserListGet container, boolean loadFromCache) {
        // The cache lookup sits outside the try block here and in the two discussion getters below
        // it. An exception thrown during the lookup reaches the caller instead of being swallowed,
        // as it is in the other getters.
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, container.residentRefNo, "", "", webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetUserForDiscussionRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Cached per residentRefNo and userId. The date range and LastHistoryCount do not distinguish
     * cache entries.
     */
    public static void doGetDiscussionList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionMasterListGet container, boolean loadFromCache) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, container.residentRefNo, container.userId, "", webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetDiscussionListRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doGetDiscussionContentList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionContentListGet container, boolean loadFromCache) {
        // Cache filter built from both discussion IDs, joined by an underscore. For example,
        // discussionID 5 and SecondPersionsDiscussionID 9 give "5_9", so each pair of IDs gets its
        // own cache entry. This line and the next run before the try, so a failure in either one
        // also reaches the caller.
        String searchText = container.discussionID + "_" + container.SecondPersionsDiscussionID;
        String residentRefNo = CommonFunctions.convertToString(container.residentRefNo);

        // The userId is part of the key, so two users viewing the same resident and discussion
        // never share a cached response.
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, residentRefNo, container.userId, searchText, webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", residentRefNo);
            jo.accumulate("DiscussionID", container.discussionID);
            jo.accumulate("SecondPersionsDiscussionID", CommonFunctions.convertToString(container.SecondPersionsDiscussionID));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetDiscussionContentRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doCreateDiscussionGroup(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionCreate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            jo.accumulate("DiscussionName", container.discussionName);
            // The member list is added as it stands, unlike doUpdateDiscussionMembers, which
            // passes its list through convertToString first.
            jo.accumulate("DiscussionMembers", container.discussionUserIDList);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/SaveDiscussionMasterRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doDeleteDiscussionGroup(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionDelete container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/DeleteDiscussionMasterRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }


    public static void doUpdateDiscussionMembers(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionMemberUpdate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));
            jo.accumulate("DiscussionName", CommonFunctions.convertToString(container.discussionName));
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(container.residentRefNo));
            jo.accumulate("DiscussionMembers", CommonFunctions.convertToString(container.discussionMemberList));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/UpdateDiscussionMemberRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Sends one discussion message, with an optional attachment name and the urgent flag as a
     * string.
     */
    public static void doCreateDiscussionContent(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionContentSave container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(container.residentRefNo));
            jo.accumulate("MessengerCategory", CommonFunctions.convertToString(container.messengerCategory));
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));
            jo.accumulate("GroupMembers", CommonFunctions.convertToString(container.groupMembers));
            jo.accumulate("Message", CommonFunctions.convertToString(container.message));
            jo.accumulate("AttachmentFileName", CommonFunctions.convertToString(container.attachmentFileName));
            jo.accumulate("IsUrgent", CommonFunctions.convertToString(container.isUrgent));

            String jsonData = jo.toString();
            // Offline, the message body is queued under the same path it would be posted to, so
            // the queued copy matches the online request exactly.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonData, "/ResidentService.svc/SaveDiscussionContentRecord", webServiceInterface, callID, container.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callID, jsonData, "/ResidentService.svc/SaveDiscussionContentRecord", webServiceInterface, true);
            }
        } catch (Exception fc) {
        }
    }

    /**
     * StaffID and StaffTypeID are added as they stand, while BranchID also forms the cache filter
     * above.
     */
    public static void doGetStaffDetail(int callID, JSONWebServiceInterface webServiceInterface, SDMStaff.SDMStaffGet container, boolean loadFromCache) {
        try {
            // branchID is converted to a string to serve as the cache filter. staffID and
            // staffTypeID are not in the key, so requests that differ only in those share one
            // cache entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, "", container.userId, String.valueOf(container.branchID), webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("StaffID", container.staffID);
            jo.accumulate("StaffTypeID", container.staffTypeID);
            jo.accumulate("BranchID", container.branchID);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetStaffRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }


    /**
     * Fetches event owners for a branch. Both the cache lookup and the post run inside the try.
     */
    public static void doGetEventOwnerDetail(int requestId,
                                             JSONWebServiceInterface jsonwsInterface,
                                             SDMStaff.SDMOwnerGet sdmOwnerGet,
                                             boolean mightUseCache
    ) {
        try {
            // The lookup is inside the try, so a failure here is swallowed like a failed post. The
            // branch is keyed as text: a branch ID of 12 becomes "12".
            boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(requestId,
                    "",
                    sdmOwnerGet.userId,
                    String.valueOf(sdmOwnerGet.branchID),
                    jsonwsInterface,
                    mightUseCache
            );
            if (foundInCache)
                return;

            JSONObject jsonO = new JSONObject();
            // On a new key, accumulate behaves like put. Each key here is added once, so every
            // value stays a single value. Accumulating the same key twice would turn it into a
            // JSON array.
            jsonO.accumulate("TokenID", sdmOwnerGet.tokenId);
            // This is sent as the string "1", not a number, in every request in this class.
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("BranchID", sdmOwnerGet.branchID);
            String serverMethodPart = "/ResidentService.svc/GetEventOwnerList";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    requestId,
                    sdmOwnerGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * No cache lookup: every call goes to the network.
     */
    public static void doGetStaffByBranchDetail(int requestId,
                                                JSONWebServiceInterface jsonwsInterface,
                                                SDMStaffByBranch.SDMStaffGet sdmStaffGet
    ) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmStaffGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("StaffID", sdmStaffGet.staffID);
            jsonO.accumulate("StaffTypeID", sdmStaffGet.staffTypeID);
            jsonO.accumulate("BranchID", sdmStaffGet.branchID);
            String serverMethodPart = "/ResidentService.svc/GetStaffWitness";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    requestId,
                    sdmStaffGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fetches staff records. A cache hit returns before any request is built.
     */
    public static void doGetStaffList(int jsonRequestIdStaff,
                                      JSONWebServiceInterface jsonwsInterface,
                                      SDMStaff.SDMStaffGet sdmStaffGet,
                                      boolean mightUseCache,
                                      String InfoCacheKey)
    {
        // This lookup sits outside the try, unlike in doGetEventOwnerDetail. An exception here,
        // such as a null sdmStaffGet, reaches the caller. The key uses InfoCacheKey rather than
        // the staff or branch IDs, so callers must vary InfoCacheKey whenever those IDs change the
        // response.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdStaff,
                "",
                sdmStaffGet.userId,
                InfoCacheKey,
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmStaffGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("StaffID", sdmStaffGet.staffID);
            jsonO.accumulate("StaffTypeID", sdmStaffGet.staffTypeID);
            jsonO.accumulate("BranchID", sdmStaffGet.branchID);
            String serverMethodPart = "/ResidentService.svc/GetStaffRecord";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdStaff,
                    sdmStaffGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fetches all doctors. The body holds only the token and client type.
     */
    public static void doGetDoctorList(int jsonRequestIdparameter,
                                       JSONWebServiceInterface jsonwsInterface,
                                       SDMStaff.SDMDoctorGet sdmDoctorGet,
                                       boolean mightUseCache
    ) {
        // The lookup uses only the user, which is enough because the body carries nothing beyond
        // the token and client type.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                "",
                sdmDoctorGet.userId,
                "",
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmDoctorGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            String serverMethodPart = "/ResidentService.svc/GetAllDoctorList";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmDoctorGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    //*** Dynamic Form
    public static void doGetDynamicFormMenu(int jsonRequestIdparameter,
                                            JSONWebServiceInterface jsonwsInterface,
                                            SDMDynamicForm.SDMDynamicFormMenuGet sdmDynamicFormMenuGet,
                                            boolean mightUseCache)
    {
        // The lookup uses the converted reference number, while the body below sends the
        // unconverted residentRefNo.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                CommonFunctions.convertToString(sdmDynamicFormMenuGet.residentRefNo),
                "",
                "",
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmDynamicFormMenuGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("PatientReferenceNo", sdmDynamicFormMenuGet.residentRefNo);
            String serverMethodPart = "/ResidentService.svc/GetDynamicFormMenuRecord";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmDynamicFormMenuGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    public static void doStaffGetDynamicFormMenu(int jsonRequestIdparameter,
                                            JSONWebServiceInterface jsonwsInterface,
                                            SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet sdmStaffDynamicFormMenuGet,
                                            boolean mightUseCache)
    {
        // No field of the request object takes part in this lookup. Only the request ID and
        // mightUseCache reach the helper, apart from the interface.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                "",
                "",
                "",
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmStaffDynamicFormMenuGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            String serverMethodPart = "/ResidentService.svc/GetStaffForms";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmStaffDynamicFormMenuGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Fetches a resident's records for one dynamic form. Blank dates go out as "".
     */
    public static void doGetDynamicFormRecord(int jsonRequestIdparameter,
                                              JSONWebServiceInterface jsonwsInterface,
                                              SDMDynamicForm.SDMDynamicFormGet sdmDynamicFormGet,
                                              boolean mightUseCache
    ) {
        // The lookup is keyed only by reference number and form ID. StartDate, EndDate and
        // LastHistoryCount do not take part in it, so on a hit the request with those values is
        // never sent.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                CommonFunctions.convertToString(sdmDynamicFormGet.patientReferenceNo),
                "",
                CommonFunctions.convertToString(sdmDynamicFormGet.dynamicFormID),
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmDynamicFormGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("PatientReferenceNo", sdmDynamicFormGet.patientReferenceNo);
            jsonO.accumulate("DynamicFormID", sdmDynamicFormGet.dynamicFormID);
            // Blank or whitespace-only dates are sent as "", so "  " becomes "". Android's
            // JSONObject adds no key when the value accumulated is null, so without this a null
            // StartDate or EndDate would drop the key from the body instead of sending it empty.
            jsonO.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmDynamicFormGet.startDate) ? "" : sdmDynamicFormGet.startDate));
            jsonO.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmDynamicFormGet.endDate) ? "" : sdmDynamicFormGet.endDate));
            jsonO.accumulate("LastHistoryCount", sdmDynamicFormGet.LastHistoryCount);

            String serverMethodPart = "/ResidentService.svc/GetDynamicFormRecords";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmDynamicFormGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Fetches staff records for one dynamic form. It has no PatientReferenceNo, unlike the
     * resident variant.
     */
    public static void doStaffGetDynamicFormRecord(int jsonRequestIdparameter,
                                              JSONWebServiceInterface jsonwsInterface,
                                              SDMStaffDynamicForm.SDMStaffDynamicFormGet sdmStaffDynamicFormGet,
                                              boolean mightUseCache
    ) {
        // Only the form ID keys this lookup. The date range and LastHistoryCount sent below do
        // not.
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                "",
                "",
                CommonFunctions.convertToString(sdmStaffDynamicFormGet.dynamicFormID),
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmStaffDynamicFormGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("DynamicFormID", sdmStaffDynamicFormGet.dynamicFormID);
            jsonO.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmStaffDynamicFormGet.startDate) ? "" : sdmStaffDynamicFormGet.startDate));
            jsonO.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmStaffDynamicFormGet.endDate) ? "" : sdmStaffDynamicFormGet.endDate));
            jsonO.accumulate("LastHistoryCount", sdmStaffDynamicFormGet.LastHistoryCount);

            String serverMethodPart = "/ResidentService.svc/GetStaffDynamicFormRecords";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmStaffDynamicFormGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Saves a resident dynamic form. Online it posts at once; otherwise the same body is handed to
     * the offline update queue. Blank review date and reviewer are sent as "".
     */
    public static void doSaveDynamicFormRecord(int requestId,
                                               JSONWebServiceInterface jsonwsInterface,
                                               SDMDynamicForm.SDMDynamicFormSave param_sdmDynamicFormSave
    ) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", param_sdmDynamicFormSave.tokenId);
            jsonO.accumulate("ClientTypeID", "1");

            jsonO.accumulate("PatientReferenceNo", param_sdmDynamicFormSave.PatientReferenceNo);
            jsonO.accumulate("AssessmentDate", param_sdmDynamicFormSave.AssessmentDate);
            jsonO.accumulate("DynamicFormID", param_sdmDynamicFormSave.DynamicFormID);
            jsonO.accumulate("TotalScore", param_sdmDynamicFormSave.TotalScore);
            jsonO.accumulate("AnswerDetailList", param_sdmDynamicFormSave.AnswerDetailList);
            jsonO.accumulate("DocEntryId", param_sdmDynamicFormSave.DocEntryId);
            jsonO.accumulate("ActiveStatus", param_sdmDynamicFormSave.ActiveStatus);
            jsonO.accumulate("RecordID", param_sdmDynamicFormSave.RecordID);
            jsonO.accumulate("NextReviewDate", (Strings.isEmptyOrWhitespace(param_sdmDynamicFormSave.NextReviewDate) ? "" : param_sdmDynamicFormSave.NextReviewDate));
            jsonO.accumulate("NextReviewBy", (Strings.isEmptyOrWhitespace(param_sdmDynamicFormSave.NextReviewBy) ? "" : param_sdmDynamicFormSave.NextReviewBy));

            String serverMethodPart = "/ResidentService.svc/SaveDynamicFormRecord";
            String jsonDataToSend = jsonO.toString();

            // The body is built before the mode check, so a queued update carries the same text,
            // TokenID included, that would have been posted. Offline, this form save passes true
            // and the form name to the queue helper.
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        requestId,
                        param_sdmDynamicFormSave.context
                );
                req.execute();
            }
            else {
                String dynamicFormName = CommonFunctions.convertToString(param_sdmDynamicFormSave.dynamicFormName);
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(
                        requestId,
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        true,
                        dynamicFormName
                );
            }
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Saves a staff dynamic form. It follows the same online-or-queue rule as
     * doSaveDynamicFormRecord and also sends AssessmentDoneFor and ReviewPeriod.
     */
    public static void doSaveStaffDynamicFormRecord(int requestId,
                                               JSONWebServiceInterface jsonwsInterface,
                                               SDMStaffDynamicForm.SDMStaffDynamicFormSave param_sdmStaffDynamicFormSave
    ) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", param_sdmStaffDynamicFormSave.tokenId);
            jsonO.accumulate("ClientTypeID", "1");

            jsonO.accumulate("AssessmentDoneFor", param_sdmStaffDynamicFormSave.AssessmentDoneFor);
            jsonO.accumulate("PatientReferenceNo", param_sdmStaffDynamicFormSave.PatientReferenceNo);
            jsonO.accumulate("AssessmentDate", param_sdmStaffDynamicFormSave.AssessmentDate);
            jsonO.accumulate("DynamicFormID", param_sdmStaffDynamicFormSave.DynamicFormID);
            jsonO.accumulate("TotalScore", param_sdmStaffDynamicFormSave.TotalScore);
            jsonO.accumulate("AnswerDetailList", param_sdmStaffDynamicFormSave.AnswerDetailList);
            jsonO.accumulate("DocEntryId", param_sdmStaffDynamicFormSave.DocEntryId);
            jsonO.accumulate("ActiveStatus", param_sdmStaffDynamicFormSave.ActiveStatus);
            jsonO.accumulate("RecordID", param_sdmStaffDynamicFormSave.RecordID);
            jsonO.accumulate("NextReviewDate", (Strings.isEmptyOrWhitespace(param_sdmStaffDynamicFormSave.NextReviewDate) ? "" : param_sdmStaffDynamicFormSave.NextReviewDate));
            jsonO.accumulate("NextReviewBy", (Strings.isEmptyOrWhitespace(param_sdmStaffDynamicFormSave.NextReviewBy) ? "" : param_sdmStaffDynamicFormSave.NextReviewBy));
            jsonO.accumulate("ReviewPeriod", param_sdmStaffDynamicFormSave.ReviewPeriod);

            // Staff saves post to the same endpoint as resident saves in doSaveDynamicFormRecord.
            // Only the extra AssessmentDoneFor and ReviewPeriod keys set the bodies apart.
            String serverMethodPart = "/ResidentService.svc/SaveDynamicFormRecord";
            String jsonDataToSend = jsonO.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        requestId,
                        param_sdmStaffDynamicFormSave.context
                );
                req.execute();
            }
            else {
                String dynamicFormName = CommonFunctions.convertToString(param_sdmStaffDynamicFormSave.dynamicFormName);
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(
                        requestId,
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        true,
                        dynamicFormName
                );
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * No cache lookup: every call posts, whatever the settings key.
     */
    public static void doGetDynamicSetting(int requestId,
                                           JSONWebServiceInterface jsonwsInterface,
                                           SDMDynamicSettings.SDMDynamicSettingsGet sdmDynamicSettingsGet) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmDynamicSettingsGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("SettingsKey", sdmDynamicSettingsGet.settingskey);
            String serverMethodPart = "/ResidentService.svc/GetDynamicConfigurationSettingRecord";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    requestId,
                    sdmDynamicSettingsGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    //*** To Do List
    public static void doSaveToDoList(int requestId,
                                      JSONWebServiceInterface jsonwsInterface,
                                      SDMToDoListContainer.SDMToDoListSave param_sdmDynamicFormSave
    ) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", param_sdmDynamicFormSave.tokenId);
            jsonO.accumulate("ClientTypeID", "1");

            // Every to-do field goes through convertToString, so the body carries them as strings,
            // RecordID included.
            jsonO.accumulate("RecordID", CommonFunctions.convertToString(param_sdmDynamicFormSave.recordID));
            jsonO.accumulate("Subject", CommonFunctions.convertToString(param_sdmDynamicFormSave.subject));
            jsonO.accumulate("Description", CommonFunctions.convertToString(param_sdmDynamicFormSave.description));
            jsonO.accumulate("Priority", CommonFunctions.convertToString(param_sdmDynamicFormSave.priority));
            jsonO.accumulate("PatientReferenceNos", CommonFunctions.convertToString(param_sdmDynamicFormSave.patientRefNos));
            jsonO.accumulate("AssignToStaffIDs", CommonFunctions.convertToString(param_sdmDynamicFormSave.assignToStaffIDs));
            jsonO.accumulate("DueDate", CommonFunctions.convertToString(param_sdmDynamicFormSave.dueDate));
            // These are fixed, so a to-do saved through this method is never marked recursive and
            // carries no recursion data.
            jsonO.accumulate("IsRecursive", "N");
            jsonO.accumulate("RecursiveData", "");

            String serverMethodPart = "/ResidentService.svc/SaveToDoListRecord";
            String jsonDataToSend = jsonO.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        requestId,
                        param_sdmDynamicFormSave.context
                );
                req.execute();
            }
            else {
                // The queued to-do uses false and an empty name, unlike the dynamic form saves,
                // which pass true and the form name.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(
                        requestId,
                        jsonDataToSend,
                        serverMethodPart,
                        jsonwsInterface,
                        false,
                        ""
                );
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sends the new staff assignment for a to-do record. It posts only and never goes to the
     * offline queue.
     */
    public static void doReAssignToDoList(int requestId,
                                          JSONWebServiceInterface jsonwsInterface,
                                          SDMToDoListContainer.SDMToDoListReassign param_sdmToDoListReassign
    ) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", param_sdmToDoListReassign.tokenId);
            jsonO.accumulate("ClientTypeID", "1");

            jsonO.accumulate("RecordID", CommonFunctions.convertToString(param_sdmToDoListReassign.recordID));
            jsonO.accumulate("ReAssignToStaffIDs", CommonFunctions.convertToString(param_sdmToDoListReassign.reAssignToStaffIDs));

            String serverMethodPart = "/ResidentService.svc/ReassignTask";
            String jsonDataToSend = jsonO.toString();

            // There is no online-mode check here. This always posts, even when HasAppInOnlineMode
            // is false, whereas doSaveToDoList queues offline instead.
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    requestId,
                    param_sdmToDoListReassign.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }

    //*** WoundDressing
    public static void doGetWoundDressing(int jsonRequestIdparameter,
                                          JSONWebServiceInterface jsonwsInterface,
                                          SDMWoundManagement.SDMWoundDressingGet sdmWoundDressingGet,
                                          boolean mightUseCache)
    {
        // The reference number is converted once and used for both the lookup and the body, so the
        // two always agree. As with form records, the dates and LastHistoryCount are not part of
        // the lookup.
        String refNo = CommonFunctions.convertToString(sdmWoundDressingGet.residentRefNo);
        boolean foundInCache = WebServiceCacheHelper.GetJsonCachedResponse(jsonRequestIdparameter,
                refNo,
                "",
                "",
                jsonwsInterface,
                mightUseCache
        );
        if (foundInCache)
            return;

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.accumulate("TokenID", sdmWoundDressingGet.tokenId);
            jsonO.accumulate("ClientTypeID", "1");
            jsonO.accumulate("PatientReferenceNo", refNo);

            jsonO.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmWoundDressingGet.startDate) ? "" : sdmWoundDressingGet.startDate));
            jsonO.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmWoundDressingGet.endDate) ? "" : sdmWoundDressingGet.endDate));
            jsonO.accumulate("LastHistoryCount", sdmWoundDressingGet.LastHistoryCount);

            String serverMethodPart = "/ResidentService.svc/GetWoundDressingRecord";
            String jsonDataToSend = jsonO.toString();
            JSONWebServiceAsyncTaskPost req = new JSONWebServiceAsyncTaskPost(
                    jsonDataToSend,
                    serverMethodPart,
                    jsonwsInterface,
                    jsonRequestIdparameter,
                    sdmWoundDressingGet.context
            );
            req.execute();
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Saves one wound dressing assessment for a body map entry. In offline mode the payload is
     * queued instead of posted.
     */
    public static void doSaveWoundManagementBodyMapAssessment(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMWoundDressingAssessmentSave SDMWoundDressingAssessmentSave)
    {

        try {
            JSONObject mainObj = new JSONObject();
            // JSONObject.accumulate acts like put only while a key is new. Adding the same key
            // twice would turn its value into an array, so every key in this payload must appear
            // once.
            mainObj.accumulate("TokenID", SDMWoundDressingAssessmentSave.tokenId);
            // The client type is sent as the string "1", the same in every request in this class.
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.residentRefNo));
            mainObj.accumulate("AssessmentDate", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.assessmentDate));
            mainObj.accumulate("DressingChartID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.dressingChartID));
            mainObj.accumulate("DressingChartDetailID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.dressingChartDetailID));
            mainObj.accumulate("Location", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.location));
            mainObj.accumulate("LocationCoordinate", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.locationCoordinate));
            mainObj.accumulate("BodyMapPortionCode", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.bodyMapPortionCode));
            mainObj.accumulate("PainScoreID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.painScoreID));
            mainObj.accumulate("InquiryIndicatorID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.inquiryIndicatorID));
            mainObj.accumulate("Diagnosis", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.diagnosis));
            mainObj.accumulate("FactorsDelayHealingIDs", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.factorsDelayHealingIDs));
            mainObj.accumulate("WoundOriginID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundOriginID));
            mainObj.accumulate("WoundOriginOtherRemarks", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundOriginOtherRemarks));
            mainObj.accumulate("AnalgesiaID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.analgesiaID));
            mainObj.accumulate("WoundAppearanceCode", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundAppearanceCode));
            mainObj.accumulate("WoundStageID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundStageID));
            mainObj.accumulate("WoundOdourCode", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundOdourCode));
            mainObj.accumulate("SizeUnit", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.sizeUnit));
            mainObj.accumulate("SizeOfWoundLength", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.sizeOfWoundLength));
            mainObj.accumulate("SizeOfWoundDepth", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.sizeOfWoundDepth));
            mainObj.accumulate("SizeOfWoundWidth", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.sizeOfWoundWidth));
            mainObj.accumulate("SizeOfWoundHeight", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.sizeOfWoundHeight));
            mainObj.accumulate("WoundExudateLevel1Code", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundExudateLevel1Code));
            mainObj.accumulate("WoundExudateLevel2Code", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.woundExudateLevel2Code));
            mainObj.accumulate("PurulentCode", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.purulentCode));
            mainObj.accumulate("PeriWoundSkinID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.periWoundSkinID));
            mainObj.accumulate("SignsOfInfectionIDs", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.signsOfInfectionIDs));
            mainObj.accumulate("TreatmentObjectiveIDs", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.treatmentObjectiveIDs));
            mainObj.accumulate("Remarks", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.remarks));
            mainObj.accumulate("NextReviewDate", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.nextReviewDate));
            mainObj.accumulate("NextReviewByUserID", CommonFunctions.convertToString(SDMWoundDressingAssessmentSave.nextReviewByUserID));

            // The payload is serialised once, and the same string is used whether it is posted or
            // queued.
            String mainjsonstring = mainObj.toString();

            // Saves are sent to the server only in online mode. Otherwise the identical JSON
            // string and endpoint path are handed to the offline update helper, so the endpoint
            // strings in both branches must stay the same.
            if (NetworkHelper.HasAppInOnlineMode) {
                // The caller's context is read only on the online path, because only the async
                // post task takes it.
                Context context = SDMWoundDressingAssessmentSave.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveWoundDressingAssessmentRecord", jsonrwsi, requestId, context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, mainjsonstring, "/ResidentService.svc/SaveWoundDressingAssessmentRecord", jsonrwsi, true, "");
            }
        } catch (Exception ex) { }
    }

    /**
     * Saves a document attached to a dressing chart. The file content travels inside the JSON body
     * as a string field.
     */
    public static void doSaveWoundManagementAssessmentDocument(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMWoundAssessmentDocumentSave SDMWoundAssessmentDocumentSave)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMWoundAssessmentDocumentSave.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("DressingChartID", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.dressingChartID));
            mainObj.accumulate("DocumentOriginalName", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.documentOriginalName));
            mainObj.accumulate("DocumentSaveName", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.documentSaveName));
            mainObj.accumulate("DocumentType", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.documentType));
            mainObj.accumulate("FileContent", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.fileContent));
            mainObj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(SDMWoundAssessmentDocumentSave.patientReferenceNo));

            String mainjsonstring = mainObj.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                Context context = SDMWoundAssessmentDocumentSave.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveWoundDressingDocumentRecord", jsonrwsi, requestId, context).execute();
            } else {
                // The last argument is the name of the payload key holding the parent dressing
                // chart ID, so it must stay spelled exactly as the "DressingChartID" key added
                // above. Unlike the other offline saves, this one goes through the child-record
                // path, which ties the document to its chart entry.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestId, mainjsonstring, "/ResidentService.svc/SaveWoundDressingDocumentRecord", jsonrwsi, "DressingChartID");
            }
        } catch (Exception ex) { }
    }

    /**
     * Deletes a body map record. There is no offline branch, so this always posts directly,
     * whatever the online mode.
     */
    public static void doDeleteWoundBodymap(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMWoundDeleteBodyMap SDMWoundDeleteBodyMap)
    {

        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMWoundDeleteBodyMap.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("BodyMapID", CommonFunctions.convertToString(SDMWoundDeleteBodyMap.bodyMapID));

            String mainjsonstring = mainObj.toString();
            Context context = SDMWoundDeleteBodyMap.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/DeleteWoundBodyMapRecord", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Saves the dressing care plan for a body map entry, including the repeat settings and
     * schedule times. In offline mode the payload is queued instead of posted.
     */
    public static void doSaveWoundManagementBodyMapCarePlan(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMWoundDressingCarePlanSave SDMWoundDressingCarePlanSave)
    {

        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMWoundDressingCarePlanSave.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.residentRefNo));
            mainObj.accumulate("DressingChartID", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.dressingChartID));
            mainObj.accumulate("DressingChartDetailID", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.dressingChartDetailID));
            mainObj.accumulate("PrimaryDressingIDs", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.primaryDressingIDs));
            mainObj.accumulate("SecondaryDressing", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.secondaryDressing));
            mainObj.accumulate("CleaningSolutionCodes", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.cleaningSolutionCodes));
            mainObj.accumulate("AssignToID", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.assignToID));
            mainObj.accumulate("RepeatModeType", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.repeatModeType));
            mainObj.accumulate("RepeatFrequencyCount", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.repeatFrequencyCount));
            mainObj.accumulate("RepeatHourCount", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.repeatHourCount));
            mainObj.accumulate("PlannedOrUnPlannedCode", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.plannedOrUnPlannedCode));
            mainObj.accumulate("ScheduleStartDateTime", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.scheduleStartDateTime));
            mainObj.accumulate("ScheduleEndDateTime", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.scheduleEndDateTime));
            mainObj.accumulate("Remarks", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.remarks));
            mainObj.accumulate("ScheduleTimes", CommonFunctions.convertToString(SDMWoundDressingCarePlanSave.scheduleTimes));

            String mainjsonstring = mainObj.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                Context context = SDMWoundDressingCarePlanSave.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveWoundDressingCarePlanRecord", jsonrwsi, requestId, context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, mainjsonstring, "/ResidentService.svc/SaveWoundDressingCarePlanRecord", jsonrwsi, true, "");
            }
        } catch (Exception ex) { }
    }



    /**
     * Fetches the primary dressing master list. A cached response can answer the call first when
     * useCache allows it.
     */
    public static void doGetWoundPrimaryDressingMaster(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMPrimaryDressingMasterGet SDMPrimaryDressingMasterGet, boolean useCache)
    {
        // All three cache key arguments are empty here because this master list is not tied to a
        // resident or record. When the helper reports true, nothing further runs.
        if(WebServiceCacheHelper.GetJsonCachedResponse(requestId, "", "", "", jsonrwsi, useCache))
            return;

        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMPrimaryDressingMasterGet.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            // The check is true for null, empty and whitespace-only values, so a start date of
            // null or "   " is sent as "". The server never receives whitespace or a missing
            // StartDate key.
            mainObj.accumulate("StartDate", Strings.isEmptyOrWhitespace(SDMPrimaryDressingMasterGet.startDate) ? "" : SDMPrimaryDressingMasterGet.startDate);
            mainObj.accumulate("EndDate", Strings.isEmptyOrWhitespace(SDMPrimaryDressingMasterGet.endDate) ? "" : SDMPrimaryDressingMasterGet.endDate);
            // LastHistoryCount is sent as given, without string conversion.
            mainObj.accumulate("LastHistoryCount", SDMPrimaryDressingMasterGet.LastHistoryCount);

            String mainjsonstring = mainObj.toString();
            Context context = SDMPrimaryDressingMasterGet.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/GetWoundPrimaryDressingMasterRecord", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Saves a primary dressing master entry. There is no offline branch, so this always posts.
     */
    public static void doSaveWoundPrimaryDressingMaster(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMPrimaryDressingMasterSave SDMPrimaryDressingMasterSave)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMPrimaryDressingMasterSave.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("WoundDressingID", CommonFunctions.convertToString(SDMPrimaryDressingMasterSave.woundDressingID));
            mainObj.accumulate("WoundOriginID", CommonFunctions.convertToString(SDMPrimaryDressingMasterSave.woundOriginID));
            mainObj.accumulate("WoundDressingName", CommonFunctions.convertToString(SDMPrimaryDressingMasterSave.woundDressingName));

            String mainjsonstring = mainObj.toString();

            Context context = SDMPrimaryDressingMasterSave.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveWoundPrimaryDressingMasterRecord", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Deletes a whole dressing chart by its ID. This always posts, whatever the online mode.
     */
    public static void doDeleteWoundDressing(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMWoundDressingDelete SDMWoundDressingDelete)
    {

        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMWoundDressingDelete.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("DressingChartID", CommonFunctions.convertToString(SDMWoundDressingDelete.dressingChartID));

            String mainjsonstring = mainObj.toString();

            Context context = SDMWoundDressingDelete.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/DeleteWoundDressingRecord", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Fetches the dressing chart list for one resident.
     */
    public static void doGetDressingChartList(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMDressingChartGet SDMDressingChartGet)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMDressingChartGet.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", SDMDressingChartGet.residentRefNo);
            // The date range is always sent empty here, so the amount of history returned depends
            // only on LastHistoryCount.
            mainObj.accumulate("StartDate", "");
            mainObj.accumulate("EndDate", "");
            mainObj.accumulate("LastHistoryCount", SDMDressingChartGet.LastHistoryCount);

            String mainjsonstring = mainObj.toString();
            Context context = SDMDressingChartGet.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/GetDressingChartList", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Fetches a single dressing chart for one resident. The date range is always sent empty.
     */
    public static void doGetDressingChartDetails(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMDressingChartGetDetail SDMDressingChartGetDetail)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMDressingChartGetDetail.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", SDMDressingChartGetDetail.residentRefNo);
            mainObj.accumulate("StartDate", "");
            mainObj.accumulate("EndDate", "");
            mainObj.accumulate("DressingChartID", SDMDressingChartGetDetail.dressingChartId);

            String mainjsonstring = mainObj.toString();
            Context context = SDMDressingChartGetDetail.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/GetDressingChart", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }

    /**
     * Saves a dressing chart, including an optional multimedia file and its wound detail list. In
     * offline mode the payload is queued instead of posted.
     */
    public static void doSaveDressingChartDetails(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMDressingChartSaveDetail SDMDressingChartSaveDetail)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMDressingChartSaveDetail.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", SDMDressingChartSaveDetail.residentRefNo);
            mainObj.accumulate("MultiMediaFile", SDMDressingChartSaveDetail.multiMediaFile);
            mainObj.accumulate("FileGUID", SDMDressingChartSaveDetail.fileGUID);
            mainObj.accumulate("GivenFileName", SDMDressingChartSaveDetail.givenFileName);
            mainObj.accumulate("Diagnosis", SDMDressingChartSaveDetail.diagnosis);
            mainObj.accumulate("DressingChartID", SDMDressingChartSaveDetail.dressingChartId);


            // WoundDetails is turned into a JSONArray only when the list is present. The null case
            // takes the other branch.
            if (SDMDressingChartSaveDetail.woundDetails != null) {
                JSONArray detailsJson = new JSONArray(SDMDressingChartSaveDetail.woundDetails);
                mainObj.accumulate("WoundDetails", detailsJson);
            } else {
                mainObj.accumulate("WoundDetails",SDMDressingChartSaveDetail.woundDetails);
            }

            // AssessmentDate is added after WoundDetails. Key order matters only for how the
            // serialised string reads, not for how the server parses it.
            mainObj.accumulate("AssessmentDate", SDMDressingChartSaveDetail.assessmentDate);

            String mainjsonstring = mainObj.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                Context context = SDMDressingChartSaveDetail.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveDressingChart ", jsonrwsi, requestId, context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, mainjsonstring, "/ResidentService.svc/SaveDressingChart ", jsonrwsi, true);
            }
        } catch (Exception ex) { }
    }

    /**
     * Saves only the wound detail list of an existing dressing chart, identified by
     * DressingChartID. The resident, file and diagnosis fields are not sent.
     */
    public static void doSaveWoundDataDressingChartDetails(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMDressingChartSaveDetail SDMDressingChartSaveDetail)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMDressingChartSaveDetail.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("DressingChartID", SDMDressingChartSaveDetail.dressingChartId);


            if (SDMDressingChartSaveDetail.woundDetails != null) {
                JSONArray detailsJson = new JSONArray(SDMDressingChartSaveDetail.woundDetails);
                mainObj.accumulate("WoundDetails", detailsJson);
            } else {
                mainObj.accumulate("WoundDetails",SDMDressingChartSaveDetail.woundDetails);
            }

            String mainjsonstring = mainObj.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                Context context = SDMDressingChartSaveDetail.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/SaveDressingChartDetail ", jsonrwsi, requestId, context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, mainjsonstring, "/ResidentService.svc/SaveDressingChartDetail ", jsonrwsi, true);
            }
        } catch (Exception ex) { }
    }

    /**
     * Deletes a dressing chart detail entry. The ID sent under DressingChartDetailID is taken from
     * the request's dressingChartId field.
     */
    public static void doDeleteWoundDataDressingChartDetails(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMDressingChartDeleteDetail SDMDressingChartDeleteDetail)
    {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMDressingChartDeleteDetail.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("DressingChartDetailID", SDMDressingChartDeleteDetail.dressingChartId);

            String mainjsonstring = mainObj.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                Context context = SDMDressingChartDeleteDetail.context;
                new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/DeleteDressingChartDetail ", jsonrwsi, requestId, context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, mainjsonstring, "/ResidentService.svc/DeleteDressingChartDetail ", jsonrwsi, true);
            }
        } catch (Exception ex) { }
    }


    /**
     * Fetches the cognitively intact pain assessment for one resident. An offline cached response
     * answers the call first when useOfflineCachedResponse allows it.
     */
    public static void doGetCognitivelyIntact(int requestId, JSONWebServiceInterface jsonrwsi, SDMWoundManagement.SDMCognitivelyIntactGet SDMCognitivelyIntactGet, boolean useOfflineCachedResponse)
    {
        // This one string is both the cache lookup key and the PatientReferenceNo sent below. A
        // cached answer and a live request therefore always refer to the same resident.
        String associatedRecordId = CommonFunctions.convertToString(SDMCognitivelyIntactGet.residentRefNo);
        // When the cache helper reports true, the method returns before any payload is built, so
        // no network request is made for that call.
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestId, associatedRecordId, "", "", jsonrwsi, useOfflineCachedResponse))
            return;


        try {
            JSONObject mainObj = new JSONObject();
            mainObj.accumulate("TokenID", SDMCognitivelyIntactGet.tokenId);
            mainObj.accumulate("ClientTypeID", "1");
            mainObj.accumulate("PatientReferenceNo", associatedRecordId);

            String mainjsonstring = mainObj.toString();
            Context context = SDMCognitivelyIntactGet.context;
            new JSONWebServiceAsyncTaskPost(mainjsonstring, "/ResidentService.svc/GetCognitivelyIntactPainAssessmentRecord", jsonrwsi, requestId, context).execute();
        } catch (Exception ex) { }
    }



    public static void doSaveCognitivelyIntactAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactSave sdmObj) {
        // Any exception while building or posting the body is caught and dropped, so oCaller hears
        // nothing from this method in that case. Every method in this class follows the same
        // pattern.
        try {
            JSONObject oJsonObject = new JSONObject();

            // The JSON key names are what the service sees, and the Java field names do not have
            // to match them. For example, canPointPainDetail goes out as CanPointWherePainDetail.
            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            // ClientTypeID is sent as the string "1", not as a number, in every request built
            // here.
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmObj.residentRefNo));
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.PainAssessmentID));
            oJsonObject.accumulate("AssessmentDate", CommonFunctions.convertToString(sdmObj.assessmentDate));
            oJsonObject.accumulate("Location", CommonFunctions.convertToString(sdmObj.location));
            oJsonObject.accumulate("LocationCoordinate", CommonFunctions.convertToString(sdmObj.locationCoordinate));
            oJsonObject.accumulate("BodyMapPortionCode", CommonFunctions.convertToString(sdmObj.bodyMapPortionCode));

            oJsonObject.accumulate("Diagnosis", CommonFunctions.convertToString(sdmObj.diagnosis));
            oJsonObject.accumulate("VitalSignTemperature", CommonFunctions.convertToString(sdmObj.vitalsignTemperature));
            oJsonObject.accumulate("VitalSignRespirationRate", CommonFunctions.convertToString(sdmObj.vitalsignRespirationRate));
            oJsonObject.accumulate("VitalSignHeartRate", CommonFunctions.convertToString(sdmObj.vitalsignHeartRate));
            oJsonObject.accumulate("VitalSignDiastolicBP", CommonFunctions.convertToString(sdmObj.vitalsignDiastolicBP));
            oJsonObject.accumulate("VitalSignSystolicBP", CommonFunctions.convertToString(sdmObj.vitalsignSystolicBP));
            oJsonObject.accumulate("VitalSignSp02", CommonFunctions.convertToString(sdmObj.vitalsignSp02));
            oJsonObject.accumulate("CanPointWherePainIs", CommonFunctions.convertToString(sdmObj.canPointWherePainIs));
            oJsonObject.accumulate("CanPointWherePainDetail", CommonFunctions.convertToString(sdmObj.canPointPainDetail));
            oJsonObject.accumulate("PainRadiateDetail", CommonFunctions.convertToString(sdmObj.painRadiateDetail));
            oJsonObject.accumulate("Remarks", CommonFunctions.convertToString(sdmObj.remarks));
            oJsonObject.accumulate("CheckedBy", CommonFunctions.convertToString(sdmObj.checkedBy));

            oJsonObject.accumulate("DynamicItemDetails", CommonFunctions.convertToString(sdmObj.dynamicItems));
            oJsonObject.accumulate("ImageName", CommonFunctions.convertToString(sdmObj.imageName));

            // The body is serialised once, and that same string is used by whichever branch below
            // runs.
            String paramJSON = oJsonObject.toString();

            // When online, the body is posted now. When offline, the same body and endpoint path
            // go to the offline update helper instead, so the two path strings must stay
            // identical.
            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyIntactRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyIntactRecord", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the body map image as its own request, separate from the assessment record save.
     */
    public static void doSaveCognitivelyIntactAssessmentBodyMapImage(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("ImageString", CommonFunctions.convertToString(sdmObj.imageString));
            oJsonObject.accumulate("DocumentSaveName", CommonFunctions.convertToString(sdmObj.documentSaveName));

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyIntactBodyMapImage", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyIntactBodyMapImage", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    public static void doDeleteCognitivelyIntactAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactDelete sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.painAssessmentID));

            String paramJSON = oJsonObject.toString();
            // Deletes have no offline branch and are always posted directly, whatever
            // NetworkHelper.HasAppInOnlineMode says.
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/DeleteCognitivelyIntactRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches cognitively impaired pain assessment records for one resident, or answers from the
     * cache helper.
     */
    public static void doGetCognitivelyImpaired(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyImpairedGet sdmObj, boolean isRetry) {
        //SDMCognitivelyImpairedGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        // A true result means the cache helper has dealt with this request, and no post is made.
        // The lookup gets webServiceId, the resident reference, two empty strings and isRetry. It
        // runs before the try block, so anything it throws reaches the caller.
        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetCognitivelyImpairedPainAssessmentRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    public static void doSaveCognitivelyImpairedAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyImpairedSave sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmObj.residentRefNo));
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.painAssessmentID));
            oJsonObject.accumulate("AssessmentDate", CommonFunctions.convertToString(sdmObj.assessmentDate));

            oJsonObject.accumulate("Diagnosis", CommonFunctions.convertToString(sdmObj.diagnosis));
            oJsonObject.accumulate("VitalSignBaseLineRespirationRate", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineRespirationRate));
            oJsonObject.accumulate("VitalSignBaseLineHeartRate", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineHeartRate));
            oJsonObject.accumulate("VitalSignBaseLineSystolicBP", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineSystolicBP));
            oJsonObject.accumulate("VitalSignTemperature", CommonFunctions.convertToString(sdmObj.vitalSignTemperature));
            oJsonObject.accumulate("VitalSignRespirationRate", CommonFunctions.convertToString(sdmObj.vitalSignRespirationRate));
            oJsonObject.accumulate("VitalSignHeartRate", CommonFunctions.convertToString(sdmObj.vitalSignHeartRate));
            oJsonObject.accumulate("VitalSignDiastolicBP", CommonFunctions.convertToString(sdmObj.vitalSignDiastolicBP));
            oJsonObject.accumulate("VitalSignSystolicBP", CommonFunctions.convertToString(sdmObj.vitalSignSystolicBP));
            oJsonObject.accumulate("VitalSignSp02", CommonFunctions.convertToString(sdmObj.vitalSignSp02));
            oJsonObject.accumulate("TotalScore", CommonFunctions.convertToString(sdmObj.totalScore));
            oJsonObject.accumulate("CheckedBy", CommonFunctions.convertToString(sdmObj.checkedBy));

            oJsonObject.accumulate("DynamicItemDetails", CommonFunctions.convertToString(sdmObj.dynamicItems));

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyImpairedRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyImpairedRecord", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    //----------------------Mental Capacity Toolkit ---------------------------------

    public static void doGetMentalCapacityToolkit(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitGet sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        String mcaId= CommonFunctions.convertToString(sdmObj.mcaId);

        // Only webServiceId and the resident reference go into the cache lookup. mcaId, the date
        // range and LastHistoryCount do not, so requests for one resident with different MCAId
        // values get the same lookup.
        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);
            oJsonObject.accumulate("MCAId", mcaId);

            // Null, empty or whitespace-only dates are sent as "", so StartDate is always in the
            // body. For example, "   " goes out as "". Android's JSONObject leaves a key out when
            // accumulate is given null, so passing the field straight through could drop the key.
            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * List request for one resident. Unlike the single-record getter, it carries no MCAId.
     */
    public static void doGetMentalCapacityToolkitList(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitListGet sdmObj, boolean isRetry) {
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordList", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other getters in this class, there is no cache lookup here; every call posts a
     * fresh request.
     */
    public static void doGetMentalCapacityToolkitDetail(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitGetDetail sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitGetDetail
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        String mcaId= CommonFunctions.convertToString(sdmObj.mcaId);

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);
            oJsonObject.accumulate("MCAId", mcaId);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);


            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordDetail", oCaller, webServiceId, sdmObj.context).execute();

        } catch (Exception ex) {
        }
    }

    public static void doSaveMentalCapacityToolkit(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitSave sdmObj) {
        //SDMMentalCapacityToolKitSave
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            // PatientReferenceNo, Data and FileUploadUniqueID are sent as given, without going
            // through convertToString as the resident reference does elsewhere.
            oJsonObject.accumulate("PatientReferenceNo", sdmObj.patientReferenceNo);
            oJsonObject.accumulate("Data", sdmObj.data);
            oJsonObject.accumulate("FileUploadUniqueID", sdmObj.fileUploadUniqueID);

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveMentalCapacityToolkitRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                // Uses the five-argument offline overload, without the trailing "" that the other
                // saves pass.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveMentalCapacityToolkitRecord", oCaller, true);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Sends the same body fields to the same endpoint as doGetMentalCapacityToolkitList.
     */
    public static void doGetDolsV2List(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitListGet sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitListGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordList", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * The body carries only the resident reference, the date range and LastHistoryCount, with no
     * record id.
     */
    public static void doGetDolsV2Details(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMDolsV2Get sdmObj, boolean isRetry) {
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);


            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetDolsDetails", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * No cache lookup and no offline branch: the request is posted directly whatever the online
     * mode.
     */
    public static void doGetDeviceRegistration(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMGetDeviceRegistrationStatus sdmObj, boolean isRetry) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            oJsonObject.accumulate("DeviceOSVersionCodeName", sdmObj.deviceOSVersionCodeName);
            oJsonObject.accumulate("DeviceOSVersionApiLevel", sdmObj.deviceOSVersionApiLevel);
            oJsonObject.accumulate("InstalledCuraVersionName", sdmObj.installedCuraVersionName);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetDeviceActivationStatusRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Like the registration status request, this is always posted directly and never queued
     * offline.
     */
    public static void doSaveDeviceActivation(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMSaveDeviceActivationRequest sdmObj, boolean isRetry) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            oJsonObject.accumulate("OS", sdmObj.os);
            oJsonObject.accumulate("DeviceName", sdmObj.deviceName);
            oJsonObject.accumulate("DeviceModel", sdmObj.deviceModel);
            oJsonObject.accumulate("DeviceGivenName", sdmObj.deviceGivenName);
            oJsonObject.accumulate("DeviceOSVersionCodeName", sdmObj.deviceOSVersionCodeName);
            oJsonObject.accumulate("DeviceOSVersionApiLevel", sdmObj.deviceOSVersionApiLevel);
            oJsonObject.accumulate("InstalledCuraVersionName", sdmObj.installedCuraVersionName);


            String paramJSON = oJsonObject.toString();

            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveDeviceActivationRequestRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    public static void doSaveRemoteWipeDoneStatus(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMSaveRemoteWipeDoneStatus sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            // This is the only method here that passes tokenId through convertToString.
            oJsonObject.accumulate("TokenID", CommonFunctions.convertToString(sdmObj.tokenId));
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveRemoteWipeDoneStatus", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }

    }

    /**
     * Fetches the cleaning history for one device, limited by historyLimit. There is no cache
     * lookup and no offline branch, so the post is always started.
     */
    public static void doGetDeviceCleaningHistory(int iRequestID, JSONWebServiceInterface caller, SDMDeviceCleaning.SDMGetDeviceCleaningHistory sdmGetDeviceCleaningHistory, boolean isPrioritizeOfflineVersions){
        // Any exception while building or starting the request is swallowed by the empty catch, so
        // this method reports nothing on failure. The same holds for every method below.
        try {
            JSONObject jsonObj = new JSONObject();
            // accumulate on a fresh object acts like put as long as each key is added once. Adding
            // a key a second time would turn its value into a JSON array.
            jsonObj.accumulate("TokenID", sdmGetDeviceCleaningHistory.tokenId);
            // ClientTypeID is sent as the string "1", not a number, in every request of this
            // class.
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("DeviceIdentifier", sdmGetDeviceCleaningHistory.deviceIdentifier);
            jsonObj.accumulate("HistoryLimit", sdmGetDeviceCleaningHistory.historyLimit);

            String apiName = "FetchDeviceCleaningHistoryRecord";
            String postData = jsonObj.toString();
            String json = postData;
            // The path is the service prefix plus the operation name, for example
            // "/ResidentService.svc/FetchDeviceCleaningHistoryRecord". apiName must match the
            // operation name exactly.
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmGetDeviceCleaningHistory.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    /**
     * Saves a cleaning record with its cleaned date and time. It is posted when online and queued
     * through the offline helper otherwise.
     */
    public static void doSaveDeviceCleaning(int iRequestID, JSONWebServiceInterface caller, SDMDeviceCleaning.SDMSaveDeviceCleaningRequest sdmSaveDeviceCleaningRequest){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmSaveDeviceCleaningRequest.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("DeviceIdentifier", sdmSaveDeviceCleaningRequest.deviceIdentifier);
            jsonObj.accumulate("CleanedDateTime", sdmSaveDeviceCleaningRequest.cleanedDateTime);

            String apiName = "SaveDeviceCleaningRecord";
            String postData = jsonObj.toString();
            String json = postData;

            // The post is started only in online mode. Otherwise the same JSON and path go to the
            // offline helper, so both branches must keep the same body and path.
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmSaveDeviceCleaningRequest.context);
                uTPT.execute();
            } else {
                // Offline, this save is queued with the flag always false, unlike the health
                // safety saves, which take it from the resident reference.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iRequestID, json, "/ResidentService.svc/" + apiName, caller, false);
            }


        } catch (Exception ex) {
        }
    }

    ///-------------------- How-Do-I Implementation --------------------///
    public static void doGetHowDoISearch(int iRequestID, JSONWebServiceInterface caller, SDMHowDoI.SDMHowDoIGet sdmHowDoIGet, boolean isPrioritizeOfflineVersions){
        try {
            // When the cache lookup reports true, no request is sent. The empty strings mean only
            // iRequestID and the flag reach the lookup.
            if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", "", "", caller, isPrioritizeOfflineVersions))
                return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHowDoIGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");

            String apiName = "GetHowDoISearchRecord";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHowDoIGet.context);
            uTPT.execute();
        } catch (Exception ex) {}
    }
    /**
     * Fetches draft entries. There is no cache lookup or offline branch, and the request is always
     * posted.
     */
    public static void doGetHowDoIMyDraft(int iRequestID, JSONWebServiceInterface caller, SDMHowDoI.SDMHowDoIMyDraftGet sdmHowDoIMyDraftGet){
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHowDoIMyDraftGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");

            String apiName = "GetHowDoIMyDraftRecord";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHowDoIMyDraftGet.context);
            uTPT.execute();
        } catch (Exception ex) {}
    }
    /**
     * Saves an entry, as a draft or not according to isDraft. It is posted when online and queued
     * otherwise.
     */
    public static void doSaveHowDoI(int iRequestID, JSONWebServiceInterface caller, SDMHowDoI.SDMSaveHowDoI sdmSaveHowDoI){
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmSaveHowDoI.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("HowDoIID", sdmSaveHowDoI.howDoIID);
            jsonObj.accumulate("IsDraft", sdmSaveHowDoI.isDraft);
            jsonObj.accumulate("Subject", sdmSaveHowDoI.subject);
            jsonObj.accumulate("DetailNotes", sdmSaveHowDoI.detailNotes);
            jsonObj.accumulate("Keywords", sdmSaveHowDoI.keywords);

            String apiName = "SaveHowDoIRecord";
            String postData = jsonObj.toString();
            String json = postData;

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmSaveHowDoI.context);
                uTPT.execute();
            } else {
                // Offline queueing here also passes false, since no resident reference is
                // involved.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iRequestID, json, "/ResidentService.svc/" + apiName, caller, false);
            }


        } catch (Exception ex) {
        }
    }
    /**
     * Deletes have no offline branch: the post is started even when the app is not in online mode.
     */
    public static void doDeleteHowDoI(int iRequestID, JSONWebServiceInterface caller, SDMHowDoI.SDMDeleteHowDoI sdmDeleteHowDoI){
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmDeleteHowDoI.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("HowDoIID", sdmDeleteHowDoI.howDoIID);

            String apiName = "DeleteHowDoIRecord";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmDeleteHowDoI.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    /**
     * Attachment deletes follow the same rule: always posted, never queued.
     */
    public static void doDeleteHowDoIAttachment(int iRequestID, JSONWebServiceInterface caller, SDMHowDoI.SDMDeleteHowDoIAttachment sdmDeleteHowDoIAttachment){
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmDeleteHowDoIAttachment.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            // attachmentID is sent under the key HowDoIAttachmentID.
            jsonObj.accumulate("HowDoIAttachmentID", sdmDeleteHowDoIAttachment.attachmentID);

            String apiName = "DeleteHowDoIAttachmentRecord";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmDeleteHowDoIAttachment.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }

    ///---------------------- Location Master Implementation ----------------------///
    public static void doGetLocationMaster(int iRequestID, JSONWebServiceInterface caller, SDMLocationMaster.SDMLocationMasterGet sdmLocationMasterGet, boolean isPrioritizeOfflineVersions){
        try {
            // The lookup is keyed by user id only, and a true result skips the network call.
            if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", sdmLocationMasterGet.userId, "", caller, isPrioritizeOfflineVersions))
                return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmLocationMasterGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");

            String apiName = "GetLocationMasterRecords";
            String postData = jsonObj.toString();
            String json = postData;

            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmLocationMasterGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }

    /// ----------------------- Health Safety Implementation -----------------------///
    public static void doGetHealthLocation(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSLocationGet sdmHSLocationGet, boolean isPrioritizeOfflineVersions){
        try {
            // The branch id is converted to a string to fill the third key slot of the cache
            // lookup. The same value also goes into the body as BranchID.
            String zHint = CommonFunctions.convertToString(sdmHSLocationGet.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", sdmHSLocationGet.userId, zHint, caller, isPrioritizeOfflineVersions))
                return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSLocationGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSLocationGet.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSLocationGet.templateType);
            jsonObj.accumulate("BranchID", sdmHSLocationGet.branchID);

            String apiName = "GetHealthSafetyLocation";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHSLocationGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    public static void doGetHealthStandard(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSStandardGet sdmHSStandardGet, boolean isPrioritizeOfflineVersions){
        try {

            // Same keying as the location lookup: user id in the second slot and the branch id, as
            // a string, in the third.
            String zHint = CommonFunctions.convertToString(sdmHSStandardGet.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", sdmHSStandardGet.userId, zHint, caller, isPrioritizeOfflineVersions))
                return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSStandardGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSStandardGet.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSStandardGet.templateType);
            jsonObj.accumulate("BranchID", sdmHSStandardGet.branchID);

            String apiName = "GetHealthSafetyStandard";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHSStandardGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches the checklist for a resident, template type and branch, using the cache first.
     */
    public static void doGetHealthSafetyCheckList(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSCheckListGet sdmHSCheckListGet, boolean isPrioritizeOfflineVersions){
        try {
            // All three cache key slots are filled here (resident reference, user id and branch
            // id), so a cached checklist matches only that combination.
            if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, sdmHSCheckListGet.residentRefNo, sdmHSCheckListGet.userId, sdmHSCheckListGet.branchID, caller, isPrioritizeOfflineVersions))
                return;

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSCheckListGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSCheckListGet.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSCheckListGet.templateType);
            jsonObj.accumulate("BranchID", sdmHSCheckListGet.branchID);

            String apiName = "GetHealthSafetyChecklist";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHSCheckListGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Checklist history is never taken from the cache or queued; it is always posted.
     */
    public static void doGetHealthSafetyCheckListHistory(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSCheckListHistoryGet sdmHSCheckListHistoryGet){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSCheckListHistoryGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSCheckListHistoryGet.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSCheckListHistoryGet.templateType);
            jsonObj.accumulate("HealthSafetyID", sdmHSCheckListHistoryGet.healthSafetyID);
            jsonObj.accumulate("BranchID", sdmHSCheckListHistoryGet.branchID);

            String apiName = "GetHealthSafetyHistory";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmHSCheckListHistoryGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a new checklist status. It is posted when online and queued otherwise, with the flag
     * taken from the resident reference.
     */
    public static void doUpdateHealthSafetyCheckListStatus(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus sdmHSCheckListUpdateStatus){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSCheckListUpdateStatus.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSCheckListUpdateStatus.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSCheckListUpdateStatus.templateType);
            // The body key differs from the field name: checkListID goes out as HealthSafetyID.
            // Keep the key when renaming the field.
            jsonObj.accumulate("HealthSafetyID", sdmHSCheckListUpdateStatus.checkListID);
            jsonObj.accumulate("HealthSafetyChecklistStatus", sdmHSCheckListUpdateStatus.checkListStatus);
            jsonObj.accumulate("BranchID", sdmHSCheckListUpdateStatus.branchID);

            String apiName = "SaveHealthSafetyChecklist";
            String postData = jsonObj.toString();
            String json = postData;

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmHSCheckListUpdateStatus.context);
                uTPT.execute();
            } else {
                // Offline, the request is queued instead of posted, and the last flag is true only
                // when residentRefNo is non-blank. A null, empty or all-space reference queues it
                // with false.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iRequestID, json, "/ResidentService.svc/" + apiName, caller, (!Strings.isEmptyOrWhitespace(sdmHSCheckListUpdateStatus.residentRefNo)) ? true : false  );
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends review remarks, the review date and two image names for a checklist. Queued offline
     * under the same flag rule as the status update.
     */
    public static void doSaveHealthSafetyCheckListReview(int iRequestID, JSONWebServiceInterface caller, final SDMHealthSafetyContainer.SDMHSCheckListSaveReview sdmHSCheckListSaveReview){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSCheckListSaveReview.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSCheckListSaveReview.residentRefNo);
            jsonObj.accumulate("TemplateType", sdmHSCheckListSaveReview.templateType);
            jsonObj.accumulate("HealthSafetyID", sdmHSCheckListSaveReview.checkListID);
            jsonObj.accumulate("HealthSafetyReview", sdmHSCheckListSaveReview.reviewRemarks);
            jsonObj.accumulate("HealthSafetyReviewDate", sdmHSCheckListSaveReview.reviewDate);
            jsonObj.accumulate("HealthSafetyReviewImage1", sdmHSCheckListSaveReview.reviewImage1Name);
            jsonObj.accumulate("HealthSafetyReviewImage2", sdmHSCheckListSaveReview.reviewImage2Name);
            jsonObj.accumulate("BranchID", sdmHSCheckListSaveReview.branchID);

            // Reviews post to UpdateHealthSafetyChecklist, while status changes post to
            // SaveHealthSafetyChecklist. Swapping the two names would send each payload to the
            // other operation.
            String apiName = "UpdateHealthSafetyChecklist";
            String postData = jsonObj.toString();
            String json = postData;

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmHSCheckListSaveReview.context);
                uTPT.execute();
            } else {
                // Same queueing rule as the status update: the flag follows whether residentRefNo
                // is non-blank.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iRequestID, json, "/ResidentService.svc/" + apiName, caller, (!Strings.isEmptyOrWhitespace(sdmHSCheckListSaveReview.residentRefNo)) ? true : false);
            }

        } catch (Exception ex) {
        }
    }



    /**
     * Saves a task attached to a checklist log entry, with due date, priority and assignee. Queued
     * offline under the resident-reference flag rule.
     */
    public static void doSaveHealthSafetyTaskDetail(int iRequestID, JSONWebServiceInterface caller, SDMHealthSafetyContainer.SDMHSSaveTask sdmHSSaveTask){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmHSSaveTask.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmHSSaveTask.residentRefNo);
            // checkListID and checkListLogID are sent under the HealthSafetyID and
            // HealthSafetyLogID keys.
            jsonObj.accumulate("HealthSafetyID", sdmHSSaveTask.checkListID);
            jsonObj.accumulate("HealthSafetyLogID", sdmHSSaveTask.checkListLogID);
            jsonObj.accumulate("TaskName", sdmHSSaveTask.taskName);
            jsonObj.accumulate("TaskDetail", sdmHSSaveTask.taskDetail);
            jsonObj.accumulate("TaskDueDate", sdmHSSaveTask.taskDueDate);
            jsonObj.accumulate("TaskPriority", sdmHSSaveTask.taskPriority);
            jsonObj.accumulate("AssignedTo", sdmHSSaveTask.assignedTo);
            jsonObj.accumulate("TemplateType", sdmHSSaveTask.templateType);
            jsonObj.accumulate("BranchID", sdmHSSaveTask.branchID);

            String apiName = "SaveHealthSafetyTaskDetail";
            String postData = jsonObj.toString();
            String json = postData;

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmHSSaveTask.context);
                uTPT.execute();
            } else {
                // The flag is true only for a non-blank residentRefNo. A null or whitespace-only
                // reference gives false.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iRequestID, json, "/ResidentService.svc/" + apiName, caller, (!Strings.isEmptyOrWhitespace(sdmHSSaveTask.residentRefNo)) ? true : false  );
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Fetches the user's organisation branches, keyed in the cache by user id.
     */
    public static void doGetUserBranch(int iRequestID, JSONWebServiceInterface caller, SDMBranch.SDMBranchesGet sdmBranchesGet, boolean isPrioritizeOfflineVersions){
        // The cache lookup sits outside the try, so an exception thrown by it reaches the caller.
        // Only the request building below is silenced by the empty catch.
        if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", sdmBranchesGet.userId, "", caller, isPrioritizeOfflineVersions))
            return;

        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmBranchesGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");

            String apiName = "GetUsersOrganizationBranchesRecord";
            String postData = jsonObj.toString();
            String json = postData;

            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmBranchesGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    /**
     * The permission check has no cache lookup or offline branch, so it needs a live post to get
     * an answer.
     */
    public static void doGetUserWorkFlowPermissionStatus(int iRequestID, JSONWebServiceInterface caller, SDMWorkfFlowRights.SDMWorkFlowPermissionGet sdmWorkFlowPermissionGet){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmWorkFlowPermissionGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("WorkFlowTypeCode", sdmWorkFlowPermissionGet.workFlowCode);

            String apiName = "IsCurrentUserHasWorkflowAccess";
            String postData = jsonObj.toString();
            String json = postData;

            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" +apiName, caller, iRequestID, sdmWorkFlowPermissionGet.context);
            uTPT.execute();

        } catch (Exception ex) {
        }
    }

    /// ---------------------------------- Incident Report ----------------------------------///
    public static void doGetIncidentReport(int iRequestID, JSONWebServiceInterface caller, SDMIncidentReport.SDMIncidentReportGet sdmIncidentReportGet, boolean isPrioritizeOfflineVersions){
        // The cache is checked before the try, so a failure in the lookup propagates. The lookup
        // is keyed by the resident reference only.
        if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, sdmIncidentReportGet.residentRefNo, "", "", caller, isPrioritizeOfflineVersions))
            return;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmIncidentReportGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmIncidentReportGet.residentRefNo);
            jsonObj.accumulate("BranchID", sdmIncidentReportGet.BranchID);

            // A null, empty or whitespace-only start date is sent as "", so the key is always
            // present. Any other value is sent unchanged, surrounding spaces included: "   "
            // becomes "", but " a" stays " a".
            jsonObj.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmIncidentReportGet.startDate))?"":sdmIncidentReportGet.startDate );
            // Same rule for the end date: null or blank becomes "", and anything else passes
            // through untrimmed.
            jsonObj.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmIncidentReportGet.endDate))?"":sdmIncidentReportGet.endDate );
            jsonObj.accumulate("LastHistoryCount", sdmIncidentReportGet.LastHistoryCount);

            String apiName = "GetIncidentReportsRecord";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmIncidentReportGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    public static void doGetIncidentReportDetail(int iRequestID, JSONWebServiceInterface caller, SDMIncidentReport.SDMIncidentReportDetailGet sdmIncidentReportDetailGet, boolean isPrioritizeOfflineVersions){
        // The incident report id fills the third key slot of the cache lookup, so each report's
        // details are looked up on their own. A lookup failure propagates because it sits outside
        // the try.
        if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", "", sdmIncidentReportDetailGet.incidentReportID, caller, isPrioritizeOfflineVersions))
            return;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmIncidentReportDetailGet.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("IncidentReportID", sdmIncidentReportDetailGet.incidentReportID);

            String apiName = "GetIncidentReportsDetails";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmIncidentReportDetailGet.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }
    public static void doGetFormAccessRightsForCloseCase(int iRequestID, JSONWebServiceInterface caller, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase sdmIncidentReportGetFormAccessRightsForCloseCase, boolean isPrioritizeOfflineVersions){
        // The cache lookup gets no resident reference, user or hint, although residentRefNo is
        // sent in the body below. Only iRequestID and the flag reach the lookup.
        if(WebServiceCacheHelper.GetJsonCachedResponse(iRequestID, "", "", "", caller, isPrioritizeOfflineVersions))
            return;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("TokenID", sdmIncidentReportGetFormAccessRightsForCloseCase.tokenId);
            jsonObj.accumulate("ClientTypeID", "1");
            jsonObj.accumulate("PatientReferenceNo", sdmIncidentReportGetFormAccessRightsForCloseCase.residentRefNo);

            String apiName = "GetFormAccessRightsForCloseCase";
            String postData = jsonObj.toString();
            String json = postData;
            JSONWebServiceAsyncTaskPost uTPT = new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/" + apiName, caller, iRequestID, sdmIncidentReportGetFormAccessRightsForCloseCase.context);
            uTPT.execute();
        } catch (Exception ex) {
        }
    }


        /**
         * Saves a whole incident report. Yes/no flags left blank are sent as "N".
         */
        public static void doSaveIncidentReport(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSave param) {
            // If building or dispatching the request throws, the exception ends here. Nothing is
            // sent or queued, and the caller gets no callback.
            try {

                JSONObject jsonObjSend = new JSONObject();
                // accumulate() turns a repeated key into an array, so each key must be added only
                // once per payload. Keys are case-sensitive and must match the service contract
                // exactly.
                jsonObjSend.accumulate("TokenID", param.tokenId);
                // ClientTypeID is the same constant "1" on every request in this class.
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentRefNo", CommonFunctions.convertToString(param.incidentRefNo));
                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(param.patientRefNo));
                jsonObjSend.accumulate("IncidentDateTime", CommonFunctions.convertToString(param.incidentDateTime));
                jsonObjSend.accumulate("BranchID", CommonFunctions.convertToString(param.incidentBranchID));
                jsonObjSend.accumulate("IncidentTypeID", CommonFunctions.convertToString(param.incidentTypeID));
                jsonObjSend.accumulate("IncidentTypeOtherDetail", CommonFunctions.convertToString(param.incidentTypeOtherDetail));
                jsonObjSend.accumulate("IncidentLocationOtherDetail", CommonFunctions.convertToString(param.incidentLocationOtherDetail));
                jsonObjSend.accumulate("IncidentLocationID", CommonFunctions.convertToString(param.incidentLocationID));
                jsonObjSend.accumulate("IncidentDetail", CommonFunctions.convertToString(param.incidentDetail));
                jsonObjSend.accumulate("InitialDiagnosis", CommonFunctions.convertToString(param.initialDiagnosis));
                jsonObjSend.accumulate("PersonInvolvedResidentsList", CommonFunctions.convertToString(param.personInvolvedResidentsList));
                jsonObjSend.accumulate("PersonInvolvedStaffsList", CommonFunctions.convertToString(param.personInvolvedStaffsList));
                jsonObjSend.accumulate("PersonInvolvedOthersDetail", CommonFunctions.convertToString(param.personInvolvedOthersDetail));
                jsonObjSend.accumulate("IsResidentInvolved", CommonFunctions.convertToString(param.isInvolvedResident));
                jsonObjSend.accumulate("IsStaffInvolved", CommonFunctions.convertToString(param.isInvolvedStaff));
                jsonObjSend.accumulate("IsOthersInvolved", CommonFunctions.convertToString(param.isInvolvedOthers));
                jsonObjSend.accumulate("WitnessedByResidentsList", CommonFunctions.convertToString(param.witnessedByResidentsList));
                jsonObjSend.accumulate("WitnessedByStaffsList", CommonFunctions.convertToString(param.witnessedByStaffsList));
                jsonObjSend.accumulate("WitnessedByOthersDetail", CommonFunctions.convertToString(param.witnessedByOthersDetail));
                jsonObjSend.accumulate("IsResidentWitnessed", CommonFunctions.convertToString(param.isWitnessedResident));
                jsonObjSend.accumulate("IsStaffWitnessed", CommonFunctions.convertToString(param.isWitnessedStaff));
                jsonObjSend.accumulate("IsOthersWitnessed", CommonFunctions.convertToString(param.isWitnessedOthers));

                jsonObjSend.accumulate("ImmediateResponse", CommonFunctions.convertToString(param.immediateResponse));
                jsonObjSend.accumulate("HasCarePlanReviewed", CommonFunctions.convertToString(param.hasCarePlanReviewed));
                jsonObjSend.accumulate("HasRequiredMedicalTreatment", CommonFunctions.convertToString(param.hasRequiredMedicalTreatment));
                jsonObjSend.accumulate("HasAdmittedToHospital", CommonFunctions.convertToString(param.hasAdmittedToHospital));
                jsonObjSend.accumulate("HospitalName", CommonFunctions.convertToString(param.hospitalName));
                jsonObjSend.accumulate("HospitalModeOfTransportID", CommonFunctions.convertToString(param.hospitalModeOfTransportID));
                jsonObjSend.accumulate("HasFamilyInformed", CommonFunctions.convertToString(param.hasFamilyInformed));


                // These fields are passed raw rather than through convertToString. With org.json,
                // a null value leaves the key out of the payload instead of sending an empty
                // string.
                jsonObjSend.accumulate("IsInjury", param.IsInjury);
                jsonObjSend.accumulate("InjuryType", param.InjuryType);
                jsonObjSend.accumulate("IsHistoryOfFall", param.IsHistoryOfFall);
                jsonObjSend.accumulate("IsCurrentUTI", param.IsCurrentUTI);
                jsonObjSend.accumulate("IsLivingWithDementia", param.IsLivingWithDementia);
                jsonObjSend.accumulate("IsMedications", param.IsMedications);
                jsonObjSend.accumulate("IsLivingWithParkinsons", param.IsLivingWithParkinsons);
                jsonObjSend.accumulate("IsSensory", param.IsSensory);
                jsonObjSend.accumulate("IsWalking", param.IsWalking);
                jsonObjSend.accumulate("IsMobitlyRisk", param.IsMobitlyRisk);
                jsonObjSend.accumulate("ActiveStatus", param.ActiveStatus);
                jsonObjSend.accumulate("StatusReviewComment", param.StatusReviewComment);

                // A blank or whitespace-only value is sent as an empty string. The flags below
                // default to "N" instead, so the two kinds of flag differ when unset.
                jsonObjSend.accumulate("IsNoWitness", Strings.isEmptyOrWhitespace(param.IsNoWitness)?"":param.IsNoWitness);
                if(!Strings.isEmptyOrWhitespace(param.IsNotifyCuraKin))
                    jsonObjSend.accumulate("IsNotifyCuraKin", param.IsNotifyCuraKin);
                else
                    jsonObjSend.accumulate("IsNotifyCuraKin", "N");
                if(!Strings.isEmptyOrWhitespace(param.IsRequirePostFallMonitoring))
                    jsonObjSend.accumulate("IsRequirePostFallMonitoring", param.IsRequirePostFallMonitoring);
                else
                    jsonObjSend.accumulate("IsRequirePostFallMonitoring", "N");

                if(!Strings.isEmptyOrWhitespace(param.IsLinkDailyReport))
                    jsonObjSend.accumulate("IsLinkDailyReport", param.IsLinkDailyReport);
                else
                    jsonObjSend.accumulate("IsLinkDailyReport", "N");


                // Gson output is stored as a string value, so the server gets the kin comments as
                // JSON text inside a string, not as a nested array. A null list serializes to the
                // text "null".
                String CommentsForKin = new Gson().toJson(param.CommentsForKins);
                jsonObjSend.accumulate("CommentsForKins", CommentsForKin);

                Gson gson = new Gson();
                // The image list is also sent as a JSON string, not as nested objects.
                String imageListSerialized = gson.toJson(param.incidentReportImages);

                jsonObjSend.accumulate("IncidentReportImages", imageListSerialized);
                jsonObjSend.accumulate("IsConfidential", param.IsConfidential);
                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    // execute() runs on AsyncTask's shared serial executor, so this save waits
                    // behind other tasks queued that way. The child-record saves use the thread
                    // pool and can run concurrently.
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsDetails", activity, requestCode, param.context).execute();
                } else {
                    // The last argument is true only when the patient reference number is not
                    // blank. The request is queued for later instead of posted.
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsDetails", activity, Strings.isEmptyOrWhitespace(param.patientRefNo)?false:true);
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Saves one relative informed of an incident. It is linked offline to its report by
         * incidentReportID.
         */
        public static void doSaveIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveInformedRelatives param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("InformedDateTime", CommonFunctions.convertToString(param.informedDateTime));
                jsonObjSend.accumulate("incidentReportInformedToFamilyID", CommonFunctions.convertToString(param.informedToFamilyID));
                jsonObjSend.accumulate("patientFamilyDetailID", CommonFunctions.convertToString(param.patientFamilyDetailID));
                jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(param.patientRefNo));

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedRelatives", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // When offline, the update is queued as a child record tied to the parent
                    // report's id as a string. The queued body is the same one the online path
                    // would post.
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedRelatives", activity, String.valueOf(param.incidentReportID));
                }
            } catch (Exception ex) {

            }
        }

        /**
         * Saves one notification to an authority for an incident. It is linked offline to its
         * report by incidentReportID.
         */
        public static void doSaveIncidentReportNotifyAuthority(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveNofityAuthority param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("NotificationToAuthorityID", CommonFunctions.convertToString(param.notificationToAuthorityID));
                jsonObjSend.accumulate("NotificationToAuthorityDateTime", CommonFunctions.convertToString(param.notificationToAuthorityDateTime));
                jsonObjSend.accumulate("RelevantAuthorityID", CommonFunctions.convertToString(param.relevantAuthorityID));
                jsonObjSend.accumulate("NotificationToAuthorityReferenceNo", CommonFunctions.convertToString(param.notificationToAuthorityReferenceNo));

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedToAuthority", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedToAuthority", activity, String.valueOf(param.incidentReportID));
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Saves one review comment on an incident, with its optional file and document name.
         */
        public static void doSaveIncidentReportReviewComments(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveReviewComments param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("ReviewCommentsDetailID", CommonFunctions.convertToString(param.ReviewCommentsDetailID));
                jsonObjSend.accumulate("ReviewCommentByID", CommonFunctions.convertToString(param.reviewCommentByID));
                jsonObjSend.accumulate("ReviewComment", CommonFunctions.convertToString(param.reviewComment));
                jsonObjSend.accumulate("ReviewCommentDateTime", CommonFunctions.convertToString(param.reviewCommentDateTime));
                jsonObjSend.accumulate("IRFileName", CommonFunctions.convertToString(param.irFileName));
                jsonObjSend.accumulate("DocumentName", CommonFunctions.convertToString(param.documentName));
                // branchID is sent unconverted, while the other fields in this payload go through
                // convertToString.
                jsonObjSend.accumulate("BranchID", param.branchID);

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsReviewComments", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsReviewComments", activity, String.valueOf(param.incidentReportID));
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Deletes one informed-relative record by its own id.
         */
        public static void doDeleteIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportInformedToFamilyID", CommonFunctions.convertToString(param.informedToFamilyID));

                String jsonstring = jsonObjSend.toString();

                // There is no offline branch here. The delete is always posted, whatever
                // NetworkHelper.HasAppInOnlineMode says.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/DeleteIncidentReportsInformedRelatives", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

        /**
         * Deletes one authority notification by its id.
         */
        public static void doDeleteIncidentReportRelevantAuthority(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("NotificationToAuthorityID", CommonFunctions.convertToString(param.notificationToAuthorityID));

                String jsonstring = jsonObjSend.toString();

                // This is posted in both online and offline mode. Nothing is queued.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/DeleteIncidentReportsInformedToAuthority", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

        /**
         * Removes one review comment, identified by report, detail and author ids.
         */
        public static void doDeleteIncidentReportReviewComment(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteReviewComments param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                // These three values are passed unconverted, unlike the other payloads. A null
                // value drops its key.
                jsonObjSend.accumulate("IncidentReportID", param.incidentReportID);
                jsonObjSend.accumulate("ReviewCommentsDetailID", param.ReviewCommentsDetailID);
                jsonObjSend.accumulate("ReviewCommentByID", param.ReviewCommentByID);

                String jsonstring = jsonObjSend.toString();

                // This is posted in both online and offline mode. Nothing is queued.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/RemoveIncidentReportsReviewComments", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

    /**
     * Loads the complaint and feedback list for a patient and category, using the cache first.
     * LastHistoryCount is sent as given.
     */
    public static void doGetComplaintList(int requestCode, JSONWebServiceInterface activity, SDMComplaintContainer.SDMComplaintGet param, boolean HasToRefresh) {
        try {

            String patientRefNo = CommonFunctions.convertToString(param.residentRefNo);
            String category = CommonFunctions.convertToString(param.category);

            // If a cached response is found and delivered to activity, no request is sent. The
            // cache key is the patient reference, user id and category. HasToRefresh is handed to
            // the cache helper to decide whether a cached copy may be used.
            boolean hasJsonLoaded = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, patientRefNo, param.userId, category, activity, HasToRefresh);
            if (!hasJsonLoaded) {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("PatientReferenceNo", patientRefNo);
                jsonObjSend.accumulate("Category", category);
                // Blank or whitespace-only dates are sent as empty strings, never as null.
                jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(param.startDate)?"":param.startDate);
                jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(param.endDate)?"":param.endDate);
                jsonObjSend.accumulate("LastHistoryCount", param.LastHistoryCount);

                String jsonstring = jsonObjSend.toString();

                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/GetComplaintFeedbackList", activity, requestCode, param.context).execute();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Loads one complaint or feedback record by ComplaintFeedbackID, using the cache first.
     */
    public static void doGetComplaintReviewDetail(int requestCode, JSONWebServiceInterface activity, SDMComplaintContainer.SDMComplaintDetailGet param,Boolean HasToRefresh) {
        try {

            // The cache key for this lookup uses only ComplaintFeedbackID, with blank patient and
            // user parts.
            boolean hasJsonLoaded = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, "", "", param.ComplaintFeedbackID, activity, HasToRefresh);
            if (!hasJsonLoaded) {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("ComplaintFeedbackID", param.ComplaintFeedbackID);

                String jsonstring = jsonObjSend.toString();

                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/GetComplaintFeedbackDetailsByID", activity, requestCode, param.context).execute();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Posts a new or edited complaint or feedback. When online it sends at once; otherwise the
     * same body and endpoint are queued with WebServiceOfflineUpdateHelper. Any exception while
     * building or dispatching ends the call silently, with nothing sent or queued.
     */
    @SuppressWarnings("unused")
    public static void doSaveComplaint(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSave saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("ComplaintFeedbackCategory", CommonFunctions.convertToString(saveDetail.complaintFeedbackCategory));
            postDataParams.accumulate("ComplaintFeedbackDateTime", CommonFunctions.convertToString(saveDetail.complaintFeedbackDateTime));
            postDataParams.accumulate("ComplaintFeedbackStatus", CommonFunctions.convertToString(saveDetail.complaintFeedbackStatus));
            postDataParams.accumulate("ComplaintFeedbackType", CommonFunctions.convertToString(saveDetail.complaintFeedbackType));
            postDataParams.accumulate("Priority", CommonFunctions.convertToString(saveDetail.priority));
            postDataParams.accumulate("ComplaintFeedbackDetail", CommonFunctions.convertToString(saveDetail.complaintFeedbackDetail));
            postDataParams.accumulate("ComplaintFeedbackPatientID", CommonFunctions.convertToString(saveDetail.complaintFeedbackPatientID));
            postDataParams.accumulate("ComplaintFeedbackStaffID", CommonFunctions.convertToString(saveDetail.complaintFeedbackStaffID));
            postDataParams.accumulate("ComplaintFeedbackOthers", CommonFunctions.convertToString(saveDetail.complaintFeedbackOthers));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("ComplaintByIsResident", CommonFunctions.convertToString(saveDetail.complaintByIsResident));
            postDataParams.accumulate("ComplaintByIsStaff", CommonFunctions.convertToString(saveDetail.complaintByIsStaff));
            postDataParams.accumulate("ComplaintByIsOthers", CommonFunctions.convertToString(saveDetail.complaintByIsOthers));
            postDataParams.accumulate("ReceivedUserID", CommonFunctions.convertToString(saveDetail.ReceivedUserID));
            // The wire key is IsConfidential while the field is spelled IsConfidentail; renaming
            // the field does not change the key.
            postDataParams.accumulate("IsConfidential", CommonFunctions.convertToString(saveDetail.IsConfidentail));
            postDataParams.accumulate("ImmediateActionTaken", CommonFunctions.convertToString(saveDetail.ImmediateActionTaken));
            // The key is InvestigatorUserID but the value comes from InvestigatorList;
            // NotifyToStaffID below comes from NotifyToList in the same way.
            postDataParams.accumulate("InvestigatorUserID", CommonFunctions.convertToString(saveDetail.InvestigatorList));
            postDataParams.accumulate("ReviewerUserID", CommonFunctions.convertToString(saveDetail.ReviewerUserID));
            postDataParams.accumulate("NotifyToStaffID", CommonFunctions.convertToString(saveDetail.NotifyToList));
            postDataParams.accumulate("UniqueFileName1", CommonFunctions.convertToString(saveDetail.UniqueFileName1));
            postDataParams.accumulate("FileExtension1", CommonFunctions.convertToString(saveDetail.FileExtension1));
            // File sizes skip convertToString, so they keep their Java type in the JSON instead of
            // becoming strings like the fields around them.
            postDataParams.accumulate("FileSizeInBytes1", saveDetail.FileSizeInBytes1);
            postDataParams.accumulate("EncryptedFileData1", CommonFunctions.convertToString(saveDetail.EncryptedFileData1));
            postDataParams.accumulate("UniqueFileName2", CommonFunctions.convertToString(saveDetail.UniqueFileName2));
            postDataParams.accumulate("FileExtension2", CommonFunctions.convertToString(saveDetail.FileExtension2));
            postDataParams.accumulate("FileSizeInBytes2", saveDetail.FileSizeInBytes2);
            postDataParams.accumulate("EncryptedFileData2", CommonFunctions.convertToString(saveDetail.EncryptedFileData2));
            // Gson produces a string, so ComplaintFeedbackImages is sent as a JSON-encoded string
            // value, not as a nested array.
            postDataParams.accumulate("ComplaintFeedbackImages", new Gson().toJson(saveDetail.complaintFeedbackImages));


            // The body is serialized once so the online post and the offline queue carry identical
            // payloads.
            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedback", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                // This is the only call here that passes the extra "" argument to
                // saveJSONOfflineUpdate; the other queued saves use the shorter overload.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedback", jsonResponseCaller,false,"");
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Saves the investigation step of a complaint. It follows the same online post or offline
     * queue rule as doSaveComplaint, and an exception likewise sends nothing.
     */
    @SuppressWarnings("unused")
    public static void doSaveComplaintInvestigation(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveInvestigationDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("ResultOfInvestigation", CommonFunctions.convertToString(saveDetail.resultOfInvestigation));
            postDataParams.accumulate("ResolutionProposed", CommonFunctions.convertToString(saveDetail.resolutionProposed));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IsAcknowledged", CommonFunctions.convertToString(saveDetail.IsAcknowledged));
            // The wire key is Closure while the value is IsClosure.
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.IsClosure));
            // ReviewerUserID is filled from ReviewerList.
            postDataParams.accumulate("ReviewerUserID", CommonFunctions.convertToString(saveDetail.ReviewerList));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackInvestigation", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackInvestigation", jsonResponseCaller,false);
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Saves the reviewer step of a complaint, including closure, reopen and kin response fields.
     * It follows the same online or offline rule as the other saves.
     */
    public static void doSaveComplaintReview(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveReviewDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("ReviewerComments", CommonFunctions.convertToString(saveDetail.reviewerComments));
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.closure));
            postDataParams.accumulate("ClosureReason", CommonFunctions.convertToString(saveDetail.closureReason));
            postDataParams.accumulate("PatientFeedback", CommonFunctions.convertToString(saveDetail.patientFeedback));
            // FeedbackEmotionID is filled from patientFeedbackEmotional.
            postDataParams.accumulate("FeedbackEmotionID", CommonFunctions.convertToString(saveDetail.patientFeedbackEmotional));
            postDataParams.accumulate("PatientFeedbackDateTime", CommonFunctions.convertToString(saveDetail.patientFeedbackDateTime));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("IsComplaintReopen", CommonFunctions.convertToString(saveDetail.isComplaintReopen));
            postDataParams.accumulate("ClosureDateTime", CommonFunctions.convertToString(saveDetail.closureDateTime));
            postDataParams.accumulate("ReopenDateTime", CommonFunctions.convertToString(saveDetail.reopenDateTime));
            postDataParams.accumulate("ReasonForReopen", CommonFunctions.convertToString(saveDetail.reasonForReopen));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("IsNotifyCuraKin", CommonFunctions.convertToString(saveDetail.IsNotifyCuraKin));
            postDataParams.accumulate("IsSentByKin", CommonFunctions.convertToString(saveDetail.IsSentByKin));
            // RespondToCuraKin carries saveDetail.Message.
            postDataParams.accumulate("RespondToCuraKin", CommonFunctions.convertToString(saveDetail.Message));
            // CurKinUserID is added without convertToString, so its JSON type follows the field's
            // Java type.
            postDataParams.accumulate("CurKinUserID", saveDetail.CurKinUserID);


            String postData = postDataParams.toString();
            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackReviewer", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackReviewer", jsonResponseCaller,false);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Saves the escalation step of a complaint. It follows the same online post or offline queue
     * rule as the other complaint saves.
     */
    public static void doSaveComplaintEscalation(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveEscalationDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("ResultOfInvestigation", CommonFunctions.convertToString(saveDetail.resultOfInvestigation));
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.closure));
            postDataParams.accumulate("ClosureReason", CommonFunctions.convertToString(saveDetail.closureReason));
            postDataParams.accumulate("ClosureDateTime", CommonFunctions.convertToString(saveDetail.closureDateTime));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackEscalator", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackEscalator", jsonResponseCaller,false);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fetches training records for one staff member and template. A cached response can answer the
     * call before any request is built. It has no offline branch, so the post is attempted
     * whatever NetworkHelper.HasAppInOnlineMode says.
     */
    @SuppressWarnings("unused")
    public static void doGetStaffTrainingData(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingDetailGet fetchDetail, boolean forceRefreshFromServer) {

        try {


            // The cache key joins staff ID and template code with a comma; staffID 12 with
            // templateCode "T1" gives "12,T1".
            String tempDataKey = fetchDetail.staffID + "," + fetchDetail.templateCode;
            // When the cache helper returns true it has answered jsonResponseCaller itself, and
            // the method returns without contacting the server. forceRefreshFromServer is passed
            // to the helper to govern that lookup.
            if (WebServiceCacheHelper.GetJsonCachedResponse(transactionID,
                    "",
                    fetchDetail.userId, tempDataKey,
                    jsonResponseCaller, forceRefreshFromServer) == true)
                return;

            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TemplateCode", fetchDetail.templateCode);
            postDataParams.accumulate("StaffID", fetchDetail.staffID);
            // An empty or whitespace-only date is sent as "", so "  " goes out as an empty string
            // rather than as spaces.
            postDataParams.accumulate("StartDate", Strings.isEmptyOrWhitespace(fetchDetail.startDate) ? "" : fetchDetail.startDate);
            postDataParams.accumulate("EndDate", Strings.isEmptyOrWhitespace(fetchDetail.endDate) ? "" : fetchDetail.endDate);
            // LastHistoryCount keeps its Java type in the JSON.
            postDataParams.accumulate("LastHistoryCount", fetchDetail.LastHistoryCount);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetStaffTrainingDetailRecord", jsonResponseCaller, transactionID, fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }


    /**
     * Removes training templates for a staff member. It always posts, with no offline queue.
     * TrainingTemplates goes in as given here, unlike doSaveTraining, which passes it through
     * convertToString.
     */
    @SuppressWarnings("unused")
    public static void doRemoveTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingRemove removeDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", removeDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", removeDetail.trainingTemplates);
            postDataParams.accumulate("StaffID", removeDetail.staffID);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/RemoveStaffTrainingRecord", jsonResponseCaller, transactionID,removeDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Resets training templates for a staff member. It always posts, with no offline queue, and
     * TrainingTemplates goes in as given, as in doRemoveTraining.
     */
    @SuppressWarnings("unused")
    public static void doResetTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingReset resetDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", resetDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", resetDetail.trainingTemplates);
            postDataParams.accumulate("StaffID", resetDetail.staffID);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/ResetStaffTrainingRecord", jsonResponseCaller, transactionID,resetDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Saves a staff training record. When online it posts at once; otherwise it queues the same
     * body for SaveStaffTrainingRecord. StaffID is added as given, and the other fields pass
     * through convertToString.
     */
    @SuppressWarnings("unused")
    public static void doSaveTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingSave saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", CommonFunctions.convertToString(saveDetail.trainingTemplates));
            postDataParams.accumulate("StaffID", saveDetail.staffID);
            postDataParams.accumulate("ReviewBy", CommonFunctions.convertToString(saveDetail.reviewBy));
            postDataParams.accumulate("ObservationBy", CommonFunctions.convertToString(saveDetail.observationBy));
            postDataParams.accumulate("StaffUserName", CommonFunctions.convertToString(saveDetail.staffUserName));
            postDataParams.accumulate("StaffUserPassword", CommonFunctions.convertToString(saveDetail.staffUserPassword));
            postDataParams.accumulate("KnowledgeDate", CommonFunctions.convertToString(saveDetail.knowledgeDate));
            postDataParams.accumulate("ObservationDate", CommonFunctions.convertToString(saveDetail.observationDate));
            postDataParams.accumulate("CompletedDate", CommonFunctions.convertToString(saveDetail.completedDate));
            postDataParams.accumulate("ReviewDate", CommonFunctions.convertToString(saveDetail.reviewDate));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveStaffTrainingRecord", jsonResponseCaller, transactionID,saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveStaffTrainingRecord", jsonResponseCaller,false);
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Fetches the training records of the user behind the token. The body holds only TokenID and
     * ClientTypeID, and there is no cache lookup or offline branch.
     */
    @SuppressWarnings("unused")
    public static void doGetStaffMyTrainingData(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffMyTrainingGet fetchDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetStaffMyTrainingRecord", jsonResponseCaller, transactionID,fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches doctor notes. The cache lookup is keyed by ResidentID and DoctorUserName, with an
     * empty user ID, unlike the staff training lookup. A cache hit returns before any request is
     * built.
     */
    public static void doGetDoctorNotes(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMDoctorNotes.SDMDoctorNotesGet fetchDetail, boolean forceRefreshFromServer) {

        try {


            if (WebServiceCacheHelper.GetJsonCachedResponse(transactionID,
                    fetchDetail.ResidentID,
                    "", fetchDetail.DoctorUserName,
                    jsonResponseCaller, forceRefreshFromServer) == true)
                return;

            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("DoctorUserName", CommonFunctions.convertToString(fetchDetail.DoctorUserName));
            postDataParams.accumulate("ResidentID", CommonFunctions.convertToString(fetchDetail.ResidentID));
            postDataParams.accumulate("StartDate", CommonFunctions.convertToString(fetchDetail.startDate));
            postDataParams.accumulate("EndDate", CommonFunctions.convertToString(fetchDetail.endDate));
            // LastHistoryCount is added without convertToString, while the other fields in this
            // body become strings.
            postDataParams.accumulate("LastHistoryCount", fetchDetail.LastHistoryCount);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetNotes", jsonResponseCaller, transactionID, fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

	/**
	 * Builds the doctor-note body, including the doctor's user name, password and file data, then
	 * posts it or hands it to the offline helper. Every field except tokenId passes through
	 * convertToString.
	 */
	public static void doSaveDoctorNotes(int callId, JSONWebServiceInterface delegate, SDMDoctorNotes.SDMDoctorNotesSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveDoctorNotes";

			JSONObject jsonObj = new JSONObject();
			// accumulate acts like put only while each key is added once. Adding the same key
			// again turns its value into a JSON array, so keep every key to a single call.
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			// ClientTypeID is sent as the string "1" in every body built in this class.
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentID", CommonFunctions.convertToString(requestContainer.ResidentID));
			jsonObj.accumulate("DoctorUserName", CommonFunctions.convertToString(requestContainer.DoctorUserName));
			jsonObj.accumulate("DoctorPassword", CommonFunctions.convertToString(requestContainer.DoctorPassword));
			jsonObj.accumulate("NotesID", CommonFunctions.convertToString(requestContainer.NotesID));
			jsonObj.accumulate("Diagnosis", CommonFunctions.convertToString(requestContainer.Diagnosis));
			jsonObj.accumulate("ReportDateTime", CommonFunctions.convertToString(requestContainer.ReportDateTime));
			jsonObj.accumulate("Subject", CommonFunctions.convertToString(requestContainer.Subject));
			jsonObj.accumulate("CanShareWithOthers", CommonFunctions.convertToString(requestContainer.CanShareWithOthers));
			jsonObj.accumulate("RelatedModuleCode", CommonFunctions.convertToString(requestContainer.RelatedModuleCode));
			jsonObj.accumulate("RelatedRecordID", CommonFunctions.convertToString(requestContainer.RelatedRecordID));
			jsonObj.accumulate("FileData", CommonFunctions.convertToString(requestContainer.FileData));
			jsonObj.accumulate("FilePath", CommonFunctions.convertToString(requestContainer.FilePath));

			String requestData = jsonObj.toString();

			// When online the body is posted now. Otherwise the same body and method path go to
			// the offline update helper, so both routes carry identical data.
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	public static void doGetEventMemberSelectionData(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventMemberGet requestContainer, boolean isAllowCache){
		try{
			String methodName = "/ResidentService.svc/GetCalendarEventMemberList";
			// If the lookup returns true, nothing is built or sent. The lookup gets the user ID
			// and the member type as text. There is no offline branch: on a miss the request is
			// always posted.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, String.valueOf(requestContainer.eventMemberType), delegate, isAllowCache);

			if(result == true)
				return;

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventDetailID", requestContainer.eventDetailID);
			jsonObj.accumulate("EventMemberType", requestContainer.eventMemberType);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();

		}
		catch (Exception e) {}
	}

	/**
	 * Builds the event save body. Text and ID fields pass through convertToString, while BranchID
	 * and EventCapacity do not. It then posts the body or hands it to the offline helper.
	 */
	public static void doSaveEvent(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEvent";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventName", CommonFunctions.convertToString(requestContainer.eventName));
			jsonObj.accumulate("EventOwnerID", CommonFunctions.convertToString(requestContainer.eventOwnerID));
			jsonObj.accumulate("EventDescription", CommonFunctions.convertToString(requestContainer.eventDescription));
			jsonObj.accumulate("EventLocation", CommonFunctions.convertToString(requestContainer.eventLocation));
			jsonObj.accumulate("EventDateTime", CommonFunctions.convertToString(requestContainer.eventDateTime));
			jsonObj.accumulate("StartTime", CommonFunctions.convertToString(requestContainer.startTime));
			jsonObj.accumulate("EndTime", CommonFunctions.convertToString(requestContainer.endTime));
			jsonObj.accumulate("IsRecursive", CommonFunctions.convertToString(requestContainer.isRecursive));
			jsonObj.accumulate("RecursiveData", CommonFunctions.convertToString(requestContainer.recursiveData));

			// These two fields go in as their raw values rather than through convertToString, so
			// their JSON type follows the field types.
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			jsonObj.accumulate("EventCapacity", requestContainer.EventCapacity);

			String requestData = jsonObj.toString();

			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				// This is the only save that uses the overload with an extra empty-string
				// argument. The other saves in this class use the five-argument form.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false, "");
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Participants and DeletedParticipants are sent in the same request.
	 */
	public static void doSaveEventMembers(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventMemberSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventMembers";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventMemberType", CommonFunctions.convertToString(requestContainer.eventMemberType));
			jsonObj.accumulate("Participants", CommonFunctions.convertToString(requestContainer.participants));
			jsonObj.accumulate("DeletedParticipants", CommonFunctions.convertToString(requestContainer.deletedParticipants));
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Builds the same body as doSaveEventMembers; only the method path differs.
	 */
	public static void doSaveEventAddMembers(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventAddMemberSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventMembersAdd";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventMemberType", CommonFunctions.convertToString(requestContainer.eventMemberType));
			jsonObj.accumulate("Participants", CommonFunctions.convertToString(requestContainer.participants));
			jsonObj.accumulate("DeletedParticipants", CommonFunctions.convertToString(requestContainer.deletedParticipants));
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Fetches attended members: cache first, then always a post on a miss.
	 */
	public static void doGetAttendedEventMemberSelectionData(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMAttendedEventMemberGet requestContainer, boolean isAllowCache){
		try{
			String methodName = "/ResidentService.svc/GetCalendarEventAttendedMemberList";
			// Same cache lookup arguments as the member selection fetch: an empty first key, the
			// user ID and the member type as text.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, String.valueOf(requestContainer.eventMemberType), delegate, isAllowCache);
			if(result == true)
				return;

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventDetailID", requestContainer.eventDetailID);
			jsonObj.accumulate("EventMemberType", requestContainer.eventMemberType);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();

		}
		catch (Exception e) {}
	}

	public static void doSaveEventDailyReport(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMEventDailyReportSave requestContainer){
		try{
			String methodName = "/ResidentService.svc/SaveEventDailyReport";

			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("EventDailyReportDetails", CommonFunctions.convertToString(requestContainer.EventDailyReportDetails));
			// EventName goes in without convertToString, unlike the fields above it.
			jsonObj.accumulate("EventName", requestContainer.EventName);
			String requestData = jsonObj.toString();
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Sends the resident reference number and BranchID along with the event IDs to
	 * GetCalendarUpdateEvent. When offline it is handed to the offline update helper like the
	 * saves.
	 */
	public static void doUpdateEvent(int callId, JSONWebServiceInterface delegate, SDMEventContainer.SDMUpdateEvetnGet requestContainer){
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);
			jsonObj.accumulate("BranchID", requestContainer.BranchID);
			jsonObj.accumulate("EventID", CommonFunctions.convertToString(requestContainer.eventID));
			jsonObj.accumulate("EventDetailID", CommonFunctions.convertToString(requestContainer.eventDetailID));
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetCalendarUpdateEvent";
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else{
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, false);
			}
		}
		catch (Exception e) {
			Log.d("Exception",e.getMessage());
		}
	}


	public static void doGetDeviceIPAddress(int callId, JSONWebServiceInterface delegate, Context context) {
		JsonWebServiceAsyncTaskGetDeviceIPAddress serviceCaller = new JsonWebServiceAsyncTaskGetDeviceIPAddress(delegate, context, callId);
		// Runs on the shared thread pool instead of through execute(). execute() runs AsyncTasks
		// one after another on a single background thread, so this lookup would otherwise wait
		// behind any pending posts.
		serviceCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//region GetTabletUserPermissionModuleList
	public static void doGetTabletUserPermission(int callId, JSONWebServiceInterface delegate, RequestGetTabletUserPermission requestContainer){
		// Cache use is always allowed here; the caller cannot turn it off. There is no try block,
		// so an exception from the cache lookup or from prepareGetTabletUserPermission reaches the
		// caller.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, "", delegate, true);
		if(result == true)
			return;

		String requestData = prepareGetTabletUserPermission(requestContainer);
		String methodName = "/ResidentService.svc/GetTabletUserPermission";

		JsonWebServiceAsyncTaskGet serviceCaller = new JsonWebServiceAsyncTaskGet(requestData, methodName, delegate, callId, requestContainer.context);
		// Uses the same thread-pool choice as the device address lookup. The request goes through
		// the GET task, not the POST task used everywhere else in this class.
		serviceCaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * requestData must already be the complete JSON body. No token or client type is added here,
	 * and there is no offline route, so this always posts.
	 */
	public static void doFetchIsUseFunctionalityAcknowledgementRequired(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/IsUseFunctioniltyAcknowledgementRequired";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}

	/**
	 * Same contract as above: the caller supplies the whole body, and it is always posted.
	 */
	public static void doLoginForEndorsement(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/LoginForEndorsement";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}

	/**
	 * Same contract as above: the caller supplies the whole body, and it is always posted.
	 */
	public static void doUpdateUseFunctionalityAcknowledgement(int callId, Context context, JSONWebServiceInterface delegate, String requestData){
		String methodName = "/ResidentService.svc/UpdateUseFunctioniltyAcknowledgement";
		new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, context).execute();
	}
	//endregion

	//region UpdateUserLockPin
	public static void doUpdateUserLockPin(int callId, JSONWebServiceInterface delegate, SDMAuthentication.UpdateUserLockPin requestContainer){
		// LockPin goes in unchanged, while OldLockPin passes through CommonUtils.convertString.
		// There is no offline route; the request is always posted.
		try{
			String methodName = "/ResidentService.svc/SaveUserLockPinRecord";
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("LockPin", requestContainer.lockPin);
			jsonObj.accumulate("OldLockPin", CommonUtils.convertString(requestContainer.OldLockPin));
			jsonObj.accumulate("UserID", requestContainer.userID);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}
	//endregion

	//region FetchFinalWish
	public static void doFetchFinalWish(int callId, JSONWebServiceInterface delegate, RequestFinalWish requestContainer, boolean isAllowCache){
		// The cache lookup uses the resident ID, with empty user and extra keys. There is no try
		// block, so an exception from prepareFetchFinalWish reaches the caller. On a miss the
		// request is always posted.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, requestContainer.getResidentID(), "", "", delegate, isAllowCache);
		if(result == true)
			return;

		String requestData = prepareFetchFinalWish(requestContainer);
		String methodName = "/ResidentService.svc/GetFinalWishRecord";
		JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
		serviceCaller.execute();
	}
	//endregion

	//region UpdateFinalWishBodyDonation
	public static void doUpdateFinalWishBodyDonation(int callId, JSONWebServiceInterface delegate, RequestSaveFinalWishRecord requestContainer, FinalWishData finalWishData){
		// Not wrapped in try, so an exception from prepareUpdateFinalWishBodyDonation reaches the
		// caller before anything is sent or queued.
		String requestData = prepareUpdateFinalWishBodyDonation(requestContainer, finalWishData);
		String methodName = "/ResidentService.svc/SaveFinalWishRecord";

		if(NetworkHelper.HasAppInOnlineMode){
			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		else{
			// Passes true as the last argument, as the bed-sore update does. The doctor-note and
			// event saves pass false.
			WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, true);
		}
	}
	//endregion

	//region UpdateBedSoreTurningRecord
	public static void doUpdateBedSoreTurningRecord(int callId, JSONWebServiceInterface delegate, RequestBedSoreTurning.UpdateBedSoreTurning requestContainer){
		// Every field goes in as its raw value with no convertToString step, so each JSON type
		// follows its field type.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);
			jsonObj.accumulate("IsRepeatModeFrequency", requestContainer.isRepeatModeFrequency);
			jsonObj.accumulate("IsRepeatModeHourly", requestContainer.isRepeatModeHourly);
			jsonObj.accumulate("Frequency", requestContainer.frequency);
			jsonObj.accumulate("RepeatHour", requestContainer.repeatHour);
			jsonObj.accumulate("Remarks", requestContainer.remarks);
			jsonObj.accumulate("FirstTurn", requestContainer.firstTurn);
			jsonObj.accumulate("LastTurn", requestContainer.lastTurn);
			jsonObj.accumulate("DetailList", requestContainer.detailList);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/UpdateBedSoreTurningRecord";
			if(NetworkHelper.HasAppInOnlineMode){
				JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
				serviceCaller.execute();
			}
			else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, requestData, methodName, delegate, true);
			}
		}
		catch (Exception e) {}
	}
	//endregion

	//region GetBedSoreTurningRecord
	public static void doGetBedSoreTurningRecord(int callId, JSONWebServiceInterface delegate, RequestBedSoreTurning.GetBedSoreTurning requestContainer, boolean isAllowCache){
		try{
			// The cache lookup gets the resident reference number as text, while the body below
			// sends the field as it is.
			boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId,CommonFunctions.convertToString( requestContainer.residentRefNo ), "", "", delegate, isAllowCache);
			if(result == true)
				return;
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("ResidentRefNo", requestContainer.residentRefNo);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetBedSoreTurningRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {
		}
	}
	//endregion

	//region Medication Disposal Record
	//GetMedicationForDisposalRecord
	public static void doGetDataForMedicationDisposalRecord(int callId, JSONWebServiceInterface delegate, RequestMedicationDisposal.GetMedicationForDisposal requestContainer){
		// The body carries only the token and client type, with no resident or user filter. It is
		// always posted.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/GetMedicationForDisposalRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}

	//SaveMedicationForDisposalRecord
	public static void doSaveMedicationDisposalRecord(int callId, JSONWebServiceInterface delegate, RequestMedicationDisposal.SaveMedicationDisposal requestContainer){
		// Has no offline branch: the task is posted whatever NetworkHelper.HasAppInOnlineMode
		// says.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			jsonObj.accumulate("DisposedBy", requestContainer.disposedByUserID);
			jsonObj.accumulate("Remarks", requestContainer.remarks);
			jsonObj.accumulate("DisposalMedicineDetails", requestContainer.disposeDetailList);
			jsonObj.accumulate("EndorsedBy1UserName", requestContainer.endorsement1UserName);
			jsonObj.accumulate("EndorsedBy1DisplayName", requestContainer.endorsement1DisplayName);
			jsonObj.accumulate("EndorsedBy1DateTime", requestContainer.endorsement1DateTime);

			String requestData = jsonObj.toString();
			String methodName = "/ResidentService.svc/SaveMedicationForDisposalRecord";

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception e) {}
	}
	//endregion

	//region GetMedicationDrugRoundResidentList
	public static void doGetDrugRoundTimeResidentStatus(int callId, JSONWebServiceInterface delegate, SDMMedicationContainer.MedicationDrugRoundResidentStatus requestContainer, boolean isAllowCache){
		// The cache lookup sits outside the try, so an exception from it reaches the caller. Only
		// building and posting the body are guarded.
		boolean result = WebServiceCacheHelper.GetJsonCachedResponse(callId, "", requestContainer.userId, "", delegate, isAllowCache);
		if(result == true)
			return;

		try{
			String methodName = "/ResidentService.svc/GetMedicationDrugRoundResidentList";
			JSONObject jsonObj = new JSONObject();
			jsonObj.accumulate("TokenID", requestContainer.tokenId);
			jsonObj.accumulate("ClientTypeID", "1");
			// The value sent as MedicationDate comes from DrugDateTime.
			jsonObj.accumulate("MedicationDate", requestContainer.DrugDateTime);

			String requestData = jsonObj.toString();

			JSONWebServiceAsyncTaskPost serviceCaller = new JSONWebServiceAsyncTaskPost(requestData, methodName, delegate, callId, requestContainer.context);
			serviceCaller.execute();
		}
		catch (Exception ex) {}
	}

    
    public static void doGetMedicationListForAuditReview(int requestCode, JSONWebServiceInterface callingForm
            , SDMMedicationContainer.MedicationListForAuditReview model, boolean forceRefresh) {
        String callerResidentID=model.patientReferenceNo;
        String cacheTokenID="";
        // A cache hit delivers the stored response to callingForm and returns before any request
        // is built. The token ID part of the cache key is always empty here, so every user shares
        // one entry per resident, and forceRefresh decides whether the cache may answer.
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, "", callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        try{
            final JSONObject requestJson = new JSONObject();
            // Each key is accumulated only once on a fresh object, so it holds a single value;
            // accumulating the same key again would turn it into a JSON array.
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("PatientReferenceNo", model.patientReferenceNo);
            String jsonRequest = requestJson.toString();
            // Any exception thrown while building or starting the request is swallowed, so no
            // request is sent and callingForm gets no callback. The same holds for every method
            // here with an empty catch block.
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationListForAuditReview", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * The body carries only the token and client type, so it does not filter by resident; there is
     * no cache lookup.
     */
    public static void doGetDataForMedicationReturnConfirmRecord(int requestCode, JSONWebServiceInterface callingForm
            , RequestMedicationReturnConfirm.GetMedicationForReturnConfirm model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            String jsonRequest = requestJson.toString();
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationForReturnConfirmRecord", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * Always posted directly with no offline queue, even when the app is not in online mode.
     */
    public static void doSaveMedicationReturnRecord(int requestCode, JSONWebServiceInterface callingForm
            , RequestMedicationReturnConfirm.SaveMedicationReturnConfirm model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("ReceivedBy", model.receivedByUserID);
            requestJson.accumulate("Remarks", model.remarks);
            // The return detail list is accumulated as the object itself, so its JSON form depends
            // on how JSONObject serializes that type.
            requestJson.accumulate("ReturnMedicineDetails", model.returnDetailList);
            String jsonRequest = requestJson.toString();
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveMedicationReturnConfirmRecord", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * The caller supplies the finished JSON body, so there is no cache lookup, no exception guard
     * and no offline queue.
     */
    public static void doMedicationReview(int requestCode, Context context, JSONWebServiceInterface callingForm, String jsonRequest){
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveReview", callingForm, requestCode, context).execute();
    }

    public static void doUpdateFinalWishFuneral(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        // The payload is built before the online check so the request sent now and the request
        // queued for later carry the same JSON.
        String jsonRequest = JSONWebService.prepareUpdateFinalWishFuneral(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            // In offline mode the request is stored with its endpoint and sent later, and the
            // queue flag is always true for final wish saves.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishAfterFuneral(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishAfterTheFuneral(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishWill(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishWill(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishSpecialRequest(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishSpecialRequest(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishResuscitation(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishResuscitationRequest(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishDynamicTab(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData, int currentTabPosition) {

        // The tab position is passed to the prepare method, so the payload depends on which tab is
        // open. The save still goes to the same SaveFinalWishRecord endpoint as the other final
        // wish updates.
        String jsonRequest = JSONWebService.prepareUpdateFinalWishDynamicTab(updateModel, formData, currentTabPosition);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }

    public static void doFetchResidentTaskAlert(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestResidentTaskAlert updateModel) {
        String jsonRequest = JSONWebService.prepareFetchResidentTaskAlert(updateModel);
        // This request has no offline branch and no cache lookup, so it is posted even when the
        // app is not in online mode.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetAlertTaskListRecord", callingForm, requestCode, updateModel.context).execute();
    }

    public static void doUpdateShowerPlanAsDone(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateShowerPlanAsDone updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateShowerPlanAsDone(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateShowerPlanAsDone", callingForm, requestCode, updateModel.context).execute();
        } else {
            // Marking a plan done queues with the flag set to false, whether or not the model has
            // a resident ID; delete does the same.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateShowerPlanAsDone", callingForm, false);
        }

    }

    public static void doDeleteShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestDeleteShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareDeleteShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/DeleteShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/DeleteShowerPlan", callingForm, false);
        }

    }

    public static void doUpdateShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            // Offline queuing passes true only when the model has a resident ID that is neither
            // empty nor whitespace, so a plan without a resident is queued with false; the same
            // rule applies to doCreateShowerPlan.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateShowerPlan", callingForm
                    , !Strings.isEmptyOrWhitespace(updateModel.getResidentID()));
        }

    }

    public static void doCreateShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestCreateShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareCreateShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/CreateShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/CreateShowerPlan", callingForm
                    , !Strings.isEmptyOrWhitespace(updateModel.getResidentID()));
        }

    }

    public static void doFetchShowerPlannedDates(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchShowerPlannedDates model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        // The cache key combines the resident ID, the user ID and the model's extra filter string,
        // so a change to any of them misses the cache.
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        // This is reached only on a cache miss or forced refresh. Fetches never check online mode,
        // so they always try the network.
        String jsonRequest = JSONWebService.prepareFetchShowerPlannedDates(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchShowerPlannedDates", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchShowerPlan model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchShowerPlan(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchShowerPlan", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchAvailableSlotForShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchAvailableSlotForShowerPlan model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        // The resident part of the cache key is always empty, so one cached slot list serves every
        // resident for the same user and filter string.
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchAvailableSlotForShowerPlan(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchAvailableSlotForShowerPlan", callingForm, requestCode, model.context).execute();

    }

    public static void doGetShowerInFloor(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetShowerInFloor model
            , boolean forceRefresh){
        // The floor ID is the only extra cache filter, so each floor keeps its own cached list per
        // user.
        String clientCache_OtherFilters = model.getFloorID();
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareGetShowerInFloor(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetShowerInFloor", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchEquipmentForShowerPlanning(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchEquipmentForShowerPlanning model
            , boolean forceRefresh){
        // No extra filters and no resident, so a single equipment list is cached per user.
        String clientCache_OtherFilters = "";
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchEquipmentForShowerPlanning(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchEquipmentForShowerPlanning", callingForm, requestCode, model.context).execute();

    }

    public static void doUpdateResidentSelectedMenus(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateResidentSelectedMenu updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateResidentSelectedMenu(updateModel);
        // Menu selections are always posted directly and never queued offline, unlike the meal
        // option and checklist saves below.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateResidentSelectedMenus", callingForm, requestCode, updateModel.context).execute();
    }

    public static void doGetResidentListByMealID(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetResidentListByMealID model) {

        String jsonRequest = JSONWebService.prepareGetResidentListByMealID(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetResidentListByMealID", callingForm, requestCode, model.context).execute();
    }

    public static void doGetOptionsForMeal(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMOptionsForMealGet model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("ResidentRefNo", model.residentRefNo);
            // The menu order IDs are sent as one string built by CommonFunctions.convertToString,
            // not as a JSON array.
            requestJson.accumulate("MenuOrderIDs", CommonFunctions.convertToString(model.menuOrderIDs));
            String jsonRequest = requestJson.toString();

            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMealMasterIngredientRecord", callingForm, requestCode, model.context).execute();

        } catch (Exception ex){

        }
    }
    public static void doSaveOptionsForMeal(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMOptionsForMealSave model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            // The detail list is converted to a single string before it is added, so the server
            // receives a string value.
            requestJson.accumulate("DetailList", CommonFunctions.convertToString(model.detailList));
            String jsonRequest = requestJson.toString();

            // Only the POST depends on online mode; building the JSON can still throw and skip
            // both the POST and the offline queue.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveMealMasterIngredientRecord", callingForm, requestCode, model.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveMealMasterIngredientRecord", callingForm, false);
            }

        } catch (Exception ex){

        }
    }


    public static void doGetMealOrderCheckList(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMFoodOrderCheckList model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("MealDate", model.mealDate);
            // The meal type ID is sent as a string here; doSaveMealOrderCheckList adds its meal
            // type ID as it is.
            requestJson.accumulate("MealTypeID", CommonFunctions.convertToString(model.mealTypeID));
            String jsonRequest = requestJson.toString();

            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetFoodMenuOrderCheckListRecord", callingForm, requestCode, model.context).execute();

        } catch (Exception ex){

        }
    }
    public static void doSaveMealOrderCheckList(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMFoodOrderCheckListSave model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("MealDate", model.mealDate);
            requestJson.accumulate("MealTypeID", model.mealTypeID);
            requestJson.accumulate("MealChecklistItems", model.mealCheckListItems);
            requestJson.accumulate("MealTakenItems", model.mealTakenItems);
            String jsonRequest = requestJson.toString();

            // The check list save is queued with the flag set to false when the app is not in
            // online mode.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateFoodItemCheckList", callingForm, requestCode, model.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateFoodItemCheckList", callingForm, false);
            }

        } catch (Exception ex){

        }
    }

    public static void doGetOrderedMenuSummaryForDay(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetOrderedMenuSummaryForDay model) {

        // Always posted, with no cache lookup and no offline branch.
        String jsonRequest = JSONWebService.prepareGetOrderedMenuSummaryForDay(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetOrderedMenuSummaryForDay", callingForm, requestCode, model.context).execute();
    }

    public static void doGetPlannedAndResidentBookingMenuListForDay(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetPlannedAndResidentBookingMenuListForDay model, boolean forceRefresh){

        // Cached per resident, user and filter string, the same way as the shower plan fetches.
        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareGetPlannedAndResidentBookingMenuListForDay(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetPlannedAndResidentBookingMenuListForDay", callingForm, requestCode, model.context).execute();

    }
    public static void doGetConsumptionQuestion(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetConsumptionQuestion model) {
        String jsonRequest = JSONWebService.prepareGetConsumptionQuestion(model);
        // Runs on the thread pool instead of the serial default executor, so this lookup does not
        // wait behind other queued tasks and may finish before requests started earlier;
        // doGetMasterLookupByCategoryCodeList does the same.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationQuestions", callingForm, requestCode, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static void doGetMasterLookupByCategoryCodeList(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetMasterLookupByCategoryCode model) {
        String jsonRequest = JSONWebService.prepareGetMasterLookupByCategoryCode(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMasterLookupByCategoryCodes", callingForm, requestCode, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void doGetClientDynamicLabelText(int requestCode,
                                                   JSONWebServiceInterface jsonwsi,
                                                   SDMClientDynamicLabelTextSettings.SDMClientDynamicLabelTextSettingsGet get) {
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", get.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");

            String request = jsonRequest.toString();
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this request run alongside other
            // tasks. The execute() calls in the rest of the class wait in AsyncTask's default
            // serial queue instead.
            new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetDynamicLabelTextRecords", jsonwsi, requestCode, get.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        } catch (Exception ex) {

        }
    }

    /**
     * optionalSeverUrl, when it is not blank, wins over Request.getServerBaseURL(). This lets the
     * call reach a server before a base URL has been stored.
     */
    public static void doGetAppBasicInfo(String optionalSeverUrl, int requestCode,
                                         JSONWebServiceInterface jsonwsi,
                                         SDMAppBasicInfo.SDMAppBasicInfoGet get) {
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("ClientTypeID", "1");
            String request = jsonRequest.toString();

            // Only when both URLs are blank (empty or whitespace only) is no request sent. The
            // failure is reported to jsonwsi as ERROR_CODE_NO_RESPONSE. With a null jsonwsi
            // nothing is reported at all.
            if (Strings.isEmptyOrWhitespace(optionalSeverUrl) && Strings.isEmptyOrWhitespace(Request.getServerBaseURL())) {
                if (jsonwsi != null) {
                    ResponseStatus responseStatus = new ResponseStatus();
                    responseStatus.setSuccess(false);
                    responseStatus.setMessage("Please configure server URL");
                    jsonwsi.onJSONError(responseStatus, requestCode, new WebServiceException(WebServiceException.ERROR_CODE_NO_RESPONSE, "Please configurer server URL"));
                }
            } else {
                // Falls back to the stored base URL only when the optional one is blank. The check
                // at the top already ensures at least one of them is usable here.
                String serverUrl = optionalSeverUrl;
                if (Strings.isEmptyOrWhitespace(serverUrl))
                    serverUrl = Request.getServerBaseURL();
                // This is the only call that passes an explicit server URL to
                // JSONWebServiceAsyncTaskPost. It also uses the parallel executor, as the
                // label-text request does.
                new JSONWebServiceAsyncTaskPost(serverUrl, request, "/ResidentService.svc/GetBasicMobileAppInfo", jsonwsi, requestCode, get.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends through the default serial executor. isInProgessIndicatorEnabled is not passed on
     * anywhere in this method.
     */
    public static void doSaveAuditTrailReview(int requestCode, JSONWebServiceInterface jsonwsi, SDMAuditReview.AuditTrailReviewSave save, boolean isInProgessIndicatorEnabled) {
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", save.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");
            jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(save.patientReferenceNo));
            jsonRequest.accumulate("AuditStatus", CommonFunctions.convertToString(save.auditReviewStatus));
            jsonRequest.accumulate("AuditReviewDetail", CommonFunctions.convertToString(save.auditReviewDetail));
            jsonRequest.accumulate("ModuleCode", CommonFunctions.convertToString(save.moduleCode));
            jsonRequest.accumulate("AuditRemarks", CommonFunctions.convertToString(save.auditRemarks));
            String request = jsonRequest.toString();
            new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/SaveMedicationAuditReviewRecord", jsonwsi, requestCode, save.context).execute(new String[0]);

        } catch (Exception ex) {
        }

    }

    /**
     * Every field goes through CommonFunctions.convertToString, so each one is sent as a string,
     * even IDs and flags such as IsRaiseIncidentReport.
     */
    public static void doSaveAuditTrailAction(int requestCode, JSONWebServiceInterface jsonwsi, SDMAuditReview.AuditTrailActionSave save) {
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", save.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");
            jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(save.patientReferenceNo));
            jsonRequest.accumulate("Remarks", CommonFunctions.convertToString(save.remarks));
            jsonRequest.accumulate("ReAssignToUserID", CommonFunctions.convertToString(save.reassignToUserID));
            jsonRequest.accumulate("RemedialAction", CommonFunctions.convertToString(save.remedialAction));
            jsonRequest.accumulate("Priority", CommonFunctions.convertToString(save.priority));
            jsonRequest.accumulate("DueDate", CommonFunctions.convertToString(save.dueDate));
            jsonRequest.accumulate("IsRaiseIncidentReport", CommonFunctions.convertToString(save.raiseIncidentReport));
            jsonRequest.accumulate("ModuleCode", CommonFunctions.convertToString(save.moduleCode));
            jsonRequest.accumulate("AuditID", CommonFunctions.convertToString(save.auditReviewID));
            jsonRequest.accumulate("IncidentReportID", CommonFunctions.convertToString(save.incidentReportID));
            jsonRequest.accumulate("TaskID", CommonFunctions.convertToString(save.taskID));
            String request = jsonRequest.toString();
            new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/SaveAuditActionRecord", jsonwsi, requestCode, save.context).execute(new String[0]);

        } catch (Exception ex) {
        }

    }

    /**
     * The cache lookup runs before anything is built. When it returns true, the method ends and no
     * request is sent. Here the lookup key is formed from requestCode, patientReferenceNo and
     * moduleCode.
     */
    public static void doGetAuditReviewHistory(int requestCode, JSONWebServiceInterface jsonwsi, SDMAuditReview.AuditReviewHistory history, boolean isInProgessIndicatorEnabled) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, history.patientReferenceNo, "", history.moduleCode, jsonwsi, isInProgessIndicatorEnabled)) {
            return;
        }
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", history.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");
            jsonRequest.accumulate("PatientReferenceNo", history.patientReferenceNo);
            jsonRequest.accumulate("ModuleCode", history.moduleCode);

            // Blank or null dates are sent as "" rather than passed straight in. With org.json,
            // accumulating a null value leaves the key out of the object, so this keeps StartDate
            // and EndDate always present.
            String startDate = "";
            if (!Strings.isEmptyOrWhitespace(history.startDate))
                startDate = history.startDate;

            String endDate = "";
            if (!Strings.isEmptyOrWhitespace(history.endDate))
                endDate = history.endDate;

            jsonRequest.accumulate("StartDate", startDate);
            jsonRequest.accumulate("EndDate", endDate);

            // LastHistoryCount is accumulated as it stands, with no blank or null handling like
            // the dates get.
            jsonRequest.accumulate("LastHistoryCount", history.LastHistoryCount);
            String request = jsonRequest.toString();
            new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetAuditReviewHistory", jsonwsi, requestCode, history.context).execute(new String[0]);

        } catch (Exception ex) {
        }

    }

    /**
     * This is the only save here with an offline path. The same JSON body and the same endpoint
     * path go either to the network or to the offline store. If the path or the fields change,
     * both branches must stay alike.
     */
    public static void doSavePatientMedicationStatus(int requestCode, JSONWebServiceInterface jsonwsi, SDMMedicationContainer.SDMMedicationAdministrationSave request) {
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", request.tokenId);
            jsonRequest.accumulate("ClientTypeID", "1");
            jsonRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(request.patientReferenceNo));
            jsonRequest.accumulate("EndorsedByUserName", CommonFunctions.convertToString(request.endorsementUserName));
            jsonRequest.accumulate("EndorsedByDisplayName", CommonFunctions.convertToString(request.endorsementDisplayName));
            jsonRequest.accumulate("EndorsedByDateTime", CommonFunctions.convertToString(request.endorsementDateTime));
            jsonRequest.accumulate("AdministeredDateTime", CommonFunctions.convertToString(request.administeredDateTime));
            jsonRequest.accumulate("MedicationList", CommonFunctions.convertToString(request.medicationList));
            String json = jsonRequest.toString();
            // HasAppInOnlineMode is read once, when the call is made. A mode change after that
            // does not redirect a request that has already started.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/SavePatientMedicationStatus", jsonwsi, requestCode, request.context).execute(new String[0]);
            } else {
                // When offline, the request is not sent now. It is handed with its requestCode and
                // jsonwsi to WebServiceOfflineUpdateHelper.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, json, "/ResidentService.svc/SavePatientMedicationStatus", jsonwsi, true);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The medication tab reads below share one pattern: a cache check keyed on requestCode and
     * resident ID, then a body from the matching prepare method. If a prepare method fails it
     * returns "", and that empty body is still posted.
     */
    public static void doGetPatientMedicationsByDayForTab(int requestCode, JSONWebServiceInterface jsonwsi, RequestGetPatientMedicationsByDayForTab requestObj, boolean isInProgessIndicatorEnabled) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, requestObj.getResidentID(), "", "", jsonwsi, isInProgessIndicatorEnabled)) {
            return;
        }
        String request = prepareGetPatientMedicationsByDayForTab(requestObj);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetPatientMedicationsByDayForTab", jsonwsi, requestCode, requestObj.context).execute(new String[0]);
    }

    public static void doGetPatientMedicationsSummaryTab(int requestCode, JSONWebServiceInterface jsonwsi, RequestGetPatientMedicationsSummaryTab requestObj, boolean isInProgessIndicatorEnabled) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, requestObj.getResidentID(), "", "", jsonwsi, isInProgessIndicatorEnabled)) {
            return;
        }
        String request = prepareGetPatientMedicationsSummaryTab(requestObj);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetPatientMedicationsSummaryTab", jsonwsi, requestCode, requestObj.context).execute(new String[0]);
    }

    public static void doGetPatientMedicationsHistoryTab(int requestCode, JSONWebServiceInterface jsonwsi, RequestGetPatientMedicationsHistoryTab requestObj, boolean isInProgessIndicatorEnabled) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, requestObj.getResidentID(), "", "", jsonwsi, isInProgessIndicatorEnabled)) {
            return;
        }
        String request = prepareGetPatientMedicationsHistoryTab(requestObj);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetPatientMedicationsHistoryTab", jsonwsi, requestCode, requestObj.context).execute(new String[0]);
    }

    /**
     * The cache key adds the medication ID and the date to the resident ID, so each
     * medication/date pair is cached on its own. For example, ID 12 with date text X gives the key
     * "12_X".
     */
    public static void doGetPatientMedicationsHistoryByMedicationIDTab(int requestCode, JSONWebServiceInterface jsonwsi, RequestGetPatientMedicationsHistoryByMedicationIDTab requestObj, boolean isInProgessIndicatorEnabled) {

        String cacheKey = CommonFunctions.convertToString(requestObj.getPatientMedicationID()) + "_" + CommonFunctions.convertToString(requestObj.getMedicationDate());
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, requestObj.getResidentID(), "", cacheKey, jsonwsi, isInProgessIndicatorEnabled)) {
            return;
        }
        String request = prepareGetPatientMedicationsHistoryByMedicationIDTab(requestObj);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetPatientMedicationsHistoryByMedicationIDTab", jsonwsi, requestCode, requestObj.context).execute(new String[0]);
    }


    /**
     * Event list caching is keyed on resident, user and the caller-supplied
     * clientCacheOtherFilters. Any filter that changes the result has to be carried in that
     * string.
     */
    public static void doGetEventList(int requestCode, JSONWebServiceInterface jsonwsi, RequestEventList requestEventList, boolean isInProgessIndicatorEnabled) {
        String clientOtherCacheFilters = requestEventList.clientCacheOtherFilters;
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestCode, requestEventList.residentRefNo, requestEventList.userId, clientOtherCacheFilters, jsonwsi, isInProgessIndicatorEnabled))
            return;
        String request = prepareEventList(requestEventList);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetCalendarEventList", jsonwsi, requestCode, requestEventList.context).execute(new String[0]);

    }

    /**
     * No cache check here, so member lists are always fetched from the server.
     */
    public static void doGetEventMemberList(int requestCode, JSONWebServiceInterface jsonwsi, RequestEventMemberList requestEventList) {
        String request = prepareEventMemberList(requestEventList);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/GetCalendarEventMemberList", jsonwsi, requestCode, requestEventList.context).execute(new String[0]);

    }


    /**
     * Saving events never consults the cache and has no offline branch.
     */
    public static void doSaveEvent(int requestCode, JSONWebServiceInterface jsonwsi, RequestSaveEvent requestSaveEvent) {
        String request = prepareSaveEvent(requestSaveEvent);
        new JSONWebServiceAsyncTaskPost(request, "/ResidentService.svc/SaveEvent", jsonwsi, requestCode, requestSaveEvent.context).execute(new String[0]);

    }


    /**
     * Unlike every other prepare method, this builds key=value pairs joined by "&", not JSON.
     * Values are concatenated as they are, so an object getter that returns null shows up as the
     * text "null".
     */
    public static String prepareUpdateShowerPlanAsDone(RequestUpdateShowerPlanAsDone jsonRequestModel) {
        String request = "";
        try {
            request = "TokenID=" + jsonRequestModel.getTokenID() + "&RecordID=" + jsonRequestModel.getRecordID()
                    + "&ClientTypeID=" + jsonRequestModel.getClientTypeID();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    /**
     * The prepare methods share a contract: they return the JSON text, or "" when building fails.
     * The exception is only logged, so callers must be ready for an empty string.
     */
    public static String prepareDeleteShowerPlan(RequestDeleteShowerPlan jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("RecordID", jsonRequestModel.getRecordID());

            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Same fields as prepareCreateShowerPlan, plus RecordID to pick the plan and the outcome
     * fields Taken, Reason, TemperatureCheck, ResidentTakeshower and ResidentIdentified. Those
     * outcome fields are read directly from public fields, not through getters.
     */
    public static String prepareUpdateShowerPlan(RequestUpdateShowerPlan jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("ResidentRefNo", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("CareGiver1ID", jsonRequestModel.getCareGiver1ID());
            jsonRequest.accumulate("CareGiver2ID", jsonRequestModel.getCareGiver2ID());
            jsonRequest.accumulate("CareGiver3ID", jsonRequestModel.getCareGiver3ID());
            jsonRequest.accumulate("EndTime", jsonRequestModel.getEndTime());
            jsonRequest.accumulate("Equipment1ID", jsonRequestModel.getEquipment1ID());
            jsonRequest.accumulate("Equipment2ID", jsonRequestModel.getEquipment2ID());
            jsonRequest.accumulate("Equipment3ID", jsonRequestModel.getEquipment3ID());
            jsonRequest.accumulate("FloorID", jsonRequestModel.getFloorID());
            jsonRequest.accumulate("ShowerRoomID", jsonRequestModel.getShowerRoomID());
            jsonRequest.accumulate("StartTime", jsonRequestModel.getStartTime());
            jsonRequest.accumulate("RecordID", jsonRequestModel.getRecordID());
            jsonRequest.accumulate("Taken", jsonRequestModel.Taken);
            jsonRequest.accumulate("Reason", jsonRequestModel.Reason);
            jsonRequest.accumulate("TemperatureCheck", jsonRequestModel.TemperatureCheck);
            jsonRequest.accumulate("ResidentTakeshower", jsonRequestModel.ResidentTakeshower);
            jsonRequest.accumulate("ResidentIdentified", jsonRequestModel.ResidentIdentified);
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Carries no RecordID. That absence is what separates the body for a new plan from the one
     * built by prepareUpdateShowerPlan.
     */
    public static String prepareCreateShowerPlan(RequestCreateShowerPlan jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("ResidentRefNo", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("CareGiver1ID", jsonRequestModel.getCareGiver1ID());
            jsonRequest.accumulate("CareGiver2ID", jsonRequestModel.getCareGiver2ID());
            jsonRequest.accumulate("CareGiver3ID", jsonRequestModel.getCareGiver3ID());
            jsonRequest.accumulate("EndTime", jsonRequestModel.getEndTime());
            jsonRequest.accumulate("Equipment1ID", jsonRequestModel.getEquipment1ID());
            jsonRequest.accumulate("Equipment2ID", jsonRequestModel.getEquipment2ID());
            jsonRequest.accumulate("Equipment3ID", jsonRequestModel.getEquipment3ID());
            jsonRequest.accumulate("FloorID", jsonRequestModel.getFloorID());
            jsonRequest.accumulate("ShowerRoomID", jsonRequestModel.getShowerRoomID());
            jsonRequest.accumulate("StartTime", jsonRequestModel.getStartTime());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    public static String prepareFetchShowerPlannedDates(RequestFetchShowerPlannedDates jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("ResidentRefNo", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("StartDate", jsonRequestModel.getStartDate());
            jsonRequest.accumulate("EndDate", jsonRequestModel.getEndDate());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Slot lookup is by floor and date range only. No resident is sent, unlike
     * prepareFetchShowerPlan.
     */
    public static String prepareFetchAvailableSlotForShowerPlan(RequestFetchAvailableSlotForShowerPlan jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("FloorID", jsonRequestModel.getFloorID());
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("StartDate", jsonRequestModel.getStartDate());
            jsonRequest.accumulate("EndDate", jsonRequestModel.getEndDate());

            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    public static String prepareFetchShowerPlan(RequestFetchShowerPlan jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("FloorID", jsonRequestModel.getFloorID());
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("ResidentRefNo", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("StartDate", jsonRequestModel.getStartDate());
            jsonRequest.accumulate("EndDate", jsonRequestModel.getEndDate());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Only TokenID and ClientTypeID are sent, so the equipment list does not depend on floor,
     * resident or dates.
     */
    public static String prepareFetchEquipmentForShowerPlanning(RequestFetchEquipmentForShowerPlanning jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }

    public static String prepareGetShowerInFloor(RequestGetShowerInFloor jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("FloorID", jsonRequestModel.getFloorID());
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }


    public static String prepareGetOrderedMenuSummaryForDay(RequestGetOrderedMenuSummaryForDay jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();
            jsonRequest.accumulate("ResidentID", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("StartDate", jsonRequestModel.getStartDate());
            jsonRequest.accumulate("EndDate", jsonRequestModel.getEndDate());
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }


    public static String prepareUpdateResidentSelectedMenu(RequestUpdateResidentSelectedMenu jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();

            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("MenuDate", jsonRequestModel.getMenuDate());
            jsonRequest.accumulate("MealTypeID", jsonRequestModel.getMealTypeID());
            // MenuOrderDetail is serialised by Gson to a string first, then stored as that string.
            // The server therefore receives a quoted, escaped JSON string inside the body, not a
            // nested array, and has to parse it a second time.
            jsonRequest.accumulate("MenuOrderDetail", new Gson().toJson(jsonRequestModel.getArlMenuOrderDetail()));
            jsonRequest.accumulate("ResidentRefNo", jsonRequestModel.getResidentID());
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            // DeletedOrderIDs is sent as one string built by CommonFunctions.convertToString, not
            // as a JSON array.
            jsonRequest.accumulate("DeletedOrderIDs", CommonFunctions.convertToString(jsonRequestModel.deletedOrderIDs));

            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }


    public static String prepareGetResidentListByMealID(RequestGetResidentListByMealID jsonRequestModel) {
        String request = "";
        try {
            JSONObject jsonRequest;
            jsonRequest = new JSONObject();

            jsonRequest.accumulate("ClientTypeID", jsonRequestModel.getClientTypeID());
            jsonRequest.accumulate("EndDate", jsonRequestModel.getEndDate());
            jsonRequest.accumulate("MealID", jsonRequestModel.getMealID());
            jsonRequest.accumulate("OrganizationID", jsonRequestModel.getOrganizationID());
            jsonRequest.accumulate("StartDate", jsonRequestModel.getStartDate());
            // MealTypeID is read from a public field, while the other values here come from
            // getters.
            jsonRequest.accumulate("MealTypeID", jsonRequestModel.mealTypeID);
            jsonRequest.accumulate("TokenID", jsonRequestModel.getTokenID());
            request = jsonRequest.toString();
        } catch (Exception ex) {
            Log.d("InputStream", ex.getLocalizedMessage());
        }
        return request;
    }


    /**
     * Builds the booking-menu request for one resident over a date range. In this and every other
     * JSON helper here, org.json leaves a key out when its value is null instead of writing JSON
     * null. The service then sees a missing field rather than an empty one.
     */
    public static String prepareGetPlannedAndResidentBookingMenuListForDay(RequestGetPlannedAndResidentBookingMenuListForDay requestGetPlannedAndResidentBookingMenuListForDay) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // The key is "ResidentRefNo" even though the value comes from getResidentID(). The
            // service matches on the key text, so it cannot be renamed to follow the getter
            // without changing the request.
            jobject.accumulate("ResidentRefNo", requestGetPlannedAndResidentBookingMenuListForDay.getResidentID());
            jobject.accumulate("StartDate", requestGetPlannedAndResidentBookingMenuListForDay.getStartDate());
            jobject.accumulate("EndDate", requestGetPlannedAndResidentBookingMenuListForDay.getEndDate());
            // The flag goes through CommonFunctions.convertToString before it is added. It is sent
            // in whatever form that helper returns, not as the raw field.
            jobject.accumulate("DetailFlag", CommonFunctions.convertToString(requestGetPlannedAndResidentBookingMenuListForDay.detailFlag));
            jobject.accumulate("TokenID", requestGetPlannedAndResidentBookingMenuListForDay.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPlannedAndResidentBookingMenuListForDay.getClientTypeID());
            // Each key is accumulated once into a fresh object, so accumulate acts like put here.
            // Accumulating the same key twice would turn its value into a JSON array instead of
            // replacing it, e.g. {"TokenID":["a","b"]}.
            return jobject.toString();
        } catch (Exception e) {
            // Any exception thrown while building, including a JSONException for a value org.json
            // rejects, is logged under the tag "InputStream". The method then returns the
            // empty-string result. That result is not valid JSON, so callers can tell it apart
            // from a built request.
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetConsumptionQuestion(RequestGetConsumptionQuestion requestGetConsumptionQuestion) {
        String TAG = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("QuestionType", requestGetConsumptionQuestion.getQuestionType());
            jobject.accumulate("TokenID", requestGetConsumptionQuestion.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetConsumptionQuestion.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return TAG;
        }
    }

    /**
     * Builds the history request for one medication of one resident on one date. It also carries
     * the blister-pack flag.
     */
    public static String prepareGetPatientMedicationsHistoryByMedicationIDTab(RequestGetPatientMedicationsHistoryByMedicationIDTab requestGetPatientMedicationsHistoryByMedicationIDTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsHistoryByMedicationIDTab.getMedicationDate());
            jobject.accumulate("PatientMedicationID", requestGetPatientMedicationsHistoryByMedicationIDTab.getPatientMedicationID());
            jobject.accumulate("ResidentID", requestGetPatientMedicationsHistoryByMedicationIDTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsHistoryByMedicationIDTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsHistoryByMedicationIDTab.getClientTypeID());
            // Like DetailFlag above, the blister-pack flag is converted by a helper before it is
            // added, so its wire form is whatever CommonUtils.convertString returns.
            jobject.accumulate("IsBlisterPack", CommonUtils.convertString(requestGetPatientMedicationsHistoryByMedicationIDTab.IsBlisterPack));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Medication history over a from/to date range, keyed by "ResidentID".
     */
    public static String prepareGetPatientMedicationsHistoryTab(RequestGetPatientMedicationsHistoryTab requestGetPatientMedicationsHistoryTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationFromDate", requestGetPatientMedicationsHistoryTab.getMedicationFromDate());
            jobject.accumulate("MedicationToDate", requestGetPatientMedicationsHistoryTab.getMedicationToDate());
            jobject.accumulate("ResidentID", requestGetPatientMedicationsHistoryTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsHistoryTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsHistoryTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetPatientMedicationsSummaryTab(RequestGetPatientMedicationsSummaryTab requestGetPatientMedicationsSummaryTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsSummaryTab.getMedicationDate());
            // The summary and by-day requests send the resident under "PatientReferenceNo", while
            // the medication history requests send it under "ResidentID". Each key must match its
            // own service call even though all of them read getResidentID().
            jobject.accumulate("PatientReferenceNo", requestGetPatientMedicationsSummaryTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsSummaryTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsSummaryTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetPatientMedicationsByDayForTab(RequestGetPatientMedicationsByDayForTab requestGetPatientMedicationsByDayForTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsByDayForTab.getMedicationDate());
            jobject.accumulate("PatientReferenceNo", requestGetPatientMedicationsByDayForTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsByDayForTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsByDayForTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Master lookup request for the category value returned by getCategoryCode().
     */
    public static String prepareGetMasterLookupByCategoryCode(RequestGetMasterLookupByCategoryCode requestGetMasterLookupByCategoryCode) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // The key is plural, "CategoryCodes", while the getter is singular. Whatever the
            // getter returns is sent as this one field.
            jobject.accumulate("CategoryCodes", requestGetMasterLookupByCategoryCode.getCategoryCode());
            jobject.accumulate("TokenID", requestGetMasterLookupByCategoryCode.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMasterLookupByCategoryCode.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the save request for an event together with its member list. EventID, times, capacity
     * and user all go in one flat object.
     */
    public static String prepareSaveEvent(RequestSaveEvent requestSaveEvent) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("EventID", requestSaveEvent.getEventID());
            jobject.accumulate("TokenID", requestSaveEvent.getTokenID());
            jobject.accumulate("ClientTypeID", requestSaveEvent.getClientTypeID());
            jobject.accumulate("EndTime", requestSaveEvent.getEndTime());
            jobject.accumulate("EventDateTime", requestSaveEvent.getEventDateTime());
            jobject.accumulate("EventDescription", requestSaveEvent.getEventDescription());
            jobject.accumulate("EventLocation", requestSaveEvent.getEventLocation());
            jobject.accumulate("EventName", requestSaveEvent.getEventName());
            jobject.accumulate("EventType", requestSaveEvent.getEventType());
            jobject.accumulate("StartTime", requestSaveEvent.getStartTime());
            jobject.accumulate("UserID", requestSaveEvent.getUserID());
            jobject.accumulate("EventCapacity", requestSaveEvent.getEventCapacity());
            // Gson first serializes the member list to JSON text, and accumulate stores that text
            // as a string value. The field therefore holds nested text, not a nested array. Two
            // members give "Members":"[{...},{...}]" with the inner quotes escaped, so the
            // receiver has to parse this field a second time. Gson turns a null list into the text
            // "null", so this key is present even when there is no list.
            jobject.accumulate("Members", new Gson().toJson(requestSaveEvent.getArlMember()));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareEventMemberList(RequestEventMemberList requestEventMemberList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("EventID", requestEventMemberList.getEventID());
            jobject.accumulate("TokenID", requestEventMemberList.getTokenID());
            jobject.accumulate("ClientTypeID", requestEventMemberList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Event list for a resident and branch over a date range.
     */
    public static String prepareEventList(RequestEventList requestEventList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // residentRefNo and branchID are read straight from public fields, while the other
            // values come from getters.
            jobject.accumulate("ResidentRefNo",requestEventList.residentRefNo);
            jobject.accumulate("StartDate", requestEventList.getStartDate());
            jobject.accumulate("EndDate", requestEventList.getEndDate());
            jobject.accumulate("TokenID", requestEventList.getTokenID());
            jobject.accumulate("ClientTypeID", requestEventList.getClientTypeID());
            jobject.accumulate("BranchID", requestEventList.branchID);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the laundry save request: voucher, provider, the three dates, resident and the
     * selected items.
     */
    public static String prepareSaveLaundry(RequestSaveLaundry requestSaveLaundry) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestSaveLaundry.getTokenID());
            jobject.accumulate("ClientTypeID", requestSaveLaundry.getClientTypeID());
            // "VouncherID" and "VouncherNo" are the key spellings sent on the wire. Correcting
            // them to match getVoucherID() and getVoucherNo() would change the keys the service
            // receives.
            jobject.accumulate("VouncherID", requestSaveLaundry.getVoucherID());
            jobject.accumulate("VouncherNo", requestSaveLaundry.getVoucherNo());
            jobject.accumulate("LaundryProviderID", requestSaveLaundry.getLaundryProviderID());
            jobject.accumulate("ReturnDate", requestSaveLaundry.getReturnDate());
            jobject.accumulate("RequestedDate", requestSaveLaundry.getRequestedDate());
            jobject.accumulate("CollectedDate", requestSaveLaundry.getCollectedDate());
            jobject.accumulate("ResidentID", requestSaveLaundry.getResidentID());
            // Like "Members" in prepareSaveEvent, "SelectedItems" is a string holding the
            // Gson-serialized item list, not a JSON array. A null list is sent as the text "null".
            jobject.accumulate("SelectedItems", new Gson().toJson(requestSaveLaundry.getArlItem()));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Voucher detail request for one resident and voucher.
     */
    public static String prepareGetLaundryVoucherDetails(RequestGetLaundryVoucherDetail requestGetLaundryVoucherDetail) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryVoucherDetail.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryVoucherDetail.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetLaundryVoucherDetail.getResidentID());
            // This call spells the key "VoucherID", unlike the "VouncherID" used when saving. Each
            // spelling belongs to its own call, so the two cannot be unified.
            jobject.accumulate("VoucherID", requestGetLaundryVoucherDetail.getVoucherID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetLaundrySummaryList(RequestGetLaundrySummaryList requestGetLaundrySummaryList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundrySummaryList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundrySummaryList.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetLaundrySummaryList.getResidentID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Item list for one laundry provider, filtered by the value of getType().
     */
    public static String prepareGetLaundryItemList(RequestGetLaundryItemList requestGetLaundryItemList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryItemList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryItemList.getClientTypeID());
            jobject.accumulate("LaundryProviderID", requestGetLaundryItemList.getLaundryProviderID());
            jobject.accumulate("Type", requestGetLaundryItemList.getType());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetLaundryProviderList(RequestGetLaundryProviderList requestGetLaundryProviderList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryProviderList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryProviderList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Body-map request for one resident over a date range.
     */
    public static String prepareGetPatientBody(RequestGetPatientBodyMap requestGetPatientBody) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPatientBody.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientBody.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetPatientBody.getResidentID());
            jobject.accumulate("EndDate", requestGetPatientBody.getEndDate());
            jobject.accumulate("StartDate", requestGetPatientBody.getStartDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Delete request for a single body-map entry.
     */
    public static String prepareDeletePatientBody(RequestDeletePatientBodyMap requestDeletePatientBody) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestDeletePatientBody.getTokenID());
            jobject.accumulate("ClientTypeID", requestDeletePatientBody.getClientTypeID());
            // getBodyMapID() is sent as "PatientBodyMapID", the same key the save request uses at
            // the entry's ID.
            jobject.accumulate("PatientBodyMapID", requestDeletePatientBody.getBodyMapID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the save request for one body-map entry. It carries the entry's position, description
     * and scores, plus flags for the attached image, audio and video.
     */
    public static String prepareSavePatientBodyMap(RequestSavePatientBodyMap requestSavePatientBodyMap) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("ActiveStatus", requestSavePatientBodyMap.getActiveStatus());
            jobject.accumulate("ClientTypeID", requestSavePatientBodyMap.getClientTypeID());
            jobject.accumulate("Description", requestSavePatientBodyMap.getDescription());
            // The key is "HotpotDetailID", matching the getter name. Both spellings must stay in
            // step with what the service reads.
            jobject.accumulate("HotpotDetailID", requestSavePatientBodyMap.getHotpotDetailID());
            jobject.accumulate("ImageName", requestSavePatientBodyMap.getImageName());
            jobject.accumulate("InjuryIndicator", requestSavePatientBodyMap.getInjuryIndicator());
            jobject.accumulate("IsFront", requestSavePatientBodyMap.getIsFront());
            jobject.accumulate("Location", requestSavePatientBodyMap.getLocation());
            jobject.accumulate("NursingCare", requestSavePatientBodyMap.getNursingCare());
            jobject.accumulate("PainScore", requestSavePatientBodyMap.getPainScore());
            jobject.accumulate("PatientBodyMapID", requestSavePatientBodyMap.getPatientBodyMapID());
            jobject.accumulate("Position", requestSavePatientBodyMap.getPosition());
            jobject.accumulate("ResidentID", requestSavePatientBodyMap.getResidentID());
            jobject.accumulate("TokenID", requestSavePatientBodyMap.getTokenID());
            // The four media flags are read from public fields rather than getters. They are sent
            // as whatever type those fields hold.
            jobject.accumulate("HasImage1", requestSavePatientBodyMap.hasImage1);
            jobject.accumulate("HasImage2", requestSavePatientBodyMap.hasImage2);
            jobject.accumulate("HasAudio1", requestSavePatientBodyMap.hasAudio1);
            jobject.accumulate("HasVideo1", requestSavePatientBodyMap.hasVideo1);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Request that attaches one resource to a body-map entry. The entry is identified under
     * "BodyMapID", not "PatientBodyMapID" as in the save and delete requests.
     */
    public static String prepareSaveBodyMapResource(RequestSaveBodyResource requestSaveBodyResource) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("ClientTypeID", requestSaveBodyResource.getClientTypeID());
            jobject.accumulate("TokenID", requestSaveBodyResource.getTokenID());
            jobject.accumulate("ResourceID", requestSaveBodyResource.getResourceID());
            // The resource content travels inline as a string field in this same JSON object, so
            // its size directly sets the size of the request.
            jobject.accumulate("ResourceString", requestSaveBodyResource.getResourceString());
            jobject.accumulate("BodyMapID", requestSaveBodyResource.getBodyMapID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Body-map history request filtered by position and date range.
     */
    public static String prepareGetPatientBodyHistory(RequestGetPatientBodyMapHistory requestGetPatientBodyMapHistory) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPatientBodyMapHistory.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientBodyMapHistory.getClientTypeID());
            jobject.accumulate("Position", requestGetPatientBodyMapHistory.getPosition());
            jobject.accumulate("EndDate", requestGetPatientBodyMapHistory.getEndDate());
            jobject.accumulate("StartDate", requestGetPatientBodyMapHistory.getStartDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetGroomingServiceItem(RequestGetGroomingServiceItem requestGetGroomingServiceItem) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetGroomingServiceItem.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetGroomingServiceItem.getClientTypeID());
            jobject.accumulate("GroomingServiceID", requestGetGroomingServiceItem.getGroomingServiceID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetMyOwnNoteList(RequestGetMyOwnNotesList requestGetMyOwnNotesList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetMyOwnNotesList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMyOwnNotesList.getClientTypeID());
            jobject.accumulate("UserID", requestGetMyOwnNotesList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetMyContactList(RequestGetMyContactList requestGetMyContactList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetMyContactList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMyContactList.getClientTypeID());
            jobject.accumulate("UserID", requestGetMyContactList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetHelp(RequestGetHelpMenu requestGetHelpMenu) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetHelpMenu.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetHelpMenu.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetStaffList(RequestGetStaffList requestGetStaffList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetStaffList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetStaffList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * getEventId() is sent under "EventID". The key's capitalisation differs from the getter's.
     */
    public static String prepareGetEvenCalendarPhotosList(RequestGetEventCalendarPhotosList requestGetEventCalendarPhotosList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetEventCalendarPhotosList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetEventCalendarPhotosList.getClientTypeID());
            jobject.accumulate("EventID", requestGetEventCalendarPhotosList.getEventId());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetTrainingPlanList(RequestGetTrainingPlanList requestGetTrainingPlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetTrainingPlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetTrainingPlanList.getClientTypeID());
            jobject.accumulate("UserID", requestGetTrainingPlanList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Care-giver record request over an optional date range.
     */
    public static String prepareGetCareGiverRecord(RequestGetCareGiverRecord requestGetCareGiverRecord) {
        String inputStreamString = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetCareGiverRecord.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetCareGiverRecord.getClientTypeID());
            // Strings.isEmptyOrWhitespace treats null, "" and whitespace-only text as empty.
            // StartDate and EndDate are therefore always present: null or "  " is sent as "", not
            // dropped. The null date fields in the other helpers are left out instead.
            jobject.accumulate("StartDate", Strings.isEmptyOrWhitespace(requestGetCareGiverRecord.startDate) ? "" : requestGetCareGiverRecord.startDate);
            jobject.accumulate("EndDate", Strings.isEmptyOrWhitespace(requestGetCareGiverRecord.endDate) ? "" : requestGetCareGiverRecord.endDate);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return inputStreamString;
        }
    }

    /**
     * Personalised-care list for one resident over a date range.
     */
    public static String prepareGetPersonalizeCareList(RequestGetPersonalizeCareList requestGetPersonalizeCareList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPersonalizeCareList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPersonalizeCareList.getClientTypeID());
            // "ResidentId" with a lowercase d is used by the three care-plan style calls. JSON
            // keys are case-sensitive, so it is not interchangeable with "ResidentID" in the other
            // requests.
            jobject.accumulate("ResidentId", requestGetPersonalizeCareList.getResidentID());
            jobject.accumulate("StartDate", requestGetPersonalizeCareList.getStartDate());
            jobject.accumulate("EndDate", requestGetPersonalizeCareList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Same shape as the personalised-care request, sent for the night care plan.
     */
    public static String prepareGetNightCarePlanList(RequestGetNightCarePlanList requestGetNightCarePlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetNightCarePlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetNightCarePlanList.getClientTypeID());
            jobject.accumulate("ResidentId", requestGetNightCarePlanList.getResidentID());
            jobject.accumulate("StartDate", requestGetNightCarePlanList.getStartDate());
            jobject.accumulate("EndDate", requestGetNightCarePlanList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Same shape again, sent for the care plan list.
     */
    public static String prepareGetCarePlanList(RequestGetCarePlanList requestGetCarePlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetCarePlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetCarePlanList.getClientTypeID());
            jobject.accumulate("ResidentId", requestGetCarePlanList.getResidentID());
            jobject.accumulate("StartDate", requestGetCarePlanList.getStartDate());
            jobject.accumulate("EndDate", requestGetCarePlanList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Unlike every other helper in this class, this one returns a form-encoded pair string, not
     * JSON.
     */
    public static String prepareGetTabletUserPermission(RequestGetTabletUserPermission requestGetTabletUserPermission) {
        String TAG = "";
        try {
            // Values are joined as they are, with no URL encoding. Token "abc" and client type 2
            // give "TokenID=abc&ClientTypeID=2". A value containing '&', '=' or spaces changes how
            // the pairs split. A null value becomes the text "null" through Java string
            // concatenation, rather than being left out as in the JSON helpers.
            String postData = "TokenID=" + requestGetTabletUserPermission.getTokenID() + "&" + "ClientTypeID" + "=" + requestGetTabletUserPermission.getClientTypeID();
            return postData;
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return TAG;
        }
    }

    /**
     * Final-wish request for one resident.
     */
    public static String prepareFetchFinalWish(RequestFinalWish requestFinalWish) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestFinalWish.getTokenID());
            jobject.accumulate("ClientTypeID", requestFinalWish.getClientTypeID());
            // As in the booking-menu request, the resident from getResidentID() is sent under
            // "ResidentRefNo".
            jobject.accumulate("ResidentRefNo", requestFinalWish.getResidentID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }




	/**
	 * Serialises the body-donation section of a final-wish record, sent as ActiveModeleID 1. Only
	 * this section's fields and the dynamic questions go out. Returns an empty string if building
	 * fails.
	 */
	public static String prepareUpdateFinalWishBodyDonation(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			// accumulate() adds the key on first use, but a second call with the same key turns
			// the value into an array. Keep each key to a single call. A null value leaves the key
			// out of the output entirely.
			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			// ActiveModeleID, set next, names the section this payload carries. The fixed builders
			// use 1 to 6, one number per section, and the dynamic-tab builder sends its intTab
			// argument.
			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);

			// Body donation module
			jObj.accumulate("ActiveModeleID", 1);

			jObj.accumulate("HasArrangedForBodyDonation", FWData_Pass.HasArrangedForBodyDonation);
			jObj.accumulate("HasOrganDonarCard", FWData_Pass.HasOrganDonarCard);
			jObj.accumulate("BodyDonation_NotifyOrganizationName", FWData_Pass.BodyDonation_NotifyOrganizationName);
			jObj.accumulate("BodyDonation_NotifyPersonName", FWData_Pass.BodyDonation_NotifyPersonName);
			jObj.accumulate("BodyDonation_NotifyTelephoneNumber", FWData_Pass.BodyDonation_NotifyTelephoneNumber);
			jObj.accumulate("BodyDonation_NotifyAlternateOrganizationName", FWData_Pass.BodyDonation_NotifyAlternateOrganizationName);
			jObj.accumulate("BodyDonation_NotifyAlternatePersonName", FWData_Pass.BodyDonation_NotifyAlternatePersonName);
			jObj.accumulate("BodyDonation_NotifyAlternateTelephoneNumber", FWData_Pass.BodyDonation_NotifyAlternateTelephoneNumber);
			jObj.accumulate("BodyDonation_DonorCardOrganization1Name", FWData_Pass.BodyDonation_DonorCardOrganization1Name);
			jObj.accumulate("BodyDonation_DonorCardPerson1Name", FWData_Pass.BodyDonation_DonorCardPerson1Name);
			jObj.accumulate("BodyDonation_DonorCardTelephone1", FWData_Pass.BodyDonation_DonorCardTelephone1);
			jObj.accumulate("BodyDonation_DonorCardOrganization2Name", FWData_Pass.BodyDonation_DonorCardOrganization2Name);
			jObj.accumulate("BodyDonation_DonorCardPerson2Name", FWData_Pass.BodyDonation_DonorCardPerson2Name);
			jObj.accumulate("BodyDonation_DonorCardTelephone2", FWData_Pass.BodyDonation_DonorCardTelephone2);
			jObj.accumulate("IsLikeFuneralService", FWData_Pass.IsLikeFuneralService);
			jObj.accumulate("FuneralServicePhilosophy", FWData_Pass.FuneralServicePhilosophy);
			jObj.accumulate("FuneralWishLocation", FWData_Pass.FuneralWishLocation);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			// DynamicQuestions is sent as a string holding Gson's JSON text, so the server
			// receives escaped text rather than a nested array. If DynamicItems is null, Gson
			// produces the text "null" before convertString sees it.
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);


			// The result is assigned only after every key has been added, so a partially built
			// object is never returned.
			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			// On any exception the method falls through to the empty string set at the start.
			// Callers have to treat "" as "nothing to submit".
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the funeral section as ActiveModeleID 2. Fields are copied as they are, so null
	 * fields are left out of the payload rather than sent as empty values.
	 */
	public static String prepareUpdateFinalWishFuneral(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Funeral module
			jObj.accumulate("ActiveModeleID", 2);

			jObj.accumulate("FuneralDirectorDetail", FWData_Pass.FuneralDirectorDetail);
			jObj.accumulate("FuneralHow", FWData_Pass.FuneralHow);
			jObj.accumulate("HasArrangedForBurialPlot", FWData_Pass.HasArrangedForBurialPlot);
			jObj.accumulate("BurialLocation", FWData_Pass.BurialLocation);
			jObj.accumulate("DontMindWhereCremated", FWData_Pass.DontMindWhereCremated);
			jObj.accumulate("PreferedCrematedLocation", FWData_Pass.PreferedCrematedLocation);
			jObj.accumulate("AshesHandling", FWData_Pass.AshesHandling);
			jObj.accumulate("AshesHandlingLocation", FWData_Pass.AshesHandlingLocation);
			jObj.accumulate("CoffinCategory", FWData_Pass.CoffinCategory);
			jObj.accumulate("CoffinCategoryOption", FWData_Pass.CoffinCategoryOption);
			jObj.accumulate("BodyRestlLocation", FWData_Pass.BodyRestlLocation);
			jObj.accumulate("PreferForBodyEmbalming", FWData_Pass.PreferForBodyEmbalming);
			jObj.accumulate("BodyDressingDetail", FWData_Pass.BodyDressingDetail);
			jObj.accumulate("HasFuneralRoutePreference", FWData_Pass.HasFuneralRoutePreference);
			jObj.accumulate("PreferedFuneralRoute", FWData_Pass.PreferedFuneralRoute);
			jObj.accumulate("FuneralContactPerson1Name", FWData_Pass.FuneralContactPerson1Name);
			jObj.accumulate("FuneralContactPerson1PhoneNo", FWData_Pass.FuneralContactPerson1PhoneNo);
			jObj.accumulate("FuneralContactPerson2Name", FWData_Pass.FuneralContactPerson2Name);
			jObj.accumulate("FuneralContactPerson2PhoneNo", FWData_Pass.FuneralContactPerson2PhoneNo);
			jObj.accumulate("FuneralPreferedMusic", FWData_Pass.FuneralPreferedMusic);
			jObj.accumulate("FuneralPreferedReading", FWData_Pass.FuneralPreferedReading);
			jObj.accumulate("FuneralPreferedPrayers", FWData_Pass.FuneralPreferedPrayers);
			jObj.accumulate("DeathAnnouncementInPress", FWData_Pass.DeathAnnouncementInPress);
			jObj.accumulate("DeathAnnouncementNewPaper1Name", FWData_Pass.DeathAnnouncementNewPaper1Name);
			jObj.accumulate("DeathAnnouncementNewPaper2Name", FWData_Pass.DeathAnnouncementNewPaper2Name);
			jObj.accumulate("FuneralParticipant1Name", FWData_Pass.FuneralParticipant1Name);
			jObj.accumulate("FuneralParticipant1PhoneNo", FWData_Pass.FuneralParticipant1PhoneNo);
			jObj.accumulate("FuneralParticipant1WishToDo", FWData_Pass.FuneralParticipant1WishToDo);
			jObj.accumulate("FuneralParticipant2Name", FWData_Pass.FuneralParticipant2Name);
			jObj.accumulate("FuneralParticipant2PhoneNo", FWData_Pass.FuneralParticipant2PhoneNo);
			jObj.accumulate("FuneralParticipant2WishToDo", FWData_Pass.FuneralParticipant2WishToDo);
			jObj.accumulate("HasFuneralFlowerWish", FWData_Pass.HasFuneralFlowerWish);
			jObj.accumulate("HasFuneralFlowerPreference", FWData_Pass.HasFuneralFlowerPreference);
			jObj.accumulate("FuneralFlowerPreference", FWData_Pass.FuneralFlowerPreference);
			jObj.accumulate("DonationToCharityDetail", FWData_Pass.DonationToCharityDetail);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Serialises the after-the-funeral section as ActiveModeleID 3. It has only three fixed fields
	 * plus the dynamic questions.
	 */
	public static String prepareUpdateFinalWishAfterTheFuneral(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// After the funeral module
			jObj.accumulate("ActiveModeleID", 3);

			jObj.accumulate("AfterFuneralFamilyGatheringDetail", FWData_Pass.AfterFuneralFamilyGatheringDetail);
			jObj.accumulate("MemorialStoneDetail", FWData_Pass.MemorialStoneDetail);
			jObj.accumulate("CommemorationDetail", FWData_Pass.CommemorationDetail);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the will and attorney section as ActiveModeleID 4, including the six
	 * document-name slots and the list of documents to delete.
	 */
	public static String prepareUpdateFinalWishWill(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Will / attorney module
			jObj.accumulate("ActiveModeleID", 4);

			jObj.accumulate("Will_LocationDetail", FWData_Pass.Will_LocationDetail);
			jObj.accumulate("Will_ExecutorDetail", FWData_Pass.Will_ExecutorDetail);
			jObj.accumulate("PowerOfAttorney_Location", FWData_Pass.PowerOfAttorney_Location);
			jObj.accumulate("PowerOfAttorney_ExecutorDetail", FWData_Pass.PowerOfAttorney_ExecutorDetail);
			jObj.accumulate("LivingWill_Location", FWData_Pass.LivingWill_Location);
			jObj.accumulate("Will_ExistenceOfPowerOfAttorney", FWData_Pass.Will_ExistenceOfPowerOfAttorney);
			jObj.accumulate("LivingWill_ExecutorDetail", FWData_Pass.LivingWill_ExecutorDetail);

			// The second power-of-attorney pair is read from the LivingWill_Location2 and
			// LivingWill_ExecutorDetail2 fields. The keys and the fields have different names, so
			// changing one side does not rename the other.
			jObj.accumulate("PowerAttorney2Location", FWData_Pass.LivingWill_Location2);
			jObj.accumulate("PowerAttorney2Executor", FWData_Pass.LivingWill_ExecutorDetail2);

			// Each document-name slot is always passed through convertToString, unlike the plain
			// fields above it.
			jObj.accumulate("WillDocumentName1", CommonFunctions.convertToString(FWData_Pass.WillDocumentName1));
			jObj.accumulate("WillDocumentName2", CommonFunctions.convertToString(FWData_Pass.WillDocumentName2));
			jObj.accumulate("WillDocumentName3", CommonFunctions.convertToString(FWData_Pass.WillDocumentName3));
			jObj.accumulate("WillDocumentName4", CommonFunctions.convertToString(FWData_Pass.WillDocumentName4));
			jObj.accumulate("WillDocumentName5", CommonFunctions.convertToString(FWData_Pass.WillDocumentName5));
			jObj.accumulate("WillDocumentName6", CommonFunctions.convertToString(FWData_Pass.WillDocumentName6));

			// Here DNARDeleteDocumentList goes out unchanged, so a null list omits the key. The
			// resuscitation builder instead sends "" in that case.
			jObj.accumulate("DeleteDocumentList", FWData_Pass.DNARDeleteDocumentList);


			jObj.accumulate("AdvDecisionToRefuseTreatment1", CommonUtils.convertString(FWData_Pass.AdvDecisionToRefuseTreatment1));
			jObj.accumulate("AdvDecisionToRefuseTreatment2", CommonUtils.convertString(FWData_Pass.AdvDecisionToRefuseTreatment2));

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	public static String prepareUpdateFinalWishSpecialRequest(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Special request module
			jObj.accumulate("ActiveModeleID", 5);

			jObj.accumulate("SpecialRequest_PetCaringDetail", FWData_Pass.SpecialRequest_PetCaringDetail);
			jObj.accumulate("SpecialRequest_OtherWishes", FWData_Pass.SpecialRequest_OtherWishes);
			jObj.accumulate("HasFinancialProvisionedForSpecialRequest", FWData_Pass.HasFinancialProvisionedForSpecialRequest);
			jObj.accumulate("SpecialRequest_FinancialProvisionDetail", FWData_Pass.SpecialRequest_FinancialProvisionDetail);
			jObj.accumulate("HasMessageForSpecialRequest", FWData_Pass.HasMessageForSpecialRequest);
			jObj.accumulate("SpecialRequestMessage", FWData_Pass.SpecialRequestMessage);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}

	/**
	 * Serialises the resuscitation / DNACPR section as ActiveModeleID 6. Most text fields are
	 * normalised, so blank input still produces the key.
	 */
	public static String prepareUpdateFinalWishResuscitationRequest(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			// Resuscitation module
			jObj.accumulate("ActiveModeleID", 6);

			jObj.accumulate("CanResuscitate", FWData_Pass.Resuscitation_CanResuscitate);
			// The three CPR and attorney status flags default to "N" when the field is null, empty
			// or only whitespace. For example, "  " is sent as "N".
			jObj.accumulate("ResidentDecisionCPRStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentDecisionCPRStatus)?"N":FWData_Pass.Resuscitation_ResidentDecisionCPRStatus);
			jObj.accumulate("ResidentRefusedCPRStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentRefusedCPRStatus)?"N":FWData_Pass.Resuscitation_ResidentRefusedCPRStatus);
			jObj.accumulate("ResidentAppointedAttorneyStatus", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentAppointedAttorneyStatus)?"N":FWData_Pass.Resuscitation_ResidentAppointedAttorneyStatus);

			// Summaries, names, dates and file names are sent as "" when blank. This keeps the key
			// present, where a null would have dropped it.
			jObj.accumulate("ResidentClinicalProblemSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentClinicalProblemSummary)?"":FWData_Pass.Resuscitation_ResidentClinicalProblemSummary);
			jObj.accumulate("ResidentAttorneyCommunicationSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentAttorneyCommunicationSummary)?"":FWData_Pass.Resuscitation_ResidentAttorneyCommunicationSummary);
			jObj.accumulate("Resuscitation_ResidentRelativeCommunicationSummary", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ResidentRelativeCommunicationSummary)?"":FWData_Pass.Resuscitation_ResidentRelativeCommunicationSummary);
			jObj.accumulate("Resuscitation_ContributorDetails", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_ContributorDetails)?"":FWData_Pass.Resuscitation_ContributorDetails);

			jObj.accumulate("Resuscitation_DNACPRName", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRName)?"":FWData_Pass.Resuscitation_DNACPRName);
			jObj.accumulate("Resuscitation_DNACPRPosition", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRPosition)?"":FWData_Pass.Resuscitation_DNACPRPosition);
			jObj.accumulate("Resuscitation_DNACPRDateTime", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPRDateTime)?"":FWData_Pass.Resuscitation_DNACPRDateTime);
			jObj.accumulate("Resuscitation_DNACPR_NextReviewDate", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPR_NextReviewDate)?"":FWData_Pass.Resuscitation_DNACPR_NextReviewDate);
			jObj.accumulate("Resuscitation_DNACPR_ReviewDate", Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_DNACPR_ReviewDate)? "" : FWData_Pass.Resuscitation_DNACPR_ReviewDate);

			// HASDNARDOCUMENT is copied without normalisation, as is
			// Resuscitation_ReviewByUniqueID further down.
			jObj.accumulate("HASDNARDOCUMENT", FWData_Pass.ResuscitationHasDNARDocument);
			jObj.accumulate("DNARDOCUMENTFILENAME", Strings.isEmptyOrWhitespace(FWData_Pass.ResuscitationDNARFileName)?"":FWData_Pass.ResuscitationDNARFileName);
			jObj.accumulate("LIVINGPOWERDOCUMENTFILENAME", Strings.isEmptyOrWhitespace(FWData_Pass.ResuscitationLinvingPowerFileName)?"":FWData_Pass.ResuscitationLinvingPowerFileName);

			jObj.accumulate("DeleteDocumentList",  Strings.isEmptyOrWhitespace(FWData_Pass.DNARDeleteDocumentList)?"":FWData_Pass.DNARDeleteDocumentList);


			jObj.accumulate("Resuscitation_EndorsedBy1UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1UserName)?"":FWData_Pass.Resuscitation_EndorsedBy1UserName);
			jObj.accumulate("Resuscitation_EndorsedBy1DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy1DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy1DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy1DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy1DateTime);

			jObj.accumulate("Resuscitation_EndorsedBy2UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2UserName)?"":FWData_Pass.Resuscitation_EndorsedBy2UserName);
			jObj.accumulate("Resuscitation_EndorsedBy2DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy2DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy2DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy2DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy2DateTime);

			jObj.accumulate("Resuscitation_EndorsedBy3UserName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3UserName)?"":FWData_Pass.Resuscitation_EndorsedBy3UserName);
			jObj.accumulate("Resuscitation_EndorsedBy3DisplayName",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3DisplayName)?"":FWData_Pass.Resuscitation_EndorsedBy3DisplayName);
			jObj.accumulate("Resuscitation_EndorsedBy3DateTime",  Strings.isEmptyOrWhitespace(FWData_Pass.Resuscitation_EndorsedBy3DateTime)?"":FWData_Pass.Resuscitation_EndorsedBy3DateTime);

			jObj.accumulate("Resuscitation_ReviewByUniqueID", FWData_Pass.Resuscitation_ReviewedByDocumentUniqueID);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			// This catch does not log. Like the other builders, it returns the empty string.
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Sends only the dynamic questions for a tab, with intTab used directly as ActiveModeleID. The
	 * value is not checked against the fixed numbers 1 to 6 used by the section builders.
	 */
	public static String prepareUpdateFinalWishDynamicTab(RequestSaveFinalWishRecord inputParamObject, FinalWishData FWData_Pass,int intTab) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);


			jObj.accumulate("ActiveModeleID", intTab);

			// Dynamic Items
			String strDynamicQuestionsTemp = CommonUtils.convertString(new Gson().toJson(FWData_Pass.DynamicItems));
			jObj.accumulate("DynamicQuestions", strDynamicQuestionsTemp);



			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Builds the task-alert fetch body. DateTimeToCompare is passed as given, so its format is
	 * whatever the caller supplies.
	 */
	public static String prepareFetchResidentTaskAlert(RequestResidentTaskAlert inputParamObject) {

		String strReturnSubmitDataStream = "";

		try {

			JSONObject jObj = null;
			jObj = new JSONObject();


			jObj.accumulate("TokenID", inputParamObject.tokenID);
			jObj.accumulate("ClientTypeID", inputParamObject.clientTypeID);

			jObj.accumulate("ResidentRefNo", inputParamObject.residentRefNo);
			jObj.accumulate("DateTimeToCompare", inputParamObject.dateTimeToCompare);

			String strTemp = jObj.toString();
			strReturnSubmitDataStream = strTemp;
		}
		catch (Exception ex) {
			Log.d("InputStream", ex.getLocalizedMessage());
			return strReturnSubmitDataStream;
		}

		return strReturnSubmitDataStream;
	}


	/**
	 * Requests the warehouse list. If a cached response is found, this method returns at once and
	 * nothing is posted.
	 */
	public static void doGetWareHouseList(int webServiceId, JSONWebServiceInterface caller, SDMConsumablesContainer.WareHouseGet inputData, boolean blnAllowCache) {

		// The cache lookup happens before any JSON is built. It is keyed here by webServiceId and
		// inputData.userId, and blnAllowCache is forwarded to the helper.
		boolean blnFoundCachedResponse = WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, "", inputData.userId, "", caller, blnAllowCache);
		if(blnFoundCachedResponse) return;

		try{

			JSONObject jObj = null;
			jObj = new JSONObject();
			jObj.accumulate("TokenID", inputData.tokenId);
			// ClientTypeID is the fixed string "1" in both fetch calls. It is not taken from the
			// input object.
			jObj.accumulate("ClientTypeID","1");

			String strURL = "/ResidentService.svc/GetAllWareHouseList";
			String strSubmitObject = jObj.toString();


			// Any exception while building or starting the task is swallowed. In that case no
			// request is posted, and the caller gets no error from this method.
			JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(strSubmitObject, strURL, caller, webServiceId, inputData.context);
			task.execute();


		}catch(Exception ex){}


	}

	/**
	 * Requests doctor appointments, using the same cache-first pattern as the warehouse call. The
	 * only extra field in the body is historyDateLimit.
	 */
	public static void doGetDoctorAppointments(int webServiceId, JSONWebServiceInterface caller, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet inputData, boolean blnAllowCache) {

		// The lookup passes only webServiceId and userId, so historyDateLimit plays no part in
		// finding a cached response.
		boolean blnFoundCachedResponse = WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, "", inputData.userId, "", caller, blnAllowCache);
		if(blnFoundCachedResponse) return;

		try{

			JSONObject jObj = null;
			jObj = new JSONObject();

			jObj.accumulate("TokenID", inputData.tokenId);
			jObj.accumulate("ClientTypeID","1");
			jObj.accumulate("HistoryDateLimit", inputData.historyDateLimit);

			String strURL = "/ResidentService.svc/GetDoctorsAppointmentRecord";
			String strSubmitObject = jObj.toString();


			JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(strSubmitObject, strURL, caller, webServiceId, inputData.context);
			task.execute();

		}catch(Exception ex){}
	}


    /**
     * Sent online only when NetworkHelper.HasAppInOnlineMode is set; otherwise the same body is
     * queued through WebServiceOfflineUpdateHelper. Any exception ends the call quietly: nothing
     * is posted or queued, and invoker gets no callback.
     */
    public static void doSaveDoctorAppointmentRequest(int requestId, JSONWebServiceInterface invoker, SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave model) {
        try {
            JSONObject jobjMain = new JSONObject();

            // With org.json, accumulating a null value leaves the key out, so a null tokenId
            // produces a body with no TokenID at all.
            jobjMain.accumulate("TokenID", model.tokenId);
            // Sent as the string "1", not as a number. The same literal appears in every request
            // here.
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("AppointmentID", CommonFunctions.convertToString(model.AppointmentID));
            jobjMain.accumulate("DoctorID", CommonFunctions.convertToString(model.DoctorID));
            jobjMain.accumulate("PatientReferenceNo", CommonFunctions.convertToString(model.ResidentRefNo));
            jobjMain.accumulate("AppointmentDateTime", CommonFunctions.convertToString(model.AppointmentDateTime));
            jobjMain.accumulate("Location", CommonFunctions.convertToString(model.Location));
            jobjMain.accumulate("Remark", CommonFunctions.convertToString(model.RequestDetail));
            jobjMain.accumulate("OnlyUpdateStatus", CommonFunctions.convertToString(model.OnlyUpdateStatus));
            jobjMain.accumulate("UpdatedStatus", CommonFunctions.convertToString(model.UpdatedStatus));

            // These two flags are fixed, so every appointment saved through this method carries
            // IsUpdateByCareHome Y and IsUpdateByDoctor N.
            jobjMain.accumulate("IsUpdateByCareHome", "Y");
            jobjMain.accumulate("IsUpdateByDoctor", "N");
            // The body is serialised once, so the queued offline copy matches the online one,
            // including the TokenID held at this moment.
            String stringtoPost = jobjMain.toString();



            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveDoctorsAppointmentRequestRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveDoctorsAppointmentRequestRecord" , invoker, false, "");
            }

        }catch (Exception ex){
        }
    }


    /**
     * The cache lookup is keyed on userId and doctorID. When it returns true, no request is sent
     * and the method returns.
     */
    public static void doGetDoctorAvailability(int requestId, JSONWebServiceInterface invoker, SDMDoctorAvailabilityContainer.SDMDoctorAvailabilityGet model, boolean cacheEnabled) {
        try {
            if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, "", model.userId, String.valueOf(model.doctorID), invoker, cacheEnabled ))
                return;
            else {
                JSONObject jobjMain = new JSONObject();
                jobjMain.accumulate("TokenID", model.tokenId);
                jobjMain.accumulate("ClientTypeID", "1");
                // DoctorID is added raw here, not through convertToString, so its JSON type
                // follows the model field.
                jobjMain.accumulate("DoctorID", model.doctorID);

                String stringtoPost = jobjMain.toString();
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetDoctorAvailabilityRecord", invoker, requestId, model.context).execute();
            }
        }catch (Exception ex){
        }
    }

    /**
     * Runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can overlap the requests started with
     * execute(). Those run one at a time on the serial executor. Completion order against them is
     * not fixed.
     */
    public static void doUpdateResidentDataUsageWorkLoad(int requestId, JSONWebServiceInterface invoker, SDMDataUsageWorkLoadUpdator.SDMResidentDataUsageWorkLoadUpdator model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ResidentRefNo", CommonFunctions.convertToString(model.residentRefNo));


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveWorkLoadDetailRecord", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }

    public static void doRegisterPushNotificationClietnToken(int requestId, JSONWebServiceInterface invoker, SDMPushNotification.SDMPushNotificationRegisterClientToken model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("RegistrationToken", CommonFunctions.convertToString(model.registrationToken));
            jobjMain.accumulate("DeviceType", CommonFunctions.convertToString(model.deviceType));
            jobjMain.accumulate("AppName", CommonFunctions.convertToString(model.AppName));


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/RegisterPushNotificationRegistrationToken", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }

    /**
     * The cache check sits outside the try, so an exception from it reaches the caller instead of
     * being swallowed. The cache key uses timezoneName, not the schedule range.
     */
    public static void doGetStaffSchedule(int requestId, JSONWebServiceInterface invoker, SDMScheduler.SDMGetStaffSchedules model, String tokenId, String timezoneName, boolean cacheEnabled) {
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, "", model.userId, timezoneName, invoker, cacheEnabled ))
            return;
        try {
            JSONObject jobjMain = new JSONObject();
            // The token comes from the tokenId parameter, not from the model.
            jobjMain.accumulate("TokenID", tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ScheduleFrom", CommonFunctions.convertToString(model.scheduleFrom));
            jobjMain.accumulate("ScheduleTo", CommonFunctions.convertToString(model.scheduleTo));

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetMyScheduleRecord", invoker, requestId, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception ex){
        }
    }
    public static void doSaveStaffClockInOut(int requestId, JSONWebServiceInterface invoker, SDMScheduler.SDMSaveStaffSchedule model, String tokenId) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("ScheduleID", CommonFunctions.convertToString(model.scheduleID));
            jobjMain.accumulate("ClockInOutFlag", CommonFunctions.convertToString(model.clockInOutFlag));
            jobjMain.accumulate("ClockedLocation", CommonFunctions.convertToString(model.clockedLocation));
            jobjMain.accumulate("ClockedLocationLatitude", CommonFunctions.convertToString(model.clockedLocationLatitude));
            jobjMain.accumulate("ClockedLocationLongitude", CommonFunctions.convertToString(model.clockedLocationLongitude));
            jobjMain.accumulate("ClockedRemarks", CommonFunctions.convertToString(model.clockedRemarks));

            String stringtoPost = jobjMain.toString();

            // Uses execute(), so this post waits behind any earlier serial AsyncTask.
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveScheduleClockedInOutRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){
        }
    }

    /**
     * Queued offline with false as the last flag. The fluid balance and daily life saves pass
     * true.
     */
    public static void doSaveLocationDietary(int requestId, JSONWebServiceInterface invoker, SDMLocationDietaryContainer.SDMSaveLocationDietary model) {
        try {
            JSONObject jobjMain = new JSONObject();

            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            // SelectedRecords is added as whatever object the model holds. Its JSON form depends
            // on that object's type.
            jobjMain.accumulate("SelectedRecords", model.SelectedRecords);

            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveLocationDietaryRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveLocationDietaryRecord" , invoker, false);
            }

        }catch (Exception ex){
        }
    }

    /**
     * No cache lookup and no offline check: this always tries to post.
     */
    public static void doGetLocationDietary(int requestId, JSONWebServiceInterface invoker, SDMLocationDietaryContainer.SDMLocationDietaryGet model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("BranchID", model.BranchID);
            jobjMain.accumulate("WardID", model.WardID);


            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetLocationDietaryRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){

        }
    }

    public static void doGetFluidBalance(int requestId, JSONWebServiceInterface invoker, SDMFluidBalance.SDMFluidBalanceGet model, boolean cacheEnabled) {
        // Converted before the try, so a failure here or in the cache lookup reaches the caller.
        // The result serves as both the cache key and the posted PatientReferenceNo, so the two
        // always match.
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            // A blank or whitespace date is sent as an empty string rather than dropped. For
            // example, "   " becomes "". This keeps StartDate and EndDate present in the body.
            jobjMain.accumulate("StartDate", (Strings.isEmptyOrWhitespace(model.startDate) ? "" : model.startDate));
            jobjMain.accumulate("EndDate", (Strings.isEmptyOrWhitespace(model.endDate) ? "" : model.endDate));
            jobjMain.accumulate("LastHistoryCount", model.LastHistoryCount );
            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetFluidBalanceRecord", invoker, requestId, model.context).execute();

        }catch (Exception ex){
        }

    }

    /**
     * Most fields are added raw, so any that are null are left out of the body. The fields passed
     * through convertToString or convertString are always present.
     */
    public static void doSaveFluidBalance(int requestId, JSONWebServiceInterface invoker, SDMFluidBalance.SDMFluidBalanceSave model) {
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("ReportDateTime", model.reportDateTime);
            jobjMain.accumulate("PatientReferenceNo", model.patientRefNo);
            jobjMain.accumulate("IntakeOutputFlag", model.intakeOutputFlag);
            jobjMain.accumulate("FluidTypeID", model.fluidTypeId);
            jobjMain.accumulate("ContainerTypeID", model.containerTypeId);
            jobjMain.accumulate("MethodOfIntakeID", model.methodOfIntakeId);
            jobjMain.accumulate("IntakeOutputAmount", model.intakeOutputAmount);
            jobjMain.accumulate("OutputColorID", model.outputColorId);
            jobjMain.accumulate("BreakDownUnits", model.breakDownUnits);
            jobjMain.accumulate("Remarks", model.remarks);
            jobjMain.accumulate("OthersFluidType", model.othersFluidType);
            jobjMain.accumulate("CatheterUsed", CommonFunctions.convertToString(model.catheterUsed));
            jobjMain.accumulate("SampleTaken", model.sampleTaken);

            jobjMain.accumulate("BristolChart", model.bristolChart);
            jobjMain.accumulate("ApplicationMethodID", model.ApplicationMethodID);
            jobjMain.accumulate("RateOfFeed", model.RateOfFeed);
            // Times and witness timestamps go through CommonUtils.convertString. The other string
            // fields here use CommonFunctions.convertToString.
            jobjMain.accumulate("StartTime", CommonUtils.convertString(model.StartTime));
            jobjMain.accumulate("EndTime", CommonUtils.convertString(model.EndTime));
            jobjMain.accumulate("TimeRotated", CommonUtils.convertString(model.TimeRotated));
            jobjMain.accumulate("WitnessUserID1", model.WitnessUserID1);
            jobjMain.accumulate("Witness1DateTime", CommonUtils.convertString(model.Witness1DateTime));
            jobjMain.accumulate("WitnessUserID2", model.WitnessUserID2);
            jobjMain.accumulate("Witness2DateTime", CommonUtils.convertString(model.Witness2DateTime));
            jobjMain.accumulate("WitnessUserID3", model.WitnessUserID3);
            jobjMain.accumulate("Witness3DateTime", CommonUtils.convertString(model.Witness3DateTime));
            jobjMain.accumulate("SupportedBy", model.SupportedBy);
            jobjMain.accumulate("SupportedByHours", model.SupportedByHours);
            jobjMain.accumulate("SupportedByMins", model.SupportedByMins);
            // The key spelling and the model field name differ; the key is what the server reads.
            jobjMain.accumulate("IsThicknerAdded", model.IsTicknerAdded);
            jobjMain.accumulate("ThicknerRemark", model.TicknerRemark);

            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {

                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveFluidBalanceRecord", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveFluidBalanceRecord" , invoker, true);
            }

        }catch (Exception ex){

        }


    }


    /**
     * Cached per resident only; FromDate and ToDate are not part of the cache key. A hit returns
     * the entry stored for this resident regardless of the range asked for.
     */
    public static void doGetBowelMovementChart(int requestId, JSONWebServiceInterface invoker, SDMBowelMovementChart.SDMBowelMovementChartGet model, boolean cacheEnabled) {
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            // FromDate and ToDate are added raw; a null date drops its key.
            jobjMain.accumulate("FromDate", model.FromDate);
            jobjMain.accumulate("ToDate", model.ToDate);

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetBowelMovementChart", invoker, requestId, model.context).execute();
        }catch (Exception ex){
        }

    }

    /**
     * The cache lookup runs before the save. A true result returns without posting or queuing
     * anything.
     */
    public static void doSaveDailyIntakeTarget(int requestId, JSONWebServiceInterface invoker, SDMDailyIntaketTarget.SDMDailyIntaketTargetSave model, boolean cacheEnabled) {

        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", "", invoker, cacheEnabled ))
            return;

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo );
            // DailyIntakeTarget and DailyIntakeTime are added raw, so null values are left out of
            // the body.
            jobjMain.accumulate("DailyIntakeTarget", model.DailyIntakeTarget);
            jobjMain.accumulate("DailyIntakeTime", model.DailyIntakeTime );
            String stringtoPost = jobjMain.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveFluidBalanceIntakeTarget", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveFluidBalanceIntakeTarget" , invoker, true);
            }

        }catch (Exception ex){

        }
    }

    /**
     * The cache key is dateValue, while the body sends Year and Month. Callers must pass a
     * dateValue that matches them, or a cached reply for another period may be returned.
     */
    public static void doGetDailyLifeActivity(int requestId, JSONWebServiceInterface invoker, SDMDailyLifeActivity.SDMDailyLifeActivityGet model, String dateValue, boolean cacheEnabled) {
        String residentRefNo = CommonFunctions.convertToString(model.PatientReferenceNo);
        if ( WebServiceCacheHelper.GetJsonCachedResponse(requestId, residentRefNo, "", dateValue, invoker, cacheEnabled ))
            return;
        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");
            jobjMain.accumulate("PatientReferenceNo", residentRefNo);
            jobjMain.accumulate("Year", model.Year);
            jobjMain.accumulate("Month", model.Month);
            // The key is BranchId, in this casing, for both the get and the save of daily life
            // records.
            jobjMain.accumulate("BranchId", model.BranchId);

            String stringtoPost = jobjMain.toString();
            new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/GetDailyLifeActivityRecords", invoker, requestId, model.context).execute();
        }catch (Exception ex){
        }

    }

    /**
     * Unlike the get, the reference number is sent as the model holds it, without convertToString,
     * so a null leaves PatientReferenceNo out.
     */
    public static void doSaveDailyLifeActivity(int requestId, JSONWebServiceInterface invoker, SDMDailyLifeActivity.SDMDailyLifeActivitySave model) {

        try {
            JSONObject jobjMain = new JSONObject();
            jobjMain.accumulate("TokenID", model.tokenId);
            jobjMain.accumulate("ClientTypeID", "1");

            jobjMain.accumulate("PatientReferenceNo", model.patientReferenceNo);
            jobjMain.accumulate("Year", model.year);
            jobjMain.accumulate("Month", model.month);
            jobjMain.accumulate("DailyLifeDetails", model.dailyLifeDetails);
            jobjMain.accumulate("SocialActivitySummary", model.socialActivitySummary);
            jobjMain.accumulate("BranchId", model.BranchId );

            String stringtoPost = jobjMain.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(stringtoPost, "/ResidentService.svc/SaveDailyLifeActivityRecords", invoker, requestId, model.context).execute();
            }
            else
            {
                //no internet... store the request offline for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, stringtoPost, "/ResidentService.svc/SaveDailyLifeActivityRecords" , invoker, true);
            }


        }catch (Exception ex){

        }


    }


    public static void doGetEmployeeHandbook(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandebookGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, "", "", "", callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST =
                    new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetHandBookRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void doGetEmployeeHandbookDocumentDataRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, "", "", loginCredentials.HandBookDocRefID, callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookDocRefID", loginCredentials.HandBookDocRefID);
            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST =
                    new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetHandBookDocumentDataRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void doSaveEmployeeHandBookRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMEmployeeHandbookSave loginCredentials) {
        try {

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("HandBookType",  loginCredentials.HandBookType);
            serializedobject.accumulate("HandBookDescription",  loginCredentials.HandBookDescription);

            serializedobject.accumulate("HandBookDocumentDetails", loginCredentials.HandBookDocumentDetails);
            serializedobject.accumulate("DocumentTitle", loginCredentials.DocumentTitle);
            serializedobject.accumulate("DocumentKeyword", loginCredentials.DocumentKeyword);

            String strEntity = serializedobject.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveStaffHandBookRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SaveStaffHandBookRecord", callBackClass, false);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doSaveStaffHandBookDocumentUserRecord(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMStaffHandBookDocumentUserRecordSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookDocumentDetails", loginCredentials.HandBookDocumentDetails);
            serializedobject.accumulate("UserTypeID", loginCredentials.UserTypeID);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveStaffHandBookDocumentUserRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SaveStaffHandBookDocumentUserRecord", callBackClass, false);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doUpdateHandBookDocumentUserReader(int callIndex, JSONWebServiceInterface callBackClass, SDMEmployeeHandbook.SDMUpdateHandBookDocumentUserReader loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("HandBookID", loginCredentials.HandBookID);
            serializedobject.accumulate("DocumentName", loginCredentials.DocumentName);
            serializedobject.accumulate("HandBookReaderID", loginCredentials.HandBookReaderID);
            serializedobject.accumulate("HandBookUserID", loginCredentials.HandBookUserID);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/UpdateHandBookDocumentUserReader", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPersonalCheckList(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListGet loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);

            String strEntity = serializedobject.toString();

            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doSavePersonalCheckList(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", loginCredentials.patientReferenceNo);
            serializedobject.accumulate("DateOfAssessment", loginCredentials.DateOfAssessment);
            serializedobject.accumulate("Month", loginCredentials.month);
            serializedobject.accumulate("Year", loginCredentials.year);
            serializedobject.accumulate("PersonalCareActivityDetails", loginCredentials.PersonalCareActivityDetails);
            serializedobject.accumulate("Remarks", loginCredentials.remarks);

            String strEntity = serializedobject.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListGet2 loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);
            serializedobject.accumulate("Day", loginCredentials.Day);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }
    public static void doDeletePersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListDelete2 loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("ActivityDetailIDV2", loginCredentials.ActivityDetailIDV2);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SaveDeletePersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doGetPatientPersonalCareActivityMasterCategory(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMGetPatientPersonalCareActivityMasterCategory loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }

        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost( strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityMasterCategory", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doGetPatientPersonalCareActivityRecord2History(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History loginCredentials, String showInModalDialogMessage, boolean showInModalDialog) {
        String patientReferenceNo = CommonFunctions.convertToString(loginCredentials.PatientReferenceNo);
        if (WebServiceCacheHelper.GetJsonCachedResponse(
                callIndex,
                patientReferenceNo,
                "" , showInModalDialogMessage, callBackClass, showInModalDialog)) {
            return ;
        }
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", patientReferenceNo);
            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("Year", loginCredentials.Year);
            serializedobject.accumulate("Month", loginCredentials.Month);
            serializedobject.accumulate("Day", loginCredentials.Day);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost( strEntity, "/ResidentService.svc/GetPatientPersonalCareActivityRecord2History", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        } catch (Exception ex) {
        }
    }

    public static void doSavePersonalCheckList2(int callIndex, JSONWebServiceInterface callBackClass, SDMPersonalCheckList.SDMPersonalCheckListSave2 loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");
            serializedobject.accumulate("PatientReferenceNo", loginCredentials.patientReferenceNo);
            serializedobject.accumulate("DateOfAssessment", CommonUtils.convertString(loginCredentials.DateOfAssessment));
            serializedobject.accumulate("Month", loginCredentials.month);
            serializedobject.accumulate("Year", loginCredentials.year);

            serializedobject.accumulate("ActivityItemID", loginCredentials.ActivityItemID);
            serializedobject.accumulate("Date",  CommonUtils.convertString( loginCredentials.Date));
            serializedobject.accumulate("Remarks", CommonUtils.convertString(loginCredentials.remarks));
            serializedobject.accumulate("SupportedBy", CommonUtils.convertString(loginCredentials.SupportedBy));
            serializedobject.accumulate("TimeTakenHours", loginCredentials.TimeTakenHours);
            serializedobject.accumulate("TimeTakenMinutes", loginCredentials.TimeTakenMinutes);

            serializedobject.accumulate("IsLinkToDailyReport", CommonUtils.convertString(loginCredentials.IsLinkToDailyReport));
            // The frequency list is sent as a JSON string
            String HistoryFrequencyListStr = new Gson().toJson(loginCredentials.HistoryFrequencyList);
            serializedobject.accumulate("HistoryFrequencyList", CommonUtils.convertString(HistoryFrequencyListStr));

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord2", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePersonalCareActivityRecord2", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doSaveChangePassword(int callIndex, JSONWebServiceInterface callBackClass, SDMChangePassword.SDMChangePasswordSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();

            serializedobject.accumulate("UserID", loginCredentials.UserID);
            serializedobject.accumulate("NewPassWord", loginCredentials.NewPassWord);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/ChangePassword", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/ChangePassword", callBackClass, true);
            }

        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    public static void doGetPatientBodyMap1(int callIndex, JSONWebServiceInterface callBackClass, SDMBodyMap.SDMBodyMapGet loginCredentials, boolean showInModalDialog) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callIndex, CommonFunctions.convertToString(loginCredentials.residentRefNo), "", "", callBackClass, showInModalDialog)) {
                return ;
            }

            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", loginCredentials.residentRefNo);
            serializedobject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(loginCredentials.startDate)) ? "" : loginCredentials.startDate);
            serializedobject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(loginCredentials.endDate)) ? "" : loginCredentials.endDate);
            serializedobject.accumulate("LastHistoryCount", loginCredentials.LastHistoryCount);

            String strEntity = serializedobject.toString();
            JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/GetPatientBodyMap", callBackClass, callIndex, loginCredentials.context);
            wsPOST.execute();
        }
        catch (Exception ex) {
        }
    }
    public static void doSavePatientBodyMap1(int callIndex, JSONWebServiceInterface callBackClass, SDMBodyMap.SDMBodyMapSave loginCredentials) {
        try {
            JSONObject serializedobject = new JSONObject();
            serializedobject.accumulate("TokenID", loginCredentials.tokenId);
            serializedobject.accumulate("ClientTypeID", "1");

            serializedobject.accumulate("PatientReferenceNo", loginCredentials.residentRefNo);
            serializedobject.accumulate("AssessmentDate", loginCredentials.assessmentDate);
            serializedobject.accumulate("Location", loginCredentials.location);
            serializedobject.accumulate("Position", loginCredentials.position);
            serializedobject.accumulate("IsFront", loginCredentials.isFront);
            serializedobject.accumulate("Description", loginCredentials.description);
            serializedobject.accumulate("NursingCare", loginCredentials.nursingCare);
            serializedobject.accumulate("Remarks", loginCredentials.remarks);
            serializedobject.accumulate("PainScoreID", loginCredentials.painScoreID);
            serializedobject.accumulate("InjuryIndicatorID", loginCredentials.injuryIndicatorID);
            serializedobject.accumulate("NextReviewDate", loginCredentials.nextReviewDate);
            serializedobject.accumulate("NextReviewByUserID", loginCredentials.nextReviewByUserID);
            serializedobject.accumulate("MedicineName", loginCredentials.MedicineName);
            serializedobject.accumulate("Source", loginCredentials.Source);
            serializedobject.accumulate("ImageString", loginCredentials.ImageString);
            serializedobject.accumulate("DocumentSaveName", loginCredentials.DocumentSaveName);
            serializedobject.accumulate("PatientMedicationID", loginCredentials.PatientMedicationID);
            serializedobject.accumulate("isOverrideBodyMapImage", loginCredentials.isOverrideBodyMapImage);
            serializedobject.accumulate("IncidentReportID", loginCredentials.IncidentReportID);

            String strEntity = serializedobject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost wsPOST = new JSONWebServiceAsyncTaskPost(strEntity, "/ResidentService.svc/SavePatientBodyMap", callBackClass, callIndex, loginCredentials.context);
                wsPOST.execute();
            }
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callIndex, strEntity, "/ResidentService.svc/SavePatientBodyMap", callBackClass, true);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }


    /**
     * Saves one document attached to a body map entry. Online it posts at once; offline it queues
     * the body against the parent body map record.
     */
    public static void doSaveWoundManagementBodyMapAssessmentDocument(int mRequestNo, JSONWebServiceInterface jsonWebServiceInterface, SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave saveObject) {
        try {

            JSONObject jsonObjSend = new JSONObject();

            // Each key is accumulated exactly once, so accumulate behaves like put and every field
            // ends up as a single value, not an array.
            jsonObjSend.accumulate("TokenID", saveObject.tokenId);
            // ClientTypeID is always the string "1" in every request in this class, never a
            // number.
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientBodyMapID", CommonFunctions.convertToString(saveObject.patientBodyMapID));
            jsonObjSend.accumulate("DocumentOriginalName", CommonFunctions.convertToString(saveObject.documentOriginalName));
            jsonObjSend.accumulate("DocumentSaveName", CommonFunctions.convertToString(saveObject.documentSaveName));
            jsonObjSend.accumulate("DocumentType", CommonFunctions.convertToString(saveObject.documentType));
            jsonObjSend.accumulate("FileContent", CommonFunctions.convertToString(saveObject.fileContent));
            jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveObject.patientReferenceNo));
            // Count is sent with its own type, not converted to a string like the fields above it.
            jsonObjSend.accumulate("Count", saveObject.count);


            // The body is serialised once before the mode check, so the online post and the queued
            // offline update carry the identical string.
            String PostData = jsonObjSend.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveBodyMapDocumentRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {
                // Offline, the body map document goes through the child-record path rather than
                // saveJSONOfflineUpdate. "PatientBodyMapID" is the same key put into the body
                // above, so the helper can link this queued row to its parent body map record.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(mRequestNo, PostData,
                        "/ResidentService.svc/SaveBodyMapDocumentRecord", jsonWebServiceInterface, "PatientBodyMapID");
            }
        } catch (Exception ex) {
        }
    }

    //region Completed To Do List

    public static void doGetCompletedTodoList(int mRequestNo, JSONWebServiceInterface jsonWebServiceInterface, SDMCompletedToDoList.SDMCompletedToDoListGet todoListObject, boolean isFromCache) {

        String residentRefNo = CommonFunctions.convertToString(todoListObject.PatientReferenceNo);
        // A true result means the cache helper has handled the request, so no network call is
        // made. Passing isFromCache false still calls the helper and leaves the decision to it.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;

        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", todoListObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", residentRefNo);
            // Status and the dates are sent as given, with no blank-to-empty mapping as in the
            // other getters, so a null value leaves its key out of the body.
            jsonObjSend.accumulate("Status", todoListObject.status);
            jsonObjSend.accumulate("StartDate", todoListObject.startDate);
            jsonObjSend.accumulate("EndDate", todoListObject.endDate);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/CompletedToDoList",
                    jsonWebServiceInterface, mRequestNo, todoListObject.context);
            asyncTaskPost.execute();

        } catch (Exception ex) {
        }
    }

    //endregion


    public static void doGetModifiedBarthelIndexGet(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet getObject, boolean isFromCache) {
        // Getters post whenever the cache does not answer. None of them checks
        // NetworkHelper.HasAppInOnlineMode, so there is no offline path for reads.
        try {

            String residentRefNo = CommonFunctions.convertToString(getObject.residentRefNo);
            // Unlike most getters here, the cache lookup sits inside the try block, so a failure
            // in it is swallowed like a failure while building the body.
            boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

            if (result)
                return;

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            // A null, empty or whitespace-only date is sent as "", so StartDate is always present
            // in the body. Android's JSONObject drops a key whose value is null, and this keeps
            // the body shape fixed either way.
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetModifiedBarthelIndexRecord",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Save path for the assessment. Online it posts now; offline it hands the same body to the
     * offline update helper.
     */
    public static void doSaveModifiedBarthelIndex(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave saveObject) {

        try {
            JSONObject jsonObjSend = new JSONObject();

            jsonObjSend.accumulate("TokenID", saveObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveObject.residentRefNo));
            jsonObjSend.accumulate("DateOfAssessment", CommonFunctions.convertToString(saveObject.assessmentDate));
            // The selected items are passed as the caller built them; accumulate stores the object
            // itself, so the caller decides their JSON shape.
            jsonObjSend.accumulate("ModifiedBarthelIndexSeletedItems", saveObject.ModifiedBarthelIndexSeletedItems);
            String PostData = jsonObjSend.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveModifiedBarthelIndexRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {
                // The offline queue gets the same endpoint path as the online post, so a later
                // replay hits the same service method. The helper call takes true as its final
                // argument in every save method here except the body map document.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveModifiedBarthelIndexRecord", jsonWebServiceInterface, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public static void doGetMedicalHistory(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMMedicalHistory.SDMMedicalHistoryGet getObject, boolean isFromCache, int branchId) {
        // The cache key is the raw residentRefNo, not passed through convertToString as in the
        // other getters, so the value reaches the cache helper exactly as the caller set it.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, getObject.residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;

        try {

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            // BranchID is sent only by this getter; none of the other requests here carry a
            // branch.
            jsonObjSend.accumulate("BranchID", branchId);
            String PostData = jsonObjSend.toString();
            // The endpoint path comes from the request class constant rather than a literal.
            // Changing METHOD_NAME changes where this request goes.
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, SDMMedicalHistory.SDMMedicalHistoryGet.METHOD_NAME,
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }



    public static void doGetAssessmentDeprivationOfLiberty(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet getObject, boolean isFromCache) {
        try {
            String residentRefNo = CommonFunctions.convertToString(getObject.residentRefNo);
            boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

            if (result)
                return;

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetDeprivationOfLibertyRecord",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full safeguards record in a single flat body. Online it posts; offline it queues
     * the same string.
     */
    public static void doSaveDOLS(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMDeprivationOfLibertySafeguards.SDMDOLSSave saveObject
    ) {

        try {
            JSONObject jsonObjRecord = new JSONObject();

            jsonObjRecord.accumulate("TokenID", saveObject.tokenId);
            jsonObjRecord.accumulate("ClientTypeID", "1");
            jsonObjRecord.accumulate("PatientReferenceNo", saveObject.PatientReferenceNo);
            // RecordID identifies which existing record the server updates. Its handling for a new
            // record is decided by the caller's value.
            jsonObjRecord.accumulate("RecordID", saveObject.recordID);
            jsonObjRecord.accumulate("AuthorisationType", saveObject.AuthorisationType);
            jsonObjRecord.accumulate("CareHomeName", saveObject.CareHomeName);
            jsonObjRecord.accumulate("CareHomeAddressLine1", saveObject.CareHomeAddressLine1);
            jsonObjRecord.accumulate("CareHomeAddressLine2", saveObject.CareHomeAddressLine2);
            jsonObjRecord.accumulate("CareHomeState", saveObject.CareHomeState);
            jsonObjRecord.accumulate("CareHomeCountryID", saveObject.CareHomeCountryID);
            jsonObjRecord.accumulate("CareHomeEmailID", saveObject.CareHomeEmailID);
            jsonObjRecord.accumulate("CareHomeHomePhone", saveObject.CareHomeHomePhone);
            jsonObjRecord.accumulate("CareHomeMobilePhone", saveObject.CareHomeMobilePhone);
            jsonObjRecord.accumulate("CareHomeOfficePhone", saveObject.CareHomeOfficePhone);
            jsonObjRecord.accumulate("CareHomePostalCode", saveObject.CareHomePostalCode);

            jsonObjRecord.accumulate("NameOfPersonToContactAtCareHome", saveObject.NameOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("TelephoneNoOfPersonToContactAtCareHome", saveObject.TelephoneNoOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("EmailOfPersonToContactAtCareHome", saveObject.EmailOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("WardOfPersonToContactAtCareHome", saveObject.WardOfPersonToContactAtCareHome);
            // IsDifferentAddress travels with both the care home fields and the usual address
            // fields; all of them are sent regardless of its value.
            jsonObjRecord.accumulate("IsDifferentAddress", saveObject.IsDifferentAddress);
            jsonObjRecord.accumulate("UsualStreetAddress1", saveObject.UsualStreetAddress1);
            jsonObjRecord.accumulate("UsualStreetAddress2", saveObject.UsualStreetAddress2);
            jsonObjRecord.accumulate("UsualState", saveObject.UsualState);
            jsonObjRecord.accumulate("UsualCountryID", saveObject.UsualCountryID);
            jsonObjRecord.accumulate("UsualPostalCodeID", saveObject.UsualPostalCodeID);
            jsonObjRecord.accumulate("UsualHomePhone", saveObject.UsualHomePhone);
            jsonObjRecord.accumulate("UsualOfficePhone", saveObject.UsualOfficePhone);
            jsonObjRecord.accumulate("UsualMobilePhone", saveObject.UsualMobilePhone);
            jsonObjRecord.accumulate("UsualEmailID", saveObject.UsualEmailID);
            jsonObjRecord.accumulate("PhoneNoOfUsualAddress", saveObject.PhoneNoOfUsualAddress);
            jsonObjRecord.accumulate("NameOfTheSupervisoryBodyFormBeingSent", saveObject.NameOfTheSupervisoryBodyFormBeingSent);

            jsonObjRecord.accumulate("RelaventMedicalHistory", saveObject.RelaventMedicalHistory);
            jsonObjRecord.accumulate("SensoryLoss", saveObject.SensoryLoss);
            jsonObjRecord.accumulate("CommunicationRequirements", saveObject.CommunicationRequirements);
            jsonObjRecord.accumulate("FundedDescriptionLocalAuthority", saveObject.FundedDescriptionLocalAuthority);
            jsonObjRecord.accumulate("NHS", saveObject.NHS);
            jsonObjRecord.accumulate("SelfFundedByPerson", saveObject.SelfFundedByPerson);
            jsonObjRecord.accumulate("LocalAuthorityAndNHS", saveObject.LocalAuthorityAndNHS);
            jsonObjRecord.accumulate("FundedThroughInsurance", saveObject.FundedThroughInsurance);

            jsonObjRecord.accumulate("DateOfStandardAuthorisation", saveObject.DateOfStandardAuthorisation);
            jsonObjRecord.accumulate("PurposeOfStandardAuthorisation1", saveObject.PurposeOfStandardAuthorisation1);
            jsonObjRecord.accumulate("PurposeOfStandardAuthorisation2", saveObject.PurposeOfStandardAuthorisation1);
            jsonObjRecord.accumulate("AddressesList", saveObject.AddressesList);

            jsonObjRecord.accumulate("IMCA", saveObject.IMCA);
            jsonObjRecord.accumulate("ValidAndAdvanceDecision", saveObject.ValidAndAdvanceDecision);
            jsonObjRecord.accumulate("MentalHealthACT", saveObject.MentalHealthACT);
            jsonObjRecord.accumulate("OtherRelevantInfoNameAndContactNo", saveObject.OtherRelevantInfoNameAndContactNo);
            jsonObjRecord.accumulate("OtherReleventInfoOtherIssues", saveObject.OtherReleventInfoOtherIssues);
            jsonObjRecord.accumulate("RacialOptionID", saveObject.RacialOptionID);
            jsonObjRecord.accumulate("SexualOptionID", saveObject.SexualOptionID);
            jsonObjRecord.accumulate("OtherDisabilityOptionID", saveObject.OtherDisabilityOptionID);
            jsonObjRecord.accumulate("ReligionOptionID", saveObject.ReligionOptionID);


            jsonObjRecord.accumulate("UrgentCheckListIDs", saveObject.UrgentCheckListIDs);
            jsonObjRecord.accumulate("UrgentAuthorisationPeriod", saveObject.UrgentAuthorisationPeriod);
            jsonObjRecord.accumulate("UrgentAuthorisationEOD", saveObject.UrgentAuthorisationEOD);
            jsonObjRecord.accumulate("UrgentAuthorisationExpireDate", saveObject.UrgentAuthorisationExpireDate);
            jsonObjRecord.accumulate("DurationExtendedInDaysPage71", saveObject.DurationExtendedInDaysPage71);


            jsonObjRecord.accumulate("AuthorisationDate", saveObject.AuthorisationDate);
            jsonObjRecord.accumulate("ExceptionalReasons", saveObject.ExceptionalReasons);
            jsonObjRecord.accumulate("DurationExtendedInDaysPage72", saveObject.DurationExtendedInDaysPage72);
            jsonObjRecord.accumulate("ActiveStatus", saveObject.ActiveStatus);
            jsonObjRecord.accumulate("NextReviewBy", saveObject.NextReviewBy);
            jsonObjRecord.accumulate("NextReviewDate", saveObject.NextReviewDate);

            String PostData = jsonObjRecord.toString();


            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveDeprivationOfLibertyRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {

                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveDeprivationOfLibertyRecord", jsonWebServiceInterface, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public static void doGetEatingAndDrinkingRecord(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet getObject, boolean isFromCache
    ) {

        // The cache is checked before the try block, so an exception thrown by the cache lookup
        // reaches the caller instead of being swallowed by the catch below. When the lookup
        // returns true, nothing is posted and the method ends.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetEatingAndDrinkingRecords",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Same online or offline split as the other save methods, with the body carrying the
     * assessment date and the details collection.
     */
    public static void doSaveEatingAndDrinking(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMEatingAndDrinking.SDMEatingAndDrinkingSave saveObject
    ) {

        try {
            JSONObject jsonObjRecord = new JSONObject();
            jsonObjRecord.accumulate("TokenID", saveObject.tokenId);
            jsonObjRecord.accumulate("ClientTypeID", "1");
            jsonObjRecord.accumulate("PatientReferenceNo", saveObject.patientReferenceNo);
            jsonObjRecord.accumulate("DateOfAssessment", saveObject.DateOfAssessment);
            jsonObjRecord.accumulate("EatingDrinkingID", saveObject.EatingDrinkingID);
            jsonObjRecord.accumulate("EatingAndDrinkingDetails", saveObject.EatingAndDrinkingDetails);
            String PostData = jsonObjRecord.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveEatingAndDrinkingRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {

                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveEatingAndDrinkingRecord", jsonWebServiceInterface, true);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Read-only history fetch. The date range and LastHistoryCount are passed through so the
     * server limits what it returns.
     */
    public static void doGetPersonalBelongings(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMPersonalBelongings.SDMPersonalBelongingsGet getObject, boolean isFromCache) {

        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);


            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetPersonalBelonging", jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches one personal details entry by its ID and lookup code for the given resident.
     */
    public static void doGetPersonalBelongingsDetails(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet getObject, boolean isFromCache) {

        // The cache key passed here carries only the resident reference; PersonalDetailsID and
        // MasterLookupCode are sent to the server but are not part of the key.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("PersonalDetailsID", getObject.PersonalDetailsID);
            jsonObjSend.accumulate("MasterLookupCode", getObject.MasterLookupCode);



            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetPersonalDetailsByID", jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }


	/**
	 * Builds the save body for one personal belongings item. It posts the body when the app is in
	 * online mode and otherwise queues it for a later update. Only JSONException is caught, so a
	 * null selected throws NullPointerException to the caller.
	 */
	public static void doSavePersonalBelongingsSave(int id, JSONWebServiceInterface jsonwsi,
			SDMPersonalBelongings.SDMPersonalBelongingsSave selected)
	{
		try 
		{
            // This path is used for both the immediate post and the offline queue, so changing it
            // affects both.
            String Url = "/ResidentService.svc/SavePersonalBelongingRecord";
			JSONObject request = new JSONObject();
            
            // accumulate on a fresh object acts as a plain put because each key is added once.
            // Adding the same key a second time would turn its value into a JSON array.
            request.accumulate("TokenID", selected.tokenId);
            // ClientTypeID goes out as the string "1", not a number, in every request built by
            // this class.
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("PersonalBelongingsItemID", selected.PersonalBelongingsItemID);
            request.accumulate("PersonalBelongingsItemName", selected.PersonalBelongingsItemName);
            request.accumulate("PersonalBelongingsAddInfo", selected.PersonalBelongingsAddInfo);
            request.accumulate("PersonalBelongingsExtraLabelValue", selected.PersonalBelongingsExtraLabelValue );
            request.accumulate("PersonalMasterLookUpID", selected.PersonalMasterLookUpID);
            request.accumulate("MasterLookupCode", selected.MasterLookupCode);
           
            // The body is serialized once here, so the online post and the offline queue carry the
            // identical string, including the token read at this moment. A queued entry later
            // replays that token unchanged.
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                // Queued with the same id, URL and callback as the online branch, so a later
                // replay targets the same endpoint.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests disability scale history for one resident, answering from the cache first when
	 * isAllowCachedResponse permits. The cache check runs before the try, so a null selected
	 * throws to the caller. Any exception after it ends the method without a post.
	 */
	public static void doGetDisabilityScaleDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMDisabilityScale.SDMDisabilityScaleGet selected, boolean isAllowCachedResponse)
	{
		// When the cache helper returns true, no request is built or posted. The lookup is keyed
		// by id and the resident reference as a string, with two empty strings for the other
		// parts.
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            // A null, empty or whitespace-only date is sent as an empty string, so StartDate and
            // EndDate are always present in the body.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetDisabilityScaleRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one disability scale assessment. It follows the same
	 * online-or-queue rule as the other save methods, and only JSONException is caught.
	 */
	public static void doSaveDisabilityScaleDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMDisabilityScale.SDMDisabilityScaleSave selected)
	{
		try 
		{
            // This path is reused for the offline queue, so a replayed save goes to the same
            // endpoint as an immediate one.
            String Url = "/ResidentService.svc/SaveDisablityScaleRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.assessmentDate);
            request.accumulate("WorkScore", selected.WorkScore);
            request.accumulate("SocialLifeScore", selected.SocialLifeScore);
            request.accumulate("FamilyLifeScore", selected.FamilyLifeScore);
            request.accumulate("DaysLost", selected.DaysLost);
            request.accumulate("DaysUnproductive", selected.DaysUnproductive);
            request.accumulate("IsChecked", selected.IsChecked );
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("NextReviewBy", selected.NextReviewBy);
            request.accumulate("ActiveStatus", selected.ActiveStatus);
            request.accumulate("IsCarePlan", selected.IsCarePlan);
           
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests choking history for one resident, using the same cache-first rule and date handling
	 * as the other Get methods.
	 */
	public static void doGetChokingDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMChoking.SDMChokingGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            // Blank or null dates become empty strings, so both keys are always sent.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetChokingRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one choking assessment, including twelve question
	 * answers. Only JSONException is caught.
	 */
	public static void doSaveChokingDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMChoking.SDMChokingSave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveChokingRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("IsHistoryProblem", selected.IsHistoryProblem);
            request.accumulate("AnyOtherAction", selected.AnyOtherAction);
            request.accumulate("CareplanInPlace", selected.CareplanInPlace);
            request.accumulate("CoverLiquids", selected.CoverLiquids);
            request.accumulate("CoverSolids", selected.CoverSolids);
            request.accumulate("FormalDiagnosis", selected.FormalDiagnosis);
            request.accumulate("HealthProfessionalInvloved", selected.HealthProfessionalInvloved);
            request.accumulate("MainRisks", selected.MainRisks);
            request.accumulate("ProblemSince", selected.ProblemSince);
            request.accumulate("ReferralDate", selected.ReferralDate);
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("ReferralDoctorId", selected.ReferralDoctorId);
            request.accumulate("NextReviewByUserIDs", selected.NextReviewByUserIDs);
            request.accumulate("ReviewPeriod", selected.ReviewPeriod);
            
            request.accumulate("HealthExternalResource", selected.HealthExternalResource);
            request.accumulate("HealthStaff", selected.HealthStaff);
            request.accumulate("HealthcareOthers", selected.HealthcareOthers);
            
            // The key is "ISCarePlan" with an upper-case S, unlike "IsCarePlan" in the other save
            // bodies. JSON keys are case-sensitive, so keep the spelling as written when editing.
            request.accumulate("ISCarePlan", selected.CarePlanSaved);
            request.accumulate("Designation", selected.Designation);
            
            // Question answers are sent under numbered keys 1 to 12. The key number, not the order
            // of these calls, decides which answer is which.
            request.accumulate("Question1Answer", selected.Question1Answer);
            request.accumulate("Question2Answer", selected.Question2Answer);
            request.accumulate("Question3Answer", selected.Question3Answer);
            request.accumulate("Question4Answer", selected.Question4Answer);
            request.accumulate("Question5Answer", selected.Question5Answer);
            request.accumulate("Question6Answer", selected.Question6Answer);
            request.accumulate("Question7Answer", selected.Question7Answer);
            request.accumulate("Question8Answer", selected.Question8Answer);
            request.accumulate("Question9Answer", selected.Question9Answer);
            request.accumulate("Question10Answer", selected.Question10Answer);
            request.accumulate("Question11Answer", selected.Question11Answer);
            request.accumulate("Question12Answer", selected.Question12Answer);
            
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests general risk assessment history for one resident, cache first when allowed.
	 */
	public static void doGetGeneralRiskDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetGeneralRiskAssessment", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}	
	
	/**
	 * Builds and sends, or queues offline, one general risk assessment under the shared
	 * online-or-queue rule.
	 */
	public static void doSaveGeneralRiskAssessment(int id, JSONWebServiceInterface jsonwsi,
			SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentSave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveGeneralRiskAssessment";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("Risk", selected.Risk);
            request.accumulate("BackGroundRisk", selected.BackGroundRisk);
            request.accumulate("ActionTaken", selected.ActionTaken);
            request.accumulate("ActionRequired", selected.ActionRequired);
            request.accumulate("ActionReferral", selected.ActionReferral);
            request.accumulate("IsCarePlan", selected.IsCarePlan);
            request.accumulate("ReferredDate", selected.ReferredDate);
            request.accumulate("ReferredTo", selected.ReferredTo);
            request.accumulate("NextReviewDoneBy", selected.NextReviewDoneBy);
            request.accumulate("NextReviewDate", selected.NextReviewDate);
            request.accumulate("Designation", selected.Designation);
            
            
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Requests pre-admission records for one resident, cache first when allowed.
	 */
	public static void doGetPreAdmissionDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet selected, boolean isAllowCachedResponse)
	{
		// Pre-admission uses PatientReferenceNo as both the cache key and the body value, where
		// the other Get methods use residentRefNo.
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.PatientReferenceNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.PatientReferenceNo);
            // Blank or null dates become empty strings, so both keys are always present.
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetPreAdmissionRecord", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}		
	
	/**
	 * Saves a pre-admission assessment of one resident (SavePreAdmissionRecord).
	 */
	public static void doSavePreAdmissionRecord(int id, JSONWebServiceInterface jsonwsi,
			SDMPreAdmissionAssessmentForm.SDMPersonalCheckListSave save)
	{
		try
		{
			JSONObject request = new JSONObject();

			request.accumulate("TokenID", save.tokenId);
			request.accumulate("ClientTypeID", "1");
			request.accumulate(save.FIELD_PATIENTREFERENCENO, save.patientReferenceNo);
			request.accumulate(save.FIELD_AssessmentDate, save.DateOfAssessment);

			new JSONWebServiceAsyncTaskPost(request.toString(), save.METHOD_NAME, jsonwsi, id, save.context).execute();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Requests key risks and care summary records for one resident, cache first when allowed.
	 */
	public static void doGetKeyRisksDetails(int id, JSONWebServiceInterface jsonwsi,
			SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet selected, boolean isAllowCachedResponse)
	{
		if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
			return;
		
		try 
		{
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);
            request.accumulate("StartDate", Strings.isEmptyOrWhitespace(selected.startDate) ? "" : selected.startDate);
            request.accumulate("EndDate", Strings.isEmptyOrWhitespace(selected.endDate) ? "" : selected.endDate);
            request.accumulate("LastHistoryCount", selected.LastHistoryCount);
            
            String fileDetails = request.toString();
            new JSONWebServiceAsyncTaskPost(fileDetails, 
            		"/ResidentService.svc/GetKeyRisksandCareSummaryRecords", 
            		jsonwsi, id, selected.context).execute();
		} 
		catch (Exception e) 
		{
		}		
	}		
	
	/**
	 * Builds and sends, or queues offline, one key risks and care summary record.
	 * KeyRisksandCareSummaryID is sent with the body alongside the resident reference.
	 */
	public static void doSaveKeyRisksandCareSummary(int id, JSONWebServiceInterface jsonwsi,
			SDMKeyRiskandCareSummary.
					SDMKeyRisksAndCareSummarySave selected)
	{
		try 
		{
            String Url = "/ResidentService.svc/SaveKeyRiskAndCareSummaryRecord";
			JSONObject request = new JSONObject();
            
            request.accumulate("TokenID", selected.tokenId);
            request.accumulate("ClientTypeID", "1");	
            request.accumulate("PatientReferenceNo", selected.residentRefNo);  
            request.accumulate("DateOfAssessment", selected.DateOfAssessment);
            request.accumulate("KeyRisksandCareSummaryID", selected.KeyRisksandCareSummaryID);
            request.accumulate("EatingAndDrinkingRisks", selected.EatingAndDrinkingRisks);
            request.accumulate("EatingAndDrinkingActions", selected.EatingAndDrinkingActions);
            request.accumulate("MobilityRisks", selected.MobilityRisks);
            request.accumulate("MobilityActions", selected.MobilityActions);
            request.accumulate("ContinenceActions", selected.ContinenceActions);
            request.accumulate("SensoryDeprivationRisks", selected.SensoryDeprivationRisks);
            request.accumulate("SensoryDeprivationActions", selected.SensoryDeprivationActions);
            request.accumulate("AllergiesRisks", selected.AllergiesRisks);
            request.accumulate("AllergiesActions", selected.AllergiesActions);
            request.accumulate("BehaviourRisks", selected.BehaviourRisks);
            request.accumulate("BehaviourActions", selected.BehaviourActions);
            request.accumulate("EntrapmentRisks", selected.EntrapmentRisks);
            request.accumulate("EntrapmentActions", selected.EntrapmentActions);
            request.accumulate("DOLSValue", selected.DOLSValue);
            request.accumulate("DOLSComments", selected.DOLSComments);
            request.accumulate("Dementia", selected.Dementia);
            request.accumulate("DNACPRValue", selected.DNACPRValue);
            request.accumulate("Others", selected.Others);
            request.accumulate("ReviewDate", selected.ReviewDate);
            request.accumulate("ReviewById", selected.ReviewById);
           
            // Serialized once, so the post and the queued update hold the same body and token.
            String fileDetails = request.toString();
			//Post now when online, else save JSON Details as a Pending Update
			if (NetworkHelper.HasAppInOnlineMode == true)
            {
                new JSONWebServiceAsyncTaskPost(fileDetails, Url, jsonwsi, id, selected.context).execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(id, fileDetails, Url, jsonwsi, true);
            } 	
            
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}	
	
	/**
	 * Requests the group user list for one resident, with no date range or history count in the
	 * body. The cache check sits inside the try, but only JSONException is caught, so a null
	 * selected still throws NullPointerException to the caller.
	 */
	public static void doGetGroupUserListRecord(int id, JSONWebServiceInterface jsonwsi, SDMGroupUsers.SDMGroupUsersGet selected, boolean isAllowCachedResponse) 
	{

		try 
		{
			// A true result from the cache helper ends the call before any request is built.
			if (WebServiceCacheHelper.GetJsonCachedResponse(id, CommonFunctions.convertToString(selected.residentRefNo), "", "", jsonwsi, isAllowCachedResponse) == true)
				return;
			
			JSONObject request = new JSONObject();
			request.accumulate("TokenID", selected.tokenId);
			request.accumulate("ClientTypeID", "1");
			request.accumulate("PatientReferenceNo", selected.residentRefNo);
			String fileDetails = request.toString();
			// The same id is handed to the post task as to the cache lookup, so both paths report
			// under one id.
			new JSONWebServiceAsyncTaskPost(fileDetails, "/ResidentService.svc/GetGrouptUserListRecord", jsonwsi, id, selected.context).execute();

		} 
		catch (JSONException exc) 
		{
			exc.printStackTrace();
		}
	}

    /**
     * Fetches the care giver group list. No resident or user key is passed to the cache lookup,
     * only the CallerID. Like the other getters, it posts without checking the online flag.
     */
    public static void doGetCareGiverGroupList(int CallerID, JSONWebServiceInterface jsonwsi, SDMCareGiverGroupList.SDMGroupUsersGet sdmrSDMGroupUsersGet, boolean isDisplayProgress) {
        try {
            // A cached response has already been delivered to the caller
            if (WebServiceCacheHelper.GetJsonCachedResponse(CallerID, "", "", "", jsonwsi, isDisplayProgress))
                return;

            JSONObject reqgetCbtJsonObject = new JSONObject();
            // accumulate() on a key that is already present turns its value into a JSON array.
            // Each key must therefore be added only once per request, or the server receives an
            // array where it expects a single value.
            reqgetCbtJsonObject.accumulate("TokenID", sdmrSDMGroupUsersGet.tokenId);
            // ClientTypeID is sent as the string "1", not as a number.
            reqgetCbtJsonObject.accumulate("ClientTypeID", "1");

            String CbtStringJSON = reqgetCbtJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetCareGiverGroupList", jsonwsi, CallerID, sdmrSDMGroupUsersGet.context);
            newTask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void doGetAllGroupUserListRecord(int CallerID, JSONWebServiceInterface jsonwsi, SDMGroupUsers.SDMGroupUsersGet sdmrSDMGroupUsersGet, boolean isDisplayProgress) {
        try {
            // The cache lookup is keyed on the resident reference number as a string, the same
            // value that is sent as PatientReferenceNo.
            if (WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrSDMGroupUsersGet.residentRefNo), "", "", jsonwsi, isDisplayProgress))
                return;


            JSONObject reqgetCbtJsonObject = new JSONObject();
            reqgetCbtJsonObject.accumulate("TokenID", sdmrSDMGroupUsersGet.tokenId);
            reqgetCbtJsonObject.accumulate("ClientTypeID", "1");
            reqgetCbtJsonObject.accumulate("PatientReferenceNo", sdmrSDMGroupUsersGet.residentRefNo);

            String CbtStringJSON = reqgetCbtJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetHandOverGroupUserListRecord", jsonwsi, CallerID, sdmrSDMGroupUsersGet.context);

            newTask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void doGetDailyLivingScaleDetails(int CallerID, JSONWebServiceInterface jsonwsi, SDMDailyLivingScale.SDMDailyLivingScaleGet sdmrSDMDailyLivingScaleGet, boolean isDisplayProgress) {
        // The cache check runs before the try block, so anything it throws reaches the caller
        // instead of being caught here.
        boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrSDMDailyLivingScaleGet.residentRefNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonResponse)
            return;
        try {

            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMDailyLivingScaleGet.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMDailyLivingScaleGet.residentRefNo);
            // A blank date is sent as an empty string, so the key is present either way. For
            // example, a start date of "  " goes out as "".
            reqJsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(sdmrSDMDailyLivingScaleGet.startDate) ? "" : sdmrSDMDailyLivingScaleGet.startDate);
            reqJsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(sdmrSDMDailyLivingScaleGet.endDate) ? "" : sdmrSDMDailyLivingScaleGet.endDate);
            // LastHistoryCount is sent as given, with no range check here.
            reqJsonObject.accumulate("LastHistoryCount", sdmrSDMDailyLivingScaleGet.LastHistoryCount);

            String CbtStringJSON = reqJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetDailyLivingScale", jsonwsi, CallerID, sdmrSDMDailyLivingScaleGet.context);
            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Saves a daily living scale assessment. Saves make no cache lookup. The JSON string is built
     * in full before the online check, because the offline path stores that same string together
     * with the endpoint.
     */
    public static void doSaveDailyLivingAssessment(int CallerID, JSONWebServiceInterface jsonwsi, SDMDailyLivingScale.SDMDailyLivingScaleSave sdmrSDMDailyLivingScaleSave) {
        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMDailyLivingScaleSave.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMDailyLivingScaleSave.residentRefNo);

            reqJsonObject.accumulate("RecordID", sdmrSDMDailyLivingScaleSave.recordID);
            reqJsonObject.accumulate("DateOfAssessment", sdmrSDMDailyLivingScaleSave.DateOfAssessment);
            reqJsonObject.accumulate("UseTelephoneAnswer", sdmrSDMDailyLivingScaleSave.UseTelephoneAnswer);
            reqJsonObject.accumulate("ShoppingAnswer", sdmrSDMDailyLivingScaleSave.ShoppingAnswer);
            reqJsonObject.accumulate("FoodPreparationAnswer", sdmrSDMDailyLivingScaleSave.FoodPreparationAnswer);
            reqJsonObject.accumulate("HouseKeepingAnswer", sdmrSDMDailyLivingScaleSave.HouseKeepingAnswer);
            reqJsonObject.accumulate("LaundryAnswer", sdmrSDMDailyLivingScaleSave.LaundryAnswer);
            reqJsonObject.accumulate("ModeOfTransportationAnswer", sdmrSDMDailyLivingScaleSave.ModeOfTransportationAnswer);
            reqJsonObject.accumulate("OwnMedicationAnswer", sdmrSDMDailyLivingScaleSave.OwnMedicationAnswer);
            reqJsonObject.accumulate("HandleFinancesAnswer", sdmrSDMDailyLivingScaleSave.HandleFinancesAnswer);

            reqJsonObject.accumulate("IsCarePlanUpdated", sdmrSDMDailyLivingScaleSave.IsCarePlanUpdated);

            reqJsonObject.accumulate("TotalScore", sdmrSDMDailyLivingScaleSave.TotalScore);
            reqJsonObject.accumulate("LevelOfRisk", sdmrSDMDailyLivingScaleSave.LevelOfRisk);
            reqJsonObject.accumulate("ActiveStatus", sdmrSDMDailyLivingScaleSave.ActiveStatus);
            reqJsonObject.accumulate("NextReviewBy", sdmrSDMDailyLivingScaleSave.NextReviewBy);
            reqJsonObject.accumulate("NextReviewDate", sdmrSDMDailyLivingScaleSave.NextReviewDate);


            String CbtStringJSON = reqJsonObject.toString();
            // The online flag is read once, at call time. A request that goes to the offline store
            // is not also posted here.
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/SaveDailyLivingScale", jsonwsi, CallerID, sdmrSDMDailyLivingScaleSave.context);
                newTask.execute();
            } else {
                // Offline: keep the request for a later upload
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(CallerID, CbtStringJSON, "/ResidentService.svc/SaveDailyLivingScale", jsonwsi, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches substance use assessment details. The steps and key order match the daily living
     * getter, and the cache check likewise sits outside the try.
     */
    public static void doGetSubstanceUseAssessmentDetails(int CallerID, JSONWebServiceInterface jsonwsi, SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet sdmrSDMSubstanceUseAssessmentGet, boolean isDisplayProgress) {
        boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrSDMSubstanceUseAssessmentGet.residentRefNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonResponse)
            return;

        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMSubstanceUseAssessmentGet.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMSubstanceUseAssessmentGet.residentRefNo);
            // Blank dates, including whitespace-only ones, are sent as "".
            reqJsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(sdmrSDMSubstanceUseAssessmentGet.startDate) ? "" : sdmrSDMSubstanceUseAssessmentGet.startDate);
            reqJsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(sdmrSDMSubstanceUseAssessmentGet.endDate) ? "" : sdmrSDMSubstanceUseAssessmentGet.endDate);
            reqJsonObject.accumulate("LastHistoryCount", sdmrSDMSubstanceUseAssessmentGet.LastHistoryCount);

            String CbtStringJSON = reqJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetSubstanceUseAssessmentDetails", jsonwsi, CallerID, sdmrSDMSubstanceUseAssessmentGet.context);

            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Saves a substance use assessment. It is posted when online and stored for later upload
     * otherwise.
     */
    public static void doSaveSubstanceUseAssessment(int CallerID, JSONWebServiceInterface jsonwsi, SDMSubstanceUseAssessment.SDMSubstanceUseSave sdmrSDMSubstanceUseSave) {
        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMSubstanceUseSave.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMSubstanceUseSave.residentRefNo);
            // Here the record ID goes out under the key SubstanceUseAssesmentID, spelled as shown.
            // The daily living save uses RecordID instead.
            reqJsonObject.accumulate("SubstanceUseAssesmentID", sdmrSDMSubstanceUseSave.recordID);
            reqJsonObject.accumulate("DateOfAssessment", sdmrSDMSubstanceUseSave.DateOfAssessment);
            reqJsonObject.accumulate("CutDownAnswer", sdmrSDMSubstanceUseSave.CutDownAnswer);
            reqJsonObject.accumulate("AnnoyedAnswer", sdmrSDMSubstanceUseSave.AnnoyedAnswer);
            reqJsonObject.accumulate("GuiltyAnswer", sdmrSDMSubstanceUseSave.GuiltyAnswer);
            reqJsonObject.accumulate("EyeOpenerAnswer", sdmrSDMSubstanceUseSave.EyeOpenerAnswer);
            reqJsonObject.accumulate("IsCarePlanUpdated", sdmrSDMSubstanceUseSave.IsCarePlanUpdated);
            reqJsonObject.accumulate("TotalScore", sdmrSDMSubstanceUseSave.TotalScore);
            reqJsonObject.accumulate("LevelOfRisk", sdmrSDMSubstanceUseSave.LevelOfRisk);
            reqJsonObject.accumulate("ActiveStatus", sdmrSDMSubstanceUseSave.ActiveStatus);
            reqJsonObject.accumulate("NextReviewBy", sdmrSDMSubstanceUseSave.NextReviewBy);
            reqJsonObject.accumulate("NextReviewDate", sdmrSDMSubstanceUseSave.NextReviewDate);

            String CbtStringJSON = reqJsonObject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/SaveSubstanceUseAssessment", jsonwsi, CallerID, sdmrSDMSubstanceUseSave.context);
                newTask.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(CallerID, CbtStringJSON, "/ResidentService.svc/SaveSubstanceUseAssessment", jsonwsi, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the assessment form summary for one resident. A true result from the cache lookup
     * ends the call with no request sent.
     */
    public static void doGetAssessmentFormsSummaryDetails(int CallerID, JSONWebServiceInterface jsonwsi, SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet sdmrSDMAssessmentFormSummaryGet, boolean isDisplayProgress) {
        boolean NoJsonCache = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrSDMAssessmentFormSummaryGet.residentRefNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonCache)
            return;

        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMAssessmentFormSummaryGet.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMAssessmentFormSummaryGet.residentRefNo);
            reqJsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(sdmrSDMAssessmentFormSummaryGet.startDate) ? "" : sdmrSDMAssessmentFormSummaryGet.startDate);
            reqJsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(sdmrSDMAssessmentFormSummaryGet.endDate) ? "" : sdmrSDMAssessmentFormSummaryGet.endDate);
            reqJsonObject.accumulate("LastHistoryCount", sdmrSDMAssessmentFormSummaryGet.LastHistoryCount);

            String CbtStringJSON = reqJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetAssessmentFormSummary", jsonwsi, CallerID, sdmrSDMAssessmentFormSummaryGet.context);

            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the care plan summary for one resident, keyed in the cache by the resident reference
     * number.
     */
    public static void doGetSummaryOfCareplansDetails(int CallerID, JSONWebServiceInterface jsonwsi, SDMSummaryOfCareplans.SDMSummaryOfCareplansGet sdmrSDMSummaryOfCareplansGet, boolean isDisplayProgress) {
        boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrSDMSummaryOfCareplansGet.residentRefNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonResponse)
            return;

        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrSDMSummaryOfCareplansGet.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", sdmrSDMSummaryOfCareplansGet.residentRefNo);
            reqJsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(sdmrSDMSummaryOfCareplansGet.startDate) ? "" : sdmrSDMSummaryOfCareplansGet.startDate);
            reqJsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(sdmrSDMSummaryOfCareplansGet.endDate) ? "" : sdmrSDMSummaryOfCareplansGet.endDate);
            reqJsonObject.accumulate("LastHistoryCount", sdmrSDMSummaryOfCareplansGet.LastHistoryCount);

            String CbtStringJSON = reqJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetCarePlanSummary", jsonwsi, CallerID, sdmrSDMSummaryOfCareplansGet.context);

            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Saves the medication summary tab. When offline, the built string is stored under the same
     * endpoint for later upload.
     */
    public static void doSaveMedicationSummaryDetails(int CallerID, JSONWebServiceInterface jsonwsi, RequestSavePatientMedicationsSummaryTab requestSavePatientMedicationsSummaryTab) {
        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", requestSavePatientMedicationsSummaryTab.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("PatientReferenceNo", RequestSavePatientMedicationsSummaryTab.residentID);
            reqJsonObject.accumulate("MedicationDetails", RequestSavePatientMedicationsSummaryTab.MedicationDetails);


            String CbtStringJSON = reqJsonObject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/SavePatientMedicationsSummaryTab", jsonwsi, CallerID, requestSavePatientMedicationsSummaryTab.context);
                newTask.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(CallerID, CbtStringJSON, "/ResidentService.svc/SavePatientMedicationsSummaryTab", jsonwsi, true);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches medication photo gallery history. The cache lookup is keyed on patientReferenceNo.
     */
    public static void doGetMedicationImageHistory(int CallerID, JSONWebServiceInterface jsonwsi, RequestSavePatientMedicationsSummaryTab.GetImageHistory sdmrGetImageHistory, boolean isDisplayProgress) {
        boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrGetImageHistory.patientReferenceNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonResponse)
            return;

        try {

            JSONObject reqgetCbtJsonObject = new JSONObject();
            reqgetCbtJsonObject.accumulate("TokenID", sdmrGetImageHistory.tokenId);
            reqgetCbtJsonObject.accumulate("ClientTypeID", "1");
            reqgetCbtJsonObject.accumulate("PatientReferenceNo", sdmrGetImageHistory.patientReferenceNo);
            reqgetCbtJsonObject.accumulate("StartDate", convertToString(sdmrGetImageHistory.startDate));
            reqgetCbtJsonObject.accumulate("EndDate", convertToString(sdmrGetImageHistory.endDate));


            // An empty gallery ID is sent as "0"
            if (Strings.isEmptyOrWhitespace(sdmrGetImageHistory.MedicationPhotoGalleryID)) {
                // This writes "0" back into the caller's request object, so after the call the
                // caller's object holds "0" instead of its blank value. For example, "" or "   "
                // both become "0".
                sdmrGetImageHistory.MedicationPhotoGalleryID = "0";
            }
            reqgetCbtJsonObject.accumulate("MedicationPhotoGalleryID", sdmrGetImageHistory.MedicationPhotoGalleryID);

            reqgetCbtJsonObject.accumulate("ActiveStatus", convertToString(sdmrGetImageHistory.ActiveStatus));

            String CbtStringJSON = reqgetCbtJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetMedicationPhotoGalleryHistory", jsonwsi, CallerID, sdmrGetImageHistory.context);
            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Saves a medication photo. The image travels inside the JSON body as EncryptedImageString.
     * The whole image is therefore one string in memory, and the offline path stores that same
     * string.
     */
    public static void doSaveMedicationImage(int CallerID, JSONWebServiceInterface jsonwsi, RequestSavePatientMedicationsSummaryTab.SaveImageData saveImageData) {
        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", saveImageData.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            // String.valueOf makes the gallery ID a JSON string, whatever the field's type.
            reqJsonObject.accumulate("MedicationPhotoGalleryID", String.valueOf(saveImageData.MedicationPhotoGalleryID));
            reqJsonObject.accumulate("PatientReferenceNo", saveImageData.PatientReferenceNo);
            reqJsonObject.accumulate("Notes", convertToString(saveImageData.Notes));
            reqJsonObject.accumulate("NotificationUserIDs", convertToString(saveImageData.NotificationUserIDs));
            reqJsonObject.accumulate("OrginalPhotoName", convertToString(saveImageData.OrginalPhotoName));
            reqJsonObject.accumulate("FileNameExt", convertToString(saveImageData.FileNameExt));
            reqJsonObject.accumulate("ActiveStatus", convertToString(saveImageData.ActiveStatus));
            reqJsonObject.accumulate("EncryptedImageString", convertToString(saveImageData.EncryptedImageString));


            String CbtStringJSON = reqJsonObject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/SaveMedicationPhotoGallery", jsonwsi, CallerID, saveImageData.context);
                newTask.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(CallerID, CbtStringJSON, "/ResidentService.svc/SaveMedicationPhotoGallery", jsonwsi, true);
            }
        } catch (JSONException e) {
            // This is the only method here that reports a JSONException through Log.
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fetches the users allowed to save medication records for a resident, keyed in the cache by
     * the resident reference number.
     */
    public static void doGetMedicationSaveAccessRights(int CallerID, JSONWebServiceInterface jsonwsi, SDMMedicationContainer.MedicationSaveAccessRightsUsers sdmrMedicationSaveAccessRightsUsers, boolean isDisplayProgress) {
        boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, CommonFunctions.convertToString(sdmrMedicationSaveAccessRightsUsers.residentRefNo), "", "", jsonwsi, isDisplayProgress);
        if (NoJsonResponse)
            return;
        try {
            JSONObject reqgetCbtJsonObject = new JSONObject();
            reqgetCbtJsonObject.accumulate("TokenID", sdmrMedicationSaveAccessRightsUsers.tokenId);
            reqgetCbtJsonObject.accumulate("ClientTypeID", "1");
            reqgetCbtJsonObject.accumulate("PatientReferenceNo", sdmrMedicationSaveAccessRightsUsers.residentRefNo);


            String CbtStringJSON = reqgetCbtJsonObject.toString();
            JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/GetMedicationSaveAccessRightsUsers", jsonwsi, CallerID, sdmrMedicationSaveAccessRightsUsers.context);
            newTask.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Saves a consent and legal agreement signature. No PatientReferenceNo is sent, and the file
     * content goes inside the JSON body. Every field except ApprovedBy passes through
     * CommonFunctions.convertToString first.
     */
    public static void doSaveConsentAgrement(int CallerID, JSONWebServiceInterface jsonwsi, SDMConsentAgreementSave.SDMConsentAgreementSignatureSave sdmrsConsentAgreementSignatureSave) {

        try {
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", sdmrsConsentAgreementSignatureSave.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("DocumentOriginalName", CommonFunctions.convertToString(sdmrsConsentAgreementSignatureSave.documentOriginalName));
            reqJsonObject.accumulate("DocumentSaveName", CommonFunctions.convertToString(sdmrsConsentAgreementSignatureSave.documentSaveName));
            reqJsonObject.accumulate("IsConsentApproved", CommonFunctions.convertToString(sdmrsConsentAgreementSignatureSave.IsConsentApproved));
            reqJsonObject.accumulate("IsLegalAgreementApproved", CommonFunctions.convertToString(sdmrsConsentAgreementSignatureSave.IsLegalAgreementApproved));
            reqJsonObject.accumulate("FileContent", CommonFunctions.convertToString(sdmrsConsentAgreementSignatureSave.fileContent));
            reqJsonObject.accumulate("ApprovedBy", sdmrsConsentAgreementSignatureSave.ApprovedBy);

            String CbtStringJSON = reqJsonObject.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, "/ResidentService.svc/SaveConsentAgreementSignature", jsonwsi, CallerID, sdmrsConsentAgreementSignatureSave.context);
                newTask.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(CallerID, CbtStringJSON, "/ResidentService.svc/SaveConsentAgreementSignature", jsonwsi, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches residents for a branch, filtered by the flag fields below.
     */
    public static void doGetResidentsByBranch(int CallerID, JSONWebServiceInterface jsonwsi, SDMResidentsByBranch.SDMResidentsByBranchGet getResidentsGet, boolean isDisplayProgress) {

        try {
            // The cache lookup here is keyed on userId, passed as the third argument, rather than
            // on a resident number. Unlike the assessment getters, this check sits inside the try.
            boolean NoJsonResponse = WebServiceCacheHelper.GetJsonCachedResponse(CallerID, "", getResidentsGet.userId, "", jsonwsi, isDisplayProgress);
            if (NoJsonResponse) {
                return;
            }

            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.accumulate("TokenID", getResidentsGet.tokenId);
            reqJsonObject.accumulate("ClientTypeID", "1");
            reqJsonObject.accumulate("BranchID", getResidentsGet.BranchID);

            // Each filter flag is sent as given, one key per flag.
            reqJsonObject.accumulate("IsInCriticalList", getResidentsGet.IsInCriticalList);
            reqJsonObject.accumulate("HasUpComingTask", getResidentsGet.HasUpComingTask);
            reqJsonObject.accumulate("HasOverDueTask", getResidentsGet.HasOverDueTask);
            reqJsonObject.accumulate("IsTransferred", getResidentsGet.IsTransferred);
            reqJsonObject.accumulate("IsDOLS", getResidentsGet.IsDOLS);
            reqJsonObject.accumulate("HasMCA", getResidentsGet.HasMCA);
            reqJsonObject.accumulate("HasAllergies", getResidentsGet.HasAllergies);
            reqJsonObject.accumulate("DNAREnabled", getResidentsGet.DNAREnabled);
            reqJsonObject.accumulate("HasFluid", getResidentsGet.HasFluid);
            reqJsonObject.accumulate("HasIncident", getResidentsGet.HasIncident);
            reqJsonObject.accumulate("HasVitalSings", getResidentsGet.HasVitalSings);

            // Coordinates pass through CommonUtils.convertString before they are sent.
            reqJsonObject.accumulate("Latitude", CommonUtils.convertString(getResidentsGet.Latitude));
            reqJsonObject.accumulate("Longitude", CommonUtils.convertString(getResidentsGet.Longitude));

            String CbtStringJSON = reqJsonObject.toString();
            // Only sent when online; there is no offline queue for this request
            if (NetworkHelper.HasAppInOnlineMode) {
                // The endpoint comes from SDMResidentsByBranchGet.METHOD_NAME rather than a
                // literal path.
                JSONWebServiceAsyncTaskPost newTask = new JSONWebServiceAsyncTaskPost(CbtStringJSON, SDMResidentsByBranch.SDMResidentsByBranchGet.METHOD_NAME, jsonwsi, CallerID, getResidentsGet.context);
                newTask.execute();
            }

        } catch (
                Exception e) {
        }
    }

    @Deprecated
    public static void doGetNormalDischargedResidents(int requestIDResult, JSONWebServiceInterface receivedObject, SDMNormalDischargedResidents.SDMNormalDischargedResidentsGet input, boolean shouldUseCache)
    {
        // The cache lookup runs outside the try, so an exception from it reaches the caller rather
        // than being swallowed. A true result ends the call before any request is built. Unlike
        // the other cached reads here, the resident argument is empty and the fourth argument is
        // "0".
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestIDResult,"","","0",receivedObject, shouldUseCache)) return;

        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            // Sent as the string "1", not a number, as in every request built here.
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("UpdatedBy", input.userId);
            jsonObject.accumulate("DateTimeToCompare", input.DateTimeToCompare);

            String JsonRequest=jsonObject.toString();

            // When the app is offline this request is neither posted nor passed to the offline
            // helper, so the call does nothing.
            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/GetNormalDischargedResidentList", receivedObject, requestIDResult, input.context).execute();
        }catch (Exception e)
        {

        }
    }

    public static void doGetPCPRecordDetails(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPGet input, boolean shouldUseCache) {
        // The cache lookup gets only the resident reference, so calls for one resident with
        // different date ranges or LastHistoryCount values pass the same cache check.
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestIDResult, CommonFunctions.convertToString(input.residentRefNo),"","",receivedObject, shouldUseCache)) return;
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            // isEmptyOrWhitespace also treats null as empty, so a null, "" or "   " date is sent
            // as "". The key is always present, unlike other fields, whose key disappears when the
            // value is null.
            jsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(input.startDate) ? "" : input.startDate);
            jsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(input.endDate) ? "" : input.endDate);
            jsonObject.accumulate("LastHistoryCount", input.LastHistoryCount);

            String JsonRequest=jsonObject.toString();


            // Posted without checking NetworkHelper.HasAppInOnlineMode, and never handed to the
            // offline helper.
            new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/GetClientPCPRecord", receivedObject, requestIDResult,  input.context).execute();
        }catch (Exception e)
        {

        }
    }

    /**
     * The cache check uses only the resident reference, so different PCPID values for one resident
     * pass the same check.
     */
    public static void doGetRehabilitationRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPRehabilitationGet input, boolean shouldUseCache) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestIDResult, CommonFunctions.convertToString(input.residentRefNo),"","",receivedObject, shouldUseCache)) return;


        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);

            String JsonRequest=jsonObject.toString();


            // Posted without checking NetworkHelper.HasAppInOnlineMode.
            new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/GetRehabilitationGoalsRecord", receivedObject, requestIDResult,  input.context).execute();
        }catch (Exception e)
        {

        }
    }

    /**
     * Saves one rehabilitation goal under PCPID. It has no cache lookup, and GoalDetails goes in
     * as given.
     */
    public static void doSaveRehabilitationGoalRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPRehabilitationGoalSave input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalDetails", input.GoalDetails);

            String JsonRequest=jsonObject.toString();

            // Online, the request is posted. Offline, the same JSON text and endpoint path go to
            // WebServiceOfflineUpdateHelper instead. Keep the two path literals identical in this
            // and every other save or delete method.
            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SaveRehabilitationGoalsRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/SaveRehabilitationGoalsRecord",receivedObject,true);
        }catch (Exception e)
        {

        }
    }

    /**
     * Deletes the goal named by GoalID within PCPID.
     */
    public static void doDeleteRehabilitationGoalRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPRehabilitationGoalDelete input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalID", input.GoalID);

            String JsonRequest=jsonObject.toString();


            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/DeleteRehabilitationGoalsRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/DeleteRehabilitationGoalsRecord",receivedObject,true);

        }catch (Exception e)
        {

        }
    }

    /**
     * Saves objectives under the goal given by PCPID and GoalID.
     */
    public static void doSaveServiceObjectiveRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPServiceObjectSave input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalID", input.GoalID);
            jsonObject.accumulate("ObjectiveDetails", input.ObjectiveDetails);

            String JsonRequest=jsonObject.toString();

            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SaveRehabObjectiveRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/SaveRehabObjectiveRecord",receivedObject,true);
        }catch (Exception e)
        {

        }
    }

    /**
     * Deletes the objective named by ServiceObjectID under its PCPID and GoalID.
     */
    public static void doDeleteServiceObjectiveRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPServiceObjectDelete input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalID", input.GoalID);
            jsonObject.accumulate("ServiceObjectID", input.ServiceObjectID);

            String JsonRequest=jsonObject.toString();


            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/DeleteRehabObjectiveRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/DeleteRehabObjectiveRecord",receivedObject,true);

        }catch (Exception e)
        {

        }
    }

    /**
     * Saves service details under the objective given by PCPID, GoalID and ServiceObjectID.
     */
    public static void doSaveServiceObjectiveDetailsRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPServicesListSave input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalID", input.GoalID);
            jsonObject.accumulate("ServiceObjectID", input.ServiceObjectID);
            jsonObject.accumulate("ServiceDetails", input.ServiceDetails);

            String JsonRequest=jsonObject.toString();


            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SaveRehabServiceRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/SaveRehabServiceRecord",receivedObject,true);
        }catch (Exception e)
        {

        }
    }

    /**
     * The IDs nest one level per method pair. A goal needs PCPID, an objective adds GoalID, a
     * service adds ServiceObjectID, and this delete adds ServiceNameID. Each request carries every
     * parent ID above the record it targets.
     */
    public static void doDeleteServiceNameDetailsRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPServicesListDelete input) {

        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("GoalID", input.GoalID);
            jsonObject.accumulate("ServiceObjectID", input.ServiceObjectID);
            jsonObject.accumulate("ServiceNameID", input.ServiceNameID);

            String JsonRequest=jsonObject.toString();


            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/DeleteRehabServiceRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest,"/ResidentService.svc/DeleteRehabServiceRecord",receivedObject,true);

        }catch (Exception e)
        {

        }
    }

    /**
     * Sends CategoryID to SavePCPAssessmentRecord. Fields go in raw, so any null one is left out
     * of the request.
     */
    public static void doSavePCPRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPSaveRecord input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.PatientReferenceNo);
            jsonObject.accumulate("ActiveStatus", input.ActiveStatus);
            jsonObject.accumulate("StartDate", input.StartDate);
            jsonObject.accumulate("EndDate", input.EndDate);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("CategoryID", input.CategoryID);
            jsonObject.accumulate("NeedsDetails", input.NeedsDetails);
            jsonObject.accumulate("NeedsDetailsByUser", input.NeedsDetailsByUser);
            jsonObject.accumulate("MemberActions", input.MemberActions);
            jsonObject.accumulate("PersonalSafetyPlan", input.PersonalSafetyPlan);
            jsonObject.accumulate("PersonalSafetyPlanByUser", input.PersonalSafetyPlanByUser);
            jsonObject.accumulate("Transition", input.Transition);
            jsonObject.accumulate("TransitionByUser", input.TransitionByUser);
            jsonObject.accumulate("LegalInfo", input.LegalInfo);
            jsonObject.accumulate("LegalInformationByUser", input.LegalInformationByUser);

            String JsonRequest=jsonObject.toString();

            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SavePCPAssessmentRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult,JsonRequest,"/ResidentService.svc/SavePCPAssessmentRecord",receivedObject,true);
        }catch (Exception e)
        {

        }
    }

    /**
     * The same fields as doSavePCPRecord but without CategoryID, posted to a separate endpoint.
     * The key order differs but the content does not depend on it.
     */
    public static void doSaveNewPCPRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPSaveNewRecord input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.PatientReferenceNo);
            jsonObject.accumulate("PCPID", input.PCPID);
            jsonObject.accumulate("StartDate", input.StartDate);
            jsonObject.accumulate("EndDate", input.EndDate);
            jsonObject.accumulate("NeedsDetails", input.NeedsDetails);
            jsonObject.accumulate("NeedsDetailsByUser", input.NeedsDetailsByUser);
            jsonObject.accumulate("MemberActions", input.MemberActions);
            jsonObject.accumulate("PersonalSafetyPlan", input.PersonalSafetyPlan);
            jsonObject.accumulate("PersonalSafetyPlanByUser", input.PersonalSafetyPlanByUser);
            jsonObject.accumulate("Transition", input.Transition);
            jsonObject.accumulate("TransitionByUser", input.TransitionByUser);
            jsonObject.accumulate("LegalInfo", input.LegalInfo);
            jsonObject.accumulate("LegalInformationByUser", input.LegalInformationByUser);
            jsonObject.accumulate("ActiveStatus", input.ActiveStatus);

            String JsonRequest=jsonObject.toString();

            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SaveNewPCPAssessmentRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult,JsonRequest,"/ResidentService.svc/SaveNewPCPAssessmentRecord",receivedObject,true);
        }catch (Exception e)
        {

        }
    }

    public static void doSavePCPConsentRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPSaveConsentRecord input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            // From here on the fields are wrapped in CommonFunctions.convertToString. The PCP save
            // methods above pass their raw field values.
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(input.patientReferenceNo));
            jsonObject.accumulate("PCPTypeID", CommonFunctions.convertToString(input.PCPTypeID));
            jsonObject.accumulate("PatientPCPID", CommonFunctions.convertToString(input.PatientPCPID));
            jsonObject.accumulate("ConsentByPatientFlag", CommonFunctions.convertToString(input.consentByPatientFlag));
            jsonObject.accumulate("PatientConsentDateTime", CommonFunctions.convertToString(input.patientConsentDateTime));
            jsonObject.accumulate("PatientAttachedDocumentName", CommonFunctions.convertToString(input.patientAttachedDocumentName));
            jsonObject.accumulate("AuthorityList", CommonFunctions.convertToString(input.patientAuthorityList));
            jsonObject.accumulate("DeletedAuthorityList", CommonFunctions.convertToString(input.deletedPatientAuthorityList));
            jsonObject.accumulate("CarePlanName", CommonFunctions.convertToString(input.carePlanName));


            String JsonRequest=jsonObject.toString();

            // Consent and review requests use the offline helper overload with one extra trailing
            // argument.
            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SaveResidentPCPConsentRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult,JsonRequest,"/ResidentService.svc/SaveResidentPCPConsentRecord",receivedObject,true,"");
        }catch (Exception e)
        {

        }
    }
    /**
     * NextReviewUserID is filled from nextReviewByUserID. The JSON key and the field name differ,
     * so keep each one as it is.
     */
    public static void doSavePCPReviewRecord(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPReviewSave input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(input.patientReferenceNo));
            jsonObject.accumulate("PCPTypeID", CommonFunctions.convertToString(input.PCPTypeID));
            jsonObject.accumulate("PCPID", CommonFunctions.convertToString(input.PCPID));
            jsonObject.accumulate("ReviewByUsername", CommonFunctions.convertToString(input.reviewByUsername));
            jsonObject.accumulate("ReviewByDateTime", CommonFunctions.convertToString(input.reviewByDateTime));
            jsonObject.accumulate("NextReviewUserID", CommonFunctions.convertToString(input.nextReviewByUserID));
            jsonObject.accumulate("NextReviewDateTime", CommonFunctions.convertToString(input.nextReviewDateTime));
            jsonObject.accumulate("ReviewByType", CommonFunctions.convertToString(input.reviewByType));


            String JsonRequest=jsonObject.toString();

            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SavePCPReviewRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult,JsonRequest,"/ResidentService.svc/SavePCPReviewRecord",receivedObject,true,"");
        }catch (Exception e)
        {

        }
    }

    public static void doSavePCPDocument(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPDocumentSave input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(input.patientReferenceNo));
            jsonObject.accumulate("DocumentOriginalName", CommonFunctions.convertToString(input.documentOriginalName));
            jsonObject.accumulate("DocumentSaveName", CommonFunctions.convertToString(input.documentSaveName));
            jsonObject.accumulate("PCPDocumentType", CommonFunctions.convertToString(input.PCPDocumentType));
            jsonObject.accumulate("FileContent", CommonFunctions.convertToString(input.fileContent));
            jsonObject.accumulate("PCPMasterID", CommonFunctions.convertToString(input.PCPMasterID));


            String JsonRequest=jsonObject.toString();

            // The last flag passed offline is true only when patientReferenceNo has non-whitespace
            // text, and false for a null or blank one. FileContent is inside the JSON string, so
            // the offline helper receives the whole file content as well.
            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/SavePCPDocumentRecord", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult,JsonRequest,"/ResidentService.svc/SavePCPDocumentRecord",receivedObject,Strings.isEmptyOrWhitespace(input.patientReferenceNo)?false:true);
        }catch (Exception e)
        {

        }
    }

    public static void doGetPCPCategoryRecordDetails(int requestIDResult, JSONWebServiceInterface receivedObject, SDMPCPContainer.SDMPCPGetCategoryRecordDetails input) {
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(input.PatientReferenceNo));
            jsonObject.accumulate("CategoryID", CommonFunctions.convertToString(input.CategoryID));

            String JsonRequest=jsonObject.toString();

            // This read is still handed to the offline helper when offline. The other reads here
            // either post regardless of mode or do nothing.
            if(NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/GetClientPCPCategoryRecordDetails", receivedObject, requestIDResult, input.context).execute();
            else
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestIDResult, JsonRequest, "/ResidentService.svc/GetClientPCPCategoryRecordDetails", receivedObject, true, "");
        }catch (Exception e)
        {

        }
    }

    public static void doGetServiceLogDetails(int requestIDResult, JSONWebServiceInterface receivedObject, SDMServiceLog.SDMServiceLogGet input, boolean shouldUseCache) {
        // As in doGetPCPRecordDetails, the cache check sees only the resident reference, not the
        // dates or LastHistoryCount.
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestIDResult, CommonFunctions.convertToString(input.residentRefNo),"","",receivedObject, shouldUseCache)) return;
        try
        {
            JSONObject jsonObject= new JSONObject();
            jsonObject.accumulate("TokenID", input.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            jsonObject.accumulate("PatientReferenceNo", input.residentRefNo);
            jsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(input.startDate) ? "" : input.startDate);
            jsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(input.endDate) ? "" : input.endDate);
            jsonObject.accumulate("LastHistoryCount", input.LastHistoryCount);

            String JsonRequest=jsonObject.toString();


            // Posted without checking NetworkHelper.HasAppInOnlineMode, and never handed to the
            // offline helper.
            new JSONWebServiceAsyncTaskPost(JsonRequest, "/ResidentService.svc/GetServiceLogRecord", receivedObject, requestIDResult,  input.context).execute();
        }catch (Exception e)
        {

        }
    }
	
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



	/**
	 * Sends one individualised assessment record. Any exception while building or dispatching is
	 * caught and dropped, so a failure part way through (for example a null assessmentRecordSave,
	 * or a NaN or infinite double, which JSONObject rejects) leaves nothing posted or queued, and
	 * the caller gets no error from this method.
	 */
	public static void doSaveIndividualiseRecordDetails(int iActionCode, JSONWebServiceInterface jsonwsi, SDMIndividualizeAssessment.SDMIndividualiseAssessmentRecordSave assessmentRecordSave) {
		// accumulate() stores a value on a key's first use and turns the entry into an array if
		// the same key is used again. Every key below is used once, so each stays a single value.
		// A null value leaves its key out of the payload.
		JSONObject jobj = new JSONObject();

		try {
			jobj.accumulate("TokenID", assessmentRecordSave.tokenId);
			// Sent as the string "1", not a number. The care-plan status call below sends it the
			// same way.
			jobj.accumulate("ClientTypeID", "1");

			jobj.accumulate("PatientReferenceNo", assessmentRecordSave.PatientReferenceNo);

			jobj.accumulate("RecordID", assessmentRecordSave.RecordID);
			jobj.accumulate("PCPUpdated", assessmentRecordSave.PCPUpdated);
			jobj.accumulate("DateOfAssessment", assessmentRecordSave.DateOfAssessment);
			jobj.accumulate("ActiveStatus", assessmentRecordSave.ActiveStatus);

			// Each checkbox goes as its own flag. Nothing here keeps a group exclusive, so for
			// example IsNeat and IsUnkempt can both be sent as true.
			jobj.accumulate("IsNeat", assessmentRecordSave.IsNeat);
			jobj.accumulate("IsUnkempt", assessmentRecordSave.IsUnkempt);
			jobj.accumulate("IsAppearsOlderThanHisAge", assessmentRecordSave.IsAppearsOlderThanHisAge);
			jobj.accumulate("IsAppropriate", assessmentRecordSave.IsAppropriate);
			jobj.accumulate("IsDishevelled", assessmentRecordSave.IsDishevelled);
			jobj.accumulate("IsBizarre", assessmentRecordSave.IsBizarre);

			jobj.accumulate("IsAverage", assessmentRecordSave.IsAverage);
			jobj.accumulate("IsPetite", assessmentRecordSave.IsPetite);
			jobj.accumulate("IsUnderweight", assessmentRecordSave.IsUnderweight);
			jobj.accumulate("IsOverweight", assessmentRecordSave.IsOverweight);

			jobj.accumulate("IsCooperative",assessmentRecordSave.IsCooperative);
			jobj.accumulate("ISForthComing",assessmentRecordSave.ISForthComing);
			jobj.accumulate("IsSuspicious",assessmentRecordSave.IsSuspicious);
			jobj.accumulate("IsAvoidant",assessmentRecordSave.IsAvoidant);
			jobj.accumulate("IsHostile",assessmentRecordSave.IsHostile);
			jobj.accumulate("IsNegative",assessmentRecordSave.IsNegative);
			jobj.accumulate("IsWithdrawn",assessmentRecordSave.IsWithdrawn);
			jobj.accumulate("IsAccommodating",assessmentRecordSave.IsAccommodating);
			jobj.accumulate("IsOthers",assessmentRecordSave.IsOthers);
			// The free-text "others" value is sent whatever IsOthers holds. The text is not
			// cleared or skipped when the flag is false.
			jobj.accumulate("ApprochOthers",assessmentRecordSave.ApprochOthers);

			jobj.accumulate("IsGood",assessmentRecordSave.IsGood);
			jobj.accumulate("IsBehaviourAvoidant",assessmentRecordSave.IsBehaviourAvoidant);
			jobj.accumulate("IsIntermittent",assessmentRecordSave.IsIntermittent);
			jobj.accumulate("IsIntense",assessmentRecordSave.IsIntense);
			jobj.accumulate("IsBehaviourOthers",assessmentRecordSave.IsBehaviourOthers);
			jobj.accumulate("BehaviourOthers",assessmentRecordSave.BehaviourOthers);

			jobj.accumulate("IspostureGood",assessmentRecordSave.IspostureGood);
			jobj.accumulate("IsRegid",assessmentRecordSave.IsRegid);
			jobj.accumulate("IsSlouched",assessmentRecordSave.IsSlouched);
			jobj.accumulate("IsPostureOthers",assessmentRecordSave.IsPostureOthers);
			jobj.accumulate("PosturerOthers",assessmentRecordSave.PosturerOthers);

			jobj.accumulate("IsNormal",assessmentRecordSave.IsNormal);
			jobj.accumulate("IsSlow",assessmentRecordSave.IsSlow);
			jobj.accumulate("IsHyperactive",assessmentRecordSave.IsHyperactive);
			jobj.accumulate("IsAwkward",assessmentRecordSave.IsAwkward);
			jobj.accumulate("IsRepetitive",assessmentRecordSave.IsRepetitive);
			jobj.accumulate("IsRestless",assessmentRecordSave.IsRestless);
			jobj.accumulate("IsMovementOthers",assessmentRecordSave.IsMovementOthers);
			jobj.accumulate("MovementOthers",assessmentRecordSave.MovementOthers);

			jobj.accumulate("IsMoodNormal",assessmentRecordSave.IsMoodNormal);
			jobj.accumulate("IsMoodAngry",assessmentRecordSave.IsMoodAngry);
			jobj.accumulate("IsMoodIrritable",assessmentRecordSave.IsMoodIrritable);
			jobj.accumulate("IsMoodAnxious",assessmentRecordSave.IsMoodAnxious);
			jobj.accumulate("IsMoodFear",assessmentRecordSave.IsMoodFear);
			jobj.accumulate("IsMoodSad",assessmentRecordSave.IsMoodSad);
			jobj.accumulate("IsMoodElated",assessmentRecordSave.IsMoodElated);
			jobj.accumulate("IsMoodOthers",assessmentRecordSave.IsMoodOthers);
			jobj.accumulate("MoodOthers",assessmentRecordSave.MoodOthers);

			jobj.accumulate("IsAffectNormal",assessmentRecordSave.IsAffectNormal);
			jobj.accumulate("IsAffectInAppropriate",assessmentRecordSave.IsAffectInAppropriate);
			jobj.accumulate("IsAffectConstricted",assessmentRecordSave.IsAffectConstricted);
			jobj.accumulate("IsAffectFlat",assessmentRecordSave.IsAffectFlat);
			jobj.accumulate("IsAffectChangable",assessmentRecordSave.IsAffectChangable);
			jobj.accumulate("IsAffectOthers",assessmentRecordSave.IsAffectOthers);
			jobj.accumulate("AffectOthers",assessmentRecordSave.AffectOthers);

			jobj.accumulate("IsSpeechNormal",assessmentRecordSave.IsSpeechNormal);
			jobj.accumulate("IsSpeechPressured",assessmentRecordSave.IsSpeechPressured);
			jobj.accumulate("IsSpeechSlow",assessmentRecordSave.IsSpeechSlow);
			jobj.accumulate("IsSpeechClear",assessmentRecordSave.IsSpeechClear);
			jobj.accumulate("IsSpeechMumbled",assessmentRecordSave.IsSpeechMumbled);
			jobj.accumulate("IsSpeechSlurred",assessmentRecordSave.IsSpeechSlurred);
			jobj.accumulate("IsSpeechStammer",assessmentRecordSave.IsSpeechStammer);
			jobj.accumulate("IsSpeechOverTalkative",assessmentRecordSave.IsSpeechOverTalkative);
			jobj.accumulate("IsSpeechMute",assessmentRecordSave.IsSpeechMute);
			jobj.accumulate("IsSpeechLoud",assessmentRecordSave.IsSpeechLoud);
			jobj.accumulate("IsSpeechSoft",assessmentRecordSave.IsSpeechSoft);
			jobj.accumulate("IsSpeechOthers",assessmentRecordSave.IsSpeechOthers);
			jobj.accumulate("SpeechOthers",assessmentRecordSave.SpeechOthers);

			jobj.accumulate("IsSThoughtNormal",assessmentRecordSave.IsSThoughtNormal);
			jobj.accumulate("IsThoughtIllogical",assessmentRecordSave.IsThoughtIllogical);
			jobj.accumulate("IsThoughtIrrelevant",assessmentRecordSave.IsThoughtIrrelevant);
			jobj.accumulate("IsThoughtIncoherent",assessmentRecordSave.IsThoughtIncoherent);
			jobj.accumulate("IsThoughtVogue",assessmentRecordSave.IsThoughtVogue);

			jobj.accumulate("IsThoughtFlightOfIdeas",assessmentRecordSave.IsThoughtFlightOfIdeas);
			jobj.accumulate("IsThoughtNeologism",assessmentRecordSave.IsThoughtNeologism);
			jobj.accumulate("IsThoughtEchololia",assessmentRecordSave.IsThoughtEchololia);
			jobj.accumulate("IsThoughtPreservation",assessmentRecordSave.IsThoughtPreservation);
			jobj.accumulate("IsThoughtCircumstantial",assessmentRecordSave.IsThoughtCircumstantial);
			jobj.accumulate("IsThoughtTangential",assessmentRecordSave.IsThoughtTangential);
			jobj.accumulate("IsThoughtBlocking",assessmentRecordSave.IsThoughtBlocking);
			jobj.accumulate("IsThoughtLooseassociation",assessmentRecordSave.IsThoughtLooseassociation);
			jobj.accumulate("IsThoughtOthers",assessmentRecordSave.IsThoughtOthers);
			// The payload uses the literal key strings. Renaming a field does not change its key,
			// and editing a key changes what the server receives even if the field stays the same.
			jobj.accumulate("edtThoughtOthers",assessmentRecordSave.edtThoughtOthers);

			jobj.accumulate("IsObsessionNone",assessmentRecordSave.IsObsessionNone);
			jobj.accumulate("IsObsessionYes",assessmentRecordSave.IsObsessionYes);
			jobj.accumulate("Obsessionyes",assessmentRecordSave.Obsessionyes);
			jobj.accumulate("IsObsessionOthers",assessmentRecordSave.IsObsessionOthers);
			jobj.accumulate("ObsessionOthers",assessmentRecordSave.ObsessionOthers);

			jobj.accumulate("IsPhobiaNone",assessmentRecordSave.IsPhobiaNone);
			jobj.accumulate("IsPhobiaYes",assessmentRecordSave.IsPhobiaYes);
			jobj.accumulate("IsPhobiaOthers",assessmentRecordSave.IsPhobiaOthers);
			jobj.accumulate("Phobiayes",assessmentRecordSave.Phobiayes);
			jobj.accumulate("PhobiaOthers",assessmentRecordSave.PhobiaOthers);

			jobj.accumulate("IsPreoccupationNone",assessmentRecordSave.IsPreoccupationNone);
			jobj.accumulate("IsPreoccupationSuicidal",assessmentRecordSave.IsPreoccupationSuicidal);
			jobj.accumulate("IsPreoccupationHarmSelf",assessmentRecordSave.IsPreoccupationHarmSelf);
			jobj.accumulate("IsPreoccupationHarmOthers",assessmentRecordSave.IsPreoccupationHarmOthers);
			jobj.accumulate("IsPreoccupationOthers",assessmentRecordSave.IsPreoccupationOthers);
			jobj.accumulate("PreoccupationOthers",assessmentRecordSave.PreoccupationOthers);

			jobj.accumulate("IsDelusionNone",assessmentRecordSave.IsDelusionNone);
			jobj.accumulate("IsDelusionYes",assessmentRecordSave.IsDelusionYes);
			jobj.accumulate("IsDelusionOthers",assessmentRecordSave.IsDelusionOthers);
			jobj.accumulate("Delusionyes",assessmentRecordSave.Delusionyes);
			jobj.accumulate("DelusionOtehrs",assessmentRecordSave.DelusionOtehrs);

			jobj.accumulate("IsHallucinationNone",assessmentRecordSave.IsHallucinationNone);
			jobj.accumulate("IsHallucinationYes",assessmentRecordSave.IsHallucinationYes);
			jobj.accumulate("HallucinationYes",assessmentRecordSave.HallucinationYes);

			jobj.accumulate("IsPerceptionIllusions",assessmentRecordSave.IsPerceptionIllusions);
			jobj.accumulate("IsPerceptionDerealisation",assessmentRecordSave.IsPerceptionDerealisation);
			jobj.accumulate("IsPerceptionDepersonalisation",assessmentRecordSave.IsPerceptionDepersonalisation);

			jobj.accumulate("IsAttentionFocused", assessmentRecordSave.IsAttentionFocused);
			jobj.accumulate("IsAttentionDistracted", assessmentRecordSave.IsAttentionDistracted);
			jobj.accumulate("IsAttentionPreoccupied", assessmentRecordSave.IsAttentionPreoccupied);
			jobj.accumulate("IsAttentionInattentive", assessmentRecordSave.IsAttentionInattentive);

			jobj.accumulate("IsOrientationPerson",assessmentRecordSave.IsOrientationPerson);
			jobj.accumulate("IsOrientationPlace",assessmentRecordSave.IsOrientationPlace);
			jobj.accumulate("IsOrientationTime",assessmentRecordSave.IsOrientationTime);

			jobj.accumulate("IsMemoryNormal",assessmentRecordSave.IsMemoryNormal);
			jobj.accumulate("IsMemoryImpaired",assessmentRecordSave.IsMemoryImpaired);

			jobj.accumulate("IsInsightAware",assessmentRecordSave.IsInsightAware);
			jobj.accumulate("IsInsightLacked",assessmentRecordSave.IsInsightLacked);
			jobj.accumulate("IsInsightBlameOthers",assessmentRecordSave.IsInsightBlameOthers);
			jobj.accumulate("IsInsightDenial",assessmentRecordSave.IsInsightDenial);

			jobj.accumulate("IsJudgementGood",assessmentRecordSave.IsJudgementGood);
			jobj.accumulate("IsJudgementAdequate",assessmentRecordSave.IsJudgementAdequate);
			jobj.accumulate("IsJudgementFair",assessmentRecordSave.IsJudgementFair);
			jobj.accumulate("IsJudgementPoor",assessmentRecordSave.IsJudgementPoor);

			jobj.accumulate("Comments",assessmentRecordSave.Comments);
			jobj.accumulate("CentralThemes",assessmentRecordSave.CentralThemes);

			jobj.accumulate("Histories",assessmentRecordSave.Histories);
			jobj.accumulate("PersonalNeeds",assessmentRecordSave.PersonalNeeds);
			jobj.accumulate("PersonalStrengths",assessmentRecordSave.PersonalStrengths);
			jobj.accumulate("Abilities",assessmentRecordSave.Abilities);
			jobj.accumulate("Preferences",assessmentRecordSave.Preferences);


			jobj.accumulate("PositiveFactor", assessmentRecordSave.PositiveFactor);
			jobj.accumulate("NegativeFactor", assessmentRecordSave.NegativeFactor);


			jobj.accumulate("RecommendedTreatment", assessmentRecordSave.RecommendedTreatment);
			// "ReasonForReferral" here and "ResonForReferral" further down are two separate keys
			// filled from two separate fields. Neither overwrites the other.
			jobj.accumulate("ReasonForReferral", assessmentRecordSave.ReasonForReferral);
			jobj.accumulate("ReasonReferralSaved", assessmentRecordSave.ReasonReferralSaved);
			jobj.accumulate("PresentingProblem", assessmentRecordSave.PresentingProblem);
			jobj.accumulate("AdmissionToProgramme", assessmentRecordSave.AdmissionToProgramme);

			jobj.accumulate("RelevantCulturalFactors", assessmentRecordSave.RelevantCulturalFactors);

			jobj.accumulate("LanguageAndCommunication", assessmentRecordSave.LanguageAndCommunication);
			jobj.accumulate("MedicalHistory", assessmentRecordSave.MedicalHistory);
			jobj.accumulate("PreviousHistory", assessmentRecordSave.PreviousHistory);
			jobj.accumulate("FamilyOrDevHistory", assessmentRecordSave.FamilyOrDevHistory);
			jobj.accumulate("DevelopmentHistorySignificantLifeEvents", assessmentRecordSave.DevelopmentHistorySignificantLifeEvents);

			jobj.accumulate("PersonalSupportNetwork", assessmentRecordSave.PersonalSupportNetwork);
			jobj.accumulate("EducationHistory", assessmentRecordSave.EducationHistory);
			jobj.accumulate("WorkHistory", assessmentRecordSave.WorkHistory);
			jobj.accumulate("LegalHistory", assessmentRecordSave.LegalHistory);
			jobj.accumulate("CurrentDayTimeStructure", assessmentRecordSave.CurrentDayTimeStructure);

			jobj.accumulate("SubstanceUseHistory", assessmentRecordSave.SubstanceUseHistory);
			jobj.accumulate("SignificantRisk", assessmentRecordSave.SignificantRisk);
			jobj.accumulate("UrgentNeeds", assessmentRecordSave.UrgentNeeds);
			jobj.accumulate("ClientStrength", assessmentRecordSave.ClientStrength);
			jobj.accumulate("ClientStatedGoals", assessmentRecordSave.ClientStatedGoals);

			jobj.accumulate("MedicalHistoryListDetails", assessmentRecordSave.MedicalHistoryListDetails);
			jobj.accumulate("EmploymentHistoryListDetails", assessmentRecordSave.EmploymentHistoryListDetails);
			jobj.accumulate("GAFScore", assessmentRecordSave.GAFScore);
			jobj.accumulate("ResonForReferral", assessmentRecordSave.ResonForReferral);

			jobj.accumulate("Age", assessmentRecordSave.Age);
			jobj.accumulate("Gender", assessmentRecordSave.Gender);
			jobj.accumulate("Race", assessmentRecordSave.Race);
			jobj.accumulate("Religion", assessmentRecordSave.Religion);
			jobj.accumulate("Subsidy", assessmentRecordSave.Subsidy);
			jobj.accumulate("SubsidyBeforeDeviation", assessmentRecordSave.SubsidyBeforeDeviation);
			jobj.accumulate("StartDate", assessmentRecordSave.StartDate);
			jobj.accumulate("EndDate", assessmentRecordSave.EndDate);
			jobj.accumulate("ReasonForDeviation", assessmentRecordSave.ReasonForDeviation);
			jobj.accumulate("PrimaryLanguage", assessmentRecordSave.PrimaryLanguage);
			jobj.accumulate("FamilyHistory", assessmentRecordSave.FamilyHistory);
			jobj.accumulate("DevelopmentHistorySaved", assessmentRecordSave.DevelopmentHistorySaved);
			jobj.accumulate("PersonalSupportNetworkHistory", assessmentRecordSave.PersonalSupportNetworkHistory);
			jobj.accumulate("EducationLevel", assessmentRecordSave.EducationLevel);
			jobj.accumulate("JusticeSystemInvolvement", assessmentRecordSave.JusticeSystemInvolvement);
			jobj.accumulate("HistoryOfSubstanceAbuse", assessmentRecordSave.HistoryOfSubstanceAbuse);
			jobj.accumulate("PastOrCurrentAttempts", assessmentRecordSave.PastOrCurrentAttempts);
			jobj.accumulate("PatientEmpID", assessmentRecordSave.PatientEmpID);
			jobj.accumulate("MedicalHistoryID", assessmentRecordSave.MedicalHistoryID);
			jobj.accumulate("NextReviewBy", assessmentRecordSave.NextReviewBy);
			jobj.accumulate("NextReviewDate", assessmentRecordSave.NextReviewDate);
			jobj.accumulate("FileGUID", assessmentRecordSave.FileGUID);

			// Serialised once, before the branch, so the online and offline paths carry exactly
			// the same body. Changes made to assessmentRecordSave after this point are not
			// reflected in either.
			String jobjString = jobj.toString();
			// The flag is read here on every call, so switching modes affects only saves made
			// afterwards, not ones already posted or queued.
			if(NetworkHelper.HasAppInOnlineMode) {
				// The method returns right after execute() and does not read the response itself.
				// jsonwsi, iActionCode and the record's context are handed to the task unchanged.
				final JSONWebServiceAsyncTaskPost jsonFacilityLoadingListTask = new JSONWebServiceAsyncTaskPost(jobjString, "/ResidentService.svc/SaveIndividualiseAssessmentRecordDetails", jsonwsi, iActionCode, assessmentRecordSave.context);
				jsonFacilityLoadingListTask.execute();
			} else
			{
				// Queues the same body under the same endpoint path used in the online branch. The
				// two paths must stay identical so that a queued save reaches the same operation
				// as a direct one.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iActionCode, jobjString, "/ResidentService.svc/SaveIndividualiseAssessmentRecordDetails", jsonwsi, true);
			}

		} catch (Exception ex)
		{

		}
	}
	/**
	 * Marks the care-plan status of one individualised assessment. It follows the same pattern as
	 * the record save: build the body, then post it or queue it. Exceptions are likewise caught
	 * and dropped, with nothing sent and nothing reported.
	 */
	public static void doSaveIndividualiseAssessmentPCPStatus(int iActionCode, JSONWebServiceInterface jsonwsi, SDMPCPContainer.SDMIndividualiseAssessmentFormCarePlanStatus assessment)
	{
		JSONObject jobj = new JSONObject();

		try {
			jobj.accumulate("TokenID", assessment.tokenId);
			jobj.accumulate("ClientTypeID", "1");
			// This method sends the resident under the key "ResidentRefNo", whereas the record
			// save uses "PatientReferenceNo". Only this value goes through
			// CommonFunctions.convertToString first; the other values are passed as they are.
			jobj.accumulate("ResidentRefNo", CommonFunctions.convertToString(assessment.ResidentRefNo));
			jobj.accumulate("IndividualiseAssessmentID", assessment.IndividualiseAssessmentID);

			// Serialised before the branch so both paths send an identical body.
			String jobjString = jobj.toString();

			if(NetworkHelper.HasAppInOnlineMode) {
				// The endpoint path differs from the record save's. The method returns as soon as
				// the task is started.
				final JSONWebServiceAsyncTaskPost jsonFacilityLoadingListTask = new JSONWebServiceAsyncTaskPost(jobjString, "/ResidentService.svc/UpdateCarePlanIndividualiseFormPCPStatus", jsonwsi, iActionCode, assessment.context);
				jsonFacilityLoadingListTask.execute();
			}
			else
			{
				// Uses the same endpoint path as the online branch above, so a queued update
				// targets the same operation.
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(iActionCode, jobjString, "/ResidentService.svc/UpdateCarePlanIndividualiseFormPCPStatus", jsonwsi, true);
			}

		} catch (Exception ex)
		{

		}

	}


    /**
     * Deletes a genogram record for a resident, identified by GenogramID, file name and FileGUID.
     * If building or dispatching throws, the exception is swallowed, nothing is posted or queued,
     * and the interface is not called from here.
     */
    public static void doDeleteGenogram(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                        SDMIndividualizeAssessment.SDMGenogramDelete genogramDeleteData) {
        try {

            JSONObject jsonobj = new JSONObject();
            // Each key is accumulated once on a fresh object, so accumulate behaves like put.
            // Accumulating the same key twice would turn its value into a JSON array.
            jsonobj.accumulate("TokenID", genogramDeleteData.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("PatientReferenceNo", genogramDeleteData.PatientReferenceNo);
            jsonobj.accumulate("GenogramID", genogramDeleteData.GenogramID);
            jsonobj.accumulate("GenogramFileName", genogramDeleteData.GenogramFileName);
            jsonobj.accumulate("FileGUID", genogramDeleteData.FileGUID);

            String inputString = jsonobj.toString();

            // Online, the payload is posted at once. Offline, the same payload string and endpoint
            // are handed to the offline queue instead. Only one of the two ever happens for a
            // call.
            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/DeleteGenogram", jsonWebServiceInterface, requestType, genogramDeleteData.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/DeleteGenogram", jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Fetches transition plan records for a resident. A read is never queued: when the cache does
     * not answer, it posts even while the app is offline.
     */
    public static void doGetTransitionPlan(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                           SDMTransitionPlan.SDMTransitionPlanGet transitionPlanGetData, boolean isBackground) {

        // The cache lookup sits outside the try, so an exception from it, or a null
        // transitionPlanGetData, reaches the caller. The lookup uses only the resident reference,
        // so a cached entry answers the call whatever StartDate, EndDate or LastHistoryCount were
        // asked for. A true result ends the call before any request is built.
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestType, CommonFunctions.convertToString(transitionPlanGetData.PatientReferenceNo), "", "", jsonWebServiceInterface, isBackground)) {
            return;
        }

        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", transitionPlanGetData.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("PatientReferenceNo", transitionPlanGetData.PatientReferenceNo);
            // A null, empty or whitespace-only date is sent as "", so the key is always present.
            // For example, "  " goes as "".
            jsonobj.accumulate("StartDate", Strings.isEmptyOrWhitespace(transitionPlanGetData.startDate) ? "" : transitionPlanGetData.startDate);
            jsonobj.accumulate("EndDate", Strings.isEmptyOrWhitespace(transitionPlanGetData.endDate) ? "" : transitionPlanGetData.endDate);
            jsonobj.accumulate("LastHistoryCount", transitionPlanGetData.LastHistoryCount);

            String inputString = jsonobj.toString();

            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetTransitionPlanRecord", jsonWebServiceInterface, requestType, transitionPlanGetData.context).execute();
        } catch (Exception e) {
        }
    }

    /**
     * Saves a full transition plan record, posting when online and queuing when offline. If
     * anything throws, nothing is sent or queued.
     */
    public static void doSaveTransitionPlan(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMTransitionPlan.SaveTransitionPlanRecord saveTransitionPlanRecord) {
        CommonFunctions.convertToString(saveTransitionPlanRecord.PatientReferenceNo);

        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", saveTransitionPlanRecord.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");
            jsonobj.accumulate("PatientReferenceNo", saveTransitionPlanRecord.PatientReferenceNo);
            jsonobj.accumulate("RecordID", saveTransitionPlanRecord.RecordID);
            jsonobj.accumulate("DateOfAssessment", saveTransitionPlanRecord.DateOfAssessment);
            jsonobj.accumulate("ActiveStatus", saveTransitionPlanRecord.ActiveStatus);
            jsonobj.accumulate("MembersProgress", saveTransitionPlanRecord.MembersProgress);
            jsonobj.accumulate("GainsAchieved", saveTransitionPlanRecord.GainsAchieved);
            jsonobj.accumulate("IsClient", saveTransitionPlanRecord.IsClient);
            jsonobj.accumulate("PatientName", saveTransitionPlanRecord.PatientName);
            jsonobj.accumulate("IsFamily", saveTransitionPlanRecord.IsFamily);
            // The key strings are what the service receives, and some differ from their field
            // names: FamilyIDs goes as "FamilyIds" and IsOthersName as "OthersName". Fields may be
            // renamed, but the key strings must stay as they are, spelling included.
            jsonobj.accumulate("FamilyIds", saveTransitionPlanRecord.FamilyIDs);
            jsonobj.accumulate("IsReferringAgency", saveTransitionPlanRecord.IsReferringAgency);
            jsonobj.accumulate("ReferringAgency", saveTransitionPlanRecord.ReferringAgency);
            jsonobj.accumulate("IsStaff", saveTransitionPlanRecord.IsStaff);
            jsonobj.accumulate("StaffIds", saveTransitionPlanRecord.StaffIds);
            jsonobj.accumulate("IsPotentialAgency", saveTransitionPlanRecord.IsPotentialAgency);
            jsonobj.accumulate("PotentialReceivingAgencyName", saveTransitionPlanRecord.PotentialReceivingAgencyName);
            jsonobj.accumulate("IsOthers", saveTransitionPlanRecord.IsOthers);
            jsonobj.accumulate("OthersName", saveTransitionPlanRecord.IsOthersName);
            jsonobj.accumulate("MembersPrespective", saveTransitionPlanRecord.MembersPrespective);
            jsonobj.accumulate("OtherParticipantsPerspective", saveTransitionPlanRecord.OtherParticipantsPerspective);
            jsonobj.accumulate("RehabCounsellorsPerspective", saveTransitionPlanRecord.RehabCounsellorsPerspective);
            jsonobj.accumulate("TransitionCriteria", saveTransitionPlanRecord.TransitionCriteria);
            jsonobj.accumulate("TransitionCriteriaSaved", saveTransitionPlanRecord.TransitionCriteriaSaved);
            jsonobj.accumulate("AreaOfServices", saveTransitionPlanRecord.AreaOfServices);
            jsonobj.accumulate("WrittenRecommandation", saveTransitionPlanRecord.WrittenRecommandation);
            jsonobj.accumulate("MemberCurrentStrengthSaved", saveTransitionPlanRecord.MemberCurrentStrengthSaved);
            jsonobj.accumulate("MemberCurrentStrength", saveTransitionPlanRecord.MemberCurrentStrength);
            jsonobj.accumulate("MemberCurrentNeedsSaved", saveTransitionPlanRecord.MemberCurrentNeedsSaved);
            jsonobj.accumulate("MemberCurrentNeeds", saveTransitionPlanRecord.MemberCurrentNeeds);
            jsonobj.accumulate("MemberCurrentAbilitiesSaved", saveTransitionPlanRecord.MemberCurrentAbilitiesSaved);
            jsonobj.accumulate("MemberCurrentAbilities", saveTransitionPlanRecord.MemberCurrentAbilities);
            jsonobj.accumulate("MemberCurrentPreferencesSaved", saveTransitionPlanRecord.MemberCurrentPreferencesSaved);
            jsonobj.accumulate("MemberCurrentPreferences", saveTransitionPlanRecord.MemberCurrentPreferences);
            jsonobj.accumulate("PossibleSymtoms", saveTransitionPlanRecord.PossibleSymtoms);
            jsonobj.accumulate("OtherPertinentInformation", saveTransitionPlanRecord.OtherPertinentInformation);
            jsonobj.accumulate("ContactPersonId", saveTransitionPlanRecord.ContactPersonId);
            jsonobj.accumulate("NextReviewDate", saveTransitionPlanRecord.NextReviewDate);
            jsonobj.accumulate("NextReviewBy", saveTransitionPlanRecord.NextReviewBy);
            jsonobj.accumulate("OtherAreaOfServices", saveTransitionPlanRecord.OtherAreaOfServices);
            jsonobj.accumulate("SignatureFileName", saveTransitionPlanRecord.SignatureFileName);
            jsonobj.accumulate("SignatureDate", saveTransitionPlanRecord.SignatureDate);
            jsonobj.accumulate("ClientSignatureURL", saveTransitionPlanRecord.ClientSignatureURL);

            String inputString = jsonobj.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/SaveTransitionPlanRecord", jsonWebServiceInterface, requestType, saveTransitionPlanRecord.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/SaveTransitionPlanRecord", jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves one "referred to" entry, linked to its plan by TransitionRecordID and identified by
     * RecordID. It is posted when online and queued when offline.
     */
    public static void doSaveTransitionPlanReferred(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMTransitionPlan.SaveTransitionPlanReferredSave transitionPlanReferredSave) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", transitionPlanReferredSave.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("PatientReferenceNo", transitionPlanReferredSave.PatientReferenceNo);
            jsonobj.accumulate("TransitionRecordID", transitionPlanReferredSave.TransitionRecordID);
            jsonobj.accumulate("RecordID", transitionPlanReferredSave.RecordID);
            jsonobj.accumulate("ReferrerID", transitionPlanReferredSave.ReferrerID);
            jsonobj.accumulate("ContactPersonID", transitionPlanReferredSave.ContactPersonID);
            jsonobj.accumulate("ProgramName", transitionPlanReferredSave.ProgramName);
            jsonobj.accumulate("OperatingHours", transitionPlanReferredSave.OperatingHours);
            jsonobj.accumulate("ContactProfileID", transitionPlanReferredSave.ContactProfileID);

            String inputString = jsonobj.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/SaveTransitionPlanReferredTo", jsonWebServiceInterface, requestType, transitionPlanReferredSave.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/SaveTransitionPlanReferredTo", jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a "referred to" entry identified only by PatientReferenceNo and RecordID. It is
     * posted when online and queued when offline.
     */
    public static void doDeleteTransitionPlanReferred(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMTransitionPlan.DeleteTransitionPlanReferred deleteTransitionPlanReferred) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", deleteTransitionPlanReferred.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("PatientReferenceNo", deleteTransitionPlanReferred.PatientReferenceNo);
            jsonobj.accumulate("RecordID", deleteTransitionPlanReferred.RecordID);

            String inputString = jsonobj.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/DeleteTransitionPlanReferredTo", jsonWebServiceInterface, requestType, deleteTransitionPlanReferred.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/DeleteTransitionPlanReferredTo", jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Updates the care plan status of a substance use assessment. This endpoint takes the resident
     * under "ResidentRefNo", not "PatientReferenceNo" as the other requests do.
     */
    public static void doSaveSubstanceUseAssessmentPCPStatus(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                                             SDMPCPContainer.SDMSubstanceUseAssessmentFormCarePlanStatus carePlanStatus) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", carePlanStatus.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("ResidentRefNo", CommonFunctions.convertToString(carePlanStatus.ResidentRefNo));
            jsonobj.accumulate("SubstanceUseAssessmentID", carePlanStatus.SubstanceUseAssessmentID);

            String inputString = jsonobj.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/UpdateCarePlanSubstanceUseFormPCPStatus", jsonWebServiceInterface, requestType, carePlanStatus.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/UpdateCarePlanSubstanceUseFormPCPStatus", jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the pre-admission assessment history for a resident. Here the cache lookup is inside
     * the try, so its exceptions are logged rather than thrown to the caller.
     */
    public static void doGetAdmissionApprovalAssessment(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                                        SDMAssessmentContainer.SDMAdmissionApprovalAssessmentGet admittedAssessmentGet, boolean isBackground) {
        try {

            if (WebServiceCacheHelper.GetJsonCachedResponse(requestType, CommonFunctions.convertToString(admittedAssessmentGet.residentRefNo), "", "", jsonWebServiceInterface, isBackground)) {
                return;
            }

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", admittedAssessmentGet.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");
            jsonobj.accumulate("PatientReferenceNo", admittedAssessmentGet.residentRefNo);
            String inputString = jsonobj.toString();
            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetPreAdmissionAssessmentHistory", jsonWebServiceInterface, requestType, admittedAssessmentGet.context).execute();

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fetches the offline mode settings. There is no cache lookup and no offline queue, so this
     * always posts, in either mode.
     */
    public static void doGetOfflineModeSettings(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMOfflineModeSettings.SDMOfflineModeSettingsGet offlineModeSettingsGet, boolean isBackground) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", offlineModeSettingsGet.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            String inputString = jsonobj.toString();
            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetOfflineModeSettings", jsonWebServiceInterface, requestType, offlineModeSettingsGet.context).execute();

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reports this device's offline mode status. Every value goes through convertToString, so
     * HasOfflineData is sent as a string rather than a JSON boolean. When the app is offline, the
     * report itself is queued like any other save.
     */
    public static void doSaveOfflineModeStatus(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus saveDeviceOfflineModeStatus) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", saveDeviceOfflineModeStatus.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("DeviceIdentifier", CommonFunctions.convertToString(saveDeviceOfflineModeStatus.deviceIdentifier));
            jsonobj.accumulate("DeviceOSVersionCodeName", CommonFunctions.convertToString(saveDeviceOfflineModeStatus.deviceOSVersionCodeName));
            jsonobj.accumulate("DeviceOSVersionApiLevel", CommonFunctions.convertToString(saveDeviceOfflineModeStatus.deviceOSVersionApiLevel));
            jsonobj.accumulate("InstalledCuraVersionName", CommonFunctions.convertToString(saveDeviceOfflineModeStatus.installedCuraVersionName));
            jsonobj.accumulate("HasOfflineData", CommonFunctions.convertToString(saveDeviceOfflineModeStatus.HasOfflineData));

            String inputString = jsonobj.toString();
            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/SaveDeviceOfflineModeStatus", jsonWebServiceInterface, requestType, saveDeviceOfflineModeStatus.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/SaveDeviceOfflineModeStatus", jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }


    /**
     * The cache is looked up by userId in the third argument, with an empty resident reference.
     * The request itself carries only the token, so userId plays no part in what is posted.
     */
    public static void doGetUserBranchs(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                        SDMUserBranches.SDMBranchesGet sdmBranchesGet, boolean isBackground) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(requestType, "", sdmBranchesGet.userId, "", jsonWebServiceInterface, isBackground)) {
            return;
        }

        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", sdmBranchesGet.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            String inputString = jsonobj.toString();

            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetUserBranchesRecord", jsonWebServiceInterface, requestType, sdmBranchesGet.context).execute();

        } catch (Exception e) {
        }
    }

    /**
     * Links an RFID value to a resident, posting when online and queuing when offline. The
     * reference number goes through convertToString; the RFID is sent as given.
     */
    public static void doSaveRFID(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMRFIDSave.SDMSavePatientRFID patientRFID) {
        try {

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", patientRFID.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");

            jsonobj.accumulate("PatientReferenceNo", CommonFunctions.convertToString(patientRFID.patientReferenceNo));
            jsonobj.accumulate("RFID", patientRFID.rfid);

            String inputString = jsonobj.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/SaveRFID", jsonWebServiceInterface, requestType, patientRFID.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestType, inputString, "/ResidentService.svc/SaveRFID", jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only JSONException is caught here. Any other exception from the cache lookup or the post
     * reaches the caller, unlike in the save methods.
     */
    public static void doGetRiskAssessment(int requestType, JSONWebServiceInterface jsonWebServiceInterface,
                                           SDMRiskAssessment.SDMRiskAssessmentGet riskAssessmentGet, boolean isBackground) {
        try {

            if (WebServiceCacheHelper.GetJsonCachedResponse(requestType, CommonFunctions.convertToString(riskAssessmentGet.residentRefNo), "", "", jsonWebServiceInterface, isBackground)) {
                return;
            }

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", riskAssessmentGet.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");
            jsonobj.accumulate("PatientReferenceNo", riskAssessmentGet.residentRefNo);
            jsonobj.accumulate("LastHistoryCount", riskAssessmentGet.LastHistoryCount);

            String inputString = jsonobj.toString();

            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetRiskAssessmentList", jsonWebServiceInterface, requestType, riskAssessmentGet.context).execute();


        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    /**
     * Fetches the details of one Form A risk assessment record, together with its history count.
     */
    public static void doGetRiskAssessmentFormA(int requestType, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMRiskAseessmentFormARecordDetailGet formARecordDetailGet, boolean isBackground) {
        try {

            // The cache lookup uses only the resident reference, not formARecordID or
            // LastHistoryCount. So a cached entry for the resident answers a request for any Form
            // A record.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestType, CommonFunctions.convertToString(formARecordDetailGet.residentRefNo), "", "", jsonWebServiceInterface, isBackground)) {
                return;
            }

            JSONObject jsonobj = new JSONObject();
            jsonobj.accumulate("TokenID", formARecordDetailGet.tokenId);
            jsonobj.accumulate("ClientTypeID", "1");
            jsonobj.accumulate("PatientReferenceNo", formARecordDetailGet.residentRefNo);
            jsonobj.accumulate("FormARecordID", formARecordDetailGet.formARecordID);
            jsonobj.accumulate("LastHistoryCount", formARecordDetailGet.LastHistoryCount);

            String inputString = jsonobj.toString();

            new JSONWebServiceAsyncTaskPost(inputString, "/ResidentService.svc/GetFormADetails", jsonWebServiceInterface, requestType, formARecordDetailGet.context).execute();

        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

	
	/**
	 * Posts one Form A risk-assessment record. The body carries 14 numbered risk groups of five
	 * fields each, so a fully populated record has 3 + 3 + 14 × 5 = 76 keys.
	 */
	public static void doSaveRiskAssessmentFormA(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMRiskAssessmentFormARecordSave sdmRiskAssessmentFormARecordSave, boolean isOnlyLoadLatest) {
        try {
            // The request is built and posted only when the cache helper returns false. The cache
            // lookup is keyed by the request code and the resident reference number as a string,
            // with the two empty strings as the other arguments.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmRiskAssessmentFormARecordSave.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest)) {
                // Each key is added only once per object, so accumulate acts like put here. A
                // second accumulate on the same key would turn its value into a JSON array. With
                // the Android org.json classes, a null field value leaves its key out of the body.
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmRiskAssessmentFormARecordSave.tokenId);
                // ClientTypeID is sent as the string "1", not as a number, in every request from
                // this class.
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmRiskAssessmentFormARecordSave.residentRefNo);

                jsonObject.accumulate("RecordID",sdmRiskAssessmentFormARecordSave.RecordID);
                jsonObject.accumulate("ActiveStatus",sdmRiskAssessmentFormARecordSave.ActiveStatus);
                jsonObject.accumulate("DateOfAssessment",sdmRiskAssessmentFormARecordSave.DateOfAssessment);
                // Each group uses the same five-suffix pattern: HCRriskN, HCRTextN,
                // HCRriskNDetailId, HCRriskNNextReviewDate and HCRriskNNextReviewBy. The key
                // spellings, including the HCRText prefix and the DetailId casing, must stay
                // exactly as written for each N from 1 to 14.
                jsonObject.accumulate("HCRrisk1",sdmRiskAssessmentFormARecordSave.HCRrisk1);
                jsonObject.accumulate("HCRText1",sdmRiskAssessmentFormARecordSave.HCRText1);
                jsonObject.accumulate("HCRrisk1DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk1DetailId);
                jsonObject.accumulate("HCRrisk1NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk1NextReviewDate);
                jsonObject.accumulate("HCRrisk1NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk1NextReviewBy);
                jsonObject.accumulate("HCRrisk2",sdmRiskAssessmentFormARecordSave.HCRrisk2);
                jsonObject.accumulate("HCRText2",sdmRiskAssessmentFormARecordSave.HCRText2);
                jsonObject.accumulate("HCRrisk2DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk2DetailId);
                jsonObject.accumulate("HCRrisk2NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk2NextReviewDate);
                jsonObject.accumulate("HCRrisk2NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk2NextReviewBy);
                jsonObject.accumulate("HCRrisk3",sdmRiskAssessmentFormARecordSave.HCRrisk3);
                jsonObject.accumulate("HCRText3",sdmRiskAssessmentFormARecordSave.HCRText3);
                jsonObject.accumulate("HCRrisk3DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk3DetailId);
                jsonObject.accumulate("HCRrisk3NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk3NextReviewDate);
                jsonObject.accumulate("HCRrisk3NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk3NextReviewBy);
                jsonObject.accumulate("HCRrisk4",sdmRiskAssessmentFormARecordSave.HCRrisk4);
                jsonObject.accumulate("HCRText4",sdmRiskAssessmentFormARecordSave.HCRText4);
                jsonObject.accumulate("HCRrisk4DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk4DetailId);
                jsonObject.accumulate("HCRrisk4NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk4NextReviewDate);
                jsonObject.accumulate("HCRrisk4NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk4NextReviewBy);
                jsonObject.accumulate("HCRrisk5",sdmRiskAssessmentFormARecordSave.HCRrisk5);
                jsonObject.accumulate("HCRText5",sdmRiskAssessmentFormARecordSave.HCRText5);
                jsonObject.accumulate("HCRrisk5DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk5DetailId);
                jsonObject.accumulate("HCRrisk5NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk5NextReviewDate);
                jsonObject.accumulate("HCRrisk5NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk5NextReviewBy);
                jsonObject.accumulate("HCRrisk6",sdmRiskAssessmentFormARecordSave.HCRrisk6);
                jsonObject.accumulate("HCRText6",sdmRiskAssessmentFormARecordSave.HCRText6);
                jsonObject.accumulate("HCRrisk6DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk6DetailId);
                jsonObject.accumulate("HCRrisk6NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk6NextReviewDate);
                jsonObject.accumulate("HCRrisk6NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk6NextReviewBy);
                jsonObject.accumulate("HCRrisk7",sdmRiskAssessmentFormARecordSave.HCRrisk7);
                jsonObject.accumulate("HCRText7",sdmRiskAssessmentFormARecordSave.HCRText7);
                jsonObject.accumulate("HCRrisk7DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk7DetailId);
                jsonObject.accumulate("HCRrisk7NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk7NextReviewDate);
                jsonObject.accumulate("HCRrisk7NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk7NextReviewBy);
                jsonObject.accumulate("HCRrisk8",sdmRiskAssessmentFormARecordSave.HCRrisk8);
                jsonObject.accumulate("HCRText8",sdmRiskAssessmentFormARecordSave.HCRText8);
                jsonObject.accumulate("HCRrisk8DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk8DetailId);
                jsonObject.accumulate("HCRrisk8NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk8NextReviewDate);
                jsonObject.accumulate("HCRrisk8NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk8NextReviewBy);
                jsonObject.accumulate("HCRrisk9",sdmRiskAssessmentFormARecordSave.HCRrisk9);
                jsonObject.accumulate("HCRText9",sdmRiskAssessmentFormARecordSave.HCRText9);
                jsonObject.accumulate("HCRrisk9DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk9DetailId);
                jsonObject.accumulate("HCRrisk9NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk9NextReviewDate);
                jsonObject.accumulate("HCRrisk9NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk9NextReviewBy);
                jsonObject.accumulate("HCRrisk10",sdmRiskAssessmentFormARecordSave.HCRrisk10);
                jsonObject.accumulate("HCRText10",sdmRiskAssessmentFormARecordSave.HCRText10);
                jsonObject.accumulate("HCRrisk10DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk10DetailId);
                jsonObject.accumulate("HCRrisk10NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk10NextReviewDate);
                jsonObject.accumulate("HCRrisk10NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk10NextReviewBy);
                jsonObject.accumulate("HCRrisk11",sdmRiskAssessmentFormARecordSave.HCRrisk11);
                jsonObject.accumulate("HCRText11",sdmRiskAssessmentFormARecordSave.HCRText11);
                jsonObject.accumulate("HCRrisk11DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk11DetailId);
                jsonObject.accumulate("HCRrisk11NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk11NextReviewDate);
                jsonObject.accumulate("HCRrisk11NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk11NextReviewBy);
                jsonObject.accumulate("HCRrisk12",sdmRiskAssessmentFormARecordSave.HCRrisk12);
                jsonObject.accumulate("HCRText12",sdmRiskAssessmentFormARecordSave.HCRText12);
                jsonObject.accumulate("HCRrisk12DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk12DetailId);
                jsonObject.accumulate("HCRrisk12NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk12NextReviewDate);
                jsonObject.accumulate("HCRrisk12NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk12NextReviewBy);
                jsonObject.accumulate("HCRrisk13",sdmRiskAssessmentFormARecordSave.HCRrisk13);
                jsonObject.accumulate("HCRText13",sdmRiskAssessmentFormARecordSave.HCRText13);
                jsonObject.accumulate("HCRrisk13DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk13DetailId);
                jsonObject.accumulate("HCRrisk13NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk13NextReviewDate);
                jsonObject.accumulate("HCRrisk13NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk13NextReviewBy);
                jsonObject.accumulate("HCRrisk14",sdmRiskAssessmentFormARecordSave.HCRrisk14);
                jsonObject.accumulate("HCRText14",sdmRiskAssessmentFormARecordSave.HCRText14);
                jsonObject.accumulate("HCRrisk14DetailId",sdmRiskAssessmentFormARecordSave.HCRrisk14DetailId);
                jsonObject.accumulate("HCRrisk14NextReviewDate",sdmRiskAssessmentFormARecordSave.HCRrisk14NextReviewDate);
                jsonObject.accumulate("HCRrisk14NextReviewBy",sdmRiskAssessmentFormARecordSave.HCRrisk14NextReviewBy);

                String postJson = jsonObject.toString();
                // The service path is relative. The request code, interface and context go to the
                // task with the body, and this method does not wait for the result.
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveRiskAssessmentFormARecordDetails", jsonWebServiceInterface, uniqueRequestCode, sdmRiskAssessmentFormARecordSave.context);
                jsonweb.execute();
            }
        } catch (JSONException e) {
            // Only JSONException is caught here and it is just printed. Any other exception, such
            // as a null request object, propagates to the caller. No failure is reported through
            // jsonWebServiceInterface from this method.
            e.printStackTrace();
        }
    }

    /**
     * Requests the objectives of one Form A assessment. LastHistoryCount is passed through
     * unchanged.
     */
    public static void doGetRiskAssessmentFormAObjectvies(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMGetRiskAssessmentFormAObjective sdmGetRiskAssessmentFormAObjective, boolean isOnlyLoadLatest) {
        try
        {
            // Same cache gate as the other calls: no request is sent when the helper returns true.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmGetRiskAssessmentFormAObjective.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmGetRiskAssessmentFormAObjective.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmGetRiskAssessmentFormAObjective.residentRefNo);
                jsonObject.accumulate("FormAAssessmentID", sdmGetRiskAssessmentFormAObjective.FormAAssessmentID);
                jsonObject.accumulate("LastHistoryCount", sdmGetRiskAssessmentFormAObjective.LastHistoryCount);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetRiskAssessmentFormAObjective", jsonWebServiceInterface, uniqueRequestCode, sdmGetRiskAssessmentFormAObjective.context);
                jsonweb.execute();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts one Form A objective, linked to its assessment by AssessmentFormAID. It goes through
     * the same cache check as the fetch calls, so nothing is posted when the helper returns true.
     */
    public static void doSaveRiskAssessmentFormAObjectvies(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMRiskAssessment.SDMRiskAssessmentFormAObjectiveSave sdmRiskAssessmentFormAObjectiveSave, boolean isOnlyLoadLatest) {
        try {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmRiskAssessmentFormAObjectiveSave.residentRefNo),"","",jsonWebServiceInterface, isOnlyLoadLatest)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmRiskAssessmentFormAObjectiveSave.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmRiskAssessmentFormAObjectiveSave.residentRefNo);

                jsonObject.accumulate("AssessmentFormAID",sdmRiskAssessmentFormAObjectiveSave.AssessmentFormAID);
                jsonObject.accumulate("ObjectivesID",sdmRiskAssessmentFormAObjectiveSave.ObjectivesID);
                jsonObject.accumulate("Objectives",sdmRiskAssessmentFormAObjectiveSave.Objectives);
                jsonObject.accumulate("ActionsNeeded",sdmRiskAssessmentFormAObjectiveSave.ActionsNeeded);
                jsonObject.accumulate("Timescales",sdmRiskAssessmentFormAObjectiveSave.Timescales);
                jsonObject.accumulate("ResponsiblePersonID",sdmRiskAssessmentFormAObjectiveSave.ResponsiblePersonID);


                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveRiskAssessmentFormAObjective", jsonWebServiceInterface, uniqueRequestCode, sdmRiskAssessmentFormAObjectiveSave.context);
                jsonweb.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Requests arousal-level chart history for a date range and history count. Unlike the
     * risk-assessment calls, any exception here is caught and logged.
     */
    public static void doGetArousalLevelHistory(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMArousalLevelChart.SDMArousalLevelChartGet sdmArousalLevelChartGet, boolean isOnlyLoadLatest) {
        try
        {
            // The cache key here comes from PatientReferenceNo, not residentRefNo.
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmArousalLevelChartGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmArousalLevelChartGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmArousalLevelChartGet.PatientReferenceNo);
                // Null, empty or whitespace-only dates are sent as "", so StartDate and EndDate
                // are always present in the body instead of being dropped as null.
                jsonObject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmArousalLevelChartGet.startDate)) ? "" : sdmArousalLevelChartGet.startDate);
                jsonObject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmArousalLevelChartGet.endDate)) ? "" : sdmArousalLevelChartGet.endDate);
                jsonObject.accumulate("LastHistoryCount", sdmArousalLevelChartGet.LastHistoryCount);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetArousalLevelChartHistory", jsonWebServiceInterface, uniqueRequestCode, sdmArousalLevelChartGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            // The error is only logged under TAG. The caller gets nothing back from this method.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Saves an arousal-level chart. It has no cache check, and it either posts now or stores the
     * body for offline update, depending on the app's online mode.
     */
    public static void doSaveArousalLevelChart(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMArousalLevelChart.SDMArousalLevelChartSave sdmArousalLevelChartSave) {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("TokenID", sdmArousalLevelChartSave.tokenId);
            jsonObject.accumulate("ClientTypeID", "1");
            // The reference number is converted to a string here, while the fetch methods pass
            // PatientReferenceNo as it is.
            jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmArousalLevelChartSave.PatientReferenceNo));
            jsonObject.accumulate("DateOfAssessment", sdmArousalLevelChartSave.DateOfAssessment);
            jsonObject.accumulate("RecordID", sdmArousalLevelChartSave.RecordID);
            // A null ItemList leaves the ItemList key out of the body entirely. An empty list
            // sends an empty JSON array.
            if(sdmArousalLevelChartSave.ItemList != null)
            {
                JSONArray itemArray = new JSONArray();
                for (SDMArousalLevelChart.SDMArousalLevelChartDCForm item: sdmArousalLevelChartSave.ItemList)
                {
                    JSONObject itemJSON = new JSONObject();
                    itemJSON.accumulate("ArousalLevelID", item.ArousalLevelID);
                    // Wrapping the selected IDs in a JSONArray sends them as a JSON list rather
                    // than as one string value.
                    JSONArray selectedBehaviourIDs = new JSONArray(item.SelectedBehaviourIDs);
                    itemJSON.accumulate("SelectedBehaviourIDs", selectedBehaviourIDs);
                    JSONArray selectedResponseIDs = new JSONArray(item.SelectedResponseIDs);
                    itemJSON.accumulate("SelectedResponseIDs", selectedResponseIDs);
                    // Blank free-text fields are normalised to "" so the keys are always sent.
                    itemJSON.accumulate("OtherBehaviours", (Strings.isEmptyOrWhitespace(item.OtherBehaviours)) ? "" : item.OtherBehaviours);
                    itemJSON.accumulate("OtherResponses", (Strings.isEmptyOrWhitespace(item.OtherResponses)) ? "" : item.OtherResponses);

                    itemArray.put(itemJSON);
                }
                jsonObject.accumulate("ItemList", itemArray);
            }
            jsonObject.accumulate("NextReviewBy", sdmArousalLevelChartSave.NextReviewBy);
            jsonObject.accumulate("NextReviewDate", sdmArousalLevelChartSave.NextReviewDate);
            jsonObject.accumulate("SaveStatus", sdmArousalLevelChartSave.SaveStatus);

            // The body is built once, before the mode check, so the online post and the offline
            // record carry the same JSON.
            String postJson = jsonObject.toString();

            // The mode is read once per call. A change of mode after this point does not affect
            // this save.
            if(NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/SaveArousalLevelChart", jsonWebServiceInterface, uniqueRequestCode, sdmArousalLevelChartSave.context);
                jsonweb.execute();
            }
            else {
                // In offline mode the body is passed with the same service path as the online
                // post, so both routes target one endpoint.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(uniqueRequestCode, postJson, "/ResidentService.svc/SaveArousalLevelChart", jsonWebServiceInterface, true);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Requests children 24-hour monitoring history. The date handling and cache gate match
     * doGetArousalLevelHistory.
     */
    public static void doGetChildren24HrsMonitoringHistory(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormHistoryGet sdmChildrenMonitoringFormHistoryGet, boolean isOnlyLoadLatest) {
        try
        {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmChildrenMonitoringFormHistoryGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmChildrenMonitoringFormHistoryGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmChildrenMonitoringFormHistoryGet.PatientReferenceNo);
                // Blank dates become "" so that both date keys are always present.
                jsonObject.accumulate("StartDate", (Strings.isEmptyOrWhitespace(sdmChildrenMonitoringFormHistoryGet.startDate)) ? "" : sdmChildrenMonitoringFormHistoryGet.startDate);
                jsonObject.accumulate("EndDate", (Strings.isEmptyOrWhitespace(sdmChildrenMonitoringFormHistoryGet.endDate)) ? "" : sdmChildrenMonitoringFormHistoryGet.endDate);
                jsonObject.accumulate("LastHistoryCount", sdmChildrenMonitoringFormHistoryGet.LastHistoryCount);
                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetChildrenMonitoringFormHistory", jsonWebServiceInterface, uniqueRequestCode, sdmChildrenMonitoringFormHistoryGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * Requests one children monitoring form by ChildrenMonitoringFormRecordID. The cache key is
     * still only the patient reference, not the record ID.
     */
    public static void doGetChildren24HrsMonitoringDetail(int uniqueRequestCode, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMChildrenMonitoringFormDetailGet sdmChildrenMonitoringFormDetailGet, boolean isOnlyLoadLatest) {
        try
        {
            if (!WebServiceCacheHelper.GetJsonCachedResponse(uniqueRequestCode, CommonFunctions.convertToString(sdmChildrenMonitoringFormDetailGet.PatientReferenceNo),"","",jsonWebServiceInterface, isOnlyLoadLatest))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("TokenID", sdmChildrenMonitoringFormDetailGet.tokenId);
                jsonObject.accumulate("ClientTypeID", "1");
                jsonObject.accumulate("PatientReferenceNo", sdmChildrenMonitoringFormDetailGet.PatientReferenceNo);
                jsonObject.accumulate("ChildrenMonitoringFormRecordID", sdmChildrenMonitoringFormDetailGet.ChildrenMonitoringFormRecordID);

                String postJson = jsonObject.toString();
                JSONWebServiceAsyncTaskPost jsonweb = new JSONWebServiceAsyncTaskPost(postJson, "/ResidentService.svc/GetChildrenMonitoringFormDetail", jsonWebServiceInterface, uniqueRequestCode, sdmChildrenMonitoringFormDetailGet.context);
                jsonweb.execute();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
	
	/**
	 * Sends the whole 24-hour monitoring form in one body: the early morning, morning activities
	 * and afternoon sections, then weather, the AM/Noon/PM values, completion, day and night
	 * senior sign-off and next review. Child rows are sent by their own methods and reference this
	 * form through ChildrenMonitoringFormRecordID.
	 */
	public static void doSaveChildren24HrsMonitoringForm(int requestId,
			JSONWebServiceInterface jsonWebServiceInterface,
			SDMChildren24MonitoringForm.SDMChildrenMonitoringFormSave objSaveChildrenMonitoringForm) {

		try {
			JSONObject jObj = new JSONObject();
			// Every key in this body is accumulated only once, so each maps to a single value.
			// Accumulating a key a second time would turn its value into a JSON array. A field
			// left null is dropped from the body instead of being sent as null.
			jObj.accumulate("TokenID", objSaveChildrenMonitoringForm.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			// The reference number goes through CommonFunctions.convertToString here. The
			// repositioning query below sends its reference number without this conversion.
			jObj.accumulate("PatientReferenceNo",
					CommonFunctions.convertToString(objSaveChildrenMonitoringForm.PatientReferenceNo));
			jObj.accumulate("DateOfAssessment", objSaveChildrenMonitoringForm.DateOfAssessment);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSaveChildrenMonitoringForm.ChildrenMonitoringFormRecordID);
			jObj.accumulate("ActiveStatus", objSaveChildrenMonitoringForm.ActiveStatus);

			jObj.accumulate("EarlyMorningDateTime", objSaveChildrenMonitoringForm.EarlyMorningDateTime);
			jObj.accumulate("EarlyMorningDetail", objSaveChildrenMonitoringForm.EarlyMorningDetail);
			jObj.accumulate("EarlyMorningIsRestrictedArea", objSaveChildrenMonitoringForm.EarlyMorningIsRestrictedArea);
			jObj.accumulate("EarlyMorningReferLog", objSaveChildrenMonitoringForm.EarlyMorningReferLog);
			jObj.accumulate("EarlyMorningHandoverBy", objSaveChildrenMonitoringForm.EarlyMorningHandoverBy);
			jObj.accumulate("EarlyMorningHandoverBySignature", objSaveChildrenMonitoringForm.EarlyMorningHandoverBySignature);
			jObj.accumulate("EarlyMorningReceivedBy", objSaveChildrenMonitoringForm.EarlyMorningReceivedBy);
			jObj.accumulate("EarlyMorningReceivedBySignature", objSaveChildrenMonitoringForm.EarlyMorningReceivedBySignature);

			jObj.accumulate("MorningActivitiesDateTime", objSaveChildrenMonitoringForm.MorningActivitiesDateTime);
			jObj.accumulate("MorningActivitiesDetail", objSaveChildrenMonitoringForm.MorningActivitiesDetail);
			jObj.accumulate("MorningActivitiesIsRestrictedArea", objSaveChildrenMonitoringForm.MorningActivitiesIsRestrictedArea);
			jObj.accumulate("MorningActivitiesReferLog", objSaveChildrenMonitoringForm.MorningActivitiesReferLog);
			jObj.accumulate("MorningActivitiesHandoverBy", objSaveChildrenMonitoringForm.MorningActivitiesHandoverBy);
			jObj.accumulate("MorningActivitiesHandoverBySignature", objSaveChildrenMonitoringForm.MorningActivitiesHandoverBySignature);
			jObj.accumulate("MorningActivitiesReceivedBy", objSaveChildrenMonitoringForm.MorningActivitiesReceivedBy);
			jObj.accumulate("MorningActivitiesReceivedBySignature", objSaveChildrenMonitoringForm.MorningActivitiesReceivedBySignature);

			jObj.accumulate("AfterNoonDateTime", objSaveChildrenMonitoringForm.AfterNoonDateTime);
			jObj.accumulate("AfterNoonDetail", objSaveChildrenMonitoringForm.AfterNoonDetail);
			jObj.accumulate("AfterNoonIsRestrictedArea", objSaveChildrenMonitoringForm.AfterNoonIsRestrictedArea);
			jObj.accumulate("AfterNoonReferLog", objSaveChildrenMonitoringForm.AfterNoonReferLog);
			jObj.accumulate("AfterNoonHandoverBy", objSaveChildrenMonitoringForm.AfterNoonHandoverBy);
			jObj.accumulate("AfterNoonHandoverBySignature", objSaveChildrenMonitoringForm.AfterNoonHandoverBySignature);
			jObj.accumulate("AfterNoonReceivedBy", objSaveChildrenMonitoringForm.AfterNoonReceivedBy);
			jObj.accumulate("AfterNoonReceivedBySignature", objSaveChildrenMonitoringForm.AfterNoonReceivedBySignature);

			jObj.accumulate("Weather", objSaveChildrenMonitoringForm.Weather);

			jObj.accumulate("AM", objSaveChildrenMonitoringForm.AM);
			jObj.accumulate("Noon", objSaveChildrenMonitoringForm.Noon);
			jObj.accumulate("PM", objSaveChildrenMonitoringForm.PM);

			jObj.accumulate("CompletedDate", objSaveChildrenMonitoringForm.CompletedDate);
			jObj.accumulate("CompletedBy", objSaveChildrenMonitoringForm.CompletedBy);
			jObj.accumulate("CompletedBySignature", objSaveChildrenMonitoringForm.CompletedBySignature);

			jObj.accumulate("DaySenior", objSaveChildrenMonitoringForm.DaySenior);
			jObj.accumulate("DaySeniorSignature", objSaveChildrenMonitoringForm.DaySeniorSignature);
			jObj.accumulate("DaySeniorSignDate", objSaveChildrenMonitoringForm.DaySeniorSignDate);

			jObj.accumulate("NightSenior", objSaveChildrenMonitoringForm.NightSenior);
			jObj.accumulate("NightSeniorSignature", objSaveChildrenMonitoringForm.NightSeniorSignature);
			jObj.accumulate("NightSeniorSignDate", objSaveChildrenMonitoringForm.NightSeniorSignDate);

			jObj.accumulate("NextReviewBy", objSaveChildrenMonitoringForm.NextReviewBy);
			jObj.accumulate("NextReviewDate", objSaveChildrenMonitoringForm.NextReviewDate);

			String jsonText = jObj.toString();
			// In online mode the body is posted right away. Otherwise the same text and service
			// path are handed to the offline helper under this requestId, so both branches must
			// use the same path string.
			if (NetworkHelper.HasAppInOnlineMode) {
				// The Android context for the task is taken from the request object, so callers
				// must set it before calling.
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveChildrenMonitoringForm", jsonWebServiceInterface,
						requestId, objSaveChildrenMonitoringForm.context).execute();
			} else {
                // The final true is passed through to the offline helper as-is. All save and
                // remove methods here pass the same value.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveChildrenMonitoringForm", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			// Any failure while building or dispatching the request ends here. It is only logged,
			// and this method makes no call on jsonWebServiceInterface.
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one medication-given row. It is linked to its form by ChildrenMonitoringFormRecordID
	 * and identified by RecordID.
	 */
	public static void doSaveMedicationGiven(int requestId,
											 JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMMedicationGivenSave objSaveMedicationGiven) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSaveMedicationGiven.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSaveMedicationGiven.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSaveMedicationGiven.ChildrenMonitoringFormRecordID);
			jObj.accumulate("DateTime", objSaveMedicationGiven.DateTime);
			jObj.accumulate("Type", objSaveMedicationGiven.Type);
			jObj.accumulate("Dosage", objSaveMedicationGiven.Dosage);
			jObj.accumulate("GivenBy", objSaveMedicationGiven.GivenBy);
			jObj.accumulate("GivenBySignature", objSaveMedicationGiven.GivenBySignature);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveMedicationGiven", jsonWebServiceInterface,
						requestId, objSaveMedicationGiven.context).execute();
			} else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveMedicationGiven", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * A remove body carries only the token, ClientTypeID and RecordID. The other remove methods
	 * follow the same shape.
	 */
	public static void doRemoveMedicationGiven(int requestId, JSONWebServiceInterface jsonWebServiceInterface, SDMChildren24MonitoringForm.SDMRemoveMedicationGiven objSDMRemoveMedicationGiven) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSDMRemoveMedicationGiven.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveMedicationGiven.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveMedicationGiven", jsonWebServiceInterface,
						requestId, objSDMRemoveMedicationGiven.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveMedicationGiven", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one behaviour tracking row with twelve scores and a total.
	 */
	public static void doSaveBehavioursTracking(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
												SDMChildren24MonitoringForm.SDMBehavioursTrackingSave objSDMBehavioursTrackingSave) {

		try {
			JSONObject jObj = new JSONObject();
			jObj.accumulate("TokenID", objSDMBehavioursTrackingSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMBehavioursTrackingSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMBehavioursTrackingSave.ChildrenMonitoringFormRecordID);
			jObj.accumulate("Name", objSDMBehavioursTrackingSave.Name);
			jObj.accumulate("Score1", objSDMBehavioursTrackingSave.Score1);
			jObj.accumulate("Score2", objSDMBehavioursTrackingSave.Score2);
			jObj.accumulate("Score3", objSDMBehavioursTrackingSave.Score3);
			jObj.accumulate("Score4", objSDMBehavioursTrackingSave.Score4);
			jObj.accumulate("Score5", objSDMBehavioursTrackingSave.Score5);
			jObj.accumulate("Score6", objSDMBehavioursTrackingSave.Score6);
			jObj.accumulate("Score7", objSDMBehavioursTrackingSave.Score7);
			jObj.accumulate("Score8", objSDMBehavioursTrackingSave.Score8);
			jObj.accumulate("Score9", objSDMBehavioursTrackingSave.Score9);
			jObj.accumulate("Score10", objSDMBehavioursTrackingSave.Score10);
			jObj.accumulate("Score11", objSDMBehavioursTrackingSave.Score11);
			jObj.accumulate("Score12", objSDMBehavioursTrackingSave.Score12);

			// TotalScore is sent as the caller supplied it. This method does not recompute it from
			// Score1 to Score12, so the caller has to keep them consistent.
			jObj.accumulate("TotalScore", objSDMBehavioursTrackingSave.TotalScore);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveBehavioursTracking", jsonWebServiceInterface,
						requestId, objSDMBehavioursTrackingSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveBehavioursTracking", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	public static void doRemoveBehavioursTracking(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
												  SDMChildren24MonitoringForm.SDMRemoveBehavioursTracking objSDMRemoveBehavioursTracking) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveBehavioursTracking.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveBehavioursTracking.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveBehavioursTracking", jsonWebServiceInterface,
						requestId, objSDMRemoveBehavioursTracking.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveBehavioursTracking", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves an anxious rating row with twelve scores. Unlike behaviours tracking, no total is
	 * sent.
	 */
	public static void doSaveAnxiousRating(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
										   SDMChildren24MonitoringForm.SDMAnxiousRatingSave objSDMAnxiousRatingSave) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMAnxiousRatingSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMAnxiousRatingSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMAnxiousRatingSave.ChildrenMonitoringFormRecordID);

			jObj.accumulate("Score1", objSDMAnxiousRatingSave.Score1);
			jObj.accumulate("Score2", objSDMAnxiousRatingSave.Score2);
			jObj.accumulate("Score3", objSDMAnxiousRatingSave.Score3);
			jObj.accumulate("Score4", objSDMAnxiousRatingSave.Score4);
			jObj.accumulate("Score5", objSDMAnxiousRatingSave.Score5);
			jObj.accumulate("Score6", objSDMAnxiousRatingSave.Score6);
			jObj.accumulate("Score7", objSDMAnxiousRatingSave.Score7);
			jObj.accumulate("Score8", objSDMAnxiousRatingSave.Score8);
			jObj.accumulate("Score9", objSDMAnxiousRatingSave.Score9);
			jObj.accumulate("Score10", objSDMAnxiousRatingSave.Score10);
			jObj.accumulate("Score11", objSDMAnxiousRatingSave.Score11);
			jObj.accumulate("Score12", objSDMAnxiousRatingSave.Score12);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveAnxiousRating", jsonWebServiceInterface,
						requestId, objSDMAnxiousRatingSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveAnxiousRating", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Removes one anxious rating row by RecordID.
	 */
	public static void doRemoveAnxiousRating(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
											 SDMChildren24MonitoringForm.SDMRemoveAnxiousRating objSDMRemoveAnxiousRating) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveAnxiousRating.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveAnxiousRating.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveAnxiousRating", jsonWebServiceInterface,
						requestId, objSDMRemoveAnxiousRating.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveAnxiousRating", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Saves one food menu row for a meal, linked to its form by ChildrenMonitoringFormRecordID.
	 */
	public static void doSaveFoodMenu(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
									  SDMChildren24MonitoringForm.SDMSaveFoodMenuSave objSDMSaveFoodMenuSave) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMSaveFoodMenuSave.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMSaveFoodMenuSave.RecordID);
			jObj.accumulate("ChildrenMonitoringFormRecordID", objSDMSaveFoodMenuSave.ChildrenMonitoringFormRecordID);
			jObj.accumulate("Meal", objSDMSaveFoodMenuSave.Meal);
			jObj.accumulate("MenuID", objSDMSaveFoodMenuSave.MenuID);

			jObj.accumulate("UpdatedDate", objSDMSaveFoodMenuSave.UpdatedDate);
			// The field is forwarded under the key "R" exactly as the request object names it.
			jObj.accumulate("R", objSDMSaveFoodMenuSave.R);
			jObj.accumulate("Name", objSDMSaveFoodMenuSave.Name);
			jObj.accumulate("UpdatedBySignature", objSDMSaveFoodMenuSave.UpdatedBySignature);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/SaveFoodMenu", jsonWebServiceInterface,
						requestId, objSDMSaveFoodMenuSave.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/SaveFoodMenu", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Removes one food menu row by RecordID.
	 */
	public static void doRemoveFoodMenu(int requestId, JSONWebServiceInterface jsonWebServiceInterface,
										SDMChildren24MonitoringForm.SDMRemoveFoodMenu objSDMRemoveFoodMenu) {

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objSDMRemoveFoodMenu.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("RecordID", objSDMRemoveFoodMenu.RecordID);

			String jsonText = jObj.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				new JSONWebServiceAsyncTaskPost(jsonText, "/ResidentService.svc/RemoveFoodMenu", jsonWebServiceInterface,
						requestId, objSDMRemoveFoodMenu.context).execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonText, "/ResidentService.svc/RemoveFoodMenu", jsonWebServiceInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Fetches repositioning records for a resident, optionally limited by dates and
	 * LastHistoryCount.
	 */
	public static void doGetRepositioningList(int requestId,
			JSONWebServiceInterface jsonWebServiceInterface,
			RequestBedSoreTurning.GetRepositioningList objGetRepositioningList, boolean allowToUseCacheResponse) {

		// A cached response is looked up first, keyed by the resident reference number as a string
		// with two empty extra keys. When the helper reports it has served one, nothing is posted.
		// allowToUseCacheResponse is passed straight to that lookup.
		if (WebServiceCacheHelper.GetJsonCachedResponse(requestId,
				CommonFunctions.convertToString(objGetRepositioningList.residentRefNo), "", "",
				jsonWebServiceInterface, allowToUseCacheResponse)) {
			return;
		}

		try {
			JSONObject jObj = new JSONObject();

			jObj.accumulate("TokenID", objGetRepositioningList.tokenId);
			jObj.accumulate("ClientTypeID", "1");

			jObj.accumulate("PatientReferenceNo",
					objGetRepositioningList.residentRefNo);
			// A null, empty or whitespace-only start date is sent as "". This keeps the
			// "startdate" key in the body, because accumulate with a null value adds no mapping.
			jObj.accumulate(
					"startdate",
					Strings.isEmptyOrWhitespace(objGetRepositioningList.startDate) ? ""
							: objGetRepositioningList.startDate);
			// The end date gets the same treatment as the start date, so "enddate" is always
			// present.
			jObj.accumulate("enddate",
					Strings.isEmptyOrWhitespace(objGetRepositioningList.endDate) ? "" : objGetRepositioningList.endDate);
			// LastHistoryCount is forwarded unchanged. It is not checked here for zero or negative
			// values.
			jObj.accumulate("LastHistoryCount", objGetRepositioningList.LastHistoryCount);

			String json = jObj.toString();
			// Unlike the save and remove calls, this read is posted whether or not the app is in
			// online mode. It is never queued offline.
			new JSONWebServiceAsyncTaskPost(json, "/ResidentService.svc/GetRepositioningRecords", jsonWebServiceInterface,
					requestId, objGetRepositioningList.context).execute();
		} catch (Exception ex) {
		}
	}

    /**
     * Saves a repositioning record. It is posted when online and queued through
     * WebServiceOfflineUpdateHelper when offline. Any exception is swallowed, so a failure sends
     * nothing and gives no sign from here.
     */
    public static void doSaveRepositioning(int actionID, JSONWebServiceInterface jsonWSI, RequestBedSoreTurning.SaveRepostioning req)
    {
        CommonFunctions.convertToString(req.PatientReferenceNo);

        try {
            JSONObject json = new JSONObject();
            //common
            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("DateOfAssessment", req.DateOfAssessment);

            json.accumulate("TodoListID", req.TodoListID);
            json.accumulate("TaskDetailID", req.TaskDetailID);

            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("CurrentPositionID", req.CurrentPositionID);
            json.accumulate("NextPositionID", req.NextPositionID);

            json.accumulate("Remarks", req.Remarks);
            json.accumulate("NoOfWitnesses", req.NoOfWitnesses);
            json.accumulate("CurrentPositionName", req.CurrentPositionName);
            json.accumulate("NextPositionName", req.NextPositionName);

            json.accumulate("Witness1FileName", req.Witness1FileName);
            json.accumulate("Witness1URLName", req.Witness1URLName);

            json.accumulate("Witness2FileName", req.Witness2FileName);
            json.accumulate("Witness2URLName", req.Witness2URLName);

            json.accumulate("Witness3FileName", req.Witness3FileName);
            json.accumulate("Witness3URLName", req.Witness3URLName);

            json.accumulate("WitnessName1", req.WitnessName1);
            json.accumulate("WitnessName2", req.WitnessName2);
            json.accumulate("WitnessName3", req.WitnessName3);

            json.accumulate("Status", req.Status);
            json.accumulate("DeferredInMinutes", req.DeferredInMinutes);
            json.accumulate("ReAssignToStaffIDs", req.reAssignToStaffIDs);
            String txt = json.toString();

            String methodName = "/ResidentService.svc/SaveRepositioningRecord";

            // Only save calls branch on online mode. When offline, the same JSON text, method path
            // and actionID are queued instead of posted, so the offline queue sees exactly the
            // payload an online post would send.
            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(txt, methodName, jsonWSI, actionID, req.context)
                        .execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, txt, methodName, jsonWSI, true );
            }

        }
        catch (Exception e)
        {
        }
    }


    /**
     * Reassigns a repositioning task. It always posts, whatever the online mode. Exceptions are
     * swallowed.
     */
    public static void doReAssignReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                            RequestBedSoreTurning.SDMRepositioningReassign req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("RecordID", CommonFunctions.convertToString(req.recordID));
            json.accumulate("ReAssignToStaffIDs", CommonFunctions.convertToString(req.reAssignToStaffIDs));
            json.accumulate("TaskDetailID", CommonFunctions.convertToString(req.TaskDetailID));
            json.accumulate("ReAssignToStaffIDs", CommonFunctions.convertToString(req.reAssignToStaffIDs));

            String jsonText = json.toString();
            String methodName = "/ResidentService.svc/RepositioningReassignTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }

    /**
     * Defers a repositioning task by the given minutes. The key is "DeferInMinutes", unlike
     * "DeferredInMinutes" in the save call. It always posts, and exceptions are swallowed.
     */
    public static void doDeferReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                         RequestBedSoreTurning.SDMSaveRepositioningsDefer req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");
            json.accumulate("RecordID", CommonFunctions.convertToString(req.recordID));
            json.accumulate("TaskID", req.taskId);
            json.accumulate("TaskDetailID", req.TaskDetailID);
            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("Remarks", req.remarks);
            json.accumulate("DeferInMinutes", req.deferedByMinutes);

            String jsonText = json.toString();

            String methodName = "/ResidentService.svc/RepositioningDeferTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }

    /**
     * Cancels a repositioning task. Unlike defer, it sends no RecordID. It always posts, and
     * exceptions are swallowed.
     */
    public static void doCancelReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                          RequestBedSoreTurning.SDMSaveRepositioningsCancel req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("TaskID", req.taskId);
            json.accumulate("TaskDetailID", req.TaskDetailID);
            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("Remarks", req.remarks);

            String jsonText = json.toString();
            String methodName = "/ResidentService.svc/RepositioningCancelTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }


    /**
     * Fetches one page of alerts for a resident. A cached response takes the place of the request.
     */
    public static void doGetAlertList (int actionID, JSONWebServiceInterface jsonWSI, SDMAlerts.SDMAlertsGet req, boolean skipProgressDialog)
    {
        // Only actionID and the resident number go into the cache lookup. Page, dates and
        // LastHistoryCount play no part in it. A true result ends the call here with no request.
        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {
            try {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("currentPage", req.currentPage);
                // Strings.isEmptyOrWhitespace treats null as empty, so a missing date is sent as
                // "". Android's accumulate drops a key whose value is null, so without this check
                // the key would vanish.
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetAlertsList";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            } catch (Exception ex) {
            }

        }


    }

    /**
     * Acknowledges alerts. AlertIDs are sent as a single string. The request is posted when online
     * and queued when offline.
     */
    public static void doSaveAlertAcknowledge (int actionID, JSONWebServiceInterface jsonWSI,SDMAlerts.SDMAlertAckSave req)
    {
        try {
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("AlertIDs", CommonUtils.convertString(req.AlertIDs));

            String methodName = "/ResidentService.svc/SaveAlertAcknowledge";
            String jsonText = json.toString();

            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, jsonText, methodName, jsonWSI, true );

            }

        } catch (Exception ex)
        { }

    }

    /**
     * Fetches a resident's timeline for one date. Only JSONException is caught here, so runtime
     * errors from the cache lookup or the request reach the caller.
     */
    public static void doGetTimeLineHistory (int actionID, JSONWebServiceInterface jsonWSI,SDMTimeLine.SDMTimeLineHistoryGet req, boolean skipProgressDialog)
    {
        String tokenStr = req.tokenId;
        try
        {


            if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
            {
                //false to proceed with webservice call
            }else
            {

                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("TimeLineDate", req.timeLineDate);

                String methodName = "/ResidentService.svc/GetResidentTimeLineHistory";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fetches to-do list auto notes for a resident, trying the cache first. Exceptions are
     * swallowed.
     */
    public static void doGetTodoListAutoNotes(int actionID, JSONWebServiceInterface jsonWSI,SDMToDoListContainer.SDMToDoListAutonotesGet req, boolean skipProgressDialog)
    {
        try
        {
            if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
            {  //false to proceed with webservice call
            }
            else
            {

                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetTodoListAutonotes";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }
        } catch (Exception ex)
        {  }

    }

    /**
     * Fetches care plan entries for the daily report over an optional date range. Only
     * JSONException is caught, and it is logged.
     */
    public static void doGetCarePlanForDailyReport(int actionID, JSONWebServiceInterface jsonWSI, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet req, boolean skipProgressDialog )
    {
        String tokenStr = req.tokenId;
        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {
            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");
                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetCarePlanForDailyReport";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }
            catch (JSONException e)
            {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Fetches the weight monitoring report. The cache lookup sits inside the try, so errors from
     * it are logged rather than thrown.
     */
    public static void doGetWeightMonitoringReport(int actionId, JSONWebServiceInterface jsonWSI, SDMWeightMonitoringReport.SDMWeightMonitoringGet req, boolean skipProgressDialog)  {

        try{
            if(WebServiceCacheHelper.GetJsonCachedResponse(actionId, CommonFunctions.convertToString(req.PatientReferenceNo), "", "", jsonWSI, skipProgressDialog))
            {
                //false to proceed with webservice call
            }
            else
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                // This endpoint takes the resident number under "ResidentRefNo", not
                // "PatientReferenceNo".
                json.accumulate("ResidentRefNo", req.PatientReferenceNo);
                // This endpoint gets dates through convertToString instead of the empty check used
                // by the other history calls.
                json.accumulate("StartDate", CommonFunctions.convertToString(req.startDate));
                json.accumulate("EndDate", CommonFunctions.convertToString(req.endDate));
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetWeightMonitoringReport";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
            }
        }catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
    }


    /**
     * Fetches resident-of-the-day history over an optional date range, trying the cache first.
     */
    public static void doGetResidentOfTheDayHistory(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.ResidentOfTheDayHistoryGet req, boolean skipProgressDialog) {

        String tokenStr = req.tokenId;

        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {

            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);


                String methodName = "/ResidentService.svc/GetResidentOfTheDayHistory";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            } catch (JSONException e) {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Fetches one resident-of-the-day record by RecordID. The cache lookup is keyed by resident
     * only.
     */
    public static void doGetResidentOfTheDayDetails(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet req, boolean skipProgressDialog) {

        String tokenStr = req.tokenId;

        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {

            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("RecordID", req.RecordID);


                String methodName = "/ResidentService.svc/GetResidentOfTheDayDetails";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            } catch (JSONException e) {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Saves a resident-of-the-day record and its question answers. Weights are converted before
     * sending. The request is posted when online and queued when offline. Any exception is logged
     * and the save is dropped.
     */
    public static void doSaveResidentOfTheDayDetails(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.SDMResidentOfTheDaySave req) {

        try
        {
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");
            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("RecordID", req.RecordID);
            json.accumulate("DateOfAssessment", req.DateAssessment);
            json.accumulate("Status", req.Status);
            json.accumulate("NextReviewBy", convertToString(req.NextReviewBy));
            json.accumulate("NextReviewDate", convertToString(req.NextReviewDate));

            JSONArray jarray = new JSONArray();
            // A null or empty list still sends "Items" as an empty array, so the key is always
            // present.
            if(req.Items!= null && req.Items.size() > 0)
            {
                for(SDMResidentOfTheDay.Items item : req.Items)
                {
                    JSONObject jRecord = new JSONObject();
                    JSONObject jAnswer = new JSONObject();
                    // An item without an answer still goes out with its QuestionID and an empty
                    // AnswerItem object.
                    if(item.AnswerItem != null)
                    {
                        jAnswer.accumulate("IsCompleted", convertToString(item.AnswerItem.IsCompleted));
                        jAnswer.accumulate("ActionTaken", convertToString(item.AnswerItem.ActionTaken));

                        jAnswer.accumulate("CompletedBySignature", convertToString(item.AnswerItem.CompletedBySignature));
                        jAnswer.accumulate("CompletedBy", convertToString(item.AnswerItem.CompletedBy));
                        jAnswer.accumulate("CompletedDate", convertToString(item.AnswerItem.CompletedDate));

                        jAnswer.accumulate("ReviewedBySignature", convertToString(item.AnswerItem.ReviewedBySignature));
                        jAnswer.accumulate("ReviewedBy", convertToString(item.AnswerItem.ReviewedBy));
                        jAnswer.accumulate("ReviewedDate", convertToString(item.AnswerItem.ReviewedDate));

                        jAnswer.accumulate("IsWeight", item.AnswerItem.IsWeight);
                        // The weight given in kilograms wins. When it is above zero, the pounds
                        // value is recalculated from it and any pounds value already set is
                        // overwritten. Pounds are used only when kilograms is zero or less. If
                        // both are zero or less, neither is changed. This writes back into the
                        // caller's item, so the request object is changed after the call.
                        if(item.AnswerItem.PreviousWeightInKG > 0)
                        {
                            item.AnswerItem.PreviousWeightInLBs = CommonFunctions.KGToLB((float) item.AnswerItem.PreviousWeightInKG);
                            // Rounding goes through a formatted string and back to double. The
                            // value sent is the rounded one, not the raw conversion.
                            item.AnswerItem.PreviousWeightInLBs = Double.parseDouble(CommonFunctions.formatDouble(item.AnswerItem.PreviousWeightInLBs, 1));    //to 1 decimal place only
                        }else  if(item.AnswerItem.PreviousWeightInLBs > 0)
                        {
                            item.AnswerItem.PreviousWeightInKG = CommonFunctions.LBToKG((float) item.AnswerItem.PreviousWeightInLBs);
                            item.AnswerItem.PreviousWeightInKG = Double.parseDouble(CommonFunctions.formatDouble(item.AnswerItem.PreviousWeightInKG, 1));    //to 1 decimal place only
                        }
                        // If a weight is NaN or infinite, org.json throws JSONException here. The
                        // catch below then drops the whole save, so nothing is posted or queued.
                        jAnswer.accumulate("PreviousWeightInKG", item.AnswerItem.PreviousWeightInKG);
                        jAnswer.accumulate("PreviousWeightInLBs", item.AnswerItem.PreviousWeightInLBs);

                        // Current weights are sent as given, with no conversion between kilograms
                        // and pounds.
                        jAnswer.accumulate("CurrentWeightInKG", item.AnswerItem.CurrentWeightInKG);
                        jAnswer.accumulate("CurrentWeightInLBs", item.AnswerItem.CurrentWeightInLBs);
                        jAnswer.accumulate("BMI", item.AnswerItem.BMI);
                        jAnswer.accumulate("MUSTScore", item.AnswerItem.MUSTScore);
                        jAnswer.accumulate("MustNutritionalScoreID", item.AnswerItem.MustNutritionalScoreID);
                    }
                    jRecord.accumulate("QuestionID", item.QuestionID);
                    jRecord.accumulate("AnswerItem", jAnswer);
                    jarray.put(jRecord);
                }
            }

            json.accumulate("Items", jarray);


            String methodName = "/ResidentService.svc/SaveResidentOfTheDayDetails";
            String jsonText = json.toString();

            // The offline queue receives the same JSON text, including the weights that were
            // converted above.
            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, jsonText, methodName, jsonWSI, true );

            }

        } catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);

        }

    }

	public static void doGetTubeFeedingHistory(int callId, JSONWebServiceInterface callBackInterface, SDMTubeFeeding.TubeFeedingHistoryGet request, boolean fromOfflineMode) {
		try {
			// When this returns true, the callback has been answered from the cache and no request
			// is sent. The cache lookup uses callId and the reference number.
			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			// Each key is added once to a fresh object, so accumulate acts like put here. Adding
			// the same key twice would turn its value into a JSON array.
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			// A blank or whitespace-only date is sent as "". This matches convertToString and
			// keeps the key present.
			objSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate);
			objSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate);
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			// Each call creates a new task and executes it once. The result reaches
			// callBackInterface together with callId, which identifies the call.
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetTubeFeedingHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doGetPettyCashHistory(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.PettyCashHistoryGet request, boolean fromOfflineMode) {
		try {

			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			objSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate);
			objSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate);
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			// Same request shape as the tube feeding history. Only the endpoint differs.
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetPettyCashHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doSavePettyCashTopUp(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMTopUpSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionID", request.TransactionID);
			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("ReceivedAmount", request.ReceivedAmount);
			objSend.accumulate("PaymentFrom", convertToString(request.PaymentFrom));
			objSend.accumulate("ReceivedBy", convertToString(request.ReceivedBy));
			// The body is serialized before the online check, so a live post and a queued offline
			// update carry the same JSON.
			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SavePettyCashTopUp", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SavePettyCashTopUp", callBackInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}


	public static void doSavePettyCashAddExpense(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMAddExpenseSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionID", request.TransactionID);
			objSend.accumulate("TransactionDate", request.TransactionDate);

			objSend.accumulate("PaymentAmount", request.PaymentAmount);
			objSend.accumulate("Purpose", convertToString(request.Purpose));
			objSend.accumulate("PurchasedBy", convertToString(request.PurchasedBy));
			objSend.accumulate("DisbursedBy", convertToString(request.DisbursedBy));

			objSend.accumulate("ReceiptEncryptedString", convertToString(request.ReceiptEncryptedString));
			objSend.accumulate("FileExt", convertToString(request.FileExt));
			String req = objSend.toString();

			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SavePettyCashExpense", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SavePettyCashExpense", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}


	public static void doSavePettyCashImprestLimit(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMImprestLimitSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("Amount", request.Amount);

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/UpdatePettyCashImprestLimit", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/UpdatePettyCashImprestLimit", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}
	/**
	 * Same body as the imprest limit save. Only the endpoint differs.
	 */
	public static void doSavePettyCashSpendLimit(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMSpendLimitSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("Amount", request.Amount);

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/UpdatePettyCashSpendLimit", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/UpdatePettyCashSpendLimit", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	// Staffing model
	public static void doGetStaffingModelHistory(int callId, JSONWebServiceInterface callBackInterface, SDMStaffingModel.SDMStaffingModelHistoryGet request, boolean fromOfflineMode) {
		try {
			// Same cache-first rule as the other history gets: a cached response ends the call
			// before any JSON is built.
			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			objSend.accumulate("StartDate", convertToString(request.startDate));
			objSend.accumulate("EndDate", convertToString(request.endDate));
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetResidentStaffingModelHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doSaveStaffingModel(int callId, JSONWebServiceInterface callBackInterface, SDMStaffingModel.SDMResidentStaffingModelSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("SaveStatus", request.SaveStatus);
			objSend.accumulate("RecordID", request.RecordID);

			//StaffingModalObject
				objSend.accumulate("AssessmentDate", request.AssessmentDate);

				objSend.accumulate("NextReviewBy", CommonUtils.convertString(request.NextReviewBy));
				objSend.accumulate("NextReviewDate", CommonUtils.convertString(request.NextReviewDate));

				objSend.accumulate("Q1", request.Q1);
				objSend.accumulate("Q2", request.Q2);
				objSend.accumulate("Q3", request.Q3);
				objSend.accumulate("Q4", request.Q4);
				objSend.accumulate("Q5", request.Q5);
				objSend.accumulate("TotalADLScore", request.TotalADLScore);

				objSend.accumulate("Q6", request.Q6);
				objSend.accumulate("Q7", request.Q7);
				objSend.accumulate("TotalContinenceScore", request.TotalContinenceScore);

				objSend.accumulate("ScoreForAlgorithm", request.ScoreForAlgorithm);

				objSend.accumulate("Q8", request.Q8);
				objSend.accumulate("Q9", request.Q9);
				objSend.accumulate("Q10", request.Q10);
				objSend.accumulate("Q11", request.Q11);
				objSend.accumulate("TotalMentalScore", request.TotalMentalScore);

				objSend.accumulate("Group", CommonUtils.convertString(request.Group));
				objSend.accumulate("GroupWeight", CommonUtils.convertString(request.GroupWeight));

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SaveResidentStaffingModel", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SaveResidentStaffingModel", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Returns "" for null, empty or whitespace-only input and the input unchanged otherwise.
	 * Android's JSONObject.accumulate with a null value leaves the key out, so routing optional
	 * fields through here makes the key always appear in the body as "".
	 */
	public static String convertToString(String object){
		if (Strings.isEmptyOrWhitespace(object))
			return "";
		return object;
	}

	public static void doGetDynamicFormBuilderMenus(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet request, boolean fromOfflineMode) {
		// This check runs outside the try, so anything it throws reaches the caller.
		if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.patientReferenceNo), "", "", callBackInterface, fromOfflineMode))
			return;
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.patientReferenceNo);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetFormBuilderMenuRecord", callBackInterface, callId, request.context);
			runner.execute();
		} catch (Exception ex) {
		}
	}
	public static void doGetDynamicFormBuilderRecords(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderGet request, boolean fromOfflineMode) {
		// The cache lookup also includes dynamicFormID, so each form's records for the same
		// resident are looked up separately.
		if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.patientReferenceNo), "", CommonFunctions.convertToString(request.dynamicFormID), callBackInterface, fromOfflineMode))
			return;
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.patientReferenceNo);
			objSend.accumulate("DynamicFormID", request.dynamicFormID);

			objSend.accumulate("StartDate", CommonUtils.convertString(request.startDate));
			objSend.accumulate("EndDate", CommonUtils.convertString(request.endDate));
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetDynamicFormBuilderRecords2", callBackInterface, callId, request.context);
			runner.execute();

		} catch (Exception ex) {
		}
	}
	public static void doSaveDynamicFormBuilderRecord(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderSave request) {
		try {
			JSONObject	objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");

			objSend.accumulate("AssessmentDate", request.AssessmentDate);
			objSend.accumulate("FormCategory", request.FormCategory);
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);
			objSend.accumulate("DynamicFormID", request.DynamicFormID);
			objSend.accumulate("RecordID", request.RecordID);
			objSend.accumulate("ActiveStatus", request.ActiveStatus);
			objSend.accumulate("TotalScore", request.TotalScore);
			objSend.accumulate("NextReviewByUserIDs", convertToString(request.NextReviewByUserIDs));
			objSend.accumulate("NextReviewDate", convertToString(request.NextReviewDate));
			objSend.accumulate("IsRequireAcknowledge", convertToString(request.IsRequireAcknowledge));
			objSend.accumulate("UserType", convertToString(request.UserType));
			objSend.accumulate("AssignToIDs", convertToString(request.AssignToIDs));

			// Header entries are layout only and are not sent
			JSONArray templateListJSONArray = new JSONArray();
			// A null or empty Template still sends "Template" as an empty array.
			if (request.Template != null && request.Template.size() > 0)
				for (int i = 0; i < request.Template.size(); i++) {
					SDMDynamicFormBuilder.FormBuilderTemplate item = request.Template.get(i);
					// Comparison is case-insensitive, so "Header" is skipped too. A null Type does
					// not match, and that item is sent with Type "".
					if (!"HEADER".equalsIgnoreCase(item.Type)) {
						JSONObject templateJSON = new JSONObject();
						templateJSON.accumulate("QuestionID", item.QuestionID);
						templateJSON.accumulate("Type", convertToString(item.Type));
						// Table rows go through the same answer builder as top-level questions, so
						// each nested column has the same Answer shape.
						templateJSON.accumulate("TableRowList", buildTableRowListJSONArray(item.TableRowList));
						// Item.Answer is passed without a null check, unlike table columns, which
						// are skipped when their Answer is null.
						templateJSON.accumulate("Answer", buildAnswerJSON(item.Answer));
						templateListJSONArray.put(templateJSON);
					}
				}
			objSend.accumulate("Template", templateListJSONArray);

			String req = objSend.toString();

			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SaveDynamicFormBuilderRecord", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SaveDynamicFormBuilderRecord", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * A null list gives an empty array. Rows with a null ColumnList are dropped. Columns with a
	 * null Answer are dropped, but their row stays, possibly with an empty ColumnList. For
	 * example, three rows with one null ColumnList give two entries. Any exception discards the
	 * rows built so far and returns an empty array.
	 */
	public static JSONArray buildTableRowListJSONArray(ArrayList<SDMDynamicFormBuilder.FormBuilderTableRowList> tableRowList) {
		try {
			if (tableRowList != null) {
				JSONArray tableRowListJSONArray = new JSONArray();
				for (SDMDynamicFormBuilder.FormBuilderTableRowList row : tableRowList) {
					if (row.ColumnList == null) continue;
					JSONObject rowJSON = new JSONObject();
					JSONArray columnJSONArray = new JSONArray();

					for (SDMDynamicFormBuilder.FormBuilderTemplate column : row.ColumnList) {
						if (column.Answer == null) continue;
						JSONObject columnJSON = new JSONObject();
						columnJSON.accumulate("QuestionID", column.QuestionID);
						columnJSON.accumulate("Type", convertToString(column.Type));
						columnJSON.accumulate("Answer", buildAnswerJSON(column.Answer));
						columnJSONArray.put(columnJSON);
					}
					rowJSON.accumulate("ColumnList", columnJSONArray);
					tableRowListJSONArray.put(rowJSON);
				}
				return tableRowListJSONArray;
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
		return new JSONArray();
	}
	/**
	 * Precondition: answer must not be null. Only JSONException is caught here, so a null answer
	 * throws to the caller's catch. On a JSONException the partly filled object is still returned,
	 * holding the fields added before the failure.
	 */
	public static JSONObject buildAnswerJSON(SDMDynamicFormBuilder.FormBuilderAnswer answer) {
		JSONObject answerJSON = new JSONObject();
		try {
			answerJSON.accumulate("Value", convertToString(answer.Value));
			JSONArray selectedOptionsJSONArray = new JSONArray();
			// A null SelectedOptions still sends an empty array. Only OptionName is sent for each
			// option.
			if (answer.SelectedOptions != null)
				for (SDMDynamicFormBuilder.FormBuilderSelectedOptions options : answer.SelectedOptions) {
					JSONObject optionsJSON = new JSONObject();
					optionsJSON.accumulate("OptionName", convertToString(options.OptionName));
					selectedOptionsJSONArray.put(optionsJSON);
				}
			answerJSON.accumulate("SelectedOptions", selectedOptionsJSONArray);
			answerJSON.accumulate("EncryptedFileString", convertToString(answer.EncryptedFileString));
			answerJSON.accumulate("Verifiedby", convertToString(answer.Verifiedby));
			answerJSON.accumulate("FileExtension", convertToString(answer.FileExtension));
			answerJSON.accumulate("UpdatedBy", convertToString(answer.UpdatedBy));
			answerJSON.accumulate("UpdatedDate", convertToString(answer.UpdatedDate));
		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
		return answerJSON;
	}


	public static void doGetMedicationEntryList(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet getRecord, boolean allowCache) {
		try {
			// When the cache helper returns true it has already answered jsonWSI, so no request is
			// posted. The key uses only requestId and the resident reference number.
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestId, CommonFunctions.convertToString(getRecord.residentRefNo), "", "", jsonWSI, allowCache))
				return;

			JSONObject jsonObject = new JSONObject();
			// Each key is added once to a new object, so accumulate behaves like put. A repeated
			// key would turn the value into an array.
			jsonObject.accumulate("TokenID", getRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", getRecord.residentRefNo);
			// A blank or whitespace-only date is sent as an empty string.
			jsonObject.accumulate("StartDate", Strings.isEmptyOrWhitespace(getRecord.startDate) ? "" : getRecord.startDate);
			jsonObject.accumulate("EndDate", Strings.isEmptyOrWhitespace(getRecord.endDate) ? "" : getRecord.endDate);
			jsonObject.accumulate("LastHistoryCount", getRecord.LastHistoryCount);

			new JSONWebServiceAsyncTaskPost(jsonObject.toString(), "/ResidentService.svc/GetPatientMedicationEntryList", jsonWSI, requestId, getRecord.context).execute(new String[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void doGetMedicationEntryHistoryList(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceHistoryGet getRecord, boolean allowCache) {
		try {
			if (WebServiceCacheHelper.GetJsonCachedResponse(requestId, CommonFunctions.convertToString(getRecord.residentRefNo), "", "", jsonWSI, allowCache))
				return;

			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("TokenID", getRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", getRecord.residentRefNo);
			jsonObject.accumulate("MedicationID", getRecord.MedicationID);

			new JSONWebServiceAsyncTaskPost(jsonObject.toString(), "/ResidentService.svc/GetReceivedBalanceMedicationHistory", jsonWSI, requestId, getRecord.context).execute(new String[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no cache lookup, unlike the get methods. Every call either posts now or is queued
	 * for later upload.
	 */
	public static void doSaveReceiveBalance(int requestId, JSONWebServiceInterface jsonWSI, SDMMedicationReceiveBalance.SDMReceiveBalanceSave saveRecord) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.accumulate("TokenID", saveRecord.tokenId);
			jsonObject.accumulate("ClientTypeID", "1");
			jsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveRecord.PatientReferenceNo));
			jsonObject.accumulate("MedicationID", saveRecord.MedicationID);
			jsonObject.accumulate("ReceivedDate", CommonUtils.convertString(saveRecord.ReceivedDate));
			jsonObject.accumulate("BatchNo", CommonUtils.convertString(saveRecord.BatchNo));
			jsonObject.accumulate("ExpiryDate", CommonUtils.convertString(saveRecord.ExpiryDate));
			jsonObject.accumulate("ReceivedQty", saveRecord.ReceivedQty);
			jsonObject.accumulate("StartDate", CommonUtils.convertString(saveRecord.StartDate));
			jsonObject.accumulate("EndDate", CommonUtils.convertString(saveRecord.EndDate));
			jsonObject.accumulate("LocationTypeID", saveRecord.LocationTypeID);
			// This is always 0. This method never sends an existing entry id.
			jsonObject.accumulate("EntryRecordID", 0);

			// Serialized once, so the online post and the offline queue carry the same body.
			String jsonString = jsonObject.toString();

			// Offline: queue the request for a later upload
			if (NetworkHelper.HasAppInOnlineMode)
				new JSONWebServiceAsyncTaskPost(jsonString, "/ResidentService.svc/SaveReceivedBalanceMedication", jsonWSI, requestId, saveRecord.context).execute(new String[] {});
			else
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestId, jsonString, "/ResidentService.svc/SaveReceivedBalanceMedication", jsonWSI, true);

		} catch (Exception e) {
			// Any failure is only logged. Nothing is reported to jsonWSI from here.
			e.printStackTrace();
		}
	}



}
