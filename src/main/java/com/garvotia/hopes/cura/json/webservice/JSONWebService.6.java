package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Builds JSON request bodies for assessment, fall-prevention and care-plan web service calls and
 * sends them online or queues them offline.
 */
public class JSONWebService {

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
}
