/*
 * Holds the data shapes and requests for a resident's seizure chart records. SDMSeizureChartGet
 * asks for records by PatientReferenceNo between startDate and endDate, along with a
 * LastHistoryCount. Its ParserGetTemplate pairs a ResponseStatus with a SeizureChartGetDC carrying
 * the chart type and antecedent mood lookups alongside the records. SDMAssessmentSeizureChartSave
 * sends one record back, with the chosen lookup IDs held as strings. Meal-detail shapes are
 * declared here too.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSeizureChart {

    /**
     * Every list element type here implements Serializable, as does ArrayList, so a whole response
     * object can pass through Java serialization.
     */
    public static class SeizureChartGetDC implements Serializable {
        public ArrayList<DataContractSeizureChartType> FitChartTypeList;
        public ArrayList<DataContractSeizureChartAntecedentBehaviourMood> AntecedentBehaviourMoodList;
        public ArrayList<DataContractSeizureChart> SeizureChartList;
    }

    /**
     * Every field, including the IDs and the duration, is a String, so numeric comparisons need
     * parsing first.
     */
    public static class DataContractSeizureChart implements Serializable {
        public String ActivityBeforeSeizure;
        public String AntecedentBehaviourMood;
        public String Description;
        public String Duration;
        public String RecoveryTimeOfSeizure;
        public String Remarks;
        public String InterventionsAndRecovery;
        public String FitChartID;
        public String FitChartTypeID;
        public String MedicalTreatmentRequired;
        public String ReportDateTime;
    }

    /**
     * In this lookup entry, MasterLookupID is the numeric key and MasterLookupName is its label.
     * The antecedent mood type below has the same two fields.
     */
    public static class DataContractSeizureChartType implements Serializable {
        public int MasterLookupID;
        public String MasterLookupName;

    }

    public static class DataContractSeizureChartAntecedentBehaviourMood implements Serializable {
        public int MasterLookupID;
        public String MasterLookupName;
    }

    public static class DataContractFoodChartSaveDetails
    {
        public String MealTypeID;
        public String MealTypeDescription;
        public String MealPortionAmountID;
    }

    /**
     * MealTypeID is an int here but a String in DataContractFoodChartSaveDetails, so copying
     * between the two needs a conversion.
     */
    public static class MealDetail implements Serializable{
        public final String FIELD_MealDateTime = "MealDateTime";
        public final String FIELD_MealTypeID = "MealTypeID";
        public final String FIELD_MealTypeDescription = "MealTypeDescription";
        public final String FIELD_MealPortionAmountID = "MealPortionAmountID";

        public String MealDateTime;
        public int MealTypeID;
        public String MealTypeDescription;
        public String MealPortionAmountID;
    }

    /**
     * The key strings after the constructor are non-final instance fields, unlike METHOD_NAME and
     * FIELD_RESIDENTREFNO. Each instance therefore holds its own copy, which code could reassign.
     */
    public static class SDMAssessmentSeizureChartSave extends RequestWebservice implements Serializable  {
        public final String METHOD_NAME = "/ResidentService.svc/SaveSeizureChartRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

        public String residentRefNo;
        public String FitChartID;
        public String SeizureDateTime;
        public String AntecedentBehviourID;
        public String Duration;
        public String Description;
        public String SeizureChartTypeID;
        public String ActivityBeforeSeizure;
        public String InterventionsAndRecovery;
        public String RecoveryTimeOfSeizure;
        public String MedicalTreatmentRequired;
        public String Remarks;

        public SDMAssessmentSeizureChartSave(Context _context) {
            super(_context);
        }

        public String FILED_FitChartID = "FitChartID";
        public String FIELD_SeizureDateTime = "SeizureDateTime";
        public String FIELD_AntecedentBehviourID = "AntecedentBehviourID";
        public String FIELD_Duration = "Duration";
        public String FIELD_Description = "Description";
        public String FIELD_SeizureChartTypeID = "SeizureChartTypeID";
        public String FIELD_InterventionsAndRecovery = "InterventionsAndRecovery";
        public String FIELD_ActivityBeforeSeizure = "ActivityBeforeSeizure";
        public String FIELD_RecoveryTimeOfSeizure = "RecoveryTimeOfSeizure";
        public String FIELD_MedicalTreatmentRequired = "MedicalTreatmentRequired";
        public String FIELD_Remarks = "Remarks";
    }

    public static class SDMSeizureChartGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetSeizureChartRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        /**
         * Defaults to 10 when the caller does not set it.
         */
        public int LastHistoryCount = 10;

        public SDMSeizureChartGet(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            public SeizureChartGetDC Result;
            public ResponseStatus Status;
        }
    }
}
