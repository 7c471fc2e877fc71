/*
 * Maps a to-do item's module code to the app screen that handles it, and reports whether a code
 * gets a navigation option in the list. canDisplayNavigationForToDoItem is a yes/no check against
 * a fixed set of codes. navigateToRelatedModule stores the resident on the activity first. It then
 * compares the code against a long if/else-if chain of constants and literal codes, and in the
 * matching branch either starts an activity, calls onMenuSelected or handleSelectedCommonAction,
 * or shows a coming-soon dialog. Some branches also write static fields on MobiFragmentActivity or
 * MustNutritionalScreeningListFragment before navigating, so those values stay in place after this
 * call returns.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Intent;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

/**
 * Has no instance state: it holds only the code constants and static helpers, so callers use it
 * without creating an object.
 */
public class DataHelperToDoList {
    /**
     * Every comparison in this file uses these constants' string values, not their names, and
     * several values differ from their names. For example, SHOWERPLAN matches "SHOWER_PLAN" and
     * GENERALCAREPLAN_NEXTREVIEW matches "CARE_PLAN".
     */
    public static class TODOListRelatedModuleCode {
        public static final String MEDICATION_CONSUMPTION = "CONSUMPTION";
        public static final String RUNOUT = "RUNOUT";
        public static final String CONTDRUGS_STKQTY = "CONTDRUGS_STKQTY";
        public static final String EXPIRE = "EXPIRE";
        public static final String SHOWERPLAN = "SHOWER_PLAN";
        /**
         * Has a different value from GENERAL_CARE_PLAN below, but both codes lead to the same
         * care-plan branch in navigateToRelatedModule.
         */
        public static final String GENERALCAREPLAN_NEXTREVIEW = "CARE_PLAN";
        public static final String EVENTCALENDAR = "EVENT_CALENDAR";
        public static final String INCIDENTREPORT = "INCIDENT_REPORT";
        public static final String BEDSORETURN = "BEDSORETURN";
        public static final String NONE_RECURRING_TASK = "RECURRING_TASK";
        public static final String HOWDOI_PENDINGFORAPPROVAL = "HOWDOI_APPR_NOTIF";
        public static final String GENERAL_CARE_PLAN = "ASSESS_GENERALCAREPLAN_REVIEWER";
        public static final String ASSESSMENT_OWNMEDICINEADIMINISTRATRATION = "OWN_MEDICINE_ADMINISTRATOR";
        public static final String ASSESSMENT_ORALHEALTH = "ASSESSMENTORALHEALTH";
        public static final String ASSESSMENT_SAFEGUARDING = "SAFE_GUARDING";
        public static final String ASSESSMENT_WATERLOWPRESSURE = "WATERLOW_PRESSURE_RISK";
        public static final String ASSESSMENT_FALL_PREVENTION_RISK = "FALL_RISK_REVIEW";
        /**
         * Unlike the other codes, this value contains spaces and an ampersand, and it is compared
         * exactly as written.
         */
        public static final String HEALTHANDSAFETY = "Health & Safety";
        public static final String NIGHTCAREPLAN = "NIGHT_CARE_PLAN";
        public static final String WOUNDDRESSING_NEXTREVIEW = "WOUND_DRESSING";
        public static final String CAREPLAN_NUTRITIONAL = "NUTRITIONAL_CAREPLAN";
        public static final String COMPLAINT_ESCALATOR = "COMPLAINT_ESCALATOR";
        public static final String FINALWISH_DNACPR_NEXTREVIEWDATE = "FINALWISH_DNACPR_NEXTREVIEWDATE";
        public static final String COMPLAINT_REVIEWER = "COMPLAINT_REVIEWER";
        public static final String BOWEL_MOVEMENT = "ASSESS_ALERTFORBOWELMOMENT";
        public static final String FLUID_INTAKE = "ASSESS_ALERTFORDAILYFLUIDINTAKE";
        public static final String MEDICATION_AUDIT = "MEDICATION_AUDIT";
        /**
         * Be careful when adding branches: this constant holds "DYNAMIC_CARE_PLAN_REVIEWER", while
         * the value "DYNAMIC_CARE_PLAN" belongs to DYNAMICCAREPLAN_CONSENTREQUIRED on the next
         * line.
         */
        public static final String DYNAMIC_CARE_PLAN = "DYNAMIC_CARE_PLAN_REVIEWER";
        public static final String DYNAMICCAREPLAN_CONSENTREQUIRED = "DYNAMIC_CARE_PLAN";
        public static final String DYNAMICCAREPLAN_REVIEW = "DYNAMIC_CARE_PLAN_APPROVE";

