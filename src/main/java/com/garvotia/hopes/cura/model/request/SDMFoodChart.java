/*
 * Holds the food chart data shapes and the two requests that save and fetch food chart entries. A
 * fetch response is read into SDMAssessmentFoodChartGet.ParserGetTemplate. Its Result, a
 * FoodChartGetDC, carries the meal-time and portion lookup lists, past chart rows, and the drink
 * and food consistency values with framework ids. The save request holds one meal's values along
 * with a MealDetails string.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFoodChart {

    /**
     * Lookup entry with a name and an id. It has the same two fields as the portion-amount class
     * below but is kept as a separate type.
     */
    public static class DataContractFoodChartMasterDetails implements Serializable
    {
        public String MasterLookupName;
        public int MasterLookupID;
    }

    public static class DataContractFoodChartMasterMealTypeAmountNames implements Serializable
    {
        public String MasterLookupName;
        public int    MasterLookupID;
    }

    /**
     * Unlike the other data classes here it is not Serializable, and all three of its values, ids
     * included, are Strings.
     */
    public static class DataContractFoodChartSaveDetails
    {
        public String  MealTypeID;
        public String  MealTypeDescription;
        public String  MealPortionAmountID;
    }

    /**
     * A past chart row, with the ints MealTimeID and MealPortionID beside the MealTime and
     * MealPortion text.
     */
    public static class DataContractFoodChartAssessmentDetails implements Serializable
    {
        public int RecordID;
        public String MealDateTime;
        public String MealTime;
        public String MealDescription;
        public String MealPortion;
        public String CreatedDate;
        public String UpdatedDate;
        public String UpdatedBy;
        public int    MealTimeID;
        public int    MealPortionID;
    }
    public static class FoodChartGetDC implements Serializable
    {
        public ArrayList<DataContractFoodChartMasterDetails> MealTimeDetail;
        public ArrayList<DataContractFoodChartMasterMealTypeAmountNames> MealPortionsDetail;
        public ArrayList<DataContractFoodChartAssessmentDetails> FoodChartDetail;
        public String DrinkConsistency;
        public int DrinkFrameworkId;
        public String FoodConsistency;
        public int FoodFrameworkId;
    }

    /**
     * MealTypeID is an int here but MealPortionAmountID is a String. The save request holds both
     * as ints, so values moved between the two classes need conversion.
     */
    public static class MealDetail implements Serializable
    {
        public String MealTypeDescription;
        public String MealDateTime;
        public int MealTypeID;
        public String MealPortionAmountID;
    }

    /**
     * Save request. Each FIELD_ constant names the key for the value field of the same meaning,
     * and residentRefNo pairs with FIELD_RESIDENTREFNO, whose key text is PatientReferenceNo.
     */
    public static class SDMAssessmentFoodChartSave extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/SaveFoodChartRecord";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_MealDateTime = "MealDateTime";
        public final String FIELD_MealDetails = "MealDetails";
        public final String FIELD_MealTypeID = "MealTypeID";
        public final String FIELD_MealTypeDescription = "MealTypeDescription";
        public final String FIELD_MealPortionAmountID = "MealPortionAmountID";

        public String residentRefNo;
        public String MealDateTime;
        public String MealDetails;
        public int MealTypeID;
        public String MealTypeDescription;
        public int  MealPortionAmountID;

        public SDMAssessmentFoodChartSave(Context context) {
            super(context);
        }
    }
    /**
     * Fetch request by patient and date range. Each FIELD_ constant sits next to its value, and
     * LastHistoryCount starts at 10.
     */
    public static class SDMAssessmentFoodChartGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetFoodChartRecord";

        public String residentRefNo;
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";

        public String startDate;
        public String endDate;
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";

        public int LastHistoryCount = 10;
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        /**
         * Static response shape: Result is a FoodChartGetDC and Status a ResponseStatus.
         */
        public static class ParserGetTemplate
        {
            public FoodChartGetDC Result;
            public ResponseStatus Status;
        }


        public SDMAssessmentFoodChartGet(Context context) {
            super(context);
        }
    }

}
