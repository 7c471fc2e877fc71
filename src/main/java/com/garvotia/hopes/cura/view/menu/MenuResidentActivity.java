/*
 * Builds the resident menu for one resident, taken from the launching intent or else the
 * application-wide selected resident, and adds that resident to every grid pick before it is
 * opened. Action bar items go to handleSelectedOption, while drawer actions close the menus and go
 * to handleSelectedCommonAction. The static getModuleName turns a feature code into the label that
 * onMenuSelected compares. getModuleNamePermission says whether the user may open that code, so a
 * caller can check a code and then open it through the same label path as a grid tap.
 */
package com.garvotia.hopes.cura.view.menu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * The resident menu screen: the resident's menu grid (MenuResidentFragment) with both menu
 * drawers; a chosen label opens its screen through onMenuSelected(label, resident).
 *
 * It also holds the resident menu labels that are not fixed words: the labels are what the
 * menus show and what onMenuSelected compares, so a label must stay equal in both places. Some
 * are rewritten at run time: the {RESIDENTPLACEHOLDER} ones with the client's word for
 * "resident" (MenuResidentListFragment, ResourceStringHelper), the daily report and skin bundle
 * labels from the client's label settings, DYNAMIC_CARE_PLAN from the user's settings, PBS_V2 and
 * WORKING_POLICY from the feature descriptions the server sends.
 */
