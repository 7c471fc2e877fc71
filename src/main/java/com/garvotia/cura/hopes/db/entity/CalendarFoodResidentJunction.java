/*
 * Links one calendarFoodPlanID and one calendarFoodMenuMasterID, names that match the ID fields of
 * CalendarFoodPlan and CalendarFoodMenuMaster, to a patient given by the string patientID, under
 * its own junction ID.
 */
package com.garvotia.cura.hopes.db.entity;

public class CalendarFoodResidentJunction {

    /**
     * The int IDs default to 0 and patientID to null until set; unlike the other IDs, patientID is
     * a String.
     */
    private int calendarFoodResidentJunctionID;
    private int calendarFoodPlanID;
    private int calendarFoodMenuMasterID;
    private String patientID;

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public int getCalendarFoodResidentJunctionID() {
        return calendarFoodResidentJunctionID;
    }

    public void setCalendarFoodResidentJunctionID(int calendarFoodResidentJunctionID) {
        this.calendarFoodResidentJunctionID = calendarFoodResidentJunctionID;
    }

    public int getCalendarFoodPlanID() {
        return calendarFoodPlanID;
    }

    public void setCalendarFoodPlanID(int calendarFoodPlanID) {
        this.calendarFoodPlanID = calendarFoodPlanID;
    }

    public int getCalendarFoodMenuMasterID() {
        return calendarFoodMenuMasterID;
    }

    public void setCalendarFoodMenuMasterID(int calendarFoodMenuMasterID) {
        this.calendarFoodMenuMasterID = calendarFoodMenuMasterID;
    }
}
