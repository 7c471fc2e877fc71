/*
 * Models the resident life story exchange: a Get request with a resident reference, a date range
 * and a history count, a reply read into LifeStoryGetDC, and a Save request with life story text
 * and medal details. LifeStoryGetDC holds medal rows plus history entries, and each
 * LifeStoryDetail nests its own list of PatientDetail medal rows. PatientMedalDetailsList and
 * PatientDetail carry the same three fields, so rows can be copied between them field by field.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMLifeStory implements Serializable{
    public static class PatientMedalDetailsList implements Serializable{
        /**
         * Both ids start at 0, since int fields can't be null; 0 therefore stands for an unset id.
         */
        public int PatientLifeStoryID=0;
        public int PatientMedalDetailID=0;
        public String PatientMedalDetailDescription;
    }

    public static class LifeStoryDetail  implements Serializable{
        public int PatientLifeStoryID;
        public String Date;
        /**
         * The Save request uses the same field name and key string, so renaming one side alone
         * stops them matching.
         */
        public String BlaceOfBirth;
        public String LifeStoryDesc;
        public String MilitaryHistory;
        /**
         * Medal rows nested under each history entry, typed as PatientDetail rather than
         * PatientMedalDetailsList.
         */
        public List<PatientDetail> lstPatientMedalDetailHistory;
    }

    public static class DataContractFoodChartSaveDetails implements Serializable{

        public String MealTypeDescription;
        public String MealPortionAmountID;
        public String MealTypeID;
    }




    /**
     * Used both by LifeStoryDetail's nested list and by the Save request's mdealsList.
     */
    public static class PatientDetail  implements Serializable{
        public int PatientLifeStoryID=0;
        public int PatientMedalDetailID=0;
        public String PatientMedalDetailDescription;
    }




    public static class LifeStoryGetDC  implements Serializable{
        public ArrayList<PatientMedalDetailsList> PatientMedalDetailsList;
        public ArrayList<LifeStoryDetail> lstPatientLifeStoryHistoryDC;
    }

    public static class SDMLifeStoryGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetPatientLifeStoryDetail";


        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public SDMLifeStoryGet(Context context) {
            super(context);

        }

        /**
         * Serializable, unlike the ParserGetTemplate classes of the sibling requests.
         */
        public static class ParserGetTemplate implements Serializable{
            public ResponseStatus Status;
            public LifeStoryGetDC Result;
        }
    }

    public static class SDMLifeStorySave extends RequestWebservice implements Serializable{
        public final String METHOD_NAME = "/ResidentService.svc/SavePatientLifeStoryDetails";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_PatientLifeStoryID = "PatientLifeStoryID";
        public final String FIELD_Date = "Date";
        public final String FIELD_BlaceOfBirth = "BlaceOfBirth";
        public final String FIELD_LifeStoryDesc = "LifeStoryDesc";
        public final String FIELD_MilitaryHistory = "MilitaryHistory";
        /**
         * Its matching value field is the String PatientMedalDetailsList, while mdealsList keeps
         * the medal rows as PatientDetail objects.
         */
        public final String FIELD_PatientMedalDetail = "PatientMedalDetail";


        public String residentRefNo;
        /**
         * Starts at 0, which stands for no existing life story id.
         */
        public int PatientLifeStoryID=0;
        public String Date;
        public String BlaceOfBirth;
        public String LifeStoryDesc;
        public String MilitaryHistory;
        public String PatientMedalDetailsList;

        public List<PatientDetail> mdealsList;

        public SDMLifeStorySave(Context context) {
            super(context);
        }


    }


}
