/*
 * Gives the request and reply shapes for reading and saving a resident's eating and drinking
 * records. A get reply holds the current template and a history, both built from the same three
 * levels: a group header, its questions, and each question's sub-questions. A save sends the
 * details as one string together with the patient reference, the assessment date and the record
 * ID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMEatingAndDrinking {

    public static class SDMEatingAndDrinkingFormGet extends RequestWebservice {
        public String patientReferenceNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public final String METHOD_NAME = "/ResidentService.svc/GetEatingAndDrinkingRecords";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public SDMEatingAndDrinkingFormGet(Context ctx) {
            super(ctx);
        }
        public static class ParserGetTemplate{
            public ResponseStatus Status;
            /**
             * The reply body is the template-and-history wrapper, not a single
             * EatingAndDrinkingDC.
             */
            public EatingAndDrinkingTemplateDC Result;
        }
    }

    public static class EatingAndDrinkingDC implements Serializable {
        public String GroupHeaderText;
        public String DateOfAssessment;
        public ArrayList<EatingAndDrinkingStageTwoDC> DynamicFormQuestions;
    }

    public static class EatingAndDrinkingStageTwoDC implements Serializable {
        public int QuestionID;
        public String MenuCode;
        public String QuestionName;
        public String QuestionType;
        public String IsHeader;
        public String IsLinkAvailable;
        public String DefaultValue;
        public String Remarks;

        /**
         * Sub-questions of this question, the third level of the tree.
         */
        public ArrayList<EatingAndDrinkingStageThreeDC> Questions;
    }

    public static class EatingAndDrinkingStageThreeDC implements Serializable {
        public int SubQuestionID;
        public String MenuCode;
        public String QuestionType;
        public String QuestionName;
        public String RadioOption;	//this have AQNA | DQNA  | NIL
        public String Remarks;
        public String IsHeader;
        public String IsLinkAvailable;
        public String DefaultValue;
    }

    public static class EatingAndDrinkingTemplateDC implements Serializable {
        public ArrayList<EatingAndDrinkingDC> TemplateList;
        public ArrayList<HistoryListDC> HistoryList;
    }

    /**
     * Each history record carries its own TemplateList with the same shape as the current
     * template.
     */
    public class HistoryListDC implements Serializable {
        public String DateOfAssessment;
        public String UpdatedBy;
        public String UpdateDate;
        public int EatingDrinkingID;
        public ArrayList<EatingAndDrinkingDC> TemplateList;
    }


    public static class SDMEatingAndDrinkingSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveEatingAndDrinkingRecord";
        public final String FIELD_EATING_AND_DRINKING_DETAILS = "EatingAndDrinkingDetails";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        /**
         * The key for the assessment date is DateOfAssessment, the same as the field name, even
         * though the constant is named FIELD_AssessmentDate.
         */
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public final String FIELD_EATINGANDDRINKING_ID = "EatingDrinkingID";

        /**
         * Holds the details already serialized to a string, not the template objects.
         */
        public String EatingAndDrinkingDetails;
        public String patientReferenceNo;
        public String DateOfAssessment;
        /**
         * Has the same name as HistoryListDC.EatingDrinkingID, the ID that each history record
         * carries.
         */
        public int EatingDrinkingID;

        public SDMEatingAndDrinkingSave(Context ctx) {
            super(ctx);
        }
    }

}
