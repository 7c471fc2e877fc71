/*
 * Models the tube-feeding web-service exchange. TubeFeedingHistoryGet carries a resident
 * reference, a date range and a history count for the history call. Its ParserGetTemplate pairs a
 * ResponseStatus with a HistoryDC result, which holds two Options lists and a list of HistoryList
 * rows. SDMTubeFeedingSave carries one feeding record for the save call. Every nested type is
 * static, so each can be created without an outer SDMTubeFeeding instance.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMTubeFeeding implements Serializable {

    /**
     * METHOD_NAME and the FIELD_ strings are instance finals, so every request object carries its
     * own copy. Each FIELD_ value is the capitalised name matching a value, e.g. residentRefNo
     * pairs with "PatientReferenceNo".
     */
    public static class TubeFeedingHistoryGet extends  RequestWebservice {
        public String residentRefNo, startDate, endDate;
        public final String METHOD_NAME = "/ResidentService.svc/GetTubeFeedingHistory";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 unless a caller changes it, while startDate and endDate start as null.
         */
        public int LastHistoryCount = 10;

        public TubeFeedingHistoryGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public HistoryDC Result;
        }

    }
    /**
     * Java serialization needs every non-transient field type to be serializable. ArrayList,
     * Options and HistoryList all are, so a new field of a non-serializable type would make
     * serialization throw NotSerializableException.
     */
    public static class  HistoryDC implements Serializable {
        public ArrayList<Options> AspirationOptions;
        public ArrayList<Options> FeedOptions;
        public ArrayList<HistoryList> History;
    }

    public static class Options implements  Serializable {
        public int ItemID, Sequence;
        public String Name;
    }
    public static class  HistoryList implements Serializable {
        public int AspirationID, FeedsID;
        public int RecordID;
        /**
         * The amounts are doubles, so fractional millilitre values are kept. Nothing here checks
         * that TotalAmountInML equals the sum of the other amounts.
         */
        public double  TotalAmountInML, AspirationAmountInML, FeedingAmountInML, WaterInML , Rate;
        public String Remarks, DateOfAssessment, NextReviewDate, NextReviewBy;
        public String  UpdatedBy,  UpdatedDate;
    }

    /**
     * Each public field has a FIELD_ constant below whose value spells the field name exactly.
     */
    public static class  SDMTubeFeedingSave extends RequestWebservice implements Serializable {

        public String PatientReferenceNo;
        public String  DateOfAssessment ;
        public int FeedsID ;
        public double FeedingAmountInML ;
        public double WaterInML ;
        public double TotalAmountInML ;
        public int AspirationID;
        public double   AspirationAmountInML;
        public double Rate;
        public String Remarks ;
        public String NextReviewBy ;
        public String  NextReviewDate;

        public final String METHOD_NAME = "/ResidentService.svc/SaveTubeFeeding";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_DateOfAssessment = "DateOfAssessment";
        public final String FIELD_FeedsID = "FeedsID";
        public final String FIELD_FeedingAmountInML = "FeedingAmountInML";
        public final String FIELD_WaterInML = "WaterInML";
        public final String FIELD_TotalAmountInML = "TotalAmountInML";
        public final String FIELD_AspirationID = "AspirationID";
        public final String FIELD_AspirationAmountInML = "AspirationAmountInML";
        public final String FIELD_Rate = "Rate";
        public final String FIELD_Remarks = "Remarks";
        public final String FIELD_NextReviewBy = "NextReviewBy";
        public final String FIELD_NextReviewDate = "NextReviewDate";

        public SDMTubeFeedingSave(Context context) {
            super(context);
        }

    }
}
