/*
 * Describes fall-prevention risk assessments for a resident: one request reads the assessment list
 * with its lookup lists, one saves an assessment and one saves a review of an assessment. Each
 * RequestWebservice subclass carries a service path, FIELD_ key strings and public value fields,
 * and only forwards the Context in its constructor. The get reply's Result, FallPreventionGetDC,
 * holds the assessments with their nested reviews plus the probability, severity and tool lookup
 * lists, all Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFallPreventionRisk {
    /**
     * Takes the same inputs as the handbook get: a resident reference, a start and end date, and
     * LastHistoryCount, which is 10 on every new object.
     */
    public static class SDMFallPreventionRiskGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetFallPreventionRiskMasterRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public int LastHistoryCount = 10;
        public String residentRefNo;
        public String startDate;
        public String endDate;

        public SDMFallPreventionRiskGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public FallPreventionGetDC Result;
        }
    }

    /**
     * Saves one assessment. It adds residentRefNo, and its other value fields match
     * DataContractFallPreventionAssessmentDetails apart from the id, UpdatedBy and
     * ReviewDetailsList, so a row read back can be copied into it field by field.
     */
    public static class SDMFallPreventionRiskSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveFallPreventionRiskRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_RiskDescription = "RiskDescription";
        public final String FIELD_ResidentInfo = "ResidentInfo";
        public final String FIELD_HowItIsManaged = "HowItIsManaged";
        public final String FIELD_Probability = "Probability";
        public final String FIELD_Severity = "Severity";
        public final String FIELD_RiskScore = "RiskScore";
        public final String FIELD_RiskSeverity = "RiskSeverity";
        public final String FIELD_RecommendedActions = "RecommendedActions";
        public final String FIELD_RecommendedActionsID = "RecommendedActionsID";
        public final String FIELD_IsLinkToDailyReport = "IsLinkToDailyReport";

        public String residentRefNo;
        public String DateOfAssessment;
        public String RiskDescription;
        public String ResidentInfo;
        public String HowItIsManaged;
        /**
         * Probability, Severity and RiskScore are independent ints; nothing in this class derives
         * RiskScore from the other two, so the caller sets all three.
         */
        public int Probability;
        public int Severity;
        public int RiskScore;
        public String RiskSeverity;
        public String RecommendedActions;
        public String RecommendedActionsID;
        public String IsLinkToDailyReport;

        public SDMFallPreventionRiskSave(Context context) {
            super(context);
        }

    }

    /**
     * Saves a review of one assessment, picked by FallRiskAssessmentID, the same int id that
     * DataContractFallPreventionAssessmentDetails carries. The constant FIELD_reviewByType starts
     * lower-case, but its key is ReviewByType.
     */
    public static class SDMFallPreventionRiskReviewSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveFallRiskAssessmentReviewRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_FallRiskAssessmentID = "FallRiskAssessmentID";
        public final String FIELD_reviewByType = "ReviewByType";

        public final String FIELD_ReviewerName = "ReviewerName";
        public final String FIELD_ReviewByDate = "ReviewByDate";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_Remarks = "Remarks";
        public final String FIELD_FILEUPLOADUNIQUEID = "FileUploadUniqueID";

        public String residentRefNo;
        public int FallRiskAssessmentID;
        public String ReviewByType;
        public String ReviewerName;

        public String ReviewByDate;
        public String NextReviewDate;
        public String Remarks;
        public String FileUploadUniqueID;

        public SDMFallPreventionRiskReviewSave(Context context) {
            super(context);
        }
    }

    /**
     * ManagerIDs is one String rather than a list. MasterLookupSeverityList reuses the
     * DataContractMasterLookupProbabilityList element type, so both lookups carry a name and an
     * int code.
     */
    public static class FallPreventionGetDC implements Serializable {
        public ArrayList<DataContractFallPreventionAssessmentDetails> FallRiskAssessmentList;
        public ArrayList<DataContractMasterLookupProbabilityList> MasterLookupProbabilityList;
        public ArrayList<DataContractMasterLookupProbabilityList> MasterLookupSeverityList;
        public ArrayList<DataContractFallPreventionMasterTools> AssessmentLookupList;
        public String ManagerIDs;
    }

    /**
     * One assessment as read back; ReviewDetailsList nests its reviews, and nothing here
     * initializes that list, so it stays null unless set.
     */
    public static class DataContractFallPreventionAssessmentDetails implements Serializable {
        public int FallRiskAssessmentID;
        public String DateOfAssessment;
        public String RiskDescription;
        public String ResidentInfo;
        public String HowItIsManaged;
        public int Probability;
        public int Severity;
        public int RiskScore;
        public String RiskSeverity;
        public String RecommendedActions;
        public String RecommendedActionsID;
        public String IsLinkToDailyReport;
        public String UpdatedBy;

        public ArrayList<DataContractReviewer> ReviewDetailsList;
    }

    /**
     * Tool lookup entry; SelectedStatus is false on a new object until set.
     */
    public static class DataContractFallPreventionMasterTools implements Serializable {
        public int LookupID;
        public String LookupName;
        public String LookupDescription;
        public boolean SelectedStatus;
    }

    public static class DataContractMasterLookupProbabilityList implements Serializable {
        public String MasterLookupName;
        public int ILTCISMasterCode;
    }

    /**
     * Review entry nested in an assessment, with ReviewID as its int id; its date and remark
     * fields use different names from the ReviewByDate and Remarks keys of
     * SDMFallPreventionRiskReviewSave.
     */
    public static class DataContractReviewer implements Serializable {
        public String ReviewDate;
        public int ReviewID;
        public String ReviewedBy;
        public String NextReviewDate;
        public String ReviewRemarks;
    }


}
