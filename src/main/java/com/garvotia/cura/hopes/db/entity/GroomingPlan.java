/*
 * Holds a grooming plan's ID, a resident ID as a string and a date as an unchecked string.
 */
package com.garvotia.cura.hopes.db.entity;

public class GroomingPlan {

    /**
     * The int ID defaults to 0 until set; each setter assigns its capitalized field directly.
     */
    private int GroomingPlanID;
    private String ResidentID;
    private String Date;

    public int getGroomingPlanID() {
        return GroomingPlanID;
    }

    public void setGroomingPlanID(int groomingPlanID) {
        GroomingPlanID = groomingPlanID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getResidentID() {
        return ResidentID;
    }

    public void setResidentID(String residentID) {
        ResidentID = residentID;
    }


}
