package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import org.json.JSONObject;

/**
 * Static builders for the ResidentService POST calls. Each method sends one JSON body holding
 * TokenID and ClientTypeID "1" plus its own fields. Each JSONObject is new and every key is added
 * once, so accumulate acts like put. The key strings are what the server reads, so they must stay
 * as spelled even where the Java field name differs.
 */
public class JSONWebService {
    /**
     * Posts a new or edited complaint or feedback. When online it sends at once; otherwise the
     * same body and endpoint are queued with WebServiceOfflineUpdateHelper. Any exception while
     * building or dispatching ends the call silently, with nothing sent or queued.
     */
    @SuppressWarnings("unused")
    public static void doSaveComplaint(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSave saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("ComplaintFeedbackCategory", CommonFunctions.convertToString(saveDetail.complaintFeedbackCategory));
            postDataParams.accumulate("ComplaintFeedbackDateTime", CommonFunctions.convertToString(saveDetail.complaintFeedbackDateTime));
            postDataParams.accumulate("ComplaintFeedbackStatus", CommonFunctions.convertToString(saveDetail.complaintFeedbackStatus));
            postDataParams.accumulate("ComplaintFeedbackType", CommonFunctions.convertToString(saveDetail.complaintFeedbackType));
            postDataParams.accumulate("Priority", CommonFunctions.convertToString(saveDetail.priority));
            postDataParams.accumulate("ComplaintFeedbackDetail", CommonFunctions.convertToString(saveDetail.complaintFeedbackDetail));
            postDataParams.accumulate("ComplaintFeedbackPatientID", CommonFunctions.convertToString(saveDetail.complaintFeedbackPatientID));
            postDataParams.accumulate("ComplaintFeedbackStaffID", CommonFunctions.convertToString(saveDetail.complaintFeedbackStaffID));
            postDataParams.accumulate("ComplaintFeedbackOthers", CommonFunctions.convertToString(saveDetail.complaintFeedbackOthers));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("ComplaintByIsResident", CommonFunctions.convertToString(saveDetail.complaintByIsResident));
            postDataParams.accumulate("ComplaintByIsStaff", CommonFunctions.convertToString(saveDetail.complaintByIsStaff));
            postDataParams.accumulate("ComplaintByIsOthers", CommonFunctions.convertToString(saveDetail.complaintByIsOthers));
            postDataParams.accumulate("ReceivedUserID", CommonFunctions.convertToString(saveDetail.ReceivedUserID));
            // The wire key is IsConfidential while the field is spelled IsConfidentail; renaming
            // the field does not change the key.
            postDataParams.accumulate("IsConfidential", CommonFunctions.convertToString(saveDetail.IsConfidentail));
            postDataParams.accumulate("ImmediateActionTaken", CommonFunctions.convertToString(saveDetail.ImmediateActionTaken));
            // The key is InvestigatorUserID but the value comes from InvestigatorList;
            // NotifyToStaffID below comes from NotifyToList in the same way.
            postDataParams.accumulate("InvestigatorUserID", CommonFunctions.convertToString(saveDetail.InvestigatorList));
            postDataParams.accumulate("ReviewerUserID", CommonFunctions.convertToString(saveDetail.ReviewerUserID));
            postDataParams.accumulate("NotifyToStaffID", CommonFunctions.convertToString(saveDetail.NotifyToList));
            postDataParams.accumulate("UniqueFileName1", CommonFunctions.convertToString(saveDetail.UniqueFileName1));
            postDataParams.accumulate("FileExtension1", CommonFunctions.convertToString(saveDetail.FileExtension1));
            // File sizes skip convertToString, so they keep their Java type in the JSON instead of
            // becoming strings like the fields around them.
            postDataParams.accumulate("FileSizeInBytes1", saveDetail.FileSizeInBytes1);
            postDataParams.accumulate("EncryptedFileData1", CommonFunctions.convertToString(saveDetail.EncryptedFileData1));
            postDataParams.accumulate("UniqueFileName2", CommonFunctions.convertToString(saveDetail.UniqueFileName2));
            postDataParams.accumulate("FileExtension2", CommonFunctions.convertToString(saveDetail.FileExtension2));
            postDataParams.accumulate("FileSizeInBytes2", saveDetail.FileSizeInBytes2);
            postDataParams.accumulate("EncryptedFileData2", CommonFunctions.convertToString(saveDetail.EncryptedFileData2));
            // Gson produces a string, so ComplaintFeedbackImages is sent as a JSON-encoded string
            // value, not as a nested array.
            postDataParams.accumulate("ComplaintFeedbackImages", new Gson().toJson(saveDetail.complaintFeedbackImages));


            // The body is serialized once so the online post and the offline queue carry identical
            // payloads.
            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedback", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                // This is the only call here that passes the extra "" argument to
                // saveJSONOfflineUpdate; the other queued saves use the shorter overload.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedback", jsonResponseCaller,false,"");
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Saves the investigation step of a complaint. It follows the same online post or offline
     * queue rule as doSaveComplaint, and an exception likewise sends nothing.
     */
    @SuppressWarnings("unused")
    public static void doSaveComplaintInvestigation(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveInvestigationDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("ResultOfInvestigation", CommonFunctions.convertToString(saveDetail.resultOfInvestigation));
            postDataParams.accumulate("ResolutionProposed", CommonFunctions.convertToString(saveDetail.resolutionProposed));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IsAcknowledged", CommonFunctions.convertToString(saveDetail.IsAcknowledged));
            // The wire key is Closure while the value is IsClosure.
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.IsClosure));
            // ReviewerUserID is filled from ReviewerList.
            postDataParams.accumulate("ReviewerUserID", CommonFunctions.convertToString(saveDetail.ReviewerList));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackInvestigation", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackInvestigation", jsonResponseCaller,false);
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Saves the reviewer step of a complaint, including closure, reopen and kin response fields.
     * It follows the same online or offline rule as the other saves.
     */
    public static void doSaveComplaintReview(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveReviewDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("ReviewerComments", CommonFunctions.convertToString(saveDetail.reviewerComments));
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.closure));
            postDataParams.accumulate("ClosureReason", CommonFunctions.convertToString(saveDetail.closureReason));
            postDataParams.accumulate("PatientFeedback", CommonFunctions.convertToString(saveDetail.patientFeedback));
            // FeedbackEmotionID is filled from patientFeedbackEmotional.
            postDataParams.accumulate("FeedbackEmotionID", CommonFunctions.convertToString(saveDetail.patientFeedbackEmotional));
            postDataParams.accumulate("PatientFeedbackDateTime", CommonFunctions.convertToString(saveDetail.patientFeedbackDateTime));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("IsComplaintReopen", CommonFunctions.convertToString(saveDetail.isComplaintReopen));
            postDataParams.accumulate("ClosureDateTime", CommonFunctions.convertToString(saveDetail.closureDateTime));
            postDataParams.accumulate("ReopenDateTime", CommonFunctions.convertToString(saveDetail.reopenDateTime));
            postDataParams.accumulate("ReasonForReopen", CommonFunctions.convertToString(saveDetail.reasonForReopen));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));
            postDataParams.accumulate("IsNotifyCuraKin", CommonFunctions.convertToString(saveDetail.IsNotifyCuraKin));
            postDataParams.accumulate("IsSentByKin", CommonFunctions.convertToString(saveDetail.IsSentByKin));
            // RespondToCuraKin carries saveDetail.Message.
            postDataParams.accumulate("RespondToCuraKin", CommonFunctions.convertToString(saveDetail.Message));
            // CurKinUserID is added without convertToString, so its JSON type follows the field's
            // Java type.
            postDataParams.accumulate("CurKinUserID", saveDetail.CurKinUserID);


            String postData = postDataParams.toString();
            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackReviewer", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackReviewer", jsonResponseCaller,false);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Saves the escalation step of a complaint. It follows the same online post or offline queue
     * rule as the other complaint saves.
     */
    public static void doSaveComplaintEscalation(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMComplaintContainer.SDMComplaintSaveEscalationDetail saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("ComplaintFeedbackID", CommonFunctions.convertToString(saveDetail.complaintFeedbackID));
            postDataParams.accumulate("AcknowledgeDate", CommonFunctions.convertToString(saveDetail.acknowledgeDate));
            postDataParams.accumulate("ResultOfInvestigation", CommonFunctions.convertToString(saveDetail.resultOfInvestigation));
            postDataParams.accumulate("Closure", CommonFunctions.convertToString(saveDetail.closure));
            postDataParams.accumulate("ClosureReason", CommonFunctions.convertToString(saveDetail.closureReason));
            postDataParams.accumulate("ClosureDateTime", CommonFunctions.convertToString(saveDetail.closureDateTime));
            postDataParams.accumulate("UploadedDocumentName", CommonFunctions.convertToString(saveDetail.uploadedDocumentName));
            postDataParams.accumulate("IRfileName", CommonFunctions.convertToString(saveDetail.iRfileName));
            postDataParams.accumulate("ObtainConsent", CommonFunctions.convertToString(saveDetail.obtainConsent));
            postDataParams.accumulate("BranchID", CommonFunctions.convertToString(saveDetail.branchID));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveComplaintFeedbackEscalator", jsonResponseCaller, transactionID, saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveComplaintFeedbackEscalator", jsonResponseCaller,false);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fetches training records for one staff member and template. A cached response can answer the
     * call before any request is built. It has no offline branch, so the post is attempted
     * whatever NetworkHelper.HasAppInOnlineMode says.
     */
    @SuppressWarnings("unused")
    public static void doGetStaffTrainingData(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingDetailGet fetchDetail, boolean forceRefreshFromServer) {

        try {


            // The cache key joins staff ID and template code with a comma; staffID 12 with
            // templateCode "T1" gives "12,T1".
            String tempDataKey = fetchDetail.staffID + "," + fetchDetail.templateCode;
            // When the cache helper returns true it has answered jsonResponseCaller itself, and
            // the method returns without contacting the server. forceRefreshFromServer is passed
            // to the helper to govern that lookup.
            if (WebServiceCacheHelper.GetJsonCachedResponse(transactionID,
                    "",
                    fetchDetail.userId, tempDataKey,
                    jsonResponseCaller, forceRefreshFromServer) == true)
                return;

            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TemplateCode", fetchDetail.templateCode);
            postDataParams.accumulate("StaffID", fetchDetail.staffID);
            // An empty or whitespace-only date is sent as "", so "  " goes out as an empty string
            // rather than as spaces.
            postDataParams.accumulate("StartDate", Strings.isEmptyOrWhitespace(fetchDetail.startDate) ? "" : fetchDetail.startDate);
            postDataParams.accumulate("EndDate", Strings.isEmptyOrWhitespace(fetchDetail.endDate) ? "" : fetchDetail.endDate);
            // LastHistoryCount keeps its Java type in the JSON.
            postDataParams.accumulate("LastHistoryCount", fetchDetail.LastHistoryCount);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetStaffTrainingDetailRecord", jsonResponseCaller, transactionID, fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }


    /**
     * Removes training templates for a staff member. It always posts, with no offline queue.
     * TrainingTemplates goes in as given here, unlike doSaveTraining, which passes it through
     * convertToString.
     */
    @SuppressWarnings("unused")
    public static void doRemoveTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingRemove removeDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", removeDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", removeDetail.trainingTemplates);
            postDataParams.accumulate("StaffID", removeDetail.staffID);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/RemoveStaffTrainingRecord", jsonResponseCaller, transactionID,removeDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Resets training templates for a staff member. It always posts, with no offline queue, and
     * TrainingTemplates goes in as given, as in doRemoveTraining.
     */
    @SuppressWarnings("unused")
    public static void doResetTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingReset resetDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", resetDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", resetDetail.trainingTemplates);
            postDataParams.accumulate("StaffID", resetDetail.staffID);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/ResetStaffTrainingRecord", jsonResponseCaller, transactionID,resetDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Saves a staff training record. When online it posts at once; otherwise it queues the same
     * body for SaveStaffTrainingRecord. StaffID is added as given, and the other fields pass
     * through convertToString.
     */
    @SuppressWarnings("unused")
    public static void doSaveTraining(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffTrainingSave saveDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", saveDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("TrainingTemplates", CommonFunctions.convertToString(saveDetail.trainingTemplates));
            postDataParams.accumulate("StaffID", saveDetail.staffID);
            postDataParams.accumulate("ReviewBy", CommonFunctions.convertToString(saveDetail.reviewBy));
            postDataParams.accumulate("ObservationBy", CommonFunctions.convertToString(saveDetail.observationBy));
            postDataParams.accumulate("StaffUserName", CommonFunctions.convertToString(saveDetail.staffUserName));
            postDataParams.accumulate("StaffUserPassword", CommonFunctions.convertToString(saveDetail.staffUserPassword));
            postDataParams.accumulate("KnowledgeDate", CommonFunctions.convertToString(saveDetail.knowledgeDate));
            postDataParams.accumulate("ObservationDate", CommonFunctions.convertToString(saveDetail.observationDate));
            postDataParams.accumulate("CompletedDate", CommonFunctions.convertToString(saveDetail.completedDate));
            postDataParams.accumulate("ReviewDate", CommonFunctions.convertToString(saveDetail.reviewDate));


            String postData = postDataParams.toString();

            if (NetworkHelper.HasAppInOnlineMode)
            {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/SaveStaffTrainingRecord", jsonResponseCaller, transactionID,saveDetail.context);
                task.execute();
            }
            else
            {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(transactionID,postData, "/ResidentService.svc/SaveStaffTrainingRecord", jsonResponseCaller,false);
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Fetches the training records of the user behind the token. The body holds only TokenID and
     * ClientTypeID, and there is no cache lookup or offline branch.
     */
    @SuppressWarnings("unused")
    public static void doGetStaffMyTrainingData(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMStaffTrainingContainer.SDMStaffMyTrainingGet fetchDetail) {

        try {
            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetStaffMyTrainingRecord", jsonResponseCaller, transactionID,fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches doctor notes. The cache lookup is keyed by ResidentID and DoctorUserName, with an
     * empty user ID, unlike the staff training lookup. A cache hit returns before any request is
     * built.
     */
    public static void doGetDoctorNotes(int transactionID, JSONWebServiceInterface jsonResponseCaller, SDMDoctorNotes.SDMDoctorNotesGet fetchDetail, boolean forceRefreshFromServer) {

        try {


            if (WebServiceCacheHelper.GetJsonCachedResponse(transactionID,
                    fetchDetail.ResidentID,
                    "", fetchDetail.DoctorUserName,
                    jsonResponseCaller, forceRefreshFromServer) == true)
                return;

            JSONObject postDataParams = new JSONObject();
            postDataParams.accumulate("TokenID", fetchDetail.tokenId);
            postDataParams.accumulate("ClientTypeID", "1");
            postDataParams.accumulate("DoctorUserName", CommonFunctions.convertToString(fetchDetail.DoctorUserName));
            postDataParams.accumulate("ResidentID", CommonFunctions.convertToString(fetchDetail.ResidentID));
            postDataParams.accumulate("StartDate", CommonFunctions.convertToString(fetchDetail.startDate));
            postDataParams.accumulate("EndDate", CommonFunctions.convertToString(fetchDetail.endDate));
            // LastHistoryCount is added without convertToString, while the other fields in this
            // body become strings.
            postDataParams.accumulate("LastHistoryCount", fetchDetail.LastHistoryCount);

            String postData = postDataParams.toString();

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(postData, "/ResidentService.svc/GetNotes", jsonResponseCaller, transactionID, fetchDetail.context);
            task.execute();
        } catch (Exception ex) {
        }
    }

}
