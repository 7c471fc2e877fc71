/*
 * Mutable bean for one personalised care record. It holds an integer ID, a person-involved flag,
 * and text for assessment, review and update details, goals, additional information, supportPlan
 * and creamLotion. Getters return fields as stored and setters overwrite them with no checks.
 */
package com.garvotia.hopes.cura.view.careplan;

public class PersonalizeCareItem {

    /**
     * Starts at 0 until setCarePlanID is called.
     */
    private int carePlanID;
    /**
     * Date values are plain strings; no parsing or format check is done here.
     */
    private String assessmentDate;
    private String assessmentDetails;
    private String nextReviewDate;
    private String updatedBy;
    private String updatedDate;

    /**
     * Strings start as null and the setters accept null.
     */
    private String goals;
    /**
     * Defaults to false. The accessor pair isPersonInvolved and setPersonInvolved gives bean tools
     * a property called personInvolved.
     */
    private boolean isPersonInvolved;
    private String additionalInfo;
    private String supportPlan;
    private String creamLotion;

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

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getSupportPlan() {
        return supportPlan;
    }

    public void setSupportPlan(String supportPlan) {
        this.supportPlan = supportPlan;
    }

    public String getCreamLotion() {
        return creamLotion;
    }

    public void setCreamLotion(String creamLotion) {
        this.creamLotion = creamLotion;
    }
}
