package com.garvotia.hopes.cura;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.view.dynamicform.DynamicFormActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSavePatientCriticalStatusRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.Alerts.ResidentAlertFragment;
import com.garvotia.hopes.cura.view.AssessmentFormsSummary.AssessmentFormsSummaryActivity;
import com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity;
import com.garvotia.hopes.cura.view.DailyLife.DailyLifeActivity;
import com.garvotia.hopes.cura.view.DailyLivingScale.DailyLivingScaleActivity;
import com.garvotia.hopes.cura.view.DisabilityScale.DisabilityScaleActivity;
import com.garvotia.hopes.cura.view.EatingAndDrinking.EatingAndDrinkingActivity;
import com.garvotia.hopes.cura.view.FallsPrevention.FallPreventionRiskActivity;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartActivity;
import com.garvotia.hopes.cura.view.GAD.GADActivity;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.IndividualiseAssessmentForm.IndividualAssessmentFormActivity;
import com.garvotia.hopes.cura.view.IoRNTool.IoRNToolActivity;
import com.garvotia.hopes.cura.view.KeyRiskAndCareSummary.KeyRiskAndSummaryActivity;
import com.garvotia.hopes.cura.view.ModifiedBarthelIndex.ModifiedBarthelIndexActivity;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.PHQ.PHQActivity;
import com.garvotia.hopes.cura.view.PersonalBelongings.PersonalBelongingsActivity;
import com.garvotia.hopes.cura.view.PersonalCheckList.PersonalCheckListActivity;
import com.garvotia.hopes.cura.view.PersonalCheckList2.PersonalCheckList2Activity;
import com.garvotia.hopes.cura.view.PreAdmissionAssessment.PreAdmissionAssessmentActivity;
import com.garvotia.hopes.cura.view.Repositioning.RepositionOrTurningChartActivity;
import com.garvotia.hopes.cura.view.RiskAssessment.RiskaAssessmentActivity;
import com.garvotia.hopes.cura.view.ServiceLog.ServiceLogActivity;
import com.garvotia.hopes.cura.view.SubstanceUseAssessment.SubstanceUseAssessmentActivity;
import com.garvotia.hopes.cura.view.SummaryOfCarePlans.SummaryOfCarePlansActivity;
import com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity;
import com.garvotia.hopes.cura.view.TransitionPlan.TransitionPlanActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.ConsentPhotoListFragment;
import com.garvotia.hopes.cura.view.assessment.PBS.PBSActivity;
import com.garvotia.hopes.cura.view.assessment.abbreviatedmentaltestform.AbbreviatedMentalActivity;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.assessment.arousalLevelChart.ArousalLevelChartActivity;
import com.garvotia.hopes.cura.view.assessment.bumbag.BumBagAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.carepassport.CarePassportDialog;
import com.garvotia.hopes.cura.view.assessment.children24hoursform.Childer24hoursMonitoringFormActivity;
import com.garvotia.hopes.cura.view.assessment.fallRiskAssessment.FallRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.form24hoursPostFallMonitoring.Form24HoursPostFallMonitoringActivity;
import com.garvotia.hopes.cura.view.assessment.moodchart.MoodChartActivity;
import com.garvotia.hopes.cura.view.assessment.neurologicalObservationChart.NeurologicalObservationChartActivity;
import com.garvotia.hopes.cura.view.assessment.nursingcare.NursingCareAssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.pbsv2.PBSV2Activity;
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448Activity;
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ResidentAssessmentFormEntryDialog;
import com.garvotia.hopes.cura.view.assessment.skinbundle1.SkinBundle1EntryDialog;
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.complaints.ResidentComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.ConsumableActivity;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesActivity;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.discharge.DischargeActivity;
import com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity;
import com.garvotia.hopes.cura.view.dressingchart.DressingChartActivity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.forms.progressrecord.ProgressRecordActivity;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsActivity;
import com.garvotia.hopes.cura.view.gaf.GAFActivity;
import com.garvotia.hopes.cura.view.generalRiskAssessment2.GeneralRiskAssessment2Activity;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.laundry.LaundryActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.memo.MemoActivity;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.missingperson.MissingPersonActivity;
import com.garvotia.hopes.cura.view.pettyCash.PettyCashActivity;
import com.garvotia.hopes.cura.view.ptotforms.AssessmentPTOTActivity;
import com.garvotia.hopes.cura.view.residentOfTheDay.ResidentOfTheDayActivity;
import com.garvotia.hopes.cura.view.reviewform.ReviewFormActivity;
import com.garvotia.hopes.cura.view.seizurechart.SeizureChartActivity;
import com.garvotia.hopes.cura.view.suicideAssessment.SuicideActivity;
import com.garvotia.hopes.cura.view.supportplan.SupportPlanActivity;
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity;
import com.garvotia.hopes.cura.view.tubeFeeding.TubeFeedingActivity;
import com.garvotia.hopes.cura.view.workingPolicy.WorkingPolicyActivity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12.ZBI12Activity;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4Activity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Objects;

