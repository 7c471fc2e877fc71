package com.garvotia.hopes.cura;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Activity that also takes dashboard selections, confirmation dialog results, web service
 * callbacks and quick resident link dialog events, through the interfaces it implements.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    /**
     * Maps a spoken phrase to a resident menu entry for MobiApplication.theSelectedResident. The
     * else-if chain stops at the first phrase that isSpeachStringSame accepts, so a phrase that
     * could match two entries always goes to the earlier one. Returns true after a branch that
     * navigates and returns, or after the shared permission step at the end, which either
     * navigates or shows a toast. Returns false when no branch has set both a menu name and a
     * permission key.
     */
    private boolean handleSpeechRecognitionResidentSide(String text) {
        // Menu name and permission key that are checked after the chain below
        String PermissionMessageType = "";
        String permissionKey = "";
        // Alerts, Dashboard and Forms open with no permission check in this method.
        if (DataHelperSpeach.isSpeachStringSame(text, "Alerts")) {
            onMenuSelected("Alerts", MobiApplication.theSelectedResident);
            return true;
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Dashboard")) {
            onMenuSelected("Dashboard", MobiApplication.theSelectedResident);
            return true;
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Forms")) {
            onMenuSelected("Forms", MobiApplication.theSelectedResident);
            return true;
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Care Plan")) {
            // Any one of the three care plan keys is enough to open the menu.
            boolean hasPermission = false;
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")
            ) {
                hasPermission = true;
            }
            // When none of the three keys passes, nothing is set for the shared step below, so
            // Care Plan never reaches the toast path.
            if (hasPermission) {
                onMenuSelected("Care Plan", MobiApplication.theSelectedResident);
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Final Wishes")) {
            // Any one of the six final wishes keys is enough to open the menu.
            boolean hasPermission = false;
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Final Wishes", MobiApplication.theSelectedResident);
                return true;
            } else {
                // Only the funeral key is passed on, so the second check at the end looks at that
                // one key, not at all six.
                PermissionMessageType = "Final Wishes";
                permissionKey = "TABL_R_FINALWISHES_FUNERAL";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Fluid Balance")) {
            boolean hasPermission = false;
            // The same key is checked again at the end through ResidentMenuPlainCanView if this
            // check fails.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Fluid Balance", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Fluid Balance";
                permissionKey = "TABL_R_FLUIDBALANCE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Personal Care Service")) {
            boolean hasPermission = false;
            // Either the service key or the summary key is enough.
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Personal Care Service", MobiApplication.theSelectedResident);
                return true;
            } else {
                // The second check uses only the service key.
                PermissionMessageType = "Personal Care Service";
                permissionKey = "TABL_R_GROOMINGSERVICE";
            }

        } else if (DataHelperSpeach.isSpeachStringSame(text, "Laundry")) {
            boolean hasPermission = false;
            // Either the laundry key or the laundry summary key is enough.
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Laundry", MobiApplication.theSelectedResident);
                return true;
            } else {
                // The second check uses the summary key, not the first key tested above.
                PermissionMessageType = "Laundry";
                permissionKey = "TABL_R_LAUNDRY_SUMMARY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Medication")) {
            boolean hasPermission = false;
            // Any one of consumption, summary or history is enough.
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Medication", MobiApplication.theSelectedResident);
                return true;
            } else {
                // The second check uses only the consumption key.
                PermissionMessageType = "Medication";
                permissionKey = "TABL_R_MEDICATION_CONSUMPTION";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_CONTACT_DETAILS)) {
            boolean hasPermission = false;
            // Any one of the four contact keys is enough.
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, MobiApplication.theSelectedResident);
                return true;
            } else {
                // The second check uses only the family contact key.
                PermissionMessageType = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_DETAILS)) {
            boolean hasPermission = false;
            // Any one of preferences, biodata or lifestyle history is enough.
            if (
                    PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                            || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
            ) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS, MobiApplication.theSelectedResident);
                return true;
            } else {
                // The second check uses only the preferences key.
                PermissionMessageType = MenuResidentActivity.RESIDENT_DETAILS;
                permissionKey = "TABL_R_RESIDENTSDETAIL_PREFERENCES";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Comment & Feedback")) {
            PermissionMessageType = "Comment & Feedback";
            permissionKey = "TABL_R_COMPLAINTSFEEDBACK";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Consumables Issued")) {
            PermissionMessageType = "Consumables Issued";
            permissionKey = "TABL_R_CONSUMABLESISSUED";
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT)) {
            PermissionMessageType = MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT;
            permissionKey = "TABL_R_DAILYREPORT";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Discussion")) {
            PermissionMessageType = "Discussion";
            permissionKey = "TABL_R_DISCUSSION";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Health & Safety")) {
            PermissionMessageType = "Health & Safety";
            // The '&' is part of the key and must match the permission entry character for
            // character.
            permissionKey = "TABL_R_HEALTH&SAFETYCHECK";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Incident Report")) {
            PermissionMessageType = "Incident Report";
            permissionKey = "TABL_R_INCIDENTREPORT";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Incident Report 2")) {
            PermissionMessageType = "Incident Report 2";
            permissionKey = "TABL_R_INCIDENTREPORT_2";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "NEWS")) {
            PermissionMessageType = "NEWS";
            permissionKey = "TABL_R_VITALSIGNSNEWS";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "NEWS 2")) {
            // This phrase comes after "NEWS" and has the same ordering dependence as "Incident
            // Report 2".
            PermissionMessageType = "NEWS 2";
            permissionKey = "TABL_R_VITALSIGNSNEWS2";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Progress Record")) {
            PermissionMessageType = "Progress Record";
            permissionKey = "TABL_R_PROGRESSRECORD";
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.PETTY_CASH)) {
            PermissionMessageType = MenuResidentActivity.PETTY_CASH;
            permissionKey = "TABL_R_PETTY_CASH";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "To Do List")) {
            PermissionMessageType = "To Do List";
            permissionKey = "TABL_R_TODOLIST";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Vital Signs+")) {
            PermissionMessageType = "Vital Signs+";
            permissionKey = "TABL_R_VITALSIGNSPLUS";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Wound / Pain")) {
            PermissionMessageType = "Wound / Pain";
            permissionKey = "TABL_R_BODYMAP";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Events")) {
            PermissionMessageType = "Events";
            permissionKey = "TABL_R_MYDAIRY_EVENTS";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Meals")) {
            PermissionMessageType = "Meals";
            permissionKey = "TABL_R_MYDAIRY_MENU";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Shower")) {
            PermissionMessageType = "Shower";
            permissionKey = "TABL_R_MYDAIRY_SHOWER";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Food Chart")) {
            PermissionMessageType = "Food Chart";
            permissionKey = "TABL_R_FOOD_CHART";
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Substance Use Assessment")) {
            // From here on, each branch checks one key. If that check fails, the same key is
            // checked again at the end through ResidentMenuPlainCanView, which is a different
            // helper from ResidentMenuCanView.
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Substance Use Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Substance Use Assessment";
                permissionKey = "TABL_R_SUBSTANCE_USE_ASSESSMENT";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Fall Risk Assessment (Basic)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Fall Risk Assessment (Basic)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Fall Risk Assessment (Basic)";
                permissionKey = "TABL_R_FALLS_PREVENTION_RISK_BASIC";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Fall Risk Assessment (Detail)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_FALLS_PREVENTION_RISK_DETAIL")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Fall Risk Assessment (Detail)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Fall Risk Assessment (Detail)";
                permissionKey = "TABL_R_FALLS_PREVENTION_RISK_DETAIL";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Health Care Support Plan")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUPPORT_PLAN")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Health Care Support Plan", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Health Care Support Plan";
                permissionKey = "TABL_R_SUPPORT_PLAN";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Mental Capacity Assessment Form 1")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Mental Capacity Assessment Form 1", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Mental Capacity Assessment Form 1";
                permissionKey = "TABL_R_MENTALCAPACITY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Daily Life Activity")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILYLIFEACTIVITY")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Daily Life Activity", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Daily Life Activity";
                permissionKey = "TABL_R_DAILYLIFEACTIVITY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "SALT Assessment")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SALT_ASSESSMENT")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("SALT Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "SALT Assessment";
                permissionKey = "TABL_R_SALT_ASSESSMENT";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Seizure Chart")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SEIZURE_CHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Seizure Chart", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Seizure Chart";
                permissionKey = "TABL_R_SEIZURE_CHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Modified Barthel Index (MBI)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MODIFIED_BARTHEL_INDEX")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Modified Barthel Index (MBI)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Modified Barthel Index (MBI)";
                permissionKey = "TABL_R_MODIFIED_BARTHEL_INDEX";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Personal Care Activity")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_CHECKLIST")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Personal Care Activity", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Personal Care Activity";
                permissionKey = "TABL_R_PERSONAL_CHECKLIST";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Personal Care Activity 2")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONALCAREACTIVITYFORMV2")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Personal Care Activity 2", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Personal Care Activity 2";
                permissionKey = "TABL_R_PERSONALCAREACTIVITYFORMV2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Daily Occurrences")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_OCCURRENCES")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Daily Occurrences", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Daily Occurrences";
                permissionKey = "TABL_R_DAILY_OCCURRENCES";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Suicide Assessment")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Suicide Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Suicide Assessment";
                permissionKey = "TABL_R_SUICIDE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Eating And Drinking")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_EATING_AND_DRINKING")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Eating And Drinking", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Eating And Drinking";
                permissionKey = "TABL_R_EATING_AND_DRINKING";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Personal Belongings")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PERSONAL_BELONGINGS")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Personal Belongings", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Personal Belongings";
                permissionKey = "TABL_R_PERSONAL_BELONGINGS";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Sheehan Disability Scale")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Sheehan Disability Scale", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Sheehan Disability Scale";
                permissionKey = "TABL_R_DISABILITY_SCALE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Risk Assessment for Choking")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RISK_ASSESSMENT_CHOKING")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Risk Assessment for Choking", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Risk Assessment for Choking";
                permissionKey = "TABL_R_RISK_ASSESSMENT_CHOKING";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "General Risk Assessment")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("General Risk Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "General Risk Assessment";
                permissionKey = "TABL_R_GENERALRISKASSESSMENT";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Global Assessment Functioning")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GAF")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Global Assessment Functioning", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Global Assessment Functioning";
                permissionKey = "TABL_R_GAF";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Key Risks and Care Summary")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_KEY_RISKS_AND_CARE_SUMMARY")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Key Risks and Care Summary", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Key Risks and Care Summary";
                permissionKey = "TABL_R_KEY_RISKS_AND_CARE_SUMMARY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Mental Capacity Assessment Form 2")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MCA_FORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Mental Capacity Assessment Form 2", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Mental Capacity Assessment Form 2";
                permissionKey = "TABL_R_MCA_FORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Daily Living Assessment")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Daily Living Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Daily Living Assessment";
                permissionKey = "TABL_R_DAILY_LIVING_SCALE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Zarit Burden Interview Form (ZBI-4)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_4")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Zarit Burden Interview Form (ZBI-4)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Zarit Burden Interview Form (ZBI-4)";
                permissionKey = "TABL_R_ZBI_4";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Zarit Burden Interview Form (ZBI-12)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ZBI_12")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Zarit Burden Interview Form (ZBI-12)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Zarit Burden Interview Form (ZBI-12)";
                permissionKey = "TABL_R_ZBI_12";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Review Form")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_REVIEW_FORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Review Form", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Review Form";
                permissionKey = "TABL_R_REVIEW_FORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Summary of Assessments")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Summary of Assessments", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Summary of Assessments";
                permissionKey = "TABL_R_SUMMARY_OF_ASSESSMENT_FORMS";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Summary of Care Plans")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Summary of Care Plans", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Summary of Care Plans";
                permissionKey = "TABL_R_SUMMARY_OF_CAREPLANS";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "General Risk Assessment 2")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT2")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("General Risk Assessment 2", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "General Risk Assessment 2";
                permissionKey = "TABL_R_GENERALRISKASSESSMENT2";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Arousal Level Chart ")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AROUSAL_LEVEL_CHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Arousal Level Chart ", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Arousal Level Chart ";
                permissionKey = "TABL_R_AROUSAL_LEVEL_CHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "24 Hours Children Monitoring ")) {
            boolean hasPermission = false;
            // The key must match the permission entry letter for letter, including its spelling.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CHILDERN_24_HRS_MONITORING_FORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("24 Hours Children Monitoring ", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "24 Hours Children Monitoring ";
                permissionKey = "TABL_R_CHILDERN_24_HRS_MONITORING_FORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_OF_THE_DAY)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_OF_THE_DAY")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.RESIDENT_OF_THE_DAY, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.RESIDENT_OF_THE_DAY;
                permissionKey = "TABL_R_RESIDENT_OF_THE_DAY";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.TUBE_FEEDING_FORM)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_TUBE_FEEDING")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.TUBE_FEEDING_FORM, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.TUBE_FEEDING_FORM;
                permissionKey = "TABL_R_TUBE_FEEDING";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.AUGMENTED_GROUP)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.AUGMENTED_GROUP, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.AUGMENTED_GROUP;
                permissionKey = "TABL_R_AUGMENTEDINDICATOROFRELATIVE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Braden Scale")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBRADENSCALE")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Braden Scale", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Braden Scale";
                permissionKey = "TABL_R_ASSESSMENTBRADENSCALE";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Oral Health Assessment")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Oral Health Assessment", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Oral Health Assessment";
                permissionKey = "TABL_R_ASSESSMENTORALHEALTH";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Safeguarding")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Safeguarding", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Safeguarding";
                permissionKey = "TABL_R_ASSESSMENTSAFEGUARDING";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Waterlow Pressure Risk")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Waterlow Pressure Risk", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Waterlow Pressure Risk";
                permissionKey = "TABL_R_ASSESSMENTWATERLOWPRESSURERISK";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Own Medicine Administration")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Own Medicine Administration", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Own Medicine Administration";
                permissionKey = "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Malnutrition Universal Screening Tool (MUST)")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Malnutrition Universal Screening Tool (MUST)", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Malnutrition Universal Screening Tool (MUST)";
                permissionKey = "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Manual Handling")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTMANUALHANDLING")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Manual Handling", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Manual Handling";
                permissionKey = "TABL_R_ASSESSMENTMANUALHANDLING";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Behaviour Chart")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Behaviour Chart", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Behaviour Chart";
                permissionKey = "TABL_R_ASSESSMENTBEHAVIORCHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "24 Hours Post Falls Monitoring")) {
            boolean hasPermission = false;
            // This key is in mixed case. It is written as the permission lookup receives it, so
            // keep the case as is.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_24_Hours_Post_Falls_Monitoring")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("24 Hours Post Falls Monitoring", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "24 Hours Post Falls Monitoring";
                permissionKey = "TABL_R_24_Hours_Post_Falls_Monitoring";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "About Me")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ABOUT_ME")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("About Me", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "About Me";
                permissionKey = "TABL_R_ABOUT_ME";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RESIDENT_ASSESSMENT_FORM)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENT_ASSESSMENT_FORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.RESIDENT_ASSESSMENT_FORM, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.RESIDENT_ASSESSMENT_FORM;
                permissionKey = "TABL_R_RESIDENT_ASSESSMENT_FORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Memo Communication")) {
            boolean hasPermission = false;
            // This key is also in mixed case and is passed as written.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_Memo_Communication")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Memo Communication", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Memo Communication";
                permissionKey = "TABL_R_Memo_Communication";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "Abbreviated Mental Test")) {
            boolean hasPermission = false;
            // This key is also in mixed case and is passed as written.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_Abbreviated_Mental_Test")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("Abbreviated Mental Test", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "Abbreviated Mental Test";
                permissionKey = "TABL_R_Abbreviated_Mental_Test";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.POST_FALL_MONITORING_24_48)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_POSTFALLSMONITORINGFORM")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.POST_FALL_MONITORING_24_48, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.POST_FALL_MONITORING_24_48;
                permissionKey = "TABL_R_POSTFALLSMONITORINGFORM";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_NEUROLOGICALOBSERVATIONCHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART;
                permissionKey = "TABL_R_NEUROLOGICALOBSERVATIONCHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.CARE_PASSPORT)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CARE_PASSPORT")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.CARE_PASSPORT, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.CARE_PASSPORT;
                permissionKey = "TABL_R_CARE_PASSPORT";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.S_SKIN_BUNDLE1)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_S_SKIN_BUNDLE1")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.S_SKIN_BUNDLE1, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.S_SKIN_BUNDLE1;
                permissionKey = "TABL_R_S_SKIN_BUNDLE1";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, "PRSB Personalised Care And Support Plan")) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PRSB_MAIN")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected("PRSB Personalised Care And Support Plan", MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = "PRSB Personalised Care And Support Plan";
                permissionKey = "TABL_R_PRSB_MAIN";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.MOOD_CHART)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_MOODCHART")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.MOOD_CHART, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.MOOD_CHART;
                permissionKey = "TABL_R_MOODCHART";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.RAR_FROM)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RAR")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.RAR_FROM, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.RAR_FROM;
                permissionKey = "TABL_R_RAR";
            }
        } else if (DataHelperSpeach.isSpeachStringSame(text, MenuResidentActivity.PBS_V2)) {
            boolean hasPermission = false;
            if (PermissionHelper.ResidentMenuCanView("TABL_R_PBSPLANPKZ")) {
                hasPermission = true;
            }
            if (hasPermission) {
                onMenuSelected(MenuResidentActivity.PBS_V2, MobiApplication.theSelectedResident);
            } else {
                PermissionMessageType = MenuResidentActivity.PBS_V2;
                permissionKey = "TABL_R_PBSPLANPKZ";
            }
        }

        // Only branches that set both a message type and a key reach this point. An unmatched
        // phrase leaves both empty and falls through to return false.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(PermissionMessageType) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(permissionKey)) {
            // This is the only check for the branches without one of their own, and a second
            // chance for branches whose own ResidentMenuCanView check failed.
            if (PermissionHelper.ResidentMenuPlainCanView(permissionKey)) {
                onMenuSelected(PermissionMessageType, MobiApplication.theSelectedResident);
            } else {
                // The message is formatted with the raw spoken text, not the matched menu name,
                // and with the resident's name. When no resident is selected, an empty string
                // takes the place of the name.
                String noPermissionString = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassigned, text, (MobiApplication.theSelectedResident != null ? MobiApplication.theSelectedResident.getPatientName() : ""));
                AppUtils.showToastTransactionStatusMessage(this, noPermissionString);
            }
            // Returns true whether the menu opened or the toast was shown, because the phrase was
            // recognised either way.
            return true;
        }
        return false;
    }

}
