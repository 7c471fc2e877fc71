/*
 * Models the ZBI4 form exchange with four questions where SDMZBI12 has twelve. SDMZBI4Get requests
 * form details by resident reference, date range and history count. Its ParserGetTemplate pairs a
 * ResponseStatus with an SDMZBI4DC result holding submitted and draft forms, score ranges, and
 * staff and family members. SDMZBI4FormSave carries one form to save. These types repeat
 * SDMZBI12's shapes but are distinct classes, so values cannot move between the two without
 * copying.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMZBI4 {
    public static class SDMZBI4Get extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetZBI4FormDetails";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10, and residentRefNo, startDate and endDate start as null.
         */
        public int LastHistoryCount = 10;
        public String residentRefNo, startDate, endDate;

        public SDMZBI4Get(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public SDMZBI4DC Result;
        }
    }

    public static class SDMZBI4DC implements Serializable {

        public ArrayList<SDMZBI4Details> ZaritBurdenInterviewFormList, ZaritBurdenInterviewFormDraftList;
        public ArrayList<DataContractZBIScoreRangeList> RangeList;
        public ArrayList<DataContractZBI4StafffDetails> StaffList;
        public ArrayList<DataContractZBI4FamilyMemberDetails> FamilyMemebrList;
    }

    public static class SDMZBI4Details implements Serializable {
        /**
         * Uses FormID and isCarePlanUpdated where SDMZBI12Details uses ZaritBurdenInterviewID and
         * IsCarePlan, so code shared by both forms can't read these values by the same names.
         */
        public int FormID, Question1, Question2, Question3, Question4, TotalScore;
        public String DateOfAssessment, ActiveStatus, NextReviewDate, AssessmentDoneFamily, AssessmentDoneStaff, isCarePlanUpdated;
        public int IsAssessmentDoneForFamilyMemebrs, IsAssessmentDoneForStaff, NextReviewBy;
    }

    /**
     * Has the same fields as SDMZBI12.DataContractZBIScoreRangeList but is a distinct type.
     */
    public static class DataContractZBIScoreRangeList implements Serializable {
        public int From, To;
        public String LevelName;
    }

    public static class DataContractZBI4StafffDetails implements Serializable {
        public int ResourceID;
        public String ResourceName;
    }

    public static class DataContractZBI4FamilyMemberDetails implements Serializable {
        public int FamilyMemebrID;
        public String FamilyMemberName;
    }

    public static class SDMZBI4FormSave extends RequestWebservice implements Serializable {
        /**
         * TotalScore is set on its own, and nothing here sums Question1 to Question4.
         */
        public int FormID, Question1, Question2, Question3, Question4, TotalScore;
        /**
         * The save status is held in SaveStatus here but paired with the name "ActiveStatus"
         * below, while the ZBI12 save holds it in ActiveStatus.
         */
        public String residentRefNo, DateOfAssessment, SaveStatus, NextReviewDate, AssessmentDoneFamily, AssessmentDoneStaff, isCarePlanUpdated;
        public int IsAssessmentDoneForFamilyMemebrs, IsAssessmentDoneForStaff, NextReviewBy;

        public final String METHOD_NAME = "/ResidentService.svc/SaveZBI4Form";
        /**
         * FormID pairs with "ZaritBurdenInterviewID", the same name the ZBI12 save uses, not with
         * "FormID".
         */
        public final String FIELD_FormID = "ZaritBurdenInterviewID";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        public final String FIELD_Question1 = "Question1";
        public final String FIELD_Question2 = "Question2";
        public final String FIELD_Question3 = "Question3";
        public final String FIELD_Question4 = "Question4";
        public final String FIELD_TotalScore = "TotalScore";
        public final String FIELD_isCarePlanUpdated = "IsCarePlan";
        public final String FIELD_SaveStatus = "ActiveStatus";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_IsAssessmentDoneForFamilyMemebrs = "IsAssessmentDoneForFamilyMemebrs";
        public final String FIELD_IsAssessmentDoneForStaff = "IsAssessmentDoneForStaff";
        public final String FIELD_AssessmentDoneFamily = "AssessmentDoneFamily";
        public final String FIELD_AssessmentDoneStaff = "AssessmentDoneStaff";

        public SDMZBI4FormSave(Context context) {
            super(context);
        }
    }
}
