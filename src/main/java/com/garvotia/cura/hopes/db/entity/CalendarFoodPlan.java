/*
 * Groups a plan ID and planned date with three lists of CalendarFoodMenuMaster entries, one each
 * for breakfast, lunch and dinner, plus a resident-selected flag. The lists are stored and
 * returned by reference, so changes made through a getter's result show up in the plan.
 */
package com.garvotia.cura.hopes.db.entity;

import java.util.ArrayList;

public class CalendarFoodPlan {

    private int calendarFoodPlanID;
    /**
     * Kept as a string; no date format is enforced here.
     */
    private String plannedDate;

    /**
     * Each list is null until its setter is called, so readers need a null check before iterating.
     */
    private ArrayList<CalendarFoodMenuMaster> arlBreakfastMenu;
    private ArrayList<CalendarFoodMenuMaster> arlLunchMenu;
    private ArrayList<CalendarFoodMenuMaster> arlDinnerMenu;

    private boolean isResidentSelected;

    public boolean isResidentSelected() {
        return isResidentSelected;
    }

    public void setResidentSelected(boolean residentSelected) {
        isResidentSelected = residentSelected;
    }

    public ArrayList<CalendarFoodMenuMaster> getArlBreakfastMenu() {
        return arlBreakfastMenu;
    }

    public void setArlBreakfastMenu(ArrayList<CalendarFoodMenuMaster> arlBreakfastMenu) {
        this.arlBreakfastMenu = arlBreakfastMenu;
    }

    public ArrayList<CalendarFoodMenuMaster> getArlLunchMenu() {
        return arlLunchMenu;
    }

    public void setArlLunchMenu(ArrayList<CalendarFoodMenuMaster> arlLunchMenu) {
        this.arlLunchMenu = arlLunchMenu;
    }

    public ArrayList<CalendarFoodMenuMaster> getArlDinnerMenu() {
        return arlDinnerMenu;
    }

    public void setArlDinnerMenu(ArrayList<CalendarFoodMenuMaster> arlDinnerMenu) {
        this.arlDinnerMenu = arlDinnerMenu;
    }

    public int getCalendarFoodPlanID() {
        return calendarFoodPlanID;
    }

    public void setCalendarFoodPlanID(int calendarFoodPlanID) {
        this.calendarFoodPlanID = calendarFoodPlanID;
    }

    public String getPlannedDate() {
        return plannedDate;
    }

    public void setPlannedDate(String plannedDate) {
        this.plannedDate = plannedDate;
    }
}
