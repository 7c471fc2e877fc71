package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request payloads for the resident web service and either posts them
 * or queues them as offline updates.
 */
public class JSONWebService {

    /**
     * Log tag used when the admission-approval and offline-settings requests log a caught
     * exception.
     */
    public static final String TAG;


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


}
