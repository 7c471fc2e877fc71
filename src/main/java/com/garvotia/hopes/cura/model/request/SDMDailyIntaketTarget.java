/*
 * Groups the request and reply shapes for a resident's daily intake target: a Get and a Save
 * request, each extending RequestWebservice and built from an Android Context, plus Serializable
 * containers for the reply's lists of legends and chart rows. Each request field sits beside a
 * constant holding its key string, and ParserGetTemplate pairs the Result container with a
 * ResponseStatus.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMDailyIntaketTarget {

    /**
     * The Get request's reply is read into ParserGetTemplate, whose Result is the DataContainer
     * defined below.
     */
    public static class SDMDailyIntaketTargetGet extends RequestWebservice {

        public static class ParserGetTemplate {
            public DataContainer Result;
            public ResponseStatus Status;
        }

        public final String METHOD_NAME = "/ResidentService.svc/GetBowelMovementChart";
        public String PatientReferenceNo;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        /**
         * DailyIntakeTarget and DailyIntakeTime have package access here, unlike the public fields
         * of the Save request, so code outside this package cannot set them.
         */
        int DailyIntakeTarget;
        public final String FIELD_DailyIntakeTarget = "DailyIntakeTarget";
        String DailyIntakeTime;
        public final String FIELD_DailyIntakeTime = "DailyIntakeTime";

        public SDMDailyIntaketTargetGet(Context context) {
            super(context);
        }
    }

    public static class SDMDailyIntaketTargetSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveFluidBalanceIntakeTarget";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public String PatientReferenceNo;
        public final String FIELD_DailyIntakeTarget = "DailyIntakeTarget";
        public int DailyIntakeTarget;
        public final String FIELD_DailyIntakeTime = "DailyIntakeTime";
        public String DailyIntakeTime;


        public SDMDailyIntaketTargetSave(Context context) {
            super(context);
        }

    }
    /**
     * Result payload of the Get reply; both lists stay null until filled, since neither has an
     * initializer.
     */
    public static class DataContainer implements Serializable {
        public ArrayList<BowelLegendsList> BowelLegendsList;
        public ArrayList<BowelMovementChartList> BowelMovementChartList;
    }

    public static class BowelMovementChartList implements Serializable {
        public String BowelDate;
        public String Status;
        public String rowHeader;
        public String sBowelDate;
        public String FluidType;
        public String BristolType;

    }

    public static class BowelLegendsList implements Serializable {
         public String BowelLegends;


    }
}
