/*
 * Defines the data contracts and request objects for the complaint and feedback flow. One request
 * lists a resident's complaints, one fetches a single complaint in full, and four save requests
 * cover the main record, the investigation, the review and the escalation stage. Each request
 * extends RequestWebservice, is built from a Context, and pairs a METHOD_NAME service path with
 * FIELD_ constants that hold the key name for each public value field. The read requests shape
 * their replies through nested ParserGetTemplate classes holding a ResponseStatus and a Result
 * payload. ComplaintFeedbackID links a history row from the list call to the detail call, whose
 * record nests the reviewer, investigator and escalator details.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMComplaintContainer {

    /**
     * Kin entry held in CuraKinList of the reviewer details; IsSelected, like the other yes/no
     * values in this file, is a String rather than a boolean, so compare it as text.
     */
    public static class CuraKin implements Serializable {
        public String KinName;
        public int UserID;
        public String RelationShip;
        public String IsSelected;
    }

    /**
     * One message in the reviewer's discussion thread; IsSentByKin tells which side wrote it, and
     * the review save request carries a key of the same name that defaults to "N".
     */
    public static class ComplaintFeedbackDiscussion implements Serializable {
        public String Message;
        public String DateTime;
        public String IsSentByKin;
        public String ReadByCareGiver;
        public String ReadByKin;
    }

    /**
     * Attachment descriptor carried in SDMComplaintSave.complaintFeedbackImages; DisplayFileName
     * is kept apart from FileName so the name shown can differ from the stored one.
     */
    public static class DataContractComplaintFiles implements Serializable {
        public String FileName;
        public String DisplayFileName;
        public String FileURL;
    }

    /**
     * Staff id and name pair reused by every staff list in this file, in the list reply, the
     * detail record and the investigator details alike.
     */
    public static class DataContractComplaintStaff implements Serializable {

        public String StaffId;
        public String StaffName;
    }

    /**
     * Resident name and reference pair, listed in ComplaintFeedbackPatients of the detail record.
     */
    public static class DataContractComplaintResident implements Serializable {

        public String ResidentName;
        public String ResidentReferenceNo;
    }

    /**
     * Full record returned by SDMComplaintDetailGet. It carries numeric codes next to their text
     * (Priority with PriorityDesc, ComplaintFeedbackType with CFTypeDesc), while the header row
     * and the save request hold the type and priority as Strings, so values must be converted when
     * moved between them. Every type it references implements Serializable, so the whole object
     * graph, lists and stage details included, can be serialized as one object.
     */
    public static class DataContractComplaintDetailData implements Serializable {
        public int ComplaintFeedbackID;
        public int OrganizationID;
        public int BranchID;
        public int Priority;
        public String PriorityDesc;
        public String ComplaintFeedbackCategory;
        public String ComplaintFeedbackReferenceNo;
        public String ComplaintFeedbackDateTime;
        public int ComplaintFeedbackType;
        public String CFTypeDesc;
        public String ComplaintFeedbackStaffID;
        public String ComplaintFeedbackPatientID;
        public String ComplaintFeedbackOthers;
        public String ComplaintFeedbackStatus;
        public String ComplaintFeedbackDetail;
        public String ImmediateActionTaken;
        /**
         * The field keeps this spelling; the save request sends the same value under the key
         * "IsConfidential" through FIELD_IsConfidentail.
         */
        public String IsConfidentail;
        /**
         * First of two fixed attachment slots; the same four fields repeat with suffix 2,
         * mirroring the two slots in SDMComplaintSave, where the file size is a long rather than a
         * String.
         */
        public String FileURL1;
        public String UniqueFileName1;
        public String FileExtension1;
        public String FileSizeInBytes1;

        public String FileURL2;
        public String UniqueFileName2;
        public String FileExtension2;
        public String FileSizeInBytes2;

        public String ActiveStatus;
        public String UpdatedDate;
        public String UpdatedBy;
        public String CreatedDate;
        public String CreatedBy;

        /**
         * These three flags say who raised the complaint and match the ComplaintByIs* keys of the
         * save request; they go together with the StaffID, PatientID and Others fields above.
         */
        public String ComplaintByIsResident;
        public String ComplaintByIsStaff;
        public String ComplaintByIsOthers;

        public ArrayList<String> ComplaintFeedbackPhotoUrl;
        public ArrayList<DataContractComplaintStaff> ReceivedByList;
        public ArrayList<DataContractComplaintStaff> InvestigatorList;

        public ArrayList<DataContractComplaintStaff> ReviewerList;
        public ArrayList<DataContractComplaintStaff> NotifyToList;
        public ArrayList<DataContractComplaintResident> ComplaintFeedbackPatients;
        public ArrayList<DataContractComplaintStaff> ComplaintFeedbackStaff;

        /**
         * Per-stage details, one object per stage; each stage has its own save request further
         * down, tied back to this record by ComplaintFeedbackID.
         */
        public DataContractComplaintReviewerDetails ComplaintReviewer;

        public DataContractComplaintInvestigatorDetails ComplaintInvestigator;
        public DataContractComplaintEscalatorDetails ComplaintEscalator;
    }

    /**
     * One row of the history list returned by SDMComplaintGet; its int ComplaintFeedbackID is the
     * value to pass to SDMComplaintDetailGet, which holds it as a String. ComplaintFeedbackType is
     * a String here but an int in the detail record.
     */
    public static class DataContractComplaintHeaderData implements Serializable {

        public int ComplaintFeedbackID;
        public String ComplaintFeedbackReferenceNo;
        public String ComplaintFeedbackDateTime;
        public String ComplaintFeedbackStatus;
        public String ComplaintFeedbackType;
        public String ComplaintFeedbackCategory;
        public String IsNotifyCuraKin;
    }

    /**
     * Escalation stage as returned in the detail record; SDMComplaintSaveEscalationDetail writes
     * the matching fields, with ClosureReason an int here but a String in the request, and the
     * FollowUp fields have no counterpart in that request.
     */
    public static class DataContractComplaintEscalatorDetails implements Serializable {
        public int ComplaintEscalatorID;
        public int OrganizationID;
        public int BranchID;
        public int ComplaintFeedbackID;
        public String AcknowledgeBy;
        public String AcknowledgeDate;
        public String ResultOfInvestigation;
        public String Closure;
        public int ClosureReason;
        public String ClosureDateTime;
        public String UploadedDocumentName;
        public String DocUrl;
        public String IRfileName;
        public String ObtainConsent;
        public String ActiveStatus;
        public String UpdatedDate;
        public String UpdatedBy;
        public String CreatedDate;
        public String CreatedBy;

        public String FollowUpAssignedTo;
        public String FollowUpDate;
        public int FollowUpPriority;
        public String FollowUpTask;
    }

    /**
     * Investigator stage as returned in the detail record; IsClosure comes back under this name,
     * but the investigation save sends its closure value under the key "Closure".
     */
    public static class DataContractComplaintInvestigatorDetails implements Serializable {
        public int ComplaintInvestigatorID;
        public int OrganizationID;
        public int BranchID;
        public int ComplaintFeedbackID;
        public String AcknowledgeBy;
        public String AcknowledgeDate;
        public String ResultOfInvestigation;
        public String ResolutionProposed;

        public String IRfileName;
        public String ObtainConsent;
        public String UploadedDocumentName;
        public String DocUrl;

        public String IsClosure;
        public String IsAcknowledged;
        public String ActiveStatus;
        public String UpdatedDate;
        public String UpdatedBy;
        public String CreatedDate;
        public String CreatedBy;

        /**
         * Reviewers chosen at the investigation stage come back as a list, while the investigation
         * save sends them as one String under "ReviewerUserID".
         */
        public ArrayList<DataContractComplaintStaff> ReviewerList;
    }


    /**
     * Reviewer stage, the widest of the three: acknowledgement, closure and reopen values, patient
     * feedback with a numeric Mood, follow-up fields and the kin discussion thread.
     */
    public static class DataContractComplaintReviewerDetails implements Serializable {
        public int ComplaintReviewerID;
        public int OrganizationID;
        public int BranchID;
        public int ComplaintFeedbackID;
        public String AcknowledgeBy;
        public String AcknowledgeDate;
        public String ReviewerComments;
        public String Closure;
        public int ClosureReason;

        public String PatientFeedback;
        public int Mood;
        public String PatientFeedbackDateTime;
        public String UploadedDocumentName;
        public String DocUrl;
        public String IRfileName;
        public String IsComplaintReopen;
        public String ClosureDateTime;
        public String ReopenDateTime;
        public int ReasonForReopen;

        public String ActiveStatus;
        public String UpdatedDate;
        public String UpdatedBy;
        public String CreatedDate;
        public String CreatedBy;

        public String FollowUpAssignedTo;
        public String FollowUpDate;
        public int FollowUpPriority;
        public String FollowUpTask;

        /**
         * Same flag name as on the history row, so a list row can show the kin-notify state
         * without fetching the detail.
         */
        public String IsNotifyCuraKin;

        public ArrayList<CuraKin> CuraKinList;
        public ArrayList<ComplaintFeedbackDiscussion> ComplaintFeedbackDiscussionList;
    }

    /**
     * Payload of the list call: history rows plus three staff lists and a kin-notify flag. It is
     * an inner, non-static class, unlike the other nested types, so in plain Java creating a
     * Result needs an enclosing SDMComplaintContainer instance.
     */
    public class Result implements Serializable {
        public String AuthorizedForNotifyToKin;
        public ArrayList<DataContractComplaintHeaderData> History;
        public ArrayList<DataContractComplaintStaff> ReviewerList;
        public ArrayList<DataContractComplaintStaff> NotifyToList;
        public ArrayList<DataContractComplaintStaff> InvestigatorList;
    }

    /**
     * Request for one resident's complaint list, filtered by category and a date range; each value
     * field pairs with a FIELD_ key, and residentRefNo goes under "PatientReferenceNo".
     */
    public static class SDMComplaintGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetComplaintFeedbackList";
        public String residentRefNo;
        public String category;
        public String startDate;
        public String endDate;

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_CATEGORY = "Category";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";

        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Number of history rows asked for unless the caller changes it: 10.
         */
        public int LastHistoryCount = 10;

        public SDMComplaintGet(Context context) {
            super(context);
        }

        /**
         * Reply shape: Status plus the Result payload defined above.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public Result Result;
        }
    }

    /**
     * Request for one complaint's full record; the id is held as a String although the data
     * contracts hold it as an int, so a header id of 42 is set here as "42".
     */
    public static class SDMComplaintDetailGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetComplaintFeedbackDetailsByID";
        public String ComplaintFeedbackID;

        public final String FIELD_ComplaintFeedbackID = "ComplaintFeedbackID";

        public SDMComplaintDetailGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public DataContractComplaintDetailData Result;
        }
    }

    /**
     * Request that saves the main complaint record. complaintFeedbackID is a long and nearly every
     * other value is a String; the investigator and notify-to staff, which the detail record
     * returns as ArrayLists, travel here as single Strings.
     */
    public static class SDMComplaintSave extends RequestWebservice {
        public long complaintFeedbackID;
        public String complaintFeedbackCategory;
        public String complaintFeedbackDateTime;
        public String complaintFeedbackStatus;
        public String complaintFeedbackType;
        public String priority;
        public String complaintFeedbackDetail;
        public String complaintFeedbackPatientID;
        public String complaintFeedbackStaffID;
        public String complaintFeedbackOthers;
        public String branchID;
        public String complaintByIsResident;
        public String complaintByIsStaff;
        public String complaintByIsOthers;

        /**
         * Sent through FIELD_ComplaintFeedbackToStaffID, whose key value is "ReceivedUserID"; the
         * constant's name differs from the key it holds.
         */
        public String ReceivedUserID;
        public String IsConfidentail;
        public String ImmediateActionTaken;

        public String InvestigatorList;
        public String ReviewerUserID;
        public String NotifyToList;
        public ArrayList<DataContractComplaintFiles> complaintFeedbackImages;

        public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedback";

        public final String FIELD_ComplaintFeedbackID = "ComplaintFeedbackID";
        public final String FIELD_ComplaintFeedbackCategory = "ComplaintFeedbackCategory";
        public final String FIELD_ComplaintFeedbackDateTime = "ComplaintFeedbackDateTime";
        public final String FIELD_ComplaintFeedbackStatus = "ComplaintFeedbackStatus";
        public final String FIELD_ComplaintFeedbackType = "ComplaintFeedbackType";
        public final String FIELD_Priority = "Priority";
        public final String FIELD_ComplaintFeedbackDetail = "ComplaintFeedbackDetail";
        public final String FIELD_ComplaintFeedbackPatientID = "ComplaintFeedbackPatientID";
        public final String FIELD_ComplaintFeedbackStaffID = "ComplaintFeedbackStaffID";
        public final String FIELD_ComplaintFeedbackOthers = "ComplaintFeedbackOthers";
        public final String FIELD_BranchID = "BranchID";
        public final String FIELD_ComplaintFeedbackImages = "ComplaintFeedbackImages";

        public final String FIELD_ComplaintByIsResident = "ComplaintByIsResident";
        public final String FIELD_ComplaintByIsStaff = "ComplaintByIsStaff";
        public final String FIELD_ComplaintByIsOthers = "ComplaintByIsOthers";

        public final String FIELD_ComplaintFeedbackToStaffID = "ReceivedUserID";
        public final String FIELD_IsConfidentail = "IsConfidential";
        public final String FIELD_ImmediateActionTaken = "ImmediateActionTaken";

        /**
         * Key values differ from the constant names: InvestigatorList goes under
         * "InvestigatorUserID" and NotifyToList under "NotifyToStaffID".
         */
        public final String FIELD_InvestigatorList = "InvestigatorUserID";
        public final String FIELD_ReviewerUserID = "ReviewerUserID";
        public final String FIELD_NotifyToList = "NotifyToStaffID";

        public final String FIELD_UniqueFileName1 = "UniqueFileName1";
        public final String FIELD_FileExtension1 = "FileExtension1";
        public final String FIELD_FileSizeInBytes1 = "FileSizeInBytes1";
        public final String FIELD_EncryptedFileData1 = "EncryptedFileData1";

        public final String FIELD_UniqueFileName2 = "UniqueFileName2";
        public final String FIELD_FileExtension2 = "FileExtension2";
        public final String FIELD_FileSizeInBytes2 = "FileSizeInBytes2";
        public final String FIELD_EncryptedFileData2 = "EncryptedFileData2";

        /**
         * Both attachment slots start as empty strings with a size of 0, so a slot left unfilled
         * still holds non-null values rather than null.
         */
        public String UniqueFileName1 = "";
        public String FileExtension1 = "";
        public long FileSizeInBytes1 = 0;
        public String EncryptedFileData1 = "";

        public String UniqueFileName2 = "";
        public String FileExtension2 = "";
        public long FileSizeInBytes2 = 0;
        public String EncryptedFileData2 = "";

        public SDMComplaintSave(Context context) {
            super(context);

        }
    }

    /**
     * Request that saves the investigator stage; IsClosure is sent under the key "Closure" and
     * ReviewerList under "ReviewerUserID", as one String.
     */
    public static class SDMComplaintSaveInvestigationDetail extends RequestWebservice {
        public long complaintFeedbackInvestigatorID;
        public long complaintFeedbackID;
        public String acknowledgeDate;
        public String resultOfInvestigation;
        public String resolutionProposed;
        public String obtainConsent;
        public String uploadedDocumentName;
        public String iRfileName;
        public String branchID;

        public String IsAcknowledged;
        public String IsClosure;
        public String ReviewerList;

        public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackInvestigation";
        public final String FIELD_ComplaintFeedbackID = "ComplaintFeedbackID";
        public final String FIELD_AcknowledgeDate = "AcknowledgeDate";
        public final String FIELD_ResultOfInvestigation = "ResultOfInvestigation";
        public final String FIELD_ResolutionProposed = "ResolutionProposed";
        public final String FIELD_ObtainConsent = "ObtainConsent";
        public final String FIELD_UploadedDocumentName = "UploadedDocumentName";
        public final String FIELD_IRfileName = "IRfileName";
        public final String FIELD_BranchID = "BranchID";

        public final String FIELD_IsAcknowledged = "IsAcknowledged";
        public final String FIELD_IsClosure = "Closure";
        public final String FIELD_ReviewerList = "ReviewerUserID";

        public SDMComplaintSaveInvestigationDetail(Context context) {
            super(context);
        }
    }

    /**
     * Request that saves the reviewer stage and, through Message and CurKinUserID, a reply in the
     * kin discussion; the kin-related keys use the FIED_ prefix instead of FIELD_.
     */
    public static class SDMComplaintSaveReviewDetail extends RequestWebservice {
        public long complaintFeedbackID;
        public String acknowledgeDate;
        public String reviewerComments;
        public String closure;
        public String closureReason;

        public String patientFeedback;
        /**
         * Held as a long and sent under the key "FeedbackEmotionID", while the reviewer details
         * hold an int Mood.
         */
        public long patientFeedbackEmotional;
        public String patientFeedbackDateTime;
        public String uploadedDocumentName;
        public String iRfileName;
        public String isComplaintReopen;
        public String closureDateTime;
        public String reopenDateTime;
        public String reasonForReopen;

        public String branchID;
        public String obtainConsent;


        public String IsNotifyCuraKin;
        /**
         * Defaults to "N"; the same flag marks who wrote each ComplaintFeedbackDiscussion entry.
         */
        public String IsSentByKin = "N";

        /**
         * Message is sent under FIED_RespondToCuraKin and CurKinUserID under FIED_CurKinUserID.
         */
        public String Message;
        public int CurKinUserID;


        public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackReviewer";

        public final String FIELD_ComplaintFeedbackID = "ComplaintFeedbackID";
        public final String FIELD_AcknowledgeDate = "AcknowledgeDate";
        public final String FIELD_ReviewerComments = "ReviewerComments";
        public final String FIELD_Closure = "Closure";
        public final String FIELD_ClosureReason = "ClosureReason";

        public final String FIELD_PatientFeedback = "PatientFeedback";
        public final String FIELD_PatientFeedbackEmotion = "FeedbackEmotionID";
        public final String FIELD_PatientFeedbackDateTime = "PatientFeedbackDateTime";
        public final String FIELD_UploadedDocumentName = "UploadedDocumentName";
        public final String FIELD_IRfileName = "IRfileName";
        public final String FIELD_IsComplaintReopen = "IsComplaintReopen";
        public final String FIELD_ClosureDateTime = "ClosureDateTime";
        public final String FIELD_ReopenDateTime = "ReopenDateTime";
        public final String FIELD_ReasonForReopen = "ReasonForReopen";

        public final String FIELD_BranchID = "BranchID";
        public final String FIELD_ObtainConsent = "ObtainConsent";

        public final String FIED_IsNotifyCuraKin = "IsNotifyCuraKin";
        public final String FIED_IsSentByKin = "IsSentByKin";
        public final String FIED_RespondToCuraKin = "RespondToCuraKin";
        public final String FIED_CurKinUserID = "CurKinUserID";


        public SDMComplaintSaveReviewDetail(Context context) {
            super(context);
        }
    }

    /**
     * Request that saves the escalator stage; its fields match
     * DataContractComplaintEscalatorDetails except for the follow-up values, with ClosureReason a
     * String here instead of an int.
     */
    public static class SDMComplaintSaveEscalationDetail extends RequestWebservice {
        public long complaintFeedbackID;
        public String acknowledgeDate;
        public String resultOfInvestigation;
        public String closure;
        public String closureReason;
        public String closureDateTime;
        public String uploadedDocumentName;
        public String iRfileName;
        public String obtainConsent;
        public String branchID;

        public final String METHOD_NAME = "/ResidentService.svc/SaveComplaintFeedbackEscalator";

        public final String FIELD_ComplaintFeedbackID = "ComplaintFeedbackID";
        public final String FIELD_AcknowledgeDate = "AcknowledgeDate";
        public final String FIELD_ResultOfInvestigation = "ResultOfInvestigation";
        public final String FIELD_Closure = "Closure";
        public final String FIELD_ClosureReason = "ClosureReason";
        public final String FIELD_ClosureDateTime = "ClosureDateTime";
        public final String FIELD_UploadedDocumentName = "UploadedDocumentName";
        public final String FIELD_IRfileName = "IRfileName";
        public final String FIELD_ObtainConsent = "ObtainConsent";
        public final String FIELD_BranchID = "BranchID";

        public SDMComplaintSaveEscalationDetail(Context context) {
            super(context);
        }
    }
}
