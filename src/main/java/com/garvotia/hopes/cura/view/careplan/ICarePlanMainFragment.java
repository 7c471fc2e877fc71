/*
 * Declares the navigation callbacks that care plan screens call to open a care plan, night care
 * plan or MUST nutritional detail view, to return to either plan list, or to open an assessment by
 * code.
 */
package com.garvotia.hopes.cura.view.careplan;

import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;

import java.util.ArrayList;

public interface ICarePlanMainFragment {
	/**
	 * Passes the consent and review lists for the selected care plan along with the plan itself.
	 */
	void goToCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan careplan,
							SDMCarePlanContainer.PatientCarePlanConsentDC patientCarePlanConsent, String moduleCategoryCode,
							ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> carePlanConsentList,
							ArrayList<SDMCarePlanContainer.DataContractReview> carePlanReviewList);
	void goToNightCarePlanDetail(SDMCarePlanContainer.DataContractNightCarePlan carePlan);
	void goToCarePlansList();
	void goToNightCarePlansList();
	void navigateToAssessment(String assessmentCode);
	void goToMUSTNutritionalCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan moduleRecord);
	}
