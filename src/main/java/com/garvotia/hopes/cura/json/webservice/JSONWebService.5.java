package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn resident form requests into JSON bodies for ResidentService endpoints.
 * Save calls post or queue according to NetworkHelper.HasAppInOnlineMode. Get calls consult
 * WebServiceCacheHelper before posting.
 */
public class JSONWebService {

    public static final String TAG;

    /**
     * Builds the support plan body from the request and either posts it or queues it, depending on
     * the online flag. Each section (Home, Safe, Aspirate, Health, Physical, Abuse) sends the same
     * seven outcome fields plus a user field.
     */
    public static void doSaveSupportPlan(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMSupportPlan.SDMSupportPlanSave saverequest) {
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            // accumulate behaves like put only while each key is new. A repeated key turns the
            // value into a JSON array, so every key in this body must stay unique. A null value
            // leaves the key out instead of sending JSON null.
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            // ClientTypeID is sent as the string "1", not a number, in every request in this
            // class.
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            objJsonDoUserAction.accumulate("SupportPlanID",saverequest.SupportPlanID);
            objJsonDoUserAction.accumulate("DateOfAssessment",saverequest.DateOfAssessment);
            objJsonDoUserAction.accumulate("LifeInMovement",saverequest.LifeInMovement);
            objJsonDoUserAction.accumulate("LifeInFuture",saverequest.LifeInFuture);
            objJsonDoUserAction.accumulate("WantToChange",saverequest.WantToChange);
            objJsonDoUserAction.accumulate("HomeOCWantToAchieve",saverequest.HomeOCWantToAchieve);
            objJsonDoUserAction.accumulate("HomeOCHowtodo",saverequest.HomeOCHowtodo);
            objJsonDoUserAction.accumulate("HomeOCWho",saverequest.HomeOCWho);
            objJsonDoUserAction.accumulate("HomeOCWhen",saverequest.HomeOCWhen);
            objJsonDoUserAction.accumulate("HomeOCAchieved",saverequest.HomeOCAchieved);
            objJsonDoUserAction.accumulate("HomeOCNext",saverequest.HomeOCNext);
            objJsonDoUserAction.accumulate("HomeOCIsAchieved",saverequest.HomeOCIsAchieved);
            objJsonDoUserAction.accumulate("HomeUser", saverequest.HomeUser);
            objJsonDoUserAction.accumulate("SafeOCWantToAchieve",saverequest.SafeOCWantToAchieve);
            // The key repeats its prefix three times and must match the request field name exactly
            // as written.
            objJsonDoUserAction.accumulate("SafeOCSafeOCSafeOCHowtodo", saverequest.SafeOCSafeOCSafeOCHowtodo);
            objJsonDoUserAction.accumulate("SafeOCWho",saverequest.SafeOCWho);
            objJsonDoUserAction.accumulate("SafeOCWhen",saverequest.SafeOCWhen);
            objJsonDoUserAction.accumulate("SafeOCAchieved",saverequest.SafeOCAchieved);
            objJsonDoUserAction.accumulate("SafeOCNext",saverequest.SafeOCNext);
            objJsonDoUserAction.accumulate("SafeOCIsAchieved",saverequest.SafeOCIsAchieved);
            objJsonDoUserAction.accumulate("SafeUser",saverequest.SafeUser);
            objJsonDoUserAction.accumulate("AspirateOCWantToAchieve",saverequest.AspirateOCWantToAchieve);
            objJsonDoUserAction.accumulate("AspirateOCHowtodo",saverequest.AspirateOCHowtodo);
            objJsonDoUserAction.accumulate("AspirateOCWho",saverequest.AspirateOCWho);
            objJsonDoUserAction.accumulate("AspirateOCWhen",saverequest.AspirateOCWhen);
            objJsonDoUserAction.accumulate("AspirateOCAchieved",saverequest.AspirateOCAchieved);
            objJsonDoUserAction.accumulate("AspirateOCNext",saverequest.AspirateOCNext);
            objJsonDoUserAction.accumulate("AspirateOCIsAchieved",saverequest.AspirateOCIsAchieved);
            objJsonDoUserAction.accumulate("AspirationUser", saverequest.AspirationUser);
            objJsonDoUserAction.accumulate("HealthOCWantToAchieve",saverequest.HealthOCWantToAchieve);
            objJsonDoUserAction.accumulate("HealthOCHowtodo",saverequest.HealthOCHowtodo);
            objJsonDoUserAction.accumulate("HealthOCWho",saverequest.HealthOCWho);
            objJsonDoUserAction.accumulate("HealthOCWhen",saverequest.HealthOCWhen);
            objJsonDoUserAction.accumulate("HealthOCAchieved",saverequest.HealthOCAchieved);
            objJsonDoUserAction.accumulate("HealthOCNext",saverequest.HealthOCNext);
            objJsonDoUserAction.accumulate("HealthOCIsAchieved",saverequest.HealthOCIsAchieved);
            objJsonDoUserAction.accumulate("HealthUser", saverequest.HealthUser);
            objJsonDoUserAction.accumulate("PhysicalOCWantToAchieve", saverequest.PhysicalOCWantToAchieve);
            objJsonDoUserAction.accumulate("PhysicalOCHowtodo", saverequest.PhysicalOCHowtodo);
            objJsonDoUserAction.accumulate("PhysicalOCWho", saverequest.PhysicalOCWho);
            objJsonDoUserAction.accumulate("PhysicalOCWhen", saverequest.PhysicalOCWhen);
            objJsonDoUserAction.accumulate("PhysicalOCAchieved", saverequest.PhysicalOCAchieved);
            objJsonDoUserAction.accumulate("PhysicalOCNext",   saverequest.PhysicalOCNext);
            objJsonDoUserAction.accumulate("PhysicalOCIsAchieved", saverequest.PhysicalOCIsAchieved);
            objJsonDoUserAction.accumulate("PhysicalUser", saverequest.PhysicalUser);
            objJsonDoUserAction.accumulate("AbuseOCWantToAchieve",saverequest.AbuseOCWantToAchieve);
            objJsonDoUserAction.accumulate("AbuseOCHowtodo", saverequest.AbuseOCHowtodo);
            objJsonDoUserAction.accumulate("AbuseOCWho", saverequest.AbuseOCWho);
            objJsonDoUserAction.accumulate("AbuseOCWhen", saverequest.AbuseOCWhen);
            objJsonDoUserAction.accumulate("AbuseOCAchieved",saverequest.AbuseOCAchieved);
            objJsonDoUserAction.accumulate("AbuseOCNext", saverequest.AbuseOCNext);
            objJsonDoUserAction.accumulate("AbuseOCIsAchieved", saverequest.AbuseOCIsAchieved);
            objJsonDoUserAction.accumulate("AbuseUser", saverequest.AbuseUser);
            objJsonDoUserAction.accumulate("NextReviewBy", saverequest.NextReviewBy);
            objJsonDoUserAction.accumulate("NextReviewDate", saverequest.NextReviewDate);

            // The body is serialized once before the mode check, so the online and offline
            // branches always carry byte-identical JSON.
            String postDataString = objJsonDoUserAction.toString();
			// SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveSupportPlan",
                        aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                // Offline, the same serialized body and path are handed to the offline update
                // helper instead of being posted. Nothing else in this method reacts to that
                // choice.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveSupportPlan", aucitijsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches GAF history for one resident, unless the cache helper already handled the request.
     * There is no offline branch, so the request is posted whatever the online flag says.
     */
    public static void doGetGAF(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMGAF.SDMGAFGet saverequest,boolean showprogressbar){
        try {
            // The cache lookup is keyed only by request code and resident number; the date range
            // and LastHistoryCount play no part in it. When the helper returns true the method
            // stops here, so no request is posted for that call.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",aucitijsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            // The raw resident number is sent here, while the save methods convert it with
            // convertToString first. The JSON type of this value can therefore differ between get
            // and save.
            objJsonDoUserAction.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            // A null, empty or whitespace-only date is sent as "", so the key is always present.
            // For example, "  " goes out as "", while "2" goes out unchanged.
            objJsonDoUserAction.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonDoUserAction.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonDoUserAction.accumulate("LastHistoryCount", saverequest.LastHistoryCount);
            String postDataString = objJsonDoUserAction.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetGAFForm",
                    aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            // Only JSONException is caught here, so any other runtime exception from the cache
            // helper or the task propagates to the caller. The save methods instead catch every
            // Exception.
            e.printStackTrace();
        }

    }
    /**
     * Builds and sends or queues a GAF save. On any exception, nothing is sent.
     */
    public static void doSaveGAF(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMGAF.SDMGAFSave saverequest){
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            objJsonDoUserAction.accumulate("DateOfAssessment",saverequest.DateOfAssessment);
            objJsonDoUserAction.accumulate("GAFCode", saverequest.GAFCode);
            objJsonDoUserAction.accumulate("NextReviewDate",saverequest.NextReviewDate);
            objJsonDoUserAction.accumulate("NextReviewBy",saverequest.NextReviewBy);
            objJsonDoUserAction.accumulate("ActiveStatus",saverequest.ActiveStatus);
            objJsonDoUserAction.accumulate("IsCarePlan", saverequest.IsCarePlan);

            String postDataString = objJsonDoUserAction.toString();
            // SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveGAFForm",
                        aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveGAFForm", aucitijsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches review form history; it follows the same cache-then-post order as doGetGAF.
     */
    public static void doGetReviewForm(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMReviewForm.SDMReviewFormGet saverequest,boolean showprogressbar){
        try {

            // The lookup takes the resident number as a string, although the body below sends it
            // unconverted. Date range and history count are not passed to the cache check.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",aucitijsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            objJsonDoUserAction.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonDoUserAction.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonDoUserAction.accumulate("LastHistoryCount", saverequest.LastHistoryCount);
            String postDataString = objJsonDoUserAction.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetReviewFormHistory",
                    aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds and sends or queues a review form save. The signature entries carry an access URL,
     * file name and date for each signer.
     */
    public static void doSaveReviewForm(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMReviewForm.ReviewFormDCSave saverequest){
        try {
            JSONObject objJsonDoUserAction = new JSONObject();
            objJsonDoUserAction.accumulate("TokenID", saverequest.tokenId);
            objJsonDoUserAction.accumulate("ClientTypeID", "1");

            objJsonDoUserAction.accumulate("PatientReferenceNo",CommonFunctions.convertToString(saverequest.residentRefNo));
            // The key differs from the field name: AssessmentDate is sent as DateOfAssessment. The
            // same applies to ActiveStatus below, which is sent as SaveStatus. Renaming the field
            // must not change the key.
            objJsonDoUserAction.accumulate("DateOfAssessment", saverequest.AssessmentDate);
            objJsonDoUserAction.accumulate("NextReviewDate", saverequest.NextReviewDate);
            objJsonDoUserAction.accumulate("NextReviewBy", saverequest.NextReviewBy);
            // Unlike doSaveGAF, which sends the status as ActiveStatus, this form sends it under
            // SaveStatus.
            objJsonDoUserAction.accumulate("SaveStatus", saverequest.ActiveStatus);
            objJsonDoUserAction.accumulate("IsCarePlan", saverequest.IsCarePlan);
            objJsonDoUserAction.accumulate("RecordID", saverequest.RecordID);
            objJsonDoUserAction.accumulate("PatientName", saverequest.PatientName);
            objJsonDoUserAction.accumulate("Gender", saverequest.Gender);
            objJsonDoUserAction.accumulate("Age", saverequest.Age);
            objJsonDoUserAction.accumulate("DateOfAdmission", saverequest.DateOfAdmission);
            objJsonDoUserAction.accumulate("TerminationDate", saverequest.TerminationDate);
            objJsonDoUserAction.accumulate("ReviewReason", saverequest.ReviewReason);
            objJsonDoUserAction.accumulate("Dignosis", saverequest.Dignosis);
            objJsonDoUserAction.accumulate("Medication", saverequest.Medication);
            objJsonDoUserAction.accumulate("Comments", saverequest.Comments);
            objJsonDoUserAction.accumulate("ProgressGoal1", saverequest.ProgressGoal1);
            objJsonDoUserAction.accumulate("ProgressGoal2", saverequest.ProgressGoal2);
            objJsonDoUserAction.accumulate("ProgressGoal3", saverequest.ProgressGoal3);
            objJsonDoUserAction.accumulate("Others", saverequest.Others);
            objJsonDoUserAction.accumulate("CounsellorRecommendations", saverequest.CounsellorRecommendations);
            objJsonDoUserAction.accumulate("CounsellorName", saverequest.CounsellorName);
            objJsonDoUserAction.accumulate("CounsellorSignatureAccessURL", saverequest.CounsellorSignatureAccessURL);
            objJsonDoUserAction.accumulate("CounsellorSignatureFileName", saverequest.CounsellorSignatureFileName);
            objJsonDoUserAction.accumulate("CounsellorSignatureDate", saverequest.CounsellorSignatureDate);
            objJsonDoUserAction.accumulate("CommitteRecommendations", saverequest.CommitteRecommendations);
            objJsonDoUserAction.accumulate("PanelDoctorName", saverequest.PanelDoctorName);
            objJsonDoUserAction.accumulate("DoctorSignatureAccessURL", saverequest.DoctorSignatureAccessURL);
            objJsonDoUserAction.accumulate("DoctorSignatureFileName", saverequest.DoctorSignatureFileName);
            objJsonDoUserAction.accumulate("DoctorSignatureDate", saverequest.DoctorSignatureDate);
            objJsonDoUserAction.accumulate("DirectorName", saverequest.DirectorName);
            objJsonDoUserAction.accumulate("DirectorSignatureAccessURL", saverequest.DirectorSignatureAccessURL);
            objJsonDoUserAction.accumulate("DirectorSignatureFileName", saverequest.DirectorSignatureFileName);
            objJsonDoUserAction.accumulate("DirectorSignatureDate", saverequest.DirectorSignatureDate);

            String postDataString = objJsonDoUserAction.toString();
            // SaveForm
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveReviewForm",
                        aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveReviewForm", aucitijsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Fetches seizure chart records; the cache is checked first and the request is posted without
     * regard to online mode.
     */
    public static void doGetAssessmentSeizureChart(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMSeizureChart.SDMSeizureChartGet saverequest,boolean showprogressbar){
        try {

            // The cache is checked before anything is built. Only the request code and resident
            // number reach the helper, so two calls with different dates share one cache decision.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestCode,CommonFunctions.convertToString(saverequest.residentRefNo),"","",aucitijsonWebServiceInterface,showprogressbar))
                return;

            JSONObject objJsonSaveRequest = new JSONObject();
            objJsonSaveRequest.accumulate("TokenID", saverequest.tokenId);
            objJsonSaveRequest.accumulate("ClientTypeID", "1");

            objJsonSaveRequest.accumulate("PatientReferenceNo",saverequest.residentRefNo);
            objJsonSaveRequest.accumulate("StartDate",(Strings.isEmptyOrWhitespace(saverequest.startDate)) ? "" : saverequest.startDate);
            objJsonSaveRequest.accumulate("EndDate",(Strings.isEmptyOrWhitespace(saverequest.endDate)) ? "" : saverequest.endDate);
            objJsonSaveRequest.accumulate("LastHistoryCount", saverequest.LastHistoryCount);

            String postDataString = objJsonSaveRequest.toString();
            new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/GetSeizureChartRecord",
                    aucitijsonWebServiceInterface, requestCode,saverequest.context).execute();
        } catch (JSONException e) {
            // Only JSONException is handled; other exceptions reach the caller.
            Log.d(TAG, e.getMessage(), e);
        }

    }
    /**
     * Builds and sends or queues a seizure chart save. Its keys come from constants on the request
     * type.
     */
    public static void doSaveSeizureChart(int requestCode, JSONWebServiceInterface aucitijsonWebServiceInterface, SDMSeizureChart.SDMAssessmentSeizureChartSave saverequest){
        try {
            JSONObject objJsonSaveRequest = new JSONObject();
            objJsonSaveRequest.accumulate("TokenID", saverequest.tokenId);
            objJsonSaveRequest.accumulate("ClientTypeID", "1");
            objJsonSaveRequest.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saverequest.residentRefNo));

            // Keys come from the request object's own constants, not literals. If any of them
            // matched "TokenID", "ClientTypeID" or "PatientReferenceNo", accumulate would turn
            // that entry into an array. Every value is converted to a string first, so numbers and
            // dates all go out as JSON strings.
            objJsonSaveRequest.accumulate(saverequest.FILED_FitChartID,CommonFunctions.convertToString(saverequest.FitChartID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_SeizureDateTime, CommonFunctions.convertToString(saverequest.SeizureDateTime));
            objJsonSaveRequest.accumulate(saverequest.FIELD_AntecedentBehviourID, CommonFunctions.convertToString(saverequest.AntecedentBehviourID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Duration, CommonFunctions.convertToString(saverequest.Duration));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Description, CommonFunctions.convertToString(saverequest.Description));
            objJsonSaveRequest.accumulate(saverequest.FIELD_SeizureChartTypeID, CommonFunctions.convertToString(saverequest.SeizureChartTypeID));
            objJsonSaveRequest.accumulate(saverequest.FIELD_InterventionsAndRecovery, CommonFunctions.convertToString(saverequest.InterventionsAndRecovery));
            objJsonSaveRequest.accumulate(saverequest.FIELD_ActivityBeforeSeizure, CommonFunctions.convertToString(saverequest.ActivityBeforeSeizure));
            objJsonSaveRequest.accumulate(saverequest.FIELD_RecoveryTimeOfSeizure, CommonFunctions.convertToString(saverequest.RecoveryTimeOfSeizure));
            objJsonSaveRequest.accumulate(saverequest.FIELD_MedicalTreatmentRequired, CommonFunctions.convertToString(saverequest.MedicalTreatmentRequired));
            objJsonSaveRequest.accumulate(saverequest.FIELD_Remarks, CommonFunctions.convertToString(saverequest.Remarks));

            String postDataString = objJsonSaveRequest.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(postDataString, "/ResidentService.svc/SaveSeizureChartRecord",
                        aucitijsonWebServiceInterface, requestCode, saverequest.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode,
                        postDataString, "/ResidentService.svc/SaveSeizureChartRecord", aucitijsonWebServiceInterface,true);
            }
        } catch (Exception e)
        {
            // Any exception, including one from building the body, ends the call here. In that
            // case nothing is posted or queued, and this method does not call the interface.
            Log.d(TAG, e.getMessage(), e);
        }
    }
}
