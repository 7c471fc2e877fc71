package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for wound management, dressing chart and cognitive assessment
 * calls and posts them to ResidentService endpoints. Each method takes the caller's request ID and
 * callback and passes both through unchanged, so the caller can match the response to the request.
 */
public class JSONWebService {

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

}
