package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMNormalDischargedResidents;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import org.json.JSONObject;

/**
 * Static builders for ResidentService.svc requests. Each method packs its input into a flat
 * JSONObject and hands the JSON text, the endpoint path, receivedObject and requestIDResult to
 * JSONWebServiceAsyncTaskPost. Every key is added only once, so accumulate acts like put, and a
 * null field value leaves its key out of the request. An exception while building or sending is
 * caught and dropped, so the method returns without calling receivedObject itself.
 */
public class JSONWebService {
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
}
