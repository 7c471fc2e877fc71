package com.garvotia.hopes.cura;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.LockScreenDialog;
import com.garvotia.cura.common.barcodescanner.LiveBarcodeScanningActivity;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.rfid.ScanRFIDDialog;
import com.garvotia.cura.repairmaintanance.RepairMaintananceActivity;
import com.garvotia.cura.training.staff.StaffTrainingActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAppointmentActivity;
import com.garvotia.cura.view.doctorappointment.DoctorAvailabilityActivity;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.Alerts.GeneralAlertsActivity;
import com.garvotia.hopes.cura.view.GAD.GADActivity;
import com.garvotia.hopes.cura.view.StaffForms.StaffFormsActivity;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.attendence.Dialog_Attendence;
import com.garvotia.hopes.cura.view.calendar.CalendarActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.complaints.GeneralComplaintActivity;
import com.garvotia.hopes.cura.view.consumables.GeneralConsumableActivity;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceActivity;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.details.ResidentContactsActivity;
import com.garvotia.hopes.cura.view.details.ResidentDetailActivity;
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandbookV2Activity;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesActivity;
import com.garvotia.hopes.cura.view.handover.HandOverNoteActivity;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.help.DialogHelp;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.howdoi.HowDoIV2Activity;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.locationdietary.LocationDietaryActivity;
import com.garvotia.hopes.cura.view.medication.GeneralMedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAuditActivity;
import com.garvotia.hopes.cura.view.medication.MedicationDisposalActivity;
import com.garvotia.hopes.cura.view.medication.MedicationReturnActivity;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardActivity;
import com.garvotia.hopes.cura.view.roundsFluid2.FluidRounds2Activity;
import com.garvotia.hopes.cura.view.roundsMeal2.MealRounds2Activity;
import com.garvotia.hopes.cura.view.roundsNightCheck.NightCheckRoundsActivity;
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsActivity;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.view.todolist.MyTodoListActivity;
import com.garvotia.hopes.cura.view.transport.TransportActivity;
import com.garvotia.hopes.cura.view.videocall.VideoCallMainListDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Base activity that turns dashboard, common-menu and options-menu selections into screen
 * launches. Resident screens get the chosen resident; common screens run with no resident
 * selected.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

	/**
	 * Static, so it outlives any single activity instance. It must be non-null when the
	 * "HOMEACTIVITY" action runs, because that branch builds its Intent from this context rather
	 * than from the current activity.
	 */
	public static Context context;

	/**
	 * Until clearExtraArgument() first runs, these three are null by static-field default.
	 * Afterwards they are empty strings.
	 */
	public static String EXTRA_ARGUMENT1;
	public static String EXTRA_ARGUMENT2;
	public static String EXTRA_ARGUMENT3;

	
	/**
	 * Dispatches on the exact, case-sensitive menu name. menuName must not be null, because the
	 * first comparison calls equals() on it. Unknown names fall through to the "working on this
	 * module" dialog.
	 */
	@Override
	public void handleSelectedCommonAction(String menuName) {
		// An early return here leaves the selected resident and the extra arguments untouched.
		if(!checkDeviceActivation()) return;

		// Common actions are not tied to a resident, so any earlier selection is cleared before
		// the next screen opens.
		setSelectedResident(null);
		setResidentData(null);

		if (menuName.equals("Day Care / Rehab")) {
			Intent intent = new Intent(getBaseContext(), CRCAttendanceActivity.class);
			// CLEAR_TOP finishes activities above an existing instance of the target instead of
			// stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
		else if (menuName.equals("Alerts")) {
			Intent intent = new Intent(getBaseContext(), GeneralAlertsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("Handover Note")) {
			Intent intent = new Intent(getBaseContext(), HandOverNoteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("Comment & Feedback")) {
			Intent intent = new Intent(getBaseContext(), GeneralComplaintActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("Incident Report") || menuName.equals("Incident Report 2")) {
			// Both incident menu names open the same screen. The name is passed on so that screen
			// can tell which entry was chosen.
			Intent intent = new Intent(getBaseContext(), IncidentReportBaseActivity.class);
			intent.putExtra("PARAM_DEFAULT_MENU", menuName);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("My To Do List")) {
			Intent intent = new Intent(getBaseContext(), MyTodoListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("My Dashboard")) {
			Intent intent = new Intent(getBaseContext(), MyDashBoardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals(MenuCommonActionsListFragment.RESIDENT_LIST)) {
			// HomeActivity reads this static field, so it must be set before startActivity().
			// RESIDENT_LIST uses "ACT" and the pending list uses "PEN".
			HomeActivity.ResidentListType = "ACT";
			Intent intent = new Intent(getBaseContext(), HomeActivity.class);
			intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity(intent);
		}
		else if (menuName.equals(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING)){
			HomeActivity.ResidentListType = "PEN";
			Intent intent = new Intent(getBaseContext(), HomeActivity.class);
			intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION );
			startActivity(intent);
		}
		else if (menuName.equals("How Do I")){
			// No flags here, so each selection pushes a new instance onto the back stack.
			startActivity(new Intent(getBaseContext(), HowDoIV2Activity.class));
		}

		else if (menuName.equals("Location Dietary")) {
			startActivity(new Intent(getBaseContext(), LocationDietaryActivity.class));
		}
		else if(menuName.equals("Health & Safety")){
			startActivity(new Intent(getBaseContext(), HealthRegulationActivity.class));
		}
		else if(menuName.equals("Repair & Maintenance")){
			startActivity(new Intent(getBaseContext(), RepairMaintananceActivity.class));
		}
		else if(menuName.equals("Transport / Ambulance")) {
			Intent intent = new Intent(getBaseContext(), TransportActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(menuName.equals("Discussion")){
			startActivity(new Intent(getBaseContext(), MessengerActivity.class));
		}
		else if (menuName.equals("Medication Audit")) {
			Intent intent = new Intent(getBaseContext(), MedicationAuditActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("Administer")) {
			Intent intent = new Intent(getBaseContext(), GeneralMedicationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (menuName.equals("BumBag Signing In/Out")) {
			// no screen is opened for this item
		}
		else if(menuName.equals("Disposal")) {
			Intent intent = new Intent(getBaseContext(), MedicationDisposalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(menuName.equals("Return Confirmation")) {
			Intent intent = new Intent(getBaseContext(), MedicationReturnActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(menuName.equals("Events")) {
			// The calendar shown is chosen by this extra, whose value equals the menu name.
			Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
			intent.putExtra("SELECTED_CALENDAR", "Events");
			startActivity(intent);
		}
		else if(menuName.equals("Meals")){
			Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
			intent.putExtra("SELECTED_CALENDAR", "Meals");
			startActivity(intent);
		}
		else if(menuName.equals("Shower")){
			Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
			intent.putExtra("SELECTED_CALENDAR", "Shower");
			startActivity(intent);
		}
		else if(menuName.equals("Birthdays")){
			Intent intent = new Intent(getBaseContext(), CalendarActivity.class);
			intent.putExtra("SELECTED_CALENDAR", "Birthdays");
			startActivity(intent);
		}
		else  if(menuName.equals("Consumables Issued")){
			startActivity(new Intent(getBaseContext(), GeneralConsumableActivity.class));
		}
		else if(menuName.equals("Staff Handbook")){
			startActivity(new Intent(getBaseContext(), EmployeeHandbookV2Activity.class));
		}
		else if(menuName.equals("Staff Training")){
			startActivity(new Intent(getBaseContext(), StaffTrainingActivity.class));
		}
		else if(menuName.equals("Staff Forms")){
			startActivity(new Intent(getBaseContext(), StaffFormsActivity.class));
		}
		else if(menuName.equals("Appointments")){
			Intent intent = new Intent(getBaseContext(), DoctorAppointmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(menuName.equals("Availability")){
			Intent intent = new Intent(getBaseContext(), DoctorAvailabilityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(menuName.equals("HOMEACTIVITY")){
			// Unlike the other branches, this uses the static context and NEW_TASK.
			Intent i = new Intent(MobiFragmentActivity.context, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}
		else if(menuName.equals(getString(R.string.action_scanattendance))){
			Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
			intent.putExtra("EXTRA_SHORTCUT", "Attendance");
			startActivity(intent);
		}
		else if(menuName.equals(getString(R.string.action_scanconsumable))){
			Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
			intent.putExtra("EXTRA_SHORTCUT", "Consumables");
			startActivity(intent);
		}
		else if(menuName.equals(getString(R.string.action_scanmedication))){
			Intent intent = new Intent(getBaseContext(), ShotcutActivity.class);
			intent.putExtra("EXTRA_SHORTCUT", "Medication");
			startActivity(intent);
		}
		else if("Fluid Rounds".equals(menuName)){
			Intent intent = new Intent(getBaseContext(), FluidRounds2Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if("Meal Rounds".equals(menuName)){
			Intent intent = new Intent(getBaseContext(), MealRounds2Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if("Night Check Rounds".equals(menuName)){
			Intent intent = new Intent(getBaseContext(), NightCheckRoundsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if ("Observation Rounds".equals(menuName)) {
			// The companion factory builds this Intent itself. No CLEAR_TOP is added here.
			startActivity(ObservationRoundsActivity.Companion.getInstance(getApplicationContext()));
		}
		else{
			// Also reached by any misspelled or unmapped menu name.
			AppUtils.showCommingSoonDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
		}

		// Runs after every branch, including the fallback dialog, but not after the early
		// activation return.
		clearExtraArgument();
	}

	
	/**
	 * Routes options-menu item ids. Ids with no case fall to the default info dialog.
	 */
	@Override
	public void handleSelectedOption(int selectedOptionId)
	{
		Intent intent = null;
		switch (selectedOptionId) {
            case R.id.menu_about_me:
                {
                    // Does nothing when no resident is selected.
                    if (MobiApplication.theSelectedResident != null) AboutMeSingleEntryDialog.newInstance(MobiApplication.theSelectedResident).show(getSupportFragmentManager());
                }
		        break;
            case R.id.menu_help:
                {
                    DialogHelp
                            .newInstance()
                            .show(getSupportFragmentManager(), DialogHelp.TAG);
                }
                break;
			case R.id.menu_settings:
				AppUtils.showSettingsDialogFragment(getSupportFragmentManager(), 8);
				break;
			case R.id.menu_camera:
				AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_photo_taking), "", "Yes", "No");
				break;
			case R.id.menu_recording:
				AppUtils.showConfirmationDialog(getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording), "", "Yes", "No");
				break;
			// This id is accepted but has no action.
			case R.id.menu_scan:
				break;
			case R.id.menu_speak:
				startSpeectRecognition();
				break;
			case R.id.menu_messanger:
				intent = new Intent(getBaseContext(), MessengerActivity.class);
  	  			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	  			startActivity(intent);
				break;
            case R.id.menu_attendence:
                Dialog_Attendence.newInstance().show(getSupportFragmentManager(), Dialog_Attendence.TAG);
                break;
			case R.id.menu_qrcode:
				// Built from this activity, not the base context, unlike the other launches.
				Intent qrintent = new Intent(this, LiveBarcodeScanningActivity.class);
				startActivity(qrintent);
        		break;
			case R.id.menu_rfid:
				ScanRFIDDialog.Companion.newInstance(null).show(getSupportFragmentManager(), ScanRFIDDialog.TAG);
				break;
			case R.id.menu_logout:
				AppUtils.showLogoutConfirmation(getSupportFragmentManager(), this);
				break;
			case R.id.menu_search:
				AppUtils.showSearchDialog(getSupportFragmentManager(), "");
				break;
		
			case R.id.menu_residentlist:
				// Goes through handleSelectedCommonAction(), so the activation check and resident
				// clearing apply here too.
				handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
				break;
			case R.id.menu_shortcut_attendance:
		    	intent = new Intent(getBaseContext(), ShotcutActivity.class);
		    	intent.putExtra("EXTRA_SHORTCUT", "Attendance");
		    	startActivity(intent);
	        	break;	
			case R.id.menu_shortcut_consumable:
		    	intent = new Intent(getBaseContext(), ShotcutActivity.class);
		    	intent.putExtra("EXTRA_SHORTCUT", "Consumables");
		    	startActivity(intent);
	        	break;
			case R.id.menu_shortcut_medication:
		    	intent = new Intent(getBaseContext(), ShotcutActivity.class);
		    	intent.putExtra("EXTRA_SHORTCUT", "Medication");
		    	startActivity(intent);
        		break;
			case R.id.menu_about:
				startActivity(new Intent(getBaseContext(), AboutAppActivity.class));
        		break;
        		
			case R.id.menu_login:
		    	 // Requests a menu rebuild before the login flow starts.
		    	 invalidateOptionsMenu();
		    	 onClickLoginMenu();
		    	 break;
			case R.id.menu_quick_tip:
				AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(), 0);
				break;
			case R.id.menu_lock_screen:
				// The flag stops a second lock screen from being shown over an open one.
				// getInstance() can return null, which is checked below.
				if(!MobiApplication.isLockScreenDialogShown){
					LockScreenDialog lsDialog =	LockScreenDialog.getInstance(false);
					if(lsDialog != null){
						lsDialog.show(getSupportFragmentManager(), LockScreenDialog.TAG);
					}
				}
				break;
			case R.id.menu_video_call:
				// Video calls need a logged-in user. Otherwise only a toast is shown.
				if (AppUtils.isUserLoggedIn(MobiFragmentActivity.this)) {
					VideoCallMainListDialog.Companion.newInstance().show(getSupportFragmentManager());
				}
				else
				{
					Toast.makeText(this, R.string.msg_loginbeforeproceed, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_quickLink:
				AppUtils.showQuickLinkDialog(getSupportFragmentManager(), this);
				break;

			case R.id.menu_ServerConfig:
				AppUtils.showServerConfigDialogFragment(getSupportFragmentManager(), 7);
				break;

			case R.id.menu_change_pin:
				AppUtils.showChangePinDialogFragment(getSupportFragmentManager(), null);
				break;
			case R.id.menu_webinar:
				KtCommonUtils.INSTANCE.showCuraWebinarDialog(this, false);
				break;
			case R.id.menu_pendingofflineupdate:
				AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
				break;
			// Both clean-device ids fall through to the same dialog.
			case R.id.menu_cleandevice_active:
			case R.id.menu_cleandevice_history:
				AppUtils.showCleanTabletDialogFragment(getSupportFragmentManager());
				break;
			default:
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"", "Sorry, this feature will be implemented in the upcoming versions.You can use other features on this screen.", "", "OK");
				break;
		}
	}
	
	
	/**
	 * Writes the app-wide static field, so the resident stays selected across activities. Passing
	 * null clears it.
	 */
	public void setSelectedResident(PatientProfile patientProfile){
		try {
			MobiApplication.theSelectedResident = patientProfile;
		} catch (Exception e) {}
	}

	/**
	 * Resident-scoped dispatch. The resident is stored before any screen opens. Unmatched names
	 * open nothing: there is no fallback dialog, and the extra arguments are not cleared. name
	 * must not be null.
	 */
	@Override
	public void onMenuSelected(String name, PatientProfile patientProfile, String menuCode, String eKey) {
		if(!checkDeviceActivation()) return;

		
		// Set here in the reverse order of the clearing in handleSelectedCommonAction().
		setResidentData(patientProfile);
		setSelectedResident(patientProfile);

		// Only Care Plan and the GAD form receive eKey. The other screens get menuCode alone.
		if (name.equals("Care Plan")) {
			Intent intent = new Intent(getBaseContext(), CarePlanActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			// The same menuCode is passed under a different key per target: "WebMenuCode",
			// "SUBMENUNAME" or "ACKNOWLDGEMENT". The receiving screen must read its own key.
			intent.putExtra("WebMenuCode", menuCode);
			intent.putExtra("EXTRA_RECORDID", eKey);
			startActivity(intent);

		}
		else if (name.equals("Forms")) {
			Intent intent = new Intent(getBaseContext(), AssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("WebMenuCode", menuCode);
			startActivity(intent);
			
		}else if (name.equals("Final Wishes")) {
			Intent intent = new Intent(getBaseContext(), FinalWishesActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("SUBMENUNAME", menuCode);
			startActivity(intent);
		}
		
		else if (name.equals(MenuResidentActivity.RESIDENT_DETAILS)) {
			Intent intent = new Intent(getBaseContext(), ResidentDetailActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("SUBMENUNAME", menuCode);
			startActivity(intent);
		}
		else if (name.equals(MenuResidentActivity.RESIDENT_CONTACT_DETAILS)) {
			Intent intent = new Intent(getBaseContext(), ResidentContactsActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("SUBMENUNAME", menuCode);
			startActivity(intent);
		}
		else if (name.equals("Medication")) {
			Intent intent = new Intent(getBaseContext(), MedicationActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("SUBMENUNAME", menuCode);
			startActivity(intent);
		}
		else if (name.equals("Generalised anxiety disorder assessment (GAD-7)")) {
			Intent intent = new Intent(getBaseContext(), GADActivity.class);
			intent.putExtra("THE_RESIDENT", patientProfile);
			intent.putExtra("ACKNOWLDGEMENT", menuCode);
			// For this screen eKey travels as "DYNAMIC_FORM_ID", not "EXTRA_RECORDID".
			intent.putExtra("DYNAMIC_FORM_ID", eKey);
			startActivity(intent);
		}
		else if (name .equals("Incident Report")){
			// Hands off to the two-argument overload, not a recursive call. menuCode and eKey are
			// dropped here.
			onMenuSelected(name, patientProfile);
		}
	}


	/**
	 * Resets to empty strings rather than null, so readers see "" after any common action.
	 */
	private void clearExtraArgument(){
		EXTRA_ARGUMENT1 = "";
		EXTRA_ARGUMENT2 = "";
		EXTRA_ARGUMENT3 = "";
	}


}
