/*
 * Holds one menu entry's ID, name, photo string and integer menu type, plus an isResidentSelected
 * flag that starts false; values go in and out through plain accessors with no checks.
 */
package com.garvotia.cura.hopes.db.entity;

public class CalendarFoodMenuMaster {

    private int calendarFoodMenuMasterID;
    private String calendarFoodMenuMasterName;
    private String menuPhoto;
    /**
     * Stored as a raw int; this class gives it no range or meaning.
     */
    private int menuType;
    /**
     * The setter is named setResidentSelected, without the is prefix, while the getter keeps it.
     */
    private boolean isResidentSelected;

    public boolean isResidentSelected() {
        return isResidentSelected;
    }

    public void setResidentSelected(boolean residentSelected) {
        isResidentSelected = residentSelected;
    }

    public int getCalendarFoodMenuMasterID() {
        return calendarFoodMenuMasterID;
    }

    public void setCalendarFoodMenuMasterID(int calendarFoodMenuMasterID) {
        this.calendarFoodMenuMasterID = calendarFoodMenuMasterID;
    }

    public String getCalendarFoodMenuMasterName() {
        return calendarFoodMenuMasterName;
    }

    public void setCalendarFoodMenuMasterName(String calendarFoodMenuMasterName) {
        this.calendarFoodMenuMasterName = calendarFoodMenuMasterName;
    }

    public String getMenuPhoto() {
        return menuPhoto;
    }

    public void setMenuPhoto(String menuPhoto) {
        this.menuPhoto = menuPhoto;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

}
