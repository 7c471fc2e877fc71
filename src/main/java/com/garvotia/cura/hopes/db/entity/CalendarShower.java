/*
 * Holds one shower record: its ID, date-time, start and end times and remarks, and both an ID and
 * a name for the resident, the shower room and the user. All values are plain fields with getter
 * and setter pairs and no validation.
 */
package com.garvotia.cura.hopes.db.entity;

public class CalendarShower {

    private int showerID;
    /**
     * residentID is a String, while showerRoomID and userID are ints that default to 0 until set.
     */
    private String residentID;
    /**
     * Names sit beside their IDs and are set separately, so nothing here keeps a name in step with
     * its ID.
     */
    private String residentName;
    /**
     * Date and time values are strings in whatever format the caller supplies; this class neither
     * parses nor compares them.
     */
    private String showerDateTime;
    private int showerRoomID;
    private String showerRoomName;
    private String showerFloor;
    private int userID;
    private String userName;
    private String startTime;
    private String endTime;
    private String remarks;

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getShowerRoomName() {
        return showerRoomName;
    }

    public void setShowerRoomName(String showerRoomName) {
        this.showerRoomName = showerRoomName;
    }

    public String getShowerFloor() {
        return showerFloor;
    }

    public void setShowerFloor(String showerFloor) {
        this.showerFloor = showerFloor;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public int getShowerID() {
        return showerID;
    }

    public void setShowerID(int showerID) {
        this.showerID = showerID;
    }

    public String getShowerDateTime() {
        return showerDateTime;
    }

    public void setShowerDateTime(String showerDateTime) {
        this.showerDateTime = showerDateTime;
    }

    public int getShowerRoomID() {
        return showerRoomID;
    }

    public void setShowerRoomID(int showerRoomID) {
        this.showerRoomID = showerRoomID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
