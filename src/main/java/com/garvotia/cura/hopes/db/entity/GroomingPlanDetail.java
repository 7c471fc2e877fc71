/*
 * Ties one groomingServiceItemID to a groomingPlanID, a name matching GroomingPlan's ID field,
 * under its own detail ID.
 */
package com.garvotia.cura.hopes.db.entity;

public class GroomingPlanDetail {

    private int grommingPlanDetailID;
    private int groomingServiceItemID;
    private int groomingPlanID;

    /**
     * The detail ID accessors are spelled getGrommingPlanDetailID and setGrommingPlanDetailID,
     * matching the field, so callers must use that spelling.
     */
    public int getGrommingPlanDetailID() {
        return grommingPlanDetailID;
    }

    public void setGrommingPlanDetailID(int grommingPlanDetailID) {
        this.grommingPlanDetailID = grommingPlanDetailID;
    }

    public int getGroomingServiceItemID() {
        return groomingServiceItemID;
    }

    public void setGroomingServiceItemID(int groomingServiceItemID) {
        this.groomingServiceItemID = groomingServiceItemID;
    }

    public int getGroomingPlanID() {
        return groomingPlanID;
    }

    public void setGroomingPlanID(int groomingPlanID) {
        this.groomingPlanID = groomingPlanID;
    }

}
