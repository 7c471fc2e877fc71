/*
 * Mutable bean for one night care plan record. It holds an integer ID, one flag, and text fields
 * for assessment, review and update details, goals, bed setting, night and morning assistance and
 * extra notes. It has no logic: each getter returns its field and each setter overwrites it with
 * no checks.
 */
package com.garvotia.hopes.cura.view.careplan;

public class NightCarePlanItem {

    /**
     * Defaults to 0 until setCarePlanID is called.
     */
    private int carePlanID;
    /**
     * Dates are held as plain strings; nothing here parses them or checks their format.
     */
    private String assessmentDate;
    private String assessmentDetails;
    private String nextReviewDate;
    private String updatedBy;
    private String updatedDate;

    /**
     * String fields start as null and the setters accept null, so callers must allow for null
     * values.
     */
    private String goals;
    /**
     * Defaults to false. The accessors are named isPersonInvolved and setPersonInvolved, so
     * bean-style tools see a property called personInvolved.
     */
    private boolean isPersonInvolved;
    private String settingForBed;
    private String assistanceAtNight;
    private String assistanceInMorning;
    private String additionalInfo;


    public int getCarePlanID() {
        return carePlanID;
    }

    public void setCarePlanID(int carePlanID) {
        this.carePlanID = carePlanID;
    }

    public String getAssessmentDate() {
        return assessmentDate;
    }

    public void setAssessmentDate(String assessmentDate) {
        this.assessmentDate = assessmentDate;
    }

    public String getAssessmentDetails() {
        return assessmentDetails;
    }

    public void setAssessmentDetails(String assessmentDetails) {
        this.assessmentDetails = assessmentDetails;
    }

    public String getNextReviewDate() {
        return nextReviewDate;
    }

    public void setNextReviewDate(String nextReviewDate) {
        this.nextReviewDate = nextReviewDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public boolean isPersonInvolved() {
        return isPersonInvolved;
    }

    public void setPersonInvolved(boolean personInvolved) {
        isPersonInvolved = personInvolved;
    }

    public String getSettingForBed() {
        return settingForBed;
    }

    public void setSettingForBed(String settingForBed) {
        this.settingForBed = settingForBed;
    }

    public String getAssistanceAtNight() {
        return assistanceAtNight;
    }

    public void setAssistanceAtNight(String assistanceAtNight) {
        this.assistanceAtNight = assistanceAtNight;
    }

    public String getAssistanceInMorning() {
        return assistanceInMorning;
    }

    public void setAssistanceInMorning(String assistanceInMorning) {
        this.assistanceInMorning = assistanceInMorning;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
