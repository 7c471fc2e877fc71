package com.garvotia.hopes.cura.json.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestEventMemberList;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.request.RequestGetOrderedMenuSummaryForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryByMedicationIDTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestSaveEvent;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import org.json.JSONObject;

/**
 * Static helpers that build request bodies and start asynchronous POSTs to ResidentService.svc
 * endpoints. Each call passes a requestCode, and the same code comes back through
 * JSONWebServiceInterface (as in onJSONError below), so one listener can tell its calls apart.
 * Every body is built with JSONObject.accumulate on a fresh object. Each key must appear once per
 * request: a second accumulate with the same key would turn its value into a JSON array.
 */
public class JSONWebService {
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

}
