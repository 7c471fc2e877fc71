package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.request.SDMCareGiverGroupList;
import com.garvotia.hopes.cura.model.request.SDMConsentAgreementSave;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentsByBranch;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders for the resident service. Each method puts TokenID and ClientTypeID into
 * a JSON body. It then either posts the body with JSONWebServiceAsyncTaskPost or hands it to the
 * offline update store. CallerID and jsonwsi are passed unchanged to the cache lookup, the post
 * task and the offline store.
 */
public class JSONWebService {
    public static final String TAG;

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
}
