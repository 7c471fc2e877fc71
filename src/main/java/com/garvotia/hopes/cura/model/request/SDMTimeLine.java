/*
 * Describes the request and reply for a resident's timeline history. SDMTimeLineHistoryGet carries
 * a resident number and one timeline date, and its ParserGetTemplate pairs an SDMTimeLineHistory
 * Result with a ResponseStatus.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMTimeLine {
    //GetResidentTimeLineHistory
    public static class SDMTimeLineHistoryGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetResidentTimeLineHistory";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_TIMELINE_DATE = "TimeLineDate";
        public String timeLineDate;
        public SDMTimeLineHistoryGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public SDMTimeLineHistory Result;
            public ResponseStatus Status;
        }
    }


    public static class SDMTimeLineHistory implements Serializable {
        /**
         * The only member; it wraps the entries in a list so the whole history sits under one
         * Result.
         */
        public ArrayList<SDMTimeLine.TimeLineHistory> TimeLineHistoryList;
    }
    /**
     * One timeline entry. Every field, dates included, is a String, so any date parsing or sorting
     * falls to the caller.
     */
    public static class TimeLineHistory implements Serializable {
        public String DateTime;
        public String Description;
        public String LastUpdatedBy;
        public String LastUpdatedDate;
        public String MenuCode;
        public String TimeLineName;
    }
}