public class MenuResidentActivity extends MobiFragmentActivity implements MenuResidentFragment.OnMenuSelectedListener,
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener {

	public static final String TAG = "MenuResidentActivity";

	/**
	 * The labels are not final, so they can be reassigned at run time; getModuleName reads a field
	 * when it is called, so after a rewrite it returns the new text.
	 */
	public static String RESIDENT_DETAILS_PLACEHOLDER = "{RESIDENTPLACEHOLDER} Details";
	public static String RESIDENT_DETAILS = "Resident Details";
	public static String RESIDENT_CONTACT_DETAILS_PLACEHOLDER = "{RESIDENTPLACEHOLDER} Contact Details";
	public static String RESIDENT_CONTACT_DETAILS = "Resident Contact Details";
	public static String RESIDENT_LIST_PLACEHOLDER = "My {RESIDENTPLACEHOLDER} List";
	public static String RESIDENT_LIST = "My Resident List";
	public static String RESIDENTDETAIL_DOCUMENTS_PLACEHOLDER = "{RESIDENTPLACEHOLDER} Documents";
	public static String RESIDENTDETAIL_DOCUMENTS = "Resident Documents";
	public static String RESIDENT_OF_THE_DAY = "{RESIDENTPLACEHOLDER} of the Day";
	public static String PETTY_CASH = "{RESIDENTPLACEHOLDER} Petty Cash";
	/**
	 * The word "Resident" is replaced by the client's word (ResourceStringHelper).
	 */
	public static String RESIDENT_ASSESSMENT_FORM = "Resident Assessment Form";

	/**
	 * getModuleName returns the current value of FORMS_DAILY_PROGRESS_REPORT, DYNAMIC_CARE_PLAN,
	 * PBS_V2 and WORKING_POLICY, so a lookup made after the settings are applied gives the
	 * client's label.
	 */
	public static String FORMS_DAILY_PROGRESS_REPORT = "Daily Report";
	public static String S_SKIN_BUNDLE1 = "SSkin Bundle";
	public static String DYNAMIC_CARE_PLAN = "Dynamic Care Plans";
	public static String PBS_V2 = "Positive Behaviour Support";
	public static String WORKING_POLICY = "Working Policy";

	/**
	 * CARE_PASSPORT through AUGMENTED_GROUP are also returned by getModuleName for their feature
	 * codes.
	 */
	public static String CARE_PASSPORT = "Care Passport";
	public static String MOOD_CHART = "Mood Chart";
	public static String POST_FALL_MONITORING_24_48 = "24/48 Hours Post Fall Monitoring";
	public static String NEUROLOGICAL_OBSERVATION_CHART = "Neurological Observation Chart";
	public static String TUBE_FEEDING_FORM = "Tube Feeding Form";
	public static String AUGMENTED_GROUP = "Augmented Indicator of Relative Needs";
	public static String RAR_FROM = "RAR Form";
	public static String INTERRAI_CARE_PLAN = "interRAI Care Plan";

	/**
	 * All five PT/OT labels are returned by getModuleName for the matching TABL_R_PT/OT codes.
	 */
	public static String PT_OT_FORMS = "PT/OT Forms";
	public static String OT_INITIAL_ASSESSMENT_FORM = "OT Initial Assessment Form";
	public static String PT_OT_SCHEDULE_FOR_REVIEW = "PT/OT Schedule for Review";
	public static String PT_DISCHARGE_SUMMARY_FORM = "PT Discharge Summary Form";
	public static String PT_OT_OUTCOME_VARIABLE_SCALE_FORM = "PT/OT Outcome Variable Scale Form";

	/**
	 * The resident that every grid pick applies to; it is null when neither the intent nor the
	 * application holds one, and then no title is set.
	 */
	PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();

		// Callers pass the resident under "THE_RESIDENT"; the search and attendance lists pass
		// only the reference number, so the selected resident is used then.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("THE_RESIDENT") instanceof PatientProfile) {
			// The instanceof test also rejects a missing or differently typed extra, so this cast
			// cannot fail.
			theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
		} else {
			theResident = MobiApplication.theSelectedResident;
		}
		// Both drawers are built before the grid fragment is added, and the left one gets the same
		// resident, even when it is null.
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		if (theResident != null) {
			setTitle(theResident.getPatientName());
		}

		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new MenuResidentFragment(), false, MenuResidentFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleSelectedOption(item.getItemId());
		// Returning true marks every item as handled.
		return true;
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		closeAllMenu();
		handleSelectedCommonAction(actionName);
	}

	@Override
	public void onMenuSelected(String menuTitle) {
		// A grid tap carries only the label; this adds the resident chosen in onCreate and opens
		// the screen through the two-argument onMenuSelected.
		onMenuSelected(menuTitle, theResident);
	}

	@Override
	public void onMenuResumed() {
	}

	/**
	 * Label of the resident screen a feature code opens (dashboard links), "" for a code with no
	 * resident screen of its own.
	 */
	public static String getModuleName(String permissionName) {
		// The result starts empty, so a null code or any code outside the switch gives an empty
		// label, never null.
		String menuName = "";
		// This check is needed because a switch on a null String throws a NullPointerException.
		if (permissionName == null) {
			return menuName;
		}
		// String cases match exactly and case-sensitively: "TABL_R_CAREPLAN" and
		// "TABL_R_NIGHTCAREPLAN" both fall through to "Care Plan", while "tabl_r_careplan" matches
		// nothing and gives an empty label.
		switch (permissionName) {
			case "TABL_R_ALERTS":
				menuName = "Alerts";
				break;
			case "TABL_R_CARE_PASSPORT":
				// A case that returns a field gives its current, possibly rewritten, value; a case
				// with a literal always gives that fixed text.
				menuName = CARE_PASSPORT;
				break;
			case "TABL_R_CAREPLAN":
			case "TABL_R_NIGHTCAREPLAN":
				menuName = "Care Plan";
				break;
			case "TABL_R_DYNAMICCAREPLAN":
				menuName = DYNAMIC_CARE_PLAN;
				break;
			case "TABL_R_COMPLAINTSFEEDBACK":
				menuName = "Comment & Feedback";
				break;
			case "TABL_R_CONSUMABLESISSUED":
				menuName = "Consumables Issued";
				break;
			case "TABL_R_DAILYREPORT":
				menuName = FORMS_DAILY_PROGRESS_REPORT;
				break;
			case "TABL_R_DISCUSSION":
				menuName = "Discussion";
				break;
			case "TABL_R_MYDAIRY_EVENTS":
				menuName = "Events";
				break;
			case "TABL_R_MYDAIRY_MENU":
				menuName = "Meals";
				break;
			case "TABL_R_MYDAIRY_SHOWER":
				menuName = "Shower";
				break;
			case "TABL_R_FINALWISHES_BODYDONATION":
			case "TABL_R_FINALWISHES_FUNERAL":
			case "TABL_R_FINALWISHES_AFTERTHE":
			case "TABL_R_FINALWISHES_WILL":
			case "TABL_R_FINALWISHES_SPECIALREQUEST":
				// All five final wishes codes share one screen, but the DNAR code has its own
				// label.
				menuName = "Final Wishes";
				break;
			case "TABL_R_FINALWISHES_DNAR":
				menuName = "DNACPR";
				break;
			case "TABL_R_FLUIDBALANCE":
				menuName = "Fluid Balance";
				break;
			case "TABL_R_HEALTH&SAFETYCHECK":
				menuName = "Health & Safety";
				break;
			case "TABL_R_INCIDENTREPORT":
				menuName = "Incident Report";
				break;
			case "TABL_R_INCIDENTREPORT_2":
				menuName = "Incident Report 2";
				break;
			case "TABL_R_MEDICATION_CONSUMPTION":
			case "TABL_R_MEDICATION_SUMMARY":
			case "TABL_R_MEDICATION_HISTORY":
			case "TABL_R_MEDICATION_RECEIVED_BALANCE":
				menuName = "Medication";
				break;
			case "TABL_R_VITALSIGNSNEWS2":
				menuName = "NEWS 2";
				break;
			case "TABL_R_VITALSIGNSPLUS":
				menuName = "Vital Signs+";
				break;
			case "TABL_R_PROGRESSRECORD":
				menuName = "Progress Record";
				break;
			case "TABL_R_PETTY_CASH":
				menuName = PETTY_CASH;
				break;
			case "TABL_R_RESIDENTSDETAIL_CONTACTFAMILY":
			case "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY":
			case "TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL":
			case "TABL_R_RESIDENTSDETAIL_CONTACTOTHERS":
				// All four contact codes give the plain "Resident Contact Details" field, not its
				// placeholder form.
				menuName = RESIDENT_CONTACT_DETAILS;
				break;
			case "TABL_R_RESIDENTSDETAIL_BIODATA":
			case "TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY":
			case "TABL_R_PHOTOS":
				// Biodata, lifestyle history and photos all open the resident details screen.
				menuName = RESIDENT_DETAILS;
				break;
			case "TABL_R_TODOLIST":
				menuName = "To Do List";
				break;
			case "TABL_R_BODYMAP":
				menuName = "Wound / Pain";
				break;
			case "TABL_R_RESIDENT_OF_THE_DAY":
				// Unlike the details labels above, this returns a label that still holds
				// {RESIDENTPLACEHOLDER}.
				menuName = RESIDENT_OF_THE_DAY;
				break;
			case "TABL_R_TUBE_FEEDING":
				menuName = TUBE_FEEDING_FORM;
				break;
			case "TABL_R_AUGMENTEDINDICATOROFRELATIVE":
				menuName = AUGMENTED_GROUP;
				break;
			case "TABL_R_RESIDENT_ASSESSMENT_FORM":
				menuName = RESIDENT_ASSESSMENT_FORM;
				break;
			case "TABL_R_POSTFALLSMONITORINGFORM":
				menuName = POST_FALL_MONITORING_24_48;
				break;
			case "TABL_R_NEUROLOGICALOBSERVATIONCHART":
				menuName = NEUROLOGICAL_OBSERVATION_CHART;
				break;
			case "TABL_R_MOODCHART":
				menuName = MOOD_CHART;
				break;
			case "TABL_R_PBSPLANPKZ":
				menuName = PBS_V2;
				break;
			case "TABL_R_WORKINGPOLICY":
				menuName = WORKING_POLICY;
				break;
			case "TABL_R_PT_OT_FORMS":
				menuName = PT_OT_FORMS;
				break;
			case "TABL_R_OT_INITIAL_ASSESSMENT_FORM":
				menuName = OT_INITIAL_ASSESSMENT_FORM;
				break;
			case "TABL_R_PT_OT_SCHEDULE_FOR_REVIEW":
				menuName = PT_OT_SCHEDULE_FOR_REVIEW;
				break;
			case "TABL_R_PT_DISCHARGE_SUMMARY_FORM":
				menuName = PT_DISCHARGE_SUMMARY_FORM;
				break;
			case "TABL_R_PT_OT_OUTCOME_VARIABLE_SCALE_FORM":
				menuName = PT_OT_OUTCOME_VARIABLE_SCALE_FORM;
				break;
			case "TABL_R_PBSPLANFORMENTRY":
				// This label is separate from PBS_V2, which the TABL_R_PBSPLANPKZ code gives.
				menuName = "Positive Behaviour Support - GC";
				break;
			case "TABL_R_PRSB_MAIN":
				menuName = "PRSB Personalised Care And Support Plan";
				break;
			case "TABL_R_MISSING_PERSON":
				menuName = "Missing person";
				break;
			case "TABL_R_PHQASSESSMENT":
				menuName = "Patient Health Questionnaire (PHQ-9)";
				break;
			case "TABL_R_GADASSESSMENT":
				menuName = "Generalised anxiety disorder assessment (GAD-7)";
				break;
			case "TABL_R_NURSING_CARE_ASSESSMENT":
				menuName = "Nursing Care Assessment";
				break;
			case "TABL_R_PATIENTDRESSINGCHART":
				menuName = "Dressing Chart";
				break;
			case "TABL_R_24_Hours_Post_Falls_Monitoring":
				// This is a different code and label from TABL_R_POSTFALLSMONITORINGFORM, which
				// gives the 24/48 hours label.
				menuName = "24 Hours Post Falls Monitoring";
				break;
			case "TABL_R_Memo_Communication":
				menuName = "Memo Communication";
				break;
			case "TABL_R_Abbreviated_Mental_Test":
				menuName = "Abbreviated Mental Test";
				break;
		}
		// The result is "" when no case matched.
		return menuName;
	}

	/**
	 * Whether the user may open the screen of a feature code: petty cash by its plain view right
	 * (as the left menu checks it), every other code by its resident view right.
	 */
	public static boolean getModuleNamePermission(String permissionName) {
		// Putting the constant first in equals keeps a null code from throwing; a null code goes
		// on to ResidentMenuCanView.
		if ("TABL_R_PETTY_CASH".equals(permissionName)) {
			return PermissionHelper.ResidentMenuPlainCanView(permissionName);
		}
		// Every other code is checked by its resident view right, including codes that
		// getModuleName maps to an empty label, so a true result alone does not mean that a screen
		// label exists.
		return PermissionHelper.ResidentMenuCanView(permissionName);
	}
}
