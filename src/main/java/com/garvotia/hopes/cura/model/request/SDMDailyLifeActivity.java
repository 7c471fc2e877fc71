/*
 * Describes a resident's daily-life activity records by month. The Get request is keyed by
 * reference number, year, month and branch. The Save request carries the same keys plus a summary
 * and details. The Serializable shapes below are what the Get reply is read into.
 * ParserGetTemplate wraps one DataContractDailyLifeActivityContainer with a ResponseStatus, and
 * that container holds the summary, the year pairs and the per-item rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDailyLifeActivity {

    public static class YearsList implements Serializable {
        public int PastYear;
        public int CurrentYear;

    }

    public static class DataContractDailyLifeActivityItem implements Serializable {
        public int DailyLifeActivityItemID;
        public String DailyLifeActivityItemName;
        /**
         * DaysInfo is kept as one string per item rather than as a per-day list.
         */
        public String DaysInfo;

    }

    public static class DataContractDailyLifeActivityContainer implements Serializable {
        public int DailyLifeID;
        public String SocialActivitySummary;
        public ArrayList<YearsList> YearsList;
        public ArrayList<DataContractDailyLifeActivityItem> DailyLifeDetails;
    }

    public static class SDMDailyLifeActivityGet extends RequestWebservice {

        public static class ParserGetTemplate {

            public DataContractDailyLifeActivityContainer Result;
            public ResponseStatus Status;
        }

        public final String METHOD_NAME = "/ResidentService.svc/GetDailyLifeActivityRecords";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public String PatientReferenceNo;
        public final String FIELD_YEAR = "Year";
        public int Year;
        public final String FIELD_MONTH = "Month";
        public int Month;
        public final String FIELD_BRANCH_ID = "BranchId";
        public int BranchId;

        public SDMDailyLifeActivityGet(Context context) {
            super(context);
        }
    }

    /**
     * Save fields use lower-case Java names while their key constants keep the capitalised
     * strings, e.g. month pairs with "Month"; only BranchId matches its key exactly.
     */
    public static class SDMDailyLifeActivitySave extends RequestWebservice {
        public final String FIELD_YEAR = "Year";
        public int year;
        public final String FIELD_MONTH = "Month";
        public int month;
        public final String FIELD_SOCIALACTIVITYSUMMARY = "SocialActivitySummary";
        public String socialActivitySummary;
        public final String FIELD_DAILYLIFEDETAILS = "DailyLifeDetails";
        /**
         * Details go out as one String, while the Get reply returns them as a list of
         * DataContractDailyLifeActivityItem objects.
         */
        public String dailyLifeDetails;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public String patientReferenceNo;
        public final String FIELD_BRANCH_ID = "BranchId";
        public int BranchId;
        public final String METHOD_NAME = "/ResidentService.svc/SaveDailyLifeActivityRecords";

        public SDMDailyLifeActivitySave(Context context) {
            super(context);
        }
    }
}
