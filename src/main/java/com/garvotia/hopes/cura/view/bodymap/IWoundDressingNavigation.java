/*
 * Declares the callbacks a wound dressing screen uses to open an assessment or a care plan, each
 * taking a WoundDressingDataHolder.
 */
package com.garvotia.hopes.cura.view.bodymap;

public interface IWoundDressingNavigation {
    void navigateToAssessment(String assessmentTitle, String bodyMapPortionCode, WoundDressingDataHolder assessmentHolder, int orientationMode, int assessmentMode, String loadingTitle);
    void navigateToCarePlan(int patientId, int jourralsRecordId, int recordDetailId, WoundDressingDataHolder assessmentHolder);
}
