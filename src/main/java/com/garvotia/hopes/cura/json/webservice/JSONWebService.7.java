package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONObject;

/**
 * Static helpers that build a JSON body for one ResidentService.svc endpoint each and post it.
 * Every body starts with TokenID and ClientTypeID. Exceptions raised while building or starting a
 * request are caught inside each method, so callers get no error back from these calls.
 */
public class JSONWebService {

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

}
