/*
 * Serializable holder for one shower room. Its fields are named with the server's capitalisation
 * and exposed through plain getters and setters. The selected flag is transient, so a serialised
 * copy always comes back unselected.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A shower room (server list and local CalendarShowerRoom table): id, name, floor, status,
 * capacity, equipment and colour. selected is the on-screen selection only.
 */
public class CalendarShowerRoom implements Serializable {

    private int ShowerRoomID;
    private String ShowerRoomName;
    private int FloorID;
    private String FloorName;
    /**
     * Status is an int code whose possible values are not defined in this class.
     */
    private int Status;
    private int ShowerRoomCapacity;
    private String Equipments;
    private String ColorCode;
    /**
     * As a transient field it is skipped by Java serialisation and resets to false when the object
     * is read back.
     */
    private transient boolean selected;

    public int getShowerRoomID() {
        return ShowerRoomID;
    }

    public void setShowerRoomID(int showerRoomID) {
        ShowerRoomID = showerRoomID;
    }

    public String getShowerRoomName() {
        return ShowerRoomName;
    }

    public void setShowerRoomName(String showerRoomName) {
        ShowerRoomName = showerRoomName;
    }

    public int getFloorID() {
        return FloorID;
    }

    public void setFloorID(int floorID) {
        FloorID = floorID;
    }

    /**
     * The local table's name for the floor id (its Floor column).
     */
    public void setShowerFloorID(int showerFloorID) {
        // Writes the same FloorID field as setFloorID, so whichever of the two is called last
        // decides the value.
        FloorID = showerFloorID;
    }

    public String getFloorName() {
        return FloorName;
    }

    public void setFloorName(String floorName) {
        FloorName = floorName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getShowerRoomCapacity() {
        return ShowerRoomCapacity;
    }

    public void setShowerRoomCapacity(int showerRoomCapacity) {
        ShowerRoomCapacity = showerRoomCapacity;
    }

    public String getEquipments() {
        return Equipments;
    }

    public void setEquipments(String equipments) {
        Equipments = equipments;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
