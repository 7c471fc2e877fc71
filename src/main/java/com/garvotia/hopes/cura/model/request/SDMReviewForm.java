/*
 * Models the review-form history fetch and save. SDMReviewFormGet sends a resident reference, a
 * date range and a history count. Its ParserGetTemplate pairs a ResponseStatus with a
 * ReviewFormDC, which holds saved forms, draft forms, and lookup lists of review reasons and
 * counsellor names. Both form lists use ReviewFormHistoryList. ReviewFormDCSave sends those fields
 * back with a FIELD_ key for each, including a name, signature access URL, file name and date for
 * each of the counsellor, panel doctor and director. ReviewFormDCSave adds IsCarePlan and, unlike
 * the response classes, does not implement Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMReviewForm {

    public static class SDMReviewFormGet extends RequestWebservice {
        public final String METHOD_NAME =  "/ResidentService.svc/GetReviewFormHistory";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;

        public final String FIELD_START_DATE = "StartDate";
        public String startDate;
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Defaults to 10 when the caller leaves it unset.
         */
        public int LastHistoryCount = 10;

        public SDMReviewFormGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ReviewFormDC Result;
        }
    }

    public static class ReviewFormDC implements Serializable {
        /**
         * ReviewForms and DraftRecord share one element type, so a draft has every field a saved
         * form has, including SaveStatus.
         */
        public ArrayList<ReviewFormHistoryList> ReviewForms;
        public ArrayList<ReviewFormHistoryList> DraftRecord;
        /**
         * Each reason and counsellor in these lookups has an int ID, yet the save request sends
         * ReviewReason and CounsellorName as Strings.
         */
        public ArrayList<ReviewReasonList> ReviewReasonList;
        public ArrayList<CounsellorNameList> CounsellorNameList;


    }



    public static class ReviewFormHistoryList implements Serializable {
        public String UpdatedDate;
        public String CounsellorSignatureFileName;
        public String Comments;
        public String Others;
        public String Gender;
        public String NextReviewDate;
        public String DirectorSignatureAccessURL;
        /**
         * NextReviewBy is an int here and in the save request, unlike the String NextReviewBy in
         * the resident-of-the-day models.
         */
        public int NextReviewBy;
        public String DoctorSignatureDate;
        public String ReviewReason;
        public String DirectorSignatureFileName;
        public String CounsellorSignatureAccessURL;
        public String DateOfAdmission;
        public String Medication;
        public String UpdatedBy;
        public String PanelDoctorName;
        public String CommitteRecommendations;
        public String DoctorSignatureFileName;
        public String Dignosis;
        public String CounsellorSignatureDate;
        public String TerminationDate;
        public String CounsellorRecommendations;
        public String DateOfAssessment;
        public String CounsellorName;
        public int Age;
        public String DirectorSignatureDate;
        /**
         * The save request's FIELD_ActiveStatus constant uses "SaveStatus" as its key text.
         */
        public String SaveStatus;
        public String PatientName;
        public int RecordID;
        public String DirectorName;
        public String DoctorSignatureAccessURL;
        public String ProgressGoal3;
        public String ProgressGoal1;
        public String ProgressGoal2;
    }

    public static class ReviewReasonList implements Serializable {
        public int ReasonID;
        public String Reason;
    }
    public static class CounsellorNameList implements Serializable {
        public String CounsellorName;
        public int CounsellorID;
    }

    /**
     * Sends one review form, with RecordID picking the record to write. UpdatedBy and UpdatedDate
     * sit at the end without key constants.
     */
    public static class ReviewFormDCSave extends RequestWebservice {
        public final String METHOD_NAME =  "/ResidentService.svc/SaveReviewForm";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;

        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        /**
         * The key text is "DateOfAssessment" but the value field is named AssessmentDate.
         */
        public String AssessmentDate;
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public String NextReviewDate;
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public int NextReviewBy;
        /**
         * The key text is "SaveStatus" while the value field is named ActiveStatus;
         * ReviewFormHistoryList returns the same data under the name SaveStatus.
         */
        public final String FIELD_ActiveStatus = "SaveStatus";
        public String ActiveStatus;
        public final String FIELD_IsCarePlan = "IsCarePlan";
        /**
         * IsCarePlan has no matching field in ReviewFormHistoryList, so a fetched form does not
         * return it.
         */
        public String IsCarePlan;
        public final String FIELD_PatientName = "PatientName";
        public String PatientName;
        public final String FIELD_Gender = "Gender";
        public String Gender;
        public final String FIELD_Age = "Age";
        /**
         * Age and NextReviewBy are primitive ints, so each stays 0 if never set.
         */
        public int Age;
        public final String FIELD_DateOfAdmission = "DateOfAdmission";
        public String DateOfAdmission;
        public final String FIELD_TerminationDate = "TerminationDate";
        public String TerminationDate;
        public final String FIELD_ReviewReason = "ReviewReason";
        public String ReviewReason;
        public final String FIELD_Dignosis = "Dignosis";
        public String Dignosis;
        public final String FIELD_Medication = "Medication";
        public String Medication;
        public final String FIELD_Comments = "Comments";
        public String Comments;
        public final String FIELD_ProgressGoal1 = "ProgressGoal1";
        public String ProgressGoal1;
        public final String FIELD_ProgressGoal2 = "ProgressGoal2";
        public String ProgressGoal2;
        public final String FIELD_ProgressGoal3 = "ProgressGoal3";
        public String ProgressGoal3;
        public final String FIELD_Others = "Others";
        public String Others;
        public final String FIELD_CounsellorRecommendations = "CounsellorRecommendations";
        public String CounsellorRecommendations;
        public final String FIELD_CounsellorName = "CounsellorName";
        public String CounsellorName;
        /**
         * Each signer (counsellor, panel doctor, director) gets the same trio of fields: an access
         * URL, a file name and a date.
         */
        public final String FIELD_CounsellorSignatureAccessURL = "CounsellorSignatureAccessURL";
        public String CounsellorSignatureAccessURL;
        public final String FIELD_CounsellorSignatureFileName = "CounsellorSignatureFileName";
        public String CounsellorSignatureFileName;
        public final String FIELD_CounsellorSignatureDate = "CounsellorSignatureDate";
        public String CounsellorSignatureDate;
        public final String FIELD_PanelDoctorName = "PanelDoctorName";
        public String PanelDoctorName;
        public final String FIELD_CommitteRecommendations = "CommitteRecommendations";
        public String CommitteRecommendations;
        public final String FIELD_DoctorSignatureAccessURL = "DoctorSignatureAccessURL";
        public String DoctorSignatureAccessURL;
        public final String FIELD_DoctorSignatureFileName = "DoctorSignatureFileName";
        public String DoctorSignatureFileName;
        public final String FIELD_DoctorSignatureDate = "DoctorSignatureDate";
        public String DoctorSignatureDate;
        public final String FIELD_DirectorName = "DirectorName";
        public String DirectorName;
        public final String FIELD_DirectorSignatureAccessURL = "DirectorSignatureAccessURL";
        public String DirectorSignatureAccessURL;
        public final String FIELD_DirectorSignatureFileName = "DirectorSignatureFileName";
        public String DirectorSignatureFileName;
        public final String FIELD_DirectorSignatureDate = "DirectorSignatureDate";
        public String DirectorSignatureDate;
        public final String FIELD_RecordID = "RecordID";
        public int RecordID;
        /**
         * No key constants are declared for UpdatedBy or UpdatedDate, unlike every other value
         * field in this request.
         */
        public String UpdatedBy;
        public String UpdatedDate;


        public ReviewFormDCSave(Context context) {
            super(context);
        }
    }
}
