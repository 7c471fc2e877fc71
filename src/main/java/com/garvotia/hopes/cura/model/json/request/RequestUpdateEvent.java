/*
 * Holds the values for one GetCalendarUpdateEvent call. It takes the event, event detail and
 * branch ids as ints and fixes the client type to "1". ParserGetTemplate is the reply shape: a
 * status plus a list of event members.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;

import java.util.ArrayList;

public class RequestUpdateEvent extends RequestWebservice
{
    /**
     * An instance field, unlike the static key constants beside it, so it is read through an
     * instance.
     */
    public final String METHOD_NAME="/ResidentService.svc/GetCalendarUpdateEvent";
    public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
    public static final String FIELD_RESIDENTREFNO="ResidentRefNo";
    public static final String FIELD_EventID="EventID";
    public static final String FIELD_EventDetailID="EventDetailID";
    public static final String FIELD_BranchID="BranchID";

    String clientTypeID;
    String tokenID;
    public int eventID;
    public int eventDetailID;
    public String residentRefNo;
    public int BranchID;

    public RequestUpdateEvent(Context context, String residentRefNo,int eventId,int eventDetailId,String tokenID,int branchID) {
        super(context);
        this.eventDetailID = eventDetailId;
        this.eventID = eventId;
        this.tokenID = tokenID;
        this.residentRefNo = residentRefNo;
        // Not a parameter: every instance starts with client type "1", and this class has no
        // setter to change it.
        this.clientTypeID="1";
        this.BranchID = branchID;
    }


    public static class ParserGetTemplate
    {
        public ResponseStatus Status;
        public ArrayList<SDMEventContainer.DataContractEventMember> Result;
    }


}
