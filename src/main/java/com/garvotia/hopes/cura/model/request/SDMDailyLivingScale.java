/*
 * Models the daily living scale assessment for a resident. The Get request is bounded by a date
 * range and a history count. Its reply container holds saved assessments, drafts and score ranges.
 * The Save request sends one assessment's eight answers with its score, risk level and review
 * details. The answer fields share names between the reply and Save classes, while question text
 * appears only on the reply side.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDailyLivingScale {

    public static class SDMDailyLivingScaleGet extends RequestWebservice {
        public static class ParserGetTemplate {
            public DailyLivingGetDC Result;
            public ResponseStatus Status;
        }

        public final String METHOD_NAME = "/ResidentService.svc/GetDailyLivingScale";
        public String residentRefNo;
        /**
         * The Java field is residentRefNo but the key string is "PatientReferenceNo", the same key
         * the other resident requests use.
         */
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String startDate, endDate;
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount="LastHistoryCount";
        /**
         * Each new Get request starts with LastHistoryCount at 10 unless the caller overwrites it
         * before sending.
         */
        public int LastHistoryCount=10;


        public SDMDailyLivingScaleGet(Context context) {
            super(context);
        }
    }

    /**
     * DailyLivingGetDC does not implement Serializable, unlike its element types, so the container
     * itself cannot go through Java serialization, though its lists can.
     */
    public static class DailyLivingGetDC {

        public ArrayList<DataContractAssessmentList>DailyLivingScaleAssessment;
        public ArrayList<DataContractAssessmentList>DraftList;
        public ArrayList<DataContractDailyLivingScoreRangeList>RangeList;
    }
    
    /**
     * One score band from RangeFrom to RangeTo with its LevelName, sent in the reply's RangeList.
     */
    public static class DataContractDailyLivingScoreRangeList implements Serializable{

        public int RangeFrom;
        public int RangeTo;
        public String LevelName;

    }
    
    public static class DataContractAssessmentList implements Serializable{

        public int RecordID;
        public String DateOfAssessment;
        /**
         * Each of the eight items pairs an int answer with the question's text; the Save request
         * carries only the answers.
         */
        public int UseTelephoneAnswer;
        public String UseTelephoneQuesion;
        public int ShoppingAnswer;
        public String ShoppingQuestion;
        public int FoodPreparationAnswer;
        public String FoodPreparationQuestion;
        public int HouseKeepingAnswer;
        public String HouseKeepingQuesion;
        public int LaundryAnswer;
        public String LaundrQuesion;
        public int ModeOfTransportationAnswer;
        public String ModeOfTransportationQuestion;
        public int OwnMedicationAnswer;
        public String OwnMedicationQuestion;
        public int HandleFinancesAnswer;
        public String HandleFinancesQuesion;
        /**
         * IsCarePlanUpdated and ActiveStatus arrive as strings rather than booleans, and
         * NextReviewBy is an int while NextReviewDate is a string.
         */
        public String IsCarePlanUpdated;
        public int NextReviewBy;
        public String NextReviewDate;
        public int TotalScore;
        public String LevelOfRisk;
        public String UpdatedBy;
        public String UpdatedDate;
        public String ActiveStatus;
    }

    /**
     * Save request for one assessment; recordID is an int that starts at 0 unless set, and its key
     * is "RecordID".
     */
    public static class SDMDailyLivingScaleSave extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveDailyLivingScale";
        public String residentRefNo;
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        /**
         * This field keeps the reply's name DateOfAssessment, but its constant is
         * FIELD_AssessmentDate.
         */
        public String DateOfAssessment;
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public int recordID;
        public final String FIELD_RECORDID = "RecordID";
        public int UseTelephoneAnswer;
        public final String FIELD_UseTelephoneAnswer = "UseTelephoneAnswer";
        public int ShoppingAnswer;
        public final String FIELD_ShoppingAnswer = "ShoppingAnswer";
        public int FoodPreparationAnswer;
        public final String FIELD_FoodPreparationAnswer = "FoodPreparationAnswer";
        public int HouseKeepingAnswer;
        public final String FIELD_HouseKeepingAnswer = "HouseKeepingAnswer";
        public int LaundryAnswer;
        public final String FIELD_LaundryAnswer = "LaundryAnswer";
        public int ModeOfTransportationAnswer;
        public final String FIELD_ModeOfTransportationAnswer = "ModeOfTransportationAnswer";
        public int OwnMedicationAnswer;
        public final String FIELD_OwnMedicationAnswer = "OwnMedicationAnswer";
        public int HandleFinancesAnswer;
        public final String FIELD_HandleFinancesAnswer = "HandleFinancesAnswer";
        public String IsCarePlanUpdated;
        public final String FIELD_IsCarePlanUpdated = "IsCarePlanUpdated";
        public int NextReviewBy;
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public String NextReviewDate;
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public int TotalScore;
        public final String FIELD_TotalScore = "TotalScore";
        public String LevelOfRisk;
        public final String FIELD_LevelOfRisk = "LevelOfRisk";
        public String ActiveStatus;
        public final String FIELD_ActiveStatus = "ActiveStatus";

        public SDMDailyLivingScaleSave(Context context) {
            super(context);
        }


    }
}
