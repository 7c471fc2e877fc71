/*
 * Models the manual handling assessment exchange. A Get request carries a resident reference, a
 * MenuCode, a date range and a history count. Its ManualHandlingGetDC reply holds past assessments
 * in AssessmentList and the question setup in ManualHandlingList. Each past assessment has a total
 * score and per-setting detail rows, and each question has answer options with scores, check flags
 * and remarks. The Save request carries the answer rows as one AnswerDetailList string, together
 * with the total score, ManualHandlingID and settingID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMManualHandling {

    public static class SDMAssessmentManualHandlingGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetManualHandlingMasterRecord";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_MenuCode = "MenuCode";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        /**
         * An extra filter that the other Get requests in this package lack.
         */
        public String MenuCode;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public SDMAssessmentManualHandlingGet(Context context) {
            super(context);

        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ManualHandlingGetDC Result;
        }
    }

    public static class ManualHandlingGetDC implements Serializable {
        public ArrayList<DataContractAssessmentManualHandlingDetails> AssessmentList;
        public ArrayList<DataContractManualHandlingListDeatils> ManualHandlingList;
    }

    public static class DataContractAssessmentManualHandlingDetails {
        public String DateofAssessment;
        public int ManualHandlingID;
        public int TotalScore;
        public String UpdatedBy;
        public ArrayList<DataContractObjMaualHandlingDetails> objManualHandlingDetail;
    }

    /**
     * Saved detail for one setting; SettingID shares its name with the question setup's SettingID,
     * so the two can be matched by that id.
     */
    public static class DataContractObjMaualHandlingDetails {
        public int ManualHandlingDetailID;
        public int SettingID;
        public int ManualHandlingID;
        public String OtherRemarks;
        public int ManualHandlingScore;
    }

    public static class DataContractManualHandlingListDeatils {
        public int SettingID;
        public int QuestionID;
        public String QuestionDescription;
        public int SequenceNo;
        public String OtherRemarks;
        public String OtherRemarks2;
        /**
         * Answer options offered for this question.
         */
        public ArrayList<DataContractobjManualHandlingAnswerDetails> objManualHandlingAnswer;
    }

    public static class DataContractobjManualHandlingAnswerDetails {
        public int QuestionID;
        public String QuestionDescription;
        public String Remarks1;
        public String Remarks2;
        public String Remarks;
        public int SequenceNo;
        /**
         * Each option keeps three separate check flags and three remark Strings rather than lists.
         */
        public boolean checkedStatus1;
        public boolean checkedStatus;
        public boolean checkedStatus2;
        /**
         * Per-option score as an int, 0 when absent.
         */
        public int Score;
    }

    public static class SDMAssessmentManualHandlingSave  extends RequestWebservice {
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateofAssessment";
        public final String FIELD_AnswerDetailList = "AnswerDetailList";
        public final String FIELD_TotalScore = "TotalScore";
        public final String FIELD_ManualHandlingID = "ManualHandlingID";
        public final String FIELD_SETTINGID = "SettingID";

       public final String METHOD_NAME = "/ResidentService.svc/SaveManualHandlingRecord";
        public String residentRefNo;
        public int ManualHandlingID;
        public String assessmentDate;

        /**
         * A single String, so DataContractAnswerDetailList rows must be turned into text before
         * being set here.
         */
        public String AnswerDetailList;
        /**
         * Lower-case field keyed as "SettingID"; likewise assessmentDate is keyed as
         * "DateofAssessment", matching the read shape's spelling.
         */
        public int settingID;

        public int TotalScore;
        public SDMAssessmentManualHandlingSave(Context context) {
            super(context);
        }

    }

    /**
     * One answer row for the save; its fields match DataContractObjMaualHandlingDetails without
     * ManualHandlingDetailID.
     */
    public static class DataContractAnswerDetailList {
        public int SettingID;
        public int ManualHandlingID;
        public String OtherRemarks;
        public int ManualHandlingScore;
    }


}
