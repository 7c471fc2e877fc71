/*
 * Models the weight-monitoring report request and its result. SDMWeightMonitoringGet carries a
 * patient reference, a date range and a history count. SDMWeightMonitoringReportDC holds
 * WeightMonitoringList rows in two lists, one per weight unit. DateAsc and DateDesc sort those
 * rows by the text of DateOfAssessment.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class SDMWeightMonitoringReport implements Serializable {

    public static class SDMWeightMonitoringGet extends RequestWebservice {

        public String PatientReferenceNo;
        public final String METHOD_NAME = "/ResidentService.svc/GetWeightMonitoringReport";
        /**
         * Unlike the other request types, this value is "ResidentRefNo", and it pairs with the
         * PatientReferenceNo field.
         */
        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        public int LastHistoryCount = 10;
        public String startDate, endDate;

        public SDMWeightMonitoringGet(Context context) {
            super(context);
        }


        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public SDMWeightMonitoringReportDC Result;
        }

    }

    public static class SDMWeightMonitoringReportDC implements Serializable {
        public ArrayList<WeightMonitoringList> WeightMonitoringListInKG, WeightMonitoringListInLB;
    }

    public static class   WeightMonitoringList  implements Serializable {
        public String UpdatedDate, DateOfAssessment, UpdatedBy;
        public int MUACBMICategory;
        public double Weight, CumulativeLossGain, LossGain, VarPercentage, MUAC, BMIVarPercentage, BMI;
    }


    /**
     * Lowercases both DateOfAssessment strings and compares them in plain string order, so rows
     * sort by date only if the text does: for "B" and "a", the lowercase "b" and "a" put "a"
     * first. A null row or null date throws inside the try and returns 0, so that row counts as
     * equal to any other.
     */
    public static class DateAsc implements Comparator<WeightMonitoringList> {
        @Override
        public int compare(WeightMonitoringList o1, WeightMonitoringList o2) {
            try {
                return o1.DateOfAssessment.toLowerCase().compareTo(o2.DateOfAssessment.toLowerCase());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Works like DateAsc with the operands swapped, which gives the reverse order.
     */
    public static class DateDesc implements Comparator<WeightMonitoringList> {
        @Override
        public int compare(WeightMonitoringList o1, WeightMonitoringList o2) {
            try {
                return o2.DateOfAssessment.toLowerCase().compareTo(o1.DateOfAssessment.toLowerCase());
            } catch (Exception e) {
                return 0;
            }
        }
    }

}
