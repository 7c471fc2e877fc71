package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.supportplan.Dialog_SupportPlanSelectUsers;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders for ResidentService.svc endpoints. Each method builds one JSON body and
 * hands it on together with requestID and parentReference.
 */
public class JSONWebService {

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
}
