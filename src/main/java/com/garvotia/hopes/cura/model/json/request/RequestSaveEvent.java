/*
 * Carries the fields of one SaveEvent call. After super(context), the constructor copies the
 * inherited tokenId and userId, fixes the client type to "1", and stores the event details and
 * member list as given. The getters then return them unchanged.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.response.model.CalendarEventMemberItem;

import java.util.ArrayList;

/**
 * Request for SaveEvent (JSONWebService.prepareSaveEvent): one event with its members.
 */
public class RequestSaveEvent extends RequestWebservice {

    /**
     * The token and user come from the RequestWebservice base, not from the caller, so they hold
     * whatever the base had once super(context) returned.
     */
    String tokenID, clientTypeID, userID;
    int eventID;
    String eventName, eventDescription, eventLocation, eventType;
    /**
     * The date and times are kept as strings in whatever format the caller passes; this class does
     * not parse or check them.
     */
    String eventDateTime, startTime, endTime;
    int eventCapacity;
    ArrayList<CalendarEventMemberItem> arlMember;

    public RequestSaveEvent(Context context, int eventID, String eventName, String eventDescription, String eventLocation,
                            String eventType, String eventDateTime, String startTime, String endTime, int eventCapacity,
                            ArrayList<CalendarEventMemberItem> arlMember) {
        super(context);
        this.tokenID = tokenId;
        this.userID = userId;
        // The client type is always "1", the same value WebServiceController sends as the client
        // type.
        this.clientTypeID = "1";
        this.eventID = eventID;
        this.eventName = eventName;
        this.eventDescription = eventDescription;
        this.eventLocation = eventLocation;
        this.eventType = eventType;
        this.eventDateTime = eventDateTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventCapacity = eventCapacity;
        // The member list is stored by reference, so any change the caller makes to it before the
        // request is used shows up here.
        this.arlMember = arlMember;
    }

    public String getTokenID() { return tokenID; }
    public String getClientTypeID() { return clientTypeID; }
    public String getUserID() { return userID; }
    public int getEventID() { return eventID; }
    public String getEventName() { return eventName; }
    public String getEventDescription() { return eventDescription; }
    public String getEventLocation() { return eventLocation; }
    public String getEventType() { return eventType; }
    public String getEventDateTime() { return eventDateTime; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getEventCapacity() { return eventCapacity; }
    public ArrayList<CalendarEventMemberItem> getArlMember() { return arlMember; }
}
