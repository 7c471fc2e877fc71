package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMLocationMaster;
import com.garvotia.hopes.cura.model.request.SDMWorkfFlowRights;
import org.json.JSONObject;

/**
 * Static request methods that build JSON payloads for device cleaning, how-do-I,
 * location, health safety, branch, workflow and incident report calls and send them
 * through async tasks or the offline update helper.
 */
public class JSONWebService {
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
}
