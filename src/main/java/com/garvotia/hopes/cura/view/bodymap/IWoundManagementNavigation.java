package com.garvotia.hopes.cura.view.bodymap;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.model.request.SDMBodyMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Navigation entry points for the wound management screens. Each area has a list target and an
 * assessment target.
 */
public interface IWoundManagementNavigation {
    void navigateToCognitivelyImpaired();
    void navigateToCognitivelyImpairedAssessment();
    void navigateToCognitivelyIntact();
    void navigateToCognitivelyIntactAssessment(String assessmentTitle, String bodyMapPortionCode, CognitivelyIntactDataHolder assessmentHolder, int orientationMode, String loadingTitle);
    void navigateToBodyMap();
    /**
     * The body map assessment takes the current patches and their history keyed by Integer. It
     * also takes the full assessment list, the patient's id and name, a module value and fragmentManager,
     * which are passed through as given.
     */
    void navigateToBodyMapAssessment(String assessmentTitle, String bodyMapPortionCode, SDMBodyMap.BodyMapGetDC assessmentHolder, int orientationMode, int assessmentMode, String loadingTitle,
                                     ArrayList<SDMBodyMap.PatchesHistoryList> patches, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesHistory, int patientId, String patientName,
                                     ArrayList<SDMBodyMap.BodyMapGetDC> listBodyMapAssessment, FragmentManager fragmentManager, int module);
    void navigateToWoundDressing();
    void navigateToWoundDressingAssessment(String assessmentTitle, String bodyMapPortionCode, WoundDressingDataHolder assessmentHolder, int orientationMode, int assessmentMode, String loadingTitle);
    /**
     * Takes the same identifiers and holder as navigateToCarePlan in IWoundDressingNavigation.
     */
    void navigateToWoundDressingCarePlan(int patientId, int jourralsRecordId, int recordDetailId, WoundDressingDataHolder assessmentHolder);
}
