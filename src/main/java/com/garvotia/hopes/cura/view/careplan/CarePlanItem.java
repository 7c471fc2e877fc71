/*
 * Holds one care plan entry: an integer ID, dates kept as strings, free-text assessment, goals,
 * treatment plan and additional info, who updated it, and whether the person was involved. Each
 * getter returns exactly what its setter last stored, with no conversion or checking, so a field
 * never set reads as null, 0 or false.
 */
package com.garvotia.hopes.cura.view.careplan;

public class CarePlanItem 
{
	private int carePlanID;
	/**
	 * Dates are kept as the caller's strings, and nothing here parses or validates their format.
	 */
	private String assessmentDate ;
	private String assessmentDetails;
	private String nextReviewDate ;
	private String updatedBy ;
	private String updatedDate ;
	private String goals;
	private boolean isPersonInvolved;
	private String treatmentPlan;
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
	/**
	 * Bean-style naming drops the "is" from the setter, so the flag is written through
	 * setPersonInvolved.
	 */
	public boolean isPersonInvolved() {
		return isPersonInvolved;
	}
	public void setPersonInvolved(boolean isPersonInvolved) {
		this.isPersonInvolved = isPersonInvolved;
	}
	public String getTreatmentPlan() {
		return treatmentPlan;
	}
	public void setTreatmentPlan(String treatmentPlan) {
		this.treatmentPlan = treatmentPlan;
	}
	public String getAdditionalInfo() {
		return additionalInfo;
	}
	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

}
