/*
 * Data shapes for the disability scale feature: a get request that carries a resident reference
 * and a date window, a save request that carries one assessment's scores and review details, and
 * the record types a get result is read into. Both request classes extend RequestWebservice and
 * pass their Context straight to its constructor. Each pairs FIELD_ key strings with public value
 * fields and names its service path in METHOD_NAME. A get response holds a ResponseStatus and a
 * DisabilityScaleGetDC with saved records, draft records and score-range descriptions.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDisabilityScale {

    /**
     * Result payload of a get. DisabilityScaleList and DisabilityScaleDraftList share one element
     * type, so a saved record and a draft have the same fields. None of the three lists is
     * initialised here, so each stays null until assigned. ArrayList and both element classes are
     * Serializable, so the whole payload can be serialized in one piece.
     */
    public static class DisabilityScaleGetDC implements Serializable {

        public ArrayList<DataContractDisabilityScaleList> DisabilityScaleList;
        public ArrayList<DataContractDisabilityScoreRangeList> SDSDescriptionList;
        public ArrayList<DataContractDisabilityScaleList> DisabilityScaleDraftList;
    }


    public static class DataContractDisabilityScaleList implements Serializable {


        public int DisabilityScaleRecordID;
        public int WorkScore;
        public int SocialLifeScore;
        public int FamilyLifeScore;
        public int DaysLost;
        public int DaysUnproductive;
        public String NextReviewDate;
        public int NextReviewBy;
        public String LevelOfRisk;
        /**
         * TotalScore is its own field and is not computed from WorkScore, SocialLifeScore and
         * FamilyLifeScore anywhere in this class.
         */
        public int TotalScore;
        public String UpdatedBy;
        public String DateOfAssessment;
        public String ActiveStatus;
        public String IsCarePlan;

        public String IsChecked;

    }


    /**
     * One band, with int bounds RangeFrom and RangeTo and a LevelName. The bounds are kept as
     * received, and nothing in this class orders or checks them.
     */
    public static class DataContractDisabilityScoreRangeList implements Serializable {

        public int RangeLevelID;
        public String LevelName;
        public int RangeFrom;
        public int RangeTo;

    }


    public static class SDMDisabilityScaleGet extends RequestWebservice {

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 for every new instance, and a caller can overwrite it for each request.
         */
        public int LastHistoryCount = 10;

        public final String METHOD_NAME = "/ResidentService.svc/GetDisabilityScaleRecord";

        public SDMDisabilityScaleGet(Context context) {
            super(context);
        }



        public String residentRefNo;
        public String startDate;
        public String endDate;


        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public DisabilityScaleGetDC Result;
        }
    }

    public static class SDMDisabilityScaleSave extends RequestWebservice {

        /**
         * Apart from the resident key, each key string equals a field name in
         * DataContractDisabilityScaleList, so a saved assessment and a fetched record line up
         * field for field.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_WORK_SCORE = "WorkScore";
        public final String FIELD_SOCIAL_LIFE_SCORE = "SocialLifeScore";
        public final String FIELD_FAMILY_LIFE_SCORE = "FamilyLifeScore";
        public final String FIELD_ISCHECKED = "IsChecked";
        public final String FIELD_DAYS_LOST = "DaysLost";
        public final String FIELD_DAYS_UNPRODUCTIVE = "DaysUnproductive";
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_ActiveStatus = "ActiveStatus";
        public final String FIELD_IsCarePlan = "IsCarePlan";



        public final String METHOD_NAME = "/ResidentService.svc/SaveDisablityScaleRecord";


        public SDMDisabilityScaleSave(Context context) {
            super(context);
        }

        public String residentRefNo;
        /**
         * The score and day counts are primitive ints, so any that are never set read 0.
         */
        public int WorkScore;
        public int SocialLifeScore;
        public int FamilyLifeScore;
        public int DaysLost;
        public int DaysUnproductive;
        public String NextReviewDate;
        public int NextReviewBy;
        /**
         * assessmentDate is the value for FIELD_AssessmentDate, whose key is DateOfAssessment.
         */
        public String assessmentDate;
        public String ActiveStatus;
        public String IsCarePlan;

        public String IsChecked;

    }


}
