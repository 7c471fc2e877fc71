/*
 * Pairs a main ID and text with a list of HealthRegulationStandardSub entries.
 */
package com.garvotia.cura.hopes.db.entity;

import java.util.ArrayList;

public class HealthRegulationStandardMain {

    private int hsMainID;
    private String hsMainText;

    /**
     * Null until setArlSub is called; the list is kept by reference, so later changes the caller
     * makes are visible through getArlSub.
     */
    private ArrayList<HealthRegulationStandardSub> arlSub;

    public ArrayList<HealthRegulationStandardSub> getArlSub() {
        return arlSub;
    }

    public void setArlSub(ArrayList<HealthRegulationStandardSub> arlSub) {
        this.arlSub = arlSub;
    }

    public int getHsMainID() {
        return hsMainID;
    }

    public void setHsMainID(int hsMainID) {
        this.hsMainID = hsMainID;
    }

    public String getHsMainText() {
        return hsMainText;
    }

    public void setHsMainText(String hsMainText) {
        this.hsMainText = hsMainText;
    }
}
