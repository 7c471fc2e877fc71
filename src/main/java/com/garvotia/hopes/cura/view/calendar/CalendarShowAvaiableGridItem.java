package com.garvotia.hopes.cura.view.calendar;

/**
 * One free slot of a shower room, as listed on the shower availability screen: the room and its
 * floor, the room's equipment and capacity, and the slot's server start and end times. Picking
 * one opens the create form for that room and slot.
 */
public class CalendarShowAvaiableGridItem {

    private String showerRoomName;
    private int showerRoomID;
    private String equipment;
    private String capacity;
    private String floorName;
    private int floorID;
    private String startTime;
    private String endTime;

    public CalendarShowAvaiableGridItem() {
    }

    public String getShowerRoomName() {
        return showerRoomName;
    }

    public void setShowerRoomName(String showerRoomName) {
        this.showerRoomName = showerRoomName;
    }

    public int getShowerRoomID() {
        return showerRoomID;
    }

    public void setShowerRoomID(int showerRoomID) {
        this.showerRoomID = showerRoomID;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorID() {
        return floorID;
    }

    public void setFloorID(int floorID) {
        this.floorID = floorID;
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
}
