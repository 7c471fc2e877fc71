package com.garvotia.hopes.cura.json.webservice;

import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for the ResidentService endpoints and either posts them with
 * JSONWebServiceAsyncTaskPost or, for saves made in offline mode, queues them through
 * WebServiceOfflineUpdateHelper. Results reach the caller through JSONWebServiceInterface with the
 * given requestCode.
 */
public class JSONWebService {

        /**
         * Saves a whole incident report. Yes/no flags left blank are sent as "N".
         */
        public static void doSaveIncidentReport(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSave param) {
            // If building or dispatching the request throws, the exception ends here. Nothing is
            // sent or queued, and the caller gets no callback.
            try {

                JSONObject jsonObjSend = new JSONObject();
                // accumulate() turns a repeated key into an array, so each key must be added only
                // once per payload. Keys are case-sensitive and must match the service contract
                // exactly.
                jsonObjSend.accumulate("TokenID", param.tokenId);
                // ClientTypeID is the same constant "1" on every request in this class.
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentRefNo", CommonFunctions.convertToString(param.incidentRefNo));
                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(param.patientRefNo));
                jsonObjSend.accumulate("IncidentDateTime", CommonFunctions.convertToString(param.incidentDateTime));
                jsonObjSend.accumulate("BranchID", CommonFunctions.convertToString(param.incidentBranchID));
                jsonObjSend.accumulate("IncidentTypeID", CommonFunctions.convertToString(param.incidentTypeID));
                jsonObjSend.accumulate("IncidentTypeOtherDetail", CommonFunctions.convertToString(param.incidentTypeOtherDetail));
                jsonObjSend.accumulate("IncidentLocationOtherDetail", CommonFunctions.convertToString(param.incidentLocationOtherDetail));
                jsonObjSend.accumulate("IncidentLocationID", CommonFunctions.convertToString(param.incidentLocationID));
                jsonObjSend.accumulate("IncidentDetail", CommonFunctions.convertToString(param.incidentDetail));
                jsonObjSend.accumulate("InitialDiagnosis", CommonFunctions.convertToString(param.initialDiagnosis));
                jsonObjSend.accumulate("PersonInvolvedResidentsList", CommonFunctions.convertToString(param.personInvolvedResidentsList));
                jsonObjSend.accumulate("PersonInvolvedStaffsList", CommonFunctions.convertToString(param.personInvolvedStaffsList));
                jsonObjSend.accumulate("PersonInvolvedOthersDetail", CommonFunctions.convertToString(param.personInvolvedOthersDetail));
                jsonObjSend.accumulate("IsResidentInvolved", CommonFunctions.convertToString(param.isInvolvedResident));
                jsonObjSend.accumulate("IsStaffInvolved", CommonFunctions.convertToString(param.isInvolvedStaff));
                jsonObjSend.accumulate("IsOthersInvolved", CommonFunctions.convertToString(param.isInvolvedOthers));
                jsonObjSend.accumulate("WitnessedByResidentsList", CommonFunctions.convertToString(param.witnessedByResidentsList));
                jsonObjSend.accumulate("WitnessedByStaffsList", CommonFunctions.convertToString(param.witnessedByStaffsList));
                jsonObjSend.accumulate("WitnessedByOthersDetail", CommonFunctions.convertToString(param.witnessedByOthersDetail));
                jsonObjSend.accumulate("IsResidentWitnessed", CommonFunctions.convertToString(param.isWitnessedResident));
                jsonObjSend.accumulate("IsStaffWitnessed", CommonFunctions.convertToString(param.isWitnessedStaff));
                jsonObjSend.accumulate("IsOthersWitnessed", CommonFunctions.convertToString(param.isWitnessedOthers));

                jsonObjSend.accumulate("ImmediateResponse", CommonFunctions.convertToString(param.immediateResponse));
                jsonObjSend.accumulate("HasCarePlanReviewed", CommonFunctions.convertToString(param.hasCarePlanReviewed));
                jsonObjSend.accumulate("HasRequiredMedicalTreatment", CommonFunctions.convertToString(param.hasRequiredMedicalTreatment));
                jsonObjSend.accumulate("HasAdmittedToHospital", CommonFunctions.convertToString(param.hasAdmittedToHospital));
                jsonObjSend.accumulate("HospitalName", CommonFunctions.convertToString(param.hospitalName));
                jsonObjSend.accumulate("HospitalModeOfTransportID", CommonFunctions.convertToString(param.hospitalModeOfTransportID));
                jsonObjSend.accumulate("HasFamilyInformed", CommonFunctions.convertToString(param.hasFamilyInformed));


                // These fields are passed raw rather than through convertToString. With org.json,
                // a null value leaves the key out of the payload instead of sending an empty
                // string.
                jsonObjSend.accumulate("IsInjury", param.IsInjury);
                jsonObjSend.accumulate("InjuryType", param.InjuryType);
                jsonObjSend.accumulate("IsHistoryOfFall", param.IsHistoryOfFall);
                jsonObjSend.accumulate("IsCurrentUTI", param.IsCurrentUTI);
                jsonObjSend.accumulate("IsLivingWithDementia", param.IsLivingWithDementia);
                jsonObjSend.accumulate("IsMedications", param.IsMedications);
                jsonObjSend.accumulate("IsLivingWithParkinsons", param.IsLivingWithParkinsons);
                jsonObjSend.accumulate("IsSensory", param.IsSensory);
                jsonObjSend.accumulate("IsWalking", param.IsWalking);
                jsonObjSend.accumulate("IsMobitlyRisk", param.IsMobitlyRisk);
                jsonObjSend.accumulate("ActiveStatus", param.ActiveStatus);
                jsonObjSend.accumulate("StatusReviewComment", param.StatusReviewComment);

                // A blank or whitespace-only value is sent as an empty string. The flags below
                // default to "N" instead, so the two kinds of flag differ when unset.
                jsonObjSend.accumulate("IsNoWitness", Strings.isEmptyOrWhitespace(param.IsNoWitness)?"":param.IsNoWitness);
                if(!Strings.isEmptyOrWhitespace(param.IsNotifyCuraKin))
                    jsonObjSend.accumulate("IsNotifyCuraKin", param.IsNotifyCuraKin);
                else
                    jsonObjSend.accumulate("IsNotifyCuraKin", "N");
                if(!Strings.isEmptyOrWhitespace(param.IsRequirePostFallMonitoring))
                    jsonObjSend.accumulate("IsRequirePostFallMonitoring", param.IsRequirePostFallMonitoring);
                else
                    jsonObjSend.accumulate("IsRequirePostFallMonitoring", "N");

                if(!Strings.isEmptyOrWhitespace(param.IsLinkDailyReport))
                    jsonObjSend.accumulate("IsLinkDailyReport", param.IsLinkDailyReport);
                else
                    jsonObjSend.accumulate("IsLinkDailyReport", "N");


                // Gson output is stored as a string value, so the server gets the kin comments as
                // JSON text inside a string, not as a nested array. A null list serializes to the
                // text "null".
                String CommentsForKin = new Gson().toJson(param.CommentsForKins);
                jsonObjSend.accumulate("CommentsForKins", CommentsForKin);

                Gson gson = new Gson();
                // The image list is also sent as a JSON string, not as nested objects.
                String imageListSerialized = gson.toJson(param.incidentReportImages);

                jsonObjSend.accumulate("IncidentReportImages", imageListSerialized);
                jsonObjSend.accumulate("IsConfidential", param.IsConfidential);
                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    // execute() runs on AsyncTask's shared serial executor, so this save waits
                    // behind other tasks queued that way. The child-record saves use the thread
                    // pool and can run concurrently.
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsDetails", activity, requestCode, param.context).execute();
                } else {
                    // The last argument is true only when the patient reference number is not
                    // blank. The request is queued for later instead of posted.
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsDetails", activity, Strings.isEmptyOrWhitespace(param.patientRefNo)?false:true);
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Saves one relative informed of an incident. It is linked offline to its report by
         * incidentReportID.
         */
        public static void doSaveIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveInformedRelatives param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("InformedDateTime", CommonFunctions.convertToString(param.informedDateTime));
                jsonObjSend.accumulate("incidentReportInformedToFamilyID", CommonFunctions.convertToString(param.informedToFamilyID));
                jsonObjSend.accumulate("patientFamilyDetailID", CommonFunctions.convertToString(param.patientFamilyDetailID));
                jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(param.patientRefNo));

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedRelatives", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // When offline, the update is queued as a child record tied to the parent
                    // report's id as a string. The queued body is the same one the online path
                    // would post.
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedRelatives", activity, String.valueOf(param.incidentReportID));
                }
            } catch (Exception ex) {

            }
        }

        /**
         * Saves one notification to an authority for an incident. It is linked offline to its
         * report by incidentReportID.
         */
        public static void doSaveIncidentReportNotifyAuthority(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveNofityAuthority param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("NotificationToAuthorityID", CommonFunctions.convertToString(param.notificationToAuthorityID));
                jsonObjSend.accumulate("NotificationToAuthorityDateTime", CommonFunctions.convertToString(param.notificationToAuthorityDateTime));
                jsonObjSend.accumulate("RelevantAuthorityID", CommonFunctions.convertToString(param.relevantAuthorityID));
                jsonObjSend.accumulate("NotificationToAuthorityReferenceNo", CommonFunctions.convertToString(param.notificationToAuthorityReferenceNo));

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedToAuthority", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsInformedToAuthority", activity, String.valueOf(param.incidentReportID));
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Saves one review comment on an incident, with its optional file and document name.
         */
        public static void doSaveIncidentReportReviewComments(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportSaveReviewComments param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportID", CommonFunctions.convertToString(param.incidentReportID));
                jsonObjSend.accumulate("ReviewCommentsDetailID", CommonFunctions.convertToString(param.ReviewCommentsDetailID));
                jsonObjSend.accumulate("ReviewCommentByID", CommonFunctions.convertToString(param.reviewCommentByID));
                jsonObjSend.accumulate("ReviewComment", CommonFunctions.convertToString(param.reviewComment));
                jsonObjSend.accumulate("ReviewCommentDateTime", CommonFunctions.convertToString(param.reviewCommentDateTime));
                jsonObjSend.accumulate("IRFileName", CommonFunctions.convertToString(param.irFileName));
                jsonObjSend.accumulate("DocumentName", CommonFunctions.convertToString(param.documentName));
                // branchID is sent unconverted, while the other fields in this payload go through
                // convertToString.
                jsonObjSend.accumulate("BranchID", param.branchID);

                String jsonstring = jsonObjSend.toString();

                if (NetworkHelper.HasAppInOnlineMode) {
                    new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/SaveIncidentReportsReviewComments", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(requestCode, jsonstring, "/ResidentService.svc/SaveIncidentReportsReviewComments", activity, String.valueOf(param.incidentReportID));
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Deletes one informed-relative record by its own id.
         */
        public static void doDeleteIncidentReportInformedRelatives(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteInformToRelatives param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("IncidentReportInformedToFamilyID", CommonFunctions.convertToString(param.informedToFamilyID));

                String jsonstring = jsonObjSend.toString();

                // There is no offline branch here. The delete is always posted, whatever
                // NetworkHelper.HasAppInOnlineMode says.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/DeleteIncidentReportsInformedRelatives", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

        /**
         * Deletes one authority notification by its id.
         */
        public static void doDeleteIncidentReportRelevantAuthority(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteInformedToAuthority param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("NotificationToAuthorityID", CommonFunctions.convertToString(param.notificationToAuthorityID));

                String jsonstring = jsonObjSend.toString();

                // This is posted in both online and offline mode. Nothing is queued.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/DeleteIncidentReportsInformedToAuthority", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

        /**
         * Removes one review comment, identified by report, detail and author ids.
         */
        public static void doDeleteIncidentReportReviewComment(int requestCode, JSONWebServiceInterface activity, SDMIncidentReport.SDMIncidentReportDeleteReviewComments param) {
            try {

                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                // These three values are passed unconverted, unlike the other payloads. A null
                // value drops its key.
                jsonObjSend.accumulate("IncidentReportID", param.incidentReportID);
                jsonObjSend.accumulate("ReviewCommentsDetailID", param.ReviewCommentsDetailID);
                jsonObjSend.accumulate("ReviewCommentByID", param.ReviewCommentByID);

                String jsonstring = jsonObjSend.toString();

                // This is posted in both online and offline mode. Nothing is queued.
                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/RemoveIncidentReportsReviewComments", activity, requestCode, param.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {

            }
        }

    /**
     * Loads the complaint and feedback list for a patient and category, using the cache first.
     * LastHistoryCount is sent as given.
     */
    public static void doGetComplaintList(int requestCode, JSONWebServiceInterface activity, SDMComplaintContainer.SDMComplaintGet param, boolean HasToRefresh) {
        try {

            String patientRefNo = CommonFunctions.convertToString(param.residentRefNo);
            String category = CommonFunctions.convertToString(param.category);

            // If a cached response is found and delivered to activity, no request is sent. The
            // cache key is the patient reference, user id and category. HasToRefresh is handed to
            // the cache helper to decide whether a cached copy may be used.
            boolean hasJsonLoaded = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, patientRefNo, param.userId, category, activity, HasToRefresh);
            if (!hasJsonLoaded) {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("PatientReferenceNo", patientRefNo);
                jsonObjSend.accumulate("Category", category);
                // Blank or whitespace-only dates are sent as empty strings, never as null.
                jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(param.startDate)?"":param.startDate);
                jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(param.endDate)?"":param.endDate);
                jsonObjSend.accumulate("LastHistoryCount", param.LastHistoryCount);

                String jsonstring = jsonObjSend.toString();

                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/GetComplaintFeedbackList", activity, requestCode, param.context).execute();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Loads one complaint or feedback record by ComplaintFeedbackID, using the cache first.
     */
    public static void doGetComplaintReviewDetail(int requestCode, JSONWebServiceInterface activity, SDMComplaintContainer.SDMComplaintDetailGet param,Boolean HasToRefresh) {
        try {

            // The cache key for this lookup uses only ComplaintFeedbackID, with blank patient and
            // user parts.
            boolean hasJsonLoaded = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, "", "", param.ComplaintFeedbackID, activity, HasToRefresh);
            if (!hasJsonLoaded) {
                JSONObject jsonObjSend = new JSONObject();
                jsonObjSend.accumulate("TokenID", param.tokenId);
                jsonObjSend.accumulate("ClientTypeID", "1");

                jsonObjSend.accumulate("ComplaintFeedbackID", param.ComplaintFeedbackID);

                String jsonstring = jsonObjSend.toString();

                new JSONWebServiceAsyncTaskPost(jsonstring, "/ResidentService.svc/GetComplaintFeedbackDetailsByID", activity, requestCode, param.context).execute();
            }

        } catch (Exception ex) {

        }
    }

}
