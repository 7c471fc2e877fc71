/*
 * Describes the requests and data shapes for a second, more detailed risk assessment, plus
 * comparators that order its lists. A list request and a per-record history request both parse
 * into a ParserGetTemplate whose Result is an SDMGeneralRiskAssessment2DC. That result holds a
 * current Risk form, a list of forms and the category, hazard-level and likelihood lookup lists. A
 * save request carries one form's values as separate fields named by its FIELD_ constants. The
 * comparators sort lookups by Sequence or name and forms by assessment date, and each returns 0
 * when its comparison throws.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class SDMGeneralRiskAssessment2 implements Serializable{

    public static class SDMGeneralRiskAssessment2Get extends RequestWebservice {

        /**
         * This path fetches history for one record, so unlike the list request it also sends
         * recordId under the key RiskId.
         */
        public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment2SubHistory";
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo",
                FIELD_START_DATE = "StartDate",
                FIELD_END_DATE = "EndDate",
                FIELD_RECORD_ID = "RiskId",
                FIELD_LastHistoryCount = "LastHistoryCount"
        ;

        public String PatientReferenceNo;
        public String startDate;
        public String endDate;
        /**
         * An int, so it is 0 until a caller sets it.
         */
        public int recordId;
        /**
         * Defaults to 10, as in the list request.
         */
        public int LastHistoryCount = 10;

        public SDMGeneralRiskAssessment2Get(Context context) {
            super(context);
        }

        /**
         * Same Result type as the list request's template, so both calls fill the same
         * SDMGeneralRiskAssessment2DC shape.
         */
        public static class ParserGetTemplate {
            public SDMGeneralRiskAssessment2DC Result;
            public ResponseStatus Status;
        }
    }

    public static class SDMGeneralRiskAssessment2MainGet extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetGeneralRiskAssessment2List";
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo",
                FIELD_START_DATE = "StartDate",
                FIELD_END_DATE = "EndDate",
                FIELD_LastHistoryCount = "LastHistoryCount"
        ;

        public String PatientReferenceNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public SDMGeneralRiskAssessment2MainGet(Context context) {
            super(context);
        }
        public static class ParserGetTemplate {
            public SDMGeneralRiskAssessment2DC Result;
            public ResponseStatus Status;
        }
    }

    public static class SDMGeneralRiskAssessment2Save extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveGeneralRiskAssessment2";
        /**
         * FIELD_RecordID sends RecordID under "RiskId", the name the form uses. FIELD_NextReviewBy
         * points at the NextReviewByUserIDs string, not at the int NextReviewBy field below.
         */
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo",
                FIELD_DateOfAssessment = "DateOfAssessment",
                FIELD_NextReviewBy = "NextReviewByUserIDs",
                FIELD_NextReviewDate = "NextReviewDate",
                FIELD_RecordID = "RiskId",
                FIELD_RiskTitle = "RiskTitle",
                FIELD_RiskCategoryID = "RiskCategoryID",
                FIELD_RiskDetail = "RiskDetail",
                FIELD_PotentialHazard = "PotentialHazard",
                FIELD_HazardLevelID = "HazardLevelID",
                FIELD_AffecedPeople = "AffecedPeople",
                FIELD_MeasureRisk = "MeasureRisk",
                FIELD_LikelihoodID = "LikelihoodID",
                FIELD_AffectedDetail = "AffectedDetail",
                FIELD_PersonsInvolvedStaff = "PersonsInvolvedStaff",
                FIELD_PersonsInvolvedOthers = "PersonsInvolvedOthers",
                FIELD_AdditionalControl = "AdditionalControl",
                FIELD_RiskRating = "RiskRating",
                FIELD_ReviewPeriod = "ReviewPeriod",
                FIELD_SaveStatus = "SaveStatus",
                FIELD_IsLinkToDailyReport = "IsLinkToDailyReport",
                FIELD_IsRequireAcknowledge = "IsRequireAcknowledge",
                FIELD_UserType = "UserType",
                FIELD_AssignToIDs = "AssignToIDs"
        ;

        public String PatientReferenceNo;
        public String DateOfAssessment;
        public String NextReviewByUserIDs;
        public String NextReviewDate;
        public int RecordID;
        public String RiskTitle;
        public int RiskCategoryID;
        public String RiskDetail;
        public String PotentialHazard;
        public int HazardLevelID;
        public String AffecedPeople;
        public String MeasureRisk;
        public int LikelihoodID;
        public String AffectedDetail;
        /**
         * Sent as a String, while the form read back holds PersonsInvolvedStaff as a list of
         * Integer. A value copied from a form into this request therefore needs converting between
         * the two shapes.
         */
        public String PersonsInvolvedStaff;
        public String PersonsInvolvedOthers;
        public String AdditionalControl;
        public int RiskRating;
        /**
         * Integer rather than int, so it can be null when unset. RiskRating and the ID fields
         * default to 0 instead.
         */
        public Integer ReviewPeriod;
        public String SaveStatus;
        public String IsLinkToDailyReport;
        public String IsRequireAcknowledge;
        public String UserType;
        public String AssignToIDs;
        public int NextReviewBy;

        public SDMGeneralRiskAssessment2Save(Context context) {
            super(context);
        }
    }

    /**
     * Orders risk categories by ascending Sequence: Sequence 1 against 3 gives a negative result,
     * so 1 sorts first. A null element makes the field access throw, and the catch turns that into
     * 0, so the element counts as equal.
     */
    public static class CategoryBySequence implements Comparator<RiskLevelDetail> {
        @Override
        public int compare(RiskLevelDetail o1, RiskLevelDetail o2) {
            try
            {
                return Integer.valueOf(o1.Sequence).compareTo(Integer.valueOf(o2.Sequence));
            }
            catch (Exception ex)
            {
                return 0;
            }
        }
    }
    /**
     * Result of both Get calls. Risk holds a single form, RiskAssessmentList holds many, and the
     * three lookup lists carry the categories, hazard levels and likelihoods with their Sequence
     * values.
     */
    public static class SDMGeneralRiskAssessment2DC implements Serializable {
        public SDMGeneralRiskAssessment2DCForm Risk;
        public ArrayList<SDMGeneralRiskAssessment2DCForm> RiskAssessmentList;
        public ArrayList<RiskLevelDetail> RiskCategoryList;
        public ArrayList<HazadLevelDetail> HazadLevelList;
        public ArrayList<LikelihoodDetail> LikelihoodList;
    }

    /**
     * Form as read from the server. Besides the save values it adds UpdatedBy, UpdatedDate,
     * IsCaseClosed, CaseClosedDate and CaseClosedBy, which the save request has no fields for.
     */
    public static class SDMGeneralRiskAssessment2DCForm implements Serializable {
        public String DateOfAssessment;
        public int RiskId;
        public String RiskTitle;
        public int RiskCategoryID;
        public String RiskDetail;
        public String PotentialHazard;
        public int HazardLevelID;
        public String AffecedPeople;
        public String MeasureRisk;
        public int LikelihoodID;
        public String AffectedDetail;
        /**
         * A list of Integer here, but a single String in the save request.
         */
        public ArrayList<Integer> PersonsInvolvedStaff;
        public String PersonsInvolvedOthers;
        public String AdditionalControl;
        public int RiskRating;
        public Integer ReviewPeriod;
        public int NextReviewBy;
        public String NextReviewDate;
        public String IsRequireAcknowledge;
        public String IsLinkToDailyReport;
        public String UserType;
        public String AssignToIDs;
        public int UpdatedBy;
        public String UpdatedDate;
        public String IsCaseClosed;
        public String CaseClosedDate;
        public int CaseClosedBy;
        public String NextReviewByUserIDs;
        public String SaveStatus;
    }

    public static class RiskLevelDetail implements Serializable{
        public int RiskCategoryId;
        public String RiskCategoryName;
        public int Sequence;
        /**
         * isSelected starts false on each new instance and has no matching key in any request.
         */
        public boolean isSelected;
    }
    public static class HazadLevelDetail implements Serializable {
        public int HazardLevelID;
        public String HazardLevelName;
        public int Sequence;
        /**
         * Score is a String while Sequence is an int; only Sequence drives
         * HazadLevelDetailAescending.
         */
        public String Score;
        public boolean isSelected;

    }
    public static class LikelihoodDetail implements Serializable {
        public int LikelihoodID;
        public String LikelihoodName;
        public int Sequence;
        public String Score;
        public boolean isSelected;
    }
    /**
     * Same ascending Sequence order as CategoryBySequence, applied to hazard levels; a null
     * element yields 0.
     */
    public static class HazadLevelDetailAescending implements Comparator<HazadLevelDetail> {
        @Override
        public int compare(HazadLevelDetail o1, HazadLevelDetail o2) {
            try
            {
                return Integer.valueOf(o1.Sequence).compareTo(Integer.valueOf(o2.Sequence));
            }
            catch (Exception ex)
            {
                return 0;
            }
        }
    }
    /**
     * Ascending Sequence order for likelihoods, built the same way as the hazard-level comparator;
     * a null element yields 0.
     */
    public static class LikelihoodDetailAescending implements Comparator<LikelihoodDetail> {
        @Override
        public int compare(LikelihoodDetail o1, LikelihoodDetail o2) {
            try
            {
                return Integer.valueOf(o1.Sequence).compareTo(Integer.valueOf(o2.Sequence));
            }
            catch (Exception ex)
            {
                return 0;
            }
        }
    }
    /**
     * Orders categories by name, ignoring case through toLowerCase. "burns" and "Allergy" become
     * "burns" and "allergy", and since 'a' precedes 'b' the Allergy entry sorts first. A null name
     * or element throws inside the try and is reported as equal.
     */
    public static class RiskLevelDetailAescending implements Comparator<RiskLevelDetail> {
        @Override
        public int compare(RiskLevelDetail o1, RiskLevelDetail o2) {
            try
            {
                return o1.RiskCategoryName.toLowerCase().compareTo(o2.RiskCategoryName.toLowerCase());
            }
            catch (Exception ex)
            {
                return 0;
            }
        }
    }

    /**
     * Descending order: o2 is compared with o1, so the larger DateOfAssessment string comes first.
     * The comparison is on lowercased text, not on parsed dates, so it follows calendar order only
     * when the strings' format sorts that way. A null date gives 0.
     */
    public static class RiskAssessmentListDesc implements Comparator<SDMGeneralRiskAssessment2DCForm> {
        @Override
        public int compare(SDMGeneralRiskAssessment2DCForm o1, SDMGeneralRiskAssessment2DCForm o2) {
            try
            {
                return o2.DateOfAssessment.toLowerCase().compareTo(o1.DateOfAssessment.toLowerCase());
            }
            catch (Exception ex)
            {
                return 0;
            }
        }
    }
}
