/*
 * Groups the planned meal lines for one date and menu planner, with a flag for whether a resident
 * is selected; accessors pass values straight through.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.util.ArrayList;

public class CalendarPlannedItem {
    
    private String MealDate;
    private int menuPlannerID;
    private boolean isResidentSelected;
    /**
     * Null until setMenuDetail runs, unlike the lists some other models here create up front, so
     * callers must check before iterating.
     */
    private ArrayList<CalendarPlannedDetailItem> MenuDetail;

    public boolean isResidentSelected() {
        return isResidentSelected;
    }

    public void setResidentSelected(boolean isResidentSelected) {
        this.isResidentSelected = isResidentSelected;
    }

    public String getMealDate() {
        return MealDate;
    }

    public void setMealDate(String mealDate) {
        MealDate = mealDate;
    }

    public ArrayList<CalendarPlannedDetailItem> getMenuDetail() {
        return MenuDetail;
    }

    public void setMenuDetail(ArrayList<CalendarPlannedDetailItem> menuDetail) {
        MenuDetail = menuDetail;
    }

    public int getMenuPlannerID() {
        return menuPlannerID;
    }

    public void setMenuPlannerID(int menuPlannerID) {
        this.menuPlannerID = menuPlannerID;
    }
}