/**
 * Dispatches a resident menu label to the screen or dialog for that menu. The chosen resident and
 * up to three extra string arguments are kept in static fields, so every instance of this activity
 * sees the same values.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		WebServiceInterface,
		QuickLinkDialog.QuickResidentLinkDialogListener {

	/**
	 * Set on every dispatched menu. The high-care confirmation reads it again later, when its Yes
	 * button is clicked.
	 */
	public static PatientProfile selectedResident;
	/**
	 * EXTRA_ARGUMENT1..3 are set by the caller before onMenuSelected runs. They are read by a few
	 * branches only, then cleared at the end of the call.
	 */
	public static String EXTRA_ARGUMENT1;
	public static String EXTRA_ARGUMENT2;
	public static String EXTRA_ARGUMENT3;

	/**
	 * Chooses the status sent by the high-care confirmation: true requests MEDIUM, false requests
	 * HIGH. The menu label does not decide it.
	 */
	static boolean isHighCarePatient;


	/**
	 * Static context used only by the Repositioning / Turning Chart branch. Every other branch
	 * builds its Intent from getBaseContext().
	 */
	public static Context context;


	/**
	 * Opens the screen for menuName. Labels are matched exactly and case-sensitively, including
	 * any trailing space. The branches are tested top to bottom and only the first match runs, so
	 * its position in the chain decides which screen a label opens. A null menuName throws at the
	 * first equals call.
	 */
	@Override
	public void onMenuSelected(String menuName, PatientProfile theResident) {
		// The early returns here and below skip clearExtraArgument(). Any EXTRA_ARGUMENT values
		// set by the caller stay in place until a later call gets past both checks.
		if(checkDeviceActivation()==false)
			return;
		if(theResident==null)
			return;

		// Both are stored before dispatch because later code reads the static resident after this
		// method has returned. The high-care dialog does this.
		setResidentData(theResident);
		setSelectedResident(theResident);

		if(menuName.equals("Alerts")){

			Intent intent = new Intent(getBaseContext(), ResidentAlertFragment.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Care Plan")
				|| menuName.equals("General Care Plans")
				|| menuName.equals("Night Care Plans")
				|| menuName.equals(MenuResidentActivity.DYNAMIC_CARE_PLAN)
				){

			// These four care plan labels share one screen. All three static arguments are
			// forwarded under keys of the same name.
			Intent intent = new Intent(getBaseContext(), CarePlanActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("EXTRA_ARGUMENT1",CommonFunctions.convertToString(EXTRA_ARGUMENT1));
			intent.putExtra("EXTRA_ARGUMENT2",CommonFunctions.convertToString(EXTRA_ARGUMENT2));
			intent.putExtra("EXTRA_ARGUMENT3",CommonFunctions.convertToString(EXTRA_ARGUMENT3));
			startActivity(intent);

		}else if(menuName.equals("Comment & Feedback")){
			Intent intent = new Intent(getBaseContext(), ResidentComplaintActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Discussion")){
			Intent intent = new Intent(getBaseContext(), MessengerActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Dynamic Forms")){
			Intent intent = new Intent(getBaseContext(), DynamicFormActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Final Wishes") || menuName.equals("DNACPR")){
			// DNACPR opens the Final Wishes screen too. Only the extra SUBMENUNAME tells the two
			// labels apart.
			Intent intent = new Intent(getBaseContext(), FinalWishesActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			if (menuName.equals("DNACPR")){intent.putExtra("SUBMENUNAME","DNACPR");}
			startActivity(intent);

		}else if(menuName.equals("Fluid Balance")){
			Intent intent = new Intent(getBaseContext(), FluidBalanceActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Positive Behaviour Support - GC")){

			Intent intent = new Intent(getBaseContext(), PBSActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Personal Care Service")){

			Intent intent = new Intent(getBaseContext(), GroomingServiceActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Health & Safety")){

			Intent intent = new Intent(getBaseContext(), HealthRegulationActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Incident Report") || menuName.equals("Incident Report 2")){
			// Both incident report labels share one screen. The label itself goes in as
			// PARAM_DEFAULT_MENU, so the screen can tell which one was picked.
			Intent intentIR = new Intent(getBaseContext(), IncidentReportBaseActivity.class);
			intentIR.putExtra("PARAM_DEFAULT_MENU", menuName);
			intentIR.putExtra("THE_RESIDENT", theResident);
			startActivity(intentIR);

		} else if(menuName.equals("Laundry")){

			Intent intent = new Intent(getBaseContext(), LaundryActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Medication")){
			Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Mental Capacity Assessment Form 1")){
			Intent intent = new Intent(getBaseContext(), MentalCapacityActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Mental Capacity Assessment Form 2")){
			Intent intent = new Intent(getBaseContext(), MCAActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
		startActivity(intent);
		}else if(menuName.equals("Daily Life Activity")){
			Intent intent = new Intent(getBaseContext(), DailyLifeActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}
		else if(menuName.equals("SALT Assessment")){
			Intent intent = new Intent(getBaseContext(), SwallowingAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Seizure Chart")){
			Intent intent = new Intent(getBaseContext(), SeizureChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Personal Care Activity")){
			Intent intent = new Intent(getBaseContext(), PersonalCheckListActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Personal Care Activity 2")){
			Intent intent = new Intent(getBaseContext(), PersonalCheckList2Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Modified Barthel Index (MBI)")){
			Intent intent = new Intent(getBaseContext(), ModifiedBarthelIndexActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if(menuName.equals("DoLS Status")){

			Intent intent = new Intent(getBaseContext(), DolsV2Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Daily Occurrences")){

			Intent intent = new Intent(getBaseContext(), DailyOccurrencesActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Health Care Support Plan")){

			Intent intent = new Intent(getBaseContext(), SupportPlanActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Eating And Drinking")){

			Intent intent = new Intent(getBaseContext(), EatingAndDrinkingActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Personal Belongings")){

			Intent intent = new Intent(getBaseContext(), PersonalBelongingsActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Sheehan Disability Scale")){

			Intent intent = new Intent(getBaseContext(), DisabilityScaleActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Risk Assessment for Choking")){

			Intent intent = new Intent(getBaseContext(), ChokingActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("General Risk Assessment")){

			Intent intent = new Intent(getBaseContext(), GeneralRiskAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("General Risk Assessment 2")){

			Intent intent = new Intent(getBaseContext(), GeneralRiskAssessment2Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Pre-Admission Assessment Form")){

			Intent intent = new Intent(getBaseContext(), PreAdmissionAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Fall Risk Assessment (Basic)")){

			Intent intent = new Intent(getBaseContext(), FallPreventionRiskActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Fall Risk Assessment (Detail)")){

			Intent intent = new Intent(getBaseContext(), FallRiskAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Global Assessment Functioning")){

			Intent intent = new Intent(getBaseContext(), GAFActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Key Risks and Care Summary")){

			Intent intent = new Intent(getBaseContext(), KeyRiskAndSummaryActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Doctors Notes")){

			// Doctors Notes and Medication Administration Record both reuse the Medication screen.
			// Each sends its own label as SUBMENUNAME, and plain "Medication" sends none.
			Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SUBMENUNAME","Doctors Notes");
			startActivity(intent);

		}else if(menuName.equals("Medication Administration Record")){

			Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SUBMENUNAME","Medication Administration Record");
			startActivity(intent);

		}else if(menuName.equals(MenuResidentActivity.RESIDENT_DETAILS)){

			Intent intent = new Intent(getBaseContext(), ResidentDetailActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("TABL_R_RESIDENTDETAIL_DOCUMENTS")){

			// The documents tab passes a MenuResidentActivity constant as SUBMENUNAME. The
			// preferences branch below passes the literal "Preferences".
			Intent intent = new Intent(getBaseContext(), ResidentDetailActivity.class);
			intent.putExtra("SUBMENUNAME",MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("TABL_R_RESIDENTSDETAIL_PREFERENCES")){

			Intent intent = new Intent(getBaseContext(), ResidentDetailActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SUBMENUNAME","Preferences");
			startActivity(intent);

		}else if(menuName.equals(MenuResidentActivity.RESIDENT_CONTACT_DETAILS) ||
				menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY") ||
				menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY") ||
				menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL") ||
				menuName.equals("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")){

			// All five contact labels land on the same screen. Which contact group was tapped is
			// not passed on.
			Intent intent = new Intent(getBaseContext(), ResidentContactsActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Forms")){

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Consumables Issued")){

			Intent intent = new Intent(getBaseContext(), ConsumableActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT)){

			Intent intent = new Intent(getBaseContext(), ProgressReportActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Daily Report (Night Check)")){

			// Same screen as the daily progress report. IS_NIGHT_CHECK_LIST=true selects the
			// night-check variant.
			Intent intent = new Intent(getBaseContext(), ProgressReportActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("IS_NIGHT_CHECK_LIST", true);
			startActivity(intent);

		}else if(menuName.equals("To Do List")){

			Intent intent = new Intent(getBaseContext(), ResidentToDoListActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// FLAG_ACTIVITY_CLEAR_TOP: if this activity already sits in the back stack, the
			// activities above it are finished instead of a second copy being stacked. setFlags
			// replaces any flags already on the Intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}else if(menuName.equals("NEWS") || menuName.equals("NEWS 2")){

			// NEWS and NEWS 2 send the same extras, so the vital signs screen receives nothing
			// that separates them.
			Intent intent = new Intent(getBaseContext(), VitalSignsActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("isVitalSignNews", true);
			startActivity(intent);

		}else if(menuName.equals("Vital Signs+")){

			// Uses isVitalSignPlus rather than isVitalSignNews. Each vital-signs entry sets only
			// one of the two flags.
			Intent intent = new Intent(getBaseContext(), VitalSignsActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("isVitalSignPlus", true);
			startActivity(intent);

		}else if(menuName.equals("Progress Record")){

			Intent intent = new Intent(getBaseContext(), ProgressRecordActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals(MenuResidentActivity.PETTY_CASH)){

			Intent intent = new Intent(getBaseContext(), PettyCashActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}else if(menuName.equals("Events")){
			// Events, Meals and Shower share the calendar screen. SELECTED_CALENDAR carries the
			// label, and IS_MEALS_MENU is true only for Meals.
			Intent intent = new Intent(getBaseContext(), CalendarResidentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SELECTED_CALENDAR","Events");
			intent.putExtra("IS_MEALS_MENU", false);
			startActivity(intent);

		}else if(menuName.equals("Meals")){
			Intent intent = new Intent(getBaseContext(), CalendarResidentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SELECTED_CALENDAR","Meals");
			intent.putExtra("IS_MEALS_MENU", true);
			startActivity(intent);

		}else if(menuName.equals("Shower")){
			Intent intent = new Intent(getBaseContext(), CalendarResidentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("SELECTED_CALENDAR","Shower");
			intent.putExtra("IS_MEALS_MENU", false);
			startActivity(intent);

		}else if(menuName.equals("Food Chart")){

			Intent intent = new Intent(getBaseContext(), FoodChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Dashboard")){

			// Cleared to the top like To Do List, so reopening the dashboard returns to an
			// existing copy of the screen.
			Intent intent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else if(menuName.equals("Wound / Pain")){

			Intent intent = new Intent(getBaseContext(), WoundManagement_BodyMapActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// Only EXTRA_ARGUMENT2 is forwarded here. EXTRA_ARGUMENT1 and 3 are ignored for this
			// menu.
			intent.putExtra("EXTRA_ARGUMENT2",CommonFunctions.convertToString(EXTRA_ARGUMENT2));
			startActivity(intent);
		} else if(menuName.equals("Zarit Burden Interview Form (ZBI-12)")){
			Intent intent = new Intent(getBaseContext(), ZBI12Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Zarit Burden Interview Form (ZBI-4)")){
			Intent intent = new Intent(getBaseContext(), ZBI4Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Review Form")){
			Intent intent = new Intent(getBaseContext(), ReviewFormActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Suicide Assessment")){
			Intent intent = new Intent(getBaseContext(), SuicideActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Daily Living Assessment")){
			Intent intent = new Intent(getBaseContext(), DailyLivingScaleActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Substance Use Assessment")){
			Intent intent = new Intent(getBaseContext(), SubstanceUseAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Summary of Assessments")){
			Intent intent = new Intent(getBaseContext(), AssessmentFormsSummaryActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if(menuName.equals("Summary of Care Plans")){
			Intent intent = new Intent(getBaseContext(), SummaryOfCarePlansActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if(menuName.equals("Person-Centered Plan")){
			// Forwards EXTRA_ARGUMENT1 and 2 but not 3, unlike the care plan branch.
			Intent intent = new Intent(getBaseContext(), PCPActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("EXTRA_ARGUMENT1",CommonFunctions.convertToString(EXTRA_ARGUMENT1));
			intent.putExtra("EXTRA_ARGUMENT2",CommonFunctions.convertToString(EXTRA_ARGUMENT2));
			startActivity(intent);
		}else if(menuName.equals("Discharge")){
			Intent intent = new Intent(getBaseContext(), DischargeActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Service Log")){
			Intent intent = new Intent(getBaseContext(), ServiceLogActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Individualized Assessment Form")){
			Intent intent = new Intent(getBaseContext(), IndividualAssessmentFormActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Transition Plan")){
			Intent intent = new Intent(getBaseContext(), TransitionPlanActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Risk Assessment")){
			Intent intent = new Intent(getBaseContext(), RiskaAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if(menuName.equals(MenuResidentActivity.RESIDENT_OF_THE_DAY)){
			Intent intent = new Intent(getBaseContext(), ResidentOfTheDayActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals(MenuResidentActivity.TUBE_FEEDING_FORM)){
			Intent tubeIntent = new Intent(getBaseContext(), TubeFeedingActivity.class);
			tubeIntent.putExtra("THE_RESIDENT", theResident);
			startActivity(tubeIntent);
		}else if(menuName.equals(MenuResidentActivity.AUGMENTED_GROUP)){
			Intent ioRNToolIntent = new Intent(getBaseContext(), IoRNToolActivity.class);
			ioRNToolIntent.putExtra("THE_RESIDENT", theResident);
			startActivity(ioRNToolIntent);
		} else if(menuName.equals("Dressing Chart")){
			Intent intent = new Intent(getBaseContext(), DressingChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// EXTRA_ARGUMENT1 is renamed on the way out. The dressing chart receives it as
			// ASSESSMENT_RECORD_ID, not EXTRA_ARGUMENT1.
			intent.putExtra("ASSESSMENT_RECORD_ID",CommonFunctions.convertToString(EXTRA_ARGUMENT1));
			startActivity(intent);
		} else if(menuName.equals("Positive Behaviour Support - GC")){
			Intent pbsIntent = new Intent(getBaseContext(), PBSActivity.class);
			pbsIntent.putExtra("THE_RESIDENT", theResident);
			startActivity(pbsIntent);
		} else if (Objects.equals(menuName, "Nursing Care Assessment")) {
			// The Kotlin companion factory builds the Intent itself. Any extras it needs are set
			// there rather than in this method.
			startActivity(
				NursingCareAssessmentActivity.Companion.getInstance(
					this.getBaseContext(),
					theResident
				)
			);
		} else if (Objects.equals(menuName, "BumBag Signing In/Out")) {
			startActivity(
				BumBagAssessmentActivity.Companion.getInstance(
					this.getBaseContext(),
					theResident
				)
			);
		} else if (
			Objects.equals(menuName, "Remove From High Care List") ||
				Objects.equals(menuName, "Add To High Care List")
		) {
			// Picks the prompt from the label. "Remove From High Care List" gives the remove
			// prompt, and "Add To High Care List" overrides it with the add prompt.
			String removeMessage = menuName.equals("Remove From High Care List")
					? "Do you want to Remove this resident from  High Care List?" : "";
			String confirmMessage = menuName.equals("Add To High Care List")
					? "Do you want to Add this resident to High Care List?" : removeMessage;
			// The request is sent only from the Yes handler. "No" passes a null listener, so the
			// dialog just closes without a call.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("")
				.setMessage(confirmMessage)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read when Yes is clicked, not when the dialog opened. By then the static
						// resident may have been replaced or cleared by another dispatch, and a
						// null one sends nothing.
						if (MobiFragmentActivity.selectedResident == null) {
							return;
						}
						// Every request from this dialog marks the record active. Only the
						// critical status changes.
						String activeStatus = RequestSavePatientCriticalStatusRecord.ACTIVE_STATUS_YES;
						// A resident already on the high care list drops back to medium, any other one goes to high
						String criticalStatus = MobiFragmentActivity.isHighCarePatient
								? RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_MEDIUM
								: RequestSavePatientCriticalStatusRecord.CRITICAL_STATUS_HIGH;
						// This activity is passed in as the request's context and listener,
						// together with request code 13. The reference number comes from the
						// static resident, not from theResident.
						WebService.doSavePatientCriticalStatusRecord(13, MobiFragmentActivity.this,
								new RequestSavePatientCriticalStatusRecord(MobiFragmentActivity.this,
										MobiFragmentActivity.selectedResident.getPatientReferenceNo(), criticalStatus, "",
										activeStatus));
					}
				})
				.setNegativeButton("No", null)
				.show();
		} else if (
			Objects.equals(menuName, "Remove From High Care List") ||
				Objects.equals(menuName, "Add To High Care List")
		) {
			AppUtils.showConfirmationDialog(
				getSupportFragmentManager(),
				"",
				"Do you want to "+(menuName.equals("Remove From High Care List")?"Remove this resident from ":"Add this resident to")+" High Care List?",
				"CONFIRMATION_ADD_TO_HIGHCARE",
				"Yes",
				"No"
			);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (Objects.equals(menuName, "Arousal Level Chart ")){
			// The label is matched with its trailing space. "Arousal Level Chart" without the
			// space falls through to the fallback.
			Intent intent = new Intent(getBaseContext(), ArousalLevelChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (Objects.equals(menuName, "24 Hours Children Monitoring ")) {
			// This label also needs its trailing space to match.
			Intent childrenIntent = new Intent(getBaseContext(), Childer24hoursMonitoringFormActivity.class);
			childrenIntent.putExtra("THE_RESIDENT",theResident);
			startActivity(childrenIntent);
		}
		else if(menuName.equals("Repositioning / Turning Chart")){
			// Built from the static context field instead of getBaseContext(), so that field must
			// be set before this menu is picked.
			Intent intent = new Intent(context, RepositionOrTurningChartActivity.class);
			intent.putExtra("THE_RESIDENT",theResident);
			startActivity(intent);
		}else if (menuName.equals("Braden Scale")) {

			// Several forms reuse AssessmentActivity. The "speakedName" extra, set to the menu
			// label, selects which form opens.
			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT",theResident);
			intent.putExtra("speakedName","Braden Scale");
			startActivity(intent);
		}else if (menuName.equals("Oral Health Assessment")) {

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			// Unlike its neighbours, this form is selected through "WebMenuCode" rather than
			// "speakedName".
			intent.putExtra("WebMenuCode","MN_ORALHEALTHASSESSMENT");
			startActivity(intent);

		}else if(menuName.equals("Safeguarding")) {

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Safeguarding");
			startActivity(intent);

		}else if(menuName.equals("Consent to Photograph")) {

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Consent to Photograph");
			startActivity(intent);

		}else if(menuName.equals("Waterlow Pressure Risk")){

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Waterlow Pressure Risk");
			startActivity(intent);

		}else if(menuName.equals("Own Medicine Administration")){

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Own Medicine Administration");
			startActivity(intent);

		}else if(menuName.equals("Malnutrition Universal Screening Tool (MUST)")){
		
			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Malnutrition Universal Screening Tool (MUST)");
			startActivity(intent);
		}
		else if(menuName.equals("Manual Handling")){

			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Manual Handling");
			startActivity(intent);

			}else if(menuName.equals("Behaviour Chart")){
			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("speakedName", "Behaviour Chart");
			startActivity(intent);

		}else if(menuName.equals(MenuResidentActivity.PT_OT_FORMS)){
			Intent intent= new Intent(getBaseContext(), AssessmentPTOTActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("24 Hours Post Falls Monitoring")){
			Intent intent= new Intent(getBaseContext(), Form24HoursPostFallMonitoringActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if(menuName.equals("Memo Communication")){
			Intent intent= new Intent(getBaseContext(), MemoActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}
		else if(menuName.equals("Abbreviated Mental Test")){
			Intent intent = new Intent(getBaseContext(), AbbreviatedMentalActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}
		else if (Objects.equals(menuName, "About Me")) {

			// About Me opens as a dialog fragment over this activity rather than as a new
			// activity. The resident travels through newInstance instead of an Intent extra.
			AboutMeSingleEntryDialog
				.newInstance(theResident)
				.show(getSupportFragmentManager());

		} else if (Objects.equals(menuName, MenuResidentActivity.RESIDENT_ASSESSMENT_FORM)) {
			
			// Same pattern as About Me: a dialog fragment shown through the support fragment
			// manager.
			ResidentAssessmentFormEntryDialog
				.newInstance(theResident)
				.show(getSupportFragmentManager());
			
		} else if (Objects.equals(menuName, MenuResidentActivity.POST_FALL_MONITORING_24_48)) {
			
			Intent intent = new Intent(getBaseContext(), PostFallMonitoring2448Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
			
		} else if (Objects.equals(menuName, MenuResidentActivity.NEUROLOGICAL_OBSERVATION_CHART)) {
			
			Intent intent = new Intent(getBaseContext(), NeurologicalObservationChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
			
		} else if(menuName.equals("Positive Behaviour Support - GC")){

			Intent intent = new Intent(getBaseContext(), PBSActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		} else if(menuName.equals("Missing person")){

			Intent intent = new Intent(getBaseContext(), MissingPersonActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (Objects.equals(menuName, MenuResidentActivity.WORKING_POLICY)) {

			Intent intent = new Intent(getBaseContext(), WorkingPolicyActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}else if (menuName.equals("Patient Health Questionnaire (PHQ-9)")) {
			Intent intent = new Intent(getBaseContext(), PHQActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (menuName.equals("Generalised anxiety disorder assessment (GAD-7)")) {
			Intent intent = new Intent(getBaseContext(), GADActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (menuName.equals("Consent to Photograph")){
			Intent intent=new Intent(getBaseContext(), ConsentPhotoListFragment.class);
			intent.putExtra("THE_RESIDENT",theResident);
			startActivity(intent);
		} else if (menuName.equals(MenuResidentActivity.CARE_PASSPORT)) {
			CarePassportDialog
				.newInstance(theResident)
				.show(getSupportFragmentManager());
		} else if (menuName.equals(MenuResidentActivity.S_SKIN_BUNDLE1)) {
			// A non-empty EXTRA_ARGUMENT1 is handed to the dialog along with the resident. An
			// empty one uses the single-argument form.
			if(!EXTRA_ARGUMENT1.isEmpty())
				SkinBundle1EntryDialog.newInstance(theResident, EXTRA_ARGUMENT1).show(getSupportFragmentManager());
			else
				SkinBundle1EntryDialog.newInstance(theResident).show(getSupportFragmentManager());
		} else if (menuName.equals("PRSB Personalised Care And Support Plan")) {
			// Shown as a dialog fragment, like About Me and Care Passport.
			PRSBEntryDialog
				.newInstance(theResident)
				.show(getSupportFragmentManager());
		} else if (menuName.equals(MenuResidentActivity.MOOD_CHART)) {
			Intent intent = new Intent(getBaseContext(), MoodChartActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		} else if (menuName.equals(MenuResidentActivity.RAR_FROM)) {
			// Nothing is opened for this menu

		} else if (menuName.equals(MenuResidentActivity.PBS_V2)) {
			Intent intent = new Intent(getBaseContext(), PBSV2Activity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);

		}
		else{
			// Any label not matched above ends here with a notice dialog. No screen opens, and the
			// resident stays stored in the static field.
			AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.","OK");
		}

		// Runs after every branch, including the fallback. Arguments set for one menu therefore
		// never carry over into the next call that gets past the checks at the top.
		clearExtraArgument();
	}

}
