/*
 * Models the ZBI12 form exchange. SDMZBI12Get asks for form details by resident reference, date
 * range and history count. Its ParserGetTemplate pairs a ResponseStatus with an SDMZBI12DC result,
 * which holds submitted and draft lists of SDMZBI12Details rows, score ranges, and staff and
 * family-member lists. SaveZBI12FormSave carries one form's twelve answers, its total and its
 * review data for the save call, with a FIELD_ constant for each value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMZBI12 {
    public static class SDMZBI12Get extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetZBI12FormDetails";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10, and the three strings start as null until a caller sets them.
         */
        public int LastHistoryCount = 10;
        public String residentRefNo, startDate, endDate;

        public SDMZBI12Get(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public SDMZBI12DC Result;
        }
    }

    public static class SDMZBI12DC implements Serializable {

        /**
         * Both lists share the SDMZBI12Details row type, so a submitted form and a draft expose
         * the same fields.
         */
        public ArrayList<SDMZBI12Details> ZaritBurdenInterviewFormList, ZaritBurdenInterviewFormDraftList;
        /**
         * This range type is a separate class from SDMZBI4's class of the same name and fields. A
         * list of one type cannot be assigned to a variable of the other.
         */
        public ArrayList<DataContractZBIScoreRangeList> RangeList;
        public ArrayList<DataContractZBI12StafffDetails> StaffList;
        public ArrayList<DataContractZBI12FamilyMemberDetails> FamilyMemebrList;
    }

    public static class SDMZBI12Details implements Serializable {
        /**
         * TotalScore is a plain field, and nothing here sums Question1 to Question12. It holds
         * whatever value was set or received.
         */
        public int ZaritBurdenInterviewID, Question1, Question2, Question3, Question4, Question5, Question6, Question7, Question8, Question9, Question10, Question11, Question12, TotalScore;
        public String DateOfAssessment, ActiveStatus, NextReviewDate, AssessmentDoneFamily, AssessmentDoneStaff, IsCarePlan;
        /**
         * Family and staff each have an int field here and a String field on the line above, kept
         * as separate values.
         */
        public int IsAssessmentDoneForFamilyMemebrs, IsAssessmentDoneForStaff, NextReviewBy;
    }

    public static class DataContractZBIScoreRangeList implements Serializable {
        public int From, To;
        public String LevelName;
    }

    public static class DataContractZBI12StafffDetails implements Serializable {
        public int ResourceID;
        public String ResourceName;
    }

    public static class DataContractZBI12FamilyMemberDetails implements Serializable {
        public int FamilyMemebrID;
        public String FamilyMemberName;
    }

    public static class SaveZBI12FormSave extends RequestWebservice implements Serializable {
        public int ZaritBurdenInterviewID, Question1, Question2, Question3, Question4, Question5, Question6, Question7, Question8, Question9, Question10, Question11, Question12, TotalScore;
        /**
         * Field names and constant names don't always match: isCarePlanUpdated is paired with
         * "IsCarePlan", and ActiveStatus with FIELD_SaveStatus.
         */
        public String residentRefNo, DateOfAssessment, ActiveStatus, NextReviewDate, AssessmentDoneFamily, AssessmentDoneStaff, isCarePlanUpdated;
        public int IsAssessmentDoneForFamilyMemebrs, IsAssessmentDoneForStaff, NextReviewBy;

        public final String METHOD_NAME = "/ResidentService.svc/SaveZBI12Form";
        /**
         * Despite its name, FIELD_FormID holds "ZaritBurdenInterviewID", which matches the
         * ZaritBurdenInterviewID field.
         */
        public final String FIELD_FormID = "ZaritBurdenInterviewID";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        public final String FIELD_Question1 = "Question1";
        public final String FIELD_Question2 = "Question2";
        public final String FIELD_Question3 = "Question3";
        public final String FIELD_Question4 = "Question4";
        public final String FIELD_Question5 = "Question5";
        public final String FIELD_Question6 = "Question6";
        public final String FIELD_Question7 = "Question7";
        public final String FIELD_Question8 = "Question8";
        public final String FIELD_Question9 = "Question9";
        public final String FIELD_Question10 = "Question10";
        public final String FIELD_Question11 = "Question11";
        public final String FIELD_Question12 = "Question12";
        public final String FIELD_TotalScore = "TotalScore";
        public final String FIELD_isCarePlanUpdated = "IsCarePlan";
        public final String FIELD_SaveStatus = "ActiveStatus";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_IsAssessmentDoneForFamilyMemebrs = "IsAssessmentDoneForFamilyMemebrs";
        public final String FIELD_IsAssessmentDoneForStaff = "IsAssessmentDoneForStaff";
        public final String FIELD_AssessmentDoneFamily = "AssessmentDoneFamily";
        public final String FIELD_AssessmentDoneStaff = "AssessmentDoneStaff";

        public SaveZBI12FormSave(Context context) {
            super(context);
        }
    }
}
