/*
 * Holds a piece of equipment's numeric ID and its name as private fields with plain accessors; the
 * ID is 0 and the name null until set.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class EquitmentItem {
    private int EquipmentID;
    private String EquipmentName;

    public int getEquipmentID() {
        return EquipmentID;
    }

    public void setEquipmentID(int equipmentID) {
        EquipmentID = equipmentID;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        EquipmentName = equipmentName;
    }
}
