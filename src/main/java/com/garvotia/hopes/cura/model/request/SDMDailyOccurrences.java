/*
 * Carries a resident's daily occurrence records. The Get request is limited by date range and
 * history count. The reply is a Serializable tree of records and their support plans. The Save
 * request sends one record's text fields, flag and support plans. Each support plan row repeats
 * its record's PatientDailyOccurrenceID, and MealDetail is a separate meal entry shape with paired
 * key constants.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMDailyOccurrences {

    public static class SDMDailyOccurrencesGet extends RequestWebservice {

        public static class ParserGetTemplate {
            public SDMDailyOccurrencesDC Result;
            public ResponseStatus Status;
        }

        public final String METHOD_NAME = "/ResidentService.svc/GetPatientDailyOccurenceDetails";
        public String residentRefNo;
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String startDate, endDate;
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount="LastHistoryCount";
        /**
         * Defaults to 10 for every new Get request until the caller overwrites it.
         */
        public int LastHistoryCount=10;

        public SDMDailyOccurrencesGet(Context context) {
            super(context);
        }
    }

    public static class SDMDailyOccurrencesDC implements Serializable {
        public ArrayList<DailyOccurrencesDetails> lstPatientDailyOccurenceDC;
    }

    public static class DailyOccurrencesDetails implements Serializable {
        public int PatientDailyOccurrenceID;
        public String DateAssessment;
        public String SpirutualFullfillment;
        public String ReligiousObservances;
        public String FamilyFriend;
        public String ActivitiesOfInterest;
        public String LikeActivities;
        public String GoalOutcome;
        public String AdditionInformation;
        public String NextReviewDate;
        public boolean HasInvolved;
        /**
         * Support plans are nested per record, each SupportPlanList carrying the owning record's
         * PatientDailyOccurrenceID.
         */
        public List<SupportPlanList> lstPatientDailyOccurrencesSupportPlanDC;
    }

    public static class SupportPlanList implements  Serializable{
        /**
         * Both ids start at 0 through the initializers, the same as Java's int default, so a plan
         * built on the device carries 0 until one is set.
         */
        public int PatientDailyOccurrenceID = 0;
        public int PatientDailyOccurrencesSupportPlanID = 0;
        public String SupportPlan;
    }

    /**
     * Unlike every other request class here, this Save request also implements Serializable.
     */
    public static class SDMDailyOccurrencesSave extends RequestWebservice implements  Serializable{

        public final String METHOD_NAME = "/ResidentService.svc/SavePatientDailyOccurenceDetails";
        public final String FIELD_PatientDailyOccurrenceID = "PatientDailyOccurrenceID";
        /**
         * Starts at 0 unless the caller sets it to an existing record's id.
         */
        public int PatientDailyOccurrenceID=0;
        public String residentRefNo;
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String DateAssessment;
        public final String FIELD_DateAssessment = "DateAssessment";
        public String SpirutualFullfillment;
        public final String FIELD_SpirutualFullfillment = "SpirutualFullfillment";
        public String ReligiousObservances;
        public final String FIELD_ReligiousObservances = "ReligiousObservances";
        public String FamilyFriend;
        public final String FIELD_FamilyFriend = "FamilyFriend";
        public String ActivitiesOfInterest;
        public final String FIELD_ActivitiesOfInterest = "ActivitiesOfInterest";
        public String LikeActivities;
        public final String FIELD_LikeActivities = "LikeActivities";
        public String GoalOutcome;
        public final String FIELD_GoalOutcome = "GoalOutcome";
        public String AdditionInformation;
        public final String FIELD_AdditionInformation = "AdditionInformation";
        public String NextReviewDate;
        public final String FIELD_NextReviewDate = "NextReviewDate";
        public boolean HasInvolved;
        public final String FIELD_HasInvolved = "HasInvolved";
        /**
         * Support plans go out as one String under this key, while supportPlanListForEdit holds
         * plans as a list of SupportPlanList and has no key constant of its own.
         */
        public String PatientDailyOccurrencesSupportPlan;
        public final String FIELD_PatientDailyOccurrencesSupportPlan = "PatientDailyOccurrencesSupportPlan";
        public List<SupportPlanList> supportPlanListForEdit;


        public SDMDailyOccurrencesSave(Context context) {
            super(context);
        }


    }

    public static class MealDetail implements Serializable {
        /**
         * MealDetail also pairs each field with a key constant; MealPortionAmountID is a String
         * while MealTypeID is an int.
         */
        public final String FIELD_MealDateTime = "MealDateTime";
        public String MealDateTime;
        public final String FIELD_MealTypeID = "MealTypeID";
        public int MealTypeID;
        public final String FIELD_MealTypeDescription = "MealTypeDescription";
        public String MealTypeDescription;
        public final String FIELD_MealPortionAmountID = "MealPortionAmountID";
        public String MealPortionAmountID;
    }
}
