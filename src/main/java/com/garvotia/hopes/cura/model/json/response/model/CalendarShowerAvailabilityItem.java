/*
 * Pairs a shower room with the list of its available slots, as two package-private fields with
 * plain accessors and no logic.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.util.ArrayList;

public class CalendarShowerAvailabilityItem {
    /**
     * The getter returns this same list object, so a caller that changes the list changes this
     * item too; it stays null until set.
     */
    ArrayList<ShowerAvailableItem> ArrShowerRoomAvailableSlot;
    CalendarShowerRoom showerRoom;

    public ArrayList<ShowerAvailableItem> getArrShowerRoomAvailableSlot() {
        return ArrShowerRoomAvailableSlot;
    }

    public void setArrShowerRoomAvailableSlot(ArrayList<ShowerAvailableItem> arrShowerRoomAvailableSlot) {
        ArrShowerRoomAvailableSlot = arrShowerRoomAvailableSlot;
    }

    public CalendarShowerRoom getShowerRoom() {
        return showerRoom;
    }

    public void setShowerRoom(CalendarShowerRoom showerRoom) {
        this.showerRoom = showerRoom;
    }
}
