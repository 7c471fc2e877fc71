/*
 * Holds one scheduled shower for a resident: record and shower IDs, resident reference and name,
 * times, room name and floor, a room object, caregivers and equipment, remarks and several public
 * status-like strings. Accessors copy values in and out unchanged, and the class also publishes
 * status code and label constants.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.util.ArrayList;

public class CalendarShower {

    /**
     * RecordID and showerID are separate int identifiers, both 0 until set.
     */
    private int RecordID;

    private String ResidentRefNo;
    private String ResidentName;
    private String StartTime;
    private String EndTime;
    private String showerDateTime;
    private String showerRoomName;
    private String showerFloor;
    private int showerID;
    private String remarks;

    /**
     * Taken, ResidentTakeshower, Reason, TemperatureCheck and ResidentIdentified are public with
     * no accessors and are null until assigned directly.
     */
    public String Taken;

    public String ResidentTakeshower;
    public String Reason;
    public String TemperatureCheck;

    /**
     * The room object is stored apart from showerRoomName and showerFloor; setting one does not
     * update the others.
     */
    private CalendarShowerRoom ShowerRoom;

    /**
     * The caregiver and equipment lists start empty so their getters return non-null by default;
     * their setters replace the reference with whatever is passed.
     */
    private ArrayList<CareGiverItem> ArrCareGiver = new ArrayList<CareGiverItem>();

    private ArrayList<EquitmentItem> ArrEquipment = new ArrayList<EquitmentItem>();

    /**
     * EventStatus is an int, so it cannot hold the String status codes below directly; this class
     * never maps between the two.
     */
    private int EventStatus;
    public String ResidentIdentified;
    /**
     * Each status has a one-letter code and a display label (P with Pending, T with Taken, D with
     * Decline); no method here converts one to the other.
     */
    public final static String STATUS_PENDING = "P";
    public final static String STATUS_PENDING_STR = "Pending";
    public final static String STATUS_TAKEN = "T";
    public final static String STATUS_TAKEN_STR = "Taken";
    public final static String STATUS_DECLINE = "D";
    public final static String STATUS_DECLINE_STR = "Decline";

    public String getShowerDateTime() {
        return showerDateTime;
    }

    public void setShowerDateTime(String showerDateTime) {
        this.showerDateTime = showerDateTime;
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

    public int getShowerID() {
        return showerID;
    }

    public void setShowerID(int showerID) {
        this.showerID = showerID;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public CalendarShowerRoom getShowerRoom() {
        return ShowerRoom;
    }

    public void setShowerRoom(CalendarShowerRoom showerRoom) {
        ShowerRoom = showerRoom;
    }

    public ArrayList<EquitmentItem> getArrEquipment() {
        return ArrEquipment;
    }

    public void setArrEquipment(ArrayList<EquitmentItem> arrEquipment) {
        ArrEquipment = arrEquipment;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getResidentRefNo() {
        return ResidentRefNo;
    }

    public void setResidentRefNo(String residentRefNo) {
        ResidentRefNo = residentRefNo;
    }

    public int getEventStatus() {
        return EventStatus;
    }

    public void setEventStatus(int eventStatus) {
        EventStatus = eventStatus;
    }


    public int getRecordID() {
        return RecordID;
    }

    public void setRecordID(int recordID) {
        RecordID = recordID;
    }

    public String getResidentName() {
        return ResidentName;
    }

    public void setResidentName(String residentName) {
        ResidentName = residentName;
    }

    public ArrayList<CareGiverItem> getArrCareGiver() {
        return ArrCareGiver;
    }

    public void setArrCareGiver(ArrayList<CareGiverItem> arrCareGiver) {
        ArrCareGiver = arrCareGiver;
    }
}