        /**
         * All three comment-and-feedback roles, plus MN_COMPLAINTSLIST, go to the same "Comment &
         * Feedback" screen when a resident is given.
         */
        public static final String COMMENT_FEEDBACK_INVESTIGATOR = "COMMENT_FEEDBACK_INVESTIGATOR";
        public static final String COMMENT_FEEDBACK_ESCALATOR = "COMMENT_FEEDBACK_ESCALATOR";
        public static final String COMMENT_FEEDBACK_REVIEWER = "COMMENT_FEEDBACK_REVIEWER";

        public static final String MN_COMPLAINTSLIST = "MN_COMPLAINTSLIST";
        public static final String MN_TRAININGENTRY = "MN_TRAININGENTRY";
        public static final String SKINBUNDLE1 = "MN_SKINBUNDLE1";
        public static final String MODULE_CODE_SUPPORT_PLAN = "SUPPORT_PLAN_HEALTH";
        /**
         * Both handbook codes open the common "Staff Handbook" action without needing a resident.
         */
        public static final String MN_HANDBOOKREADER = "MN_HANDBOOKREADER";
        public static final String MN_HANDBOOKMANAGER = "MN_HANDBOOKMANAGER";
    }

    /**
     * Returns true when itemCode equals any one of nineteen codes, and false for everything else.
     * This set is smaller than the set of codes navigateToRelatedModule handles. For example,
     * "SHOWER_PLAN" gives true, but "RUNOUT", "EXPIRE", "SUPPORT_PLAN_HEALTH" and
     * "ASSESS_GENERALCAREPLAN_REVIEWER" give false, even though navigation has branches for them.
     */
    public static boolean canDisplayNavigationForToDoItem(String itemCode) {
        // The || chain stops at the first match, so the order of the terms does not change the
        // result. It only changes how many comparisons run before returning true.
        boolean res = CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.HOWDOI_PENDINGFORAPPROVAL) || CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.SHOWERPLAN) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.BEDSORETURN) || CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.MEDICATION_CONSUMPTION) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.GENERALCAREPLAN_NEXTREVIEW) || CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.EVENTCALENDAR) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.INCIDENTREPORT) || CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.DYNAMICCAREPLAN_REVIEW) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.DYNAMICCAREPLAN_CONSENTREQUIRED) || CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.HEALTHANDSAFETY) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.NIGHTCAREPLAN) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.WOUNDDRESSING_NEXTREVIEW)||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.CAREPLAN_NUTRITIONAL)||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.COMPLAINT_ESCALATOR) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.COMPLAINT_REVIEWER) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK) ||
                CommonFunctions.ifStringsSame(itemCode, TODOListRelatedModuleCode.FINALWISH_DNACPR_NEXTREVIEWDATE) ;

        return res;
    }

    /**
     * Opens the screen for moduleCode for the given to-do item and, when one is given, resident.
     * It returns true only from the branches that set result. Codes are tested from top to bottom
     * and the first matching branch runs, so branch order decides which screen opens for a code
     * that appears in more than one branch.
     */
    public static boolean navigateToRelatedModule(MobiFragmentActivity activity, String moduleCode, ToDoListItem toDoListItem, PatientProfile patientProfile) {
        boolean result = false;
        // With no item or activity there is nothing to read or to navigate from, so the method
        // returns before any resident is set on the activity.
        if (toDoListItem == null || activity == null)
            return false;
        try {
            // The resident is stored as both the resident data and the selected resident before
            // any navigation. This means the onMenuSelected and handleSelectedCommonAction calls
            // below run with it already set. A null profile leaves the activity's current resident
            // as it is.
            if (patientProfile != null) {
                activity.setResidentData(patientProfile);
                activity.setSelectedResident(patientProfile);
            }
            // The crypt object is fetched for every code, although only the care-plan branches
            // decrypt with it. An exception here goes to the catch below, and the method then
            // returns false.
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

            // Consumption opens MedicationActivity directly for a known resident, and otherwise
            // falls back to the common "Administer" action.
            if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.MEDICATION_CONSUMPTION)) {//Consumption
                if (patientProfile != null) {
                    Intent intent = new Intent(activity, MedicationActivity.class);
                    intent.putExtra("THE_RESIDENT", patientProfile);
                    // The due time goes into the extra as epoch milliseconds. When the item has no
                    // due calendar, the extra is left out and MedicationActivity gets only the
                    // resident.
                    if(toDoListItem.getDueCalendar() != null)
                        intent.putExtra(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, toDoListItem.getDueCalendar().getTimeInMillis());
                    activity.startActivity(intent);
                } else {
                    activity.handleSelectedCommonAction("Administer");
                }
                // Set after either path, so consumption reports true whether or not a resident was
                // given.
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.RUNOUT) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.CONTDRUGS_STKQTY) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.EXPIRE)) {
                if (patientProfile != null) {
                    // The Medication menu is selected first, and then MedicationActivity is
                    // started with SUBMENUNAME set. Both steps run on each call that has a
                    // profile.
                    activity.onMenuSelected("Medication", patientProfile);
                    Intent intent = new Intent(activity, MedicationActivity.class);
                    intent.putExtra("THE_RESIDENT", patientProfile);
                    intent.putExtra("SUBMENUNAME", "Receive Balance");
                    activity.startActivity(intent);
                } else {
                    // This branch never sets result, so these stock codes return false even when a
                    // screen was opened.
                    activity.handleSelectedCommonAction("Administer");
                }

            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.GENERALCAREPLAN_NEXTREVIEW)||
                       CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.GENERAL_CARE_PLAN) ) {
                if (patientProfile != null) {
                    // The three arguments go into static fields before onMenuSelected runs, so
                    // they are already in place during that call. Because the fields are static,
                    // the values stay until something overwrites them. For example, an item with
                    // CarePlanID 42 stores "CP", the decrypted task name and the converted form of
                    // 42 in arguments 1 to 3.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
                    // taskName is kept encrypted on the item. If decrypt throws, the menu call and
                    // result = true are skipped, and the method returns false.
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = cryptLibObj.decrypt(toDoListItem.taskName);
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CommonUtils.convertString(toDoListItem.CarePlanID);
                    activity.onMenuSelected("Care Plan", patientProfile);
                    // True is reported only when a resident was available. Without one, nothing
                    // opens and the method returns false.
                    result = true;
                }
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.DYNAMICCAREPLAN_REVIEW)||
                       CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.DYNAMICCAREPLAN_CONSENTREQUIRED)||
                       CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.DYNAMIC_CARE_PLAN)) {

                if (patientProfile != null) {
                    // Uses the marker "DCP" instead of "CP", with the same task-name and
                    // care-plan-id arguments as the general care-plan branch.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = cryptLibObj.decrypt(toDoListItem.taskName);
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CommonUtils.convertString(toDoListItem.CarePlanID);
                    activity.onMenuSelected(MenuResidentActivity.DYNAMIC_CARE_PLAN, patientProfile);
                }
                // Set outside the profile check, so this branch returns true even when no profile
                // was given and nothing was opened.
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.SHOWERPLAN)) {
                // Shower, events and incident report share one pattern: the resident menu when a
                // profile is given, the common action otherwise, and true either way.
                if (patientProfile != null)
                    activity.onMenuSelected("Shower", patientProfile);
                else
                    activity.handleSelectedCommonAction("Shower");
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.EVENTCALENDAR)) {
                if (patientProfile != null)
                    activity.onMenuSelected("Events", patientProfile);
                else
                    activity.handleSelectedCommonAction("Events");
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.INCIDENTREPORT)) {
                if (patientProfile != null)
                    activity.onMenuSelected("Incident Report", patientProfile);
                else
                    activity.handleSelectedCommonAction("Incident Report");
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.BEDSORETURN)) {
                // Repositioning needs a resident. Without one, this branch does nothing and
                // returns false.
                if (patientProfile != null) {
                    activity.onMenuSelected("Repositioning / Turning Chart", patientProfile);
                    result = true;
                }
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.HOWDOI_PENDINGFORAPPROVAL)  ) {
                // "How Do I" approvals do not depend on a resident and always go to the common
                // action.
                activity.handleSelectedCommonAction("How Do I");
                result = true;
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ||
                    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK)) {
                // Opens the generic "Forms" screen with the form code chosen by the nested
                // conditional. For example, "WATERLOW_PRESSURE_RISK" selects
                // "MN_WaterlowPressureRisk" and "FALL_RISK_REVIEW" selects
                // "MN_FALLPREVENTIONRISK". The branch condition has already matched one of these
                // five codes, so one of the five form codes is always passed. result stays false.
                activity.onMenuSelected("Forms",
                        patientProfile,
                        CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION) ?
                                "MN_SelfMedicineAdministration" :
                                CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH) ?
                                "MN_ORALHEALTHASSESSMENT" :
                                CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE) ?
                                        "MN_WaterlowPressureRisk"
                                        : CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING) ? "MN_SAFEGUARDING"
                                        : CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK)  ? "MN_FALLPREVENTIONRISK":"", "");
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.MN_HANDBOOKMANAGER)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.MN_HANDBOOKREADER)) {
                // Does not set result, so handbook navigation returns false.
                activity.handleSelectedCommonAction("Staff Handbook");
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.MODULE_CODE_SUPPORT_PLAN)) {
                // The support plan screen opens only for a known resident, and true is returned
                // only in that case.
                if (patientProfile != null) {
                    activity.onMenuSelected("Health Care Support Plan", patientProfile);
                    result = true;
                }
            } else if (CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.COMMENT_FEEDBACK_INVESTIGATOR)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.COMMENT_FEEDBACK_ESCALATOR)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.COMMENT_FEEDBACK_REVIEWER)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.MN_COMPLAINTSLIST)) {
                // Only a given profile opens the feedback screen and yields true. A null profile
                // leaves result false.
                if (patientProfile != null) {
                    activity.onMenuSelected("Comment & Feedback", patientProfile);
                    result = true;
                }
            } else if (    CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.FINALWISH_DNACPR_NEXTREVIEWDATE)  ) {
                // From here to the fallback, each branch passes the profile to onMenuSelected
                // whether or not it is null, and none of them sets result.
                activity.onMenuSelected("Final Wishes", patientProfile);

            } else if ( CommonFunctions.ifStringsSame(moduleCode, "MN_CONSENT_OF_PHOTO") ) {
                // The photo-consent code opens the resident details screen, as
                // MN_PERSONALCATERINGS does further down.
                activity.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "DeprivationOfLibertySafeguards")) {
                activity.onMenuSelected("Deprivation Of Liberty Safeguards", patientProfile);

            } else if (     CommonFunctions.ifStringsSame(moduleCode, "MN_FINALWISH")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.FINALWISH_DNACPR_NEXTREVIEWDATE)) {
                activity.onMenuSelected("Final Wishes", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MentalCapacity")
                    || CommonFunctions.ifStringsSame(moduleCode, "MN_MENTALCAPACITYASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, "MentalCapacityAssessmentForm")) {
                // Three different code spellings all lead to the same mental capacity form.
                activity.onMenuSelected("Mental Capacity Assessment Form 2", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PROGRESS_REPORT")) {
                activity.onMenuSelected(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DAILYOCCURENCES")
                    || CommonFunctions.ifStringsSame(moduleCode, "DAILY_OCCURENCES")) {
                activity.onMenuSelected("Daily Occurrences", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_CHLDMONITORING")) {
                // The menu titles in this chain are passed exactly as written, including the
                // trailing space in this one and in the arousal chart title.
                activity.onMenuSelected("24 Hours Children Monitoring ", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DischargeSummary")) {
                activity.onMenuSelected("Discharge", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_AROUSALFORM")) {
                activity.onMenuSelected("Arousal Level Chart ", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_AUGMENTEDINDICATOROFRELATIVE")) {
                activity.onMenuSelected(MenuResidentActivity.AUGMENTED_GROUP, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "DAILY_LIVING_ASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, "MN_DAILYLIVINGASSESSMENT")) {
                activity.onMenuSelected("Daily Living Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_FIM")) {
                // Codes routed to showCommingSoonDialog open no screen. Only the dialog appears,
                // and the method returns false.
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_GAFSCALE")
                    || CommonFunctions.ifStringsSame(moduleCode, "GAFScaleForm")) {
                activity.onMenuSelected("Global Assessment Functioning", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_GENERAL_RISK_ASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, "GENERAL_RISK_ASSESSMENT")) {
                activity.onMenuSelected("General Risk Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MANAGEGENERALRISK")
                    || CommonFunctions.ifStringsSame(moduleCode, "GENERAL_RISK_ASSESSMENT2")) {
                // This is a separate screen from "General Risk Assessment" above, reached by its
                // own pair of codes.
                activity.onMenuSelected("General Risk Assessment 2", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_KEYRISKANDCARESUMMARY")
                    || CommonFunctions.ifStringsSame(moduleCode, "KEYRISKANDCARESUMMARY")) {
                activity.onMenuSelected("Key Risks and Care Summary", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ModifiedBarthelIndex")) {
                activity.onMenuSelected("Modified Barthel Index (MBI)", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ResidentAssessmentForm")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_REVIEWFORM")
                    || CommonFunctions.ifStringsSame(moduleCode, "ReviewForm")) {
                activity.onMenuSelected("Review Form", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SHEEHANDISABILITY")
                    || CommonFunctions.ifStringsSame(moduleCode, "SheehanDisabilityScaleForm")) {
                activity.onMenuSelected("Sheehan Disability Scale", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SUBSTANCEUSEASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, "SUBSTANCEUSEASSESSMENT")) {
                activity.onMenuSelected("Substance Use Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SUICIDEASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, "SUICIDEASSESSMENT")) {
                activity.onMenuSelected("Suicide Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ZARITBURDENINTERVIEW")
                    || CommonFunctions.ifStringsSame(moduleCode, "ZARIT_BURDEN_INTERVIEW12")) {
                activity.onMenuSelected("Zarit Burden Interview Form (ZBI-12)", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ZARITBURDENINTERVIEW_4")
                    || CommonFunctions.ifStringsSame(moduleCode, "ZARIT_BURDEN_INTERVIEW4")) {
                activity.onMenuSelected("Zarit Burden Interview Form (ZBI-4)", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PatientCarePlan")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.GENERALCAREPLAN_NEXTREVIEW)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.GENERAL_CARE_PLAN)) {
                // This branch opens the care plan screen without setting the EXTRA_ARGUMENT
                // fields, unlike the care-plan branch near the top.
                activity.onMenuSelected("Care Plan", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SelfMedicineAdministration")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_OWNMEDICINEADIMINISTRATRATION)) {
                // The self-medicine code opens the Medication menu, not the Forms screen used by
                // the own-medicine assessment branch above.
                activity.onMenuSelected("Medication", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_TUBEFEEDING")) {
                activity.onMenuSelected(MenuResidentActivity.TUBE_FEEDING_FORM, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_BEHAVIORCHART")) {
                activity.onMenuSelected("Behaviour Chart", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_BergBalanceScale")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_FALLPREVENTIONRISK")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_FALL_PREVENTION_RISK)) {
                // Opens the basic fall-risk form directly by menu title. MN_FALLS_ASSESSMENT below
                // opens a different "Risk Assessment" screen.
                activity.onMenuSelected("Fall Risk Assessment (Basic)", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_FALLS_ASSESSMENT")) {
                activity.onMenuSelected("Risk Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MANUALHANDLING")) {
                // Like the assessment branch above, this goes through the generic "Forms" screen,
                // with the form code passed as given.
                activity.onMenuSelected("Forms", patientProfile, "MN_MANUALHANDLING", "");

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_RIVENMEADMOBILITYINDEX")) {
                // The Rivermead mobility code shares the "Daily Living Assessment" screen with the
                // daily living codes above.
                activity.onMenuSelected("Daily Living Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ModifiedBarthelIndex")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PROGRESS_RECORD")) {
                activity.onMenuSelected("Progress Record", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_RESIDENTOFTHEDAYMONITORING")
                    || CommonFunctions.ifStringsSame(moduleCode, "RESIDENT_OF_THE_DAY")) {
                activity.onMenuSelected(MenuResidentActivity.RESIDENT_OF_THE_DAY, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_VITALSIGN_NEWS2")) {
                activity.onMenuSelected("NEWS 2", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DailyObservation")) {
                activity.onMenuSelected("Vital Signs+", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_WEIGHTMONITORINGREPORT_LEFT")) {
                // A static flag is raised before the MUST forms open, so it is already set while
                // that screen is created. Being static, it stays true after this call returns.
                MustNutritionalScreeningListFragment.showWeightMonitoringChart = true;
                activity.onMenuSelected("Forms", patientProfile, "MN_MUSTNUTRITIONAL", "");
            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DAILYFLUIDBALANCECHART")) {
                activity.onMenuSelected("Fluid Balance", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PERSONALCATERINGS")) {
                // Personal caterings has no screen of its own here and opens resident details.
                activity.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, patientProfile);
            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_FLUIDBALANCE")) {
                activity.onMenuSelected("Fluid Balance", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_FOODCHART")) {
                activity.onMenuSelected("Food Chart", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_LOCATIONDIETARYSUMMARY")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MUSTNUTRITIONAL")
                    || CommonFunctions.ifStringsSame(moduleCode, "MN_MUSTNUTRITIONAL")) {
                // Both operands compare against the same literal, so only "MN_MUSTNUTRITIONAL"
                // selects this screen.
                activity.onMenuSelected("Malnutrition Universal Screening Tool (MUST)", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_NUTRITIONASSESSMENT")) {
                // Nutrition assessment, nursing care plan and both nursing admission codes below
                // all open "Nursing Care Assessment".
                activity.onMenuSelected("Nursing Care Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BUMBAG")) {
                activity.onMenuSelected("BumBag Signing In/Out", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_RISK_ASSESSMENT_CHOKING")
                    || CommonFunctions.ifStringsSame(moduleCode, "MN_RISK_ASSESSMENT_CHOKING")) {
                activity.onMenuSelected("Risk Assessment for Choking", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SALTASSESSMENT")) {
                activity.onMenuSelected("SALT Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SPDRAFT")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_IndividualizedCarePlan")) {
                // Individualized care plans open the "General Care Plans" menu, which is a
                // different title from "Care Plan" above.
                activity.onMenuSelected("General Care Plans", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_NURSING_CARE_PLAN")) {
                activity.onMenuSelected("Nursing Care Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ORALHEALTHASSESSMENT")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_ORALHEALTH)) {
                activity.onMenuSelected("Oral Health Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PERSONALCAREACTIVITYFORM")) {
                activity.onMenuSelected("Personal Care Activity", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MISSINGPERSON")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PERSONALBELONGINGS")) {
                activity.onMenuSelected("Personal Belongings", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SUMMARYOFASSESSMENT")) {
                activity.onMenuSelected("Summary of Assessments", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_LISTOFFORMSBEENASSIGNED")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SUMMARYOFCAREPLAN")) {
                activity.onMenuSelected("Summary of Care Plans", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_HEALTHSAFETY")) {
                // Only the "MN_HEALTHSAFETY" code reaches this screen. The HEALTHANDSAFETY
                // constant's value is not among this chain's tests, so that code goes to the
                // LinkOpener fallback.
                activity.onMenuSelected("Health & Safety", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_SAFEGUARDING")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_SAFEGUARDING)) {

                activity.onMenuSelected("Safeguarding", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DOCTORSNOTE")) {
                activity.onMenuSelected("Doctors Notes", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ClinicalOutcomeVariableScale")) {
                activity.onMenuSelected(MenuResidentActivity.PT_OT_OUTCOME_VARIABLE_SCALE_FORM, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_OTDAILYTREATMENT")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_OT_INITIAL_ASSESSMENT_FORM")) {
                activity.onMenuSelected(MenuResidentActivity.OT_INITIAL_ASSESSMENT_FORM, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PTDAILYTREATMENT")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PT_INITIAL_EVALUATION_FORM")) {
                // The PT initial evaluation and the PT/OT initial evaluation codes both open this
                // same form title.
                activity.onMenuSelected("PT Initial Evaluation Form", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PT_REASSESSMENT_FORM")) {
                activity.onMenuSelected("PT Re-Assessment Form", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PT_STROKE_REHABILITATION_FORM")) {
                activity.onMenuSelected("PT Stroke Rehabilitation Followup", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PTOTDischargeSummary")) {
                activity.onMenuSelected(MenuResidentActivity.PT_DISCHARGE_SUMMARY_FORM, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PTOT_INITIAL_EVALUATION_FORM")) {
                activity.onMenuSelected("PT Initial Evaluation Form", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_ScheduleForReview")) {
                activity.onMenuSelected(MenuResidentActivity.PT_OT_SCHEDULE_FOR_REVIEW, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_INCIDENT_REPORT")
                    || CommonFunctions.ifStringsSame(moduleCode, "NCIDENT_REPORT")
                    || CommonFunctions.ifStringsSame(moduleCode, "INCIDENT_REPORT_REVIEWER")) {
                // Three incident-related codes share the resident incident report screen. This
                // branch does not check for a profile and does not set result.
                activity.onMenuSelected("Incident Report", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_BRADEN_SCALE")) {
                activity.onMenuSelected("Braden Scale", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PATIENTDRESSINGCHART")) {
                // Only argument 1 is written here, with the converted CarePlanID. EXTRA_ARGUMENT2
                // and EXTRA_ARGUMENT3 are not touched and keep whatever an earlier call left in
                // them.
                MobiFragmentActivity.EXTRA_ARGUMENT1 = CommonUtils.convertString(toDoListItem.CarePlanID);
                activity.onMenuSelected("Dressing Chart", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_REPOSITIONING")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.BEDSORETURN)) {
                // Reached by "MN_REPOSITIONING" and opens the same chart title as the BEDSORETURN
                // branch above, but without the profile check.
                activity.onMenuSelected("Repositioning / Turning Chart", patientProfile);
            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_WaterlowPressureRisk")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.ASSESSMENT_WATERLOWPRESSURE)) {
                activity.onMenuSelected("Waterlow Pressure Risk", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_WOUND_DRESSING")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.WOUNDDRESSING_NEXTREVIEW)) {
                // Wound dressing codes open the combined "Wound / Pain" screen.
                activity.onMenuSelected("Wound / Pain", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PATIENT_NIGHT_CARE_PLAN")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.NIGHTCAREPLAN)) {
                activity.onMenuSelected("Night Care Plans", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_DAILYLIFEACTIVITY")
                    || CommonFunctions.ifStringsSame(moduleCode, "MN_DAILYLIFEACTIVITY")) {
                activity.onMenuSelected("Daily Life Activity", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "TB_NursingAssessment")) {
                activity.onMenuSelected("Nursing Care Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_NursingAdmission")) {
                activity.onMenuSelected("Nursing Care Assessment", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PatientCarePlanAssessment")
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.DYNAMICCAREPLAN_REVIEW)
                    || CommonFunctions.ifStringsSame(moduleCode, TODOListRelatedModuleCode.DYNAMIC_CARE_PLAN)) {
                // Opens the dynamic care plan menu without the "DCP" arguments that the earlier
                // dynamic care plan branch sets.
                activity.onMenuSelected(MenuResidentActivity.DYNAMIC_CARE_PLAN, patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_MEMOCOMMUNICATION")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_CAREHOME")) {
                showCommingSoonDialog(activity);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "XXXXXXXXXX")) {
                // placeholder code: nothing to open

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_24HoursPostFallsMonitoring")) {
                // The remaining named branches each open one resident menu title and leave result
                // false.
                activity.onMenuSelected("24 Hours Post Falls Monitoring", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PERSONALCAREACTIVITYFORMV2")) {
                activity.onMenuSelected("Personal Care Activity 2", patientProfile);

            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_RESidENT_ASSESSMENT_FORM")) {
                // The code is matched with the mixed-case spelling exactly as written.
                activity.onMenuSelected(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM, patientProfile);
            } else if (CommonFunctions.ifStringsSame(moduleCode, "MN_PBSPLANFORMENTRY")) {
                activity.onMenuSelected("Positive Behaviour Support - GC", patientProfile);
            } else
                LinkOpener.openScreen(activity,activity,patientProfile,moduleCode,0);
        } catch (Exception e) {
            // Any exception from decryption or navigation is passed to ExceptionHelper instead of
            // reaching the caller. Every result = true comes after the calls that can throw, so a
            // failure returns false.
            ExceptionHelper.HandleException(e);
        }
        return result;
    }

    /**
     * Shared by several codes in navigateToRelatedModule that have no screen yet. It needs the
     * activity both for its support FragmentManager and to resolve the message string resource.
     */
    static void showCommingSoonDialog(MobiFragmentActivity activity){
        // The dialog text combines a localized resource message with fixed English strings for the
        // second line and the "OK" button.
        AppUtils.showCommingSoonDialog(activity.getSupportFragmentManager(),
                "",
                activity.getString(R.string.message_workingonfeature_upcomingversion),
                "Sorry, We are working on this module.",
                "OK");
    }
}
