/*
 * Holds one calendar event as a mutable bean: its identity, name, times, location, type, capacity,
 * recurrence data and the list of member entries attached to it. Accessors pass values straight
 * through, with no parsing of the string times and no checks between related fields. Some fields
 * (the recurrence data, EventDetailID and DailyReport) are public with no accessors.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.data.RecurrenceDataContainer;

import java.util.ArrayList;

public class CalendarEventItem {
    /**
     * EventID is a String here while CalendarEventMemberItem.EventID is an int, so matching
     * members to an event needs a conversion.
     */
    private String EventID;
    private String EventName;
    private String EventDescription;
    private String DisplayName;
    private int UserID;
    private String EventLocation;
    /**
     * BranchID is a String while UserID is an int; both are stored exactly as set.
     */
    private String BranchID;
    private String StartTime;
    private String EndTime;
    /**
     * EventType holds a numeric code and EventTypeName its text; the two are set separately and
     * never checked against each other.
     */
    private int EventType;
    private String EventTypeName;
    private String EventDateTime;
    /**
     * Capacity and AddedParticipants are plain ints; nothing here keeps AddedParticipants at or
     * below EventCapacity.
     */
    private int EventCapacity;
    private int AddedParticipants;
    /**
     * Starts as an empty list so getArlMember returns non-null by default; setArlMember replaces
     * the reference with whatever is passed, including null.
     */
    private ArrayList<CalendarEventMemberItem> arlMember = new ArrayList<CalendarEventMemberItem>();
    /**
     * Defaults to false and changes only through setBind.
     */
    private boolean isBind = false;
    /**
     * Public and null until assigned; no accessor wraps it.
     */
    public RecurrenceDataContainer.RecurrenceDataServerFormat ReccurData;
    public String EventDetailID;

    public String DailyReport;
    public String getBranchID() {
        return BranchID;
    }
    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
    public ArrayList<CalendarEventMemberItem> getArlMember() {
        return arlMember;
    }
    public void setArlMember(ArrayList<CalendarEventMemberItem> arlItem) {
        this.arlMember = arlItem;
    }
    public String getEventID() {
        return EventID;
    }
    public void setEventID(String eventID) {
        EventID = eventID;
    }
    public String getEventDateTime() {
        return EventDateTime;
    }
    public void setEventDateTime(String eventDateTime) {
        EventDateTime = eventDateTime;
    }
    public String getEventName() {
        return EventName;
    }
    public void setEventName(String eventName) {
        EventName = eventName;
    }
    public int getUserID() {
        return UserID;
    }
    public void setUserID(int userID) {
        UserID = userID;
    }
    public String getStartTime() {
        return StartTime;
    }
    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
    public String getEventDescription() {
        return EventDescription;
    }
    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    public String getEventLocation() {
        return EventLocation;
    }
    public void setEventLocation(String eventLocation) {
        EventLocation = eventLocation;
    }
    public int getEventType() {
        return EventType;
    }
    public void setEventType(int eventType) {
        EventType = eventType;
    }
    public String getDisplayName() {
        return DisplayName;
    }
    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }
    public String getEventTypeName() {
        return EventTypeName;
    }
    public void setEventTypeName(String eventTypeName) {
        EventTypeName = eventTypeName;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }
    public int getEventCapacity() {
        return EventCapacity;
    }
    public void setEventCapacity(int eventCapacity) {
        EventCapacity = eventCapacity;
    }
    public int getAddedParticipants() {
        return AddedParticipants;
    }
    public void setAddedParticipants(int addedParticipants) {
        AddedParticipants = addedParticipants;
    }
}
