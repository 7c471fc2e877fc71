package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicSettings;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMStaffByBranch;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import java.util.Objects;
import org.json.JSONObject;

/**
 * Static helpers, one per server call. Each builds a JSON body that starts with TokenID and
 * ClientTypeID, then posts it to a ResidentService.svc path through JSONWebServiceAsyncTaskPost.
 * The caller's requestId and interface are passed along, and the Context comes from the request
 * object. Any exception inside a try block ends the call quietly: no request is sent and nothing
 * is reported from here.
 */
public class JSONWebService {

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

}
